/*
 * Read-only record of one past search: the parameter name and value, when the search ran, and two
 * counts. It can be built from the values directly or from one database Cursor row.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;

import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class SearchHistory {
	private String searchParamName;
	private String searchParamValue;
	private Date searchDate;
	private int countSearch;
	private int countFound;
	
	/**
	 * Cursor columns must come in this order: name, value, date string, search count, found count.
	 * A date that DateUtils cannot parse raises ParseException.
	 */
	public SearchHistory(Cursor c) throws ParseException {
		this(c.getString(0), c.getString(1), DateUtils.stringToDateTime(c.getString(2)), c.getInt(3), c.getInt(4));
	}
	
	public SearchHistory(String searchParamName, String searchParamValue,
			Date searchDate, int countSearch, int countFound) {
		super();
		this.searchParamName = searchParamName;
		this.searchParamValue = searchParamValue;
		this.searchDate = searchDate;
		this.countSearch = countSearch;
		this.countFound = countFound;
	}

	public String getSearchParamName() {
		return searchParamName;
	}

	public String getSearchParamValue() {
		return searchParamValue;
	}

	public Date getSearchDate() {
		return searchDate;
	}

	public int getCountSearch() {
		return countSearch;
	}

	public int getCountFound() {
		return countFound;
	}
}
