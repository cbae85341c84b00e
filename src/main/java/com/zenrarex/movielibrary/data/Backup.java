/*
 * Writes every database table to a text file named after the current time, as one SQL insert
 * statement per row. Callers run start to open the database and the file, then call next while
 * hasNext is true, then end to close both. next handles all tables in one pass, so hasNext turns
 * false after the first successful call. The database, writer and file are held in fields shared
 * across these calls. A private method beside them builds a JSON export of the same tables into
 * movies.json.
 */
package com.zenrarex.movielibrary.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabaseSetups;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backup {

	/**
	 * Set true by start and false by end, and reported through isRunning.
	 */
	boolean running = false;
	/**
	 * Becomes true once end has run.
	 */
	boolean end = false;
	
	/**
	 * Starts true and is cleared only after next has written every table.
	 */
	private boolean hasNext = true;
	private EverMovieLibraryDatabase db;
	private File backupDir; 
	private BufferedWriter wrtr;
	private SQLiteDatabase sqldb;
	
	public Backup(EverMovieLibraryDatabase db, File backupDir) {
		super();
		this.db = db;
		this.backupDir = backupDir;
	}
	
	private File backupFile;
	public File getBackupFile() {
		return backupFile;
	}
	public Message start() {
		this.running = true;
		
		// Opened here and read by next; end later closes the owning helper.
		sqldb = db.getReadableDatabase();

		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		// Pads each part to two digits so that names sort by time. For example, month 3, day 7 at
		// 9:05 puts 03-07-09-05 in the name.
		String monthS = month < 10 ? "0" + month : month + "";
		String dayS = day < 10 ? "0" + day : day + "";
		String hourS = hour < 10 ? "0" + hour : hour + "";
		String minS = min < 10 ? "0" + min : min + "";		
		String backupFileName = year + "-" + monthS + "-" + dayS + "-" + hourS + "-" + minS + ".db";
		
		// Two starts within the same minute produce the same name, and FileWriter then overwrites
		// that file.
		backupFile = new File(backupDir, backupFileName);
		wrtr = null;
		try {
			wrtr = new BufferedWriter(new FileWriter(backupFile), 8192);
		} catch(Exception e) {
			// Any failure to open the file surfaces as an unchecked exception, with the original
			// exception as its cause.
			throw new RuntimeException(e);
		}
		return new Message("Backup started to: " + backupFileName);
	}
	
	public boolean hasNext() {
		return hasNext;
	}
	
	public Message next() {
		try {
			// Each table's column types come from table(name) and must line up by position with
			// the columns that select * returns.
			String[] tables = EverMovieLibraryDatabaseSetups.tables();
			for (String table : tables) {
				Cursor c = sqldb.rawQuery("select * from " + table, null);
				write(c, table, EverMovieLibraryDatabaseSetups.table(table), wrtr);
				c.close();
			}
			hasNext = false;
			return new Message("Backup done");
		} catch (Exception e) {
			// Any query or write error aborts the whole pass, and hasNext stays true.
			throw new RuntimeException(e);
		}
	}

	private void exportJSON(SQLiteDatabase db) throws IOException, JSONException  {
		// A JSON struktúra egy tábla esetén:
		// object.table = array[obj1, ..., objN]
		// objI = (key: col_cnt, value: val_cnt)
		
		
		JSONObject json = new JSONObject();
		String[] tables = EverMovieLibraryDatabaseSetups.tables();
		for (String table : tables) {
			JSONArray arr = new JSONArray();
			Cursor c = null;
			try {
				c = sqldb.rawQuery("select * from " + table, null);
				if (c.moveToFirst() == true) {
					while(!c.isAfterLast()) {
						JSONObject obj = new JSONObject();
						// Looks up the column types per table and reads each value with the getter
						// that matches its declared type. The whole object is then written as one
						// string to movies.json in the backup-restore directory.
						Class<? extends Object>[] tableTypes = EverMovieLibraryDatabaseSetups.table(table);
						for (int i = 0; i < tableTypes.length; i++) {
							Class<? extends Object> type = tableTypes[i];
							if (type.equals(String.class)) {
								obj.put(c.getColumnName(i), c.getString(i));
							} else if (type.equals(Integer.class)) {
								obj.put(c.getColumnName(i), c.getInt(i));
							} else if (type.equals(Double.class)) {
								obj.put(c.getColumnName(i), c.getDouble(i));
							} else {
								throw new RuntimeException("Invalid tableColumn type: " + type); 
							}
						}
						arr.put(obj);
						c.moveToNext();
					}
				}
				json.put(table, arr);
			} catch(Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		File outFile = new File(EverMovieLibraryLogic.backupRestoreDir(), "movies.json");
		BufferedWriter out = new BufferedWriter(new FileWriter(outFile));
		out.write(json.toString());
		out.close();
		
	}
	
	public Message end() {
		// Must follow start. The path is read before backupFile is cleared, so getBackupFile
		// returns null afterwards.
		String backupFileName = backupFile.getAbsolutePath();
		this.running = false;
		this.end = true;
		boolean ok = true;
		
		this.backupFile = null;
		
		try {
			// Closing the writer flushes its 8192-character buffer, so the final rows reach the
			// file only at this point.
			if (wrtr != null) {
				wrtr.close();
			}
		} catch (Exception e) {
			ok = false;
		}
		
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			ok = false;
		}
		// Both closes are always attempted, and a failure in either one turns the result into the
		// error message.
		return ok ? new Message(String.format("Backup successful\n%s", new Object[]{backupFileName})) : new Message("Error during backup. See logs for more details.");
	}
	
	public boolean isRunning() {
		return running;
	}

	/**
	 * Emits one line per cursor row and returns the row count. For example, a row (7, 2.5, O'Neil)
	 * becomes insert into T values (7,2.5,'O''Neil').
	 */
	private int write(Cursor c, String tableName, Class<? extends Object>[] types, BufferedWriter wrtr) throws IOException {
		if (c.moveToFirst() == true) {
			while(!c.isAfterLast()) {
				if (tableName.equals(tableName)) {
					wrtr.write("insert into " + tableName + " values (");
				}
				for (int i = 0; i < types.length; i++) {
					Class<? extends Object> type = types[i];
					if (type.equals(Integer.class)) {
						if (c.isNull(i)) {
							wrtr.write("null");
						} else {
							wrtr.write("");
							wrtr.write(c.getInt(i) + "");
							wrtr.write("");
						}
					} else if (type.equals(Double.class)) {
						if (c.isNull(i)) {
							wrtr.write("null");
						} else {
							wrtr.write("");
							wrtr.write(c.getDouble(i) + "");
							wrtr.write("");
						}
					} else if (type.equals(String.class)) {
						// In the movie table, a stored text of null is also written as SQL null
						// rather than as the quoted word.
						if (c.isNull(i) || (tableName.equals("movie") && c.getString(i).equals("null"))) {
							wrtr.write("null");
						} else {
							wrtr.write("'");
							// Doubling each single quote keeps the SQL string literal intact when
							// the text contains apostrophes.
							wrtr.write(c.getString(i).replace("'", "''"));
							wrtr.write("'");
						}
					} else {
						throw new RuntimeException("Invalid column type: " + type.getClass());
					}
					// Places commas between columns only, with none after the last column.
					if (i < types.length - 1) {
						wrtr.write(",");
					}
				}
				wrtr.write(")");
				wrtr.write("\n");
				c.moveToNext();
			}
		}
		return c.getCount();
	}


}
