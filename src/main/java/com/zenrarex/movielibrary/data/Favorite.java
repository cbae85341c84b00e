/*
 * Holds a favorite's id and name.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;

public class Favorite {

	private Integer id;
	private String name;
	
	public Favorite(Integer id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Reads column 0 as the id and column 1 as the name from the cursor's current row.
	 */
	public static Favorite getFavorite(Cursor c) {
		return new Favorite(c.getInt(0), c.getString(1));
	}
	
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
	
}
