/*
 * Pairs each rating scale with its maximum, 5 or 10.
 */
package com.zenrarex.movielibrary.enums;

public enum RatingType {
    RT5(5),
    RT10(10);

    private int ratingType;

    RatingType(int rType) {
        this.ratingType = rType;
    }

    public int getRatingType() {
        return ratingType;
    }
}
