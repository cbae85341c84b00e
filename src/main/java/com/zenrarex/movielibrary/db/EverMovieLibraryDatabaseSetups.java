/*
 * Defines the database schema as SQL strings built from table and column name constants, and
 * groups them for setup, teardown and upgrades. creates() lists the CREATE statements with
 * referenced tables ahead of the tables that point at them, while drops() and deletes() run the
 * other way, with join and history tables first. table(name) gives the Java class of each column
 * in declaration order, and tables() names all twenty-one tables. changes(old, new) returns the
 * extra statements that move a database up one schema version, including a column added to the
 * movie table.
 */
package com.zenrarex.movielibrary.db;

import com.zenrarex.movielibrary.utils.DateUtils;

/**
 * Holds no instance state: every member is a static constant or a static method that builds a new
 * array on each call, so a caller that reorders or edits a returned array affects no other caller.
 */
public class EverMovieLibraryDatabaseSetups {

	/**
	 * Table and column names from which every CREATE, DROP and DELETE string below is assembled;
	 * changing a value here changes all generated SQL, but a table already on disk keeps its old
	 * name, and CREATE IF NOT EXISTS would then create a second, empty table.
	 */
	public static final String TABLE_GENRE = "genre";
	public static final String GENRE_ID = "id";
	public static final String GENRE_NAME = "name";

	public static final String TABLE_COUNTRY = "country";
	public static final String COUNTRY_ID = "id";
	public static final String COUNTRY_NAME = "name";

	public static final String TABLE_COMPANY = "company";
	public static final String COMPANY_ID = "id";
	public static final String COMPANY_NAME = "name";

	public static final String TABLE_LABEL_ITEM = "label_item";
	public static final String LABEL_ITEM_ID = "id";
	public static final String LABEL_ITEM_TEXT = "text";

	public static final String TABLE_MOVIE_COLLECTION = "movie_collection";
	public static final String MOVIE_COLLECTION_ID = "id";
	public static final String MOVIE_COLLECTION_NAME = "name";

	public static final String TABLE_MOVIE = "movie";
	public static final String MOVIE_ID = "id";
	public static final String MOVIE_TITLE = "title";
	public static final String MOVIE_YEAR = "year";
	public static final String MOVIE_RUNTIME = "runtime";
	public static final String MOVIE_RATING = "rating";
	public static final String MOVIE_PLACE = "place";
	public static final String MOVIE_SEEN = "seen";
	public static final String MOVIE_SEEN_TIME = "seen_time";
	/**
	 * Column of movie that holds a movie_collection id; CREATE_MOVIE declares it as a foreign key
	 * to movie_collection.id.
	 */
	public static final String MOVIE_MOVIE_COLLECTION_ID = "collection_id";
	public static final String MOVIE_ADDED = "added";
	public static final String MOVIE_OVERVIEW = "overview";
	public static final String MOVIE_FAVORITE = "favorite";

	public static final String TABLE_PERSON = "person";
	public static final String PERSON_ID = "id";
	public static final String PERSON_NAME = "name";
	public static final String PERSON_BIRTH_PLACE = "birth_place";
	public static final String PERSON_BIRTH_DATE = "birth_date";

	public static final String TABLE_MOVIE_PERSON = "movie_person";
	public static final String MOVIE_PERSON_MOVIE_ID = "movie_id";
	public static final String MOVIE_PERSON_PERSON_ID = "person_id";
	public static final String MOVIE_PERSON_PERSON_NUMBER = "person_number";

	public static final String TABLE_MOVIE_GENRE = "movie_genre";
	public static final String MOVIE_GENRE_MOVIE_ID = "movie_id";
	public static final String MOVIE_GENRE_GENRE_ID = "genre_id";

	public static final String TABLE_MOVIE_COUNTRY = "movie_country";
	public static final String MOVIE_COUNTRY_MOVIE_ID = "movie_id";
	public static final String MOVIE_COUNTRY_COUNTRY_ID = "country_id";

