/*
 * Base screen for the app. It makes the window fullscreen, records display size in _View, installs
 * a crash-logging handler and reports create, resume, pause and destroy events to the
 * application's logic object, which it takes from getApplication in onCreate. Any method that
 * touches app therefore needs onCreate to have run first. It also offers shared helpers: question
 * and message dialogs, toasts, mapping exceptions to toasts, one-shot timers keyed by id,
 * rebinding an on-screen keyboard after rotation, and a floating menu placed over the content.
 * setContentView wraps each screen's view in a column with an optional ad slot and an invisible
 * overlay layer. The handler callbacks are empty so that subclasses override only the ones they
 * need.
 */
package com.zenrarex.movielibrary.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.task.TaskTimeout;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SearchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.Sorter;
import com.zenrarex.movielibrary.data.Switcher;
import com.zenrarex.movielibrary.exception.EverServiceException;
import com.zenrarex.movielibrary.lib.R;

import java.lang.Thread.UncaughtExceptionHandler;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement refresh, which rebuilds the screen. It is called after rotation and
 * after a dev-mode change, so it must be able to run more than once.
 */
public abstract class _Activity extends Activity implements EverHandler
{
	public static final int EDIT_SETTING_ACTION = 756;
	public static final int OPEN_SETTINGS_ACTION = 156;
	public static final int SEARCH_ACTION_ID = 147;
	public static final int HISTORY_CLEAR_ACTION_ID = 15;
	public static final int HISTORY_SEARCH_ACTION_ID = 16;
	public static final int SWITCH_ACTION = 322;
	public static final int SORT_ACTION = 614;
	public static final int OPEN_SWITCHER_ACTION = 561;
	public static final int OPEN_SORTER_ACTION = 464;

	/**
	 * Set true only while the logo click handler runs refresh, so refresh can tell a forced
	 * rebuild from a normal one.
	 */
	private boolean forceRefresh = false;
	
	public final boolean isForceRefresh() {
		return forceRefresh;
	}

	public final void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	
	/**
	 * Snapshot of an input field: the cursor offset and the text. Both are set only in the
	 * constructor.
	 */
	public static class InputState
	{
		private int cursor;
		private String text;
		public InputState(int cursor, String text) {
			super();
			this.cursor = cursor;
			this.text = text;
		}
		
		public final int getCursor() {
			return cursor;
		}
		public final String getText() {
			return text;
		}
		
	}

	public static final String DEFAULT_SEARCH_TEXT = "Search";
	/**
	 * Action ids are local to one dialog, so the same number appears in several groups (0 is a
	 * title in one group and a close button in another). The matching *_DIALOG_ID value is what
	 * tells the dialogs apart in onDialogAction.
	 */
	public static final int ACTION_DIALOG_TITLE_ID = 1;
	public static final int ACTION_DIALOG_CLOSE_ID = 0;
	public static final int ACTION_DIALOG_ID = 30;

	public static final int ACTIVITY_DIALOG_TITLE_ID = 0;
	public static final int ACTIVITY_DIALOG_OPEN_ID = 1;
	public static final int ACTIVITY_DIALOG_CLOSE_ID = 2;
	public static final int ACTIVITY_DIALOG_CLEAR_ID = 3;
	public static final int ACTIVITY_DIALOG_ID = 72;

	public static final int HISTORY_DIALOG_HEAD_ID = 0;
	public static final int HISTORY_DIALOG_OPEN_MOVIE_ID = 1;
	public static final int HISTORY_DIALOG_REMOVE_MOVIE_ID = 2;
	public static final int HISTORY_DIALOG_OPEN_PERSON_ID = 3;
	public static final int HISTORY_DIALOG_REMOVE_PERSON_ID = 4;
	public static final int HISTORY_DIALOG_OPEN_MOVIE_COLLECTION_ID = 5;
	public static final int HISTORY_DIALOG_REMOVE_MOVIE_COLLECTION_ID = 6;
	public static final int HISTORY_DIALOG_OPEN_SEARCH_ID = 7;
	public static final int HISTORY_DIALOG_REMOVE_SEARCH_ID = 8;
	public static final int HISTORY_DIALOG_CLOSE_ID = 9;
	public static final int HISTORY_DIALOG_ID = 20;

	public static final int SIMPLE_DIALOG_HEAD_ID = 0;
	public static final int SIMPLE_DIALOG_CLOSE_ID = 2;
	public static final int SIMPLE_DIALOG_ID = 1;

