/*
 * Immutable header with a title and an int type. The constants TITLE through SUGGEST number the
 * types 0 to 3, but the constructor accepts any value.
 */
package com.zenrarex.movielibrary.data;

public class SearchGroupItem {
	public static final int TITLE = 0;
	public static final int HISTORY = 1;
	public static final int FAVORITE = 2;
	public static final int SUGGEST = 3;
	
	private String title;
	private int type;
	
	public SearchGroupItem(String title, int type) {
		super();
		this.title = title;
		this.type = type;
	}
	public final String getTitle() {
		return title;
	}
	public final int getType() {
		return type;
	}
}
