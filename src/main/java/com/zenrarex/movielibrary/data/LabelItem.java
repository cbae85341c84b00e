/*
 * An Item whose value is its text.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;

public class LabelItem implements Item {

	private String id;
	private String text;
	
	public LabelItem(String id, String text) {
		super();
		this.id = id;
		this.text = text;
	}

	/**
	 * Takes the id from column 0 and the text from column 1 of the current cursor row.
	 */
	public LabelItem(Cursor c) {
		this(c.getString(0), c.getString(1));
	}
	
	@Override
	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
	
	@Override
	public Object getValue() {
		return text;
	}
	
}
