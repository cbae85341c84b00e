package com.zenrarex.movielibrary.data;

import android.database.Cursor;

import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * One row of movie_history, person_history or movie_collection_history: the id of the opened
 * object and when it was opened.
 */
public class HistoryItem {

    private String id;
    private Date searchDate;

    /**
     * Reads the id from column 0 and the datetime text from column 1, and throws ParseException
     * if that text cannot be parsed.
     */
    public HistoryItem(Cursor c) throws ParseException {
        // The query must select the id first and the datetime second; a null datetime also throws
        // ParseException.
        this.id = c.getString(0);
        this.searchDate = DateUtils.stringToDateTime(c.getString(1));
    }
}
