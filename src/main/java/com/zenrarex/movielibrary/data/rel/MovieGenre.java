/*
 * Links one movie id to one genre id; both are set once by the constructor and read through
 * getters.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieGenre {

    private String movieId;
    private String genreId;

    /**
     * Constructor
     */
    public MovieGenre(String movieId, String genreId) {
        this.movieId = movieId;
        this.genreId = genreId;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return genre id
     */
    public String getGenreId() {
        return genreId;
    }
}
