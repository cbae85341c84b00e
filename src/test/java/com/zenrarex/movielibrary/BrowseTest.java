/*
 * Robolectric tests for browsing the library and for the statistics page, each starting from a
 * fresh dashboard over a few seeded movies. Helpers seed movies, open a list from a dashboard
 * label or the menu, tap a row and return the next activity. Assertions check the rows shown and
 * also the database side effects: stored search history, visit history and the newest user
 * activity of a given type. Statistics tests read the page as a title followed by value and amount
 * pairs, switch the grouping and sort order through overlays, and expand rows to reach top movies.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.*;
import static com.zenrarex.movielibrary.LibraryUi.*;
import static com.zenrarex.movielibrary.TestLibrary.add;
import static com.zenrarex.movielibrary.TestLibrary.logic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity.*;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.data.UserActivity;
import com.zenrarex.movielibrary.enums.ActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing the library by genre, country, company, person, collection and year; person and collection pages;
 * statistics by year, rating, genre and country.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Seeds five movies by id before launching, so every browse test sees the same data; the
     * launched activity is cast to DashboardA.
     */
    private static DashboardA start() {
        add("1001", "1002", "1004", "1005", "1006");
        return (DashboardA) launch();
    }

    /**
     * Asks for offset 0 and count 1, so the newest activity of that type; iterator().next() throws
     * if none was recorded.
     */
    private static UserActivity last(ActivityType type) {
        return logic().db().findRecentUserActivities(0, 1, new ActivityType[] {type}).iterator().next();
    }

    /** Opens a list from the LibraryCard (GENRES, YEARS) or the menu, taps a row and returns what opens. */
    private static Activity open(DashboardA dash, String list, String row) {
        Activity items;
        // An all-capitals name such as "GENRES" is a label tapped on the dashboard, while a name
        // like "Countries" is opened through the menu.
        if (list.equals(list.toUpperCase())) {
            tap(dash.getWindow().getDecorView(), list);
            items = next(dash, 5000);
        } else {
            items = menu(dash, list);
        }
        tapRow(list(items), row);
        return next(items, 5000);
    }

    @Test
    public void itemListRowsOpenTheMoviesOfTheirItem() {
        DashboardA dash = start();
        Activity drama = open(dash, "GENRES", "Drama");
        // The page gets the genre id, not its text, so the name is checked through the database.
        String genreId = drama.getIntent().getStringExtra(Intents.ITEM_VALUE);
        assertEquals("Drama", logic().db().getItem("genre", genreId).getValue());
        // A header row comes first, then each movie as title and year, newest year first.
        assertEquals(Arrays.asList("FOUND 2 MOVIES", "Glass Orchard|2020", "Paper Harbor|2019"), rows(list(drama), "|"));
        // Opening the page stores search history whose found count, 2, matches the two rows.
        assertEquals(2, logic().db().getSearchHistory("genre", genreId).getCountFound());
        assertEquals(genreId, last(ActivityType.SEARCH_FOR).getValue("SEARCH_QUERY"));

        // Index 1 skips the "FOUND ..." header row.
        assertEquals("The Lantern Keeper: Ember Road|2014", rows(list(open(dash, "YEARS", "2014")), "|").get(1));
        assertEquals("Glass Orchard|2020", rows(list(open(dash, "Countries", "France")), "|").get(1));
        assertEquals("Midnight Cartographer|2021", rows(list(open(dash, "Companies", "Northwind Media Group")), "|").get(1));
    }

    @Test
    public void itemListSortsFiltersAndPages() {
        DashboardA dash = start();
        ItemListA persons = (ItemListA) menu(dash, "Persons");
        ListView list = list(persons);
        // Before any sorter tap the list starts with Tobias Renn, not in name order.
        assertEquals("Tobias Renn", rows(list, "|").get(1));
        List<String> byName = Arrays.asList("Claude Verrier", "Duncan Feld", "Felix Bramwell", "Hana Oshiro", "Ines Caldera",
                "Mara Holloway", "Oliver Quaid", "Sofia Marchetti", "Tobias Renn");
        // The first tap on "Person" sorts by name ascending, giving the nine names in byName after
        // the header.
        persons.onAction(464, null);
        tapRow((ListView) persons.findViewById(1521), "Person");
        assertEquals(byName, rows(list, "|").subList(1, 10));
        // A second tap on the same entry reverses the order, so Tobias Renn is first and Claude
        // Verrier is ninth.
        persons.onAction(464, null);
        tapRow((ListView) persons.findViewById(1521), "Person");
        assertEquals(Arrays.asList("Tobias Renn", "Claude Verrier"), Arrays.asList(rows(list, "|").get(1), rows(list, "|").get(9)));

        EditText input = first(persons.getWindow().getDecorView(), EditText.class);
        input.setText("ll");
        // Filtering runs asynchronously; three rows means the header plus two matches, with up to
        // 10000 ms allowed.
        waitFor(() -> rows(list, "|").size() == 3, 10000);
        assertEquals(Arrays.asList("FOUND 2 PERSONS", "Mara Holloway", "Felix Bramwell"), rows(list, "|"));

        // The new list shows 4 rows, so 4 acts as the page size here.
        logic().controller().openItemList(dash, "person", "", 4, true);
        ItemListA paged = (ItemListA) next(dash, 5000);
        assertEquals(byName.subList(0, 4), rows(list(paged), "|").subList(1, 5));
        paged.onPageScrollNext();
        paged.onPageScrollNext();
        // After two more scrolls the list holds 4 + 4 + 1 = 9 persons.
        assertEquals(byName, rows(list(paged), "|").subList(1, 10));
        paged.onPageScrollNext();
        // Scrolling past the end adds nothing, leaving the header plus nine rows.
        assertEquals(10, rows(list(paged), "|").size());
        // This list starts in ascending name order, so one tap on "Person" reverses it.
        paged.initOverlay(paged::getSorterListItems);
        tapRow((ListView) paged.findViewById(1521), "Person");
        assertEquals("Tobias Renn", rows(list(paged), "|").get(1));
    }

    @Test
    public void personAndCollectionPagesListLocalMoviesAndRecordTheVisit() {
        DashboardA dash = start();
        Activity person = open(dash, "Persons", "Mara Holloway");
        // The year range runs from the earliest to the latest of the two local movies.
        assertEquals(Arrays.asList("Mara Holloway", "2 movies (2012 - 2014)"), texts(person).subList(0, 2));
        // After the local movies comes a row offering an online search.
        assertEquals(Arrays.asList("The Lantern Keeper: Ember Road|2014", "The Lantern Keeper|2012", "Search for more online"),
                rows(list(person), "|"));
        // A visit is kept both as history and as a user activity holding the person id.
        assertTrue(logic().db().hasHistory("person", "2001"));
        assertEquals("2001", last(ActivityType.VIEW_PERSON_DETAIL).getValue("PERSON_ID"));
        tapRow(list(person), "The Lantern Keeper|2012");
        assertEquals("1001", next(person, 5000).getIntent().getStringExtra(Intents.MOVIE_ID));

        Activity collection = open(dash, "Movie collections", "The Lantern Keeper Collection");
        assertEquals(Arrays.asList("The Lantern Keeper Collection", "2 movies (2012 - 2014)"), texts(collection).subList(0, 2));
        assertTrue(logic().db().hasHistory("movie_collection", "5001"));
        assertEquals("5001", last(ActivityType.VIEW_COLLECTION_DETAIL).getValue("COLLECTION_ID"));
        tapRow(list(collection), "The Lantern Keeper: Ember Road|2014");
        assertEquals("1002", shadowOf(collection).getNextStartedActivity().getStringExtra(Intents.MOVIE_ID));

        // An unknown person closes the page in onCreate, so the system neither starts nor resumes it.
        logic().controller().openPerson(dash, "2015");
        assertTrue(Robolectric.buildActivity(PersonA.class, shadowOf(dash).getNextStartedActivity()).create().get().isFinishing());
    }

    /**
     * Uses a different seed set from start(), six movies in all.
     */
    private static DashboardA startStatistics() {
        add("1001", "1002", "1003", "1004", "1010", "1012");
        return (DashboardA) launch();
    }

    /** Opens the switcher (561) or sorter (464) overlay and taps an entry. */
    private static void choose(StatisticsA stats, int overlay, String entry) {
        stats.onAction(overlay, null);
        tapRow((ListView) stats.findViewById(1521), entry);
    }

    /** The title, then each shown record as "value amount". */
    private static List<String> records(StatisticsA stats) {
        List<String> texts = texts(stats);
        List<String> records = new ArrayList<String>(texts.subList(0, 1));
        // Steps by two from index 1, pairing value and amount; a trailing unpaired text is
        // dropped. Texts [T, 2012, 1, 2014, 1] give [T, "2012 1", "2014 1"].
        for (int i = 1; i + 1 < texts.size(); i += 2) {
            records.add(texts.get(i) + " " + texts.get(i + 1));
        }
        return records;
    }

    @Test
    public void statisticsOpenOnYearsFromTheMenuAndTheSwitcherChangesTheGrouping() {
        DashboardA dash = startStatistics();
        StatisticsA stats = (StatisticsA) menu(dash, "Statistics");
        assertEquals(Arrays.asList("Year statistics", "2012 1", "2014 1", "2017 1", "2019 1", "2024 1", "2026 1"), records(stats));
        choose(stats, 561, "Rating");
        // The three rating groups count 4 + 1 + 1 = 6, one per seeded movie.
        assertEquals(Arrays.asList("Rating statistics", "7 4", "0 1", "6 1"), records(stats));
        choose(stats, 561, "Country");
        // Country counts add up to 7 for six movies, and genre counts below to 11, so a movie can
        // fall in more than one group.
        assertEquals(Arrays.asList("Country statistics", "United Kingdom 3", "United States of America 3", "Japan 1"), records(stats));
        choose(stats, 561, "Genre");
        assertEquals(Arrays.asList("Genre statistics", "Adventure 5", "Drama 2", "Science Fiction 2", "Family 1", "Thriller 1"),
                records(stats));
    }

    @Test
    public void statisticsSorterOrdersByValueOrAmountAndRowsExpandToTopMovies() {
        DashboardA dash = startStatistics();
        // Opening with "genre" starts on the genre grouping without the switcher.
        logic().controller().openStatistics(dash, "genre");
        StatisticsA stats = (StatisticsA) next(dash, 5000);
        // The first tap on "Genre" sorts the values alphabetically and a second tap reverses them.
        choose(stats, 464, "Genre");
        assertEquals(Arrays.asList("Adventure 5", "Drama 2", "Family 1", "Science Fiction 2", "Thriller 1"),
                records(stats).subList(1, 6));
        choose(stats, 464, "Genre");
        assertEquals("Thriller 1", records(stats).get(1));
        choose(stats, 464, "Amount");
        assertEquals("Adventure 5", records(stats).get(1));
        choose(stats, 464, "Amount");
        // A second tap on "Amount" sorts ascending; equal amounts stay in alphabetical order, such
        // as Family before Thriller.
        assertEquals(Arrays.asList("Family 1", "Thriller 1", "Drama 2", "Science Fiction 2", "Adventure 5"),
                records(stats).subList(1, 6));

        // The clickable row is the parent of the text view that shows "Adventure".
        View row = (View) find(stats.getWindow().getDecorView(), "Adventure").getParent();
        row.performClick();
        // The movie strip is reached through the row's parent: its second child, then that child's
        // first child.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) row.getParent()).getChildAt(1)).getChildAt(0);
        assertEquals(5, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertEquals("1001", shadowOf(stats).getNextStartedActivity().getStringExtra(Intents.MOVIE_ID));
        tap(strip, "More");
        // "More" opens a movie list whose found count, 5, matches the Adventure amount.
        assertTrue(texts(next(stats, 5000)).contains("FOUND 5 MOVIES"));
        row.performClick();
        // A second click on the row collapses it and empties the strip.
        assertEquals(0, strip.getChildCount());

        choose(stats, 561, "Rating");
        // Rows in the rating grouping get no click listener, so they cannot expand.
        assertFalse(((View) find(stats.getWindow().getDecorView(), "7").getParent()).hasOnClickListeners());
    }
}
