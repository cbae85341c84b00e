/*
 * Pairs a string id with a year kept as a string, not a number, returned by getValue.
 */
package com.zenrarex.movielibrary.data.items;

import com.zenrarex.movielibrary.data.Item;

public class Year implements Item {

    private String id;
    private String year;

    /**
     * Constructor
     */
    public Year(String id, String year) {
        this.id = id;
        this.year = year;
    }

    @Override
    public String getValue() {
        return year;
    }

    @Override
    public String getId() {
        return id;
    }
}