	/**
	 * In showQuestionDialog, id 1 is the button labelled textYes (default "Yes") and id 0 is the
	 * one labelled textNo (default "No").
	 */
	public static final int QUESTION_DIALOG_ANSWER_0 = 0;
	public static final int QUESTION_DIALOG_ANSWER_1 = 1;
	
	public static final int MOVIE_ADD_YES_ID = 0;
	public static final int MOVIE_ADD_NO_ID = 1;
	public static final int MOVIE_ADD_ID = 3;
	public static final int MOVIE_REMOVE_ID = 4;
	public static final int MOVIE_REMOVE_YES_ID = 0;
	public static final int MOVIE_REMOVE_NO_ID = 1;
	

	
	/**
	 * These values equal Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1), which is why they are
	 * passed straight to Toast.setDuration.
	 */
	public static final int TOAST_MESSAGE_SHORT = 0;
	public static final int TOAST_MESSAGE_LONG = 1;

	public static final int DELETE_MOVIE_QUESTION_DIALOG_ID = 51;

	public static final int CLEAR_QUESTION_DIALOG_ID = 53;

	public static final int CLEAR_FAVORITES_QUESTION_DIALOG_ID = 54;

	public static final int CLEAR_HISTORY_QUESTION_DIALOG_ID = 55;

	public static final int MARK_MOVIE_DIALOG_ID = 56;
	public static final int MARK_ALL_QUESTION_DIALOG_ID = 50;
	
	public static final int RESTORE_QUESTION_DIALOG_ID = 52;

	public static final int MOVIE_VIDEO_DIALOG_ID = 5;
	
	public static final int CLEAR_ALL_USER_ACTIVITY_DIALOG_ID = 385;
	
	/**
	 * Timer id and millisecond delay pairs in the form setTimer takes.
	 */
	public static final int SEARCH_TIMEOUT_ID = 6882;
	public static final int SEARCH_TIMEOUT_MS = 1000;

	public static final int SEARCH_FITLER_TIMEOUT_ID = 543;
	public static final int SEARCH_FITLER_TIMEOUT_MS = 1000;

	/**
	 * Fixed ids for generated views. AD_POSITION marks the ad slot and OVERLAYOUT marks the hidden
	 * overlay layer, both built in setContentView.
	 */
	public static final int AD_POSITION = 31542;
	public static final int OVERLAYOUT = 12461;
	public static final int INPUT_VIEW_ID = 20165;
	public static final int SEARCH_VIEW_ID = 16465;

	/**
	 * onCreate sets this true unconditionally. initLicensed and initNotLicensed are empty hooks
	 * for subclasses.
	 */
	private boolean licensed = false;
	

	public void initLicensed() {}
	public void initNotLicensed() {}
	
	
	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	/**
	 * Subclasses return true to stop the menu key from opening the app menu, for example on the
	 * menu screen itself.
	 */
	public boolean isMenuActivity(){
		return false;
	}
	
	public static final int OPEN_MENU_ACTION = 543;
	/**
	 * The keyboard is hidden first so it does not stay over the menu. Returning false stops the
	 * platform's own options menu; the app's menu is opened through the logic object instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(!isMenuActivity()){
			if(keyboardActive) {
				KeyboardView kView = (KeyboardView)findViewById(KEYBOARD_VIEW_ID);
				if(kView != null) {
					kView.hide();
				}
			}
			app.logic().openMenu(this);
		}	
		return false;
	}

	/**
	 * super is not called, so on this base class the back key only hides the keyboard and never
	 * finishes the activity. Subclasses decide what else back does.
	 */
	@Override
	public void onBackPressed() {
		if(keyboardActive) {
			KeyboardView kView = (KeyboardView)findViewById(KEYBOARD_VIEW_ID);
			if(kView != null) {
				kView.hide();
			}
		}
	}
	
