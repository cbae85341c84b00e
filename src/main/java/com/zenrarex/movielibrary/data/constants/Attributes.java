/*
 * Holds the string keys the data classes use, as public static final constants grouped by topic.
 * The groups cover global, person, movie, relation, collection, rating, history, timeline,
 * favorite and single-entity keys. Every value is a compile-time constant, so Java copies it into
 * each class that uses it, and a changed value only takes effect once those classes are
 * recompiled. Some values repeat across groups, so two constants can be equal strings.
 */
package com.zenrarex.movielibrary.data.constants;

/**
 * This class contains all attribute names for data classes
 */
public class Attributes {

    // Global
    public static final String MESSAGE = "message";
    public static final String TEXT = "text";
    public static final String SEARCH = "search";

    // Person
    public static final String PERSON = "person";
    /**
     * PERSON_ID, MOVIE_ID and COLLECTION_ID all hold "id", so a map keyed by these strings keeps
     * only one of them at a time, and an equality check cannot tell them apart.
     */
    public static final String PERSON_ID = "id";
    /**
     * PERSON_NAME and COLLECTION_NAME are both "name" and collide the same way as the id keys.
     */
    public static final String PERSON_NAME = "name";

    // Movie
    public static final String MOVIE_ID = "id";
    public static final String MOVIE_TITLE = "title";
    public static final String OVERVIEW = "overview";
    public static final String YEAR = "year";
    public static final String RUNTIME = "runtime";
    public static final String RATING = "rating";
    /**
     * SEEN_TIME, NOT_WATCHED, WATCHED and SEEN are four distinct strings, so code reading watched
     * state must use the exact key it was written with.
     */
    public static final String SEEN_TIME = "seen_time";
    /**
     * The stored values "watched_0" and "watched_more" differ from the constant names, so a lookup
     * by value must use these literals and not the names.
     */
    public static final String NOT_WATCHED = "watched_0";
    public static final String WATCHED = "watched_more";
    public static final String SEEN = "seen";

    // Person-Movie
    public static final String PERSON_MOVIES = "filmography";

    // Movie-Person
    public static final String MOVIE_PERSONS = "casts";
    /**
     * PLACE sits under the movie-person keys, beside MOVIE_PERSONS.
     */
    public static final String PLACE = "place";

    // Movie-Movie
    public static final String MOVIE_MOVIES = "recommendation";

    // Collection
    public static final String COLLECTION_ID = "id";
    public static final String COLLECTION_NAME = "name";

    // Movie-Collection
    public static final String MOVIE_COLLECTION = "movie_collection";

    // Collection-Movie
    public static final String COLLECTION_MOVIES = "partsofcollection";

    // Rating groups
    public static final String RATING_GOOD = "rating_good";
    /**
     * The three rating group keys are distinct values, so each can key its own entry in one map.
     */
    public static final String RATING_TOP = "rating_top";
    public static final String RATING_BAD = "rating_bad";

    // History
    public static final String HISTORY_DATE_GROUP = "history_date_group";

    // Timeline labels
    public static final String TL_PERSON_DETAIL = "person_detail";
    /**
     * Each timeline label below has a different value, so any two of them can sit in one map
     * without clashing.
     */
    public static final String TL_MOVIE_DETAIL = "movie_detail";
    public static final String TL_MOVIE_COLLECTION_DETAIL = "movie_collection_detail";
    public static final String TL_MOVIE_FAVORITE = "movie_favorite";
    public static final String TL_MOVIE_NON_FAVORITE = "movie_non_favorite";
    public static final String TL_MOVIE_WATCHED = "movie_watched";
    public static final String TL_MOVIE_UNWATCHED = "movie_unwatched";
    public static final String TL_MOVIE_ADDED = "movie_added";
    public static final String TL_MOVIE_REMOVED = "movie_removed";
    public static final String TL_SEARCH_FOR = "search_for";

    // Favorites
    public static final String FAVORITES = "favorites";

    // Label
    public static final String LABEL = "label";

    // Company
    public static final String COMPANY = "company";

    // Genre
    public static final String GENRE = "genre";

    // Country
    public static final String COUNTRY = "country";

    // Movie
    public static final String MOVIE = "movie";

}
