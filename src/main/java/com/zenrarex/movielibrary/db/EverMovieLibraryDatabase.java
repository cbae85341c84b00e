/*
 * Stores and queries a movie library in SQLite: movies, the genres, countries, companies, people,
 * collections and labels linked to them, favourites, watch state, browsing and search history, app
 * settings and a log of user activities. Most read methods open a connection from the helper, run
 * one raw SQL string, build data objects from the cursor rows through their Cursor constructors,
 * and close cursor and connection in a finally block. Every write goes through one of the two
 * execQuery variants, each running one statement in its own transaction on a fresh connection.
 * List queries are assembled from strings: a type name picks the tables, _sortQuery and _pageQuery
 * append ORDER BY and LIMIT/OFFSET, and count methods wrap the list query in SELECT COUNT(*).
 * Database errors are rethrown wrapped in RuntimeException.
 */
package com.zenrarex.movielibrary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrarex.movielibrary.data.Activity;
import com.zenrarex.movielibrary.data.ActivityParam;
import com.zenrarex.movielibrary.data.AppConfig;
import com.zenrarex.movielibrary.data.CountedItem;
import com.zenrarex.movielibrary.data.HistoryItem;
import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.data.LabelItem;
import com.zenrarex.movielibrary.data.Month;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.RangedItem;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.Statistics;
import com.zenrarex.movielibrary.data.UserActivity;
import com.zenrarex.movielibrary.data.items.Company;
import com.zenrarex.movielibrary.data.items.Country;
import com.zenrarex.movielibrary.data.items.Genre;
import com.zenrarex.movielibrary.data.items.Year;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every instance owns its own open helper, so separate instances on the same name share the
 * database file but not the connection object.
 */
public class EverMovieLibraryDatabase {

    /**
     * Passed to the open helper; raising it makes SQLiteOpenHelper run onUpgrade the next time an
     * existing database file is opened.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "AceMovieManagerDB";
    /**
     * An alternative file name for the two-argument constructor, which keeps its data apart from
     * the main database file.
     */
    public static final String TEST_DATABASE_NAME = "AceMovieManagerDBTest";
    public static final String DB_LOG_TAG = "DB";

    private SQLiteOpenHelper sqLite;
    
    /**
     * Static, so one lock object is shared by every instance in the process; getDatabaseLock hands
     * it out so callers can serialize their work, and the methods in this class do not synchronize
     * on it themselves.
     */
    private static Object dbLock = new Object();

    public static Object getDatabaseLock() {
		return dbLock;
	}
    
