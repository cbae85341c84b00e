/*
 * Supplies one Long value per MovieService operation, named after that operation; every
 * MovieService data method except the two image overloads has a matching getter here.
 */
package com.zenrarex.movielibrary.service.movie.cache;

public interface MovieServiceCacheConfig {

    Long upcomingMovies();

    Long topRatedMovies();

    Long searchPerson();

    Long searchMovie();

    Long searchCollection();

    Long popularMovieList();

    Long personImages();

    Long personCredits();

    Long person();

    Long company();

    Long companyMovies();

    Long nowPlayingMovies();

    Long movieSimilarMovies();

    Long movieImages();

    Long movieVideos();

    Long movieReviews();

    Long movieCasts();

    Long movie();

    Long configuration();

    Long collectionImages();

    Long collection();


}