	public static final String TABLE_MOVIE_COMPANY = "movie_company";
	public static final String MOVIE_COMPANY_MOVIE_ID = "movie_id";
	public static final String MOVIE_COMPANY_COMPANY_ID = "company_id";

	public static final String TABLE_MOVIE_LABEL = "movie_label";
	public static final String MOVIE_LABEL_MOVIE_ID = "movie_id";
	public static final String MOVIE_LABEL_LABEL_ID = "label_item_id";

	public static final String TABLE_MOVIE_RECOMMENDATION = "movie_recommendation";
	public static final String MOVIE_RECOMMENDATION_MOVIE1_ID = "movie1_id";
	public static final String MOVIE_RECOMMENDATION_MOVIE2_ID = "movie2_id";

	public static final String TABLE_SEARCH_HISTORY = "search_history";
	public static final String SEARCH_HISTORY_SEARCH_PARAM_NAME = "search_param_name";
	public static final String SEARCH_HISTORY_SEARCH_PARAM_VALUE = "search_param_value";
	public static final String SEARCH_HISTORY_SEARCH_DATE = "search_date";
	public static final String SEARCH_HISTORY_COUNT_SEARCH = "count_search";
	public static final String SEARCH_HISTORY_COUNT_FOUND = "count_found";

	public static final String TABLE_MOVIE_COLLECTION_HISTORY = "movie_collection_history";
	/**
	 * In each of the three history tables the column named "id" is both the primary key and a
	 * foreign key, so a movie, person or collection has at most one history row carrying a single
	 * search_date; inserting the same id again violates the key.
	 */
	public static final String MOVIE_COLLECTION_HISTORY_MOVIE_COLLECTION_ID = "id";
	public static final String MOVIE_COLLECTION_HISTORY_SEARCH_DATE = "search_date";

	public static final String TABLE_MOVIE_HISTORY = "movie_history";
	public static final String MOVIE_HISTORY_MOVIE_ID = "id";
	public static final String MOVIE_HISTORY_SEARCH_DATE = "search_date";

	public static final String TABLE_PERSON_HISTORY = "person_history";
	public static final String PERSON_HISTORY_PERSON_ID = "id";
	public static final String PERSON_HISTORY_SEARCH_DATE = "search_date";

	public static final String TABLE_FAVORITE_ITEM = "favorite_item";
	public static final String FAVORITE_ITEM_ID = "id";
	public static final String FAVORITE_ITEM_TYPE = "item_type";
	public static final String FAVORITE_ITEM_DATE = "item_date";

	public static final String TABLE_APP_CONFIG = "app_config";
	public static final String APP_CONFIG_NAME = "name";
	public static final String APP_CONFIG_VALUE = "value";

	public static final String TABLE_ACTIVITY = "activity";
	public static final String ACTIVITY_ID = "id";
	public static final String ACTIVITY_TYPE = "atype";
	public static final String ACTIVITY_DATE = "adate";

	public static final String TABLE_ACTIVITY_PARAM = "activity_param";
	public static final String ACTIVITY_PARAM_ACTIVITY_ID = "activity_id";
	public static final String ACTIVITY_PARAM_NAME = "name";
	public static final String ACTIVITY_PARAM_VALUE = "value";

	/**
	 * Genre, country and company rows are keyed by a TEXT id that the inserter must supply, since
	 * a TEXT primary key is not generated automatically.
	 */
	public static final String CREATE_GENRE = "CREATE TABLE IF NOT EXISTS " + TABLE_GENRE + " ("
			+ GENRE_ID + " TEXT PRIMARY KEY,"
			+ GENRE_NAME + " TEXT NOT NULL"
			+ ");";

	public static final String CREATE_COUNTRY = "CREATE TABLE IF NOT EXISTS " + TABLE_COUNTRY + " ("
			+ COUNTRY_ID + " TEXT PRIMARY KEY,"
			+ COUNTRY_NAME + " TEXT NOT NULL"
			+ ");";

	public static final String CREATE_COMPANY = "CREATE TABLE IF NOT EXISTS " + TABLE_COMPANY + " ("
			+ COMPANY_ID + " TEXT PRIMARY KEY,"
			+ COMPANY_NAME + " TEXT NOT NULL"
			+ ");";

