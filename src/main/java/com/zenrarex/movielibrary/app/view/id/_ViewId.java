/*
 * Integer keys 0 to 5 naming the parts of a movie entry: title, year, overview, favorite flag,
 * detail view and header.
 */
package com.zenrarex.movielibrary.app.view.id;

public class _ViewId {

	public static final int MOVIE_TITLE = 0;
	public static final int MOVIE_YEAR = 1;
	public static final int MOVIE_OVERVIEW = 2;
	public static final int MOVIE_FAVORITE = 3;
	public static final int MOVIE_DETAIL = 4;
	public static final int MOVIE_HEADER = 5;
}
