/*
 * Links one movie id to one country id; both are set once by the constructor and read through
 * getters.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieCountry {

    private String movieId;
    private String countryId;

    /**
     * Constructor
     */
    public MovieCountry(String movieId, String countryId) {
        this.movieId = movieId;
        this.countryId = countryId;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return country id
     */
    public String getCountryId() {
        return countryId;
    }
}