	/**
	 * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting a null id assigns
	 * the next number; movie_label.label_item_id is declared INTEGER to match this key.
	 */
	public static final String CREATE_LABEL_ITEM = "CREATE TABLE IF NOT EXISTS " + TABLE_LABEL_ITEM + " ("
			+ LABEL_ITEM_ID + " INTEGER PRIMARY KEY,"
			+ LABEL_ITEM_TEXT + " TEXT NOT NULL"
			+ ");";

	public static final String CREATE_MOVIE_COLLECTION = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_COLLECTION + " ("
			+ MOVIE_COLLECTION_ID + " TEXT NOT NULL,"
			+ MOVIE_COLLECTION_NAME + " TEXT NOT NULL"
			+ ");";

	/**
	 * seen_time is declared last, after favorite, so a freshly created movie table has the same
	 * column order as one upgraded from version 1, where ALTER TABLE ADD COLUMN appends seen_time
	 * at the end; the twelve classes in table() follow that order.
	 */
	public static final String CREATE_MOVIE = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE + " ("
			+ MOVIE_ID + " TEXT PRIMARY KEY,"
			+ MOVIE_TITLE + " TEXT NOT NULL,"
			+ MOVIE_YEAR + " INTEGER,"
			+ MOVIE_RUNTIME + " INTEGER,"
			+ MOVIE_RATING + " REAL,"
			+ MOVIE_PLACE + " TEXT,"
			+ MOVIE_SEEN + " INTEGER,"
			+ MOVIE_MOVIE_COLLECTION_ID + " TEXT,"
			+ MOVIE_ADDED + " TEXT,"
			+ MOVIE_OVERVIEW + " TEXT,"
			+ MOVIE_FAVORITE + " INTEGER,"
			+ MOVIE_SEEN_TIME + " TEXT,"
			+ "FOREIGN KEY(" + MOVIE_MOVIE_COLLECTION_ID + ") REFERENCES " + TABLE_MOVIE_COLLECTION + "(" + MOVIE_COLLECTION_ID + ")"
			+ ");";

	public static final String CREATE_PERSON = "CREATE TABLE IF NOT EXISTS " + TABLE_PERSON + " ("
			+ PERSON_ID + " TEXT PRIMARY KEY,"
			+ PERSON_NAME + " TEXT NOT NULL"
			+ ");";

	/**
	 * History tables refer to their parent through their own primary key, so their FOREIGN KEY
	 * clauses are only checked when the connection has foreign key enforcement switched on.
	 */
	public static final String CREATE_MOVIE_COLLECTION_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_COLLECTION_HISTORY + " ("
			+ MOVIE_COLLECTION_HISTORY_MOVIE_COLLECTION_ID + " TEXT PRIMARY KEY,"
			+ MOVIE_COLLECTION_HISTORY_SEARCH_DATE + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_COLLECTION_HISTORY_MOVIE_COLLECTION_ID + ") REFERENCES " + TABLE_MOVIE_COLLECTION + "(" + MOVIE_COLLECTION_ID + ")"
			+ ");";

	public static final String CREATE_MOVIE_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_HISTORY + " ("
			+ MOVIE_HISTORY_MOVIE_ID + " TEXT PRIMARY KEY,"
			+ MOVIE_HISTORY_SEARCH_DATE + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_HISTORY_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + ")"
			+ ");";

	public static final String CREATE_PERSON__HISTORY = "CREATE TABLE IF NOT EXISTS " +TABLE_PERSON_HISTORY + " ("
			+ PERSON_HISTORY_PERSON_ID + " TEXT PRIMARY KEY,"
			+ PERSON_HISTORY_SEARCH_DATE + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + PERSON_HISTORY_PERSON_ID + ") REFERENCES " + TABLE_PERSON + "(" + PERSON_ID + ")"
			+ ");";

