package com.zenrarex.movielibrary.service.movie.parser;

public class Parser {

    // Returns the leading four-digit year of the date string, or null if it does not start with one
    public static Integer parseReleaseDate(String releaseDateString) {
        // For example, "2019-05-01" gives 2019, while "" or "May 2019" gives null.
        return (releaseDateString.matches("^[0-9]{4}.*$")) ?
                Integer.parseInt(releaseDateString.substring(0, 4)) : null;
    }
}
