package com.zenrarex.movielibrary.data.items;

import android.database.Cursor;

import com.zenrarex.movielibrary.data.Item;

/**
 * A production country; the id is the ISO 3166-1 code and the value is the name.
 */
public class Country implements Item {

    private String id;
    private String name;

    /**
     * Constructor
     */
    public Country(String id, String name) {
        // Nothing checks that the id is a valid ISO 3166-1 code or that the name is non-null.
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the id from column 0 and the name from column 1.
     */
    public Country(Cursor c) {
        this(c.getString(0), c.getString(1));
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