	/**
	 * search_history has no key, so identical searches may be stored as separate rows; both count
	 * columns are NOT NULL, so every insert must supply them.
	 */
	public static final String CREATE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH_HISTORY + " ("
			+ SEARCH_HISTORY_SEARCH_PARAM_NAME + " TEXT NOT NULL,"
			+ SEARCH_HISTORY_SEARCH_PARAM_VALUE + " TEXT NOT NULL,"
			+ SEARCH_HISTORY_SEARCH_DATE + " TEXT NOT NULL,"
			+ SEARCH_HISTORY_COUNT_SEARCH + " INTEGER NOT NULL,"
			+ SEARCH_HISTORY_COUNT_FOUND + " INTEGER NOT NULL"
			+ ");";

	/**
	 * Join tables declare no primary key or unique constraint, so inserting the same movie and
	 * genre pair twice stores two rows; the same holds for the country, company, person, label and
	 * recommendation join tables below.
	 */
	public static final String CREATE_MOVIE_GENRE = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_GENRE + " ("
			+ MOVIE_GENRE_MOVIE_ID + " TEXT NOT NULL,"
			+ MOVIE_GENRE_GENRE_ID + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_GENRE_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_GENRE_GENRE_ID + ") REFERENCES " + TABLE_GENRE + "(" + GENRE_ID + ")"
			+ ");";

	public static final String CREATE_MOVIE_COUNTRY = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_COUNTRY + " ("
			+ MOVIE_COUNTRY_MOVIE_ID + " TEXT NOT NULL,"
			+ MOVIE_COUNTRY_COUNTRY_ID + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_COUNTRY_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_COUNTRY_COUNTRY_ID + ") REFERENCES " + TABLE_COUNTRY + "(" + COUNTRY_ID + ")"
			+ ");";

	public static final String CREATE_MOVIE_COMPANY = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_COMPANY + " ("
			+ MOVIE_COMPANY_MOVIE_ID + " TEXT NOT NULL,"
			+ MOVIE_COMPANY_COMPANY_ID + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_COMPANY_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_COMPANY_COMPANY_ID + ") REFERENCES " + TABLE_COMPANY + "(" + COMPANY_ID + ")"
			+ ");";

