package com.zenrarex.movielibrary.data.items;

import com.zenrarex.movielibrary.data.Item;

/**
 * A media format such as DVD; the value is its name.
 */
public class Format implements Item {

    private String id;
    private String name;

    /**
     * Constructor
     */
    public Format(String id, String name) {
        // Only this constructor exists; unlike Company, Country and Genre, a Format is not read
        // from a Cursor.
        this.id = id;
        this.name = name;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }
}
