/*
 * Links a movie id to an Integer favorite id, set once by the constructor and read through
 * getters.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieFavorite {

    private String movieId;
    /**
     * Being a boxed Integer, favoriteId can be null, and getFavoriteId returns that null
     * unchanged.
     */
    private Integer favoriteId;

    /**
     * Constructor
     */
    public MovieFavorite(String movieId, Integer favoriteId) {
        this.movieId = movieId;
        this.favoriteId = favoriteId;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return favorite id
     */
    public Integer getFavoriteId() {
        return favoriteId;
    }
}
