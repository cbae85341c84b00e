/*
 * Abstract yes/no checks, one for each movie listing category and one for search, that concrete
 * subclasses answer.
 */
package com.zenrarex.movielibrary.app.logic;

public abstract class EverServicePermission {

    public abstract boolean popularMoviesPermitted();

    public abstract boolean nowPlayingMoviesPermitted();

    public abstract boolean topRatedMoviesPermitted();

    public abstract boolean upcomingMoviesPermitted();

    public abstract boolean searchMoviesPermitted();
}
