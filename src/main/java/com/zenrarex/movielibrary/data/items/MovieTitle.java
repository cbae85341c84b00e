/*
 * Pairs a string id with a title and exposes both through Item, with getValue returning the title.
 */
package com.zenrarex.movielibrary.data.items;

import com.zenrarex.movielibrary.data.Item;

public class MovieTitle implements Item {

    private String id;
    private String title;

    /**
     * Constructor
     */
    public MovieTitle(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Returns the title string as it was stored, so it is null if the constructor got null.
     */
    @Override
    public String getValue() {
        return title;
    }

    @Override
    public String getId() {
        return id;
    }
}