	/**
	 * person_number is a required integer on each movie and person link, matching the Integer
	 * third entry for this table in table().
	 */
	public static final String CREATE_MOVIE_PERSON = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_PERSON + " ("
			+ MOVIE_PERSON_MOVIE_ID + " TEXT NOT NULL,"
			+ MOVIE_PERSON_PERSON_ID + " TEXT NOT NULL,"
			+ MOVIE_PERSON_PERSON_NUMBER + " INTEGER NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_PERSON_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_PERSON_PERSON_ID + ") REFERENCES " + TABLE_PERSON + "(" + PERSON_ID + ")"
			+ ");";

	/**
	 * Both columns point at movie, and the pair is stored in the order given, so (A, B) and (B, A)
	 * are two distinct rows.
	 */
	public static final String CREATE_MOVIE_RECOMMENDATION = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_RECOMMENDATION + " ("
			+ MOVIE_RECOMMENDATION_MOVIE1_ID + " TEXT NOT NULL,"
			+ MOVIE_RECOMMENDATION_MOVIE2_ID + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_RECOMMENDATION_MOVIE1_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_RECOMMENDATION_MOVIE2_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + ")"
			+ ");";

	public static final String CREATE_MOVIE_LABEL = "CREATE TABLE IF NOT EXISTS " + TABLE_MOVIE_LABEL + " ("
			+ MOVIE_LABEL_MOVIE_ID + " TEXT NOT NULL,"
			+ MOVIE_LABEL_LABEL_ID + " INTEGER NOT NULL,"
			+ "FOREIGN KEY(" + MOVIE_LABEL_MOVIE_ID + ") REFERENCES " + TABLE_MOVIE + "(" + MOVIE_ID + "),"
			+ "FOREIGN KEY(" + MOVIE_LABEL_LABEL_ID + ") REFERENCES " + TABLE_LABEL_ITEM + "(" + LABEL_ITEM_ID + ")"
			+ ");";

	/**
	 * favorite_item has no key and no foreign key, so nothing ties its id to another table and the
	 * same id may appear with several item types or dates.
	 */
	public static final String CREATE_FAVORITE_ITEM = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE_ITEM + " ("
			+ FAVORITE_ITEM_ID + " TEXT NOT NULL,"
			+ FAVORITE_ITEM_TYPE + " TEXT NOT NULL,"
			+ FAVORITE_ITEM_DATE + " TEXT NOT NULL"
			+ ");";

	/**
	 * name is the primary key, so each setting holds one value and a plain insert of an existing
	 * name fails with a constraint error.
	 */
	public static final String CREATE_APP_CONFIG = "CREATE TABLE IF NOT EXISTS " + TABLE_APP_CONFIG + " ("
			+ APP_CONFIG_NAME + " TEXT PRIMARY KEY,"
			+ APP_CONFIG_VALUE + " TEXT NOT NULL"
			+ " );";

	/**
	 * activity ids are INTEGER PRIMARY KEY values that activity_param rows reference through
	 * activity_id.
	 */
	public static final String CREATE_ACTIVITY = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY + " ("
			+ ACTIVITY_ID + " INTEGER PRIMARY KEY,"
			+ ACTIVITY_TYPE + " TEXT NOT NULL,"
			+ ACTIVITY_DATE + " TEXT NOT NULL"
			+ " );";

	public static final String CREATE_ACTIVITY_PARAM = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVITY_PARAM + " ("
			+ ACTIVITY_PARAM_ACTIVITY_ID + " INTEGER,"
			+ ACTIVITY_PARAM_NAME + " TEXT NOT NULL,"
			+ ACTIVITY_PARAM_VALUE + " TEXT NOT NULL,"
			+ "FOREIGN KEY(" + ACTIVITY_PARAM_ACTIVITY_ID + ") REFERENCES " + TABLE_ACTIVITY + "(" + ACTIVITY_ID + ")"
			+ ");";

	/**
	 * DROP statements carry IF EXISTS, so dropping a table that was never created, such as
	 * favorite_item on a version 2 database, is a no-op instead of an error.
	 */
	public static final String DROP_GENRE = "DROP TABLE IF EXISTS " + TABLE_GENRE;
	public static final String DROP_COUNTRY = "DROP TABLE IF EXISTS " + TABLE_COUNTRY;
	public static final String DROP_COMPANY = "DROP TABLE IF EXISTS " + TABLE_COMPANY;
	public static final String DROP_LABEL_ITEM = "DROP TABLE IF EXISTS " + TABLE_LABEL_ITEM;
	public static final String DROP_COLLECTION = "DROP TABLE IF EXISTS " + TABLE_MOVIE_COLLECTION;
	public static final String DROP_MOVIE = "DROP TABLE IF EXISTS " + TABLE_MOVIE;
	public static final String DROP_MOVIE_COLLECTION = "DROP TABLE IF EXISTS " + TABLE_MOVIE_COLLECTION;
	public static final String DROP_PERSON = "DROP TABLE IF EXISTS " + TABLE_PERSON;
	public static final String DROP_PERSON_HISTORY = "DROP TABLE IF EXISTS " + TABLE_PERSON_HISTORY;
	public static final String DROP_MOVIE_HISTORY = "DROP TABLE IF EXISTS " + TABLE_MOVIE_HISTORY;
	public static final String DROP_MOVIE_COLLECTION_HISTORY = "DROP TABLE IF EXISTS " + TABLE_MOVIE_COLLECTION_HISTORY;
	public static final String DROP_SEARCH_HISTORY = "DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY;
	public static final String DROP_MOVIE_GENRE = "DROP TABLE IF EXISTS " + TABLE_MOVIE_GENRE;
	public static final String DROP_MOVIE_COUNTRY = "DROP TABLE IF EXISTS " + TABLE_MOVIE_COUNTRY;
	public static final String DROP_MOVIE_COMPANY = "DROP TABLE IF EXISTS " + TABLE_MOVIE_COMPANY;
	public static final String DROP_MOVIE_PERSON = "DROP TABLE IF EXISTS " + TABLE_MOVIE_PERSON;
	public static final String DROP_MOVIE_RECOMMENDATION = "DROP TABLE IF EXISTS " + TABLE_MOVIE_RECOMMENDATION;
	public static final String DROP_MOVIE_LABEL = "DROP TABLE IF EXISTS " + TABLE_MOVIE_LABEL;
	public static final String DROP_FAVORITE_ITEM = "DROP TABLE IF EXISTS " + TABLE_FAVORITE_ITEM;
	public static final String DROP_APP_CONFIG = "DROP TABLE IF EXISTS " + TABLE_APP_CONFIG;
	public static final String DROP_ACTIVITY = "DROP TABLE IF EXISTS " + TABLE_ACTIVITY;
	public static final String DROP_ACTIVITY_PARAM = "DROP TABLE IF EXISTS " + TABLE_ACTIVITY_PARAM;

	/**
	 * Each DELETE has no WHERE clause, so it empties its table while keeping the table and its
	 * columns.
	 */
	public static final String DELETE_GENRE = "DELETE FROM " + TABLE_GENRE;
	public static final String DELETE_COUNTRY = "DELETE FROM " + TABLE_COUNTRY;
	public static final String DELETE_COMPANY = "DELETE FROM " + TABLE_COMPANY;
	public static final String DELETE_LABEL_ITEM = "DELETE FROM " + TABLE_LABEL_ITEM;
	public static final String DELETE_MOVIE = "DELETE FROM " + TABLE_MOVIE;
	public static final String DELETE_MOVIE_COLLECTION = "DELETE FROM " + TABLE_MOVIE_COLLECTION;
	public static final String DELETE_PERSON = "DELETE FROM " + TABLE_PERSON;
	public static final String DELETE_PERSON_HISTORY = "DELETE FROM " + TABLE_PERSON_HISTORY;
	public static final String DELETE_MOVIE_HISTORY = "DELETE FROM " + TABLE_MOVIE_HISTORY;
	public static final String DELETE_MOVIE_COLLECTION_HISTORY = "DELETE FROM " + TABLE_MOVIE_COLLECTION_HISTORY;
	public static final String DELETE_SEARCH_HISTORY = "DELETE FROM " + TABLE_SEARCH_HISTORY;
	public static final String DELETE_MOVIE_GENRE = "DELETE FROM " + TABLE_MOVIE_GENRE;
	public static final String DELETE_MOVIE_COUNTRY = "DELETE FROM " + TABLE_MOVIE_COUNTRY;
	public static final String DELETE_MOVIE_COMPANY = "DELETE FROM " + TABLE_MOVIE_COMPANY;
	public static final String DELETE_MOVIE_PERSON = "DELETE FROM " + TABLE_MOVIE_PERSON;
	public static final String DELETE_MOVIE_RECOMMENDATION = "DELETE FROM " + TABLE_MOVIE_RECOMMENDATION;
	public static final String DELETE_MOVIE_LABEL = "DELETE FROM " + TABLE_MOVIE_LABEL;
	public static final String DELETE_FAVORITE_ITEM = "DELETE FROM " + TABLE_FAVORITE_ITEM;
	public static final String DELETE_APP_CONFIG = "DELETE FROM " + TABLE_APP_CONFIG;
	public static final String DELETE_ACTIVITY = "DELETE FROM " + TABLE_ACTIVITY;
	public static final String DELETE_ACTIVITY_PARAM = "DELETE FROM " + TABLE_ACTIVITY_PARAM;

	/**
	 * Returns one class per column, in the same order as the matching CREATE statement, e.g. for
	 * "movie" index 4 is Double for the REAL rating and index 11 is String for seen_time. Names
	 * are compared case-sensitively with equals, so "Movie" is rejected, and a null name throws
	 * NullPointerException at the first comparison.
	 */
	public static final Class<?>[] table(String tableName) {
		Class<?>[] result;
		if (tableName.equals(TABLE_GENRE)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_COUNTRY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_COMPANY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_LABEL_ITEM)) {
			result = new Class<?>[]{Integer.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_COLLECTION)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE)) {
			// Twelve entries, one per movie column: id, title, year, runtime, rating, place, seen,
			// collection_id, added, overview, favorite, seen_time.
			result = new Class<?>[]{String.class, String.class, Integer.class, Integer.class, Double.class, String.class, Integer.class, String.class, String.class, String.class, Integer.class, String.class};
		} else if (tableName.equals(TABLE_PERSON)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_PERSON)) {
			result = new Class<?>[]{String.class, String.class, Integer.class};
		} else if (tableName.equals(TABLE_MOVIE_GENRE)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_COUNTRY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_COMPANY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_RECOMMENDATION)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_LABEL)) {
			result = new Class<?>[]{String.class, Integer.class};
		} else if (tableName.equals(TABLE_SEARCH_HISTORY)) {
			result = new Class<?>[]{String.class, String.class, String.class, Integer.class, Integer.class};
		} else if (tableName.equals(TABLE_MOVIE_COLLECTION_HISTORY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_MOVIE_HISTORY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_PERSON_HISTORY)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_FAVORITE_ITEM)) {
			result = new Class<?>[]{String.class, String.class, String.class};
		} else if (tableName.equals(TABLE_APP_CONFIG)) {
			result = new Class<?>[]{String.class, String.class};
		} else if (tableName.equals(TABLE_ACTIVITY)) {
			result = new Class<?>[]{Integer.class, String.class, String.class};
		} else if (tableName.equals(TABLE_ACTIVITY_PARAM)) {
			result = new Class<?>[]{Integer.class, String.class, String.class};
		} else {
			// Any name outside the twenty-one tables ends here, with the offending name in the
			// message.
			throw new RuntimeException("Invalid table: " + tableName);
		}
		return result;
	}

	/**
	 * Lists every table once, each parent ahead of the tables that reference it, and each name
	 * here has a matching branch in table(); the trailing comma is allowed in a Java array
	 * initializer.
	 */
	public static final String[] tables() {
		return new String[]{
				TABLE_GENRE,
				TABLE_COUNTRY,
				TABLE_COMPANY,
				TABLE_LABEL_ITEM,
				TABLE_MOVIE_COLLECTION,
				TABLE_MOVIE,
				TABLE_PERSON,
				TABLE_MOVIE_PERSON,
				TABLE_MOVIE_GENRE,
				TABLE_MOVIE_COUNTRY,
				TABLE_MOVIE_COMPANY,
				TABLE_MOVIE_LABEL,
				TABLE_MOVIE_RECOMMENDATION,
				TABLE_SEARCH_HISTORY,
				TABLE_MOVIE_COLLECTION_HISTORY,
				TABLE_MOVIE_HISTORY,
				TABLE_PERSON_HISTORY,
				TABLE_FAVORITE_ITEM,
				TABLE_APP_CONFIG,
				TABLE_ACTIVITY,
				TABLE_ACTIVITY_PARAM,
		};
	}

	/**
	 * Tables without foreign keys come first, then movie_collection before movie and each lookup
	 * or movie table before the join and history tables that reference them. Because each
	 * statement is CREATE IF NOT EXISTS, running the list against an existing database leaves
	 * present tables and their rows untouched and adds no missing columns to them.
	 */
	public static final String[] creates() {
		return new String[]{
				CREATE_ACTIVITY,
				CREATE_ACTIVITY_PARAM,
				CREATE_APP_CONFIG,
				CREATE_GENRE,
				CREATE_COUNTRY,
				CREATE_COMPANY,
				CREATE_LABEL_ITEM,
				CREATE_MOVIE_COLLECTION,
				CREATE_MOVIE,
				CREATE_PERSON,
				CREATE_MOVIE_COLLECTION_HISTORY,
				CREATE_MOVIE_HISTORY,
				CREATE_PERSON__HISTORY,
				CREATE_SEARCH_HISTORY,
				CREATE_MOVIE_GENRE,
				CREATE_MOVIE_COUNTRY,
				CREATE_MOVIE_COMPANY,
				CREATE_MOVIE_PERSON,
				CREATE_MOVIE_RECOMMENDATION,
				CREATE_MOVIE_LABEL,
				CREATE_FAVORITE_ITEM
		};
	}

	/**
	 * Reverse dependency order: join, search and history tables first, then person, movie and
	 * movie_collection, then the lookup tables, and activity_param before activity. With foreign
	 * key enforcement on, removing a parent table while child rows still point at it would fail,
	 * so children are dropped first.
	 */
	public static final String[] drops() {
		return new String[]{
				DROP_FAVORITE_ITEM,
				DROP_MOVIE_LABEL,
				DROP_MOVIE_RECOMMENDATION,
				DROP_MOVIE_PERSON,
				DROP_MOVIE_COMPANY,
				DROP_MOVIE_COUNTRY,
				DROP_MOVIE_GENRE,
				DROP_SEARCH_HISTORY,
				DROP_PERSON_HISTORY,
				DROP_MOVIE_HISTORY,
				DROP_MOVIE_COLLECTION_HISTORY,
				DROP_PERSON,
				DROP_MOVIE,
				DROP_MOVIE_COLLECTION,
				DROP_LABEL_ITEM,
				DROP_COMPANY,
				DROP_COUNTRY,
				DROP_GENRE,
				DROP_APP_CONFIG,
				DROP_ACTIVITY_PARAM,
				DROP_ACTIVITY
		};
	}

	/**
	 * Same child-first order as drops(), so each referenced row is removed only after the rows
	 * pointing at it are gone; the schema itself is kept.
	 */
	public static final String[] deletes() {
		return new String[]{
				DELETE_FAVORITE_ITEM,
				DELETE_MOVIE_LABEL,
				DELETE_MOVIE_RECOMMENDATION,
				DELETE_MOVIE_PERSON,
				DELETE_MOVIE_COMPANY,
				DELETE_MOVIE_COUNTRY,
				DELETE_MOVIE_GENRE,
				DELETE_SEARCH_HISTORY,
				DELETE_PERSON_HISTORY,
				DELETE_MOVIE_HISTORY,
				DELETE_MOVIE_COLLECTION_HISTORY,
				DELETE_PERSON,
				DELETE_MOVIE,
				DELETE_MOVIE_COLLECTION,
				DELETE_LABEL_ITEM,
				DELETE_COMPANY,
				DELETE_COUNTRY,
				DELETE_GENRE,
				DELETE_APP_CONFIG,
				DELETE_ACTIVITY_PARAM,
				DELETE_ACTIVITY
		};
	}

	// Statements for a single-step schema upgrade; other version pairs yield none.
	public static final String[] changes(int oldVersion, int newVersion) {
		final String[] result;
		// Version 1 to 2 creates the label tables, label_item before movie_label, then adds
		// seen_time to movie and fills it.
		if (oldVersion == 1 && newVersion == 2) {
			result = new String[]{
					CREATE_LABEL_ITEM,
					CREATE_MOVIE_LABEL,
					"alter table " + TABLE_MOVIE + " add column " + MOVIE_SEEN_TIME + " TEXT",
					"update " + TABLE_MOVIE + " set " + MOVIE_SEEN_TIME + " = '" + DateUtils.nowToString() + "'"
			};
		} else if (oldVersion == 2 && newVersion == 3) {
			result = new String[]{
					CREATE_FAVORITE_ITEM
			};
		} else if (oldVersion == 3 && newVersion == 4) {
			result = new String[] {
					CREATE_ACTIVITY,
					CREATE_ACTIVITY_PARAM
			};
		} else {
			// Any other pair, such as changes(1, 3), changes(2, 2) or a downgrade, yields an empty
			// array, so moving from 1 to 4 takes calls for (1, 2), (2, 3) and (3, 4) in that
			// order.
			result = new String[0];
		}
		return result;
	}

}
