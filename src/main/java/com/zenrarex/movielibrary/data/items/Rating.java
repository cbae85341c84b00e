/*
 * Pairs a string id with an int rating value and a RatingType, all fixed by the constructor.
 */
package com.zenrarex.movielibrary.data.items;

import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.enums.RatingType;

public class Rating implements Item {

    private String id;
    private int rating;
    private RatingType ratingType;

    /**
     * Constructor
     */
    public Rating(String id, int rating, RatingType ratingType) {
        this.id = id;
        this.rating = rating;
        this.ratingType = ratingType;
    }

    /**
     * The primitive int is boxed to Integer on each call, so this never returns null.
     */
    @Override
    public Integer getValue() {
        return rating;
    }

    @Override
    public String getId() {
        return id;
    }

    public RatingType getRatingType() {
        return ratingType;
    }

}
