/*
 * Declares a contract with a readable and replaceable domain string plus one String-returning
 * method per lookup, covering movies, people, collections, companies, searches, movie lists and a
 * configuration entry.
 */
package com.zenrarex.movielibrary.service.movie.config;

public interface ServiceConfigurator
{

	String getDomain();

	void setDomain(String domain);

	String movie();

	String movieSimilarMovies();

	String movieCasts();

	String movieVideos();

	String movieReviews();

	String movieImages();

	String searchMovie();

	String popularMovieList();

	String nowPlayingMovies();

	String upcomingMovies();

	String topRatedMovies();

	String person();

	String personCredits();

	String personImages();

	String searchPerson();

	String configuration();

	String collection();

	String collectionImages();

	String searchCollection();

	String company();

	String companyMovies();

}
