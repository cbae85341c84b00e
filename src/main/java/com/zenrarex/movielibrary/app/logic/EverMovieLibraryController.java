/*
 * Builds explicit Android intents that open the app's screens from a calling _Activity, passing
 * screen parameters as extras keyed by constants in Intents. Most methods create an Intent for one
 * of the class constants below, add extras and sometimes a launch flag, then call startActivity on
 * the source. The only shared state is those fixed constants, so calls can happen in any order.
 * Shorter overloads fill in default values and either delegate to a fuller overload or repeat its
 * extras. Many movie-list openers differ only in ITEM_NAME, ITEM_VALUE and the IS_* switches
 * written for the list screen.
 */
package com.zenrarex.movielibrary.app.logic;

import android.content.Intent;

import com.zenrarex.movielibrary.android.activity.CalendarA;
import com.zenrarex.movielibrary.android.activity.DashboardA;
import com.zenrarex.movielibrary.android.activity.DashboardSettingsA;
import com.zenrarex.movielibrary.android.activity.DatabaseRestoreSelectorA;
import com.zenrarex.movielibrary.android.activity.DatabaseTools;
import com.zenrarex.movielibrary.android.activity.FavoriteA;
import com.zenrarex.movielibrary.android.activity.ItemListA;
import com.zenrarex.movielibrary.android.activity.LabelA;
import com.zenrarex.movielibrary.android.activity.LastA;
import com.zenrarex.movielibrary.android.activity.MovieA;
import com.zenrarex.movielibrary.android.activity.MovieCollectionA;
import com.zenrarex.movielibrary.android.activity.MovieListA;
import com.zenrarex.movielibrary.android.activity.NotwatchedA;
import com.zenrarex.movielibrary.android.activity.PersonA;
import com.zenrarex.movielibrary.android.activity.RatedMoviesA;
import com.zenrarex.movielibrary.android.activity.RatingListA;
import com.zenrarex.movielibrary.android.activity.RecentlywatchedA;
import com.zenrarex.movielibrary.android.activity.SearchA;
import com.zenrarex.movielibrary.android.activity.StatisticsA;
import com.zenrarex.movielibrary.android.activity.UserActivityA;
import com.zenrarex.movielibrary.android.activity.WatchListA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.android.activity._OnlineMoviesA;
import com.zenrarex.movielibrary.android.activity._SplashA;
import com.zenrarex.movielibrary.android.activity._WhatisA;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.data.Month;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.Statistics;

/**
 * Controller that provides methods for screen navigation (opening him in activity). This is central point
 * which should be modified when new screen is added to app. It encapsulates navigation to other activity logic.
 */
public class EverMovieLibraryController {

    /**
     * Target screens are held as Class<?> constants, and every opener builds its Intent from one
     * of them. Pointing an opener at a different screen means editing only its constant here. All
     * of the online-service openers near the end share this one target.
     */
    private static final Class<?> serviceClass = _OnlineMoviesA.class;
    private static final Class<?> dashboardClass = DashboardA.class;
    private static final Class<?> dashboardSettingsClass = DashboardSettingsA.class;
    private static final Class<?> movieListClass = MovieListA.class;
    private static final Class<?> movieClass = MovieA.class;
    private static final Class<?> personClass = PersonA.class;
    private static final Class<?> movieCollectionClass = MovieCollectionA.class;
    private static final Class<?> labelClass = LabelA.class;
    private static final Class<?> itemListClass = ItemListA.class;
    private static final Class<?> lastClass = LastA.class;
    private static final Class<?> notwatchedClass = NotwatchedA.class;
    private static final Class<?> recentlywatchedClass = RecentlywatchedA.class;
    private static final Class<?> favoriteClass = FavoriteA.class;
    private static final Class<?> searchClass = SearchA.class;
    private static final Class<?> calendarClass = CalendarA.class;
    private static final Class<?> statisticsClass = StatisticsA.class;
    private static final Class<?> userActivityClass = UserActivityA.class;
    private static final Class<?> ratedMoviesClass = RatedMoviesA.class;
    private static final Class<?> ratingListClass = RatingListA.class;
    private static final Class<?> watchListClass = WatchListA.class;
    private static final Class<?> whatisClass = _WhatisA.class;
    private static final Class<?> splashClass = _SplashA.class;
    private static final Class<?> databaseToolsClass = DatabaseTools.class;
    private static final Class<?> databaseRestoreSelectorClass = DatabaseRestoreSelectorA.class;

