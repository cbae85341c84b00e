/*
 * Checks the month calendar screen on a library whose add and watch dates are set before launch.
 * open() seeds three movies, moves one add date into October 2025, marks one watched and opens
 * CalendarA on the given month. The tests then read the month bar through pager() and a day's
 * drawn texts through cell(), and click days at the adapter position that position() finds. Months
 * are zero-based here: DateUtils.getMonth(2025, 9) is shown as "Oct 2025".
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.LibraryUi.dialog;
import static com.zenrarex.movielibrary.LibraryUi.dialogList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenrarex.movielibrary.android.activity.CalendarA;
import com.zenrarex.movielibrary.android.activity.MovieA;
import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.data.Day;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Month;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Indexed by the zero-based month of Month, so month 9 gives "Oct".
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @Test
    public void calendarCountsAddedAndWatchedMoviesPerDayAndPagesByMonth() {
        Month now = DateUtils.getThisMonth();
        GridView grid = open(now);
        ViewGroup pager = pager(grid);
        assertEquals(MONTHS[now.getMonth()] + " " + now.getYear(), AppDriver.texts(pager).get(0));
        // Child 2 is the next arrow; it is not clickable on the current month, so paging cannot go
        // past now.
        assertFalse(pager.getChildAt(2).isClickable());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The cell shows the day number, then two movies added today (1001 and 1002, since 1004
        // was moved to October 2025), then one movie watched today (1001).
        assertEquals(List.of(Integer.toString(today), "2", "1"), cell(grid, now, today));

        // Child 1, the previous arrow, pages back one month. Child 2 can then page forward again,
        // because the shown month is no longer the current one.
        pager.getChildAt(1).performClick();
        Month last = DateUtils.getPreviousMonth(now);
        assertEquals(MONTHS[last.getMonth()] + " " + last.getYear(), AppDriver.texts(pager).get(0));
        pager.getChildAt(2).performClick();
        assertEquals(MONTHS[now.getMonth()] + " " + now.getYear(), AppDriver.texts(pager).get(0));
    }

    @Test
    public void firstMonthStopsPagingDayOpensItsMoviesAndNeighbourCellsJumpToTheirMonth() {
        Month october = DateUtils.getMonth(2025, 9);
        GridView grid = open(october);
        ViewGroup pager = pager(grid);
        assertEquals("Oct 2025", AppDriver.texts(pager).get(0));
        // October 2025 holds the oldest add date, so it is the first month: its previous arrow is
        // not clickable, but its next arrow is.
        assertFalse(pager.getChildAt(1).isClickable());
        assertTrue(pager.getChildAt(2).isClickable());
        // The 15th counts one added movie (1004) and none watched, so only "1" follows the day. A
        // day with nothing on it shows just its number, as the 14th does.
        assertEquals(List.of("15", "1"), cell(grid, october, 15));
        assertEquals(List.of("14"), cell(grid, october, 14));

        // Clicking a day opens a dialog of that day's movies, and the idle lets it show. "Seen
        // movies" is absent because nothing was watched that day.
        grid.performItemClick(null, position(grid, october, 15), 0);
        AppDriver.idle();
        List<String> texts = AppDriver.texts(dialog());
        assertTrue(texts.containsAll(List.of("Oct 15, 2025", "Added movies", "Paper Harbor")));
        assertFalse(texts.contains("Seen movies"));
        // Choosing the second dialog row starts MovieA for Paper Harbor, which next() builds from
        // the calendar activity.
        dialogList().performItemClick(null, 1, 0);
        Activity movie = AppDriver.next((Activity) grid.getContext(), 5000);
        assertTrue(movie instanceof MovieA);
        assertTrue(AppDriver.texts(movie).contains("Paper Harbor"));

        // Sep 29 lies before the first month; Nov 1 and, from there, Oct 27 are the neighbours.
        grid.performItemClick(null, position(grid, DateUtils.getMonth(2025, 8), 29), 0);
        assertEquals("Oct 2025", AppDriver.texts(pager).get(0));
        grid.performItemClick(null, position(grid, DateUtils.getMonth(2025, 10), 1), 0);
        assertEquals("Nov 2025", AppDriver.texts(pager).get(0));
        grid.performItemClick(null, position(grid, october, 27), 0);
        assertEquals("Oct 2025", AppDriver.texts(pager).get(0));
    }

    /** 1001 and 1002 added today, 1004 on 15 October 2025; 1001 watched today. Returns the day grid. */
    private static GridView open(Month month) {
        TestLibrary.add("1001", "1002", "1004");
        // Runs after add() and before launch, so the calendar reads 1004 as added on 15 October
        // 2025, which makes October 2025 the oldest month.
        TestLibrary.logic().db().execQuery("UPDATE movie SET added = '2025-10-15 12:00:00' WHERE id = '1004'");
        TestLibrary.logic().setWatched("1001", "The Lantern Keeper", 1);
        Activity dashboard = AppDriver.launch();
        // The controller starts CalendarA from the dashboard; next() waits up to 5 s for that
        // start and then builds the activity.
        TestLibrary.logic().controller().openCalendar((_Activity) dashboard, month);
        Activity calendar = AppDriver.next(dashboard, 5000);
        assertTrue(calendar instanceof CalendarA);
        return (GridView) calendar.findViewById(android.R.id.list);
    }

    /** The month bar above the grid: title, previous arrow, next arrow. */
    private static ViewGroup pager(GridView grid) {
        return (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(0);
    }

    /** The texts of the day's cell, as the grid draws it. */
    private static List<String> cell(GridView grid, Month month, int day) {
        return AppDriver.texts(grid.getAdapter().getView(position(grid, month, day), null, grid));
    }

    /**
     * Searches the adapter in order for the item on that day. Year and month are matched too,
     * because the grid also holds cells of the neighbouring months, which keeps Nov 1 apart from
     * Oct 1. Throws when the grid does not show that day.
     */
    private static int position(GridView grid, Month month, int day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Day d = ((ListItem) grid.getAdapter().getItem(i)).getDayMovies().getDay();
            if (d.getYear() == month.getYear() && d.getMonth() == month.getMonth() && d.getDay() == day) {
                return i;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }
}