	/**
	 * Returns true only when a keyboard view was actually found and hidden, so a caller can treat
	 * the back press as handled.
	 */
	public boolean closeKeyboardIfActive() {
		if(keyboardActive){
			KeyboardView kView = (KeyboardView)findViewById(KEYBOARD_VIEW_ID);
			if(kView != null) {
				kView.hide();	
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Search opens only from a screen that is not itself the search screen, and only when the
	 * library holds at least one movie. Returning false stops the platform search UI from
	 * starting.
	 */
	@Override
	public boolean onSearchRequested()
	{
		if(!isSearchActivity()){
			if(app.logic().db().getMoviesCount() > 0){
				app.logic().controller().openSearch(this, "");
			}
		}
		return false;
	}
	
	public boolean isSearchActivity(){
		return false;
	}	

	/**
	 * Null until onCreate assigns it.
	 */
	private EverMovieLibraryApp app;
	public EverMovieLibraryApp getApp() {
		return app;
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.logic().onActivityPaused(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		app.logic().udpateMenuDialogIfExists(this);
		app.logic().onActivityResumed(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.logic().onActivityDestroyed(this);
	}
	
	/**
	 * Metrics are read before anything else so that _View sizes are valid before any view is
	 * built. app is assigned before onActivityCreated, which receives this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		updateMetrics();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (EverMovieLibraryApp)getApplication();
		UncaughtExceptionHandler ueh = new _ExceptionHanlder();
		// Each created activity replaces the previous wrapper with its own, which wraps the
		// handler beneath that wrapper, so wrappers never nest and each crash is logged once.
		Thread.setDefaultUncaughtExceptionHandler(ueh);
		licensed = true;
		app.logic().onActivityCreated(this);
	}
	
	
	/**
	 * Rotation swaps width and height, so metrics are re-read before refresh rebuilds the views.
	 * The keyboard is rebound afterwards because refresh replaced the views it was attached to.
	 * The logic is then told about a resume again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateMetrics();
		refresh();
		app.logic().udpateMenuDialogIfExists(this);
		updateKeyboardIfExists();
		app.logic().onActivityResumed(this);
	}

	/**
	 * Logs the crash and hands it to the app logic, then always forwards to the handler beneath
	 * any earlier wrapper, so the platform's own crash handling still runs.
	 */
	class _ExceptionHanlder implements UncaughtExceptionHandler {
		/**
		 * The handler to forward to. It is captured in the constructor, before the new wrapper is
		 * installed.
		 */
		UncaughtExceptionHandler ueh;
		public _ExceptionHanlder() {
			ueh = Thread.getDefaultUncaughtExceptionHandler();
			if (ueh instanceof _ExceptionHanlder) {
				ueh = ((_ExceptionHanlder) ueh).ueh;
			}
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e("EverMovieLibrary", "UncaughtException", ex);
			EverMovieLibraryApp app = (EverMovieLibraryApp)getApplication();
			app.logic().uncaughtException(thread, ex);
			ueh.uncaughtException(thread, ex);
		}
	}

	
	public abstract void refresh();

	/**
	 * Stores the current display size in pixels in _View's static state. For example, a 1080×1920
	 * portrait screen stores width 1080 and height 1920; after rotation the values are read again.
	 */
	public void updateMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		_View.setWidthHeight(width, height);
	}
	
	
	
	/**
	 * The short overloads use the activity as the handler and label the buttons "No" and "Yes".
	 */
	public DialogView showQuestionDialog(int dialogId, String questionString)
	{
		return showQuestionDialog(dialogId, questionString, null, true, true, "No", "Yes");
	}

	public DialogView showQuestionDialog(int dialogId, String questionString, String item)
	{
		return showQuestionDialog(dialogId, questionString, item, true, true, "No", "Yes");
	}	


	/**
	 * Builds the dialog but does not show it; the caller must call show on the result. The Yes
	 * button is listed before No. item becomes the single value of the header and both buttons, so
	 * the answer handler can tell which object the question was about.
	 */
	public DialogView showQuestionDialog(int dialogId, String questionString, String item, boolean enabledNo, boolean enabledYes, String textNo, String textYes)
	{
		DialogView question = new DialogView(this, dialogId, this, item, 
				new SimpleItem(SIMPLE_DIALOG_HEAD_ID, new String[]{item}, false, questionString),
				Arrays.asList(new ListItem[] {}),
				null,
				Arrays.asList(new SimpleItem[] {new SimpleItem(QUESTION_DIALOG_ANSWER_1, new String[]{item}, enabledYes, textYes),
												new SimpleItem(QUESTION_DIALOG_ANSWER_0, new String[]{item}, enabledNo, textNo)}
				)
		);

		question.setCanceledOnTouchOutside();
		return question;
	}
	 
	/**
	 * Only the most recent simple message is kept. Showing a new one dismisses the old one first,
	 * so at most one is open.
	 */
	private DialogView simpleDialog;
	public void showSimpleMessage(String text)
	{
		showSimpleMessage(SIMPLE_DIALOG_ID, text, -1);
	}

	public void showSimpleMessage(String text, int textIcon)
	{
		showSimpleMessage(SIMPLE_DIALOG_ID, text, textIcon);
	}


	public void showSimpleMessage(int newDialogId, String text)
	{
		showSimpleMessage(newDialogId, text, -1);
	}
	
	public void showSimpleMessage(int newDialogId, String text, int textIcon)
	{
		showSimpleMessage(newDialogId, text, textIcon, null);
	}
	
	/**
	 * Callers that have no icon pass -1, as the shorter overloads do.
	 */
	public void showSimpleMessage(int newDialogId, String text, int textIcon, EmptyHandler handler)
	{
		if (simpleDialog != null) simpleDialog.dismiss();
		
		// ----- HANDLER ------
		EmptyHandler closeHandler = new EmptyHandler()
		{
			@Override
			public void onDialogAction(int dialogId, int actionId, String[] params)
			{
				// Reacts only to this dialog's OK button. Other actions, or events for other
				// dialog ids, are ignored.
				if (dialogId == newDialogId && actionId == SIMPLE_DIALOG_CLOSE_ID)
				{
					// This reads the field when the button is clicked, so it dismisses whichever
					// simple dialog is current at that moment.
					simpleDialog.dismiss();
					if (handler != null)
					{
						handler.onDialogAction(newDialogId, actionId, params);
					}
				}
			}
		};
		
		// ----- VIEW ------
		simpleDialog = new DialogView(this, newDialogId, closeHandler, 
				new SimpleItem(SIMPLE_DIALOG_HEAD_ID, new String[]{}, false, text, textIcon, -1, true, true, false),
				null,
				null,
				Arrays.asList(new SimpleItem[] { new SimpleItem(SIMPLE_DIALOG_CLOSE_ID, new String[]{null}, true, "OK") })
				);
		
		simpleDialog.setCanceledOnTouchOutside();
		simpleDialog.show();
		
	}
	public void hideSimpleMessage(){
		if (simpleDialog != null) simpleDialog.dismiss();
	}
	
	/**
	 * Sleeps for delay milliseconds on the app's executor, then hides the message in onPostExecute
	 * on the UI thread. If another simple message was shown in the meantime, that newer dialog is
	 * the one hidden.
	 */
	public void showSimpleMessageDelayed(String text, long delay)
	{
		showSimpleMessage(text);
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					// delay arrives boxed as a Long through the varargs parameter, hence the cast.
					Thread.sleep((Long)params[0]);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				hideSimpleMessage();
			};
			
		}.executeOnExecutor(app.logic().executor(), delay);
	}
	
	/**
	 * Shows a long toast that displays the bitmap with 2 units of padding inside a gray border.
	 */
	public void showToastMessage(Bitmap bmp) {
		Toast toast = new Toast(this);
		toast.setDuration(TOAST_MESSAGE_LONG);
		ImageView img = new ImageView(this);
		img.setImageBitmap(bmp);
		toast.setView(_View.backgroundColorR(_View.createPaddedView(this, img, 2), Drawable.getBorderGray()));
		toast.show();
	}
	
	public void showToastMessage(String message) {
		showToastMessage(message, -1, TOAST_MESSAGE_SHORT);
	}

	public void showToastMessage(String message, int icon) {
		showToastMessage(message, icon, TOAST_MESSAGE_SHORT);
	}
	
	/**
	 * messageLength should be TOAST_MESSAGE_SHORT or TOAST_MESSAGE_LONG; an icon of -1 is what the
	 * shorter overloads pass when there is none.
	 */
	public void showToastMessage(String message, int icon, int messageLength )
	{
		Toast toast = new Toast(this);
		toast.setDuration(messageLength);
		toast.setView(_View.createToastView(this,message, icon));
		toast.show();
	}
	

	public void processException(Exception e)
	{
		processException(e, true);
	}
	
	/**
	 * When saveStackTrace is true, the error is reported to the logic as if uncaught, tagged with
	 * the current thread. Network exceptions are matched by type. EverServiceException is matched
	 * by result code: 403, 401, 500 and -1 each have their own text, and any other code, such as
	 * 404, shows the generic unknown-error toast.
	 */
	public void processException(Exception e, boolean saveStackTrace)
	{
		if(saveStackTrace) {
			app.logic().uncaughtException(Thread.currentThread(), e);
		}
		Log.e("SERVICE", "ERR", e);
		if(e instanceof SocketException){
			showToastMessage("Error during service call", -1);
		} else if(e instanceof SocketTimeoutException){
			showToastMessage("Service unavailable", -1);
		} else if(e instanceof UnknownHostException){
			showToastMessage("Service unavailable", -1);
		} else if(e instanceof EverServiceException){
			Log.e("service", "during call", e);
			EverServiceException se = (EverServiceException)e;
			if(se.getResCode() == 403){
				showToastMessage("License verification failed.", -1);
			} else if(se.getResCode() == 401){
				showToastMessage("Unathorized connection.", -1);
			} else if(se.getResCode() == 500){
				showToastMessage("Server error. Please try again later", -1);
			} else if(se.getResCode() == -1){
				showToastMessage("Service unavailable", -1);
			} else {
				showToastMessage("Unknown error. Please try again later", -1);
			}
		} else {
			showToastMessage("Unknown error. Please try again later", -1);
		}
	}
	
	
	/**
	 * Empty defaults for every handler callback; subclasses override the ones they use.
	 */
	@Override
	public void onDataLoaded(Object params, Object results, Object settings) {}
	@Override
	public void onDataSelected(Object data) {}
	@Override
	public void onAction(int actionId, String[] params) {}
	@Override
	public void onSwitch(String paramName) {}
	@Override
	public void onFilter(String query, int cursor) {}
	@Override
	public void onSearch(String query) {}
	@Override
	public void onClear() {}
	@Override
	public void onMenu() {}
	@Override
	public void onBack() {}
	@Override
	public void onPageNext() {}
	@Override
	public void onPagePrevious() {}
	@Override
	public void onPageScrollNext() {}
	@Override
	public void onPageScrollPrevious() {}
	@Override
	public void onSort(String paramName) {}
	@Override
	public void onSettings() {}
	@Override
	public void onDialogShow(int dialogId) {}
	@Override
	public void onDialogDismiss(int dialogId) {}
	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {}
	@Override
	public void onSwitchRoll(int id, String paramName) {}
	@Override
	public void onCursorChange(int cursor) {}
	@Override
	public void onModeChange(int mode) {}
	/**
	 * Progress callbacks with empty bodies, for subclasses to fill in.
	 */
	public void onProgress(int progress) {}
	public void onProgress(int progress, String text){}
	public void onProgress(int id, int progress) {}

	/**
	 * One TaskTimeout per timer id. Access is synchronized because timers may be set or cleared
	 * from more than one thread. The tasks run on the logic's shared executor and report to
	 * onTimeout with their id.
	 */
	private Map<Integer, TaskTimeout> timers = new LinkedHashMap<Integer, TaskTimeout>();
	/**
	 * Setting an id that already has a timer only changes that timer's timeout and does not start
	 * a second task.
	 */
	public void setTimer(int timerId, long ms) {
		synchronized (timers) {
			TaskTimeout t = timers.get(timerId);
			if(t != null){
				t.setTimeout(ms);
			} else {
				t = new TaskTimeout(this, timerId, ms);
				timers.put(timerId, t);
				t.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
			}
		}
	}
	/**
	 * cancel(true) also interrupts the task if it is running. The id is then removed, so a later
	 * setTimer with the same id starts a fresh task.
	 */
	public void unsetTimer(int timerId) {
		synchronized (timers) {
			TaskTimeout t = timers.get(timerId);
			if(t != null){
				t.cancel(true);
				timers.remove(timerId);
			}
		}
	}
	public void onTimeout(int timerId){
	}

	/**
	 * Set together with searchViewId by setKeyboardActive. updateKeyboardIfExists relies on both
	 * ids resolving to views whenever this is true.
	 */
	private boolean keyboardActive = false;


	public static final int KEYBOARD_VIEW_ID = 21341;
	private int searchViewId = -1;

	public boolean isKeyboardActive() {
		return keyboardActive;
	}

	public void setKeyboardActive(boolean keyboardActive, int searchView) {
		this.keyboardActive = keyboardActive;
		this.searchViewId = searchView;
	}

	/**
	 * Called after refresh has rebuilt the screen. It links the new search view to the new
	 * keyboard view, focuses the search view and redraws the keyboard.
	 */
	private void updateKeyboardIfExists() {
		if(keyboardActive){
		KeyboardView kView = (KeyboardView)findViewById(KEYBOARD_VIEW_ID);
		SearchView sView = (SearchView)findViewById(searchViewId);
		sView.bindKeyboard(kView);
		sView.focusSearchView();
		kView.refresh();
		}
	}

	/**
	 * Inactive sorters show an empty icon. An active sorter shows an up arrow when sortType is 1
	 * and a down arrow for any other value; for example active with sortType 2 gives the down
	 * arrow.
	 */
	public int getSorterIcon(boolean active, int sortType){
		return active?(sortType == 1?Icon.getUpGray():Icon.getDownGray()):Icon.getEmpty();
	}
	
	public int getSwitcherIcon(boolean active) {
		return active? Icon.getPointGray(): Icon.getEmpty();
	}

	public int getCheckerIcon(boolean active){
		return active? Icon.getCheckGray(): Icon.getCheckDark();
	}

	/**
	 * The last position passed to openOverlay. initOverlay(om) reuses it.
	 */
	private OverlayPosition overlayPosition;
	/**
	 * Requires the layout to contain stubView and throws otherwise. The stub is hidden, its
	 * content replaced with view, and then it is shown at one of the OVERLAY_* positions.
	 */
	public void setOverlay(View view, int pos) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);
		if (stub == null)	throw new RuntimeException("stubview cannot be found");
		setOverlayVisibility(false, stub);
		stub.removeAllViews();
		stub.addView(view);
		stub.setBackgroundResource(Drawable.getBorderGraySolidBlack());
		openOverlay(pos);
	}
	
