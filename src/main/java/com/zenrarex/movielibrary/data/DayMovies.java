/*
 * Groups the movies watched and the movies added on one day, as two collections held by reference.
 */
package com.zenrarex.movielibrary.data;

import java.util.Collection;

public class DayMovies {

	private Day day;
	private Collection<Movie> watchedMovies;
	private Collection<Movie> addedMovies;
	
	public DayMovies(Day day, Collection<Movie> watchedMovies,
			Collection<Movie> addedMovies) {
		super();
		this.day = day;
		this.watchedMovies = watchedMovies;
		this.addedMovies = addedMovies;
	}

	public Day getDay() {
		return day;
	}

	public Collection<Movie> getWatchedMovies() {
		return watchedMovies;
	}

	public Collection<Movie> getAddedMovies() {
		return addedMovies;
	}
	
}
