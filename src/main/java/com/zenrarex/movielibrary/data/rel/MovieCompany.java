/*
 * Links one movie id to one company id; both are set once by the constructor and read through
 * getters.
 */
package com.zenrarex.movielibrary.data.rel;

public class MovieCompany {

    private String movieId;
    private String companyId;

    /**
     * Constructor
     */
    public MovieCompany(String movieId, String companyId) {
        this.movieId = movieId;
        this.companyId = companyId;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return company id
     */
    public String getCompanyId() {
        return companyId;
    }
}
