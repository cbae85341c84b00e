/*
 * Shows one kind of movie attribute (genre, country, company, person, year, collection or label,
 * picked by the ITEM_NAME extra) as a list of counted items that can be filtered by a search
 * string and sorted by name or by count. onCreate reads its parameters from the intent and any
 * saved state, counts the matching items, and calls refresh, which builds the view tree and the
 * list adapter. Typing, sorting, paging, resuming and scrolling all end in refreshList. That
 * method re-queries the database, rebuilds the shared listItems list as a status header row
 * followed by data rows, and notifies the adapter. Tapping a data row opens that item's movies
 * through the app controller.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.TitleView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.CountedItem;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.data.Sorter;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

	public class ItemListA extends _Activity {
	

		/**
		 * Action id handled in onAction that flips the itemCount display flag and stores it in the
		 * app config.
		 */
		private static final int COUNT_SETTINGS = 718;
		/**
		 * Built in refresh; refreshList reads its adapter, so refresh must run before any list
		 * refresh.
		 */
		private ListView list; // item list view
		private String itemName; // item name: genre, country, company, person	
		private EverMovieLibraryApp app;
		/**
		 * Display flag passed to each counted row view, loaded from and saved to the ITEM_COUNT
		 * app config entry.
		 */
		private boolean itemCount;
		private ListActionsView actions;
		private boolean filterable;
		private boolean sortable;
		/**
		 * Rows backing the adapter: a Message header (type 2) first, then CountedItem rows (type
		 * 15); created in refresh and refilled in place by refreshList.
		 */
		private List<ListItem> listItems;
		// current query string and cursor position
		private String query;
		/**
		 * Caret position in the search field, handed back to the action bar when refresh rebuilds
		 * it.
		 */
		private int cursor;
		private int totalMoviesCount; // total movies in database
		/**
		 * Result of the latest database query; on an append it holds only the newly fetched page.
		 */
		private List<CountedItem> data;
		private List<AttrType> sorters;
		// sort params
		private int sortItem; // current sort param
		private int sortType; // current sort direction: 1 - ascending, -1 - descending
		/**
		 * When true, the sort menus also offer sorting by count (SortItem.VALUE).
		 */
		private boolean sortByCount;
		/**
		 * Set whenever onFilter receives new text.
		 */
		private boolean queryChanged;
		/**
		 * Rows per page; a non-append reload fetches (ePage + 1) * pageSize rows, so every page
		 * shown so far is reloaded.
		 */
		private int pageSize; 

		// data load
		private final int page;
		/**
		 * Matching item count for the current query, refreshed by getItemCount on every non-append
		 * load; zero makes onCreate and onResume finish the activity.
		 */
		private int totalItemsCount;
		/**
		 * Zero-based page index, raised by scroll paging and reset to 0 by filter and sort.
		 */
		private int ePage = 0; // page num, current offset in database
		/**
		 * Row count of the last query; starts at -1 so the scroll listener may load before
		 * anything has returned, and 0 stops further scroll loads.
		 */
		private int dataLoaded;
		// view mode for search input control
		private int mode;
		//===========================================================================
		public ItemListA() {
			// Defaults are by count, descending, first page of 50; onCreate overwrites these from
			// the intent extras.
			this.sortItem = SortItem.VALUE;
			this.sortType = -1;			
			this.cursor = 0;
			this.query = "";
			this.sorters = new ArrayList<AttrType>(2);
			this.queryChanged = false;
			// -1 stands for "nothing loaded yet" and is not 0, so the first scroll near the end is
			// still allowed to append.
			dataLoaded = -1;
			this.pageSize = 50;     
			this.totalItemsCount = 0;										
			this.page = 0;
			this.ePage = 0;
			this.mode = 0;
		}		
		//============================================================================
		private OverlayMenu getSorterMenu() {
			// Builds the overlay sort menu on each getItems call, so icons reflect sortItem and
			// sortType at that moment. Every entry uses action 614 with the sort key as params[0],
			// which onAction passes to onSort.
			return new OverlayMenu() {
				@Override
				public List<ListItem> getItems() {
					List<ListItem> items = new ArrayList<ListItem>();
					items.add(new ListItem(new SimpleItem(614, new String[] {Integer.toString(SortItem.KEY)}, true, 
							getItemSorterName(), getSorterIcon(sortItem == SortItem.KEY, sortType))));
					if (sortByCount) {
						items.add(new ListItem(new SimpleItem(614, new String[] {Integer.toString(SortItem.VALUE)}, true, 
							"Count", getSorterIcon(sortItem == SortItem.VALUE, sortType))));
					}
					return items;
				}
			};
		}
		//----------------------------------------------------------------------------
		@Override
		public List<ListItem> getSorterListItems() {
			// Same entries as the overlay menu, as Sorter items: name sort always, count sort only
			// when sortByCount is set. Each icon is told whether its key is the current one and
			// what the current direction is.
			List<ListItem> items = new ArrayList<ListItem>();
			items.add(new ListItem(new Sorter(Integer.toString(SortItem.KEY), 
					getItemSorterName(), getSorterIcon(sortItem == SortItem.KEY, sortType), true)));
			if (sortByCount) {
				items.add(new ListItem(new Sorter(Integer.toString(SortItem.VALUE), 
						"Count", getSorterIcon(sortItem == SortItem.VALUE, sortType), true)));
			}
			return items;
		}
		//-------------------------------------------------------------------------------
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// Rebuilds the overlay after a configuration change. When it was visible, the sorter
			// menu is reinstalled and the open/close/open sequence leaves it open. Otherwise an
			// empty menu is installed and left closed. The list is then reloaded with a fresh
			// count.
			super.onConfigurationChanged(newConfig);
			if (overlayVisible()) {
				initOverlay(getSorterMenu());
				openOverlay();		
				closeOverlay();
				openOverlay();
			} else {
				initOverlay(new OverlayMenu() {
					@Override
					public List<ListItem> getItems() {
						return new ArrayList<ListItem>(0);
					}
				});		
				openOverlay();		
				closeOverlay();
			}
			refreshListStart(true);		
		}
		//===========================================================================
		@Override
		public void onBackPressed() {
			// Back first dismisses an open on-screen keyboard; only when none was open does it
			// close the activity.
			if (!closeKeyboardIfActive()) {
				finish();
			}
		}
		//-------------------------------------------------------------------------------
		@Override
		public void onBack() {
			finish();
		}
		//===========================================================================
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// Page is always saved as 0, so a recreated activity restarts on the first page.
			// SORT_BY_COUNT is not written here, so a restore keeps the intent's value.
			outState.putString(Intents.ITEM_NAME, itemName);
			outState.putString(Intents.ITEM_VALUE, query);
			outState.putInt(Intents.SORT_PARAM, sortItem);
			outState.putInt(Intents.SORT_TYPE, sortType);		
			outState.putInt(Intents.PAGE, 0);
			outState.putInt(Intents.PAGE_SIZE, pageSize);
			outState.putInt(Intents.MODE, actions.getMode());
		}
		//============================================================================
		@Override
		public void onResume() {
			// Reloads on every return to this screen. If the recount finds no items, for example
			// after the last matching movie was removed elsewhere, the activity closes.
			super.onResume();
			refreshListStart(true);
			if (totalItemsCount == 0) {
				finish(); // return to parent activity
			}
		}
		//===========================================================================
		@Override
		public void onCreate(Bundle savedInstanceState) {    	
			// Soft input stays hidden at start; the search field is driven through the action bar
			// and the in-layout KeyboardView.
			super.onCreate(savedInstanceState);	
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			app = (EverMovieLibraryApp) getApplication();
			// load activity parameter from intent bundle
			Bundle extras = getIntent().getExtras();
			// Every extra read here must be present in the intent, because toString on a missing
			// key's null value throws.
			itemName = extras.get(Intents.ITEM_NAME).toString();
			query = extras.get(Intents.ITEM_VALUE).toString();
			sortItem = Integer.parseInt(extras.get(Intents.SORT_PARAM).toString());
			sortType = Integer.parseInt(extras.get(Intents.SORT_TYPE).toString());		
			ePage = Integer.parseInt(extras.get(Intents.PAGE).toString());
			pageSize = Integer.parseInt(extras.get(Intents.PAGE_SIZE).toString());
			sortByCount = Boolean.parseBoolean(extras.get(Intents.SORT_BY_COUNT).toString());
			// Boolean.parseBoolean gives true only for "true" in any letter case; a missing or
			// other value turns the count display off.
			itemCount = Boolean.parseBoolean(app.logic().db().getAppConfig("ITEM_COUNT"));
			// restore from bundle
			if (savedInstanceState != null) {
				// Saved values override the intent one key at a time, so keys absent from the
				// bundle keep their intent values.
				if (savedInstanceState.containsKey(Intents.ITEM_NAME)) {
					itemName = savedInstanceState.get(Intents.ITEM_NAME).toString();
				}
				if (savedInstanceState.containsKey(Intents.ITEM_VALUE)) {
					query = savedInstanceState.get(Intents.ITEM_VALUE).toString();
				}
				if (savedInstanceState.containsKey(Intents.SORT_PARAM)) {
					sortItem = Integer.parseInt(savedInstanceState.get(Intents.SORT_PARAM).toString());
				}
				if (savedInstanceState.containsKey(Intents.SORT_TYPE)) {
					sortType = Integer.parseInt(savedInstanceState.get(Intents.SORT_TYPE).toString());
				}			
				if (savedInstanceState.containsKey(Intents.PAGE)) {
					ePage = Integer.parseInt(savedInstanceState.get(Intents.PAGE).toString());
				}
				if (savedInstanceState.containsKey(Intents.PAGE_SIZE)) {
					pageSize = Integer.parseInt(savedInstanceState.get(Intents.PAGE_SIZE).toString());
				}
				if (savedInstanceState.containsKey(Intents.SORT_BY_COUNT)) {
					sortByCount = Boolean.parseBoolean(savedInstanceState.get(Intents.SORT_BY_COUNT).toString());
				}
				if (savedInstanceState.containsKey(Intents.MODE)) {
					mode = Integer.parseInt(savedInstanceState.get(Intents.MODE).toString());
				}
			}		
			// The filterable and sortable flags always come from the intent, never from saved
			// state.
			filterable = Boolean.parseBoolean(extras.get(Intents.IS_FILTERABLE).toString());
			sortable = Boolean.parseBoolean(extras.get(Intents.IS_SORTABLE).toString());    	
			// init available sorters			
			sorters.add(new AttrType(0, Integer.toString(SortItem.KEY), getItemSorterName(), -1, -1)); // item name (ascending/descending)						        	
			// The name sorter is always registered first with index 0; the count sorter follows as
			// index 1 only when counting is enabled.
			if (sortByCount) {
				sorters.add(new AttrType(1, Integer.toString(SortItem.VALUE), "Count", -1, -1)); // item value: number of movies (ascending/descending)
			}		
			// data filter
			totalItemsCount = app.logic().db().getItemCount(itemName, query);			
			// Total movies decides whether the status header says the collection is empty or
			// reports matches.
			totalMoviesCount = app.logic().db().getMoviesCount();
			// No matching items: the screen closes before any view is built, so refresh never
			// runs.
			if (totalItemsCount == 0) {
				finish();		
			} else {  	    	
				// A non-empty starting query opens the search input (mode 1) with the caret at its
				// end, e.g. "dra" gives cursor 3.
				if (query.length() > 0) {
					mode = 1;
					cursor = query.length();
				}
				refresh();	    	
				// Installs the sorter overlay and cycles it open and closed so it starts hidden.
				if (sortable) {
					initOverlay(getSorterMenu());
					openOverlay();
					closeOverlay();
				}
			}		  	
		}
		//===========================================================================		
		private void appendList() {
			// Appends only the page at the current ePage without clearing rows or re-adding the
			// header.
			refreshList(true, false, false);
		}		
		/**
		 * Full reload of pages 0..ePage with a new header, using the already reset or advanced
		 * ePage.
		 */
		private void refreshList() {
			refreshList(false, false, false);
		}
		private void refreshList(boolean forceCount) {
			refreshList(false, forceCount, false);
		}
		private void refreshListStart(boolean forceCount) {
			refreshList(false, forceCount, true);
		}
		/**
		 * append chooses between fetching one page and rebuilding every page so far. forceCount
		 * makes even an append recount and clear listItems. Unsupported itemName values throw.
		 */
		private void refreshList(boolean append, boolean forceCount, boolean start) {
			if (itemName.equals("genre") 
					|| itemName.equals("country") 
					|| itemName.equals("company")
					|| itemName.equals("person") 
					|| itemName.equals("movie_collection") 
					|| itemName.equals("label")) {
				if (append) {
					// Append fetches one page at index ePage with pageSize rows, as the scroll
					// listener requests after raising ePage.
					data = app.logic().db().getCountedItems(itemName, query, sortItem, sortType, ePage, pageSize);
				} else {
					// Reload starts at 0 and fetches (ePage + 1) * pageSize rows, e.g. ePage 2
					// with pageSize 50 gives 150 rows, so scroll position content is kept after a
					// re-sort or refilter.
					data = app.logic().db().getCountedItems(itemName, query, sortItem, sortType, 0, (ePage + 1) * pageSize);
				}
			} else if (itemName.equals("year")) {
				// Years are loaded in a single unpaged query, so an append adds nothing.
				if (append) {
					// Clearing leaves data empty, so dataLoaded becomes 0 and the scroll listener
					// stops asking for more year pages.
					data.clear();
				} else {
					// The whole year list is read in one query with the current sort.
					data = app.logic().db().getCountedYears(query, sortItem, sortType);
				}
			} else {
				throw new RuntimeException("Invalid attribute: " + itemName);
			}
			// A short or empty page leaves a small or zero dataLoaded; zero is the scroll
			// listener's stop signal.
			dataLoaded = data.size();
			// A reload recounts and starts listItems from empty. A plain append keeps the existing
			// rows and count.
			if (!append || forceCount) {
				totalItemsCount = app.logic().db().getItemCount(itemName, query);
				listItems.clear();
			}
			// The header row is index 0 of listItems on every reload; appended pages go after the
			// existing rows.
			if (!append) {
				// The status text is uppercased, e.g. 7 genres becomes "FOUND 7 GENRES".
				if (totalItemsCount > 0) {
					listItems.add(new ListItem(new Message(TextUtils.toUpperCase(getStatusText(totalMoviesCount, totalItemsCount)))));
				} else {
					listItems.add(new ListItem(new Message(TextUtils.toUpperCase("No matches: {$QUERY}".replace("{$QUERY}", query)))));	
				}
			}
			// Data rows follow the header in query order; the adapter renders them as counted item
			// views.
			for (CountedItem cea : data) {
				listItems.add(new ListItem(cea));
			}
			// The adapter holds listItems itself, so notifying it after the in-place edits is
			// enough to redraw.
			ArrayListAdapter adapter = (ArrayListAdapter) list.getAdapter();
			adapter.notifyDataSetChanged();
		}		
		/**
		 * Label for the name sorter entry; it differs from the item name only for
		 * movie_collection, which shows "Name".
		 */
		private String getItemSorterName() {
			String mainMessage;
			if (itemName.equals("genre")) {
				mainMessage = "Genre";
			} else if (itemName.equals("country")) {
				mainMessage = "Country";
			} else if (itemName.equals("company")) {
				mainMessage = "Company";
			} else if (itemName.equals("person")) {
				mainMessage = "Person";
			} else if (itemName.equals("year")) {
				mainMessage = "Year";
			} else if (itemName.equals("movie_collection")) {
				mainMessage = "Name";
			} else if (itemName.equals("label")) {
				mainMessage = "Label";
			} else {
				throw new RuntimeException("Invalid item type: " + itemName);
			}
			return mainMessage;
		}
		//-------------------------------------------------------------------------
		@Override
		public boolean onSearchRequested() {
			// Returning false keeps the system search UI from opening; the action bar search field
			// is used instead.
			searchRequest();
			return false;
		}
		private void searchRequest() {
			searchRequest("");
		}
		/**
		 * Does nothing unless the list is filterable; otherwise it puts the given text into the
		 * search field and focuses it.
		 */
		private void searchRequest(String query) {
			if (filterable) {
				actions.refresh(query);
				actions.focusSearchView();
			}
		}
		//===========================================================================
		@Override
		public void refresh() {
			// create root view
			LinearLayout main = new LinearLayout(this);
			// Rebuilds the full view tree each call: action bar, divider, list inside the overlay
			// container, then keyboard. It also creates a new listItems and adapter, so rows must
			// be reloaded afterwards.
			main.setOrientation(LinearLayout.VERTICAL);
			main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			// Adds the activity logo to the root when the base activity's condition for it holds.
			_prepareActivityLogoIf(main);
			// create header bar view
			actions = new ListActionsView(this, new ListActionsView.ListActionsViewParams()
					.setSearchText(query)
					.setSearchCursor(cursor)
					.setHasSearch(true)
					.setSearchable(false)
					.setClearable(true)
					.setMode(mode)
					.addAction(new SimpleItem(464, Icon.getSorterGray()))
					.addAction(new SimpleItem(543, Icon.getMenuGray()))
					);
			// Action bar carries the search field seeded with query, cursor and mode, plus the
			// sort toggle (464) and menu (543) actions.
			actions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			main.addView(actions);
			main.addView(new LineView(this));
			// create filterable search input and sort menu controls
			if (filterable || sortable) {
				LinearLayout header = new LinearLayout(this);
				header.setOrientation(LinearLayout.VERTICAL);
				header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout upper = new LinearLayout(this);
				upper.setOrientation(LinearLayout.HORIZONTAL);
				upper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));			
				{ // show sort button
					if (sortable) {
						View button = _View.createActionView(this, new SimpleItem(464, Icon.getSorterGray()));
						button = _View.onClick(button, 464, this);
						upper.addView(button);
					}					
				}			
				header.addView(upper);					
				if (filterable) {					
				}
			}
			if (!filterable && sortable) {	
			}		

			// create list view
			listItems = new ArrayList<ListItem>(pageSize + 10);
			// The list view is created against main but placed into the overlay layout's content
			// area further down.
			list = _View.createListView(this, main);
			list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// android.R.id.list is the id the platform's list helpers look up.
			list.setId(android.R.id.list); //This is the magic id for a list		
			// Starts with the empty listItems; onCreate, onResume or a later filter fills it.
			list.setAdapter(new ItemListAdapter(this, android.R.layout.simple_list_item_1, listItems));
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Rows from the end at which an idle scroll asks for the next page.
				private int threshold = 5;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Loads the next page when scrolling stops with the last visible row within 5
					// of the end, e.g. 51 rows and last visible at 46 or more, and the last query
					// returned rows.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& list.getLastVisiblePosition() >= list.getCount() - threshold && dataLoaded != 0) {
						onPageScrollNext();
					}
					// Starting a touch scroll hides the sort overlay.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						closeOverlay();
					}
				}    			
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			// Overlay layout wraps the list so the sort menu can be drawn over it; its weight of 1
			// fills the space between the bar and the keyboard.
			View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
			ViewGroup votContent = (ViewGroup) overlay.findViewById(R.id.content);
			votContent.addView(list);
			overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			main.addView(overlay);
			// On-screen keyboard view placed below the list.
			main.addView(new KeyboardView(this, "Search", true));
			// set click listener
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// open movies of the selected item
					if (listItems.get(position).getItemType() == 15) {
						// Only type 15 rows open movies; the type 2 header at position 0 is
						// ignored. Ids pass through as strings except years, which must parse as
						// int.
						_Activity src = ItemListA.this;
						if (itemName.equals("person")) {
							app.logic().controller().openPerson(src, listItems.get(position).getCountedItem().getItem().getId());
						} else if (itemName.equals("movie_collection")) {
							app.logic().controller().openMovieCollection(src, listItems.get(position).getCountedItem().getItem().getId());
						} else if (itemName.equals("genre")) {
							app.logic().controller().openGenreMovies(src, listItems.get(position).getCountedItem().getItem().getId());
						} else if (itemName.equals("country")) {
							app.logic().controller().openCountryMovies(src, listItems.get(position).getCountedItem().getItem().getId());
						} else if (itemName.equals("company")) {
							app.logic().controller().openCompanyMovies(src, listItems.get(position).getCountedItem().getItem().getId());
						} else if (itemName.equals("year")) {
							app.logic().controller().openYearMovies(src, Integer.parseInt(listItems.get(position).getCountedItem().getItem().getId()));
						} else if (itemName.equals("label")) {
							app.logic().controller().openLabelMovies(src, listItems.get(position).getCountedItem().getItem().getId());
						} else {
							throw new RuntimeException("Invalid itemName: " + itemName);	
						}			
					} else if (listItems.get(position).getItemType() == 18) {
						// page takes an absolute index, so type 18 sets ePage to 1 and type 17 to
						// -1 rather than stepping from the current page.
						page(1); // next page
					} else if (listItems.get(position).getItemType() == 17) {
						page(-1); // prev page
					}
				}
			});
			// The new root replaces any earlier content, so a repeated refresh swaps the whole
			// screen.
			setContentView(main);  		
			// set style
			_View.styleList(this, list); // style list view
			_View.styleMain(this, main);		
			// filter data
			if (filterable) {
				// Pushes the current query into the search field.
				actions.refresh(query);
			}
			// Title shows only the plural item name, e.g. "Genres".
			actions.setTitle(getStatusText2(totalMoviesCount, totalItemsCount));
		}	
		//----------------------------------------------------------------------------
		public void filter(boolean refreshInput) {
			// A new query restarts at the first page before reloading. refreshInput rewrites the
			// input field, which clear needs but timer-driven filtering must not do while the user
			// types.
			ePage = 0;
			refreshList();					
			if (filterable) {
				actions.refreshClearIcon(query);
				if (refreshInput) {
					actions.refreshInputField(query);
				}
			}		
			actions.setTitle(getStatusText2(totalMoviesCount, totalItemsCount));
		}
		//----------------------------------------------------------------------------
		public void clear() {
			// Empties the query and reloads, rewriting the search field to match.
			query = "";
			filter(true);
		}
		//----------------------------------------------------------------------------
		public void sort(int sortItem, int sortType) {
			// Stores the new key and direction, resets to the first page and reloads; callers
			// supply sortType as 1 or -1.
			this.sortItem = sortItem;
			this.sortType = sortType;
			ePage = 0;
			refreshList();
			if (filterable) {
			}
			actions.setTitle(getStatusText2(totalMoviesCount, totalItemsCount));
		}
		//----------------------------------------------------------------------------
		public void page(int pageReq) {
			// ePage is set, not stepped, and the reload fetches pages 0..pageReq.
			ePage = pageReq;				
			refreshList();				
			if (filterable) {
				actions.refreshClearIcon(query);
			}
			actions.setTitle(getStatusText2(totalMoviesCount, totalItemsCount));
		}
		//-------------------------------------------------------------------------------
		@Override
		public void onAction(int actionId, String[] params) {
			// 543 opens the app menu, 614 comes from sort menu entries with the sort key in
			// params[0], 147 focuses search with the current query, 15 switches the search view to
			// mode 1, and 464 toggles the sort overlay.
			if (actionId == 543) {
				app.logic().menu().showMenuDialog(this);
			} else if (actionId == 614) {
				onSort(params[0]);		
				closeOverlay();
			} else if (actionId == COUNT_SETTINGS) {
				// Only the row display changes, so a reload at the current page is enough; the new
				// value persists as "true" or "false".
				itemCount = !itemCount;
				app.logic().db().updateAppConfig("ITEM_COUNT", Boolean.toString(itemCount));
				refreshList();
			} else if (actionId == 147) {
				searchRequest(query);				
			} else if (actionId == 15) {			
				actions.setMode(1);				
			} else if (actionId == 464) {
				if (overlayVisible()) {
					closeOverlay();
				} else {
					// The menu is rebuilt before opening so its icons show the current sort.
					initOverlay(getSorterMenu());
					openOverlay();
				}
			}
		}
		//----------------------------------------------------------------------------
		@Override
		public void onSort(String sortParam) {
			// define sort by name or count			
			if (Integer.toString(sortItem).equals(sortParam)) {
				// Picking the active key flips its direction, e.g. ascending (1) becomes
				// descending (-1).
				if (sortType == 1) {
					sort(Integer.parseInt(sortParam), -1);
				} else {					
					sort(Integer.parseInt(sortParam), 1);
				}
			} else {
				// Switching keys uses a fixed default: count sorts descending (largest counts
				// first), name sorts ascending.
				if (sortParam.equals(Integer.toString(SortItem.VALUE))) { // sort by count
					sort(Integer.parseInt(sortParam), -1);				
				} else { // sort by name, ascending
					sort(Integer.parseInt(sortParam), 1);
				}
			}
		}
		//----------------------------------------------------------------------------
		@Override
		public void onFilter(String query, int cursor) {
			// Stores text and caret, then restarts a one second timer 543; each keystroke pushes
			// the reload back, and onTimeout runs it once typing pauses.
			this.cursor = cursor;
			this.query = query;
			queryChanged = true;
			// refresh clear icon
			if (filterable) {
				actions.refreshClearIcon(query);
			}
			// set timer delay for filter refresh
			setTimer(543, 1000L);					
		}
		//----------------------------------------------------------------------------
		@Override
		public void onCursorChange(int cursor) {
			this.cursor = cursor;
		}
		//----------------------------------------------------------------------------
		@Override
		public void onClear() {
			// Cancels any pending delayed filter so it cannot run again after the clear, then
			// reloads at once and empties the input.
			query = "";
			unsetTimer(543);
			filter(true);
		}   
		//----------------------------------------------------------------------------
		@Override
		public void onTimeout(int timerId) {
			// Timer 543 is the debounced filter; it is cancelled before running, and filter(false)
			// leaves the user's input field untouched.
			if (timerId == 543) {
				unsetTimer(timerId);	
				filter(false);
			}
		}

		//----------------------------------------------------------------------------
		@Override
		public void onPageScrollNext() {
			// Advances the page first so appendList queries the next page.
			ePage++;
			appendList();		 
		}

		//----------------------------------------------------------------------------
		@Override
		public void onPageNext() {
			// Steps relative to the current page, unlike page's absolute argument.
			page(ePage + 1);
		}

		//----------------------------------------------------------------------------
		@Override
		public void onPagePrevious() {
			page(ePage - 1);
		}
		//----------------------------------------------------------------------------
		public String getStatusText2(int totalMoviesCount, int count) {			
			// Returns the plural label for the action bar title; the result depends only on
			// itemName.
			String mainMessage;			
			if (itemName.equals("genre")) {
				mainMessage = "Genres";
			} else if (itemName.equals("country")) {
				mainMessage = "Countries";
			} else if (itemName.equals("company")) {
				mainMessage = "Companies";
			} else if (itemName.equals("person")) {
				mainMessage = "Persons";		
			} else if (itemName.equals("year")) {
				mainMessage = "Years";
			} else if (itemName.equals("movie_collection")) {
				mainMessage = "Collections";
			} else if (itemName.equals("label")) {
				mainMessage = "Labels";
			} else {
				throw new RuntimeException("Invalid item type: " + itemName);
			}	
			return mainMessage;
		}
		/**
		 * Builds the header text: an empty collection wins over any count, then count 0, 1 or more
		 * picks the phrase. For example genre with count 12 gives "Found 12 genres". Unsupported
		 * item names throw.
		 */
		public String getStatusText(int totalMoviesCount, int count) {
			String mainMessage;
			if (totalMoviesCount == 0) {
				mainMessage = TextUtils.toUpperCase("No movies in collection");
			} else {
				if (count == 0) {
					if (itemName.equals("genre")) {
						mainMessage = "No genres found";
					} else if (itemName.equals("country")) {
						mainMessage =  "No countries found";
					} else if (itemName.equals("company")) {
						mainMessage =  "No companies found";
					} else if (itemName.equals("person")) {	    		
						mainMessage = "No persons found";
					} else if (itemName.equals("year")) {
						mainMessage = "No years found";
					} else if (itemName.equals("movie_collection")) {
						mainMessage = "No collections found";
					} else if (itemName.equals("label")) {
						mainMessage = "No labels found";
					} else {
						throw new RuntimeException("Invalid item type: " + itemName);
					}
				} else if (count == 1) {
					if (itemName.equals("genre")) {
						mainMessage = "Found one genre";
					} else if (itemName.equals("country")) {
						mainMessage = "Found one country";
					} else if (itemName.equals("company")) {
						mainMessage = "Found one company";
					} else if (itemName.equals("person")) {	    		
						mainMessage = "Found one person";
					} else if (itemName.equals("year")) {
						mainMessage = "Found one year";
					} else if (itemName.equals("movie_collection")) {
						mainMessage = "Found one collection";
					} else if (itemName.equals("label")) {
						mainMessage = "Found one label";
					} else {
						throw new RuntimeException("Invalid item type: " + itemName);
					}
				} else {    			
					if (itemName.equals("genre")) {
						mainMessage = "Found {$COUNT} genres";
					} else if (itemName.equals("country")) {
						mainMessage = "Found {$COUNT} countries";
					} else if (itemName.equals("company")) {
						mainMessage = "Found {$COUNT} companies";
					} else if (itemName.equals("person")) {	    		
						mainMessage = "Found {$COUNT} persons";
					} else if (itemName.equals("year")) {
						mainMessage = "Found {$COUNT} years";
					} else if (itemName.equals("movie_collection")) {
						mainMessage = "Found {$COUNT} collections";
					} else if (itemName.equals("label")) {
						mainMessage = "Found {$COUNT} labels";
					} else {
						throw new RuntimeException("Invalid item type: " + itemName);
					}
				} 
				// Only the many-items phrases contain {$COUNT}; in the others the replace changes
				// nothing.
				mainMessage = mainMessage.replace("{$COUNT}", Integer.toString(count));
			}
			return mainMessage;
		}
		/**
		 * Pages are shown one-based: count 120, page 0, pageCount 3 gives "Found 120 genres, page
		 * 1/3". Only genre, country, company, person, year and movie_collection are handled; any
		 * other name, label included, throws.
		 */
		public String getListHeadCountPaginatedMessageText(int count, int page, int pageCount) {
			String mainMessage;
			if (count == 0) {
				if (itemName.equals("genre")) {
					mainMessage = "No genres found";
				} else if (itemName.equals("country")) {
					mainMessage = "No countries found";
				} else if (itemName.equals("company")) {
					mainMessage = "No companies found";
				} else if (itemName.equals("person")) {	    		
					mainMessage = "No persons found";
				} else if (itemName.equals("year")) {
					mainMessage = "No years found";
				} else if (itemName.equals("movie_collection")) {
					mainMessage = "No collections found";
				} else {
					throw new RuntimeException("Invalid item type: " + itemName);
				}
			} else {
				String pagedMessage;
				if (itemName.equals("genre")) {
					pagedMessage = "Found {$COUNT} genres, page {$PAGE}/{$PAGECOUNT}";
				} else if (itemName.equals("country")) {
					pagedMessage = "Found {$COUNT} countries, page {$PAGE}/{$PAGECOUNT}";
				} else if (itemName.equals("company")) {
					pagedMessage = "Found {$COUNT} companies, page {$PAGE}/{$PAGECOUNT}";
				} else if (itemName.equals("person")) {	    		
					pagedMessage = "Found {$COUNT} persons, page {$PAGE}/{$PAGECOUNT}";
				} else if (itemName.equals("year")) {
					pagedMessage = "Found {$COUNT} years, page {$PAGE}/{$PAGECOUNT}";
				} else if (itemName.equals("movie_collection")) {
					pagedMessage = "Found {$COUNT} collections, page {$PAGE}/{$PAGECOUNT}";
				} else {
					throw new RuntimeException("Invalid item type: " + itemName);
				} 
				mainMessage = pagedMessage
						.replace("{$COUNT}", Integer.toString(count))
						.replace("{$PAGE}", Integer.toString(page+1))
						.replace("{$PAGECOUNT}", Integer.toString(pageCount));			
			} 	
			return mainMessage;
		}
		/**
		 * Keeps the search view's mode so a rebuild by refresh restores it.
		 */
		@Override
		public void onModeChange(int mode) {
			this.mode = mode;		
		}
		//==================================================
		// adapter for item list
		class ItemListAdapter extends ArrayListAdapter {
			/**
			 * Renders listItems: type 15 as counted item rows using the itemCount flag, type 2 as
			 * a title row.
			 */
			public ItemListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
				super(context, textViewResourceId, data);
			}
			/**
			 * A new view is built for every position; any other row type throws.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {       
				ListItem li = getItem(position);
				View view;
				if (li.getItemType() == 15) {
					view = _View.createCountedItemView(ItemListA.this, li.getCountedItem(), itemCount);
				} else if (li.getItemType() == 2) {
					Message count = li.getMessage();
					String text = count.getMessage();
					view = new TitleView(ItemListA.this).title(text).fontNormal().padding(2).refresh();
				} else {
					throw new RuntimeException("Invalid item type: " + li.getItemType());
				}
				return view;
			}
		}
	
	}
