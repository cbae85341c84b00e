/*
 * Holds the string keys used for stored app settings, each set to a string equal to its own name.
 * The keys fall into search-screen keys, dashboard section keys and filter keys, plus a splash key
 * and an item count key.
 */
package com.zenrarex.movielibrary.app.config;

public class AppConfigConstants {

    public static final String SPLASH = "SPLASH";

    /**
     * Unlike its neighbours, this field is not final, and its value ends in an underscore rather
     * than matching the name exactly.
     */
    public static String RATING_LIST_FILTER = "RATING_LIST_FILTER_";

    /**
     * Eight search keys follow, one per way of browsing the library: genre, year, country,
     * collection, history, favorite, label and person.
     */
    public static final String GENRE_SEARCH = "GENRE_SEARCH";
    public static final String YEAR_SEARCH = "YEAR_SEARCH";
    public static final String COUNTRY_SEARCH = "COUNTRY_SEARCH";
    public static final String COLLECTION_SEARCH = "COLLECTION_SEARCH";
    public static final String HISTORY_SEARCH = "HISTORY_SEARCH";
    public static final String FAVORITE_SEARCH = "FAVORITE_SEARCH";
    public static final String LABEL_SEARCH = "LABEL_SEARCH";
    public static final String PERSON_SEARCH = "PERSON_SEARCH";


    /**
     * Each of the six dashboard sections has an ORDER key here and a matching ACTIVE key below, so
     * adding a section means adding one of each.
     */
    public static final String DASHBOARD_RECENTLYWATCHED_ORDER = "DASHBOARD_RECENTLYWATCHED_ORDER";
    public static final String DASHBOARD_LIBRARY_ORDER = "DASHBOARD_LIBRARY_ORDER";
    public static final String DASHBOARD_FAVORITE_ORDER = "DASHBOARD_FAVORITE_ORDER";
    public static final String DASHBOARD_NOTWATCHED_ORDER = "DASHBOARD_NOTWATCHED_ORDER";
    public static final String DASHBOARD_STATISTICS_ORDER = "DASHBOARD_STATISTICS_ORDER";
    public static final String DASHBOARD_WATCH_LATER_ORDER = "DASHBOARD_WATCH_LATER_ORDER";

    public static final String DASHBOARD_RECENTLYWATCHED_ACTIVE = "DASHBOARD_RECENTLYWATCHED_ACTIVE";
    public static final String DASHBOARD_LIBRARY_ACTIVE = "DASHBOARD_LIBRARY_ACTIVE";
    public static final String DASHBOARD_FAVORITE_ACTIVE = "DASHBOARD_FAVORITE_ACTIVE";
    public static final String DASHBOARD_NOTWATCHED_ACTIVE = "DASHBOARD_NOTWATCHED_ACTIVE";
    public static final String DASHBOARD_STATISTICS_ACTIVE = "DASHBOARD_STATISTICS_ACTIVE";
    public static final String DASHBOARD_WATCH_LATER_ACTIVE = "DASHBOARD_WATCH_LATER_ACTIVE";

    public static final String ITEM_COUNT = "ITEM_COUNT";


    /**
     * Four filter keys follow, one each for movies, collections, persons and search.
     */
    public static final String FILTER_ACTIVITY_MOVIES = "FILTER_ACTIVITY_MOVIES";
    public static final String FILTER_ACTIVITY_COLLECTIONS = "FILTER_ACTIVITY_COLLECTIONS";
    public static final String FILTER_ACTIVITY_PERSONS = "FILTER_ACTIVITY_PERSONS";
    public static final String FILTER_ACTIVITY_SEARCH = "FILTER_ACTIVITY_SEARCH";

}
