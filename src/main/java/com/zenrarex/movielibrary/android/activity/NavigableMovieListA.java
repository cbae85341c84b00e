/*
 * A paged movie-list dashboard activity with four list modes: plain paging, typed dashboard
 * search, advanced search and quick search by first letter. Every mode refills the one listItems
 * list that DashboardAdapter renders. onCreate reads the page state, sets the layout and calls
 * refresh, which builds the list, action bar and keyboard and loads the first rows. refreshList
 * checks the mode flags in the order dashboard, advanced, quick, plain. Scrolling near the end
 * appends a page. Scrolling also shows a small letter overlay (stubView, backed by qsoList) that
 * can expand into a '#'+A–Z index. Timer 543 delays typed searches, and QUICK_SEARCH_TIMER hides
 * the overlay.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibrarySearch;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.ActionsView;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.OutputView;
import com.zenrarex.movielibrary.app.view.SearchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.MenuItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.QuickSearchOption;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.SearchItem;
import com.zenrarex.movielibrary.data.SearchOnlineLink;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.Sorter;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class NavigableMovieListA extends _Activity {

	/**
	 * Sort column for every plain-mode query, used together with defaultSortType.
	 */
	private static String defaultSortParam = "title";

	private static int defaultSortType = 1;

	/**
	 * onCreate always starts pageSize from this value, then an intent extra or saved state may
	 * replace it. The initializer on pageSize itself never survives onCreate.
	 */
	private static int defaulPageSize = 20;

	private EverMovieLibraryApp app;
	private EverMovieLibrarySearch.SearchResults searchResults;

	private int pageSize = 50;
	/**
	 * Start page of the first plain-mode query. In the code shown it is only ever set to 0.
	 */
	private int page = 0;
	/**
	 * Number of plain-mode pages loaded past the first. onPageScrollNext increments it and it is
	 * saved across restarts, so a rebuilt list can reload that many rows in one query.
	 */
	private int ePage = 0;
	/**
	 * Serves as a timer id in setTimer, unsetTimer and onTimeout. It must differ from 543 so
	 * onTimeout can tell the overlay timer from the search delay.
	 */
	private static final int QUICK_SEARCH_TIMER = 2000;
	/**
	 * Idle time after a scroll stops before the overlay hides itself.
	 */
	private static final long QUICK_SEARCH_TIMER_MS = 2000;
	/**
	 * Overlay label for titles that start with a non-letter. It is also stored in quickSearchChar
	 * for such titles.
	 */
	private static final String QUICK_OPTION_NON_ALPHA_TITLE = "#";
	private static final String QUICK_OPTION_CLOSE_TITLE = ":";
	/**
	 * Type codes of QuickSearchOption rows: a letter with movies, a letter without movies, the
	 * close row, and the single collapsed row that shows the current letter.
	 */
	private static final int QUICK_OPTION_ACTIVE = 1;
	private static final int QUICK_OPTION_INACTIVE = 2;
	private static final int QUICK_OPTION_CLOSE = 3;
	private static final int QUICK_OPTION_INFO = 4;
	/**
	 * Set by quickSearchEntered; onScroll checks it to decide whether the overlay needs
	 * rebuilding.
	 */
	private boolean quickSearchMenuOpen = false;
	/**
	 * True while the overlay shows the full index rather than the single current letter.
	 */
	private boolean quickSearchMenuRollDown = false;
	/**
	 * Last movie set fetched in plain or quick mode.
	 */
	private Collection<Movie> data;
	private DialogView movieDialog = null;
	private DialogView questionDialog = null;

	// SEARCH VIEW DATA
	private SearchView searchView;
	/**
	 * Caret position and text of the search field. The query also filters plain-mode queries, but
	 * switchToList resets it to empty.
	 */
	private int cursor = 0;
	private String query = "";
	private KeyboardView keyboardView;
	// used in search
	private boolean dashboardSearch = false;
	private boolean advancedSearch = false;
	// quick search
	private boolean quickSearch = false;

	/**
	 * Turning dashboard search on replaces searchResults with a fresh object for the current
	 * query: page 0, size 50, sorted on title with type 1. Turning it off sets searchResults to
	 * null, so anything that reads searchResults must only run while this flag is on. onFilter
	 * calls this on every keystroke, which also resets dashboard paging.
	 */
	public void setDashboardSearch(boolean dashboardSearch) {
		this.dashboardSearch = dashboardSearch;
		if (this.dashboardSearch) {
			searchResults = new EverMovieLibrarySearch.SearchResults(query);
			searchResults.setPage(0);
			searchResults.setPageSize(50);
			searchResults.setSortItem("title");
			searchResults.setSortType(1);
		} else {
			searchResults = null;
		}
	}

	public void setAdvancedSearch(boolean advancedSearch) {
		this.advancedSearch = advancedSearch;
	}

	public void setQuickSearch(boolean quickSearch) {
		this.quickSearch = quickSearch;
	}

	public boolean isDashboardSearch() {
		return dashboardSearch;
	}

	public boolean isAdvancedSearch() {
		return advancedSearch;
	}

	public boolean isQuickSearch() {
		return quickSearch;
	}

	/**
	 * The overlay's size is computed from screen dimensions, so it is recomputed after rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshStubView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLicensed()) {
			createActionsBoard();
			reloadQuickSearchMap();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores ePage and pageSize so onCreate can reload the same number of rows after a
		// restart.
		outState.putInt(Intents.PAGE, ePage);
		outState.putInt(Intents.PAGE_SIZE, pageSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the system soft keyboard hidden; createKeyboard places the activity's own
		// KeyboardView instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = (EverMovieLibraryApp) getApplication();

		Bundle extras = getIntent().getExtras();
		ePage = 0;
		pageSize = defaulPageSize;
		// Intent extras are read first and saved state second, so saved state wins. Values are
		// parsed from toString, which accepts both numeric and text extras.
		if (extras != null) {
			if (extras.containsKey(Intents.PAGE)) {
				ePage = Integer.parseInt(extras.get(Intents.PAGE).toString());
			}
			if (extras.containsKey(Intents.PAGE_SIZE)) {
				pageSize = Integer.parseInt(extras.get(Intents.PAGE_SIZE).toString());
			}
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(Intents.PAGE)) {
				ePage = Integer.parseInt(savedInstanceState.get(Intents.PAGE).toString());
			}
			if (savedInstanceState.containsKey(Intents.PAGE_SIZE)) {
				pageSize = Integer.parseInt(savedInstanceState.get(Intents.PAGE_SIZE).toString());
			}
		}

		// Order matters. The layout must exist before refresh looks up mainLayout,
		// initQuickSearchMenu fills stubView, and closeQuickSearchMenu hides it and clears its
		// flags.
		setContentView(R.layout.dashboard);
		refresh();
		initQuickSearchMenu();
		closeQuickSearchMenu();
	}

	@Override
	public void onBackPressed() {
		// Back press closes, in order: the keyboard, then the overlay, then dashboard search (back
		// to the plain list). Only after that does it finish the activity.
		if (!closeKeyboardIfActive()) {
			if (quickSearchActive()) {
				closeQuickSearchMenu();
			} else {
				// if filter is on, we need to close search view first
				if (isDashboardSearch()) {
					switchToList();
				} else {
					finish();
				}
			}
		}
	}

	@Override
	public void initLicensed() {
		// Called once licensing succeeds; rebuilds the whole screen.
		refresh();
	}

	/**
	 * Returns every movie whose title starts with the given text, with no paging or sort
	 * arguments.
	 */
	private Collection<Movie> getQuickMovies(String itemValue) {
		Collection<Movie> data = app.logic().db().searchMoviesStartingWith(itemValue);
		return data;
	}

	private Collection<Movie> getMovies(String itemValue, String sortParam, int sortType, int page, int pageSize) {

		Collection<Movie> data = app.logic().db().searchMovies(itemValue, sortParam, sortType, page, pageSize);
		return data;
	}

	/**
	 * Appending keeps existing rows. Only the dashboard and plain branches of refreshList honour
	 * it.
	 */
	private void appendList() {
		refreshList(false, false, true);
	}

	private void refreshList(boolean refreshCount, boolean newSearch) {
		refreshList(refreshCount, newSearch, false);
	}

	private void refreshList(boolean refreshCount, boolean newSearch, boolean append) {

		// Rows come from the source of the first mode flag that is set.
		if (isDashboardSearch()) {
			if (!append) {
				listItems.clear();
			}
			// A non-append call always runs and resets to page 0. An append runs only if another
			// page exists. Example: with pageCount 3, page 2 gives 2+1 == 3, so nothing is
			// fetched; from page 1 it moves to page 2.
			if (!append || searchResults.getPageCount() != searchResults.getPage() + 1) {

				if (append) {
					searchResults.setPage(searchResults.getPage() + 1);
				} else {
					searchResults.setPage(0);
				}
				searchResults.setQuery(query);
				// Only a fresh search asks for the total count, which onTimeout and switchToSearch
				// then show in the status text.
				searchResults.setTotalCountRequired(!append);

				app.logic().search().prepareMoviesSearchResults(searchResults);

				List<ListItem> items = searchResults.getItems();
				for (ListItem item : items) {
					listItems.add(item);
				}

				((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		} else if (isAdvancedSearch()) {
			// Advanced search always replaces all rows and has no paging.
			listItems.clear();

			EverMovieLibrarySearch.SearchResults results = app.logic().search().prepareSearchResults(query);

			List<ListItem> items = results.getItems();
			for (ListItem item : items) {
				listItems.add(item);
			}

			((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();

		} else if (isQuickSearch()) {
			// Uses the letter set by openQuickSearch as a title prefix.
			data = getQuickMovies(Character.toString(quickSearchChar));

			listItems.clear();

			for (Movie movie : data) {
				listItems.add(new ListItem(movie));
			}

			((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
		} else {

			// An append fetches page ePage of pageSize rows. A first load fetches everything
			// loaded so far in one request. Example: pageSize 20 and ePage 2 request page 0 with
			// 60 rows.
			if (append) {
				data = getMovies(query, defaultSortParam, defaultSortType, ePage, pageSize);
			} else {
				// first request, display all movies in list
				data = getMovies(query, defaultSortParam, defaultSortType, page, pageSize * (ePage + 1));
			}

			if (!append) {
				listItems.clear();
			}

			for (Movie movie : data) {
				listItems.add(new ListItem(movie));
			}

			((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
		}

	}

	private void reloadQuickSearchMap() {
		// Clears the cache so the next getQuickSearchMap reloads from the database.
		quickSearchMap = null;
	}

	private List<QuickSearchEntry> quickSearchMap;

	/**
	 * Builds and caches 27 entries: '#' first, then A to Z. Each letter is active when the
	 * database list contains exactly that string, so only uppercase one-letter entries activate a
	 * letter. '#' is active when any entry starts with a non-letter.
	 */
	private List<QuickSearchEntry> getQuickSearchMap() {
		if (quickSearchMap == null) {
			List<String> entries = app.logic().db().loadQuickSearchMap();

			boolean foundNonAlpha = false;
			quickSearchMap = new ArrayList<QuickSearchEntry>();

			for (String entry : entries) {
				if (!Character.isLetter(entry.charAt(0))) {
					foundNonAlpha = true;
					break;
				}
			}

			if (foundNonAlpha) {
				quickSearchMap.add(new QuickSearchEntry(QUICK_OPTION_NON_ALPHA_TITLE, true));
			} else {
				quickSearchMap.add(new QuickSearchEntry(QUICK_OPTION_NON_ALPHA_TITLE, false));
			}
			for (char letter = 'A'; letter <= 'Z'; letter++) {
				if (entries.contains(Character.toString(letter))) {
					quickSearchMap.add(new QuickSearchEntry(Character.toString(letter), true));
				} else {
					quickSearchMap.add(new QuickSearchEntry(Character.toString(letter), false));
				}
			}

		}
		return quickSearchMap;
	}

	@Override
	public boolean onSearchRequested() {
		if (!isDashboardSearch()) {
			switchToSearch();
		}
		return false;
	}

	@Override
	public void refresh() {
		// Builds a new ListView, and through createList a new listItems and adapter, replacing
		// whatever is in the content area. The action bar and keyboard are recreated too before
		// the first load.
		LinearLayout main = ((LinearLayout) findViewById(R.id.mainLayout));
		ListView list = createList();
		list.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		LinearLayout content = (LinearLayout) findViewById(R.id.mainLayout).findViewById(R.id.content);

		content.removeAllViews();
		list.setSelection(0);
		this.list = list;
		content.addView(list);

		createActionsBoard();
		createKeyboard();

		_View.styleList(this, list);
		_View.styleMain(this, main);

		refreshList(true, true);
	}

	private void createKeyboard() {
		// Replaces any earlier keyboard in the dashboardkeyboard container.
		keyboardView = new KeyboardView(this, "Search", true);
		LinearLayout dashboardKeyboard = (LinearLayout) findViewById(R.id.mainLayout).findViewById(R.id.dashboardkeyboard);
		dashboardKeyboard.removeAllViews();
		dashboardKeyboard.addView(keyboardView);
	}

	@Override
	public void onPageScrollNext() {
		// Plain mode advances ePage before appending so the append query reads the next page.
		// Dashboard search keeps its own page inside searchResults.
		if (!isDashboardSearch()) {
			this.ePage++;
		}
		appendList();
	}

	@Override
	public void onCursorChange(int cursor) {
		this.cursor = cursor;
	}

	@Override
	public void onFilter(String string, int cursor) {
		query = string;
		this.cursor = cursor;
		this.setDashboardSearch(true);
		searchView.refreshClearIcon(string);
		setTimer(543, 1000);
	}

	@Override
	public void onClear() {
		// Dashboard mode ends before clear so the reload in clear goes through the plain branch.
		setDashboardSearch(false);
		clear();
	}

	private void clear() {
		// Cancels a pending search delay. Otherwise onTimeout would run after searchResults has
		// been set to null.
		unsetTimer(543);
		query = "";
		cursor = 0;
		searchView.refreshClearIcon(query);
		searchView.refreshInputField(query);
		refreshList(true, true);
		searchView.refreshStatusText("-");
	}

	@Override
	public void onTimeout(int timerId) {
		unsetTimer(timerId);
		if (timerId == 543) {
			refreshList(true, true);
			searchView.refreshStatusText("" + searchResults.getTotalCount());
		} else if (timerId == QUICK_SEARCH_TIMER) {
			closeQuickSearchMenu();
		}
	}

	private void switchToList() {
		// Flags are cleared before createActionsBoard so the normal icon bar is built. The
		// SearchView from search mode still exists at this point for unfocusSearchView. Paging,
		// query and letter are then reset before reloading.
		unsetTimer(543);
		setDashboardSearch(false);
		setAdvancedSearch(false);
		createActionsBoard();
		searchView.unfocusSearchView();

		page = 0;
		ePage = 0;
		query = "";
		quickSearchChar = resetQuickSearchChar();
		closeQuickSearchMenu();
		refreshList(true, true);
	}

	private void switchToSearch() {
		// The flag is set first so createActionsBoard builds a new SearchView into searchView,
		// which the following focus call uses. The list is then loaded for the empty query and the
		// total is shown.
		setDashboardSearch(true);
		setAdvancedSearch(false);
		createActionsBoard();
		searchView.focusSearchView();

		listItems.clear();
		query = "";
		quickSearchChar = 0x0;
		closeQuickSearchMenu();
		refreshList(true, true, false);
		searchView.refreshStatusText("" + searchResults.getTotalCount());
	}

	private void createActionsBoard() {
		// Builds the top bar from scratch. Search mode shows a back arrow and the SearchView.
		// Otherwise it shows menu, favorites, unwatched, add and search icons.
		boolean dashboardSearch = isDashboardSearch();

		boolean newImpl = true;
		if (newImpl) {

			LinearLayout main = new LinearLayout(this);
			main.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			main.setOrientation(LinearLayout.VERTICAL);

			View actions;
			if (dashboardSearch) {

				// A new SearchView is seeded with the current cursor and query, so rebuilding the
				// bar keeps the typed text.
				searchView = new SearchView(this, new SearchView.SearchViewParams().setSearchText("Search")
																		.setCursor(cursor)
																		.setLine(false));

				searchView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				searchView.refresh(query);

				ImageView searchCloseIcon = _View.iconAction(this, Icon.getLeftGray());
				searchCloseIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchToList();
					}
				});

				actions = _View.horizontalView(this, searchCloseIcon, searchView);
			}else {

				ImageView searchIcon = _View.iconAction(this, Icon.getSearchGray());

				searchIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchToSearch();
					}
				});

				boolean emptyDatabase = app.logic().db().getMoviesCount() == 0;
				// With no movies, the favorites, unwatched and search icons are drawn dark and get
				// no click handler. Menu and add stay usable.
				if (emptyDatabase) {
					actions = _View.horizontalView(this,
							_View.onClick(_View.iconAction(this, Icon.getMenuGray()),
									BoardItems.MENU, this), _View.verticalLine(this),

							_View.iconAction(this, Icon.getFavoritesDark()),

							_View.iconAction(this, Icon.getEyeDark()),

							_View.gap(this),

							_View.onClick(_View.iconAction(this, Icon.getAddGray()),
									BoardItems.ADD_MOVIE, this), _View.verticalLine(this),

							_View.iconAction(this, Icon.getSearchDark()));
				} else {
					actions = _View.horizontalView(this,
							_View.onClick(_View.iconAction(this, Icon.getMenuGray()),
									BoardItems.MENU, this),

							_View.verticalLine(this),

							_View.onClick(_View.iconAction(this, Icon.getFavoritesGray()),
									BoardItems.FAVORITES, this),

							_View.onClick(_View.iconAction(this, Icon.getEyeGray()),
									BoardItems.NOT_WATCHED, this),

							_View.gap(this),

							_View.onClick(_View.iconAction(this, Icon.getAddGray()),
									BoardItems.ADD_MOVIE, this), _View.verticalLine(this),

							searchIcon);
				}
			}
			actions.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			main.addView(actions);
			main.addView(new LineView(this, new LineView.LineViewParams().setType(0)));

			// Replaces whatever was in the dashboardactions container.
			LinearLayout actionsView = (LinearLayout) findViewById(R.id.mainLayout).findViewById(R.id.dashboardactions);
			actionsView.removeAllViews();
			actionsView.addView(main);
		}else{
			ActionsView boardView = new ActionsView(this);

			List<SimpleItem> actions = new ArrayList<SimpleItem>(10);

			boolean emptyDatabase = app.logic().db().getMoviesCount() == 0;

			actions.add(new SimpleItem(BoardItems.MENU, new String[]{}, true,
					"Menu", Icon.getMenuGray(), -1, false, true, false));

			actions.add(new SimpleItem(BoardItems.FAVORITES, new String[]{}, !emptyDatabase,
					"Favorites", emptyDatabase ? Icon.getFavoritesDark() : Icon.getFavoritesGray(), -1, false, true, false));

			actions.add(new SimpleItem(BoardItems.NOT_WATCHED, new String[]{}, !emptyDatabase,
					"Unsen", emptyDatabase ? Icon.getEyeDark() : Icon.getEyeGray(), -1, false, true, false));

			actions.add(new SimpleItem(BoardItems.ADD_MOVIE, new String[]{}, true,
					"Online", Icon.getAddGray(), -1, false, true, false));

			actions.add(new SimpleItem(BoardItems.HOME, new String[]{}, true,
					"Home", Icon.getHomeGray(), -1, false, true, false));

			actions.add(new SimpleItem(BoardItems.SEARCH, new String[]{}, !emptyDatabase,
					"Search", (emptyDatabase ? Icon.getSearchDark() : Icon.getSearchGray()), -1, false, true, false));

			List<Integer> dividers = new ArrayList<Integer>();
			dividers.add(BoardItems.FAVORITES);
			dividers.add(-5);

			boardView.refresh(actions, dividers, Arrays.asList(new Integer[]{BoardItems.GENRES}), false);

			LinearLayout actionsView = (LinearLayout) findViewById(R.id.mainLayout).findViewById(R.id.dashboardactions);
			actionsView.removeAllViews();
			actionsView.addView(boardView);
		}
	}

	@Override
	public void onAction(int actionId, String[] params) {
		if (actionId == BoardItems.MENU) {
			app.logic().openMenu(this);
		} else if (actionId == BoardItems.FAVORITES) {
			app.logic().controller().openFavorite(this);
		} else if (actionId == BoardItems.NOT_WATCHED) {
			app.logic().controller().openNotWatchedList(this);
		} else if (actionId == BoardItems.GENRES) {
			app.logic().controller().openItemList(this, "genre", "", SortItem.KEY, 1, 0, 100, false, true, false, true);
		} else if (actionId == BoardItems.COLLECTIONS) {
			app.logic().controller().openItemList(this, "movie_collection", "", SortItem.KEY, 1, 0, 50, true, false, true, false);
		} else if (actionId == BoardItems.ADD_MOVIE) {
			app.logic().controller().openService(this);
		} else if (actionId == BoardItems.HOME) {
			Intent intent = new Intent(this, HomeA.class);
			startActivity(intent);
		} else if (actionId == BoardItems.SEARCH) {
			app.logic().controller().openSearch(this, "");
		}
	}

	/**
	 * Action ids shared by the bar and onAction, so each must stay distinct.
	 */
	private static class BoardItems {
		public static final int MENU = 0;
		public static final int FAVORITES = 1;
		public static final int NOT_WATCHED = 2;
		public static final int GENRES = 3;
		public static final int COLLECTIONS = 4;
		public static final int SEARCH = 5;
		public static final int ADD_MOVIE = 6;
		public static final int HOME = 7;

	}

	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		// params[0] is the movie id and params[1] its title. Each branch dismisses and clears
		// movieDialog before acting. Action 10 opens confirmation dialog 51 carrying the id.
		if (dialogId == 2) {
			String movieId = params[0];
			String movieTitle = params[1];
			if (actionId == 7) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().controller().openMovie(this, movieId);
			} else if (actionId == 8) {
				movieDialog.dismiss();
				movieDialog = null;
			} else if (actionId == 1) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().addMovieToFavorites(movieId, movieTitle);
				// A non-append reload. In plain mode it refetches all pageSize*(ePage+1) rows, so
				// the loaded depth is kept.
				refreshList(false, false);
			} else if (actionId == 2) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().removeMovieFromFavorites(movieId, movieTitle);
				refreshList(false, false);
			} else if (actionId == 3) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().setWatched(movieId, movieTitle, 1);
				refreshList(false, false);
			} else if (actionId == 10) {
				movieDialog.dismiss();
				movieDialog = null;
				questionDialog = showQuestionDialog(51, "Delete movie '" + params[1] + "' ?", params[0]);
				questionDialog.show();
			}
		} else if (dialogId == 51) {
			// In dialog 51, action 1 confirms the delete and action 0 cancels.
			if (actionId == 1) {
				questionDialog.dismiss();
				questionDialog = null;
				app.logic().removeMovie(params[0]);
				refreshList(false, false);
			} else if (actionId == 0) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		}
	}

	/**
	 * Backing list of DashboardAdapter. createList replaces it, so it always belongs to the
	 * current list view.
	 */
	private List<ListItem> listItems;

	private ListView list;

	private ListView createList() {

		// Also stores the new view in the list field, which refresh assigns again.
		list = _View.createListView(this, null);

		return createList(list);
	}

	private ListView createList(final ListView list) {

		// Room for one page plus a little slack before the list grows.
		listItems = new ArrayList<ListItem>(pageSize + 10);

		list.setId(android.R.id.list);

		list.setAdapter(new DashboardAdapter(this, android.R.layout.simple_list_item_1, listItems));

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			// The next page loads once the last visible row is within 5 of the end. Example: with
			// 20 rows, a last visible position of 15 meets 15 >= 20-5.
			private int threshold = 5;
			private boolean isScrolling = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// onScroll relies on this so the letter overlay only follows scrolling that is in
				// progress.
				isScrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

				if (!isQuickSearch()) {
					// This check runs only on scroll-state changes, not on every onScroll frame.
					if (list.getLastVisiblePosition() >= list.getCount() - threshold) {
						onPageScrollNext();
					}
				}
				// Only the plain and quick modes use the overlay. Going idle schedules it to hide
				// unless the user froze it. Starting a touch scroll shows it.
				if (!(isAdvancedSearch() || isDashboardSearch())) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (!quickSearchFrozen) {
							setTimer(QUICK_SEARCH_TIMER, QUICK_SEARCH_TIMER_MS);
						}
					}
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						quickSearchEntered();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (!(isDashboardSearch() || isAdvancedSearch())) {
					if (isScrolling) {

						// An empty list hides the overlay. Otherwise the letter comes from the
						// first visible title, with non-letters mapped to '#'. Quick mode keeps
						// the chosen letter.
						if (listItems.size() == 0) {
							closeQuickSearchMenu();
						} else {
							char oldChar = quickSearchChar;
							if (!isQuickSearch()) {
								ListItem li = listItems.get(firstVisibleItem);
								String title = TextUtils.toUpperCase(li.getMovie().getTitle());
								quickSearchChar = title.charAt(0);
								if (!Character.isLetter(quickSearchChar)) {
									quickSearchChar = QUICK_OPTION_NON_ALPHA_TITLE.charAt(0);
								}
							}
							// The overlay is only rebuilt when it is closed or the letter changed,
							// not on every scroll frame.
							if (!quickSearchMenuOpen || (quickSearchMenuOpen && oldChar != quickSearchChar)) {
								quickSearchEntered();
							}
						}
					}
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// Dispatches on row type. Type 0 is a movie. Type 58 is the quick-search header,
				// which leaves quick mode. Type 202 opens online search. Type 26 is a link routed
				// by link id. Type 37 is a search item routed by searchType.
				ListItem li = listItems.get(position);

				if (li.getItemType() == 0) {
					closeQuickSearchMenu();
					_Activity src = NavigableMovieListA.this;
					app.logic().controller().openMovie(src, listItems.get(position).getMovie().getId());
				}else if (li.getItemType() == 58) {
					closeQuickSearch();
				}else if (li.getItemType() == 202) {
					_Activity src = NavigableMovieListA.this;
					app.logic().controller().openServiceSearch(src);
				}else if (li.getItemType() == 26) {
					if (li.getLink().getId() == 0) {
						app.logic().controller().searchByTitle(NavigableMovieListA.this, li.getLink().getParams()[0]);
					} else if (li.getLink().getId() == 1) {
						app.logic().controller().openItemList(NavigableMovieListA.this, "movie_collection", li.getLink().getParams()[0], false);
					} else if (li.getLink().getId() == 3) {
						app.logic().controller().openItemList(NavigableMovieListA.this, "year", li.getLink().getParams()[0], true);
					} else if (li.getLink().getId() == 2) {
						app.logic().controller().openItemList(NavigableMovieListA.this, "person", li.getLink().getParams()[0], true);
					}
				}else if (li.getItemType() == 37) {
					SearchItem si = li.getSearchItem();
					int searchType = si.getSearchType();
					if (searchType == 2) {
						MovieCollection coll = si.getMovieCollection();
						app.logic().controller().openMovieCollection(NavigableMovieListA.this, coll.getId());
					}else if (searchType == 3) {
						SearchHistory sh = si.getSearchHistory();
						app.logic().controller().openSearchFromHistory(NavigableMovieListA.this, sh.getSearchParamName(), sh.getSearchParamValue());
					}else if (searchType == 5) {
						Movie m = si.getMovie();
						app.logic().controller().openMovie(NavigableMovieListA.this, m.getId());
					}else if (searchType == 4) {
						Movie m = si.getFavorite();
						app.logic().controller().openMovie(NavigableMovieListA.this, m.getId());
					}else if (searchType == 7) {
						// The year item stores its value as text, which is parsed to an int here.
						app.logic().controller().openYearMovies(NavigableMovieListA.this, Integer.parseInt(si.getYear().getValue()));
					}else if (searchType == 8) {
						app.logic().controller().openGenreMovies(NavigableMovieListA.this, si.getGenre().getId());
					}else if (searchType == 9) {
						app.logic().controller().openCountryMovies(NavigableMovieListA.this, si.getCountry().getId());
					}else if (searchType == 6) {
						app.logic().controller().openPerson(NavigableMovieListA.this, si.getPerson().getId());
					}else if (searchType == 10) {
						app.logic().controller().openLabelMovies(NavigableMovieListA.this, si.getLabelItem().getId());
					}
				}
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				ListItem li = listItems.get(position);
				// Only movie rows open the action dialog; any visible dialog is dismissed first.
				if (li.getItemType() == 0) {
					if (movieDialog != null && movieDialog.isVisible()) {
						movieDialog.dismiss();
					}
					movieDialog = app.logic().showMovieDialog(NavigableMovieListA.this, 0, li.getMovie());
					movieDialog.show();
					return true;
				}
				// For other rows, returning false leaves the long press unconsumed, so it is not
				// marked as handled.
				return false;
			}
		});

		return list;
	}

	private boolean quickSearchActive() {
		// The overlay counts as open exactly while stubView is visible.
		return findViewById(R.id.stubView).getVisibility() == View.VISIBLE;
	}

	private void closeQuickSearchMenu() {
		// Also clears the frozen and expanded flags, so the next scroll starts with a collapsed
		// overlay that can time out.
		findViewById(R.id.stubView).setVisibility(View.INVISIBLE);
		quickSearchMenuOpen = false;
		quickSearchFrozen = false;
		quickSearchMenuRollDown = false;
	}

	private void refreshQuickSearchMenu(String title, boolean refreshView) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);

		if (stub.getVisibility() != View.VISIBLE || (stub.getVisibility() == View.VISIBLE && refreshView)) {

			stub.removeAllViews();
			stub.setBackgroundResource(Drawable.getBorderGraySolidBlack());
			stub.getLayoutParams().width = (int) (_View.getWidth() * 0.1f);
			stub.getLayoutParams().height = stub.getLayoutParams().width;
			stub.setGravity(Gravity.CENTER);

			LinearLayout clickable = new LinearLayout(this);

			clickable.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			clickable.setGravity(Gravity.CENTER);
			clickable.addView(new OutputView(this, title, _View.FONT_SIZE_MEDIUM, -1));
			clickable.setClickable(true);
			clickable.setFocusable(true);
			clickable.setBackgroundResource(Drawable.getSelector());
			clickable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickSearchEntered();
				}
			});
			stub.addView(clickable);
			if (stub.getVisibility() != View.VISIBLE) {
				stub.setVisibility(View.VISIBLE);
			}
		}
	}

	private void quickSearchEntered() {
		// Positions qsoList at the current letter and marks the overlay open. It then fills the
		// rows (full index or single letter) and resizes the stub to match.
		refreshQuickSearchMenu(true);
		quickSearchMenuOpen = true;
		if (quickSearchMenuRollDown) {
			refreshQuickSearchMenuAllChars();
		} else {
			refreshQuickSearchMenuOneChar(Character.toString(quickSearchChar));
			quickSearchMenuOpen = true;
		}
		refreshStubView();
	}

	private void refreshStubView() {
		// When expanded, the overlay is 15% of the screen width wide and half the screen height
		// tall (half the width in landscape). When collapsed, it keeps the width and wraps its
		// height. Example: on a 1080 px wide portrait screen it is 162 px wide.
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);
		if (quickSearchMenuRollDown) {
			if (_View.isOrientationPortrait()) {
				stub.getLayoutParams().width = (int) (_View.getWidth() * 0.15f);
				stub.getLayoutParams().height = (int) (_View.getHeight() * 0.5f);
			} else {
				stub.getLayoutParams().width = (int) (_View.getWidth() * 0.15f);
				stub.getLayoutParams().height = (int) (_View.getWidth() * 0.5f);
			}
		} else {
			if (_View.isOrientationPortrait()) {
				stub.getLayoutParams().width = (int) (_View.getWidth() * 0.15f);
				stub.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			} else {
				stub.getLayoutParams().width = (int) (_View.getWidth() * 0.15f);
				stub.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			}
		}
	}

	private boolean quickSearchFrozen = false;
	private char quickSearchChar = 0x0;

	private void refreshQuickSearchMenu(boolean refreshView) {
		// Turns the letter into the scrollTo position: '#' gives 0, and any other character gives
		// its distance from 'A' plus 1, so 'C' gives 3.
		char q = quickSearchChar;
		if (q == QUICK_OPTION_NON_ALPHA_TITLE.charAt(0)) {
			refreshQuickSearchMenu(refreshView, 0);
		} else {
			refreshQuickSearchMenu(refreshView, (q - 'A') + 1);
		}
	}

	private ListView qsoList = null;
	private List<ListItem> qsoItems;

	/**
	 * Builds the overlay list only once, guarded by qsoList being null. Its rows are the close row
	 * followed by the 27 map entries. Tapping or scrolling it freezes the overlay and cancels the
	 * hide timer, so it stays until closeQuickSearchMenu clears the freeze.
	 */
	private void initQuickSearchMenu() {

		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);

		if (qsoList == null) {
			qsoList = _View.createListView(this, null);
			qsoList.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			qsoList.setScrollBarSize(0);
			// Fixed view id for the overlay list.
			qsoList.setId(1521);
			qsoList.setSelector(Color.getBlack());
			qsoList.setCacheColorHint(getResources().getColor(Color.getBlack()));
			qsoList.setBackgroundColor(getResources().getColor(Color.getBlack()));

			List<QuickSearchEntry> qsoMap = getQuickSearchMap();
			qsoItems = new ArrayList<ListItem>(qsoMap.size());
			qsoItems.add(new ListItem(new QuickSearchOption(QUICK_OPTION_CLOSE, QUICK_OPTION_CLOSE_TITLE, true)));

			for (QuickSearchEntry entry : qsoMap) {
				qsoItems.add(new ListItem(new QuickSearchOption(entry.isActive() ? QUICK_OPTION_ACTIVE : QUICK_OPTION_INACTIVE, entry.getTitle(), entry.isActive())));
			}

			qsoList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
			qsoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					// Active letters start quick search and inactive letters do nothing. The close
					// row leaves quick mode and the collapsed letter row expands the index.
					if (qsoItems.get(position).getItemType() == 58) {
						if (!quickSearchFrozen) {
							quickSearchFrozen = true;
							unsetTimer(QUICK_SEARCH_TIMER);
						}
						QuickSearchOption qso = qsoItems.get(position).getQuickSearchOption();
						if (qso.getType() == QUICK_OPTION_ACTIVE) {
							openQuickSearch(qso.getTitle());
						} else if (qso.getType() == QUICK_OPTION_CLOSE) {
							closeQuickSearch();
						} else if (qso.getType() == QUICK_OPTION_INFO) {
							quickSearchMenuRollDown = true;
							quickSearchEntered();
						}
					}
				}
			});

			qsoList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (!quickSearchFrozen) {
						quickSearchFrozen = true;
						unsetTimer(QUICK_SEARCH_TIMER);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			qsoList.setOnTouchListener(new View.OnTouchListener() {

				// Cleared on ACTION_UP, set again on ACTION_DOWN, so each drag can toggle the
				// overlay at most once.
				private boolean touchEventsEnabled = true;
				// disables roll up action
				private boolean closeStarted = false;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchEventsEnabled = false;
						closeStarted = false;
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						touchEventsEnabled = true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE && touchEventsEnabled) {
							if (!quickSearchMenuRollDown) {
								// scrolling down
								if (event.getY() <= 0) {
									quickSearchMenuRollDown = true;
									quickSearchEntered();
									touchEventsEnabled = false;
								}
							} else {
								// scrolling up
								if (event.getY() > ((v.getHeight() / 2)) && closeStarted) {
									quickSearchMenuRollDown = false;
									quickSearchEntered();
									touchEventsEnabled = false;
								}
							}
					}
					// Returning false leaves the touch to the ListView, so scrolling and taps
					// still work.
					return false;
				}
			});

			qsoList.setAdapter(new DashboardQuickAdapter(this, android.R.layout.simple_list_item_1, qsoItems));

			_View.styleList(this, qsoList);

			stub.removeAllViews();
			stub.setPadding(4, 4, 4, 4);
			stub.setBackgroundResource(Drawable.getBorderGraySolidBlack());
			stub.setGravity(Gravity.CENTER);
			stub.addView(qsoList);

			refreshStubView();

		}
	}

	private void refreshQuickSearchMenuAllChars() {
		// Rebuilds the same rows as initQuickSearchMenu, using the cached letter map.
		List<QuickSearchEntry> qsoMap = getQuickSearchMap();
		qsoItems.clear();
		qsoItems.add(new ListItem(new QuickSearchOption(QUICK_OPTION_CLOSE, QUICK_OPTION_CLOSE_TITLE, true)));

		for (QuickSearchEntry entry : qsoMap) {
			qsoItems.add(new ListItem(new QuickSearchOption(entry.isActive() ? QUICK_OPTION_ACTIVE : QUICK_OPTION_INACTIVE, entry.getTitle(), entry.isActive())));
		}

		((ArrayListAdapter) qsoList.getAdapter()).notifyDataSetChanged();
	}

	private void refreshQuickSearchMenuOneChar(String title) {
		// The collapsed overlay shows one info row holding the current letter; tapping it expands
		// the index.
		qsoItems.clear();
		qsoItems.add(new ListItem(new QuickSearchOption(QUICK_OPTION_INFO, title, false)));
		((ArrayListAdapter) qsoList.getAdapter()).notifyDataSetChanged();
	}

	private void refreshQuickSearchMenu(boolean refreshView, int scrollTo) {
		LinearLayout stub = (LinearLayout) findViewById(R.id.stubView);

		// When the overlay is hidden or a refresh is forced, jumps to the target and makes it
		// visible. The later check re-selects it whenever the target is not below the first
		// visible row and inside the visible range.
		if (stub.getVisibility() != View.VISIBLE || (stub.getVisibility() == View.VISIBLE && refreshView)) {
			qsoList.setSelection(scrollTo);
			((ArrayListAdapter) qsoList.getAdapter()).notifyDataSetChanged();
			if (stub.getVisibility() != View.VISIBLE) {
				stub.setVisibility(View.VISIBLE);
			}
		}

		if (qsoList.getFirstVisiblePosition() >= scrollTo || qsoList.getLastVisiblePosition() < scrollTo) {
			qsoList.setSelection(scrollTo);
		}
	}

	private LinearLayout createMenuAction(QuickSearchOption option, boolean actual, String text, int icon) {
		// The text argument is only checked for null; the label shown is the option title in
		// uppercase. Orange marks the current letter, white an active option, light an inactive
		// one. Only active options get the pressed selector.
		LinearLayout action = new LinearLayout(this);
		action.setPadding(16, 16, 16, 16);

		if (text != null) {
			TextView textview = new TextView(this);
			textview.setText(TextUtils.toUpperCase(option.getTitle()));

			textview.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			if (actual) {
				textview.setTextColor(getResources().getColor(Color.getOrange()));
			} else {
				textview.setTextColor(option.isActive() ? getResources().getColor(Color.getWhite()) : getResources().getColor(Color.getLight()));
			}
			action.addView(textview);
		}

		if (icon != -1) {
			ImageView iconview = new ImageView(this);
			iconview.setImageResource(icon);
			action.addView(iconview);
		}
		action.setGravity(Gravity.CENTER);
		if (option.isActive()) {
			action.setBackgroundResource(Drawable.getSelector());
		}

		return action;
	}

	private void openQuickSearch(String title) {
		// The title's first character becomes the filter prefix. The list reloads in quick mode
		// and scrolls to the top, and the overlay is refreshed.
		quickSearchChar = title.charAt(0);
		setQuickSearch(true);
		refreshList(true, true);
		list.setSelection(0);
		quickSearchEntered();
	}

	private char resetQuickSearchChar() {
		return (char) 0x0;
	}

	private void closeQuickSearch() {
		// Clears the letter and quick mode, reloads the list from the top and hides the overlay.
		quickSearchChar = resetQuickSearchChar();
		setQuickSearch(false);
		refreshList(true, true);
		list.setSelection(0);
		closeQuickSearchMenu();
	}

	/**
	 * Immutable letter and whether any movie title starts with it.
	 */
	private class QuickSearchEntry {
		private String title;
		private boolean active;

		public QuickSearchEntry(String title, boolean active) {
			super();
			this.title = title;
			this.active = active;
		}

		public String getTitle() {
			return title;
		}

		public boolean isActive() {
			return active;
		}
	}

	class DashboardAdapter extends ArrayListAdapter {

		public DashboardAdapter(Context context, int textViewResourceId, List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);

			View view;
			if (li.getItemType() == 0) {
				view = app.view().createMovieDetailHead(NavigableMovieListA.this, li.getMovie());
				view.setBackgroundResource(Drawable.getSelector());
			}  else if (li.getItemType() == 59) {
				Sorter sorter = li.getSorter();
				view = _View.createOutputView(NavigableMovieListA.this, sorter.getName(), -1, false);
				view.setBackgroundResource(Drawable.getSelector());
			} else if (li.getItemType() == 58) {
				view = _View.createOutputView(NavigableMovieListA.this, "Movies '" + li.getQuickSearchOption().getTitle() + "'", Icon.getClearGray(), false);
				view.setBackgroundResource(Drawable.getSelector());
			} else if (li.getItemType() == 2) {
				String text = li.getMessage().getMessage();
				view = _View.createOutputView(NavigableMovieListA.this, text, -1, false);
			} else if (li.getItemType() == 202) {
				SearchOnlineLink link = li.getSearchOnlineLink();
				view = _View.createOutputView(NavigableMovieListA.this, link.getLink1(), Icon.getAddGray(), true);
			}else if (li.getItemType() == 44) {
				Menu menu = li.getMenu();
				view = _View.createMenuView(NavigableMovieListA.this, menu);
			}else if (li.getItemType() == 43) {
				MenuItem menuItem = li.getMenuItem();
				view = _View.createMenuItemView(NavigableMovieListA.this, menuItem);
			}else if (li.getItemType() == 26) {
				Link link = li.getLink();
				view = _View.createOutputTwoRowsView(NavigableMovieListA.this, link.getText(), null, Icon.getEmpty(), Icon.getSearchGray());
			} else if (li.getItemType() == 37) {
				SearchItem si = li.getSearchItem();
				view = _View.createOutputTwoRowsView(NavigableMovieListA.this, si.getText1(), si.getText2(), si.getIconLeft(), si.getIconRight(), 0, true);
			}else {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}

			return view;
		}
	}

	class DashboardQuickAdapter extends ArrayListAdapter {

		public DashboardQuickAdapter(Context context, int textViewResourceId, List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);

			LinearLayout view;

			if (li.getItemType() != 58) {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}

			QuickSearchOption qso = li.getQuickSearchOption();
			if (qso.getType() == QUICK_OPTION_ACTIVE) {
				view = createMenuAction(qso, qso.getTitle().charAt(0) == quickSearchChar ? true : false, qso.getTitle(), -1);
			} else if (qso.getType() == QUICK_OPTION_INACTIVE) {
				view = createMenuAction(qso, qso.getTitle().charAt(0) == quickSearchChar ? true : false, qso.getTitle(), -1);
			} else if (qso.getType() == QUICK_OPTION_CLOSE) {
				view = createMenuAction(qso, qso.getTitle().charAt(0) == quickSearchChar ? true : false, null, Icon.getArrowCDark());
			} else if (qso.getType() == QUICK_OPTION_INFO) {
				view = createMenuAction(qso, true, qso.getTitle(), -1);
			} else {
				throw new RuntimeException("Invalid quick search option type: " + qso.getType());
			}

			return view;
		}
	}

	public class OverlayList extends FrameLayout {

		private ListView list;
		private LinearLayout overlay;

		public OverlayList(Context context, ListView list, LinearLayout overlay) {
			super(context);
			this.list = list;
			this.overlay = overlay;
		}

		public ListView getList() {
			return list;
		}

		public LinearLayout getOverlay_2() {
			return overlay;
		}

	}

}
