/*
 * Shows paged movie lists from an online movie service: the popular, top rated, upcoming and now
 * playing lists, search results, and lists tied to a person, similar movies, a collection or a
 * company. onCreate reads the intent extras and saved state. refresh builds the layout with
 * placeholder rows and starts the first load. Each load runs as a TaskServiceMovieList whose
 * result returns through onDataLoaded. Rows are appended as the user scrolls, posters are fetched
 * with staggered, bounded retries, a tap expands quick details, and add or remove operations are
 * queued one at a time through the app logic. Row views, cached bitmaps, retry counts and
 * quick-detail state live in maps keyed by movie id that all these paths share.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverEventBus;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.task.CounterTask;
import com.zenrarex.movielibrary.app.task.online.TaskServiceImage;
import com.zenrarex.movielibrary.app.task.online.TaskServiceMovieList;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.LogoView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.OnlineMovie;
import com.zenrarex.movielibrary.data.ProgressItem;
import com.zenrarex.movielibrary.data.ServiceOperation;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.enums.OperationType;
import com.zenrarex.movielibrary.enums.ProgressType;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.service.movie.MovieService;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._MovieImages;
import com.zenrarex.movielibrary.service.movie.data._MovieInfo;
import com.zenrarex.movielibrary.service.movie.data._MovieReview;
import com.zenrarex.movielibrary.service.movie.data._MovieVideo;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;
import com.zenrarex.movielibrary.service.movie.request.MovieServiceImageRequest;
import com.zenrarex.movielibrary.service.movie.request.MovieServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class _OnlineMoviesA extends _Activity {

	/**
	 * Task ids that tag progress callbacks: LIST_TASK drives the bottom progress bar, while
	 * ADD_TASK and REMOVE_TASK drive the per-row bar of the movie being added or removed.
	 */
	public static final int ADD_TASK = 6521;
	public static final int REMOVE_TASK = 4523;
	public static final int LIST_TASK = 1256;
	public static final String MEDIA_NOT_AVAILABLE_MESSAGE = "Your sdcard is not available. ";
	private EverMovieLibraryApp app;
	private ScrollView contentScroll;
	private ListActionsView actions;
	private LinearLayout progress;
	/**
	 * Records which overlay menu is shown, so handlers close it only when it is the switcher.
	 * SWITCHER is a compile-time constant, so reading it before its declaration is legal and
	 * yields 2.
	 */
	private int overlay = SWITCHER;
	private static final int SWITCHER = 2;
	/**
	 * Last page result that was accepted. It stays null until the first successful load, which
	 * keeps onPageNext from requesting anything before then.
	 */
	private _SearchResult<_Movie> searchResults;
	/**
	 * Cap on poster requests per movie id, counted in imageTasks. With 2, the first failure
	 * schedules one retry, and a second failure finds the count already at 2 and stops.
	 */
	private static final int MAX_TRIES = 2;
	/**
	 * Static fields are initialised before any instance exists, so DEFAULT_SERVICE is already set
	 * here even though it is declared further down.
	 */
	private String selectedService = DEFAULT_SERVICE;
	private String paramQuery = "";
	/**
	 * 1-based page of the list. It is advanced only when a result arrives, not when a request is
	 * sent.
	 */
	private int paramPage = 1;
	private String paramId = "";
	private String paramName = "";
	/**
	 * Set when the extras contain the SERVICE_FULL key at all, whatever its value. It enables
	 * search, clearing, the context button and the service switcher.
	 */
	private boolean serviceFull = false;
	/**
	 * When true, refresh skips the initial load and onPostResume opens the search instead. Any
	 * load clears it.
	 */
	private boolean firstOpenSearch = false;
	/**
	 * Counts LIST_TASK progress ticks since the last load started and sets the animated bar
	 * position as (count * 5) % 100.
	 */
	private int progressLoaderState = 0;
	private LinearLayout content = null;
	/**
	 * Scroll thresholds that have already triggered a page load. Each threshold is derived from
	 * the content height, so every growth of the list arms a new one.
	 */
	private Set<Integer> contentScrollBorders = new LinkedHashSet<Integer>();
	/**
	 * Ticking task that animates the list progress bar while a page loads. A new load cancels it,
	 * and so does the arrival of a result.
	 */
	private CounterTask counter = null;
	/**
	 * Movie id mapped to the number of poster requests scheduled for it. An entry is removed when
	 * a bitmap arrives or when the user taps a failed poster.
	 */
	private Map<String, Integer> imageTasks = new LinkedHashMap<String, Integer>();
	private static final String DEFAULT_SERVICE = Intents.SERVICE_NOW_PLAYING_MOVIES;
	/**
	 * Dialog currently open. onDialogAction reads its item, dismisses it and clears this
	 * reference.
	 */
	private DialogView movieContext;
	/**
	 * Movies whose rows are in content. It is cleared together with content on a non-append load.
	 */
	private Collection<_Movie> movies = new ArrayList<_Movie>();

	/**
	 * Fixed ids that findViewById looks for inside a movie row to reach its overview, progress,
	 * status, image, video and review containers.
	 */
	private int overviewViewId() {
		return 4002;
	}

	private int progressViewId() {
		return 3001;
	}

	private int statusViewId() {
		return 3002;
	}

	private int imagesViewId() {
		return 4005;
	}

	private int videosViewId() {
		return 4004;
	}

	private int reviewsViewId() {
		return 4006;
	}

	@Override
	public void onResume() {
		super.onResume();
		actions.setTitle(_OnlineMoviesA.this.getResourceName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// Waits half a second on the app executor, then on the UI thread opens the search prompt
		// if firstOpenSearch is still set. A load started during the wait clears the flag and
		// cancels the prompt.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object res) {

				if (firstOpenSearch) {
					searchRequested();
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A visible switcher is rebuilt, and the open, close, open sequence leaves it visible.
		// Otherwise an empty menu is opened and closed so the overlay ends up hidden.
		if (overlayVisible()) {
			initOverlay(getSwitcherMenu());
			openOverlay();
			closeOverlay();
			openOverlay();
		} else {
			initOverlay(new _Activity.OverlayMenu() {
				public List<ListItem> getItems() {
					return new ArrayList<ListItem>(0);
				}
			});
			openOverlay();
			closeOverlay();
		}
		// Paging and scroll state are reset before refresh rebuilds the whole layout and loads
		// page 1 again.
		paramPage = 1;
		movieViews.clear();
		actions.setTitle(_OnlineMoviesA.this.getResourceName());
		contentScroll.scrollTo(0, 0);
		contentScrollBorders.clear();
		refresh();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	public void onBack() {
		// The non-short-circuit | makes both the keyboard and the search mode close even when the
		// first call already returned true. The overlay is tried, and the activity finished, only
		// if neither closed anything.
		if (closeKeyboardIfActive() | closeSearchMode()) {
			return;
		}
		if (closeOverlayIfActive()) {
			return;
		}
		finish();
	}

	/**
	 * Cursor position in the search field, restored when refresh rebuilds the action bar.
	 */
	private int cursor = 0;

	/**
	 * Action bar mode, where 1 is search mode. closeSearchMode only tells the bar to switch; this
	 * field changes through onModeChange.
	 */
	private int mode = 0;

	private boolean closeSearchMode() {
		boolean r = false;
		if (mode == 1) {
			actions.setMode(0);
			r = true;
		}
		return r;
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys as the intent extras so _bundle can restore both. SERVICE_FULL is not
		// saved, so after a restore serviceFull comes only from the intent extras.
		outState.putString(Intents.SERVICE_NAME, selectedService);
		outState.putString(Intents.SERVICE_PARAM_QUERY, paramQuery);
		outState.putInt(Intents.SERVICE_PARAM_PAGE, paramPage);
		outState.putString(Intents.SERVICE_PARAM_ID, paramId);
		outState.putString(Intents.SERVICE_PARAM_NAME, paramName);
	}

	protected void _bundle(Bundle bundle) {
		// Each value is read with get().toString(), so any boxed type works. The page is parsed
		// from its string form, so 3 becomes "3" and then 3, and a non-numeric value throws
		// NumberFormatException.
		if (bundle != null) {
			if (bundle.containsKey(Intents.SERVICE_FULL)) {
				serviceFull = true;
			}

			if (bundle.containsKey(Intents.SERVICE_NAME)) {
				selectedService = bundle.get(Intents.SERVICE_NAME).toString();
				// firstOpenSearch is set only if SERVICE_FULL was seen in this bundle or an
				// earlier one, because serviceFull is checked first.
				if (selectedService.equals(Intents.SERVICE_SEARCH) && serviceFull) {
					firstOpenSearch = true;
				}
			}
			if (bundle.containsKey(Intents.SERVICE_PARAM_QUERY)) {
				paramQuery = bundle.get(Intents.SERVICE_PARAM_QUERY).toString();
			}
			if (bundle.containsKey(Intents.SERVICE_PARAM_PAGE)) {
				paramPage = Integer.parseInt(bundle.get(Intents.SERVICE_PARAM_PAGE).toString());
			}
			if (bundle.containsKey(Intents.SERVICE_PARAM_ID)) {
				paramId = bundle.get(Intents.SERVICE_PARAM_ID).toString();
			}

			if (bundle.containsKey(Intents.SERVICE_PARAM_NAME)) {
				paramName = bundle.get(Intents.SERVICE_PARAM_NAME).toString();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (EverMovieLibraryApp) getApplication();
		// Intent extras are applied first and saved state second, so saved values override the
		// extras when the activity is recreated.
		_bundle(getIntent().getExtras());
		_bundle(savedInstanceState);
		refresh();
	}

	public void refreshList() {

	}

	public void refreshList(boolean refreshCount, boolean refreshStatus) {

	}

	public void refresh() {

		// The old rows belong to the content container about to be replaced. Clearing the map
		// makes findMovieView build fresh rows and makes isOnScreen report every movie as absent.
		movieViews.clear();

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		content = new LinearLayout(this);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		content.setOrientation(LinearLayout.VERTICAL);
		content.removeAllViews();

		// The placeholder rows stay until the first non-append result wipes content.
		preparePseudoMoviesView();

		contentScrollBorders.clear();

		contentScroll = new ScrollView(this) {
			// loads the next page once the scroll position nears the bottom of the content
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Example: content 4000 px tall in an 800 px scroll view gives 4000 - 800 - 200 =
				// 3000, so the next page loads once the top offset reaches a quarter screen above
				// the bottom. Growing to 6000 px arms 4800.
				int border = content.getHeight() - getHeight() - getHeight() / 4;
				if (t >= border && !contentScrollBorders.contains(border)) {
					contentScrollBorders.add(border);
					onPageNext();
				}
			}
		};
		contentScroll = (ScrollView) _View.layoutParams(contentScroll, ScrollView.LayoutParams.FILL_PARENT, ScrollView.LayoutParams.WRAP_CONTENT, 1.0f);
		contentScroll.addView(content);

		// Search, clear and the context button (action 561) appear only when serviceFull is set.
		// The query text, cursor and mode are restored from the fields.
		actions = new ListActionsView(this, new ListActionsView.ListActionsViewParams().setBack(true).setTitle(_OnlineMoviesA.this.getResourceName()).setSearchText(paramQuery).setSearchCursor(cursor).setSearchable(serviceFull)
				.setClearable(serviceFull).setHasSearch(serviceFull).setMode(mode).setContextAction(serviceFull ? new SimpleItem(561, true, Icon.getDownGray()) : null));
		actions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		progress = new LinearLayout(this);
		progress.setOrientation(LinearLayout.HORIZONTAL);
		progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Child 0 holds the progress bar that onProgress replaces, and child 1 holds the
		// powered-by text.
		progress.addView(_View._w1w(new LinearLayout(this)));
		progress.addView(_View._ww(new LinearLayout(this)));
		progress.setGravity(Gravity.CENTER_VERTICAL);
		((ViewGroup) progress.getChildAt(1)).addView(_View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_SMALL), getApp().logic().poweredBy()));
		// Runs after child 0 exists and draws an idle bar. It also increments progressLoaderState.
		onProgress(LIST_TASK, -1);

		// This local View named overlay hides the int field of the same name for the rest of the
		// method.
		View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);

		((ViewGroup) overlay.findViewById(R.id.content)).addView(contentScroll);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		main.addView(actions);
		main.addView(new LineView(this));
		main.addView(overlay);
		main.addView(new LineView(this));
		main.addView(progress);
		main.addView(new KeyboardView(this, "Search", true));

		setContentView(main, true, true);
		_View.styleMain(this, main);

		refreshList(true, true);
		// The switcher menu is prepared by opening and then closing it, so it starts hidden.
		if (serviceFull) {
			initOverlay(getSwitcherMenu());
			openOverlay();
			closeOverlay();
		}

		// In first-open search mode no list is fetched here; onPostResume opens the search prompt
		// instead.
		if (!firstOpenSearch) {
			startLoading(prepareListParams(selectedService, paramQuery, paramId, paramName, paramPage));
		}

	}

	private void preparePseudoMoviesView() {

		// Title bar widths, in percent of the screen measure, for the five placeholder rows.
		int[] titles = new int[] { 60, 70, 45, 65, 50 };

		for (int t : titles) {
			content.addView(createPseudoMovieView(t));
		}

	}

	private View createPseudoMovieView() {

		return createPseudoMovieView(60);
	}

	private View createPseudoMovieView(final int titleLength) {

		final int COVER_WIDTH = 92;
		final int COVER_HEIGHT = 138;
		final int TITLE_1_SIZE = 16;
		final int TITLE_2_SIZE = 16;
		final int TITLE_3_SIZE = 16;
		final int PADDING = 8;
		int color = Color.getDarkerTrans();

		// Uses _View.getWidth() in portrait and _View.getHeight() otherwise. The integer division
		// happens first, so width 1080 at 60 gives 10 * 60 = 600, not 648.
		final int width = _View.isOrientationPortrait() ? _View.getWidth() : _View.getHeight();
		return _View.horizontalView(this, _View.blurArea(this, COVER_WIDTH, COVER_HEIGHT, PADDING, color), _View.verticalView(this, _View.blurArea(this, width / 100 * titleLength, TITLE_1_SIZE, PADDING, color),

				_View.blurArea(this, width / 100 * 20, TITLE_2_SIZE, PADDING, color),

				_View.blurArea(this, width / 100 * 40, TITLE_3_SIZE, PADDING, color),

				_View.blurArea(this, width / 100 * 10, 32, PADDING, Color.getTrans())));
	}

	@Override
	public void onPageNext() {
		// Stops when nothing has loaded yet or when the current page is the last one, for example
		// page 3 of 3.
		if (searchResults == null || searchResults.getPage() == searchResults.getTotal_pages()) {
			return;
		}
		// paramPage advances only when the result arrives, so triggers that fire before then
		// request the same page again. isOnScreen filters the duplicate rows.
		pageLoading(prepareListParams(selectedService, paramQuery, paramId, paramName, paramPage + 1));
	}

	@Override
	public void onPagePrevious() {
		paramPage--;
		refreshList(true, false);
	}

	@Override
	public void onCursorChange(int pos) {
		cursor = pos;
	}

	@Override
	public void onClear() {
		// Clears the query and cursor and updates the clear icon and the input field without
		// reloading. A visible switcher is closed.
		unsetTimer(543);
		paramQuery = "";
		cursor = 0;
		actions.refreshClearIcon(paramQuery);
		actions.refreshInputField(paramQuery);

		if (overlayVisible() && overlay == SWITCHER) {
			closeOverlay();
		}
	}

	@Override
	public void onModeChange(int mode) {
		// The mode is stored so refresh can restore the action bar in the same mode.
		this.mode = mode;
		if (overlayVisible() && overlay == SWITCHER) {
			closeOverlay();
		}
	}

	@Override
	public void onAction(int action, String[] params) {
		// 561 is the context button and toggles the switcher. 322 is a switcher entry carrying a
		// service name. 15 requests search. 180 carries the site, key and name that
		// renderMovieVideos attaches to trailer rows.
		if (action == 561) {
			if (overlayVisible() && overlay == SWITCHER) {
				closeOverlay();
			} else {
				overlay = SWITCHER;
				initOverlay(getSwitcherMenu());
				openOverlay();
			}
		} else if (action == 322) {
			onSwitch(params[0]);
		} else if (action == 15) {
			searchRequested();
		} else if (action == 180) {
			app.logic().openMovieVideo(this, params[0], params[1], params[2]);
		}
	}

	private void searchRequested() {
		// A search request with an empty id and query is used only for the permission check. If
		// the logic does not handle it as refused, the bar enters search mode.
		if (!app.logic().handleIfNotPermitted(this, new MovieServiceRequest(Intents.SERVICE_SEARCH, "", "", 1, System.currentTimeMillis()))) {
			actions.searchPermitted();
			closeOverlay();
		}
	}

	@Override
	public void onFilter(final String filter, int cursor) {
		// Only records the text as it is typed; nothing loads until onSearch.
		paramQuery = filter;
		this.cursor = cursor;
		actions.refreshClearIcon(filter);
		if (overlayVisible() && overlay == SWITCHER) {
			closeOverlay();
		}
	}

	@Override
	public void onSearch(final String query) {
		// Blank or whitespace-only queries are ignored.
		if (query.trim().length() == 0) {
			return;
		}
		if (overlayVisible() && overlay == SWITCHER) {
			closeOverlay();
		}

		// Paging and scroll state are reset for a fresh list. paramQuery takes the new query only
		// when processMovieServiceRequest accepts the result.
		paramPage = 1;
		movieViews.clear();
		contentScrollBorders.clear();
		contentScroll.scrollTo(0, 0);

		startLoading(prepareListParams(Intents.SERVICE_SEARCH, query, null, null, 1));
	}

	@Override
	public void onSwitch(final String paramName) {
		paramPage = 1;
		movieViews.clear();
		contentScrollBorders.clear();
		contentScroll.scrollTo(0, 0);

		startLoading(prepareListParams(paramName, null, null, null, 1));
	}

	public void onProgress(final int progress) {
		// A null argument can only bind to the String overload, so this reaches onProgress(int,
		// String).
		onProgress(progress, null);
	}

	/**
	 * The parameter named progress hides the field of the same name, so the progress row is
	 * reached through this.progress.
	 */
	public void onProgress(int id, int progress) {
		if (id == LIST_TASK) {
			// Every LIST_TASK call moves the animation, including the reset with -1. For example,
			// the 7th tick puts the bar at 35 and the 20th wraps it to 0.
			progressLoaderState++;
			if (progress == -1) {
				((ViewGroup) this.progress.getChildAt(0)).removeAllViews();
				LinearLayout pl = (LinearLayout) _View.createProgressView(this, new ProgressItem(0), ProgressType.ADVANCED2, 12, Color.getTrans(), Color.getTrans());
				pl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				((ViewGroup) this.progress.getChildAt(0)).addView(pl);
			} else {
				int i = progress % 100;
				LinearLayout pl = (LinearLayout) _View.createProgressView(this, new ProgressItem((progressLoaderState * 5) % 100), ProgressType.ADVANCED2, 12, Color.getOrange(), Color.getBlack());
				pl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				((ViewGroup) this.progress.getChildAt(0)).removeAllViews();
				LinearLayout pLeft = new LinearLayout(this);
				pLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
				LinearLayout pRight = new LinearLayout(this);
				pRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
				((ViewGroup) this.progress.getChildAt(0)).removeAllViews();
				((ViewGroup) this.progress.getChildAt(0)).addView(pl);
			}
		} else if (id == ADD_TASK || id == REMOVE_TASK) {
			// Each tick for an add or remove redraws the bar of the movie in the active operation,
			// and only if that movie's row is in movieViews.
			if (progress != -1) {
				loaderState++;
				ServiceOperation op = app.logic().activeOperation();
				if (op != null) {
					String movieId = op.getMovie().getId();
					View view = movieViews.get(movieId);
					if (view != null) {
						updateMovieProgress(op.getMovie(), (ViewGroup) view, loaderState);
					}
				}
			}
		}
	}

	@Override
	public void onProgress(int id, String msg) {

	}

	private View bullet(boolean on) {
		// 7x7 square, orange when on and transparent when off, wrapped in 1 px padding.
		LinearLayout bullet = new LinearLayout(this);
		bullet.setBackgroundResource(on ? Color.getOrange() : Color.getTrans());
		bullet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bullet.getLayoutParams().height = 7;
		bullet.getLayoutParams().width = 7;
		LinearLayout pad = new LinearLayout(this);
		pad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		pad.addView(bullet);
		pad.setPadding(1, 1, 1, 1);
		return pad;
	}

	private View getMovieProgressView(int p) {
		// p % 8 chooses one of eight 9-entry patterns, laid out row by row into a 3x3 grid of
		// bullets. A negative p gives a negative remainder and throws.
		int i = p % 8;
		int[] data = null;
		if (i == 0) {
			data = new int[] { 0, 1, 1, 0, 0, 1, 0, 0, 0 };
		} else if (i == 1) {
			data = new int[] { 0, 0, 1, 0, 0, 1, 0, 0, 1 };
		} else if (i == 2) {
			data = new int[] { 0, 0, 0, 0, 0, 1, 0, 1, 1 };
		} else if (i == 3) {
			data = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1 };
		} else if (i == 4) {
			data = new int[] { 0, 0, 0, 1, 0, 0, 1, 1, 0 };
		} else if (i == 5) {
			data = new int[] { 1, 0, 0, 1, 0, 0, 1, 0, 0 };
		} else if (i == 6) {
			data = new int[] { 1, 1, 0, 1, 0, 0, 0, 0, 0 };
		} else if (i == 7) {
			data = new int[] { 1, 1, 1, 0, 0, 0, 0, 0, 0 };
		} else {
			throw new RuntimeException("invalid progress: " + i);
		}

		LinearLayout v = new LinearLayout(this);
		v.setOrientation(LinearLayout.VERTICAL);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		v.setPadding(2, 2, 2, 2);

		LinearLayout r1 = new LinearLayout(this);
		r1.setOrientation(LinearLayout.HORIZONTAL);
		r1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		r1.addView(bullet(data[0] == 1));
		r1.addView(bullet(data[1] == 1));
		r1.addView(bullet(data[2] == 1));
		LinearLayout r2 = new LinearLayout(this);
		r2.setOrientation(LinearLayout.HORIZONTAL);
		r2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		r2.addView(bullet(data[3] == 1));
		r2.addView(bullet(data[4] == 1));
		r2.addView(bullet(data[5] == 1));
		LinearLayout r3 = new LinearLayout(this);
		r3.setOrientation(LinearLayout.HORIZONTAL);
		r3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		r3.addView(bullet(data[6] == 1));
		r3.addView(bullet(data[7] == 1));
		r3.addView(bullet(data[8] == 1));

		v.addView(r1);
		v.addView(r2);
		v.addView(r3);

		return v;

	}

	private MovieServiceRequest prepareListParams(final String serviceName, final String query, final String id, final String name, final int paramPage) {
		// Only the service, id, query and page go into the request, with the id passed before the
		// query. The timestamp orders results in processMovieServiceRequest.
		return new MovieServiceRequest(serviceName, id, query, paramPage, System.currentTimeMillis());
	}

	/**
	 * Newest request started. A result stamped with an earlier time is discarded.
	 */
	private MovieServiceRequest lastRequest = null;

	private void loading(MovieServiceRequest params, boolean append) {
		// A request the logic handles as not permitted stops here, before any state changes.
		if (app.logic().handleIfNotPermitted(this, params)) {
			return;
		}
		firstOpenSearch = false;
		// A previous progress animation is stopped so only one counter updates the bar.
		if (counter != null) {
			counter.cancel(true);
		}
		counter = new CounterTask(this, new CounterTask.ProgessCallback() {
			@Override
			public void onProgress(int id, int count) {
				_OnlineMoviesA.this.onProgress(id, count);
			}

			@Override
			public void onCancelled(int id) {
				_OnlineMoviesA.this.onProgress(id, -1);
			}
		}, LIST_TASK);
		counter.executeOnExecutor(EverMovieLibraryLogic.instance().executor());

		// lastRequest must be set before the task starts, so its result is compared with this
		// request and not an older one. Two requests in the same millisecond both pass the >=
		// check.
		lastRequest = params;
		progressLoaderState = 0;
		// The append flag comes back as settings in onDataLoaded, where it decides between
		// replacing and extending the list.
		TaskServiceMovieList task2 = new TaskServiceMovieList(this, LIST_TASK, params, append, true);
		task2.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
		closeOverlay();
	}

	private void startLoading(MovieServiceRequest params) {
		loading(params, false);
	}

	private void pageLoading(MovieServiceRequest params) {
		loading(params, true);
	}

	/**
	 * Builds a new view for each item and does not reuse convertView. Type 2 is a message, 26 a
	 * link, 19 a movie row (also cached and wired), and 198 a logo; anything else shows an error
	 * text.
	 */
	class OnlineListAdapter extends ArrayListAdapter {

		public OnlineListAdapter(final Context context, final int textViewResourceId, final List<ListItem> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ListItem li = getItem(position);
			View movieView;
			if (li.getItemType() == 2) {
				movieView = _View.createOutputView(_OnlineMoviesA.this, new _View.Font().set(_View.FONT_SIZE_MEDIUM), li.getMessage().getMessage());
			} else if (li.getItemType() == 26) {
				movieView = _View.createOutputView(_OnlineMoviesA.this, li.getLink().getText(), -1, true);
			} else if (li.getItemType() == 19) {
				movieView = createMovieView(li.getMovieS());
				cacheMovieView(li.getMovieS(), movieView);
				updateMovieState(li.getMovieS(), (ViewGroup) movieView);
			} else if (li.getItemType() == 198) {
				movieView = new LogoView(_OnlineMoviesA.this, Icon.getTmdbLogo());
			} else {
				movieView = _View.createOutputView(_OnlineMoviesA.this, "Invalid item type: " + li.getItemType());
			}
			return movieView;
		}
	}

	public _Activity.OverlayMenu getSwitcherMenu() {
		// Items are built inside getItems, so the check marks reflect selectedService each time
		// the menu is shown. Each of the four entries is enabled according to the service
		// permission.
		_Activity.OverlayMenu OverlayMenu = new _Activity.OverlayMenu() {
			@Override
			public List<ListItem> getItems() {
				List<ListItem> actions = new ArrayList<ListItem>();
				actions.add(new ListItem(new SimpleItem(322, new String[] { Intents.SERVICE_POPULAR_MOVIES }, app.logic().servicePermission().popularMoviesPermitted(),
						getResourceName(Intents.SERVICE_POPULAR_MOVIES), getSwitcherIcon(selectedService.equals(Intents.SERVICE_POPULAR_MOVIES)))));
				actions.add(new ListItem(new SimpleItem(322, new String[] { Intents.SERVICE_TOP_RATED_MOVIES }, app.logic().servicePermission()
						.topRatedMoviesPermitted(), getResourceName(Intents.SERVICE_TOP_RATED_MOVIES), getSwitcherIcon(selectedService.equals(Intents.SERVICE_TOP_RATED_MOVIES)))));
				actions.add(new ListItem(new SimpleItem(322, new String[] { Intents.SERVICE_UPCOMING_MOVIES }, app.logic().servicePermission().upcomingMoviesPermitted(),
						getResourceName(Intents.SERVICE_UPCOMING_MOVIES), getSwitcherIcon(selectedService.equals(Intents.SERVICE_UPCOMING_MOVIES)))));
				actions.add(new ListItem(new SimpleItem(322, new String[] { Intents.SERVICE_NOW_PLAYING_MOVIES }, app.logic().servicePermission()
						.nowPlayingMoviesPermitted(), getResourceName(Intents.SERVICE_NOW_PLAYING_MOVIES), getSwitcherIcon(selectedService.equals(Intents.SERVICE_NOW_PLAYING_MOVIES)))));

				return actions;
			}
		};

		return OverlayMenu;
	}

	public String getResourceName() {
		return getResourceName(selectedService);
	}

	public String getResourceName(String selectedService) {
		// Unknown services yield "". The search title substitutes the current paramQuery, so a
		// query of alien gives "Search results: alien".
		String resName = "";
		if (selectedService.equals(Intents.SERVICE_POPULAR_MOVIES)) {
			resName = "Popular movies";
		}
		if (selectedService.equals(Intents.SERVICE_UPCOMING_MOVIES)) {
			resName = "Upcoming movies";
		}
		if (selectedService.equals(Intents.SERVICE_NOW_PLAYING_MOVIES)) {
			resName = "Now playing movies";
		}
		if (selectedService.equals(Intents.SERVICE_TOP_RATED_MOVIES)) {
			resName = "Top rated movies";
		}
		if (selectedService.equals(Intents.SERVICE_SEARCH)) {
			resName = "Search results: {$QUERY}".replace("{$QUERY}", paramQuery);
		}
		if (selectedService.equals(Intents.SERVICE_PERSON_CREDITS)) {
			resName = "Full person credits: " + paramName;
		}
		if (selectedService.equals(Intents.SERVICE_SIMILAR_MOVIES)) {
			resName = "Similar movies: " + paramName;
		}
		if (selectedService.equals(Intents.SERVICE_COLLECTION_MOVIES)) {
			resName = "Collection movies: " + paramName;
		}
		if (selectedService.equals(Intents.SERVICE_COMPANY_MOVIES)) {
			resName = "Company movies: " + paramName;
		}
		return resName;
	}

	@Override
	public void onDataLoaded(final Object params, final Object result, Object settings) {
		// Image results go to the poster handler and list results to the list handler; any other
		// request type is ignored.
		if (params instanceof MovieServiceImageRequest) {
			processMovieServiceImageRequest(params, result, settings);
		} else if (params instanceof MovieServiceRequest) {
			processMovieServiceRequest(params, result, settings);
		}
	}

	private void processMovieServiceRequest(final Object params, final Object result, Object settings) {
		// The service task, progress bar and counter are reset before the null check, so a failed
		// load also stops the animation.
		app.logic().setServiceTask(null);
		onProgress(LIST_TASK, -1);
		if (counter != null) {
			counter.cancel(false);
			counter = null;
		}
		if (result == null) {
			return;
		}
		MovieServiceRequest serviceParams = (MovieServiceRequest) params;
		// Example: switching to top rated at time 1000 and then searching at 1200 discards the top
		// rated result, because its timestamp is older than lastRequest.
		if (serviceParams.getDate() >= lastRequest.getDate()) {
			_SearchResult<_Movie> searchResults = (_SearchResult<_Movie>) result;
			if (searchResults.getPage() > 0) {
				this.searchResults = searchResults;
				this.selectedService = serviceParams.getServiceName();
				if (serviceParams.getQuery() == null) {
					paramQuery = "";
				} else {
					paramQuery = serviceParams.getQuery();
				}
				paramPage = searchResults.getPage();

				actions.setMode(0);
				actions.setTitle(getResourceName());

				final boolean append = (Boolean) settings;

				// A replacing load removes the placeholders and previous rows. movieViews is not
				// cleared here; callers that start a fresh list clear it first so isOnScreen does
				// not skip movies whose rows were removed.
				if (!append) {
					synchronized (content) {
						content.removeAllViews();
						movies.clear();
					}
				}

				// This local array hides the movies field, which is why the field is reached
				// through _OnlineMoviesA.this.
				_Movie[] movies = searchResults.getData();
				synchronized (content) {
					for (_Movie ms : movies) {
						if (ms != null) {
							// Movies that already have a row are skipped, which drops overlaps
							// between pages. Null entries in the result are skipped as well.
							if (!isOnScreen(ms.getId())) {
								content.addView(findMovieView(ms));
								_OnlineMoviesA.this.movies.add(ms);
							}
						}
					}
				}
				if (searchResults.getTotal_results() == 0) {
					// "No movies found" is shown only for an empty first page with a zero total.
					if (searchResults.getPage() == 1 && searchResults.getData().length == 0) {
						synchronized (content) {
							content.addView(_View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_MEDIUM), "No movies found"));
						}
					}
				} else if (searchResults.getTotal_results() == -1) {
				}
				actions.setTitle(_OnlineMoviesA.this.getResourceName());
				loadImages(movies);
			}
		}
	}

	private void loadImages(final _Movie[] movies) {
		// Requests are staggered 200 ms apart, so the first scheduled poster starts at 200 ms, the
		// second at 400 ms and the third at 600 ms. Movies that are skipped do not add to the
		// delay.
		int delay = 0;
		int delayDelta = 200;
		for (final _Movie movie : movies) {
			// A cached bitmap, including the error placeholder, prevents another request.
			if (!imageBitmaps.containsKey(movie.getId())) {
				if (!imageTasks.containsKey(movie.getId())) {
					imageTasks.put(movie.getId(), 1);
					// postDelayed runs the Runnable on the UI thread, which then starts the image
					// task on the shared executor.
					content.postDelayed(new Runnable() {
						@Override
						public void run() {
							MovieServiceImageRequest imageParams = new MovieServiceImageRequest(movie, movie.getPosterPath(), 0);
							TaskServiceImage task = new TaskServiceImage(_OnlineMoviesA.this, imageParams, app);
							task.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
						}
					}, delay += delayDelta);
				} else {
					int num = imageTasks.get(movie.getId());
					if (num < MAX_TRIES) {
						num++;
						imageTasks.put(movie.getId(), num);
						content.postDelayed(new Runnable() {
							@Override
							public void run() {
								MovieServiceImageRequest imageParams = new MovieServiceImageRequest(movie, movie.getPosterPath(), 0);
								TaskServiceImage task = new TaskServiceImage(_OnlineMoviesA.this, imageParams, app);
								task.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
							}
						}, delay += delayDelta);
					}
				}
			}
		}
	}

	/**
	 * A Bitmap result is cached and clears the retry count. An Exception shows the m_err drawable
	 * and schedules a retry; any other result leaves the poster unchanged.
	 */
	private void processMovieServiceImageRequest(Object params, Object result, Object settings) {
		final MovieServiceImageRequest iParams = (MovieServiceImageRequest) params;
		final _Movie movie = iParams.getMovie();
		final String id = movie.getId();

		Bitmap bmp = null;
		if (result instanceof Bitmap) {
			bmp = (Bitmap) result;
			imageTasks.remove(id);
		} else if (result instanceof Exception) {
			int rId = getResources().getIdentifier("m_err", "drawable", getPackageName());
			bmp = BitmapFactory.decodeResource(getResources(), rId);
			// The retry is scheduled before the error bitmap is cached. With the order reversed,
			// the containsKey check in loadImages would block it.
			loadImages(new _Movie[] { movie });
		}
		if (bmp != null) {
			synchronized (imageBitmaps) {
				imageBitmaps.put(id, bmp);
			}
		}
		final View movieView = movieViews.get(id);
		if (movieView != null) {

			final View image = movieView.findViewById(2012);

			if (image != null) {
				if (bmp != null) {
					((ImageView) image).setImageBitmap(bmp);
				}
			}
			// After a failure, tapping the poster clears the retry count and the cached error
			// bitmap and requests the image again. After a success the tap handler is removed.
			if (result instanceof Bitmap) {
				image.setOnClickListener(null);
			} else {
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageTasks.remove(movie.getId());
						synchronized (imageBitmaps) {
							imageBitmaps.remove(movie.getId());
						}
						loadImages(new _Movie[] { movie });
					}
				});
			}
		}
	}

	/**
	 * Means "has a row in movieViews", not actual visibility on screen.
	 */
	private boolean isOnScreen(String id) {
		return movieViews.containsKey(id);
	}

	/**
	 * Expanded-detail state per movie id. No method here removes entries, so details survive list
	 * reloads and rotation.
	 */
	private Map<String, MovieQuickDetail> quickDetail = new LinkedHashMap<String, MovieQuickDetail>();

	/**
	 * Each detail section moves from EMPTY to LOADING and then to SUCCESS or ERROR. EMPTY and
	 * ERROR are fetched again on the next toggle.
	 */
	enum MovieQuickState {
		EMPTY, LOADING, SUCCESS, ERROR
	}

	/**
	 * Sections are written on the executor thread in doInBackground and read on the UI thread in
	 * onPostExecute. visible toggles with each tap on the row.
	 */
	class MovieQuickDetail {
		private String id;
		private boolean visible = false;
		private MovieQuickState _movie = MovieQuickState.EMPTY;
		private MovieQuickState _images = MovieQuickState.EMPTY;
		private MovieQuickState _videos = MovieQuickState.EMPTY;
		private MovieQuickState _reviews = MovieQuickState.EMPTY;
		private _MovieVideo[] videos;
		private _MovieImages images;
		private _MovieReview[] reviews;
		private _MovieInfo movie;

		public MovieQuickDetail(String id, _MovieInfo movie, _MovieVideo[] videos, _MovieImages images, _MovieReview[] reviews) {
			this.id = id;
			this.videos = videos;
			this.images = images;
			this.reviews = reviews;
			this.movie = movie;
		}
	}

	/**
	 * Movie id mapped to its row view, in insertion order.
	 */
	private Map<String, View> movieViews = new LinkedHashMap<String, View>();

	/**
	 * Creates each row once per id. If details were expanded earlier, for example before a
	 * rotation, they are rendered into the new row.
	 */
	private View findMovieView(final _Movie movie) {
		String id = movie.getId();
		if (!movieViews.containsKey(id)) {
			View movieView = createMovieView(movie);
			if (quickDetail.containsKey(movie.getId())) {
				MovieQuickDetail q = quickDetail.get(movie.getId());
				renderQuickMovie(q, movieView);
			}
			movieViews.put(id, movieView);
		}
		return movieViews.get(id);
	}

	private void switchOverview(_Movie movie) {
		if (!quickDetail.containsKey(movie.getId())) {
			quickDetail.put(movie.getId(), new MovieQuickDetail(movie.getId(), null, null, null, null));
		}
		MovieQuickDetail q = quickDetail.get(movie.getId());
		// Both loaders run on every toggle. A section already loaded skips the network and only
		// re-renders, which is how collapsing empties the containers.
		q.visible = !q.visible;
		View movieView = movieViews.get(q.id);
		loadQuickOverview(q, movieView);
		loadQuickVideos(q, movieView);
	}

	/**
	 * Draws the overview and video sections. The image and review renderers are separate methods.
	 */
	private void renderQuickMovie(MovieQuickDetail q, View v) {
		renderMovie(q, v);
		renderMovieVideos(q, v);
	}

	private void renderMovieReviews(MovieQuickDetail q, View v) {
		// Containers are cleared first and filled only while visible, so re-rendering with visible
		// false collapses the section. Each row shows the author, a newline and the text.
		if (q._reviews == MovieQuickState.SUCCESS) {
			((ViewGroup) v.findViewById(reviewsViewId())).removeAllViews();

			if (q.visible) {
				ViewGroup reviewsView = (ViewGroup) v.findViewById(reviewsViewId());
				reviewsView.removeAllViews();

				int paddingIndex = 2;

				_MovieReview[] vs = q.reviews;
				if (vs.length > 0) {
					for (_MovieReview vView : vs) {
						View reviewView = _View.createOutputView(_OnlineMoviesA.this, paddingIndex, vView.getAuthor() + "\n" + vView.getContent(), Icon.getPlayGray());
						reviewView.setBackgroundResource(Drawable.getSelector());
						reviewsView.addView(reviewView);
					}
					reviewsView.addView(new LineView(_OnlineMoviesA.this));
				}

			}

		}
	}

	/**
	 * Only videos whose type is "trailer", in any case, get a row, and each row fires action 180
	 * with its site, key and name. The separator is added whenever the array is non-empty.
	 */
	private void renderMovieVideos(MovieQuickDetail q, View v) {
		if (q._videos == MovieQuickState.SUCCESS) {
			((ViewGroup) v.findViewById(videosViewId())).removeAllViews();

			if (q.visible) {
				ViewGroup videosView = (ViewGroup) v.findViewById(videosViewId());
				videosView.removeAllViews();

				int paddingIndex = 2;

				_MovieVideo[] vs = q.videos;
				if (vs.length > 0) {
					for (_MovieVideo vView : vs) {
						if (vView.getType().toLowerCase().equals("trailer")) {
							View trailerView = _View.createOutputView(_OnlineMoviesA.this, paddingIndex, vView.getName(), Icon.getPlayGray());
							_View.onClick(trailerView, 180, new String[] { vView.getSite(), vView.getKey(), vView.getName() }, new EmptyHandler() {
								@Override
								public void onAction(int actionId, String[] params) {
									app.logic().licensedAction(actionId, params, _OnlineMoviesA.this);
								}
							});
							trailerView.setBackgroundResource(Drawable.getSelector());
							videosView.addView(trailerView);
						}
					}
					videosView.addView(new LineView(_OnlineMoviesA.this));
				}
			}

		}
	}

	/**
	 * Shows only the number of posters and backdrops.
	 */
	private void renderMovieImages(MovieQuickDetail q, View v) {
		if (q._images == MovieQuickState.SUCCESS) {
			((ViewGroup) v.findViewById(imagesViewId())).removeAllViews();

			if (q.visible) {
				ViewGroup imagesView = (ViewGroup) v.findViewById(imagesViewId());
				imagesView.removeAllViews();

				int paddingIndex = 2;
				View textView;

				textView = _View.createOutputView(_OnlineMoviesA.this, paddingIndex, "Posters: " + q.images.getPosters().length);
				imagesView.addView(textView);
				textView = _View.createOutputView(_OnlineMoviesA.this, paddingIndex, "Backdrops: " + q.images.getBackdrops().length);
				imagesView.addView(textView);

				imagesView.addView(new LineView(_OnlineMoviesA.this));
			}

		}
	}

	/**
	 * Shows the overview text followed by a separator.
	 */
	private void renderMovie(MovieQuickDetail q, View v) {
		if (q._movie == MovieQuickState.SUCCESS) {
			((ViewGroup) v.findViewById(overviewViewId())).removeAllViews();
			if (q.visible) {
				ViewGroup overviewView = (ViewGroup) v.findViewById(overviewViewId());
				overviewView.removeAllViews();
				int paddingIndex = 2;
				View textView = _View.createOutputView(_OnlineMoviesA.this, paddingIndex, q.movie.getOverview());
				overviewView.addView(textView);
				overviewView.addView(new LineView(_OnlineMoviesA.this));
			}
		}
	}

	/**
	 * onPreExecute on the UI thread marks an EMPTY or ERROR section as LOADING, and doInBackground
	 * fetches only in that state. A section already in SUCCESS skips the fetch and just re-renders
	 * with the current visibility. Any exception sets ERROR and skips rendering.
	 */
	private void loadQuickOverview(final MovieQuickDetail q, final View movieView) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (q._movie == MovieQuickState.EMPTY || q._movie == MovieQuickState.ERROR) {
					q.movie = null;
					q._movie = MovieQuickState.LOADING;
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if (q._movie == MovieQuickState.LOADING) {
					MovieService service = EverMovieLibraryLogic.getMovieService();
					try {
						final _MovieInfo mInfo = service.movie(q.id);
						q.movie = mInfo;
						q._movie = MovieQuickState.SUCCESS;
					} catch (Exception e) {
						q.movie = null;
						q._movie = MovieQuickState.ERROR;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (q._movie == MovieQuickState.SUCCESS) {
					renderQuickMovie(q, movieView);
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	/**
	 * Same three-phase pattern as loadQuickOverview, but for the image counts. On success it calls
	 * renderQuickMovie.
	 */
	private void loadQuickImages(final MovieQuickDetail q, final View movieView) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (q._images == MovieQuickState.EMPTY || q._images == MovieQuickState.ERROR) {
					q.images = null;
					q._images = MovieQuickState.LOADING;
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if (q._images == MovieQuickState.LOADING) {
					MovieService service = EverMovieLibraryLogic.getMovieService();
					try {
						_MovieImages images = service.movieImages(q.id);
						q.images = images;
						q._images = MovieQuickState.SUCCESS;
					} catch (Exception e) {
						q.images = null;
						q._images = MovieQuickState.ERROR;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (q._images == MovieQuickState.SUCCESS) {
					renderQuickMovie(q, movieView);
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	/**
	 * Same three-phase pattern as loadQuickOverview, for the video list.
	 */
	private void loadQuickVideos(final MovieQuickDetail q, final View movieView) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (q._videos == MovieQuickState.EMPTY || q._videos == MovieQuickState.ERROR) {
					q.videos = null;
					q._videos = MovieQuickState.LOADING;
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if (q._videos == MovieQuickState.LOADING) {
					MovieService service = EverMovieLibraryLogic.getMovieService();
					try {
						_MovieVideo[] videos = service.movieVideos(q.id);
						q.videos = videos;
						q._videos = MovieQuickState.SUCCESS;
					} catch (Exception e) {
						q.videos = null;
						q._videos = MovieQuickState.ERROR;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (q._videos == MovieQuickState.SUCCESS) {
					renderQuickMovie(q, movieView);
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	/**
	 * Same three-phase pattern as loadQuickOverview. It keeps only the data array of the first
	 * review result returned for the movie.
	 */
	private void loadQuickReviews(final MovieQuickDetail q, final View movieView) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (q._reviews == MovieQuickState.EMPTY || q._reviews == MovieQuickState.ERROR) {
					q._reviews = null;
					q._reviews = MovieQuickState.LOADING;
				}
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				if (q._reviews == MovieQuickState.LOADING) {
					MovieService service = EverMovieLibraryLogic.getMovieService();
					try {
						_SearchResult<_MovieReview> reviews = service.movieReviews(q.id, 0);
						q.reviews = reviews.getData();
						q._reviews = MovieQuickState.SUCCESS;
					} catch (Exception e) {
						q.reviews = null;
						q._reviews = MovieQuickState.ERROR;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (q._reviews == MovieQuickState.SUCCESS) {
					renderQuickMovie(q, movieView);
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	private View createMovieView(final _Movie movie) {
		// The outer layout wraps the horizontal row. findViewById on the outer view still reaches
		// ids inside the row because it searches descendants.
		LinearLayout all = new LinearLayout(this);
		all.setOrientation(LinearLayout.VERTICAL);
		all.setBackgroundResource(Drawable.getSelector());

		LinearLayout mv = new LinearLayout(this);
		mv.setOrientation(LinearLayout.HORIZONTAL);
		ImageView img = new ImageView(this);
		img.setPadding(10, 10, 10, 10);

		// Uses a cached poster when one exists and otherwise shows the not-found icon until
		// loadImages delivers a bitmap.
		Bitmap bmp = imageBitmaps.get(movie.getId());
		if (bmp == null) {
			img.setImageResource(Icon.getMovieNotFound());
		} else {
			img.setImageBitmap(bmp);
		}
		View movieView = app.view().createMovieViewExt(this, movie, img);
		movieView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		mv.addView(movieView);
		all.addView(mv);

		// Wires the status icon and the click handlers onto the inner row, not the outer wrapper.
		updateMovieState(movie, mv);

		return all;
	}

	/**
	 * Movie id mapped to a poster or error bitmap. The 10 is only the initial capacity and the map
	 * grows without bound. Writes are synchronized on the map.
	 */
	private Map<String, Bitmap> imageBitmaps = new LinkedHashMap<String, Bitmap>(10);

	private void cacheMovieView(_Movie movie, View movieView) {
		// Removing before putting moves the id to the end of the LinkedHashMap order; a plain put
		// would keep the old position.
		movieViews.remove(movie.getId());
		movieViews.put(movie.getId(), movieView);
	}

	private void updateMovieState(_Movie movie) {
		View movieView = movieViews.get(movie.getId());
		if (movieView != null) {
			updateMovieState(movie, (ViewGroup) movieView);
		}
	}

	/**
	 * The container is cleared each time, and -1 leaves it empty. Otherwise the bar sits at
	 * (loaderState * 5) % 100, so 3 gives 15.
	 */
	private void updateMovieProgress(_Movie movie, ViewGroup mv, int loaderState) {
		if (mv.findViewById(progressViewId()) != null) {
			ViewGroup pView = (ViewGroup) mv.findViewById(progressViewId());
			pView.removeAllViews();
			if (loaderState != -1) {
				View progressView = _View.createProgressView(this, new ProgressItem((loaderState * 5) % 100), ProgressType.ADVANCED2, 12, Color.getOrange(),
						Color.getBlack());
				progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				pView.addView(progressView);
			}
		}
	}

	private void updateMovieState(final _Movie movie, ViewGroup mv) {
		EverMovieLibraryLogic.OnlineMovieState state = app.logic().getMovieState(movie);

		// Each known state sets the status icon or text and the background and clears the row's
		// progress bar. Tapping the status area opens the movie dialog.
		if (state != null) {
			if (mv.findViewById(statusViewId()) != null) {
				ViewGroup pView = (ViewGroup) mv.findViewById(statusViewId());
				if (state == EverMovieLibraryLogic.OnlineMovieState.INIT) {
					pView.removeAllViews();
					pView.addView(_View.createOutputIconView(this, Icon.getAddDark()));
					mv.setBackgroundResource(Drawable.getSelector());
					updateMovieProgress(movie, mv, -1);
				}
				if (state == EverMovieLibraryLogic.OnlineMovieState.DONE) {
					pView.removeAllViews();
					pView.addView(_View.createOutputIconView(this, Icon.getCheckGray()));
					mv.setBackgroundResource(Drawable.getSelector());
					updateMovieProgress(movie, mv, -1);
				}
				if (state == EverMovieLibraryLogic.OnlineMovieState.PREPARED) {
					pView.removeAllViews();
					pView.addView(_View.createOutputIconView(this, Icon.getHistoryGray()));
					mv.setBackgroundResource(Drawable.getTrans());
					updateMovieProgress(movie, mv, -1);
				}
				if (state == EverMovieLibraryLogic.OnlineMovieState.PROCESS) {
					pView.removeAllViews();
					pView.addView(_View.createOutputView(this, "Processing"));
					mv.setBackgroundResource(Color.getDarkerTrans());
					updateMovieProgress(movie, mv, -1);
				}

				pView.setBackgroundResource(Drawable.getSelector());
				pView.setClickable(true);
				pView.setFocusable(true);
				pView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openMovieDialog(movie);
					}
				});
			}
		}

		// With or without a state, a tap toggles quick details and a long press opens the dialog.
		mv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchOverview(movie);
			}
		});
		mv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				openMovieDialog(movie);
				return true;
			}
		});
	}

	private void animateMovieState(final _Movie movie, final ViewGroup movieView) {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				// Fades from argb(128,128,128,128) down by 8 every 100 ms, through 128, 120 and so
				// on to 0, which is 17 steps or about 1.7 s. The selector background is then
				// restored.
				int n = 128;
				do {
					try {
						Thread.sleep(100L);
						// The fully qualified name is needed because the imported Color is the
						// app's resource class.
						int bg = android.graphics.Color.argb(n, n, n, n);
						publishProgress(bg);
						n -= 8;
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} while (n >= 0);
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				// The row is looked up on each update, so a replacement row gets the rest of the
				// fade and a removed row is skipped.
				if (movieViews.containsKey(movie.getId())) {
					((ViewGroup) movieViews.get(movie.getId())).setBackgroundColor((Integer) values[0]);
				}
			}

			@Override
			protected void onPostExecute(Object res) {
				if (movieViews.containsKey(movie.getId())) {
					((ViewGroup) movieViews.get(movie.getId())).setBackgroundResource(Drawable.getSelector());
				}
			}
		}.executeOnExecutor(app.logic().executor());
	}

	/**
	 * Maps loader types 30, 3 and 4, with progress % 8, to one of eight drawable frames. Any other
	 * type throws, and so does a negative progress.
	 */
	private int getLoaderId(int type, int progress) {
		int drawableId = 0;
		int i = progress % 8;
		if (type == 30) {
			if (i == 0) {
				drawableId = R.drawable.load_30_0;
			} else if (i == 1) {
				drawableId = R.drawable.load_30_1;
			} else if (i == 2) {
				drawableId = R.drawable.load_30_2;
			} else if (i == 3) {
				drawableId = R.drawable.load_30_3;
			} else if (i == 4) {
				drawableId = R.drawable.load_30_4;
			} else if (i == 5) {
				drawableId = R.drawable.load_30_5;
			} else if (i == 6) {
				drawableId = R.drawable.load_30_6;
			} else if (i == 7) {
				drawableId = R.drawable.load_30_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else if (type == 3) {
			if (i == 0) {
				drawableId = R.drawable.load_3_0;
			} else if (i == 1) {
				drawableId = R.drawable.load_3_1;
			} else if (i == 2) {
				drawableId = R.drawable.load_3_2;
			} else if (i == 3) {
				drawableId = R.drawable.load_3_3;
			} else if (i == 4) {
				drawableId = R.drawable.load_3_4;
			} else if (i == 5) {
				drawableId = R.drawable.load_3_5;
			} else if (i == 6) {
				drawableId = R.drawable.load_3_6;
			} else if (i == 7) {
				drawableId = R.drawable.load_3_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else if (type == 4) {
			if (i == 0) {
				drawableId = R.drawable.load_4_0;
			} else if (i == 1) {
				drawableId = R.drawable.load_4_1;
			} else if (i == 2) {
				drawableId = R.drawable.load_4_2;
			} else if (i == 3) {
				drawableId = R.drawable.load_4_3;
			} else if (i == 4) {
				drawableId = R.drawable.load_4_4;
			} else if (i == 5) {
				drawableId = R.drawable.load_4_5;
			} else if (i == 6) {
				drawableId = R.drawable.load_4_6;
			} else if (i == 7) {
				drawableId = R.drawable.load_4_7;
			} else {
				throw new RuntimeException("invalid progress: " + i);
			}
		} else {
			throw new RuntimeException("invalid loader type: " + type);
		}

		return drawableId;
	}

	private void openMovieDialog(_Movie movie) {

		// Dialog type 2 lists the actions the logic offers for this movie; onDialogAction handles
		// the choices.
		List<ListItem> actions = app.logic().onlineMovieDialog(movie);

		movieContext = new DialogView(this, 2, this, movie, new SimpleItem(0, false, movie.getTitle()), actions, null, null);
		movieContext.setCanceledOnTouchOutside();
		movieContext.show();
	}

	private void openMovieDialogRemove(_Movie movie) {
		// Dialog type 4 with Yes as id 0 and No as id 1, each carrying the movie id and title.
		movieContext = new DialogView(this, 4, this, movie, new SimpleItem(0, false, "Remove movie " + movie.getTitle() + " from library ?"), null, null, Arrays.asList(new SimpleItem[] {
				new SimpleItem(0, new String[] { movie.getId(), movie.getTitle() }, true, "Yes"), new SimpleItem(1, new String[] { movie.getId(), movie.getTitle() }, true, "No") }));
		movieContext.setCanceledOnTouchOutside();
		movieContext.show();
	}

	private void openMovieDialogAdd(final OnlineMovie onlineMovie) {
		_Movie movie = onlineMovie.getMovieS();
		// Dialog type 3 with the same Yes and No ids as the remove dialog.
		movieContext = new DialogView(this, 3, this, onlineMovie, new SimpleItem(0, false, "Add movie " + movie.getTitle() + " ?"), null, null, Arrays.asList(new SimpleItem[] {
				new SimpleItem(0, new String[] { movie.getId(), movie.getTitle() }, true, "Yes"), new SimpleItem(1, new String[] { movie.getId(), movie.getTitle() }, true, "No") }));
		movieContext.setCanceledOnTouchOutside();
		movieContext.show();
	}

	@Override
	public void onDialogAction(int dialogType, int actionId, String[] params) {
		if (dialogType == 3) {
			if (actionId == 0) {
				_Movie movie = (_Movie) movieContext.getItem();
				movieContext.dismiss();
				movieContext = null;
				prepareOperation(new ServiceOperation(OperationType.ADD, movie));
			} else if (actionId == 1) {
				movieContext.dismiss();
				movieContext = null;
			}
		} else if (dialogType == 4) {
			if (actionId == 0) {
				_Movie movie = (_Movie) movieContext.getItem();
				movieContext.dismiss();
				movieContext = null;
				prepareOperation(new ServiceOperation(OperationType.REMOVE, movie));
			} else if (actionId == 1) {
				movieContext.dismiss();
				movieContext = null;
			}
		} else if (dialogType == 2) {
			if (actionId == 9) {
				_Movie movie = (_Movie) movieContext.getItem();
				movieContext.dismiss();
				movieContext = null;
				prepareOperation(new ServiceOperation(OperationType.ADD, movie));
			} else if (actionId == 10) {
				_Movie movie = (_Movie) movieContext.getItem();
				movieContext.dismiss();
				movieContext = null;
				openMovieDialogRemove(movie);
			} else if (actionId == 7) {
				_Movie movie = (_Movie) movieContext.getItem();
				movieContext.dismiss();
				movieContext = null;
				app.logic().controller().openMovie(this, movie.getId());
			} else if (actionId == 8) {
				movieContext.dismiss();
				movieContext = null;
			}
		} else if (dialogType == 1) {
			if (actionId == 2) {
				hideSimpleMessage();
				finish();
			}
		}
	}

	/**
	 * Progress ticks for the active add or remove, reset as each operation starts.
	 */
	private int loaderState = 0;

	private void addMovie(ServiceOperation operation) {
		loaderState = 0; // reset internal progress
		app.logic().getMovieOperationHandler(this).addMovie(operation);
	}

	private void removeMovie(ServiceOperation operation) {
		loaderState = 0; // reset internal progress
		app.logic().getMovieOperationHandler(this).removeMovie(operation);
	}

	/**
	 * Clears the remove task slot so startOperation can start the next queued operation. If the
	 * row is shown and has a progress container, its state is refreshed and it fades.
	 */
	public void onMovieRemoved(_Movie movie, boolean success) {

		app.logic().setMovieRemoveTask(null);
		showMovieTick(movie);

		showToastMessage("Movie " + movie.getTitle() + " successfully removed");

		app.logic().eventBus().trigger(new EverEventBus.Event(EverEventBus.EventType.MOVIE_REMOVED, movie));

		if (movie != null) {
			if (movieViews.containsKey(movie.getId())) {
				if (movieViews.get(movie.getId()).findViewById(progressViewId()) != null) {
					updateMovieState(movie, (ViewGroup) movieViews.get(movie.getId()));
					animateMovieState(movie, (ViewGroup) movieViews.get(movie.getId()));
				}
			}
		}
	}

	public void onMovieAdded(_Movie movie, boolean success) {

		// Clears the add task slot. The toast appears only when success is true, but the event
		// fires either way.
		app.logic().setMovieAddTask(null);
		showMovieTick(movie);

		if (success) {
			showToastMessage("Movie " + movie.getTitle() + " successfully added");
		}

		app.logic().eventBus().trigger(new EverEventBus.Event(EverEventBus.EventType.MOVIE_ADDED, movie));

		if (movie != null) {
			if (movieViews.containsKey(movie.getId())) {
				if (movieViews.get(movie.getId()).findViewById(progressViewId()) != null) {
					updateMovieState(movie, (ViewGroup) movieViews.get(movie.getId()));
					animateMovieState(movie, (ViewGroup) movieViews.get(movie.getId()));
				}
			}
		}
	}

	private void showMovieTick(_Movie movie) {
	}

	private void prepareOperation(ServiceOperation operation) {
		// The queue is keyed by movie, so a second request for a movie already queued is ignored.
		// startOperation then runs whether or not anything was added.
		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		synchronized (operations) {
			if (!operations.containsKey(operation.getMovie())) {
				operations.put(operation.getMovie(), operation);
				updateMovieState(operation.getMovie());
			}
		}

		startOperation();
	}

	private void startOperation() {

		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		// Starts the first key of the operations map only when both the add and remove task slots
		// are empty, so operations run one at a time. The operation stays in the map until
		// finishOperation removes it.
		if (operations.size() > 0) {
			ServiceOperation operation = operations.get(operations.keySet().iterator().next());
			if (app.logic().getMovieAddTask() == null) {
				if (app.logic().getMovieRemoveTask() == null) {
					operation.setActive(true);
					updateMovieState(operation.getMovie());
					if (operation.getType() == OperationType.ADD) {
						addMovie(operation);
					} else if (operation.getType() == OperationType.REMOVE) {
						removeMovie(operation);
					} else {
						throw new RuntimeException("Invalid operation type: " + operation.getType());
					}
				}
			}
		}
	}

	public void finishOperation(ServiceOperation operation) {
		// Removing the finished operation and refreshing its row lets the following startOperation
		// pick the next queued movie.
		Map<_Movie, ServiceOperation> operations = app.logic().operations();
		synchronized (operations) {
			operations.remove(operation.getMovie());
			updateMovieState(operation.getMovie());
		}
		startOperation();
	}

}
