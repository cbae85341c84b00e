/*
 * Holds the user-facing texts as string constants, many of them templates with placeholders
 * written as {$NAME}. The placeholder names are VALUE, PAGE, PAGE_COUNT, PAGECOUNT, COUNT,
 * SEARCH_NAME and QUERY. Nothing here fills them in, so text shown without substitution keeps the
 * literal braces. Most item kinds come in a zero, a one and a {$COUNT} form, and several add a
 * paged form.
 */
package com.zenrarex.movielibrary.data.constants;

public class Messages {

    public static final String SEARCH_MOVIES = "Search movies";
    public static final String _ADVANCED_SEARCH = "Advanced search";
    public static final String _NO_PARAM = "All";

    /**
     * The trailing space means this prefix can be joined straight to a SEARCH_NAME_* text; with
     * VALUE "Drama", the genre template gives "Search for Genre 'Drama'".
     */
    public static final String SEARCH_NAME_FOR = "Search for ";
    /**
     * Each SEARCH_NAME_* template holds a single {$VALUE} between single quotes;
     * SEARCH_NAME_NOT_WATCHED has no placeholder at all.
     */
    public static final String SEARCH_NAME_TITLE = "Title '{$VALUE}'";
    public static final String SEARCH_NAME_RATING = "Rating '{$VALUE}'";
    public static final String SEARCH_NAME_COMPANY = "Company '{$VALUE}'";
    public static final String SEARCH_NAME_COUNTRY = "Country '{$VALUE}'";
    public static final String SEARCH_NAME_GENRE = "Genre '{$VALUE}'";
    public static final String SEARCH_NAME_LABEL = "Label '{$VALUE}'";
    public static final String SEARCH_NAME_YEAR = "Year '{$VALUE}'";
    public static final String SEARCH_NAME_RUNTIME = "Runtime '{$VALUE}'";
    public static final String SEARCH_NAME_SEEN = "Watched '{$VALUE}'";
    public static final String SEARCH_NAME_NOT_WATCHED = "Unseen movies";

    /**
     * Uses {$PAGE_COUNT} with an underscore, while the FOUND_*_PAGED texts use {$PAGECOUNT}, so a
     * substitution keyed on one spelling leaves the other untouched; page 2 of 5 gives "2/5".
     */
    public static final String PAGER = "{$PAGE}/{$PAGE_COUNT}";

    /**
     * SEARCH_RESULT_MESSAGE expects a finished search name, so "Genre 'Drama'" with 12 results
     * gives "Genre 'Drama'. Found 12 movies".
     */
    public static final String SEARCH_RESULT_MESSAGE_NO_FILTER = "Found {$COUNT} movies (no filter)";
    public static final String SEARCH_RESULT_MESSAGE = "{$SEARCH_NAME}. Found {$COUNT} movies";
    public static final String SEARCH_RESULT_COUNT = "Found {$COUNT} movies";
    public static final String SEARCH_RESULT_OPEN_SEARCH_ONLINE = "Search movies online";

    public static final String NO_MATCHES = "No matches";
    /**
     * The concatenation of two constants is itself a compile-time constant, "No matches:
     * {$QUERY}", so the prefix stays in step with NO_MATCHES.
     */
    public static final String NO_MATCHES_QUERY = NO_MATCHES + ": {$QUERY}";
    public static final String LIBRARY_EMPTY = "Empty movie library";
    public static final String NO_HISTORY_FOUND = "Empty history";
    public static final String NO_MOVIE_HISTORY = "No movie history found";
    public static final String NO_PERSON_HISTORY = "No person history found";
    public static final String NO_MOVIE_COLLECTION_HISTORY = "No collection history found";
    public static final String NO_SEARCH_HISTORY = "No search history found";

    /**
     * MOVIES and SEARCH_RESULT_COUNT both need only {$COUNT}, so a count of 3 gives "3 movies" and
     * "Found 3 movies".
     */
    public static final String MOVIES = "{$COUNT} movies";
    public static final String NO_MOVIES_IN_COLLECTION = "No movies in collection";

    /**
     * The plain form is for counts other than zero and one; FOUND_PERSON_1 and FOUND_PERSON_0
     * carry no placeholder.
     */
    public static final String FOUND_PERSON = "Found {$COUNT} persons";
    public static final String FOUND_PERSON_1 = "Found one person";
    public static final String FOUND_PERSON_0 = "No persons found";
    /**
     * Paged forms need three values; 40 persons on page 1 of 2 give "Found 40 persons, page 1/2".
     */
    public static final String FOUND_PERSON_PAGED = "Found {$COUNT} persons, page {$PAGE}/{$PAGECOUNT}";

    public static final String FOUND_MOVIE_LABEL = "Found {$COUNT} labels";
    public static final String FOUND_MOVIE_LABEL_1 = "Found one label";
    public static final String FOUND_MOVIE_LABEL_0 = "No labels found";

    /**
     * For movies the many form is named FOUND_MOVIE_MORE, and there is no paged form.
     */
    public static final String FOUND_MOVIE_MORE = "Found {$COUNT} movies";
    public static final String FOUND_MOVIE_1 = "Found one movie";
    public static final String FOUND_MOVIE_0 = "No movies found";

    public static final String FOUND_YEAR = "Found {$COUNT} years";
    public static final String FOUND_YEAR_1 = "Found one year";
    public static final String FOUND_YEAR_0 = "No years found";
    public static final String FOUND_YEAR_PAGED = "Found {$COUNT} years, page {$PAGE}/{$PAGECOUNT}";

    public static final String FOUND_MOVIE_COLLECTION = "Found {$COUNT} collections";
    public static final String FOUND_MOVIE_COLLECTION_1 = "Found one collection";
    public static final String FOUND_MOVIE_COLLECTION_0 = "No collections found";
    public static final String FOUND_MOVIE_COLLECTION_PAGED = "Found {$COUNT} collections, page {$PAGE}/{$PAGECOUNT}";

    public static final String FOUND_GENRE = "Found {$COUNT} genres";
    public static final String FOUND_GENRE_1 = "Found one genre";
    public static final String FOUND_GENRE_0 = "No genres found";
    public static final String FOUND_GENRE_PAGED = "Found {$COUNT} genres, page {$PAGE}/{$PAGECOUNT}";

    public static final String FOUND_COMPANY = "Found {$COUNT} companies";
    public static final String FOUND_COMPANY_1 = "Found one company";
    public static final String FOUND_COMPANY_0 = "No companies found";
    public static final String FOUND_COMPANY_PAGED = "Found {$COUNT} companies, page {$PAGE}/{$PAGECOUNT}";

    public static final String FOUND_COUNTRY = "Found {$COUNT} countries";
    public static final String FOUND_COUNTRY_1 = "Found one country";
    public static final String FOUND_COUNTRY_0 = "No countries found";
    public static final String FOUND_COUNTRY_PAGED = "Found {$COUNT} countries, page {$PAGE}/{$PAGECOUNT}";

    public static final String NO_ACTIVITIES_FOUND = "No activities found";

    /**
     * Plain headings with no placeholders, one per item kind that has FOUND_* texts above.
     */
    public static final String ITEM_PERSONS = "Persons";
    public static final String ITEM_MOVIE_LABELS = "Labels";
    public static final String ITEM_YEARS = "Years";
    public static final String ITEM_MOVIE_COLLECTIONS = "Collections";
    public static final String ITEM_GENRES = "Genres";
    public static final String ITEM_COMPANIES = "Companies";
    public static final String ITEM_COUNTRIES = "Countries";
}
