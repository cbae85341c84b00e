/*
 * Links one movie id to one label id; the label id is read through getGabelId.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieLabel {

    private String movieId;
    private String labelId;

    /**
     * Constructor
     */
    public MovieLabel(String movieId, String labelId) {
        this.movieId = movieId;
        this.labelId = labelId;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return label id
     */
    public String getGabelId() {
        return labelId;
    }
}
