/*
 * Checks the hidden developer switch on the dashboard logo and the three database tools: backup,
 * restore and clear. tools() seeds two movies, launches, opens the tools screen and returns it.
 * press() taps a button and then polls shown() until the finished task's message appears, since
 * the tasks finish in the background. tableRows() sums the rows of every table and serves as the
 * measure for both the backup's line count and the clear.
 */
package com.zenrarex.movielibrary;

import static com.zenrarex.movielibrary.AppDriver.*;
import static com.zenrarex.movielibrary.LibraryUi.*;
import static com.zenrarex.movielibrary.TestLibrary.add;
import static com.zenrarex.movielibrary.TestLibrary.logic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity.*;
import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabaseSetups;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Developer mode, and the backup, restore and clear of the library database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseToolsTest {

    private DashboardA dash;

    private void tapLogo(int times) {
        // The logo is found by its drawable's resource id, and the taps go to its parent. All the
        // taps run before a single idle, so they arrive as one quick burst.
        View logo = (View) first(dash.getWindow().getDecorView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == Icon.getLogoLauncherOneRow()).getParent();
        for (int i = 0; i < times; i++) {
            logo.performClick();
        }
        idle();
    }

    private static List<String> shown() {
        // Gives an empty list before any dialog has been shown, so waitFor can poll it from its
        // first pass.
        return ShadowDialog.getLatestDialog() == null ? Arrays.asList() : texts(dialog());
    }

    /** Taps the button, then waits for the message the finished task shows. */
    private static void press(View root, String button, String done) {
        tap(root, button);
        waitFor(() -> shown().contains(done), 10000);
    }

    private DatabaseTools tools() {
        add("1001", "1004");
        dash = (DashboardA) launch();
        logic().controller().openBackupRestore(dash);
        return (DatabaseTools) next(dash, 5000);
    }

    private static long tableRows() {
        long rows = 0;
        // The backup writes one insert line per row, so this total is also its expected line
        // count.
        for (String table : EverMovieLibraryDatabaseSetups.tables()) {
            rows += logic().db().getTableSize(table);
        }
        return rows;
    }

    @Test
    public void eightQuickLogoTapsToggleDeveloperModeWhichShowsTheBackupMenuEntry() throws Exception {
        add("1001");
        dash = (DashboardA) launch();
        // Action 30 shows a dialog list; while developer mode is off, that list has no "Backup &
        // restore" entry.
        dash.onAction(30, null);
        idle();
        assertFalse(rows(dialogList(), "|").contains("Backup & restore"));
        // Seven taps, a pause of over a second, then seven more: no toast appears, so the gap
        // restarts the count. One more tap makes eight in the second burst and enables the mode,
        // and a further eight taps disable it again.
        tapLogo(7);
        Thread.sleep(1100);
        tapLogo(7);
        assertNull(ShadowToast.getLatestToast());
        tapLogo(1);
        assertEquals(Arrays.asList("Developer mode enabled"), texts(ShadowToast.getLatestToast().getView()));
        // With the mode on, the menu entry opens DatabaseTools.
        assertTrue(menu(dash, "Backup & restore") instanceof DatabaseTools);
        tapLogo(8);
        assertEquals(Arrays.asList("Developer mode disabled"), texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void backupWritesInsertLinesThatRestoreOffersNewestFirstAndRunsAfterQuestion52() throws Exception {
        DatabaseTools tools = tools();
        press(tools.getWindow().getDecorView(), "Backup database", "Database successfully backuped");
        File dir = EverMovieLibraryLogic.backupRestoreDir();
        String backup = dir.list()[0];
        // Backup names are four digits followed by four two-digit groups, ending in .db.
        assertTrue(backup, backup.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.db"));
        List<String> lines = Files.readAllLines(new File(dir, backup).toPath());
        assertEquals(tableRows(), lines.size());
        assertEquals("insert into genre values ('4','Adventure')", lines.get(0));
        assertTrue(lines.contains("insert into app_config values ('SPLASH','true')"));
        // Integer division: a file of 3500 bytes, for example, is listed as " ( 3 kB)".
        String kB = " ( " + new File(dir, backup).length() / 1024 + " kB)";
        // This 2048-byte older file lists as 2 kB, after the new backup, because the list is
        // newest first. notes.txt lacks the .db ending and is not listed.
        Files.write(new File(dir, "2000-01-01-00-00.db").toPath(), new byte[2048]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[0]);
        // Added after the backup, so the restore must remove it again.
        add("1002");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(tools.getWindow().getDecorView(), "Restore database");
        // Kept so that the selector's result can be handed back to tools through receiveResult.
        Intent pick = shadowOf(tools).peekNextStartedActivityForResult().intent;
        Activity selector = next(tools, 5000);
        ListView files = list(selector);
        assertEquals(Arrays.asList(backup + kB, "2000-01-01-00-00.db ( 2 kB)"), rows(files, "|"));
        // Choosing a file finishes the selector with the file's name as its result.
        files.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(backup, chosen.getStringExtra(Intents.SELECTED_RESTORE_FILE));
        shadowOf(tools).receiveResult(pick, Activity.RESULT_OK, chosen);
        idle();
        assertEquals("Are you sure you want to restore from " + backup + "?", shown().get(0));
        press(dialog(), "Yes", "Database successfully restored");
        // The restore replaces the tables with the backup's rows: two movies again, and no 1002.
        assertEquals(2, (int) logic().db().getMoviesCount());
        assertFalse(logic().db().hasMovie("1002"));

        // With the media removed, action 11 starts a screen that finishes at once and reports the
        // problem by a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tools.onAction(11, null);
        assertTrue(next(tools, 5000).isFinishing());
        assertEquals("Your media is not available. Database cannot be restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreListIsEmptyWhenTheBackupFolderIsMissing() {
        DatabaseTools tools = tools();
        // File.delete removes only an empty folder. No backup was written in this test, so the
        // delete succeeds.
        assertTrue(EverMovieLibraryLogic.backupRestoreDir().delete());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(tools.getWindow().getDecorView(), "Restore database");
        assertEquals(Arrays.asList(), rows(list(next(tools, 5000)), "|"));
    }

    @Test
    public void clearAsksFirstThenEmptiesEveryTable() {
        DatabaseTools tools = tools();
        tap(tools.getWindow().getDecorView(), "Clear database");
        // Clear asks first, and "No" keeps both movies.
        assertEquals(Arrays.asList("Are you sure you want to clear database ?", "Yes", "No"), shown());
        tap(dialog(), "No");
        assertEquals(2, (int) logic().db().getMoviesCount());
        tap(tools.getWindow().getDecorView(), "Clear database");
        press(dialog(), "Yes", "Database successfully cleared");
        // After "Yes" every listed table is empty.
        assertEquals(0, tableRows());
    }
}
