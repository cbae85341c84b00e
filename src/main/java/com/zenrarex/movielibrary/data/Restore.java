/*
 * Restores the database from a backup file that holds one SQL statement per line, in three calls
 * made in order. start opens a writable database and a UTF-8 reader on the file, next replays
 * every line inside one transaction, and end closes the reader and the database. The reader and
 * sqldb fields are shared between these calls, so next fails if start has not run first. running
 * is true from start until end.
 */
package com.zenrarex.movielibrary.data;

import android.database.sqlite.SQLiteDatabase;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabaseSetups;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Restore {
	private EverMovieLibraryDatabase db;
	private SQLiteDatabase sqldb;
	private File restoreFile;
	private File backupRestoreDir;
	private BufferedReader rdr;

	boolean end = false;
	private boolean hasNext = true;

	private boolean running = false;

	public Restore(EverMovieLibraryDatabase db, File backupRestoreDir,
			File restoreFile) {
		super();
		this.db = db;
		this.backupRestoreDir = backupRestoreDir;
		this.restoreFile = restoreFile;
	}

	public File getRestoreFile() {
		return restoreFile;
	}

	public boolean isRunning() {
		return running;
	}

	public Message start() {
		running = true;
		sqldb = db.getWritableDatabase();
		db.onUpgrade(sqldb, 1, 1);

		File backupDir = backupRestoreDir;
		// Only the name of restoreFile is used, and the file is always looked up inside
		// backupRestoreDir.
		File backupFile = new File(backupDir, restoreFile.getName());
		try {
			FileInputStream fis = new FileInputStream(backupFile);
			InputStreamReader isr = new InputStreamReader(fis, "utf-8");
			rdr = new BufferedReader(isr, 8192);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return new Message("Restore process started");
	}

	public boolean hasNext() {
		return hasNext;
	}

	public Message next() {
		try {
			String line;
			int count = 0;
			sqldb.beginTransaction();
			
			// The delete statements run inside the same transaction, so if replay throws before
			// setTransactionSuccessful, the cleared tables are rolled back along with everything
			// else.
			delete();
			
			// each line of the backup file is one SQL statement
			while ((line = rdr.readLine()) != null) {
				// The count includes lines whose statement failed, because a failing line is
				// logged and skipped without stopping the replay.
				count++;
				try {
					sqldb.execSQL(line);
					EverMovieLibraryLogic._w(line);
				} catch (Exception e) {
					EverMovieLibraryLogic._e("Error occured during restore", e);
				}
			}
			
			sqldb.setTransactionSuccessful();
			hasNext = false;
			return new Message("Restored " + count + " items");
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached. The reader is
			// closed here, so next works only once per start, and hasNext stays true if replay
			// threw.
			sqldb.endTransaction();
			if (rdr != null) {
				try {
					rdr.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}

	}

	private void drop() {
		String[] drops = EverMovieLibraryDatabaseSetups.drops();
		for (String drop : drops) {
			sqldb.execSQL(drop);
		}
	}

	private void create() {
		String[] creates = EverMovieLibraryDatabaseSetups.creates();
		for (String create : creates) {
			sqldb.execSQL(create);
		}
	}

	private void delete() {
		String[] deletes = EverMovieLibraryDatabaseSetups.deletes();
		for (String del : deletes) {
			sqldb.execSQL(del);
		}
	}

	public Message end() {
		running = false;
		end = true;

		// If either close fails, only the returned message changes; the error itself is not
		// rethrown.
		boolean ok = true;
		restoreFile = null;

		try {
			if (rdr != null) {
				rdr.close();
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

		return ok ? new Message("Restore successful") : new Message(
				"Error during restore. See logs for more details.");
	}

}
