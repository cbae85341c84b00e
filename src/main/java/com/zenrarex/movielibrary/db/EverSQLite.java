package com.zenrarex.movielibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and upgrades the library database with the statements from
 * EverMovieLibraryDatabaseSetups.
 */
public class EverSQLite extends SQLiteOpenHelper {

    public EverSQLite(Context context, String name, int version) {
        // A null factory means SQLiteDatabase uses its default cursor factory.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets the current schema from creates() alone; no changes() step is run.
        execAll(db, EverMovieLibraryDatabaseSetups.creates());
    }

    /**
     * Applies the changes of each single version step from oldVersion up to newVersion, because
     * changes() only knows adjacent versions. Then it runs creates() again, which only adds
     * tables that are missing (CREATE TABLE IF NOT EXISTS). So a call with oldVersion equal to
     * newVersion, as made before a restore, changes nothing but makes sure all tables exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: 3 to 5 runs changes(3, 4) and then changes(4, 5). If oldVersion is not below
        // newVersion, no step runs.
        for (int version = oldVersion; version < newVersion; version++) {
            execAll(db, EverMovieLibraryDatabaseSetups.changes(version, version + 1));
        }
        execAll(db, EverMovieLibraryDatabaseSetups.creates());
    }

    private static void execAll(SQLiteDatabase db, String[] statements) {
        for (String statement : statements) {
            // Statements run in array order; one that fails throws and the rest do not run.
            db.execSQL(statement);
        }
    }
}