    /**
     * Writes DASHBOARD false and SPLASH true explicitly. The two-argument overload writes only
     * DASHBOARD, so SPLASH is absent from its intent rather than false.
     */
    public void openSplash(_Activity src) {
        Intent intent = new Intent(src, splashClass);
        intent.putExtra(Intents.DASHBOARD, false);
        intent.putExtra(Intents.SPLASH, true);
        src.startActivity(intent);
    }

    /**
     * Forwards the caller's dashboard flag unchanged and adds no SPLASH extra and no launch flags.
     */
    public void openSplash(_Activity src, boolean dashboard) {
        Intent intent = new Intent(src, splashClass);
        intent.putExtra(Intents.DASHBOARD, dashboard);
        src.startActivity(intent);
    }

    /**
     * Opens the movie list as the main screen: MAIN true, titles and searching off, filtering,
     * sorting and paging on, and FLAG_ACTIVITY_NO_ANIMATION so the switch is not animated.
     * finish() only schedules the source for destruction, so startActivity on it still launches
     * the list afterwards, and the source is not left behind it on the back stack.
     */
    public void openEverMovieManagerAndCloseSource(_Activity src) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.MAIN, true);
        intent.putExtra(Intents.IS_TITLABLE, false);
        intent.putExtra(Intents.HISTORY_SEARCH, false);
        intent.putExtra(Intents.IS_SEARCHABLE, false);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        src.finish();
        src.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, as do the dashboard-settings, movie, person, year, genre,
     * country, company, label, history and title-search openers. The REORDER_TO_FRONT openers
     * instead move an existing instance of their target to the top rather than stacking another
     * copy.
     */
    public void openDashboard(_Activity src) {
        Intent intent = new Intent(src, dashboardClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    public void openDashboardSettings(_Activity src) {
        Intent intent = new Intent(src, dashboardSettingsClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * The id is passed as a String under MOVIE_ID exactly as given; nothing here checks it for
     * null or empty.
     */
    public void openMovie(_Activity src, String movieId) {
        Intent intent = new Intent(src, movieClass);
        intent.putExtra(Intents.MOVIE_ID, movieId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    public void openPerson(_Activity src, String personId) {
        Intent intent = new Intent(src, personClass);
        intent.putExtra(Intents.PERSON_ID, personId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, a collection screen already in the task is brought
     * forward and receives this intent through onNewIntent. Its getIntent() still returns the
     * earlier intent, so the new COLLECTION_ID reaches it only through that callback.
     */
    public void openMovieCollection(_Activity src, String movieCollectionId) {
        Intent intent = new Intent(src, movieCollectionClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intents.COLLECTION_ID, movieCollectionId);
        src.startActivity(intent);
    }

    /**
     * Same reorder behaviour as openMovieCollection, so a label screen already open for another
     * movie gets the new MOVIE_ID only through onNewIntent.
     */
    public void openMovieLabels(_Activity src, String movieId) {
        Intent intent = new Intent(src, labelClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intents.MOVIE_ID, movieId);
        src.startActivity(intent);
    }

    /**
     * ITEM_VALUE is written as an int here, while the genre, country, company and label openers
     * write a String under the same key. The list screen must therefore read ITEM_VALUE with the
     * type that matches ITEM_NAME. For example, year 1999 gives ITEM_NAME "year" and an int
     * ITEM_VALUE of 1999.
     */
    public void openYearMovies(_Activity src, int year) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.ITEM_NAME, "year");
        intent.putExtra(Intents.ITEM_VALUE, year);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * Uses the same switch set as openYearMovies, with all five IS_* extras and HISTORY_SEARCH
     * true. Only the "genre" name and the String id differ.
     */
    public void openGenreMovies(_Activity src, String genreId) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.ITEM_NAME, "genre");
        intent.putExtra(Intents.ITEM_VALUE, genreId);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    public void openCountryMovies(_Activity src, String countryId) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.ITEM_NAME, "country");
        intent.putExtra(Intents.ITEM_VALUE, countryId);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    public void openCompanyMovies(_Activity src, String companyId) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.ITEM_NAME, "company");
        intent.putExtra(Intents.ITEM_VALUE, companyId);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * QUERY and ITEM_VALUE are separate extras, so the text written as the query can differ from
     * the filter value. Unlike the year and genre openers, IS_SEARCHABLE is false here while
     * HISTORY_SEARCH stays true.
     */
    public void openSearchFromHistory(_Activity src, String searchParamName, String searchParamValue, String query) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.QUERY, query);
        intent.putExtra(Intents.ITEM_NAME, searchParamName);
        intent.putExtra(Intents.ITEM_VALUE, searchParamValue);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, false);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * Uses the filter value as the query too. For example, ("genre", "18") writes both QUERY and
     * ITEM_VALUE as "18".
     */
    public void openSearchFromHistory(_Activity src, String searchParamName, String searchParamValue) {
        openSearchFromHistory(src, searchParamName, searchParamValue, searchParamValue);
    }

    /**
     * Same switch set and NEW_TASK flag as the genre opener, keyed by the "label" item name.
     */
    public void openLabelMovies(_Activity src, String labelId) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.ITEM_NAME, "label");
        intent.putExtra(Intents.ITEM_VALUE, labelId);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * Defaults to sort parameter "title" and sort type 1. searchByTitle(src, "Alien") therefore
     * writes QUERY and ITEM_VALUE "Alien", ITEM_NAME "title", SORT_PARAM "title" and SORT_TYPE 1.
     */
    public void searchByTitle(_Activity src, String title) {
        searchByTitle(src, title, "title", 1);
    }

    /**
     * SORT_PARAM is written as a String here, but openItemList writes an int under the same key
     * for the item list screen. The type a screen reads for that key depends on which screen it
     * is.
     */
    public void searchByTitle(_Activity src, String title, String sortParam, int sortType) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.QUERY, title);
        intent.putExtra(Intents.SORT_PARAM, sortParam);
        intent.putExtra(Intents.SORT_TYPE, sortType);
        intent.putExtra(Intents.ITEM_NAME, "title");
        intent.putExtra(Intents.ITEM_VALUE, title);
        intent.putExtra(Intents.HISTORY_SEARCH, true);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, true);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        src.startActivity(intent);
    }

    /**
     * Reorders an existing database tools screen to the front instead of stacking another one on
     * top.
     */
    public void openBackupRestore(_Activity src) {
        Intent intent = new Intent(src, databaseToolsClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        src.startActivity(intent);
    }

    public void openNotWatchedList(_Activity src) {
        Intent intent = new Intent(src, notwatchedClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        src.startActivity(intent);
    }

    public void openRecentlyWatchedList(_Activity src) {
        Intent intent = new Intent(src, recentlywatchedClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        src.startActivity(intent);
    }

    /**
     * The target's result comes back to the source's onActivityResult tagged with requestCode. No
     * NEW_TASK flag is added, because launching for a result into a new task delivers a cancelled
     * result at once.
     */
    public void openRestoreSelectorForResult(_Activity src, int requestCode) {
        Intent intent = new Intent(src, databaseRestoreSelectorClass);
        src.startActivityForResult(intent, requestCode);
    }

    public void openFavorite(_Activity src) {
        Intent intent = new Intent(src, favoriteClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        src.startActivity(intent);
    }

    /**
     * Passes the caller's page size under PAGE_SIZE. The overload without a size leaves that extra
     * unset.
     */
    public void openLast(_Activity src, int pageSize) {
        Intent intent = new Intent(src, lastClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intents.PAGE_SIZE, pageSize);
        src.startActivity(intent);
    }

    public void openLast(_Activity src) {
        Intent intent = new Intent(src, lastClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        src.startActivity(intent);
    }

    /**
     * Every shorter overload forces filterable, sortable and pageable to true. The other defaults
     * are sort item SortItem.KEY, sort type 1, page 0 and page size 50. For example,
     * openItemList(src, "genre", "", false) writes those defaults with SORT_BY_COUNT false.
     */
    public void openItemList(final _Activity src, final String itemType, final String filter, final int sortItem, final int sortType, final int page, final int pageSize, final boolean sortByCount) {
        openItemList(src, itemType, filter, sortItem, sortType, page, pageSize, true, true, true, sortByCount);
    }

    public void openItemList(final _Activity src, final String itemType, final String filter, final boolean sortByCount) {
        openItemList(src, itemType, filter, SortItem.KEY, 1, 0, 50, true, true, true, sortByCount);
    }

    /**
     * This overload always writes SORT_BY_COUNT true and keeps page 0 and size 50. Overloads are
     * chosen by argument types: two trailing ints select sortItem and sortType here, while an int
     * followed by a boolean selects the pageSize overload.
     */
    public void openItemList(final _Activity src, final String itemType, final String filter, final int sortItem, final int sortType) {
        openItemList(src, itemType, filter, sortItem, sortType, 0, 50, true, true, true, true);
    }

    /**
     * The int here is a page size, not a sort item. openItemList(src, t, f, 100, true) gives page
     * size 100, sort item SortItem.KEY, sort type 1 and page 0.
     */
    public void openItemList(final _Activity src, final String itemType, final String filter, final int pageSize, final boolean sortByCount) {
        openItemList(src, itemType, filter, SortItem.KEY, 1, 0, pageSize, true, true, true, sortByCount);
    }

    /**
     * Writes every parameter as an extra under its own key and adds no launch flag, so each call
     * stacks a new item list on the source's task.
     */
    public void openItemList(final _Activity src, final String itemType, final String filter, final int sortItem, final int sortType, final int page, final int pageSize, final boolean filterable, final boolean sortable, final boolean pageable, final boolean sortByCount) {
        Intent intent = new Intent(src, itemListClass);
        intent.putExtra(Intents.ITEM_NAME, itemType);
        intent.putExtra(Intents.ITEM_VALUE, filter);
        intent.putExtra(Intents.SORT_PARAM, sortItem);
        intent.putExtra(Intents.SORT_TYPE, sortType);
        intent.putExtra(Intents.PAGE, page);
        intent.putExtra(Intents.PAGE_SIZE, pageSize);
        intent.putExtra(Intents.IS_FILTERABLE, filterable);
        intent.putExtra(Intents.IS_SORTABLE, sortable);
        intent.putExtra(Intents.IS_PAGEABLE, pageable);
        intent.putExtra(Intents.SORT_BY_COUNT, sortByCount);
        src.startActivity(intent);
    }

    /**
     * Opens the unfiltered movie list: no ITEM_NAME, ITEM_VALUE or MAIN extras, titles on and
     * searching off. Unlike openEverMovieManagerAndCloseSource, the source stays open underneath.
     */
    public void openMovieList(_Activity src) {
        Intent intent = new Intent(src, movieListClass);
        intent.putExtra(Intents.HISTORY_SEARCH, false);
        intent.putExtra(Intents.IS_TITLABLE, true);
        intent.putExtra(Intents.IS_SEARCHABLE, false);
        intent.putExtra(Intents.IS_FILTERABLE, true);
        intent.putExtra(Intents.IS_SORTABLE, true);
        intent.putExtra(Intents.IS_PAGEABLE, true);
        src.startActivity(intent);
    }

    /**
     * Sends only the query text to the search screen; a null title is written as a null extra.
     */
    public void openSearch(_Activity src, String title) {
        Intent intent = new Intent(src, searchClass);
        intent.putExtra(Intents.QUERY, title);
        src.startActivity(intent);
    }

    /**
     * The month is split into two int extras from getYear and getMonth. A null month throws before
     * any screen starts.
     */
    public void openCalendar(_Activity src, Month month) {
        Intent intent = new Intent(src, calendarClass);
        intent.putExtra(Intents.CALENDAR_YEAR, month.getYear());
        intent.putExtra(Intents.CALENDAR_MONTH, month.getMonth());
        src.startActivity(intent);
    }

    public void openStatistics(_Activity src, String group, int sortItem, int sortType) {
        Intent intent = new Intent(src, statisticsClass);
        intent.putExtra(Intents.STATISTICS_PARAM, group);
        intent.putExtra(Intents.STATISTICS_SORT_ITEM, sortItem);
        intent.putExtra(Intents.STATISTICS_SORT_TYPE, sortType);
        src.startActivity(intent);
    }

    /**
     * Defaults to sorting by AMOUNT in DESC direction, and otherwise matches the four-argument
     * overload.
     */
    public void openStatistics(_Activity src, String group) {
        Intent intent = new Intent(src, statisticsClass);
        intent.putExtra(Intents.STATISTICS_PARAM, group);
        intent.putExtra(Intents.STATISTICS_SORT_ITEM, Statistics.StatisticsSettings.SortItem.AMOUNT);
        intent.putExtra(Intents.STATISTICS_SORT_TYPE, Statistics.StatisticsSettings.SortDirection.DESC);
        src.startActivity(intent);
    }

    public void openUserActivity(_Activity src) {
        Intent intent = new Intent(src, userActivityClass);
        src.startActivity(intent);
    }

    public void openRatedMovies(_Activity src) {
        Intent intent = new Intent(src, ratedMoviesClass);
        src.startActivity(intent);
    }

    public void openRatingList(_Activity src) {
        Intent intent = new Intent(src, ratingListClass);
        // Always opens the rating list with the fixed key "rating_top".
        intent.putExtra(Intents.RATING, "rating_top");
        src.startActivity(intent);
    }

    public void openWatchList(_Activity src) {
        Intent intent = new Intent(src, watchListClass);
        // The concatenation is a compile-time constant, so WATCH is always "watched_0".
        intent.putExtra(Intents.WATCH, "watched_" + 0);
        src.startActivity(intent);
    }

    public void openWhatis(_Activity src) {
        Intent intent = new Intent(src, whatisClass);
        src.startActivity(intent);
    }

    /**
     * Sets SERVICE_FULL true and writes no SERVICE_NAME, so the service screen gets no chosen
     * service. The dedicated openers below set SERVICE_NAME but never SERVICE_FULL.
     */
    public void openService(_Activity src){
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_FULL, true);
        src.startActivity(i);
    }

    /**
     * Same as the one-argument form, plus the caller's service name, which is written unchecked.
     */
    public void openService(_Activity src, String serviceName){
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_FULL, true);
        i.putExtra(Intents.SERVICE_NAME, serviceName);
        src.startActivity(i);
    }

    /**
     * The service is selected only by the Intents constant written under SERVICE_NAME. The
     * upcoming, now-playing, top-rated and search openers follow the same pattern.
     */
    public void openServicePopularMovieList(_Activity src) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_POPULAR_MOVIES);
        src.startActivity(i);
    }

    public void openServiceUpcomingMovies(_Activity src) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_UPCOMING_MOVIES);
        src.startActivity(i);
    }

    public void openServiceNowPlayingMovies(_Activity src) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_NOW_PLAYING_MOVIES);
        src.startActivity(i);
    }

    public void openServiceTopRatedMovies(_Activity src) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_TOP_RATED_MOVIES);
        src.startActivity(i);
    }

    public void openServiceSearch(_Activity src) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_SEARCH);
        src.startActivity(i);
    }

    /**
     * The person id and name are written twice: under the person-specific keys and under the
     * generic SERVICE_PARAM_ID and SERVICE_PARAM_NAME. The similar-movies, collection and company
     * openers write both pairs the same way.
     */
    public void openServicePersonCredits(_Activity src, String personId, String personName) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_PERSON_CREDITS);
        i.putExtra(Intents.SERVICE_PERSON_ID, personId);
        i.putExtra(Intents.SERVICE_PERSON_NAME, personName);
        i.putExtra(Intents.SERVICE_PARAM_ID, personId);
        i.putExtra(Intents.SERVICE_PARAM_NAME, personName);
        src.startActivity(i);
    }

    /**
     * Movie id and title go under both the movie-specific keys and the generic parameter keys,
     * matching openServicePersonCredits.
     */
    public void openServiceSimilarMovies(_Activity src, String movieId, String movieTitle) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_SIMILAR_MOVIES);
        i.putExtra(Intents.SERVICE_MOVIE_ID, movieId);
        i.putExtra(Intents.SERVICE_MOVIE_TITLE, movieTitle);
        i.putExtra(Intents.SERVICE_PARAM_ID, movieId);
        i.putExtra(Intents.SERVICE_PARAM_NAME, movieTitle);
        src.startActivity(i);
    }

    /**
     * Collection id and name go under both the collection-specific keys and the generic parameter
     * keys.
     */
    public void openServiceMovieCollection(_Activity src, String collectionId, String collectionName) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_COLLECTION_MOVIES);
        i.putExtra(Intents.SERVICE_COLLECTION_ID, collectionId);
        i.putExtra(Intents.SERVICE_COLLECTION_NAME, collectionName);
        i.putExtra(Intents.SERVICE_PARAM_ID, collectionId);
        i.putExtra(Intents.SERVICE_PARAM_NAME, collectionName);
        src.startActivity(i);
    }

    /**
     * Company id and name go under both the company-specific keys and the generic parameter keys.
     * A new opener in this family should write both pairs too.
     */
    public void openServiceCompanyMovies(_Activity src, String companyId, String companyName) {
        Intent i = new Intent(src, serviceClass);
        i.putExtra(Intents.SERVICE_NAME, Intents.SERVICE_COMPANY_MOVIES);
        i.putExtra(Intents.SERVICE_COMPANY_ID, companyId);
        i.putExtra(Intents.SERVICE_COMPANY_NAME, companyName);
        i.putExtra(Intents.SERVICE_PARAM_ID, companyId);
        i.putExtra(Intents.SERVICE_PARAM_NAME, companyName);
        src.startActivity(i);
    }
}
