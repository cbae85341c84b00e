/*
 * Holds one recorded activity, made of a numeric id, its type and the moment it happened. It can
 * be built directly or from the current row of a database cursor.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;

import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class Activity {

	private int id;
	private ActivityType type;
	private Date date;
	
	public Activity(int id, ActivityType type, Date date) {
		super();
		this.id = id;
		this.type = type;
		this.date = date;
	}
	
	/**
	 * Reads columns by position: 0 is the id, 1 is the type name resolved through
	 * ActivityType.get, and 2 is the date-time text. The cursor must already sit on a row, and
	 * date text that cannot be parsed raises ParseException.
	 */
	public Activity(Cursor c) throws ParseException {
		this(c.getInt(0), ActivityType.get(c.getString(1)), DateUtils.stringToDateTime(c.getString(2)));
	}
	
	
	public final int getId() {
		return id;
	}
	public final ActivityType getType() {
		return type;
	}
	public final Date getDate() {
		return date;
	}
	
}
