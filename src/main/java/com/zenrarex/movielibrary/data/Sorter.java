package com.zenrarex.movielibrary.data;

/**
 * A sort option row: its id, the text shown, its icon and whether it can be chosen.
 */
public class Sorter {

    private String id;
    private String name;
    private int icon;
    private boolean active;

    public Sorter(String id, String name, int icon, boolean active) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getActive() {
        return active;
    }
}
