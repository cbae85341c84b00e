package com.zenrarex.movielibrary.data;

/**
 * A named setting with the text shown to the user and its stored value, which is kept as text.
 */
public class Setting {

    private int id;
    private String name;
    private String displayName;
    private String value;

    /**
     * The id is kept but no getter returns it. The value always stays text, so numbers or flags
     * must be parsed when read.
     */
    public Setting(int id, String name, String displayName, String value) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getValue() {
        return value;
    }
}
