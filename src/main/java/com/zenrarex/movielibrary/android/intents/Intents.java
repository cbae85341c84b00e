/*
 * Holds the string keys used for intent extras and service parameters across the app. Each key is
 * the application's package name plus a suffix, and no two suffixes below are equal, so extras
 * never overwrite one another in one Bundle. PACKAGE is computed once, during class
 * initialization, from the context that EverMovieLibraryLogic.getContext() returns. That context
 * must therefore be available before any key is first read.
 */
package com.zenrarex.movielibrary.android.intents;

import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;

/**
 * Has only public static final String constants, so every value is fixed once the class is
 * initialized.
 */
public class Intents {

    /**
     * Declared first because every field below concatenates it, and static fields initialize in
     * order; for example, a package p.q makes SPLASH equal to "p.q.splash".
     */
    public final static String PACKAGE = EverMovieLibraryLogic.getContext().getPackageName();

    //Control intents:
    //Start activity Payload
    public final static String MAIN = PACKAGE + ".main";
    /**
     * The splash activity reads SPLASH and DASHBOARD through toString and parseBoolean, so only a
     * value whose text is "true", in any case, sets the flag.
     */
    public final static String SPLASH = PACKAGE + ".splash";
    public final static String DASHBOARD = PACKAGE + ".dashboard";
    //Control information
    public final static String MODE = PACKAGE + ".mode";
    //Object references
    public final static String ID = PACKAGE + ".id";
    public final static String QUERY = PACKAGE + ".query";

    /**
     * Adding a key means choosing a suffix not already used in this class; a repeated suffix would
     * make two constants equal, and their extras would overwrite each other.
     */
    public final static String STATISTICS_PARAM = PACKAGE + ".statistics_param";
    public final static String STATISTICS_SORT_ITEM = PACKAGE + ".statistics_sort_item";
    public final static String STATISTICS_SORT_TYPE = PACKAGE + ".statistics_sort_type";

    public final static String CALENDAR_MONTH = PACKAGE + ".calendar_month";
    public final static String CALENDAR_YEAR = PACKAGE + ".calendar_year";

    public final static String HISTORY_TYPE = PACKAGE + ".history_type";

    /**
     * The three detail-type keys differ only in their leading words, so one intent can carry all
     * three without conflict.
     */
    public final static String MOVIE_DETAIL_TYPE = PACKAGE + ".movie_detail_type";
    public final static String PERSON_DETAIL_TYPE = PACKAGE + ".person_detail_type";
    public final static String MOVIE_COLLECTION_DETAIL_TYPE = PACKAGE + ".movie_collection_detail_type";
    public final static String HISTORY_SEARCH = PACKAGE + ".history_search";

    public final static String IS_TITLABLE = PACKAGE + ".is_titlable";
    public final static String IS_SWITCHABLE = PACKAGE + ".is_switchable";
    public final static String IS_SEARCHABLE = PACKAGE + ".is_searchable";
    public final static String IS_FILTERABLE = PACKAGE + ".is_filterable";
    public final static String IS_SORTABLE = PACKAGE + ".is_sortable";
    public final static String IS_PAGEABLE = PACKAGE + ".is_pageable";
    public final static String SORT_BY_COUNT = PACKAGE + ".sort_by_count";
    public final static String LIST_TYPE = PACKAGE + ".list_type";
    public final static String TITLE_VALUE = PACKAGE + ".title_value";
    public final static String SHOW_TITLE = PACKAGE + ".show_title";

