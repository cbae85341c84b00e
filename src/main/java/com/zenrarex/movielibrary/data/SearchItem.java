/*
 * One entry in a search result list, made of an int searchType from the constants TITLE to LABEL,
 * an untyped item, up to two text lines, and left and right icon ids. The typed getters only cast
 * item, so callers must pick the getter that matches searchType, and a mismatch throws
 * ClassCastException. FAVORITE and MOVIE entries both carry a Movie.
 */
package com.zenrarex.movielibrary.data;

import com.zenrarex.movielibrary.data.items.Country;
import com.zenrarex.movielibrary.data.items.Genre;
import com.zenrarex.movielibrary.data.items.Year;

public class SearchItem {
	public static final int TITLE = 1;
	public static final int MOVIE_COLLECTION = 2;
	public static final int HISTORY = 3;
	public static final int FAVORITE = 4;
	public static final int MOVIE = 5;
	public static final int PERSON = 6;
	public static final int YEAR = 7;
	public static final int GENRE = 8;
	public static final int COUNTRY = 9;
	public static final int LABEL = 10;
	
	private int searchType;
	
	/**
	 * Nothing checks that the class of this object matches searchType.
	 */
	private Object item;
	
	private String text1;
	private String text2;
	
	private int iconLeft;
	private int iconRight;

	/**
	 * The shorter constructors set text2 to null and iconLeft to -1 when those arguments are left
	 * out.
	 */
	public SearchItem(int searchType, Object item, String text1, int iconRight) {
		this(searchType, item, text1, null, -1, iconRight);
	}
	
	public SearchItem(int searchType, Object item, String text1, int iconLeft, int iconRight) {
		this(searchType, item, text1, null, iconLeft, iconRight);
	}
	
	public SearchItem(int searchType, Object item, String text1, String text2, int iconRight) {
		this(searchType, item, text1, text2, -1, iconRight);
	}
	
	public SearchItem(int searchType, Object item, String text1, String text2, int iconLeft, int iconRight) {
		super();
		this.searchType = searchType;
		this.item = item;
		this.text1 = text1;
		this.text2 = text2;
		this.iconLeft = iconLeft;
		this.iconRight = iconRight;
	}
	
	public String getText1() {
		return text1;
	}
	public String getText2() {
		return text2;
	}
	public int getIconLeft() {
		return iconLeft;
	}
	public int getIconRight() {
		return iconRight;
	}

	public int getSearchType() {
		return searchType;
	}
	
	/**
	 * Example: an entry built with searchType TITLE and a String item returns that string here,
	 * while calling getMovie on the same entry throws.
	 */
	public String getTitle() {
		return (String) item;
	}
	
	public MovieCollection getMovieCollection() {
		return (MovieCollection) item;
	}
	
	public SearchHistory getSearchHistory() {
		return (SearchHistory) item;
	}
	
	public Movie getFavorite() {
		return (Movie) item;
	}
	
	public Movie getMovie() {
		return (Movie) item;
	}
	
	public Person getPerson() {
		return (Person) item;
	}
	
	public Year getYear() {
		return (Year) item;
	}
	
	public Genre getGenre() {
		return (Genre) item;
	}
	
	public Country getCountry() {
		return (Country) item;
	}

	public LabelItem getLabelItem() {
		return (LabelItem) item;
	}
}
