/*
 * Links two movie ids in a fixed order, set by the constructor and read back unchanged.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieRecommendation {

    /**
     * Order matters: the objects built from (a, b) and (b, a) hold different values, and nothing
     * here treats them as the same pair.
     */
    private String movie1Id;
    private String movie2Id;

    /**
     * Constructor
     */
    public MovieRecommendation(String movie1Id, String movie2Id) {
        this.movie1Id = movie1Id;
        this.movie2Id = movie2Id;
    }

    /**
     * Return first movie id
     */
    public String getMovie1Id() {
        return movie1Id;
    }

    /**
     * Return second movie id
     */
    public String getMovie2Id() {
        return movie2Id;
    }
}
