/*
 * Builds the grouped result lists for the movie search screens and records each search.
 * prepareSearchResults runs the category builders against one SearchResults in a fixed order:
 * movies, favorites, collections, persons, genres, countries, years. Each builder appends a
 * header, capped rows and an optional "more" link, and adds its row count to the shared total. The
 * settings from getSearchSettings decide which of these builders run besides movies.
 * suggestSearchResults mixes search history with movie titles for a type-ahead list,
 * prepareMoviesSearchResults fills one page of a full movie listing, and searchFor stores or bumps
 * a history record and logs a user activity.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.CountedItem;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.SearchItem;
import com.zenrarex.movielibrary.data.Setting;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.items.Country;
import com.zenrarex.movielibrary.data.items.Genre;
import com.zenrarex.movielibrary.data.items.Year;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the app reference, and every lookup goes through app.logic().db(), so each call
 * reflects the database at that moment.
 */
public class EverMovieLibrarySearch {

    /**
     * Row caps per section; builders fetch one row more than the cap so they can tell whether more
     * results exist.
     */
    private static final int MAX_HISTORY_COUNT = 5;
    private static final int MAX_FAVORITE_COUNT = 3;
    private static final int MAX_COLLECTION_COUNT = 3;
    private static final int MAX_PERSON_COUNT = 3;
    private static final int MAX_LABEL_COUNT = 3;
    private static final int MAX_YEAR_COUNT = 3;
    private static final int MAX_MOVIE_COUNT = 5;
    private static final int MAX_SUGGEST_HISTORY_COUNT = 8;
    /**
     * Minimum query lengths before a section is searched; a two-letter query, for example,
     * searches favorites, genres and countries but not years or labels, which need three
     * characters.
     */
    private static final int MIN_MOVIE_TITLE = 1;
    private static final int MIN_COLLECTION_TITLE = 1;
    private static final int MIN_MOVIE_MORE_SEARCH = 1;
    private static final int MIN_PERSON_MORE_SEARCH = 1;
    private static final int MIN_COLLECTION_MORE_SEARCH = 1;
    private static final int MIN_PERSON_TITLE = 1;
    private static final int MIN_FAVORITE_TITLE = 2;
    private static final int MIN_HISTORY_TITLE = 2;
    private static final int MIN_GENRE_TITLE = 2;
    private static final int MIN_COUNTRIES_TITLE = 2;
    private static final int MIN_YEAR_TITLE = 3;
    private static final int MIN_LABEL_TITLE = 3;

    private EverMovieLibraryApp app;

    public EverMovieLibrarySearch(EverMovieLibraryApp app) {
        this.app = app;
    }

    /**
     * Copies every setting from loadSearchSettings into a fresh SearchSettings under its loaded
     * key; prepareSearchResults calls this on each search, so a changed toggle applies to the next
     * search.
     */
    public SearchSettings getSearchSettings() {
        SearchSettings ss = new SearchSettings();

        Map<String, Setting> searchSetting = app.logic().loadSearchSettings();
        final Set<String> searchKeys = searchSetting.keySet();
        for (String searchKey : searchKeys) {
            ss.addSettings(searchKey, searchSetting.get(searchKey));
        }

        return ss;
    }

    /**
     * Treats the caller's SearchResults as a page request, so the query, sort item, sort type,
     * page and page size must already be set. Items are cleared first so that fetching a new page
     * replaces the old rows instead of appending to them.
     */
    public SearchResults prepareMoviesSearchResults(SearchResults searchResults) {
        searchResults.clearItems();

        Collection<Movie> movies = app.logic().db().searchMovies(searchResults.getQuery(), searchResults.getSortItem(), searchResults.getSortType(), searchResults.getPage(), searchResults.getPageSize());
        for (Movie movie : movies) {
            searchResults.addItem(new ListItem(movie));
        }
        // Counting runs only on request, so a caller paging through a result whose total is
        // already known can skip the extra count query.
        if (searchResults.isTotalCountRequired()) {
            // Counts with the raw query, unlike the '%'-prefixed form the private searchMovies
            // helper passes.
            int totalCount = app.logic().db().getMoviesCount(searchResults.getQuery());
            searchResults.setTotalCount(totalCount);
            // Ceiling division: 23 results with page size 10 give 2 + 1 = 3 pages, while 20 give
            // exactly 2. Page size must be positive, because zero makes the division throw
            // ArithmeticException.
            int pageCount = (totalCount / searchResults.getPageSize()) + (totalCount % searchResults.getPageSize() == 0 ? 0 : 1);
            searchResults.setPageCount(pageCount);
        }
        return searchResults;
    }