	public void initOverlay(final OverlayMenu om) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);
		initOverlay(om, stub, overlayPosition);
	}

	/**
	 * Builds the menu list and puts it in the container, but leaves the container hidden; call
	 * openOverlay to show it.
	 */
	public void initOverlay(final OverlayMenu om, LinearLayout overlayContainer, OverlayPosition position) {
	
		setOverlayVisibility(false, overlayContainer);
		ListView list = _View.createListView(this, null);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		list.setScrollBarSize(0);
		list.setId(1521);
		list.setSelector(Color.getBlack());
		list.setCacheColorHint(getResources().getColor(Color.getBlack()));
		list.setBackgroundColor(getResources().getColor(Color.getBlack()));
		// The click listener and the adapter share this list, so a click position always refers to
		// the row that was drawn.
		final List<ListItem> items = om.getItems();
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				
				// 49: simple menu item, 59: sorter, 60: switcher, 0: movie
				if(items.get(arg2).getItemType() == 49) {
					SimpleItem si = items.get(arg2).getSimpleItem();
					if(si.getActive()){
						onAction(si.getId(), si.getValues());
					}
				} else if(items.get(arg2).getItemType() == 59) {
					Sorter sorter = items.get(arg2).getSorter();
					if(sorter.getActive()){
						onSort(sorter.getId());
					}
				} else if(items.get(arg2).getItemType() == 60) {
					Switcher sw = items.get(arg2).getSwitcher();
					if(sw.getActive()){
						onSwitch(sw.getId());
					}
				} else if(items.get(arg2).getItemType() == 0) {
					Movie movie = items.get(arg2).getMovie();
					onAction(31, new String[]{movie.getId()});
				}
			}
		});
		
		list.setAdapter(new OverlayMenuListAdapter(this, android.R.layout.simple_list_item_1, items));
		_View.styleList(this, list);
		overlayContainer.removeAllViews();
		overlayContainer.setPadding(4, 4, 4, 4);
		overlayContainer.setBackgroundResource(Drawable.getBorderGraySolidBlack());
		overlayContainer.setGravity(Gravity.CENTER);
		
		overlayContainer.addView(list);
	}

	/**
	 * INVISIBLE, rather than GONE, keeps the container in the layout while it is hidden.
	 * overlayVisible mirrors the last call.
	 */
	public void setOverlayVisibility(boolean v, LinearLayout overlayContainer) {
		overlayVisible = v;
		overlayContainer.setVisibility(v?View.VISIBLE: View.INVISIBLE);
	}
	
	public void setOverlayPosition(OverlayPosition position) {
		this.overlayPosition = position;
	}

	public interface OverlayMenu {
		List<ListItem> getItems();
	}
	
	public List<ListItem> getSorterListItems(){
		return new ArrayList<ListItem>(0);
	}
	

	private boolean overlayVisible = false;
	
	public static final int OVERLAY_LEFT = 1;
	public static final int OVERLAY_RIGHT = 2;
	public static final int OVERLAY_CENTER = 3;
	public static final int OVERLAY_MATCH = 4;
	public static final int OVERLAY_LEFT_2_3 = 5;
	/**
	 * Returns true when an open overlay was closed, so a caller can treat the back press as
	 * handled.
	 */
	public boolean closeOverlayIfActive(){
		if(overlayVisible) {
			closeOverlay();
			return true;
		}		
		return false;
	}
	
	public boolean overlayVisible(){
		return overlayVisible;
	}
	
	public void closeOverlay() {
		setOverlayVisibility(false, (LinearLayout) findViewById(R.id.stubView));
	}

	
	public void openOverlay() {
		openOverlay(OVERLAY_RIGHT);
	}
	
	public void openOverlay(int x, int y) {
		System.out.println();
	}
	/**
	 * The default width is three fifths of the stored width, and the division happens first. For
	 * example, a width of 1080 gives 1080/5 = 216, and 216×3 = 648; OVERLAY_RIGHT in portrait then
	 * gives x = 1080 − 648 − 10 = 422 and y = 10. In landscape, _View's height value is used as
	 * the horizontal extent. OVERLAY_CENTER uses the stub's current height, which is 0 before the
	 * stub has been laid out. Any other constant throws.
	 */
	public void openOverlay(int overlayPosition) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);
		OverlayPosition pos;
		int width = (_View.getWidth()/5)*3;
		int overlayHeight = stub.getHeight();
		if(overlayPosition == OVERLAY_RIGHT){
			if(_View.isOrientationPortrait()){
				pos = new OverlayPosition(_View.getWidth() - width - 10, 10, width, -1);
			} else {
				pos = new OverlayPosition(_View.getHeight() - width - 10, 10, width, -1);
			}
		} else if(overlayPosition == OVERLAY_LEFT){
			if(_View.isOrientationPortrait()){
				pos = new OverlayPosition(10, 10, width, -1);
			} else {
				pos = new OverlayPosition(10, 10, width, -1);
			}
		} else if(overlayPosition == OVERLAY_CENTER) {
			if(_View.isOrientationPortrait()){
				pos = new OverlayPosition((_View.getWidth()-width)/2, (_View.getHeight()-overlayHeight)/2, width, -1);
			} else {
				pos = new OverlayPosition((_View.getHeight()-width)/2, (_View.getWidth()-overlayHeight)/2, width, -1);
			}
		} else if(overlayPosition == OVERLAY_MATCH) {
			if(_View.isOrientationPortrait()){
				pos = new OverlayPosition(10, 10, (_View.getWidth() - 20), -1);
			} else {
				pos = new OverlayPosition(10, 10, (_View.getHeight() - 20), -1);
			}
		} else if(overlayPosition == OVERLAY_LEFT_2_3){
			if(_View.isOrientationPortrait()){
				pos = new OverlayPosition(10, 10, _View.getWidth()*2/3, -1);
			} else {
				pos = new OverlayPosition(10, 10, _View.getHeight()*2/3, -1);
			}
		} else {
			throw new RuntimeException("Invalid overlay position constant: "+overlayPosition);
		}
		openOverlay(pos);
	}
	
	public void openOverlay(OverlayPosition pos) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);
		openOverlay(pos, stub);
	}
	
	
	/**
	 * Layout params are reset to wrap-content before the width is applied, so a width from an
	 * earlier opening does not carry over. With a null position the container is shown at wrap
	 * size without being moved. setX and setY place it relative to its parent's top-left corner.
	 */
	public void openOverlay(OverlayPosition pos, LinearLayout overlayContainer) {
		setOverlayPosition(pos);

		overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOverlayVisibility(true, overlayContainer);
		if(pos != null){
			overlayContainer.getLayoutParams().width = pos.width;
			overlayContainer.setX(pos.x);
			overlayContainer.setY(pos.y);
		}
	}
	
	/**
	 * Builds a clickable row with a left arrow that finishes the activity. The label is added only
	 * when backText is not null.
	 */
	public View backView(String backText){
        View back = _View.iconAction(this, Icon.getLeftGray());
        
        LinearLayout allView = new  LinearLayout(this);
        allView.setOrientation(LinearLayout.HORIZONTAL);
        allView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        allView.addView(back);
        if(backText != null){
	        View text = _View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_MEDIUM), backText);
	        allView.addView(text);
	    }
        allView.setBackgroundResource(Drawable.getSelector());
        allView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        
		return allView;
	}
	
    public View backView() {
    	return backView(null);
    }

	
	/**
	 * Lays out the back row, a type-1 separator line and the given view in one horizontal row.
	 */
	public View prefixBack(View view) {
		View allView = _View.horizontalView(this, backView(),
					new LineView(this, new LineView.LineViewParams().setType(1)),
					view);
		return allView;
	}
	
	/**
	 * The logo is added only for _WhatisA, DashboardA and SearchA. Every other screen type, listed
	 * or not, ends with _hasLogo false. A logo click asks the logic to change dev mode, and only
	 * if it reports a change is the screen rebuilt with forceRefresh set for the duration of that
	 * refresh.
	 */
	public void _prepareActivityLogoIf(ViewGroup main){
		boolean _hasLogo = false;
		if (this instanceof _WhatisA ||
				this instanceof DashboardA ||
				this instanceof SearchA){
			_hasLogo = true;
		} else if (this instanceof DashboardSettingsA ||
				this instanceof MovieListA ||
				this instanceof ItemListA ||
				this instanceof StatisticsA ||
				this instanceof UserActivityA ||
				this instanceof FavoriteA ||
				this instanceof NotwatchedA ||
				this instanceof LastA) {
			_hasLogo = false;
		}
		
		if (_hasLogo)
		{
			View _devLogo =  _View.padding(_View.createOutputIconView(this, Icon.getLogoLauncherOneRow(), Gravity.NO_GRAVITY), 1);
			_devLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					boolean changed = app.logic().devModeRequest(_Activity.this);
					if(changed) {
						setForceRefresh(true);
						refresh();
						setForceRefresh(false);
					}
				}
			});
			main.addView(_devLogo);
		}
	}

	/**
	 * The single-argument form always adds both the ad slot and the overlay frame.
	 */
	@Override
	public void setContentView(View view) {
		setContentView(view, true);
	}

	public void setContentView(View view, boolean ad) {
		this.setContentView(view, ad, true);
	}
	
	/**
	 * The content gets weight 1 so it takes the space above the ad slot. In the frame, the overlay
	 * layer is added after main, so it is drawn on top. It starts invisible.
	 */
	public void setContentView(View view, boolean ad, boolean overlay) {
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		main.addView(view);
		
		if(ad) {
			LinearLayout adPosition = new LinearLayout(this);
			adPosition.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			adPosition.setId(AD_POSITION);
			main.addView(adPosition);
		}
			
		if(overlay){
			FrameLayout frame = new FrameLayout(this);
			frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			frame.addView(main);
			LinearLayout overLayout = new LinearLayout(this);
			overLayout.setVisibility(View.INVISIBLE);
			overLayout.setId(OVERLAYOUT);
			frame.addView(overLayout);
			
			super.setContentView(frame);
		} else {
			super.setContentView(main);
		}
	}
	
	
	/**
	 * Only x, y and width are kept; the container's height stays wrap-content.
	 */
	private class OverlayPosition {
		int x;
		int y;
		int width;
		public OverlayPosition(int x, int y,int width, int height) {
			super();
			this.x = x;
			this.y = y;
			this.width = width;
		}
	}
	

	/**
	 * Renders the four ListItem types that the overlay click listener handles. Any other type
	 * throws in getView.
	 */
	class OverlayMenuListAdapter extends ArrayListAdapter
	{
		public OverlayMenuListAdapter(Context context,
				int textViewResourceId, List<ListItem> data)
		{
			super(context, textViewResourceId, data);
		}

	

		/**
		 * convertView is not reused, so every call builds a new row view.
		 */
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent)
		{
			ListItem li = getItem(position);
			View view;
			// 49: simple item, 59: sorter, 60: switcher, 0: movie
			if(li.getItemType() == 49) {
				SimpleItem si = li.getSimpleItem();
				view = _View.createMenuItemView(_Activity.this, si.getText(), 1, 1, si.getIconLeft(), si.getActive());
			} else if(li.getItemType() == 59) {
				Sorter sorter = li.getSorter();
				view = _View.createMenuItemView(_Activity.this, sorter.getName(), 1, 1, sorter.getIcon(), sorter.getActive());
			} else if(li.getItemType() == 60) {
				Switcher sw = li.getSwitcher();
				view = _View.createMenuItemView(_Activity.this, sw.getName(), 1, 1, sw.getIcon(), sw.getActive());
			} else if(li.getItemType() == 0) {
				Movie movie = li.getMovie();
				view = _View.backgroundColorR(getApp().view().createMovieSmallView(getApp(), _Activity.this, movie), Drawable.getSelector());
			} else {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}

			return view;
		}
	}	
}
