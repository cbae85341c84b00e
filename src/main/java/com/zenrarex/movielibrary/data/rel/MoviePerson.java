/*
 * Links a movie id to a person id together with an Integer personNumber, all fixed by the
 * constructor.
 */
package com.zenrarex.movielibrary.data.rel;

public class MoviePerson {

    private String movieId;
    private String personId;
    /**
     * Stored as given, with no range check, and being a boxed Integer it may be null.
     */
    private Integer personNumber;

    /**
     * Constructor
     */
    public MoviePerson(String movieId, String personId, Integer personNumber) {
        this.movieId = movieId;
        this.personId = personId;
        this.personNumber = personNumber;
    }

    /**
     * Return movie id
     */
    public String getMovieId() {
        return movieId;
    }

    /**
     * Return person id
     */
    public String getPersonId() {
        return personId;
    }

    /**
     * Return personNumber
     */
    public Integer getPersonNumber() {
        return personNumber;
    }
}
