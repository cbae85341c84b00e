/*
 * Pairs a Month with two movie collections, one for watched movies and one for added movies.
 */
package com.zenrarex.movielibrary.data;

import java.util.Collection;

public class MonthMovies
{
    private Month                 month;
    private Collection<Movie>     watchedMovies;
    private Collection<Movie>     addedMovies;

    /**
     * The collections are stored by reference, as the language assigns references, so later
     * changes made through the caller's references show through the getters.
     */
    public MonthMovies(Month month, Collection<Movie> watchedMovies, Collection<Movie> addedMovies)
    {
        this.month          = month;
        this.watchedMovies  = watchedMovies;
        this.addedMovies    = addedMovies;
    }

    public Month getMonth()
    {
        return month;
    }

    public Collection<Movie> getWatchedMovies()
    {
        return watchedMovies;
    }

    public Collection<Movie> getAddedMovies()
    {
        return addedMovies;
    }
}
