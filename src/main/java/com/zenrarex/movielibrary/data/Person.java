package com.zenrarex.movielibrary.data;

import android.database.Cursor;

/**
 * A stored person. Its value is the name.
 */
public class Person implements Item {

    private String id;
    private String name;

    /**
     * Reads the id from column 0 and the name from column 1; any further columns (counts and
     * similar) are ignored.
     */
    public Person(Cursor c) {
        this.id = c.getString(0);
        this.name = c.getString(1);
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * getValue returns the same name as getName, so the name is what the Item interface exposes.
     */
    @Override
    public String getValue() {
        return name;
    }
}
