/*
 * Runs a search screen: the user types into a search bar, sees suggestions or full search results
 * in a list, opens what they tap, and can toggle boolean search settings shown in an overlay or
 * dialog. refresh builds the views once and binds a SearchAdapter to the listItems list;
 * refreshList later refills that same list from the search logic, choosing suggestions or results
 * by wasSearch. Typing goes through onFilter and a delayed timer, while submitting or tapping a
 * suggestion goes through search/onSearch, and both end in filter. Toggled settings are written to
 * the app config in the database and reread before the list is refreshed.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibrarySearch;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.TitleView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.MenuItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.SearchHistory;
import com.zenrarex.movielibrary.data.SearchItem;
import com.zenrarex.movielibrary.data.Setting;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchA extends _Activity {
	
	/**
	 * Dialog id passed to DialogView and checked in onDialogAction and onDialogDismiss to
	 * recognise the settings dialog.
	 */
	private static final int SETTINGS_DIALOG_ID = 0;
	
	private static final int ACTION_SETTING_ID = 1;
	private static final int ACTION_DONE_ID = 2;
	private static final int ACTION_HEAD_ID = 3;
	
	/**
	 * Set in onCreate before any other method reads it.
	 */
	private EverMovieLibraryApp app;
	private ListView list;
	/**
	 * Backing list shared with the adapter; refreshList clears and refills this same object, so
	 * replacing it without a new adapter would leave the list showing stale rows.
	 */
	private List<ListItem> listItems;
	private EverMovieLibrarySearch.SearchSettings searchSettings;
	/**
	 * Picks the row layout in SearchAdapter: 0 puts the main text in the second row, any other
	 * value (1 here) in the first.
	 */
	private static int SEARCH_ITEM_SIZE = 1;
	/**
	 * Caret position in the search field, handed to ListActionsView when refresh rebuilds it.
	 */
	private int cursor = 0;
	private String query = "";
	private boolean queryChanged = false;
	private ListActionsView actions;
	private DialogView dialog = null;
	
	/**
	 * False shows suggestions for the typed text, true shows full results; set by a non-empty
	 * query at creation or by submitting, cleared only by onClear.
	 */
	private boolean wasSearch = false;
	/**
	 * Mode last reported through onModeChange; closeSearchMode reads it.
	 */
	private int mode = 0;
	
	@Override
	public void onBackPressed() {
		// Back first dismisses an open keyboard and leaves the screen only when no keyboard was
		// open.
		if (!closeKeyboardIfActive()) {
			finish();
		}
	}
	
	@Override
	public void onBack() {
		finish();
	}
	
	/**
	 * Returns true only when the screen was in mode 1 and switches the actions bar back to mode 0.
	 */
	private boolean closeSearchMode() {
		boolean closed = true;
		if (mode == 1) {
			actions.setMode(0);
		} else {
			closed = false;
		}
		return closed;
	}
	
	private boolean closeActions() {
		if (actions.getMode() == 1 && queryChanged) {
		}
		return false;
	}

	public void clear() {
		this.query = "";
		filter(false, true);
	}
	
	@Override
	public void onModeChange(int mode) {
		this.mode = mode;
	}
	
	@Override
	public boolean isSearchActivity() {
		return true;
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false tells the platform not to launch its own search UI, since focus goes to
		// the in-screen field.
		actions.refresh();
		actions.focusSearchView();
		return false;
	}
	
	protected void onResume() {
		super.onResume();
		// Settings are reread because they may have been changed on another screen.
		searchSettings = app.logic().search().getSearchSettings();
		refreshList();
	}
	
	protected void onPostResume() {
		super.onPostResume();
		actions.setMode(1);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the overlay was open, the sequence leaves it open again with freshly built
		// settings; otherwise an empty menu is opened and closed, leaving it closed.
		if (overlayVisible()) {
			initOverlay(getSettingsMenu());
			openOverlay(2);
			closeOverlay();
			openOverlay(2);
		} else {
			initOverlay(new OverlayMenu() {
				public List<ListItem> getItems() {
					return new ArrayList<ListItem>(0);
				}
			});
			openOverlay();
			closeOverlay();
		}
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(Intents.QUERY, query);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		app = (EverMovieLibraryApp) this.getApplication();
		 
		app.logic().initDefaultAppConfig();
		searchSettings = app.logic().search().getSearchSettings();
		Bundle extras = this.getIntent().getExtras();
		// A query passed with the starting intent is used first, and a saved-state query then
		// overrides it, so a rotation keeps what the user typed.
		if (extras != null && extras.containsKey(Intents.QUERY)) {
			query = extras.get(Intents.QUERY).toString();
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(Intents.QUERY)) {
			query = savedInstanceState.get(Intents.QUERY).toString();
		}
		if (query != null && query.length() > 0) {
			wasSearch = true;
		}
		
		// Builds the views and list that onResume and onPostResume depend on, so it must run here
		// before those callbacks.
		refresh();
		
		initOverlay(getSettingsMenu());
		openOverlay(2);
		closeOverlay();
	}
	
	private void refreshList() {
		refreshList(false);
	}
	
	/**
	 * The adapter is notified after the copy so the ListView redraws from listItems.
	 */
	private void refreshList(boolean newSearch) {
		listItems.clear();
		EverMovieLibrarySearch search = app.logic().search();
		EverMovieLibrarySearch.SearchResults results = null;
		if (wasSearch) {
			results = search.prepareSearchResults(query);
		} else {
			results = search.suggestSearchResults(query);
		}
		List<ListItem> items = results.getItems();
		for (ListItem item : items) {
			listItems.add(item);
		}
		((ArrayListAdapter)this.list.getAdapter()).notifyDataSetChanged();
	}
	
	public void refresh() {
		
		// Main View //
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		_prepareActivityLogoIf(main);
		
		// List //
		listItems = new ArrayList<ListItem>(100);
		// The list gets weight 1 so it fills the space left between the actions bar and the
		// keyboard view.
		list = _View.createListView(this, main);
		list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		// A fresh list and adapter are made on every rebuild; refreshList then fills them.
		SearchAdapter adapter = new SearchAdapter(this, android.R.layout.simple_list_item_1, listItems);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem li = listItems.get(position);
				// Type 2 rows are section headers and are not clickable; type 40 rows are ignored
				// as well.
				if (li.getItemType() != 2 && li.getItemType() != 40) {
					if (li.getItemType() == 26) {
						// Link ids pick the target; each branch uses the first link parameter as
						// the search text, collection, year or person value.
						if (li.getLink().getId() == 21) {
							// Search text
							search(li.getLink().getParams()[0]);
						} else if (li.getLink().getId() == 4) {
							Setting st = li.getSetting();
							settingChanged(st.getName(), st.getValue());
						} else if (li.getLink().getId() == 0) {
							app.logic().controller().searchByTitle(SearchA.this, li.getLink().getParams()[0]);
						} else if (li.getLink().getId() == 1) {
							app.logic().controller().openItemList(SearchA.this, "movie_collection", li.getLink().getParams()[0], false);
						} else if (li.getLink().getId() == 3) {
							app.logic().controller().openItemList(SearchA.this, "year", li.getLink().getParams()[0], true);
						} else if (li.getLink().getId() == 2) {
							app.logic().controller().openItemList(SearchA.this, "person", li.getLink().getParams()[0], true);
						}
					} else if (li.getItemType() == 37) {
						SearchItem si = li.getSearchItem();
						int sit = si.getSearchType();
						if (sit == 2) {
							MovieCollection coll = si.getMovieCollection();
							app.logic().controller().openMovieCollection(SearchA.this, coll.getId());
						} else if (sit == 3) {
							SearchHistory sh = si.getSearchHistory();
							search(sh.getSearchParamValue());
						} else if (sit == 5) {
							Movie m = si.getMovie();
							app.logic().controller().openMovie(SearchA.this, m.getId());
						} else if (sit == 4) {
							Movie m = si.getFavorite();
							app.logic().controller().openMovie(SearchA.this, m.getId());
						} else if (sit == 7) {
							// Integer.parseInt throws NumberFormatException if the year value is
							// not a decimal integer.
							app.logic().controller().openYearMovies(SearchA.this, Integer.parseInt(si.getYear().getValue()));
						} else if (sit == 8) {
							app.logic().controller().openGenreMovies(SearchA.this, si.getGenre().getId());
						} else if (sit == 9) {
							app.logic().controller().openCountryMovies(SearchA.this, si.getCountry().getId());
						} else if (sit == 6) {
							app.logic().controller().openPerson(SearchA.this, si.getPerson().getId());
						} else if (sit == 10) {
							app.logic().controller().openLabelMovies(SearchA.this, si.getLabelItem().getId());
						}
					}
				}
			}
		});
		list.setAdapter(adapter);
		
		// List actions //

		actions = new ListActionsView(this,
				new ListActionsView.ListActionsViewParams()
					.setBack(true)
					.setTitle(getStatusText())
					.setSearchText(query)
					.setSearchCursor(cursor)
					.setSearchable(true)
					.setClearable(true)
					.setHasSearch(true)
					.setMode(mode)
				);
		actions.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		main.addView(actions);
		
		View dividerView = new LineView(this);
		main.addView(dividerView);
		// The list is placed inside the inflated overlay layout's content container, which is what
		// gets the weight in main.
		View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
		((ViewGroup)overlay.findViewById(R.id.content)).addView(list);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));		
		main.addView(overlay);
		
		main.addView(new KeyboardView(this, "Search", true));

		setContentView(main);
		
		// set after view made to apply styles
		_View.styleList(this, list);
		
		_View.styleMain(this, main);
		refreshList();
	}
	
	private SimpleItem getSettingsHeader() {
		String title = "Search settings";
		SimpleItem header = new SimpleItem(ACTION_HEAD_ID, false, title, -1);
		return header;
	}
	
	private List<SimpleItem> getSettingsFooter() {
		List<SimpleItem> footer = new ArrayList<SimpleItem>(1);
		footer.add(new SimpleItem(ACTION_DONE_ID, true, "Done", -1));
		return footer;
	}
	
	private List<SimpleItem> getSettingsContent() {
		List<SimpleItem> content = new ArrayList<SimpleItem>();
		for (Setting setting : searchSettings.getSettings()) {
			// A value of "true" in any letter case shows the gray check; anything else, including
			// null, shows the dark check.
			boolean value = Boolean.parseBoolean(setting.getValue());
			content.add(new SimpleItem(ACTION_SETTING_ID, new String[]{setting.getName()}, true,
				setting.getDisplayName(),  value ? Icon.getCheckGray() : Icon.getCheckDark(),
				-1, true, false, true));
		}
		return content;
	}
	
	public void onSettings() {
		if (overlayVisible()) {
			closeOverlay();
		} else {
			initOverlay(getSettingsMenu());
			openOverlay(2);
		}
	}
	
	public void onAction(int actionId, String[] params) {
		// Search (6) and clear (34) are in one chain and menu, settings and toggle in another; the
		// ids differ, so each action runs at most one branch.
		if (actionId == 6) {
			filter(true, false);
		} else if (actionId == 34) {
			onClear();
		}
		if (actionId == 30) {
			onMenu();
		} else if (actionId == 33) {
			onSettings();
		} else if (actionId == 756) {
			// Toggles the stored value: "true" becomes "false", while a missing or non-boolean
			// value parses as false and becomes "true".
			String settingName = params[0];
			boolean value = Boolean.parseBoolean(app.logic().db().getAppConfig(settingName));
			app.logic().db().updateAppConfig(settingName, Boolean.toString(!value));
			searchSettings = app.logic().search().getSearchSettings();
			// The overlay is rebuilt after searchSettings is reread so its check icons show the
			// new value.
			initOverlay(getSettingsMenu());
			openOverlay(2);
			refreshList();
		}
	}

	public void onDialogAction(int dialogId, int actionId, String[] params) {

		if (dialogId == SETTINGS_DIALOG_ID) {
			if (actionId == ACTION_SETTING_ID) {
				String settingName = params[0];
				// The config is toggled even if the dialog is gone; only the dialog and list
				// refresh depend on it still being open.
				boolean value = Boolean.parseBoolean(app.logic().db().getAppConfig(settingName));
				app.logic().db().updateAppConfig(settingName, Boolean.toString(!value));
				if (dialog != null) {
					searchSettings = app.logic().search().getSearchSettings();
					List<SimpleItem> content = getSettingsContent();
					// Dialog content is rebuilt from the new settings and wrapped as ListItems,
					// since refreshDialogContent takes ListItems.
					List<ListItem> items = new ArrayList<ListItem>(content.size());
					for (SimpleItem item : content) {
						items.add(new ListItem(item));
					}
					dialog.refreshDialogContent(items);
					refreshList();
				}
			} else if (actionId == ACTION_DONE_ID) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} else if (actionId == ACTION_HEAD_ID) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}
	
	public void onFilter(String query, int cursor) {
		queryChanged = true;
		actions.refreshClearIcon(query);
		this.query = query;
		this.cursor = cursor;
		// Typing stores the query and cursor and updates the clear icon. The list is not filtered
		// here; while no search was submitted, timer 543 refreshes the suggestions a second after
		// the last key, and a submitted search refreshes the results.
		if (!wasSearch) {
			setTimer(SEARCH_FITLER_TIMEOUT_ID, SEARCH_FITLER_TIMEOUT_MS);
		} 
	}

	public void onCursorChange(int cursor) {
		this.cursor = cursor;
	}
	
	public void onClear() {
		// Cancels a pending suggestion refresh so it cannot repopulate the list after clearing.
		unsetTimer(543);
		query = "";
		// Back to suggestion mode; refreshInput true writes the empty query into the field.
		wasSearch = false;
		filter(false, true);
	}

	public void onTimeout(int timerId) {
		if (timerId == 543) {
			// The timer is unset before filtering so it fires once per pause in typing;
			// refreshInput false leaves the field and caret as the user left them.
			unsetTimer(timerId);
			filter(false, false);
		}
	}

	public void onMenu() {
		app.logic().openMenu(SearchA.this);
	}

	/**
	 * Results come from the query field that onFilter keeps current while typing.
	 */
	public void onSearch(String query) {
		unsetTimer(543);
		wasSearch = true;
		filter(true, false);
		closeKeyboardIfActive();
	}
	
	private void updateHistory() {
		// Counts matching movies and records the query under the "title" type: a new query starts
		// with count 1, a query searched twice before is stored with count 3, and both carry the
		// current date and the match total.
		int totalCount = app.logic().db().getMoviesCount(query);
		SearchHistory history = app.logic().db().getSearchHistory("title", query);
		if (history == null) {
			history = new SearchHistory("title", query, new Date(), 1, totalCount);
			app.logic().db().addSearchHistory(history);
		} else {
			history = new SearchHistory("title", query, new Date(), history.getCountSearch() + 1, totalCount);
			app.logic().db().updateSearchHistory(history);
		}
	}
	
	private void search(String value) {
		unsetTimer(543);
		this.query = value;
		// Caret goes to the end of the new text, e.g. "alien" gives 5.
		cursor = value.length();
		wasSearch = true;
		// refreshInput true copies the chosen text into the search field, since it did not come
		// from typing.
		filter(true, true);
		actions.unfocusSearchView();
	}
	
	private void filter(boolean newSearch, boolean refreshInput) {
		refreshList(newSearch);
		// Jumps back to the first row so new results are not shown scrolled part-way down.
		list.setSelection(0);
		actions.refreshClearIcon(query);
		actions.setTitle(getStatusText());
		if (refreshInput) {
			actions.refreshInputField(query);
		}
	}
	
	/**
	 * Always returns "Search".
	 */
	private String getStatusText() {
		StringBuilder sb = new StringBuilder();
		sb.append("Search");
		
		return sb.toString();
	}
	
	private void settingChanged(String name, String oldValue) {
		// The new value is the negation of what the database holds, so repeated taps alternate it.
		boolean value = Boolean.parseBoolean(app.logic().db().getAppConfig(name));
		boolean newValue = !value;
		app.logic().db().updateAppConfig(name, Boolean.toString(newValue));
		searchSettings = app.logic().search().getSearchSettings();
		refreshList();
	}
	
	public void showSettingsDialog(SimpleItem header, List<ListItem> content, List<SimpleItem> footer) {
		searchSettings = app.logic().search().getSearchSettings();
		// Any open dialog is dismissed first so the dialog field refers to the only one shown.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new DialogView(this,
				SETTINGS_DIALOG_ID, this, header, content, null, footer);
		dialog.setCanceledOnTouchOutside();
		dialog.show();
	}
	
	class SearchAdapter extends ArrayListAdapter {

		public SearchAdapter(Context context, int textViewResourceId,
				List<ListItem> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);
			View view = null;
			if (li.getItemType() == 44) {
				Menu menu = li.getMenu();
				String text = TextUtils.toUpperCase(menu.getText());
				int icon = menu.getIcon();
				view = new TitleView(SearchA.this)
					.icon(icon)
					.title(text)
					.fontNormal()
					.padding(2)
					.refresh();
			} else if (li.getItemType() == 43) {
				MenuItem menuItem = li.getMenuItem();
				String text = menuItem.getText();
				int icon = menuItem.getIcon();
				view = new TitleView(SearchA.this)
					.icon(icon)
					.title(text)
					.fontNormal()
					.padding(2)
					.refresh();
				
			} else if (li.getItemType() == 2) {
				String text = li.getMessage().getMessage();
				text = TextUtils.toUpperCase(text);
				view = new TitleView(SearchA.this)
				.title(text)
				.fontNormal()
				.padding(2)
				.refresh();
			} else if (li.getItemType() == 26) {
				Link link = li.getLink();
				// With SEARCH_ITEM_SIZE 1 the link text goes in the first row with the search icon
				// at the left.
				if (SEARCH_ITEM_SIZE == 0) {
					view = _View.createOutputTwoRowsView(SearchA.this, null, link.getText(), Icon.getEmpty(), Icon.getSearchGray());
				} else {
					view = _View.createOutputTwoRowsView(SearchA.this, link.getText(), null, Icon.getSearchGray(), Icon.getEmpty());
				}
			} else if (li.getItemType() == 37) {
				SearchItem si = li.getSearchItem();
				// The text order swaps with SEARCH_ITEM_SIZE: 0 shows text2 above text1, other
				// values text1 above text2.
				if (SEARCH_ITEM_SIZE == 0) {
					view = _View.createOutputTwoRowsView(SearchA.this,
							si.getText2(), si.getText1(),
							si.getIconLeft(), si.getIconRight(),
							0, true
					);
				} else {
					view = _View.createOutputTwoRowsView(SearchA.this,
							si.getText1(), si.getText2(),
							si.getIconLeft(), si.getIconRight(),
							0, true
							);
				}
			}
			return view;
		}
	}

	@Override
	public void onDialogShow(int dialogId) {}
	
	@Override
	public void onDialogDismiss(int dialogId) {
		// Drops the reference so later code does not dismiss or refresh a closed dialog.
		if (dialogId == SETTINGS_DIALOG_ID && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Action ids set here reach onAction: 30 opens the menu, 33 settings, 6 search and 34 clear.
	 */
	private View _menuView() {
		ImageView icon = _View.iconAction(this, Icon.getMenuGray());
		_View.onClick(icon, 30, this);
		return icon;
	}
	
	private View _settingsView() {
		ImageView icon = _View.iconAction(this, Icon.getSettingsGray());
		_View.onClick(icon, 33, this);
		return icon;
	}
	
	private View _searchView() {
		ImageView icon = _View.iconAction(this, Icon.getSearchGray());
		_View.onClick(icon, 6, this);
		return icon;
	}
	
	private View _clearView() {
		ImageView icon = _View.iconAction(this, Icon.getEmpty());
		_View.onClick(icon, 34, this);
		return icon;
	}
	
	private OverlayMenu getSettingsMenu() {
		return new OverlayMenu() {
			// Items are built when getItems runs, reading searchSettings at that moment, so
			// callers reread the settings before initOverlay to show current values. Each row uses
			// action 756 with the setting name as its parameter, which onAction toggles.
			public List<ListItem> getItems() {
				List<ListItem> content = new ArrayList<ListItem>();
				for (Setting setting : searchSettings.getSettings()) {
					boolean value = Boolean.parseBoolean(setting.getValue());
					String text = setting.getDisplayName();
					content.add(new ListItem(new SimpleItem(756, new String[]{setting.getName()},
							true, text, value ? Icon.getCheckGray() : Icon.getCheckDark())));
				}
				return content;
			}
		};
	}
	
}