    public EverMovieLibraryDatabase(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * The helper defers opening the file until the first getReadableDatabase or
     * getWritableDatabase call, so building this object does not touch the disk.
     */
    public EverMovieLibraryDatabase(Context context, String dbName) {
        sqLite = new EverSQLite(context, dbName, DATABASE_VERSION);
    }

    /**
     * Each read method takes a database here and closes it again before returning, so no open
     * connection is kept between calls.
     */
    public SQLiteDatabase getReadableDatabase() {
        return sqLite.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return sqLite.getWritableDatabase();
    }

    public void close() {
        sqLite.close();
    }

    /**
     * Passes straight through to the helper, letting a caller run the schema upgrade on a database
     * it already holds.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        sqLite.onUpgrade(db, oldVersion, newVersion);
    }

    //region Base methods
    public <T> List<T> queryForCollection(String query, T type) {
        return null;
    }

    public <T> T queryForUniqueOrNull(String query, T type) {
        return null;
    }


    /**
     * Counts the rows any SELECT would return by nesting it as a subquery; for example "SELECT *
     * FROM movie WHERE seen = 0" becomes "SELECT COUNT(*) FROM (SELECT * FROM movie WHERE seen =
     * 0)". An ORDER BY inside the inner query does not change the count, but a LIMIT would cap it.
     */
    public int queryForCount(String query) {
        return queryForCount(query, null);
    }

    /**
     * The args are bound to the ? placeholders of the inner query in the order they appear in the
     * text, so callers pass exactly one value per placeholder.
     */
    private int queryForCount(String query, String[] args) {
        String countQuery = "SELECT COUNT(*) FROM (" + query + ")";
        return queryForSingleIntResult(countQuery, args);
    }

    /**
     * Returns the first column of the first row, or null when there are no rows; an aggregate such
     * as MAX over an empty table yields one row holding SQL NULL, which getString also returns as
     * null.
     */
    private String queryForSingleStringResult(String query) {

        String string = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            if (c.moveToFirst() && !c.isAfterLast()) {
                string = c.getString(0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return string;
    }

    public int queryForSingleIntResult(String query) {
        return queryForSingleIntResult(query, null);
    }

    /**
     * Returns the first column of the first row, or 0 when no row comes back; a SQL NULL, as MAX
     * gives on an empty table, is also read as 0 by the cursor's getInt.
     */
    private int queryForSingleIntResult(String query, String[] args) {

        int integer = 0;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, args);
            if (c.moveToFirst() && !c.isAfterLast()) {
                integer = c.getInt(0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return integer;
    }

    /**
     * Opens a writable connection, runs one statement and commits it; an exception skips
     * setTransactionSuccessful, so endTransaction rolls the statement back before the connection
     * closes. Two calls in a row commit separately.
     */
    public void execQuery(String query) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL(query);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Same as the single-argument form, but execSQL binds args to the statement's ? placeholders
     * in order.
     */
    private void execQuery(String query, Object[] args) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.execSQL(query, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    //endregion

    //region Get methods
    public Integer getMoviesCount() {
        String query = "SELECT * FROM movie";
        return queryForCount(query);
    }

    /**
     * Returns null when no row has this id; otherwise Movie reads its fields from the cursor's
     * first row.
     */
    public Movie getMovie(String movieId) {
        Movie movie = null;
        String query =
                "SELECT * FROM movie WHERE id = ?"
                ;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{movieId});
            if (c.moveToFirst()) {
                movie = new Movie(c);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return movie;
    }

    public Person getPerson(String personId) {
        Person person = null;
        String query =
                "SELECT * FROM person WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{personId});
            if (c.moveToFirst()) {
                person = new Person(c);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return person;
    }

    public MovieCollection getCollection(String collectionId) {
        MovieCollection collection = null;
        String query =
                "SELECT * FROM movie_collection WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{collectionId});
            if (c.moveToFirst()) {
                collection = new MovieCollection(c);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return collection;
    }

    /**
     * The type string picks both the table and the class built from the row; an unknown type
     * throws before any connection is opened, and a missing id gives null.
     */
    public Item getItem(String type, String id) {
        Item item = null;
        String query;
        if (type.equals("genre")) {
            query = "SELECT * FROM genre WHERE id = ?";
        } else if (type.equals("country")) {
            query = "SELECT * FROM country WHERE id = ?";
        } else if (type.equals("company")) {
            query = "SELECT * FROM company WHERE id = ?";
        } else if (type.equals("person")) {
            query = "SELECT * FROM person WHERE id = ?";
        } else if (type.equals("label")) {
            query = "SELECT * FROM label_item WHERE id = ?";
        } else
            throw new RuntimeException("Invalid item type: " + type);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            if (c.moveToFirst())
                if (type.equals("genre")) {
                    item = new Genre(c);
                } else if (type.equals("country")) {
                    item = new Country(c);
                } else if (type.equals("company")) {
                    item = new Company(c);
                } else if (type.equals("person")) {
                    item = new Person(c);
                } else if (type.equals("label")) {
                    item = new LabelItem(c);
                } else
                    throw new RuntimeException("Invalid item type: " + type);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * Counts the movies linked to one item whose title starts with titleQuery, compared
     * case-insensitively. The AND clause can be appended because every query from _itemMoviesQuery
     * already ends in a WHERE condition; quotes are doubled, so "Bob's" becomes the pattern
     * bob''s%.
     */
    public int getItemMoviesCount(String titleQuery, String itemType, String itemId) {
        String query = _itemMoviesQuery(itemType, itemId);
        query += " AND LOWER(m.title) LIKE '" + titleQuery.toLowerCase().replace("'", "''") + "%' ";
        return queryForCount(query, new String[]{itemId});
    }

    public int getItemMoviesCount(String itemType, String itemId) {
        String query = _itemMoviesQuery(itemType, itemId);
        return queryForCount(query, new String[]{itemId});
    }

    /**
     * Each branch holds exactly one ? placeholder, which the caller binds to the item id. For
     * "year" the stored year is cast to text, so the id string "1999" matches a movie whose year
     * is the number 1999. Any other type throws.
     */
    private String _itemMoviesQuery(String itemType, String itemId) {
        String query;
        if (itemType.equals("genre")) {
            query = "SELECT m.* FROM movie m INNER JOIN movie_genre ON m.id = movie_genre.movie_id"
                    + " WHERE movie_genre.genre_id = ? ";
        } else if (itemType.equals("country")) {
            query = "SELECT m.* FROM movie m INNER JOIN movie_country ON m.id = movie_country.movie_id"
                    + " WHERE movie_country.country_id = ? ";
        } else if (itemType.equals("company")) {
            query = "SELECT m.* FROM movie m INNER JOIN movie_company ON m.id = movie_company.movie_id"
                    + " WHERE movie_company.company_id = ? ";
        } else if (itemType.equals("year")) {
            query = "SELECT m.* FROM movie m WHERE CAST(m.year AS TEXT) = ? ";
        } else
            throw new RuntimeException("Cannot found items with type: " + itemType);
        return query;
    }

    /**
     * Builds the query in the required order of filter, ORDER BY, then LIMIT/OFFSET, since each
     * helper appends to the end. For example page 2 with pageSize 20 skips 40 rows; pageSize -1
     * returns every match.
     */
    public Collection<Movie> getItemMovies(String itemType, String itemId, String sortItem, int sortType, int page, int pageSize) {
        String query = _itemMoviesQuery(itemType, itemId);
        query = _sortQuery(query, sortItem, sortType);
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query, new String[]{itemId});
    }

    /**
     * The title filter must be added before _sortQuery, because it has to stay inside the WHERE
     * clause rather than follow ORDER BY.
     */
    public Collection<Movie> getItemMovies(String titleQuery, String itemType, String itemId, String sortItem, int sortType, int page, int pageSize) {
        String query = _itemMoviesQuery(itemType, itemId);
        query += " AND LOWER(m.title) LIKE '" + titleQuery.toLowerCase().replace("'", "''") + "%' ";
        query = _sortQuery(query, sortItem, sortType);
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query, new String[]{itemId});
    }

    /**
     * Counts items, not movies: each grouped row is one item, so the wrapped COUNT(*) is the
     * number of distinct items that pass the filter. Genre, country, year and label match names by
     * prefix; company, person and movie_collection match anywhere in the name. The joined types
     * count only items linked to at least one movie, while movie_collection reads its table
     * without a join.
     */
    public int getItemCount(String type, String filterParam) {
        // escape quotes for the LIKE filter
        filterParam = filterParam.replace("'", "''");
        String query;
        if (type.equals("genre")) {
            query =
                    "SELECT * FROM genre INNER JOIN movie_genre ON genre.id=movie_genre.genre_id ";
            // An empty filter adds no WHERE clause, so every grouped item is counted.
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(genre.name) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY genre.id, genre.name ";
        } else if (type.equals("country")) {
            query =
                    "SELECT country.*, COUNT(*) FROM country INNER JOIN movie_country ON country.id=movie_country.country_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(country.name) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY country.id, country.name ";
        } else if (type.equals("company")) {
            query =
                    "SELECT company.*, COUNT(*) FROM company INNER JOIN movie_company ON company.id=movie_company.company_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(company.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY company.id, company.name ";
        } else if (type.equals("person")) {
            query =
                    "SELECT person.*, COUNT(*) FROM person INNER JOIN movie_person ON person.id=movie_person.person_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(person.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY person.id, person.name ";
        } else if (type.equals("year")) {
            query =
                    "SELECT year k, COUNT(*) v FROM movie ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(cast(year as text)) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY year ";
        } else if (type.equals("movie_collection")) {
            query =
                    "SELECT movie_collection.*, COUNT(*) v FROM movie_collection ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(movie_collection.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY movie_collection.id, movie_collection.name ";
        } else if (type.equals("label")) {
            query =
                    "SELECT label_item.*, COUNT(*) FROM label_item INNER JOIN movie_label ON label_item.id=movie_label.label_item_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(label_item.text) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY label_item.id, label_item.text ";
        } else
            throw new RuntimeException("Cannot found item with type: " + type);
        return queryForCount(query);
    }

    /**
     * Returns one page of items of the given type with the number of movies linked to each.
     * SortItem.KEY orders by the lower-cased name or label text, any other value by that count;
     * sortType 1 gives ascending and anything else descending. Because of the inner joins, only
     * items with at least one movie appear. Years have no branch here and throw.
     */
    public List<CountedItem> getCountedItems(String type, String filterParam, int sortItem, int sortType, int page, int pageSize) {
        // escape quotes for the LIKE filter
        filterParam = filterParam.replace("'", "''");
        String query;
        if (type.equals("genre")) {
            query =
                    "SELECT genre.*, COUNT(*) FROM genre INNER JOIN movie_genre ON genre.id=movie_genre.genre_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(genre.name) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY genre.id, genre.name ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(genre.name) ";
            else
                query += " COUNT(*) ";
        } else if (type.equals("country")) {
            query =
                    "SELECT country.*, COUNT(*) FROM country INNER JOIN movie_country ON country.id=movie_country.country_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(country.name) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY country.id, country.name ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(country.name) ";
            else
                query += " COUNT(*) ";
        } else if (type.equals("company")) {
            query =
                    "SELECT company.*, COUNT(*) FROM company INNER JOIN movie_company ON company.id=movie_company.company_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(company.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY company.id, company.name ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(company.name) ";
            else
                query += " COUNT(*) ";
        } else if (type.equals("person")) {
            query =
                    "SELECT person.*, COUNT(*) FROM person INNER JOIN movie_person ON person.id=movie_person.person_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(person.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY person.id, person.name ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(person.name) ";
            else
                query += " COUNT(*) ";
        } else if (type.equals("movie_collection")) {
            query =
                    "SELECT movie_collection.*, COUNT(*) FROM movie_collection INNER JOIN movie ON movie_collection.id=movie.collection_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(movie_collection.name) LIKE '%" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY movie_collection.id, movie_collection.name ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(movie_collection.name) ";
            else
                query += " COUNT(*) ";
        } else if (type.equals("label")) {
            query =
                    "SELECT label_item.*, COUNT(*) FROM label_item INNER JOIN movie_label ON label_item.id=movie_label.label_item_id ";
            if (!filterParam.equals("")) {
                query += " WHERE LOWER(label_item.text) LIKE '" + filterParam.toLowerCase() + "%' ";
            }
            query += " GROUP BY label_item.id, label_item.text ORDER BY ";
            if (sortItem == SortItem.KEY)
                query += " LOWER(label_item.text) ";
            else
                query += " COUNT(*) ";
        } else
            throw new RuntimeException("Cannot found items with type: " + type);
        // year has own method for count

        if ((sortType == 1))
            query += " ASC ";
        else
            query += " DESC ";

        query = _pageQuery(query, page, pageSize);

        SQLiteDatabase db = null;
        Cursor c = null;
        List<CountedItem> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            // getCount runs the query to its end, so the list is sized to the exact number of
            // rows.
            retVal = new ArrayList<CountedItem>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Item entity;
                    if (type.equals("genre")) {
                        entity = new Genre(c);
                    } else if (type.equals("country")) {
                        entity = new Country(c);
                    } else if (type.equals("company")) {
                        entity = new Company(c);
                    } else if (type.equals("person")) {
                        entity = new Person(c);
                    } else if (type.equals("movie_collection")) {
                        entity = new MovieCollection(c);
                    } else if (type.equals("label")) {
                        entity = new LabelItem(c);
                    } else
                        throw new RuntimeException(
                                "Cannot found items with type: " + type);
                    // COUNT(*) is the last selected column, after all the item's own columns, so
                    // its index is the column count minus one whatever table the item comes from.
                    retVal.add(new CountedItem(entity, c.getInt(c.getColumnCount()
                            - 1)));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Returns the items of one type linked to a movie, or an empty list when there are none. For
     * movie_collection the collection is reached through the movie's own collection_id column
     * instead of a link table.
     */
    public List<Item> getItems(String type, String movieId) {
        String query;
        if (type.equals("genre")) {
            query =
                    "SELECT genre.* FROM genre "
                            + "INNER JOIN movie_genre ON genre.id = movie_genre.genre_id "
                            + "WHERE movie_genre.movie_id = ?;";
        } else if (type.equals("country")) {
            query =
                    "SELECT country.* FROM country "
                            + "INNER JOIN movie_country ON country.id = movie_country.country_id "
                            + "WHERE movie_country.movie_id = ?;";
        } else if (type.equals("company")) {
            query =
                    "SELECT company.* FROM company "
                            + "INNER JOIN movie_company ON company.id = movie_company.company_id "
                            + "WHERE movie_company.movie_id = ?;";
        } else if (type.equals("person")) {
            query =
                    "SELECT person.* FROM person "
                            + "INNER JOIN movie_person ON person.id = movie_person.person_id "
                            + "WHERE movie_person.movie_id = ?;";
        } else if (type.equals("movie_collection")) {
            query =
                    "SELECT movie_collection.* FROM movie_collection "
                            + "INNER JOIN movie ON movie_collection.id = movie.collection_id "
                            + "WHERE movie.id = ?;";
        } else
            throw new RuntimeException("Cannot found items with type: " + type);
        SQLiteDatabase db = null;
        Cursor c = null;
        List<Item> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{movieId});
            retVal = new ArrayList<Item>(c.getCount());
            Item item;
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    if (type.equals("genre")) {
                        item = new Genre(c);
                    } else if (type.equals("country")) {
                        item = new Country(c);
                    } else if (type.equals("company")) {
                        item = new Company(c);
                    } else if (type.equals("person")) {
                        item = new Person(c);
                    } else if (type.equals("movie_collection")) {
                        item = new MovieCollection(c);
                    } else
                        throw new RuntimeException(
                                "Cannot found items with type: " + type);
                    retVal.add(item);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * The cast comes back in the order stored in person_number, ascending.
     */
    public Collection<Person> getMovieCasts(String movieId) {
        String query =
                "SELECT p.* FROM person p "
                        + " INNER JOIN movie_person mp ON p.id = mp.person_id "
                        + " WHERE mp.movie_id = ?"
                        + " ORDER BY mp.person_number ASC";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<Person> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query.toString(), new String[]{movieId});
            retVal = new ArrayList<Person>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Person p = new Person(c);
                    retVal.add(p);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;

    }

    /**
     * movieId is bound twice and in text order: the first ? adds the id as a trailing column of
     * every row, and the second selects the recommended ids inside the subquery. The results run
     * from the oldest year to the newest.
     */
    public Collection<Movie> getSimilarMovies(String movieId) {
        String innerQuery = "SELECT movie2_id FROM movie_recommendation WHERE movie1_id = ?";
        String query = "SELECT movie.*, ? FROM movie WHERE movie.id IN (" + innerQuery + ")"
                + " ORDER BY movie.year ASC";
        return _returnMovies(query, new String[]{movieId, movieId});
    }

    /**
     * Defaults to sorting by year, newest first, since -1 selects DESC in _sortQuery.
     */
    public Collection<Movie> getPersonCredits(String personId) {
        return getPersonCredits(personId, "year", -1);
    }

    public Collection<Movie> getPersonCredits(String personId, String sortItem, int sortType) {
        String query =
                "SELECT m.* FROM movie m "
                        + " INNER JOIN movie_person mp ON m.id = mp.movie_id "
                        + " WHERE mp.person_id = ? ";

        query = _sortQuery(query, sortItem, sortType);

        return _returnMovies(query, new String[]{personId});
    }

    /**
     * Returns the person with three values read from the end of the row: the number of linked
     * movies, the earliest year and the latest year. A person in films from 1990, 2001 and 2010
     * gives 3, 1990 and 2010. Because of the inner joins, a person with no movies yields no row
     * and the result is null.
     */
    public RangedItem getPersonRanged(String personId) {
        RangedItem item = null;
        String query = "SELECT person.*, COUNT(*), MIN(movie.year), MAX(movie.year) ";
        query += " FROM person INNER JOIN movie_person ON person.id=movie_person.person_id ";
        query += " INNER JOIN movie ON movie.id=movie_person.movie_id ";
        query += " WHERE person.id = ? ";
        query += " GROUP BY (person.id)";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{personId});
            if (c.moveToFirst() && !c.isAfterLast()) {
                Item entity = new Person(c);
                item = new RangedItem(entity, c.getInt(c
                        .getColumnCount() - 3), c.getInt(c.getColumnCount() - 2),
                        c.getInt(c.getColumnCount() - 1));

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * Same layout as getPersonRanged: the collection's columns followed by movie count, minimum
     * year and maximum year; a collection with no movies returns null.
     */
    public RangedItem getCollectionRanged(String collectionId) {
        RangedItem item = null;
        String query =
                "SELECT movie_collection.*, COUNT(*), MIN(movie.year), MAX(movie.year) "
                        + " FROM movie_collection INNER JOIN movie ON movie_collection.id=movie.collection_id "
                        + " WHERE movie_collection.id = ? "
                        + " GROUP BY (movie_collection.id)";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{collectionId});
            if (c.moveToFirst() && !c.isAfterLast()) {
                Item entity = new MovieCollection(c);
                item = new RangedItem(entity, c.getInt(c
                        .getColumnCount() - 3), c.getInt(c.getColumnCount() - 2),
                        c.getInt(c.getColumnCount() - 1));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * Orders the records by key (k) or by amount (v) and in the requested direction; any other
     * sort value throws before the database is touched.
     */
    public List<Statistics.Record> getStatisticsRecords(String param, int sortItem, int sortType) {
        String query = _statisticsQuery(param);
        query += " ORDER BY ";
        if (sortItem == Statistics.StatisticsSettings.SortItem.PARAM)
            query += " k ";
        else if (sortItem == Statistics.StatisticsSettings.SortItem.AMOUNT)
            query += " v ";
        else
            throw new RuntimeException("Invalid sortItem: " + sortItem);
        if (sortType == Statistics.StatisticsSettings.SortDirection.ASC)
            query += " ASC ";
        else if (sortType == Statistics.StatisticsSettings.SortDirection.DESC)
            query += " DESC ";
        else
            throw new RuntimeException("Invalid sortType: " + sortType);
        return _returnRecords(query);
    }

    /**
     * No ORDER BY is added, so records come back in whatever order SQLite produces for the
     * grouping.
     */
    public List<Statistics.Record> getStatisticsRecords(String param) {
        String query = _statisticsQuery(param);
        return _returnRecords(query);
    }

    /**
     * Each query yields the columns i (id), k (display key) and v (movie count), which
     * _returnRecords reads by position. Ratings are cast to integer before grouping, so 7.8 and
     * 7.1 both count toward 7.
     */
    private String _statisticsQuery(String param) {
        String query;
        if (param.equals("genre")) {
            query =
                    "SELECT genre.id i, genre.name k, COUNT(*) v FROM movie_genre "
                            + "INNER JOIN genre ON movie_genre.genre_id = genre.id GROUP BY genre.id";
        } else if (param.equals("country")) {
            query =
                    "SELECT country.id i, country.name k, COUNT(*) v FROM movie_country "
                            + "INNER JOIN country ON movie_country.country_id = country.id GROUP BY country.id";
        } else if (param.equals("year")) {
            query =
                    "SELECT year i, year k, COUNT(*) v FROM movie GROUP BY k";
        } else if (param.equals("rating")) {
            query =
                    "SELECT CAST (rating AS INTEGER) i, CAST (rating AS INTEGER) k, COUNT(*) v FROM movie GROUP BY k";
        } else
            throw new RuntimeException(
                    "Invalid param specified in getStatisticsData: " + param);
        return query;
    }

    /**
     * Reads column 0 as the id, 1 as the key and 2 as the count, as strings and an int, so any
     * query passed in must keep that column order.
     */
    private List<Statistics.Record> _returnRecords(String query) {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<Statistics.Record> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            retVal = new ArrayList<Statistics.Record>(c.getCount());
            Statistics.Record rc;
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    rc = new Statistics.Record(c.getString(0), c.getString(1), c
                            .getInt(2));
                    retVal.add(rc);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Counts the movie_person link rows for the person, which is one per movie only if a person is
     * linked to each movie once.
     */
    public int getMoviePersonCount(String pId) {
        String query = "SELECT * FROM movie_person WHERE movie_person.person_id = ?";
        return queryForCount(query, new String[]{pId});
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst needs no check before reading it.
     * The table name is used as an identifier and cannot be bound as an argument.
     */
    public long getTableSize(String table) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.query(table, new String[]{"COUNT(*)"}, null,
                null, null, null, null);
        cur.moveToFirst();
        long count = cur.getLong(0);
        cur.close();
        db.close();
        return count;
    }

    //endregion

    //region Has methods
    public boolean hasMovie(String id) {
        // True when at least one row matches; the finally block still closes cursor and connection
        // after the return value is computed.
        String query = "SELECT * FROM movie WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            return c.moveToFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public boolean hasPerson(String id) {
        String query = "SELECT * FROM person WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            return c.moveToFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public boolean hasCollection(String collectionId) {
        String query = "SELECT * FROM movie_collection WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{collectionId});
            return c.moveToFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Supports only genre, country and company; any other type throws.
     */
    public boolean hasItem(String type, String id) {
        String query;
        if (type.equals("genre")) {
            query = "SELECT * FROM genre WHERE id = ?";
        } else if (type.equals("country")) {
            query = "SELECT * FROM country WHERE id = ?";
        } else if (type.equals("company")) {
            query = "SELECT * FROM company WHERE id = ?";
        } else
            throw new RuntimeException("Invalid item type: " + type);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            return c.moveToFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
    //endregion

    //region Search methods
    public int getMoviesCount(String title) {
        // Prefix, case-insensitive count: both the column and the search text are lower-cased and
        // quotes are doubled. title must not be null.
        String s = " LOWER(title) LIKE '" + title.toLowerCase().replace("'",
                "''") + "%' ";
        String query = "SELECT * FROM movie " + " WHERE " + s;
        return queryForCount(query);
    }

    /**
     * A null title adds no filter, and page -1 with pageSize -1 turns paging off, so this lists
     * every movie by title, A to Z.
     */
    public Collection<Movie> searchMovies() {
        return searchMovies(null, "title", 1, -1, -1);
    }

    public Collection<Movie> searchMovies(String title) {
        return searchMovies(title, "title", 1, -1, -1);
    }

    /**
     * sortParam is placed in the SQL as a column name. Here only -1 gives DESC and every other
     * value ASC, the reverse of _sortQuery, where only 1 gives ASC; sortType 0 therefore sorts
     * ascending here but descending there.
     */
    public Collection<Movie> searchMovies(String title, String sortParam, int sortType, int page, int pageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM movie ");

        if ((title != null) && (title.length() > 0)) {
            sb.append(" WHERE ");
            sb.append(" LOWER(title) LIKE '" + title.toLowerCase().replace("'", "''") + "%' ");
        }

        sb.append(" ORDER BY ").append(sortParam).append(" ");

        if (sortType == -1)
            sb.append(" DESC ");
        else
            // ascending
            sb.append(" ASC ");

        if (pageSize != -1)
            sb.append(" LIMIT ").append(pageSize).append(" OFFSET ").append(
                    page * pageSize).append(" ");

        return _returnMovies(sb.toString());
    }

    /**
     * Counts movies whose seen flag is 0; the ORDER BY has no effect on the count.
     */
    public int getWatchlistCount() {
        String query = "SELECT * FROM movie WHERE seen = 0 ORDER BY title ASC ";
        return queryForCount(query);
    }

    /**
     * Unseen movies with the most recently added first.
     */
    public Collection<Movie> getWatchlist(int page, int pageSize) {
        String query = "SELECT * FROM movie WHERE seen = 0 ORDER BY added DESC ";
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    /**
     * watch 0 selects unseen movies and -1 selects movies with any seen value above zero; any
     * other value throws.
     */
    private String _watchListQuery(int watch) {
        String query;
        if (watch == 0) {
            query = "SELECT * FROM movie WHERE seen = 0 ";
        } else if (watch == -1) {
            query = "SELECT * FROM movie WHERE seen > 0 ";
        } else
            throw new RuntimeException("Invalid watch type");
        return query;
    }

    public int getWatchListCount(int watch) {
        String query = _watchListQuery(watch);
        return queryForCount(query);
    }

    /**
     * Sorting on "rating" uses its integer part, so 7.2 and 7.9 tie and are then ordered by title.
     * Unless the main key is already title, title is added as a second key in the same direction;
     * sortItem "year" with sortType 1 gives ORDER BY year ASC , title ASC.
     */
    public Collection<Movie> getWatchList(int watch, String sortItem, int sortType, int page, int pageSize) {
        String query = _watchListQuery(watch);
        if (sortItem.equals("rating")) {
            query = _sortQuery(query, " CAST (rating AS INTEGER) ", sortType);
        } else {
            query = _sortQuery(query, sortItem, sortType);
        }
        if (!sortItem.equals("title")) {
            query = query + " , title ";
            if (sortType == 1) {
                query = query + " ASC ";
            } else {
                query = query + " DESC ";
            }
        }
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    /**
     * watched 0 marks the movie unseen and clears seen_time; any other value is stored as the seen
     * value with the current time from DateUtils. The int is written into the SQL text and only
     * the id is bound.
     */
    public void setWatched(String movieId, int watched) {
        String query;
        if (watched == 0) {
            query = "UPDATE movie SET seen = " + watched + ", seen_time = NULL "
                    + "WHERE id = ?";
        } else {
            query = "UPDATE movie SET seen = " + watched + ", seen_time = '" + DateUtils.nowToString() + "'"
                    + " WHERE id = ?";
        }
        execQuery(query, new Object[]{movieId});

    }

    /**
     * Only unseen movies change, so movies already seen keep their earlier seen_time.
     */
    public void setWatchedAll() {
        String query = "UPDATE movie SET seen = 1, seen_time = '" + DateUtils.nowToString() + "' WHERE seen = 0";
        execQuery(query);
    }

    /**
     * Largest seen value in the table; an empty table reads as 0.
     */
    public int getMaxWatched() {
        String query = "SELECT MAX(seen) FROM movie";
        return queryForSingleIntResult(query);
    }

    /**
     * Years are matched as text by prefix, so the filter "19" keeps 1999 but not 2019, and an
     * empty filter keeps every year. sortItem KEY orders by year, any other value by count;
     * sortType 1 ascending, otherwise descending.
     */
    public List<CountedItem> getCountedYears(String filterParam, int sortItem, int sortType) {
        // escape quotes for the LIKE filter
        filterParam = filterParam.replace("'", "''");
        String query = "SELECT year k, COUNT(*) v FROM movie "
                + " WHERE CAST(year AS TEXT) LIKE '" + filterParam.toLowerCase()
                + "%' GROUP BY year ORDER BY ";
        if (sortItem == SortItem.KEY)
            query += " year ";
        else
            query += " COUNT(*) ";
        if (sortType == 1)
            query += " ASC ";
        else
            query += " DESC ";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<CountedItem> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query.toString(), null);
            retVal = new ArrayList<CountedItem>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // A year of 0 is shown with a fixed label in place of the number; for any
                    // other year the number is both key and label, so a row of 1999 with 3 movies
                    // becomes Year("1999", "1999") counted 3.
                    if (c.getInt(0) == 0)
                        retVal.add(new CountedItem(
                                new Year("" + c.getInt(0), "Year not found"),
                                c.getInt(1)));
                    else
                        retVal.add(new CountedItem(new Year("" + c.getInt(0),
                                "" + c.getInt(0)), c.getInt(1)));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    //endregion

    //region Application methods
    public boolean isAppConfig(String name) {
        String query = "SELECT name FROM app_config WHERE name = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{name});
            return (c.moveToFirst() && !c.isAfterLast());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Changes nothing and raises no error when no row has the name; addAppConfig creates new
     * settings.
     */
    public void updateAppConfig(String name, String value) {
        String query = "UPDATE app_config SET value = ? WHERE name = ?";
        execQuery(query, new Object[]{value, name});
    }

    public void addAppConfig(String name, String value) {
        // Inserts by position, so app_config's columns must be name then value, the same order
        // getAppConfigs and getAppConfig read.
        String query = "INSERT INTO app_config VALUES (?, ?)";
        execQuery(query, new Object[]{name, value});
    }

    public void removeAppConfig(String name) {
        String query = "DELETE FROM app_config WHERE name = ?";
        execQuery(query, new Object[]{name});
    }

    /**
     * Reads column 0 as the name and 1 as the value of each setting.
     */
    public Collection<AppConfig> getAppConfigs() {
        String query = "SELECT * FROM app_config ac";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<AppConfig> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query.toString(), null);
            retVal = new ArrayList<AppConfig>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    AppConfig ac = new AppConfig(c.getString(0), c
                            .getString(1));
                    retVal.add(ac);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Returns null when no setting has this name; the value is read from column 1.
     */
    public String getAppConfig(String name) {
        String s = null;
        String query = "SELECT * FROM app_config WHERE name = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{name});
            if (c.moveToFirst() && !c.isAfterLast())
                s = c.getString(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return s;
    }

    /**
     * Defaults to sorting the collection's movies by year, newest first.
     */
    public Collection<Movie> getCollectionParts(String collectionId) {
        return getCollectionParts(collectionId, "year", -1);
    }

    public Collection<Movie> getCollectionParts(String collectionId, String sortItem, int sortType) {
        String query = "SELECT * FROM movie WHERE movie.collection_id = ? ";
        query = _sortQuery(query, sortItem, sortType);
        return _returnMovies(query, new String[]{collectionId});
    }

    //endregion

    //region Favorite methods
    public boolean isFavoriteMovie(String id) {
        // True only when exactly one favourite row exists for the id; a movie with duplicate rows
        // reads as not favourite, which _migrateFavoriteMovies repairs.
        String query = "SELECT id FROM favorite_item WHERE id = ? AND item_type = 'movie'";
        return (queryForCount(query, new String[]{id}) == 1);
    }

    /**
     * Sets the movie's favorite flag and then adds a favourite row stamped with the current time.
     * The update, the check and the insert run as separate transactions.
     */
    public void addMovieToFavorites(String id) {
        String query = "UPDATE movie SET favorite = 1 WHERE id = ?";
        execQuery(query, new Object[]{id});
        // The insert is skipped only when exactly one row already exists, so a movie with
        // duplicate rows gets another one.
        if (!isFavoriteMovie(id)) {
            query = "INSERT INTO favorite_item VALUES (?,'movie','" + DateUtils.nowToString() + "')";
            execQuery(query, new Object[]{id});
        }
    }

    /**
     * Clears the flag, then deletes the favourite rows only when isFavoriteMovie sees exactly one.
     */
    public void removeMovieFromFavorites(String id) {
        String query = "UPDATE movie SET favorite = 0 WHERE id = ?";
        execQuery(query, new Object[]{id});
        if (isFavoriteMovie(id)) {
            query = "DELETE FROM favorite_item WHERE id = ? AND item_type = 'movie'";
            execQuery(query, new Object[]{id});
        }
    }

    /**
     * Favourite movies whose title starts with title, case-insensitively; an empty title matches
     * all. Ordered by item_date descending, the most recently favourited first.
     */
    public Collection<Movie> getFavoriteMovies(String title, int page, int pageSize) {
        String query = "SELECT m.* FROM movie m INNER JOIN favorite_item fi ON m.id = fi.id"
                + " WHERE fi.item_type = 'movie' AND LOWER(title) LIKE '" + title.toLowerCase().replace("'", "''") + "%' ";
        query = _sortQuery(query, "item_date", -1);
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    public int getFavoriteMoviesCount(String title) {
        String query = "SELECT * FROM movie m INNER JOIN favorite_item fi ON m.id = fi.id"
                + " WHERE fi.item_type = 'movie' AND LOWER(title) LIKE '" + title.toLowerCase().replace("'", "''") + "%'";
        return queryForCount(query);
    }

    /**
     * Every movie, the most recently added first, paged.
     */
    public Collection<Movie> getLastAddedMovies(int page, int pageSize) {
        String query = "SELECT m.* FROM movie m ";
        query += " ORDER BY added DESC ";
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    /**
     * Only movies with a seen_time and a positive seen value, ordered by seen_time descending.
     */
    public Collection<Movie> getLastWatchedMovies(int page, int pageSize) {
        String query = "SELECT m.* FROM movie m WHERE seen_time IS NOT NULL AND SEEN > 0";
        query += " ORDER BY seen_time DESC ";
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    public Integer getWatchedMoviesCount() {
        String query = "SELECT m.* FROM movie m WHERE SEEN > 0";
        return queryForCount(query);
    }

    /**
     * Maps a history type to its table; because this name is written straight into SQL, only these
     * four fixed names can reach a query and anything else throws.
     */
    private String convertToHistoryTable(String historyType) {
        String s;
        if (historyType.equals("movie")) {
            s = "movie_history";
        } else if (historyType.equals("movie_collection")) {
            s = "movie_collection_history";
        } else if (historyType.equals("person")) {
            s = "person_history";
        } else if (historyType.equals("search")) {
            s = "search_history";
        } else
            throw new RuntimeException("Invalid historyType: " + historyType);
        return s;
    }

    /**
     * Counts all rows of the history table; the ORDER BY does not change the count.
     */
    public int getHistoryCount(String historyType) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "SELECT * FROM " + historyTable + " ORDER BY search_date DESC";
        return queryForCount(query);
    }

    /**
     * One page of history, newest search_date first.
     */
    public Collection<HistoryItem> getHistory(String historyType, int page, int pageSize) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "SELECT * FROM " + historyTable + " ORDER BY search_date DESC";
        query = _pageQuery(query, page, pageSize);
        SQLiteDatabase db = null;
        Cursor c = null;
        List<HistoryItem> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            retVal = new ArrayList<HistoryItem>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    retVal.add(new HistoryItem(c));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Returns null when the id has no history row.
     */
    public HistoryItem getHistory(String historyType, String id) {
        HistoryItem hi = null;
        String historyTable = convertToHistoryTable(historyType);
        String query = "SELECT * FROM " + historyTable + " WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            if (c.moveToFirst() && !c.isAfterLast())
                hi = new HistoryItem(c);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return hi;
    }

    /**
     * Inserts by position as id then date, with the date formatted by DateUtils.dateTimeToString
     * and written into the SQL text.
     */
    public void addHistory(String historyType, String id, Date searchDate) {
        String historyTable = convertToHistoryTable(historyType);
        String query =
                "INSERT INTO " + historyTable + " VALUES (?, '" + DateUtils.dateTimeToString(searchDate) + "')";
        execQuery(query, new Object[]{id});
    }

    public void removeHistory(String historyType, String id) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "DELETE FROM " + historyTable + " WHERE id = ?";
        execQuery(query, new Object[]{id});
    }

    /**
     * Updates the date of every history row with this id.
     */
    public void updateHistory(String historyType, String id, Date searchDate) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "UPDATE " + historyTable + " SET search_date = '" + DateUtils.dateTimeToString(searchDate) + "'"
                + " WHERE id = ?";
        execQuery(query, new Object[]{id});
    }

    /**
     * Deletes every row of the chosen history table.
     */
    public void clearHistory(String historyType) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "DELETE FROM " + historyTable;
        execQuery(query);
    }

    public boolean hasHistory(String historyType, String id) {
        String historyTable = convertToHistoryTable(historyType);
        String query = "SELECT id FROM " + historyTable + " WHERE id = ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{id});
            return (c.moveToFirst() && !c.isAfterLast());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
    //endregion

    //region Search history methods
    public int getSearchHistoryCount() {
        String query = "SELECT * FROM search_history";
        return queryForCount(query);
    }

    /**
     * With a non-empty name, keeps rows with that parameter name whose value starts with value,
     * case-insensitively, leaving out empty values; value must then be non-null. Without a name,
     * every row is returned. Results are newest first, and pageSize -1 turns paging off.
     */
    public Collection<SearchHistory> getSearchHistory(String name, String value, int page, int pageSize) {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM search_history ");

        String[] args = null;
        // args is set only with this WHERE clause, because rawQuery needs exactly one argument per
        // ? and the unfiltered query has none.
        if ((name != null) && (!name.equals(""))) {
            sb
                    .append(" WHERE search_param_name = ? "
                            + "AND LOWER(search_param_value) LIKE '"
                            + value.toLowerCase().replace("'", "''")
                            + "%' "
                            + "AND search_param_value <> '' ");
            args = new String[]{name};
        }

        sb.append(" ORDER BY search_date DESC ");

        if (pageSize != -1) {
            sb.append(" LIMIT " + pageSize + " OFFSET " + page * pageSize);
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        List<SearchHistory> data;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(sb.toString(), args);
            data = new ArrayList<SearchHistory>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    SearchHistory sh = new SearchHistory(c);
                    data.add(sh);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

    /**
     * Exact match on name and value; if several rows match, the newest is returned, and null when
     * none do.
     */
    public SearchHistory getSearchHistory(String itemName, String itemValue) {
        SearchHistory history = null;
        String query = "SELECT * FROM search_history WHERE search_param_name = ?"
                + " AND search_param_value = ? ";
        query += " ORDER BY search_date DESC ";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, new String[]{itemName, itemValue});
            if (c.moveToFirst())
                history = new SearchHistory(c);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return history;
    }

    /**
     * Inserts by position as name, value, date, search count and found count; the name and value
     * are bound, while the formatted date and the two counts are written into the SQL text.
     */
    public void addSearchHistory(SearchHistory searchHistory) {
        String query = "INSERT INTO search_history";
        query += " VALUES (";
        query += "?,";
        query += "?,";
        query += "'"
                + DateUtils.dateTimeToString(searchHistory.getSearchDate()) + "',";
        query += searchHistory.getCountSearch() + ",";
        query += searchHistory.getCountFound();
        query += ") ";
        execQuery(query, new Object[]{searchHistory.getSearchParamName(),
                searchHistory.getSearchParamValue()});
    }

    /**
     * Deletes every row with this parameter name and value pair.
     */
    public void removeSearchHistory(SearchHistory searchHistory) {
        String query = "DELETE FROM search_history";
        query += " WHERE search_param_name = ? AND search_param_value = ? ";
        execQuery(query, new Object[]{searchHistory.getSearchParamName(),
                searchHistory.getSearchParamValue()});
    }

    /**
     * Sets date and both counters on every row with this name and value pair.
     */
    public void updateSearchHistory(SearchHistory searchHistory) {
        String query = "UPDATE search_history";
        query += " SET search_date = '"
                + DateUtils.dateTimeToString(searchHistory.getSearchDate()) + "'";
        query += ", count_search = " + searchHistory.getCountSearch();
        query += ", count_found = " + searchHistory.getCountFound();
        query += " WHERE search_param_name = ? AND search_param_value = ? ";
        execQuery(query, new Object[]{searchHistory.getSearchParamName(),
                searchHistory.getSearchParamValue()});
    }

    public void clearSearchHistory() {
        String query = "DELETE FROM search_history";
        execQuery(query);
    }

    /**
     * One Date per movie from its added column, parsed by DateUtils.stringToDate; duplicates are
     * kept and no order is set.
     */
    public List<Date> getLastAddedMoviesStatisticsAsList() {
        String addedQuery = "SELECT added addedday FROM movie ";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<Date> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(addedQuery, null);
            retVal = new ArrayList<Date>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String added = c.getString(0);
                    retVal.add(DateUtils.stringToDate(added));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Groups movies by the first ten characters of added: in SQLite, SUBSTR with start 0 and
     * length 11 yields ten characters. The LinkedHashMap keeps the cursor's row order, and two
     * keys that parse to equal Dates merge, the later count replacing the earlier.
     */
    public Map<Date, Integer> getLastAddedMoviesStatisticsAsMap() {
        String countQuery = "SELECT SUBSTR(added, 0, 11) addedday, COUNT(*) countv FROM movie GROUP BY addedday";
        SQLiteDatabase db = null;
        Cursor c = null;
        Map<Date, Integer> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(countQuery, null);
            retVal = new LinkedHashMap<Date, Integer>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String added = c.getString(0);
                    int count = c.getInt(1);
                    retVal.put(DateUtils.stringToDate(added), count);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }
    //endregion

    //region Label methods
    public List<LabelItem> getMovieLabels(String movieId) {
        String query = "SELECT li.id, li.text "
                + " FROM label_item li INNER JOIN movie_label ml ON li.id = ml.label_item_id "
                + " WHERE ml.movie_id= ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<LabelItem> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query.toString(), new String[]{movieId});
            retVal = new ArrayList<LabelItem>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    LabelItem m = new LabelItem(c);
                    retVal.add(m);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * label_count is each label's use across all movies, not within this one; a label on five
     * movies reports 5 here for any of them.
     */
    public List<CountedItem> getMovieLabelsCounted(String movieId) {
        String query = "SELECT li.id, li.text, "
                + " ( "
                + " SELECT COUNT(*) FROM movie_label mli WHERE mli.label_item_id = li.id "
                + " ) label_count "
                + " FROM label_item li INNER JOIN movie_label ml ON li.id = ml.label_item_id "
                + " WHERE ml.movie_id= ?";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<CountedItem> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query.toString(), new String[]{movieId});
            retVal = new ArrayList<CountedItem>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    CountedItem m = new CountedItem(new LabelItem(c.getString(0),
                            c.getString(1)), c.getInt(2));
                    retVal.add(m);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * Matches the label text exactly after trimming and doubling quotes, with no case folding, so
     * " Drama " matches the stored text Drama but not drama.
     */
    private String _searchLabeledMoviesQuery(String label) {
        String query = "SELECT m.* FROM movie m "
                + "INNER JOIN movie_label ml ON m.id = ml.movie_id "
                + " INNER JOIN label_item li ON ml.label_item_id = li.id "
                + " WHERE li.text = '" + label.replace("'", "''").trim() + "'";
        return query;
    }

    /**
     * labelId is an int written into the SQL text, so no argument array is needed.
     */
    private String _getLabeledMoviesQuery(int labelId) {
        String query = "SELECT m.* FROM movie m "
                + "INNER JOIN movie_label ml ON m.id = ml.movie_id "
                + " INNER JOIN label_item li ON ml.label_item_id = li.id "
                + " WHERE ml.label_item_id = " + labelId;
        return query;
    }

    public int getLabaledMoviesCount(int labelId) {
        return queryForCount(_getLabeledMoviesQuery(labelId));
    }

    /**
     * sortItem is written into the SQL as a column; sortType 1 gives ascending, anything else
     * descending, and paging follows _pageQuery.
     */
    public Collection<Movie> getLabaledMovies(int labelId, String sortItem, int sortType, int page, int pageSize) {
        String query = _getLabeledMoviesQuery(labelId);
        query += " ORDER BY " + sortItem + " ";
        if (sortType == 1)
            query += " ASC ";
        else
            query += " DESC ";
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    public int searchLabaledMoviesCount(String label) {
        return queryForCount(_searchLabeledMoviesQuery(label));
    }

    public Collection<Movie> searchLabaledMovies(String label, String sortItem, int sortType, int page, int pageSize) {
        String query = _searchLabeledMoviesQuery(label);
        query += " ORDER BY " + sortItem + " ";
        if (sortType == 1)
            query += " ASC ";
        else
            query += " DESC ";
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    /**
     * Returns the label with the number of movies using it, or null when no label has this text.
     * Because the count is a subquery, a label used by no movies still comes back, counted 0.
     */
    public CountedItem getLabel(String label) {
        CountedItem item = null;
        String query = "SELECT li.id, li.text, "
                + "( SELECT COUNT(*) FROM movie_label mli WHERE mli.label_item_id = li.id ) label_count "
                + "FROM label_item li "
                + " WHERE li.text = '" + label.replace("'", "''").trim() + "'";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            if (c.moveToFirst())
                item = new CountedItem(new LabelItem(c.getString(0),
                        c.getString(1)), c.getInt(2));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * Uses the same trimmed, quote-doubled exact match as getLabel.
     */
    public boolean existsLabel(String label) {
        int count = queryForCount("SELECT * FROM label_item li "
                + " WHERE li.text = '" + label.replace("'", "''").trim() + "'");
        return (count > 0);
    }

    /**
     * Returns null when the text already exists. Otherwise the new id is the current MAX(id) plus
     * one, so the first label in an empty table gets id 1 because MAX reads as 0; the existence
     * check, the MAX query and the insert each run on their own connection.
     */
    public LabelItem createLabel(String label) {
        LabelItem item;
        if (!existsLabel(label)) {
            String query = "SELECT MAX(id) FROM label_item";
            int maxId = queryForSingleIntResult(query);
            int id = maxId + 1;
            query = "INSERT INTO label_item VALUES (" + id + ", '"
                    + label.replace("'", "''").trim() + "')";
            execQuery(query);
            item = new LabelItem(Integer.toString(id), label);
        } else
            item = null;
        return item;
    }

    /**
     * Deletes the label_item row by id; rows in movie_label are not touched by this statement.
     */
    public void destroyLabel(LabelItem labelItem) {
        String query = "DELETE FROM label_item WHERE id = ?";
        execQuery(query, new Object[]{labelItem.getId()});
    }

    /**
     * True when this movie already carries a label with the given text, using the same trimmed
     * exact text match.
     */
    public boolean existsMovieLabel(String movieId, String label) {
        int count = queryForCount("SELECT * FROM movie_label ml "
                + "INNER JOIN label_item li ON ml.label_item_id = li.id "
                + "WHERE ml.movie_id = ? AND"
                + " li.text = '" + label.replace("'", "''").trim() + "'", new String[]{movieId});
        return (count > 0);
    }

    /**
     * Inserts by position as movie id then label id; duplicates are not checked here, so
     * existsMovieLabel is the way to test first.
     */
    public void addMovieLabel(String movieId, int labelId) {
        String query = "INSERT INTO movie_label VALUES (?, "
                + labelId + ")";
        execQuery(query, new Object[]{movieId});
    }

    public void removeMovieLabel(String movieId, int labelId) {
        String query = "DELETE FROM movie_label WHERE movie_id = ? AND label_item_id = " + labelId;
        execQuery(query, new Object[]{movieId});
    }
    //endregion

    //region Statistics methods
    public Collection<Movie> getWatchedMoviesInMonth(Month month) {
        String t1 = DateUtils.monthToString(month);
        Month m2 = DateUtils.getNextMonth(month);
        String t2 = DateUtils.monthToString(m2);
        String query = "SELECT * FROM movie WHERE seen_time >= '" + t1 + "' AND seen_time < '" + t2 + "' order by seen_time asc";
        return _returnMovies(query);
    }

    /**
     * Same half-open month range as getWatchedMoviesInMonth, applied to the added column.
     */
    public Collection<Movie> getAddedMoviesInMonth(Month month) {
        String t1 = DateUtils.monthToString(month);
        Month m2 = DateUtils.getNextMonth(month);
        String t2 = DateUtils.monthToString(m2);
        String query = "SELECT * FROM movie WHERE added >= '" + t1 + "' AND added < '" + t2 + "' order by added asc";
        return _returnMovies(query);
    }

    /**
     * null when no movie has a seen_time, since MAX over only NULLs is NULL.
     */
    public String getMaxWatchedTime() {
        return queryForSingleStringResult("SELECT max(seen_time) FROM movie");
    }

    public String getMinWatchedTime() {
        return queryForSingleStringResult("SELECT min(seen_time) FROM movie");
    }

    public String getMaxAddedTime() {
        return queryForSingleStringResult("SELECT max(added) FROM movie");
    }

    public String getMinAddedTime() {
        return queryForSingleStringResult("SELECT min(added) FROM movie");
    }

    /**
     * Lists each distinct upper-cased first character of the titles. The text has no space before
     * FROM, which still parses because the closing parenthesis ends the token.
     */
    public List<String> loadQuickSearchMap() {
        String query = "SELECT SUBSTR(UPPER(title),1,1)"
                + "FROM movie m "
                + "GROUP BY SUBSTR(UPPER(title),1,1)";
        SQLiteDatabase db = null;
        Cursor c = null;
        List<String> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            retVal = new ArrayList<String>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    retVal.add(c.getString(0));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }

    /**
     * firstLetter must be non-empty. A letter selects titles whose first character, upper-cased,
     * equals it; any other character, such as "7" or a quote, takes the second branch and selects
     * titles whose first character falls outside A to Z. Results are ordered by title.
     */
    public Collection<Movie> searchMoviesStartingWith(String firstLetter) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM movie ");
        sb.append(" WHERE ");
        if (Character.isLetter(firstLetter.charAt(0)))
            sb.append(" SUBSTR(UPPER(title),1,1) = UPPER('"
                    + firstLetter.charAt(0) + "') ");
        else
            sb.append(" SUBSTR(UPPER(title),1,1) NOT BETWEEN 'A' AND 'Z' ");
        sb.append(" ORDER BY title");

        return _returnMovies(sb.toString());
    }

    /**
     * An empty set adds no filter, so the count covers every movie.
     */
    public int getRatedMoviesCount(Set<Integer> ratings) {
        String query = _ratedMoviesQuery(ratings);
        return queryForCount(query);
    }

    public Collection<Movie> getRatedMovies(Set<Integer> ratings, String sortItem, int sortType, int page, int pageSize) {
        String query = _ratedMoviesQuery(ratings);
        query = _sortQuery(query, sortItem, sortType);
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    /**
     * Builds an IN list from the rating set in its iteration order; {7, 8} gives WHERE CAST
     * (rating AS INTEGER) IN ( 7 , 8 ), matching ratings from 7.0 up to 8.9.
     */
    private String _ratedMoviesQuery(Set<Integer> ratings) {
        String query = "SELECT * FROM movie ";
        if (ratings.size() != 0) {
            query = query + " WHERE CAST (rating AS INTEGER) IN ";
            query = query + "( ";
            Iterator<Integer> ratingIter = ratings.iterator();
            while (ratingIter.hasNext()) {
                Integer rating = ratingIter.next();
                query = query + rating;
                if (ratingIter.hasNext()) {
                    query = query + " , ";
                }
            }
            query = query + " )";
        }
        return query;
    }

    private String _ratedMoviesQuery(int from, int to) {
        // Both bounds are inclusive on the integer part, so 4..7 holds ratings from 4.0 up to but
        // not including 8.0.
        String query = "SELECT * FROM movie WHERE rating >= " + from + " AND rating < " + (to + 1) + " ";
        return query;
    }

    public int getRatedMoviesCount(int from, int to) {
        String query = _ratedMoviesQuery(from, to);
        return queryForCount(query);
    }

    /**
     * Uses the same sort rules as getWatchList: the integer part when sorting by rating, and title
     * as a second key in the same direction unless title is already the main key.
     */
    public Collection<Movie> getRatedMovies(int from, int to, String sortItem, int sortType, int page, int pageSize) {
        String query = _ratedMoviesQuery(from, to);
        if (sortItem.equals("rating")) {
            query = _sortQuery(query, " CAST (rating AS INTEGER) ", sortType);
        } else {
            query = _sortQuery(query, sortItem, sortType);
        }
        if (!sortItem.equals("title")) {
            query = query + " , title ";
            if (sortType == 1) {
                query = query + " ASC ";
            } else {
                query = query + " DESC ";
            }
        }
        query = _pageQuery(query, page, pageSize);
        return _returnMovies(query);
    }

    //endregion

    //region AceActivity methods
    private String _whereActivityTypeIn(String query, ActivityType data[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append("'").append(data[i].name()).append("'");
            if (i < data.length - 1) {
                sb.append(", ");
            }
        }
        return query + " WHERE atype IN ( " + sb.toString() + " )";
    }

    /**
     * sortItem is written into the SQL as is, so callers may pass an expression such as a CAST.
     * Only sortType 1 gives ASC and every other value DESC; callers may append further keys after
     * the result.
     */
    private String _sortQuery(String query, String sortItem, int sortType) {
        query += " ORDER BY " + sortItem + " ";
        if (sortType == 1) {
            query += " ASC ";
        } else {
            query += " DESC ";
        }
        return query;
    }

    /**
     * Pages are counted from zero: page 3 with pageSize 25 gives LIMIT 25 OFFSET 75. pageSize -1
     * leaves the query unlimited and page is ignored.
     */
    private String _pageQuery(String query, int page, int pageSize) {
        if (pageSize != -1) {
            query += " LIMIT " + pageSize + " OFFSET " + (page * pageSize);
        }
        return query;
    }

    private Collection<Movie> _returnMovies(String query) {
        return _returnMovies(query, null);
    }

    /**
     * args fills the query's ? placeholders; a query matching nothing yields an empty list rather
     * than null.
     */
    private Collection<Movie> _returnMovies(String query, String[] args) {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<Movie> retVal;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, args);
            retVal = new ArrayList<Movie>(c.getCount());
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {

                    Movie m = new Movie(c);

                    retVal.add(m);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return retVal;
    }


    // Ensure every favorite movie has exactly one favorite_item record
    public void _migrateFavoriteMovies() {
        // Checks each movie whose flag is set: no favourite row gets one inserted with the current
        // time, more than one row is replaced by a single new one, and exactly one row is left as
        // it is.
        Collection<Movie> movies = _returnMovies(" SELECT * FROM movie WHERE favorite = 1 ");
        for (Movie movie : movies) {
            String movieId = String.valueOf(movie.getId());
            int c = queryForCount("SELECT * FROM favorite_item "
                    + "WHERE id = ? AND item_type ='movie' ", new String[]{movieId});
            if (c == 0) {
                String query = "INSERT INTO favorite_item VALUES (?,'movie','"
                        + DateUtils.nowToString() + "')";
                execQuery(query, new Object[]{movieId});
            } else if (c > 1) {
                // Delete exists records and then insert single record
                String query = "DELETE FROM favorite_item WHERE id = ? AND item_type = 'movie'";
                execQuery(query, new Object[]{movieId});
                query = "INSERT INTO favorite_item VALUES (?,'movie','"
                        + DateUtils.nowToString() + "')";
                execQuery(query, new Object[]{movieId});
            }
        }
    }

    public void _migrateUserActivity() {
    }

    /**
     * Picks the ids for one page of activities of the given types, newest adate first. Paging the
     * ids alone matters because the later join with parameters returns one row per parameter, and
     * a LIMIT on those rows would split an activity across pages.
     */
    private Collection<Integer> _getRecentUserActivities(int page, int count, ActivityType types[]) {
        String query = "SELECT id FROM activity act ";
        query = _whereActivityTypeIn(query, types);
        query = _sortQuery(query, "adate", -1);
        query = _pageQuery(query, page, count);
        Collection<Integer> ids = new ArrayList<Integer>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    ids.add(id);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ids;
    }


    /**
     * The new id is 1 for an empty table and MAX(id) plus one otherwise. The activity row is
     * inserted as id, type and date, then one activity_param row per map entry as activity id,
     * name and value, each insert committing on its own.
     */
    private void _recordUserActivity(String activityType, String date, Map<String, String> params) {
        String query = "SELECT COUNT(*) FROM activity";
        int id;
        int count = queryForSingleIntResult(query);
        if (count == 0) {
            id = 1;
        } else {
            String maxQuery = "SELECT MAX(id) FROM activity";
            int max = queryForSingleIntResult(maxQuery);
            id = max + 1;
        }
        query = "INSERT INTO activity VALUES (" + id + ", ?, ?)";
        execQuery(query, new Object[]{activityType, date});
        Set<String> names = params.keySet();
        for (String name : names) {
            String value = params.get(name);
            query = "INSERT INTO activity_param VALUES (" + id + ", ?, ?)";
            execQuery(query, new Object[]{name, value});
        }
    }

    /**
     * Joins the ids with commas for an IN list; [3, 7, 9] gives "3, 7, 9".
     */
    private String _ids(Collection<Integer> ids) {
        Iterator<Integer> i;
        StringBuilder s = new StringBuilder();
        for (i = ids.iterator(); i.hasNext(); ) {
            Integer id = i.next();
            s.append(id.toString());
            if (i.hasNext()) {
                s.append(", ");
            }
        }
        return s.toString();
    }

    /**
     * The inner join returns one row per parameter, with the activity in columns 0 to 2 and the
     * parameter in 3 to 5. The LinkedHashMap keyed by activity id folds rows into one UserActivity
     * each, in order of first appearance, which follows adate descending; an activity with two
     * parameters gives two rows and one object with two params. Activities with no parameters are
     * not returned.
     */
    private Collection<UserActivity> getRecentUserActivitiesByIds(Collection<Integer> ids) {
        String query = "SELECT * FROM activity act INNER JOIN activity_param prm ON act.id = prm.activity_id";
        query = query + " WHERE act.id IN (" + _ids(ids) + ")";
        query = _sortQuery(query, "adate", -1);
        Map<Integer, UserActivity> activities = new LinkedHashMap<Integer, UserActivity>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();
            c = db.rawQuery(query, null);
            UserActivity uAct;
            ActivityParam param;
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    uAct = activities.get(id);
                    if (uAct == null) {
                        uAct = new UserActivity(new Activity(c.getInt(0),
                                ActivityType.get(c.getString(1)),
                                DateUtils.stringToDateTime(c.getString(2))));
                        activities.put(id, uAct);
                    }
                    param = new ActivityParam(c.getInt(3), c.getString(4), c.getString(5));
                    uAct.getParams().add(param);
                    c.moveToNext();
                }
            }
            // The objects are fully built before finally closes the cursor, so the returned values
            // do not depend on it.
            return activities.values();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Runs two queries: one for the paged ids, one loading those activities with their parameters.
     */
    public Collection<UserActivity> findRecentUserActivities(int page, int count, ActivityType types[]) {
        return getRecentUserActivitiesByIds(_getRecentUserActivities(page, count, types));
    }

    /**
     * Returns null when the id matches no activity with parameters.
     */
    public UserActivity findRecentUserActivity(int actId) {
        Collection<Integer> ids = new ArrayList<Integer>(1);
        ids.add(actId);
        Collection<UserActivity> activities = getRecentUserActivitiesByIds(ids);
        return ((activities.size() == 0) ? null : activities.iterator().next());
    }

    /**
     * params alternate name and value, so their count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. ("movieId", "42", "title", "X") records two
     * parameters, and a repeated name keeps its last value.
     */
    public void recordUserActivity(ActivityType type, String... params) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>(params.length / 2);
        for (int i = 0; i < params.length; i += 2) {
            paramsMap.put(params[i], params[i + 1]);
        }
        _recordUserActivity(type.name(), DateUtils.nowToString(), paramsMap);
    }

    /**
     * Parameters are deleted before activities, in two separate transactions.
     */
    public void clearUserActivity() {
        execQuery("DELETE FROM activity_param");
        execQuery("DELETE FROM activity");
    }

    /**
     * Deletes one activity's parameters and then the activity itself; the int id is written into
     * the SQL text.
     */
    public void clearUserActivity(int id) {
        execQuery("DELETE FROM activity_param WHERE activity_id = " + id);
        execQuery("DELETE FROM activity WHERE id = " + id);
    }
    //endregion
}
