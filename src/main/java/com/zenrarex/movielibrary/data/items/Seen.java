/*
 * Pairs a string id with a seen value kept as a string, returned by getValue.
 */
package com.zenrarex.movielibrary.data.items;

import com.zenrarex.movielibrary.data.Item;

public class Seen implements Item {

    private String id;
    private String seen;

    /**
     * Constructor
     */
    public Seen(String id, String seen) {
        this.id = id;
        this.seen = seen;
    }

    @Override
    public String getValue() {
        return seen;
    }

    @Override
    public String getId() {
        return id;
    }
}
