/*
 * Describes an action link made of one of the id constants below, its label text, and optional
 * string parameters that the action receives.
 */
package com.zenrarex.movielibrary.data;

public class Link {

	public static final int SEARCH_MORE_MOVIES = 0;
	public static final int SEARCH_MORE_COLLECTIONS = 1;
	public static final int SEARCH_MORE_PERSONS = 2;
	public static final int SEARCH_MORE_YEARS = 3;
	public static final int SEARCH_SETTINGS = 4;	
	public static final int CLEAR_FAVORITE_LIST = 5;	
	public static final int MARK_ALL_WATCHED = 6;		
	public static final int CLEAR_MOVIE_HISTORY = 7;		
	public static final int CLEAR_PERSON_HISTORY = 8;		
	public static final int CLEAR_COLLECTION_HISTORY = 9;
	public static final int CLEAR_SEARCH_HISTORY = 10;
	public static final int SERVICE_PERSON_CREDITS = 11;
	public static final int SERVICE_COLLECTION_MOVIES = 12;
	public static final int SERVICE_SIMILAR_MOVIES = 14;
	public static final int SERVICE_MOVIE_IMAGES = 15;
	public static final int SERVICE_COMPANY_MOVIES = 16;
	public static final int SERVICE_SEARCH = 17;
	public static final int SERVICE_SEARCH_HISTORY = 18;
	
	/**
	 * The search ids start at 20, apart from the range 0 to 18 used by the constants above.
	 */
	public static final int SEARCH_ONLINE = 20;
	public static final int SEARCH = 21;
	
	private int id;
	private String text;
	private String[] params;

	/**
	 * Stores the params array as given, so a null passed here is kept as null.
	 */
	public Link(int id, String[] params, String text) {
		this.id = id;
		this.params = params;
		this.text = text;
	}
	
	/**
	 * Uses an empty parameter array, so getParams returns a zero-length array rather than null for
	 * links made this way.
	 */
	public Link(int id, String text) {
		this.id = id;
		this.params = new String[0];
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String[] getParams() {
		return params;
	}

	public String getText() {
		return text;
	}
	
}