    public int getMoviesCount(String query) {
        return app.logic().db().getMoviesCount(query);
    }

    /**
     * Builds the type-ahead list: up to eight non-empty history entries, then movies to fill the
     * rest of the eight slots, then a "Search more" link. For example, 3 usable history entries
     * leave 8 - 3 = 5 movie slots. query must not be null, since its length is read.
     */
    public SearchResults suggestSearchResults(String query) {

        SearchResults sr = new SearchResults(query);
        int count = 0;
        // Entries with an empty value are skipped without being counted, so fewer than eight
        // history rows can appear even when nine come back.
        Collection<SearchHistory> tHistory = searchHistory(sr.getQuery(), MAX_SUGGEST_HISTORY_COUNT + 1);
        if (tHistory.size() > 0) {
            sr.addItem(new ListItem(new Menu(0, "Recent search history", -1)));
            for (SearchHistory sh : tHistory) {
                if (!sh.getSearchParamValue().equals("")) {
                    sr.addItem(new ListItem(new SearchItem(3, sh, sh.getSearchParamValue(), Icon.getHistoryGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_SUGGEST_HISTORY_COUNT) {
                        break;
                    }
                }
            }
        }
        // fill the remaining suggestion slots with matching movies
        if (count < MAX_SUGGEST_HISTORY_COUNT) {
            int countForMovieQuery = MAX_SUGGEST_HISTORY_COUNT - count;
            Collection<Movie> tMovies = searchMovies(sr.getQuery(), countForMovieQuery);
            if (tMovies.size() > 0) {
                sr.addItem(new ListItem(new Menu(0, "Suggested movies", -1)));
                for (Movie m : tMovies) {
                    sr.addItem(new ListItem(new SearchItem(5, m, m.getTitle() + " (" + m.getYear() + ")",
                            Icon.getMovieGray(), Icon.getEmpty())));
                    count++;
                }
            } else {
                // "No matches" appears only when history left slots open and no movie matched;
                // when history fills all eight slots, no movie search runs at all.
                sr.addItem(new ListItem(new Message("No matches")));
            }
        }
        if (query.length() > 0) {
            sr.addItem(new ListItem(new Link(21, new String[]{query}, "Search more ..")));
        }
        // History and movie rows both add to the total; header, message and link rows do not.
        sr.setTotalCount(sr.getTotalCount() + count);

        return sr;
    }

    /**
     * Entry point for the full search page. An empty library yields one message. An empty query
     * yields a "No matches" message. Otherwise the movie section always runs and each other
     * section runs only when its setting is true.
     */
    public SearchResults prepareSearchResults(String query) {

        final int totalMoviesCount = app.logic().db().getMoviesCount();

        SearchResults sr = new SearchResults(query);

        if (totalMoviesCount == 0) {
            sr.addItem(new ListItem(new Message("No movies in collection")));
        } else {

            final SearchSettings settings = getSearchSettings();

            if (!query.equals("")) {

                movies(sr);

                if (settings.getBoolean("FAVORITE_SEARCH")) {
                    favorites(sr);
                }

                if (settings.getBoolean("COLLECTION_SEARCH")) {
                    collections(sr);
                }

                if (settings.getBoolean("PERSON_SEARCH")) {
                    persons(sr);
                }

                // Genres run before countries and years, so whichever of these three finds
                // something first adds the single shared "Other" header.
                if (settings.getBoolean("GENRE_SEARCH")) {
                    genres(sr);
                }

                if (settings.getBoolean("COUNTRY_SEARCH")) {
                    countries(sr);
                }

                if (settings.getBoolean("YEAR_SEARCH")) {
                    years(sr);
                }

                // The total stays zero only when every section that ran added no rows, since each
                // builder adds the rows it shows.
                if (sr.getTotalCount() == 0) {
                    sr.addItem(new ListItem(new Message("No matches: " + query)));
                }
            } else {
                if (sr.getTotalCount() == 0) {
                    sr.addItem(new ListItem(new Message("No matches: " + query)));
                }
            }
        }

        // The search is recorded on every call, even for an empty library or an empty query. The
        // movie count uses the '%'-prefixed query, as searchMovies does, while the person and
        // collection counts use the raw query.
        final int foundMoviesForQuery = app.logic().db().getMoviesCount("%" + query);
        final int foundPersonForQuery = app.logic().db().getItemCount("person", query);
        final int foundCollectionsForQuery = app.logic().db().getItemCount("movie_collection", query);

        app.logic().search().searchFor("title", query, foundMoviesForQuery, foundPersonForQuery, foundCollectionsForQuery);

        return sr;
    }

    /**
     * Adds a "Movies" section of up to five rows, plus a more-movies link when a sixth row came
     * back. Returns the rows added, which are also added to the running total. When there are no
     * hits, nothing is added, not even a header.
     */
    private int movies(SearchResults sr) {
        int count = 0;
        Collection<Movie> tMovies;
        if (sr.getQuery().length() >= MIN_MOVIE_TITLE) {
            // one extra result tells whether a "more" link is needed
            tMovies = searchMovies(sr.getQuery(), MAX_MOVIE_COUNT + 1);
            if (tMovies.size() > 0) {
                sr.addItem(new ListItem(new Menu(0, "Movies", -1)));
                for (Movie m : tMovies) {
                    sr.addItem(new ListItem(new SearchItem(5, m, m.getTitle() + " (" + m.getYear() + ")",
                            Icon.getMovieGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_MOVIE_COUNT) {
                        break;
                    }
                }
                if (tMovies.size() > MAX_MOVIE_COUNT && sr.getQuery().length() >= MIN_MOVIE_MORE_SEARCH) {
                    sr.addItem(new ListItem(new Link(0, new String[]{sr.getQuery()},
                            "Search for more movies '" + sr.getQuery() + "' ..")));
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;
    }

    /**
     * Follows the movie pattern with a cap of three: it fetches four rows, shows three, and adds a
     * link when a fourth exists.
     */
    private int collections(SearchResults sr) {
        int count = 0;
        Collection<CountedItem> collections;
        if (sr.getQuery().length() >= MIN_COLLECTION_TITLE) {
            collections = searchCollections(sr.getQuery(), MAX_COLLECTION_COUNT + 1);
            if (collections.size() > 0) {
                sr.addItem(new ListItem(new Menu(0, "Collections", -1)));
                for (CountedItem coll : collections) {
                    // A returned item of any other type than MovieCollection would throw
                    // ClassCastException at this cast.
                    MovieCollection c = (MovieCollection) coll.getItem();
                    sr.addItem(new ListItem(new SearchItem(2, c, c.getName(),
                            Icon.getCollectionGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_COLLECTION_COUNT) {
                        break;
                    }
                }
                if (collections.size() > MAX_COLLECTION_COUNT && sr.getQuery().length() >= MIN_COLLECTION_MORE_SEARCH) {
                    sr.addItem(new ListItem(new Link(1, new String[]{sr.getQuery()},
                            "Search for more collections '" + sr.getQuery() + "' ..")));
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;
    }

    /**
     * Person section with the same fetch-four, show-three, link-on-fourth rule as collections,
     * listing each person under its name.
     */
    private int persons(SearchResults sr) {
        int count = 0;
        Collection<CountedItem> persons;
        if (sr.getQuery().length() >= MIN_PERSON_TITLE) {
            persons = searchPersons(sr.getQuery(), MAX_PERSON_COUNT + 1);
            if (persons.size() > 0) {
                sr.addItem(new ListItem(new Menu(0, "Persons", -1)));
                for (CountedItem person : persons) {
                    Person p = (Person) person.getItem();
                    sr.addItem(new ListItem(new SearchItem(6, p, p.getName(),
                            Icon.getPersonsGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_PERSON_COUNT) {
                        break;
                    }
                }
                if (persons.size() > MAX_PERSON_COUNT && sr.getQuery().length() >= MIN_PERSON_MORE_SEARCH) {
                    sr.addItem(new ListItem(new Link(2, new String[]{sr.getQuery()},
                            "Search for more persons '" + sr.getQuery() + "' ..")));
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;
    }

    /**
     * Lists up to five non-empty history entries under a "Search history" header; empty values are
     * skipped and do not count toward the cap.
     */
    private int history(SearchResults sr) {
        int count = 0;
        Collection<SearchHistory> tHistory;
        if (sr.getQuery().length() >= MIN_HISTORY_TITLE) {

        }
        tHistory = searchHistory(sr.getQuery(), MAX_HISTORY_COUNT + 1);
        if (tHistory.size() > 0) {
            sr.addItem(new ListItem(new Menu(0, "Search history", -1)));
            for (SearchHistory sh : tHistory) {
                if (!sh.getSearchParamValue().equals("")) {
                    sr.addItem(new ListItem(new SearchItem(3, sh, sh.getSearchParamValue(), Icon.getHistoryGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_HISTORY_COUNT) {
                        break;
                    }
                }
            }
            sr.setTotalCount(sr.getTotalCount() + count);
        }
        return count;
    }

    /**
     * Up to three favorite movies for queries of two or more characters. Unlike the movie section,
     * no more-link is added even when a fourth favorite is fetched.
     */
    private int favorites(SearchResults sr) {
        int count = 0;
        Collection<Movie> fMovies;
        if (sr.getQuery().length() >= MIN_FAVORITE_TITLE) {
            fMovies = searchFavorites(sr.getQuery(), MAX_FAVORITE_COUNT + 1);
            if (fMovies.size() > 0) {
                sr.addItem(new ListItem(new Menu(0, "Favorites", -1)));
                for (Movie m : fMovies) {
                    sr.addItem(new ListItem(new SearchItem(4, m, m.getTitle() + " (" + m.getYear() + ")",
                            Icon.getFavoritesGray(), Icon.getEmpty())));
                    count++;
                    if (count >= MAX_FAVORITE_COUNT) {
                        break;
                    }
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;
    }

    /**
     * Adds every matching country with no cap. The "Other" header is added only when othersCount
     * is still zero, because genres, countries and years share that counter and each bumps it once
     * per row.
     */
    private int countries(SearchResults sr) {
        int count = 0;
        Collection<CountedItem> countries;
        if (sr.getQuery().length() >= MIN_COUNTRIES_TITLE) {
            countries = searchCountries(sr.getQuery());
            if (countries.size() > 0) {
                if (sr.getOthersCount() == 0) {
                    sr.addItem(new ListItem(new Menu(0, "Other", -1)));
                }
                for (CountedItem country : countries) {
                    Country c = (Country) country.getItem();
                    sr.addItem(new ListItem(new SearchItem(9, c, c.getValue(),
                            Icon.getCountryGray(), Icon.getEmpty())));
                    count++;
                    sr.setOthersCount(sr.getOthersCount() + 1);
                }
            }
            // Runs whenever the query is long enough, so the total gains zero when nothing
            // matched.
            sr.setTotalCount(sr.getTotalCount() + count);
        }
        return count;
    }

    /**
     * Same shape as countries: every matching genre is added, and this section places the "Other"
     * header when it is the first to find rows.
     */
    private int genres(SearchResults sr) {
        int count = 0;
        Collection<CountedItem> genres;
        if (sr.getQuery().length() >= MIN_GENRE_TITLE) {
            genres = searchGenres(sr.getQuery());
            if (genres.size() > 0) {
                if (sr.getOthersCount() == 0) {
                    sr.addItem(new ListItem(new Menu(0, "Other", -1)));
                }
                for (CountedItem genre : genres) {
                    Genre g = (Genre) genre.getItem();
                    sr.addItem(new ListItem(new SearchItem(8, g, g.getValue(),
                            Icon.getGenreGray(), Icon.getEmpty())));
                    count++;
                    sr.setOthersCount(sr.getOthersCount() + 1);
                }
            }
            sr.setTotalCount(sr.getTotalCount() + count);
        }
        return count;
    }

    /**
     * Years need three characters. All matching years are fetched, up to three rows are shown, and
     * a "More years.." link is added when more than three came back.
     */
    private int years(SearchResults sr) {
        int count = 0;
        Collection<CountedItem> years;
        if (sr.getQuery().length() >= MIN_YEAR_TITLE) {
            years = searchYears(sr.getQuery());
            if (years.size() > 0) {
                if (sr.getOthersCount() == 0) {
                    sr.addItem(new ListItem(new Menu(0, "Other", -1)));
                }
                for (CountedItem year : years) {
                    Year y = (Year) year.getItem();
                    sr.addItem(new ListItem(new SearchItem(7, y, "Year " + y.getValue(),
                            Icon.getYearGray(), Icon.getEmpty())));
                    count++;
                    sr.setOthersCount(sr.getOthersCount() + 1);
                    if (count >= MAX_YEAR_COUNT) {
                        break;
                    }
                }
                if (years.size() > MAX_YEAR_COUNT) {
                    sr.addItem(new ListItem(new Link(3, new String[]{sr.getQuery()}, "More years..")));
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;
    }

    /**
     * Adds up to three labelled movies, checking the cap before each add, then one row for the
     * label matching the query when the database returns one. Only the movie rows count toward the
     * total, and no header is added. The label lookup runs only when some labelled movie was
     * found.
     */
    @SuppressWarnings("unused")
    private int labels(SearchResults sr) {
        int count = 0;
        Collection<Movie> tMovies;
        Collection<CountedItem> labels;
        if (sr.getQuery().length() >= MIN_LABEL_TITLE) {
            tMovies = searchLabeledMovies(sr.getQuery());
            if (tMovies.size() > 0) {
                for (Movie m : tMovies) {
                    if (count >= MAX_LABEL_COUNT) {
                        break;
                    }
                    sr.addItem(new ListItem(new SearchItem(5, m, m.getTitle() + " (" + m.getYear() + ")",
                            Icon.getLabelGray(), Icon.getEmpty())));
                    count++;
                }

                labels = searchLabels(sr.getQuery());
                if (labels.size() > 0) {
                    CountedItem label = labels.iterator().next();
                    sr.addItem(new ListItem(new SearchItem(10, label, label.getItem().getValue() + " ..",
                            Icon.getLabelGray(), Icon.getEmpty())));
                }
                sr.setTotalCount(sr.getTotalCount() + count);
            }
        }
        return count;

    }

    /**
     * Prefixes '%' to the query and asks for page 0 of count movies with sort item "year" and sort
     * type -1. The arguments follow the same query, sortItem, sortType, page, pageSize order as
     * the paged search above.
     */
    private Collection<Movie> searchMovies(String query, int count) {
        final Collection<Movie> tMovies = app.logic().db().searchMovies("%" + query, "year", -1, 0, count);
        return tMovies;
    }

    /**
     * Collections sort by SortItem.KEY with sort type 1, while persons sort by SortItem.VALUE with
     * -1; both take page 0 with count rows.
     */
    private Collection<CountedItem> searchCollections(String query, int count) {
        final Collection<CountedItem> collections = app.logic().db().getCountedItems("movie_collection", query, SortItem.KEY, 1, 0, count);
        return collections;
    }

    private Collection<CountedItem> searchPersons(String query, int count) {
        final Collection<CountedItem> persons = app.logic().db().getCountedItems("person", query, SortItem.VALUE, -1, 0, count);
        return persons;
    }

    private Collection<SearchHistory> searchHistory(String query, int count) {
        final Collection<SearchHistory> tHistory = app.logic().db().getSearchHistory("title", query, 0, count);
        return tHistory;
    }

    private Collection<Movie> searchFavorites(String query, int count) {
        final Collection<Movie> fMovies = app.logic().db().getFavoriteMovies(query, 0, count);
        return fMovies;
    }

    /**
     * Countries and genres pass -1 for both paging arguments instead of a page and size, and their
     * builders add every row that comes back.
     */
    private Collection<CountedItem> searchCountries(String query) {
        Collection<CountedItem> countries = app.logic().db().getCountedItems("country", query, SortItem.KEY, 1, -1, -1);
        return countries;
    }

    private Collection<CountedItem> searchGenres(String query) {
        Collection<CountedItem> genres = app.logic().db().getCountedItems("genre", query, SortItem.KEY, 1, -1, -1);
        return genres;
    }

    private Collection<CountedItem> searchYears(String query) {
        Collection<CountedItem> years = app.logic().db().getCountedYears(query, SortItem.KEY, 1);
        return years;
    }

    private Collection<Movie> searchLabeledMovies(String query) {
        Collection<Movie> movies = app.logic().db().searchLabaledMovies(query, "title", 1, -1, -1);
        return movies;
    }

    /**
     * Wraps the single, possibly null label in a list of zero or one entries, so callers can test
     * its size like the other lookups.
     */
    private Collection<CountedItem> searchLabels(String query) {
        CountedItem label = app.logic().db().getLabel(query);
        Collection<CountedItem> labels = new ArrayList<CountedItem>(1);
        if (label != null) {
            labels.add(label);
        }
        return labels;
    }

    /**
     * Upserts the history record for this attribute and value. A first search stores a count of 1.
     * A repeat builds a new record carrying count plus one, the current time and the latest movie
     * count, and passes it to updateSearchHistory. Only the movie count is kept in history.
     */
    public void _searchFor(String itemName, String itemValue, int moviesFound) {        
        SearchHistory history = app.logic().db().getSearchHistory(itemName, itemValue);
        if (history == null) {
            history = new SearchHistory(itemName, itemValue, new Date(), 1, moviesFound);
            app.logic().db().addSearchHistory(history);
        } else {
            SearchHistory history1 = new SearchHistory(itemName, itemValue, new Date(), history.getCountSearch() + 1, moviesFound);
            app.logic().db().updateSearchHistory(history1);
        }
    }

    /**
     * Both overloads update history first, then log a SEARCH_FOR activity as parameter-name and
     * string-value pairs; this form omits person and collection counts.
     */
    public void searchFor(String itemName, String itemValue, int moviesFound) {
        _searchFor(itemName, itemValue, moviesFound);
        app.logic().db().recordUserActivity(ActivityType.SEARCH_FOR, ActivityParamType.SEARCH_QUERY.name(), String.valueOf(itemValue), ActivityParamType.SEARCH_ATTRIBUTE.name(), String.valueOf(itemName), ActivityParamType.SEARCH_MOVIE_COUNT.name(), String.valueOf(moviesFound));
    }

    /**
     * Called by prepareSearchResults; also logs the person and collection counts.
     */
    public void searchFor(String itemName, String itemValue, int moviesFound, int personsFound, int collectionsCount) {
        _searchFor(itemName, itemValue, moviesFound);
        app.logic().db().recordUserActivity(ActivityType.SEARCH_FOR,
                ActivityParamType.SEARCH_QUERY.name(), String.valueOf(itemValue),
                ActivityParamType.SEARCH_ATTRIBUTE.name(), String.valueOf(itemName),
                ActivityParamType.SEARCH_MOVIE_COUNT.name(), String.valueOf(moviesFound),
                ActivityParamType.SEARCH_PERSON_COUNT.name(), String.valueOf(personsFound),
                ActivityParamType.SEARCH_COLLECTION_COUNT.name(), String.valueOf(collectionsCount));
    }

    /**
     * Mutable result holder passed through all builders. totalCount sums the shown result rows
     * across sections. othersCount counts genre, country and year rows so that only one "Other"
     * header is added. The paging and sort fields are inputs that prepareMoviesSearchResults
     * reads. All counters start at zero.
     */
    public static class SearchResults {

        private String query;
        private List<ListItem> items;
        private int totalCount;
        private int othersCount;
        private int page;
        private int pageSize;
        private int pageCount;
        private String sortItem;
        private int sortType;
        private boolean totalCountRequired;

        public SearchResults(String query) {
            this.query = query;
            items = new ArrayList<ListItem>();
        }

        public String getQuery() {
            return query;
        }

        /**
         * Returns the backing list itself, so changes the caller makes show up in this result.
         */
        public List<ListItem> getItems() {
            return items;
        }

        public void addItem(ListItem item) {
            items.add(item);
        }

        public void clearItems() {
            items.clear();
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getOthersCount() {
            return othersCount;
        }

        public void setOthersCount(int othersCount) {
            this.othersCount = othersCount;
        }

        public final int getPage() {
            return page;
        }

        public final void setPage(int page) {
            this.page = page;
        }

        public final int getPageSize() {
            return pageSize;
        }

        public final void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public final String getSortItem() {
            return sortItem;
        }

        public final void setSortItem(String sortItem) {
            this.sortItem = sortItem;
        }

        public final int getSortType() {
            return sortType;
        }

        public final void setSortType(int sortType) {
            this.sortType = sortType;
        }

        public final void setQuery(String query) {
            this.query = query;
        }

        public final int getPageCount() {
            return pageCount;
        }

        public final void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public final boolean isTotalCountRequired() {
            return totalCountRequired;
        }

        public final void setTotalCountRequired(boolean totalCountRequired) {
            this.totalCountRequired = totalCountRequired;
        }

    }

    public static class SearchSettings {

        /**
         * Keeps settings in insertion order, so getSettings lists them in the order addSettings
         * received them; getSettings returns the map's live values view.
         */
        private Map<String, Setting> settingsMap = new LinkedHashMap<String, Setting>();

        public void addSettings(String name, Setting setting) {
            settingsMap.put(name, setting);
        }

        public Collection<Setting> getSettings() {
            return settingsMap.values();
        }

        /**
         * An absent name reads as false, and Boolean.parseBoolean treats only a case-insensitive
         * "true" as true, so a value such as "yes" or null also disables the section.
         */
        public boolean getBoolean(String name) {
            Setting s = settingsMap.get(name);
            return s == null ? false : Boolean.parseBoolean(s.getValue());
        }

    }

}
