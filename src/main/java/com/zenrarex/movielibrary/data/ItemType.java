/*
 * String keys for the kinds of entries: movie collections, movies, people and searches.
 */
package com.zenrarex.movielibrary.data;

public class ItemType {

	public static final String MOVIE_COLLECTION = "movie_collection";
	public static final String MOVIE = "movie";
	public static final String PERSON = "person";
	public static final String SEARCH = "search";
	
}
