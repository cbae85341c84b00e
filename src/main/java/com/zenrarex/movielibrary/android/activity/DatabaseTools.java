/*
 * Screen with three buttons that back up, restore or clear the movie database, each running as an
 * AsyncTask on the logic's shared executor. A click reaches onAction: backup starts at once,
 * restore first opens a file selector whose result comes back through onActivityResult, and both
 * restore and clear ask for confirmation, whose answer lands in onDialogAction. While a task runs,
 * start() disables all buttons, onProgress animates the icon inside the active button, and
 * taskFinished shows a message and re-enables them. dbTest runs label checks against a separate
 * database and throws on the first failed check.
 */
package com.zenrarex.movielibrary.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.system.resources.Layout;
import com.zenrarex.movielibrary.app.task.BackupTask;
import com.zenrarex.movielibrary.app.task.ClearTask;
import com.zenrarex.movielibrary.app.task.RestoreTask;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.Backup;
import com.zenrarex.movielibrary.data.Clear;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.Restore;
import com.zenrarex.movielibrary.db.EverMovieLibraryDatabase;
import com.zenrarex.movielibrary.lib.R;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class DatabaseTools extends _Activity {
	public static final String BACKUP_ACTION = "backup";
	/**
	 * Action ids double as task ids: each task is given one, and it comes back in onProgress and
	 * taskFinished to pick the button and the message.
	 */
	private static final int BACKUP_ID = 10;
	public static final String RESTORE_ACTION = "resrore";
	private static final int RESTORE_ID = 11;
	public static final String CLEAR_ACTION = "clear";
	private static final int CLEAR_ID = 12;
	public static final String TEST_ACTION = "test";
	/**
	 * Only handled in onAction; no button on this screen sends it, so dbTest runs only when some
	 * caller passes this id.
	 */
	private static final int TEST_ID = 28;
	/**
	 * View id given to the icon inside every button; onProgress looks it up within one button's
	 * subtree, so the shared id never picks another button's icon.
	 */
	private static final int PROGRESS = 240;

	private EverMovieLibraryApp app;
	/**
	 * Holds the running task, or null when idle; set when a task starts and cleared in
	 * taskFinished.
	 */
	private Object task = null;
	private View backupButton, restoreButton, clearButton;
	private DialogView questionDialog;
	/**
	 * File name chosen in the restore selector, kept from onActivityResult until startRestore
	 * resolves it against the backup directory.
	 */
	private String restoreFile;
	// advances with every progress callback to cycle through the loader frames
	private int loaderState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (EverMovieLibraryApp) getApplication();

		// The button fields are only assigned in refresh, so every later handler depends on it
		// having run here.
		refresh();
	}

	/**
	 * Rebuilds the whole content view, creating new button views and replacing the three button
	 * fields, so later onProgress or taskFinished calls act on these new views.
	 */
	@Override
	public void refresh() {
		LinearLayout backupPanel = new LinearLayout(this);
		backupPanel.setOrientation(LinearLayout.HORIZONTAL);
		backupPanel.setPadding(10, 10, 10, 10);
		backupPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout restorePanel = new LinearLayout(this);
		restorePanel.setOrientation(LinearLayout.HORIZONTAL);
		restorePanel.setPadding(10, 10, 10, 10);
		restorePanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout clearPanel = new LinearLayout(this);
		clearPanel.setOrientation(LinearLayout.HORIZONTAL);
		clearPanel.setPadding(10, 10, 10, 10);
		clearPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		backupButton = _button("Backup database", BACKUP_ID);
		restoreButton = _button("Restore database", RESTORE_ID);
		clearButton = _button("Clear database", CLEAR_ID);
		backupPanel.addView(_View.border(this, backupButton));
		restorePanel.addView(_View.border(this, restoreButton));
		clearPanel.addView(_View.border(this, clearButton));

		backupPanel.setGravity(Gravity.CENTER);
		restorePanel.setGravity(Gravity.CENTER);
		clearPanel.setGravity(Gravity.CENTER);

		setContentView(Layout.getCenter());
		LinearLayout center = (LinearLayout) this
				.findViewById(R.id.centerLayout);
		center.addView(_View.createOutputView(this, "Backup & restore",
				-1, false));
		center.addView(new LineView(this));

		center.addView(backupPanel);
		center.addView(restorePanel);
		center.addView(clearPanel);

		LinearLayout main = (LinearLayout) this.findViewById(R.id.mainLayout);
		_View.styleMain(this, main);
	}

	/**
	 * Builds a clickable row with a label and a blank status icon; a click calls onAction with the
	 * given id. Width is two thirds of _View.getWidth() with integer division first, e.g. 720
	 * gives 720 / 3 * 2 = 480.
	 */
	private View _button(String value, final int id) {
		LinearLayout button = new LinearLayout(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		button.getLayoutParams().width = _View.getWidth() / 3 * 2;
		button.setPadding(16, 16, 16, 16);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setBackgroundResource(Drawable.getSelector());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction(id, null);
			}
		});

		// Weight 1 lets the text wrapper take the spare width, pushing the icon to the row's end.
		LinearLayout textW = new LinearLayout(this);
		textW.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView text = new TextView(this);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setText(value);
		textW.addView(text);

		ImageView icon = new ImageView(this);
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		icon.setPadding(4, 4, 4, 4);
		icon.setImageResource(Icon.getEmpty());
		icon.setId(PROGRESS);

		button.addView(textW);
		button.addView(icon);

		return button;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any OK result carrying the selected restore file extra
		// leads to the confirmation.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras() != null
				&& data.getExtras().containsKey(Intents.SELECTED_RESTORE_FILE)) {
			restoreFile = data.getExtras().get(Intents.SELECTED_RESTORE_FILE)
					.toString();
			// Dialog 52 is the restore confirmation; the answer comes back through onDialogAction.
			questionDialog = showQuestionDialog(52,
					"Are you sure you want to restore from " + restoreFile
							+ "?");
			questionDialog.show();
		}
	}

	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		// Action 1 confirms and 0 cancels; both dismiss the dialog and drop its reference, other
		// actions leave it open. Dialog 53 is clear, 52 is restore.
		if (dialogId == 53) {
			if (actionId == 1) {
				questionDialog.dismiss();
				questionDialog = null;
				startClear();
			} else if (actionId == 0) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		} else if (dialogId == 52) {
			if (actionId == 1) {
				// Starts the restore with the restoreFile stored in onActivityResult before the
				// dialog is dismissed.
				startRestore();
				questionDialog.dismiss();
				questionDialog = null;
			} else if (actionId == 0) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		}
	}

	/**
	 * Receives the id each task was given; an unknown id shows no message but still undoes start()
	 * by restoring the selector background and click listener on all three buttons.
	 */
	public void taskFinished(int id) {
		if (id == BACKUP_ID) {
			showSimpleMessage("Database successfully backuped");
		} else if (id == RESTORE_ID) {
			showSimpleMessage("Database successfully restored");
		} else if (id == CLEAR_ID) {
			showSimpleMessage("Database successfully cleared");
		}
		task = null;
		backupButton.setBackgroundResource(Drawable.getSelector());
		backupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction(BACKUP_ID, null);
			}
		});
		restoreButton.setBackgroundResource(Drawable.getSelector());
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction(RESTORE_ID, null);
			}
		});
		clearButton.setBackgroundResource(Drawable.getSelector());
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAction(CLEAR_ID, null);
			}
		});
	}

	@Override
	public void onProgress(int id, int progress) {
		ImageView progressIcon = null;
		if (id == BACKUP_ID) {
			progressIcon = (ImageView) backupButton.findViewById(PROGRESS);
		} else if (id == RESTORE_ID) {
			progressIcon = (ImageView) restoreButton.findViewById(PROGRESS);
		} else if (id == CLEAR_ID) {
			progressIcon = (ImageView) clearButton.findViewById(PROGRESS);
		}

		loaderState++;
		if (progressIcon != null) {
			if (progress == -1) {
				progressIcon.setImageResource(Icon.getEmpty());
			} else {
				// Always uses frame set 30; loaderState 9 gives 9 % 8 = 1, the second frame.
				progressIcon.setImageResource(getLoaderId(30, loaderState));
			}
		}
	}

	/**
	 * Maps a frame set (30, 3 or 4) and a counter to one of eight drawables by counter % 8. Any
	 * other type throws, and so does a negative counter, because its remainder is negative and
	 * matches no branch.
	 */
	private int getLoaderId(int type, int progress) {
		int loaderId;
		if (type == 30) {
			int i = progress % 8;
			if (i == 0) {
				loaderId = R.drawable.load_30_0;
			} else if (i == 1) {
				loaderId = R.drawable.load_30_1;
			} else if (i == 2) {
				loaderId = R.drawable.load_30_2;
			} else if (i == 3) {
				loaderId = R.drawable.load_30_3;
			} else if (i == 4) {
				loaderId = R.drawable.load_30_4;
			} else if (i == 5) {
				loaderId = R.drawable.load_30_5;
			} else if (i == 6) {
				loaderId = R.drawable.load_30_6;
			} else if (i == 7) {
				loaderId = R.drawable.load_30_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else if (type == 3) {
			int i = progress % 8;
			if (i == 0) {
				loaderId = R.drawable.load_3_0;
			} else if (i == 1) {
				loaderId = R.drawable.load_3_1;
			} else if (i == 2) {
				loaderId = R.drawable.load_3_2;
			} else if (i == 3) {
				loaderId = R.drawable.load_3_3;
			} else if (i == 4) {
				loaderId = R.drawable.load_3_4;
			} else if (i == 5) {
				loaderId = R.drawable.load_3_5;
			} else if (i == 6) {
				loaderId = R.drawable.load_3_6;
			} else if (i == 7) {
				loaderId = R.drawable.load_3_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else if (type == 4) {
			int i = progress % 8;
			if (i == 0) {
				loaderId = R.drawable.load_4_0;
			} else if (i == 1) {
				loaderId = R.drawable.load_4_1;
			} else if (i == 2) {
				loaderId = R.drawable.load_4_2;
			} else if (i == 3) {
				loaderId = R.drawable.load_4_3;
			} else if (i == 4) {
				loaderId = R.drawable.load_4_4;
			} else if (i == 5) {
				loaderId = R.drawable.load_4_5;
			} else if (i == 6) {
				loaderId = R.drawable.load_4_6;
			} else if (i == 7) {
				loaderId = R.drawable.load_4_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else {
			throw new RuntimeException("invalid loader type: " + type);
		}
		return loaderId;
	}

	/**
	 * Resets the animation, builds the backup from the logic, runs it on the logic's shared
	 * executor, then locks the buttons until taskFinished.
	 */
	private void startBackup() {
		loaderState = 0;
		Backup bkp = app.logic().createBackup();
		task = new BackupTask(this, bkp, BACKUP_ID);
		((AsyncTask) task).executeOnExecutor(EverMovieLibraryLogic.instance()
				.executor());
		start();
	}

	private void startRestore() {
		loaderState = 0;
		// The restore source is restoreFile inside the backup/restore directory, so
		// onActivityResult must have set it first.
		Restore rst = app.logic().createRestore(
				new File(
						EverMovieLibraryLogic
								.backupRestoreDir(),
						restoreFile));
		task = new RestoreTask(this, rst, RESTORE_ID);
		((AsyncTask) task).executeOnExecutor(EverMovieLibraryLogic.instance()
				.executor());
		start();
	}

	private void startClear() {
		loaderState = 0;
		Clear clr = app.logic().createClear();
		task = new ClearTask(this, clr, CLEAR_ID);
		((AsyncTask) task).executeOnExecutor(EverMovieLibraryLogic.instance()
				.executor());
		start();
	}

	/**
	 * Disables every button with a transparent background and no click listener, so no second task
	 * can start until taskFinished restores them.
	 */
	private void start() {
		backupButton.setBackgroundResource(Drawable.getTrans());
		backupButton.setOnClickListener(null);
		restoreButton.setBackgroundResource(Drawable.getTrans());
		restoreButton.setOnClickListener(null);
		clearButton.setBackgroundResource(Drawable.getTrans());
		clearButton.setOnClickListener(null);
	}

	@Override
	public void onAction(int actionId, String[] params) {
		if (actionId == BACKUP_ID) {
			startBackup();
		} else if (actionId == RESTORE_ID) {
			app.logic()
					.controller()
					.openRestoreSelectorForResult(this, 0);
		} else if (actionId == CLEAR_ID) {
			questionDialog = showQuestionDialog(53,
					"Are you sure you want to clear database ?");
			questionDialog.show();
		} else if (actionId == TEST_ID) {

			dbTest();

		}
	}

	/**
	 * Each call opens a new database object on a separate test database name, not the app logic's
	 * own database.
	 */
	public EverMovieLibraryDatabase db(){
		return new EverMovieLibraryDatabase(
				app,
				"AceMovieManagerDBTest");
	}
	
	/**
	 * Each call builds a new Labeler over a logic object whose db() is overridden to the test
	 * database, so the label checks work only on test data.
	 */
	public EverMovieLibraryLogic.Labeler lbl(){
		return new EverMovieLibraryLogic.Labeler(new EverMovieLibraryLogic(app) {
			
			@Override
			public EverMovieLibraryDatabase db() {
				return DatabaseTools.this.db();
			}
		});
	}
	
	/**
	 * Empties the test tables, inserts two movies, then moves labels l1 and l2 through add and
	 * remove steps, checking lookups and counts after each. The first failed check throws a
	 * RuntimeException, so the toast appears only when all pass.
	 */
	private void dbTest() {
		deleteData(db());
		prepareData(db());
		Log.i("test", "count of movies: "
				+ db().queryForCount("SELECT * FROM movie") +
				",count of labels: ,"
				+ db().queryForCount("SELECT * FROM label_item") +
				",count of movie labels: "
				+ db().queryForCount("SELECT * FROM movie_label")
				);	
		
		// Needs at least two movies; prepareData inserts exactly two, and a shorter result makes
		// it.next() throw NoSuchElementException.
		Collection<Movie> movies = db().searchMovies();
		Iterator<Movie> it = movies.iterator();
		Movie m1 = it.next();
		Movie m2 = it.next();
		
		String l1 = "l1";
		String l2 = "l2";
		
		// The checks expect cleanLabel to lowercase and keep letters, digits, spaces, dashes, dots
		// and apostrophes, dropping the comma, slash and semicolon in the last case.
		assertEquals("abcd",lbl().cleanLabel("abcd"));
		assertEquals("abcd",lbl().cleanLabel("ABCD"));
		assertEquals("abcd12",lbl().cleanLabel("ABCD12"));
		assertEquals("abcd12-e.f'",lbl().cleanLabel("ABCD12-E.F'"));
		assertEquals("ab cde.f'",lbl().cleanLabel("AB CDE.F'"));
		assertEquals("ab",lbl().cleanLabel("AB,/;"));
		
		
		assertIsNull(lbl().getLabel(l1));
		assertEquals(0,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(0,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(0,lbl().getMovieLabelsCounted(m1.getId()).size());
		
		boolean b = lbl().addMovieLabel(m1.getId(), l1);
		assertTrue(b);
		assertIsNotNull(lbl().getLabel(l1));
		assertTrue(lbl().getLabel(l1).getCount()==1);
		assertEquals(1,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m1.getId()).size());
		
		
		// Adding the same movie and label again must return false and leave the count at 1.
		b = lbl().addMovieLabel(m1.getId(), l1);
		assertFalse(b);
		assertIsNotNull(lbl().getLabel(l1));
		assertTrue(lbl().getLabel(l1).getCount()==1);
		assertEquals(1,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m1.getId()).size());

		
		b = lbl().addMovieLabel(m1.getId(), l2);
		assertTrue(b);
		assertIsNotNull(lbl().getLabel(l2));
		assertTrue(lbl().getLabel(l2).getCount()==1);
		assertEquals(1,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getLabeledMovies(l2,"title",1,-1,-1).size());
		assertEquals(2,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(2,lbl().getMovieLabelsCounted(m1.getId()).size());
		
		
		// A second movie on l1 must raise its count to 2 while l2 stays at 1.
		b = lbl().addMovieLabel(m2.getId(), l1);
		assertTrue(b);
		assertIsNotNull(lbl().getLabel(l1));
		assertTrue(lbl().getLabel(l1).getCount()==2);
		assertEquals(2,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getLabeledMovies(l2,"title",1,-1,-1).size());
		assertEquals(2,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(2,lbl().getMovieLabelsCounted(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabels(m2.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m2.getId()).size());

		
		
		b = lbl().removeMovieLabel(m1.getId(), l1);
		assertTrue(b);
		assertIsNotNull(lbl().getLabel(l1));
		assertIsNotNull(lbl().getLabel(l2));
		assertTrue(lbl().getLabel(l1).getCount()==1);
		assertTrue(lbl().getLabel(l2).getCount()==1);
		assertEquals(1,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getLabeledMovies(l2,"title",1,-1,-1).size());
		assertEquals(1,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabels(m2.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m2.getId()).size());

		
		// Removing the last movie from l1 must delete the label itself, so getLabel then returns
		// null.
		b = lbl().removeMovieLabel(m2.getId(), l1);
		assertTrue(b);
		assertIsNull(lbl().getLabel(l1));
		assertIsNotNull(lbl().getLabel(l2));
		assertTrue(lbl().getLabel(l2).getCount()==1);
		assertEquals(0,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(1,lbl().getLabeledMovies(l2,"title",1,-1,-1).size());
		assertEquals(1,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(1,lbl().getMovieLabelsCounted(m1.getId()).size());
		assertEquals(0,lbl().getMovieLabels(m2.getId()).size());
		assertEquals(0,lbl().getMovieLabelsCounted(m2.getId()).size());

		
		b = lbl().removeMovieLabel(m1.getId(), l2);
		assertTrue(b);
		assertIsNull(lbl().getLabel(l1));
		assertIsNull(lbl().getLabel(l2));
		assertEquals(0,lbl().getLabeledMovies(l1,"title",1,-1,-1).size());
		assertEquals(0,lbl().getLabeledMovies(l2,"title",1,-1,-1).size());
		assertEquals(0,lbl().getMovieLabels(m1.getId()).size());
		assertEquals(0,lbl().getMovieLabelsCounted(m1.getId()).size());
		assertEquals(0,lbl().getMovieLabels(m2.getId()).size());
		assertEquals(0,lbl().getMovieLabelsCounted(m2.getId()).size());
		
		Log.i("tests","OK");
		showToastMessage("label tests successfull");
	}
	
	/**
	 * Each helper check throws a RuntimeException on failure, which stops dbTest at the first
	 * failing step.
	 */
	private void assertIsNull(Object object){
		if(object!=null){
			throw new RuntimeException("should be null but is not");
		}
	}
	
	private void assertIsNotNull(Object object){
		if(object==null){
			throw new RuntimeException("should not be null but is");
		}
	}
	
	private void assertTrue(boolean b){
		if(!b){
			throw new RuntimeException("should be true but is not");
		}
	}

	private void assertFalse(boolean b){
		if(b){
			throw new RuntimeException("shouldn't be true but is");
		}
	}
	
	/**
	 * Compares with first.equals, so first must not be null; int arguments are boxed to Integer,
	 * so 1 and a size of 1 compare equal.
	 */
	private void assertEquals(Object first, Object second){
		if(!first.equals(second)){
			throw new RuntimeException("should be equal but is not");
		}
	}
	
	/**
	 * Inserts two movie rows with ids 1 and 2 through raw SQL, relying on the column order of the
	 * movie table.
	 */
	private void prepareData(EverMovieLibraryDatabase db) {
		db.execQuery("insert into movie values ('1','M1',0,0,0.0,'NOPLACE',0,null,'2013-08-06 15:49:25.654','',0,null)");
		db.execQuery("insert into movie values ('2','M2',0,0,0.0,'NOPLACE',0,null,'2013-08-06 15:49:25.654','',0,null)");
	}

	/**
	 * Empties the label link, label, movie and movie collection tables so dbTest's counts start
	 * from just the two inserted movies.
	 */
	private void deleteData(EverMovieLibraryDatabase db) {
		db.execQuery("delete from movie_label");
		db.execQuery("delete from label_item");
		db.execQuery("delete from movie");
		db.execQuery("delete from movie_collection");

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open keyboard; the activity finishes only when
		// closeKeyboardIfActive returns false.
		if (!closeKeyboardIfActive()) {
			finish();
		}
	}
}
