/*
 * Empties the database tables by running the delete statements from the database setup in a single
 * step. The call order is start, then next while hasNext is true, then end. start opens a writable
 * database that next uses, and end closes it.
 */
package com.zenrarex.movielibrary.data;

import android.database.sqlite.SQLiteDatabase;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabaseSetups;

public class Clear {

	boolean running = false;
	boolean end = false;
	
	boolean hasNext = true;
	private EverMovieLibraryDatabase db;
	private SQLiteDatabase sqldb;
	
	public Clear(EverMovieLibraryDatabase db) {
		super();
		this.db = db;
	}
	
	public Message start() {
		this.running = true;
		sqldb = db.getWritableDatabase();
		return new Message("Clear started");
	}
	
	public Message next() {
		try {
			// All deletes share one transaction, so a failing statement leaves every table as it
			// was.
			sqldb.beginTransaction();
			String[] deletes = EverMovieLibraryDatabaseSetups.deletes();
			for (String delete : deletes) {
				sqldb.execSQL(delete);
			}
			// Reached only when every delete has run; endTransaction then commits, and otherwise
			// it rolls back.
			sqldb.setTransactionSuccessful();
			hasNext = false;
			return new Message("Clear succesfull");
		} catch(Exception e) {
			throw new RuntimeException("Error occured by clear. For details see logs.", e);
		} finally {
			try {
				sqldb.endTransaction();
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public boolean hasNext() {
		return hasNext;
	}
	
	public Message end() {
		this.running = false;
		this.end = true;
		boolean ok = true;
		
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			// Logs the close failure and reports it through the returned message instead of
			// throwing.
			EverMovieLibraryLogic._e("Error occured by clear. For details see logs.", e);
			ok = false;
		}
		
		return ok ? new Message("Clear successful") : new Message("Error occured by clear. For details see logs.");
	}
	
	public boolean isRunning() {
		return running;
	}
	
}
