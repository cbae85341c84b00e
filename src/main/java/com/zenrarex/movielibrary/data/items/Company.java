package com.zenrarex.movielibrary.data.items;

import android.database.Cursor;

import com.zenrarex.movielibrary.data.Item;

/**
 * A production company; the id is the service's numeric id as text and the value is the name.
 */
public class Company implements Item {

    private String id;
    private String name;

    /**
     * Constructor
     */
    public Company(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the id from column 0 and the name from column 1.
     */
    public Company(Cursor c) {
        // The query must put the id in column 0 and the name in column 1; nothing checks the
        // column names.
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