    public final static String MOVIE_ID = PACKAGE + ".movie_id";
    public final static String PERSON_ID = PACKAGE + ".person_id";
    public final static String COLLECTION_ID = PACKAGE + ".collection_id";
    public final static String RATING = PACKAGE + ".rating";
    public final static String WATCH = PACKAGE + ".watch";
    public final static String ITEM_NAME = PACKAGE + ".item_name";
    public final static String ITEM_VALUE = PACKAGE + ".item_value";
    public final static String SORT_PARAM = PACKAGE + ".sort_param";
    public final static String SORT_TYPE = PACKAGE + ".sort_type";
    /**
     * PAGE, PAGE_E and PAGE_SIZE are three separate keys; reading one never returns the value
     * stored under another.
     */
    public final static String PAGE = PACKAGE + ".page";
    public final static String PAGE_E = PACKAGE + ".page_e";
    public final static String PAGE_SIZE = PACKAGE + ".page_size";

    //File description info:
    public final static String SELECTED_RESTORE_FILE = PACKAGE + ".selected_restore_file";
    public final static String LICENSE_CODE = PACKAGE + ".license_code";

    //Service intents:
    public static final String SERVICE_FULL = PACKAGE + ".service_full";

    /**
     * These service_param_ keys reuse the words of ID, QUERY and PAGE under another prefix, so a
     * service request and a screen intent can carry both sets without a clash.
     */
    public static final String SERVICE_PARAM_QUERY = PACKAGE + ".service_param_query";
    public static final String SERVICE_PARAM_PAGE = PACKAGE + ".service_param_page";
    public static final String SERVICE_PARAM_ID = PACKAGE + ".service_param_id";
    public static final String SERVICE_PARAM_NAME = PACKAGE + ".service_param_name";
    public static final String SERVICE_NAME = PACKAGE + ".service_name";
    public static final String SERVICE_MOVIE_ID = PACKAGE + ".service_movie_id";
    public static final String SERVICE_MOVIE_TITLE = PACKAGE + ".service_movie_title";
    public static final String SERVICE_PERSON_ID = PACKAGE + ".service_person_id";
    public static final String SERVICE_PERSON_NAME = PACKAGE + ".service_person_name";
    public static final String SERVICE_COLLECTION_ID = PACKAGE + ".service_collection_id";
    public static final String SERVICE_COLLECTION_NAME = PACKAGE + ".service_collection_name";
    public static final String SERVICE_COMPANY_ID = PACKAGE + ".service_company_id";
    public static final String SERVICE_COMPANY_NAME = PACKAGE + ".service_company_name";

    public static final String SERVICE_SEARCH = PACKAGE + ".service_search";
    public static final String SERVICE_NOW_PLAYING_MOVIES = PACKAGE + ".service_now_playing_movies";
    public static final String SERVICE_POPULAR_MOVIES = PACKAGE + ".service_popular_movies";
    public static final String SERVICE_TOP_RATED_MOVIES = PACKAGE + ".service_top_rated_movies";
    public static final String SERVICE_UPCOMING_MOVIES = PACKAGE + ".service_upcoming_movies";
    public static final String SERVICE_SIMILAR_MOVIES = PACKAGE + ".service_similar_movies";
    public static final String SERVICE_PERSON_CREDITS = PACKAGE + ".service_person_credits";
    public static final String SERVICE_COLLECTION_MOVIES = PACKAGE + ".service_collection_movies";
    public static final String SERVICE_COMPANY_MOVIES = PACKAGE + ".service_company_movies";

    /**
     * Each list has its own page key, such as SERVICE_POPULAR_PAGE and SERVICE_UPCOMING_PAGE, so
     * one intent can hold several page numbers at once.
     */
    public static final String SERVICE_SEARCH_MOVIES_QUERY = PACKAGE + ".service_search_movies_query";
    public static final String SERVICE_SEARCH_MOVIES_PAGE = PACKAGE + ".service_search_movies_page";
    public static final String SERVICE_POPULAR_PAGE = PACKAGE + ".service_popular_page";
    public static final String SERVICE_UPCOMING_PAGE = PACKAGE + ".service_upcoming_page";

    /**
     * Set apart from the group above but built on the same service_..._page pattern, with a suffix
     * distinct from the others.
     */
    public static final String SERVICE_NOW_PLAYING_PAGE = PACKAGE + ".service_now_playing_page";
}
