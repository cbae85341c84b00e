/*
 * Shows a scrolling list of movies from the app database, either matching a title query or
 * belonging to one genre, country, company, year or label, with a search field, a sorter overlay
 * and a per-movie action dialog. onCreate merges defaults, intent extras and saved state into the
 * query fields, then calls refresh to build the view tree. onResume fills that tree through
 * refreshList, which queries the database and rewrites the shared listItems that the adapter
 * renders. Filtering, sorting, paging and dialog actions all change the query fields and call back
 * into refreshList. Typing in the search field is delayed through timer 543 before filter reloads
 * the list.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.TitleView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SearchOnlineLink;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MovieListA extends _Activity {

	private static String defaultItemName = "title";
	private static String defaultItemValue = "";

	private static String defaultSortParam = "title";
	private static int defaultSortType = 1;

	private static int defaulPageSize = 20;

	private EverMovieLibraryApp app;
	
	private ListView list;
	private List<ListItem> listItems;
	private Collection<Movie> data;
	private ListActionsView actions;

	/**
	 * Caret position in the search field, handed to ListActionsView whenever refresh rebuilds it.
	 */
	private int cursor = 0;

	/**
	 * Selects the query branch in refreshList and getTitleText: "title", "genre", "country",
	 * "company", "year" or "label"; any other value makes both throw.
	 */
	private String itemName;
	private String itemValue;
	
	private String query;
	private String sortParam;
	/**
	 * Sort direction passed to the database as 1 or -1; onSort switches between the two.
	 */
	private int sortType = -1;
	private boolean queryChanged = false;
	
	private int pageSize;
	private final int page = 0;
	
	/**
	 * Set only when refreshList is asked to recount; it drives the header message and onResume's
	 * decision to close the screen.
	 */
	private int totalCount = 0;
	
	/**
	 * Index of the last page loaded; a full reload fetches pages 0 through ePage in one query, so
	 * rows already scrolled in survive a refresh.
	 */
	private int ePage = 0;
	
	private boolean historySearch = false;
	
	private boolean titlable = false;
	private boolean filterable = false;
	private boolean sortable = false;

	private int mode;

	@Override
	public void onResume() {
		super.onResume();
		refreshListStart(true, true);
		if ( totalCount == 0 ) {
			finish();
		}
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ( this.overlayVisible() ) {
			initOverlay( getSorterMenu() );
			openOverlay();
			closeOverlay();
			openOverlay();
		} else {
    		initOverlay( new OverlayMenu() {
    		    @Override
    		    public List<ListItem> getItems() {
    		        return new ArrayList<ListItem>(0);
    		    }
    		});
    		openOverlay();
			closeOverlay();
		}
		refreshListStart(true, false);
	}
	
	@Override
	public void onBackPressed() {
		if ( !closeKeyboardIfActive() ) {
			finish();
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys written here are read back in onCreate from savedInstanceState, where they override
		// the intent extras.
		outState.putString(Intents.ITEM_NAME, itemName);
		outState.putString(Intents.ITEM_VALUE, itemValue);
		outState.putString(Intents.SORT_PARAM, sortParam);
		outState.putInt(Intents.SORT_TYPE, sortType);
		outState.putInt(Intents.PAGE, ePage);
		outState.putInt(Intents.PAGE_SIZE, pageSize);
		outState.putInt(Intents.MODE, actions.getMode());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden on start even though the screen opens with a search
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = (EverMovieLibraryApp) getApplication();
		
		Bundle extras = getIntent().getExtras();
		if ( 
				( (getIntent().getAction() != null) 
					&& 
				  (getIntent().getAction().equals(Intent.ACTION_MAIN))
				)  || 
				( extras == null )
				||
				( !extras.containsKey(Intents.MAIN) ) 
				|| 
				( Boolean.parseBoolean( extras.get(Intents.MAIN).toString() ) ) 
			) {
			
		}

		// Defaults first, then intent extras, then saved state; each later source overrides the
		// earlier one key by key.
		query = "";
		itemName = defaultItemName;
		itemValue = defaultItemValue;
		sortParam = defaultSortParam;
		sortType = defaultSortType;
		ePage = 0;
		pageSize = defaulPageSize;
		
		if ( extras != null ) {
			
			if ( extras.containsKey(Intents.QUERY) ) {
				query = extras.get(Intents.QUERY).toString();
			}

			// ITEM_VALUE is read whenever ITEM_NAME is present, so the caller must supply both; a
			// missing value makes toString throw on null.
			if ( extras.containsKey(Intents.ITEM_NAME) ) {
				itemName = extras.get(Intents.ITEM_NAME).toString();
				itemValue = extras.get(Intents.ITEM_VALUE).toString();
			}

			if ( extras.containsKey(Intents.SORT_PARAM) ) {
				sortParam = extras.get(Intents.SORT_PARAM).toString();
			}

			if ( extras.containsKey(Intents.SORT_TYPE) ) {
				sortType = Integer.parseInt( extras.get(Intents.SORT_TYPE).toString() );
			}

			if ( extras.containsKey(Intents.PAGE) ) {
				ePage = Integer.parseInt( extras.get(Intents.PAGE).toString() );
			}

			if ( extras.containsKey(Intents.PAGE_SIZE) ) {
				pageSize = Integer.parseInt( extras.get(Intents.PAGE_SIZE).toString() );
			}
			
			if ( extras.containsKey(Intents.HISTORY_SEARCH) ) {
				historySearch = Boolean.parseBoolean( extras.get(Intents.HISTORY_SEARCH).toString() );
			}
			
			if ( extras.containsKey(Intents.IS_TITLABLE) ) {
				titlable = Boolean.parseBoolean( extras.get(Intents.IS_TITLABLE).toString() );
			}
			
			if ( extras.containsKey(Intents.IS_FILTERABLE) ) {
				filterable = Boolean.parseBoolean( extras.get(Intents.IS_FILTERABLE).toString() );
			}

			if ( extras.containsKey(Intents.IS_SORTABLE) ) {
				sortable = Boolean.parseBoolean( extras.get(Intents.IS_SORTABLE).toString() );
			}

		}
		
		if ( savedInstanceState != null ) {
			if ( savedInstanceState.containsKey(Intents.QUERY) ) {
				query = savedInstanceState.get(Intents.QUERY).toString();
			}

			if ( savedInstanceState.containsKey(Intents.ITEM_NAME) ) {
				itemName = savedInstanceState.get(Intents.ITEM_NAME).toString();
				itemValue = savedInstanceState.get(Intents.ITEM_VALUE).toString();
			}

			if ( savedInstanceState.containsKey(Intents.SORT_PARAM) ) {
				sortParam = savedInstanceState.get(Intents.SORT_PARAM).toString();
			}

			if ( savedInstanceState.containsKey(Intents.SORT_TYPE) ) {
				sortType = Integer.parseInt( savedInstanceState.get(Intents.SORT_TYPE).toString() );
			}

			if ( savedInstanceState.containsKey(Intents.PAGE) ) {
				ePage = Integer.parseInt( savedInstanceState.get(Intents.PAGE).toString() );
			}

			if ( savedInstanceState.containsKey(Intents.PAGE_SIZE) ) {
				pageSize = Integer.parseInt( savedInstanceState.get(Intents.PAGE_SIZE).toString() );
			}
			
			if ( savedInstanceState.containsKey(Intents.HISTORY_SEARCH) ) {
				historySearch = Boolean.parseBoolean( savedInstanceState.get(Intents.HISTORY_SEARCH).toString() );
			}
			
			if ( savedInstanceState.containsKey(Intents.IS_TITLABLE) ) {
				titlable = Boolean.parseBoolean( savedInstanceState.get(Intents.IS_TITLABLE).toString() );
			}
			
			if ( savedInstanceState.containsKey(Intents.IS_FILTERABLE) ) {
				filterable = Boolean.parseBoolean( savedInstanceState.get(Intents.IS_FILTERABLE).toString() );
			}

			if ( savedInstanceState.containsKey(Intents.IS_SORTABLE) ) {
				sortable = Boolean.parseBoolean( savedInstanceState.get(Intents.IS_SORTABLE).toString() );
			}
			
			if ( savedInstanceState.containsKey(Intents.MODE) ) {
				mode = Integer.parseInt( savedInstanceState.get(Intents.MODE).toString() );
			}
		}
		
		// Puts the caret at the end of the query. For a title list the query is also the item
		// value, and a non-empty query starts the action bar in mode 1.
		cursor = query.length();
		if ( itemName.equals("title") ) {
			itemValue = query;
			cursor = query.length();
		}
		if ( itemName.equals("title") && query.length() > 0 ) {
			mode = 1;
		}
		
		// refresh must run before any refreshList call, because it creates list, listItems and the
		// adapter that refreshList fills; data is loaded afterwards in onResume.
		refresh();
		
		// Sets up the sorter overlay once and leaves it closed so the sort action can open it
		// later.
		if ( sortable ) {
			initOverlay( getSorterMenu() );
			openOverlay();
			closeOverlay();
		}
		
	}
	
    // 614 is the action id of a sort entry in the overlay menu
    private OverlayMenu getSorterMenu() {
        // Each entry carries its sort key as the single param, which onAction passes to onSort;
        // the icon reflects whether that key is active and the current sortType.
        return new OverlayMenu() {
            @Override
            public List<ListItem> getItems() {
                List<ListItem> items = new ArrayList<ListItem>();
                
                items.add(new ListItem(new SimpleItem(614, new String[] { "title" }, true, "Title", getSorterIcon(sortParam.equals("title"), sortType))) );
                items.add(new ListItem(new SimpleItem(614, new String[] { "year" }, true, "Year", getSorterIcon(sortParam.equals("year"), sortType))) );
                items.add(new ListItem(new SimpleItem(614, new String[] { "rating" }, true, "Rating", getSorterIcon(sortParam.equals("rating"), sortType))) );
                return items;
            }
        };
    }

	private void appendList() {
		refreshList(false, false, true, false);
	}

	private void refreshList(boolean refreshCount, boolean newSearch) {
		refreshList(refreshCount, newSearch, false, false);
	}
	
	private void refreshListStart(boolean refreshCount, boolean newSearch) {
		refreshList(refreshCount, newSearch, false, true);
	}
	
	/**
	 * Append mode fetches only page ePage and adds its rows after the existing ones. Otherwise the
	 * list is cleared and rebuilt from page 0 with a size of (ePage + 1) * pageSize, e.g. ePage 2
	 * and pageSize 20 give one page of 60 movies.
	 */
	private void refreshList(boolean refreshCount, boolean newSearch, boolean append, boolean start) {
		
		// True only when the caller asks for a new search and the activity was opened with
		// historySearch set.
		boolean isNewSearch = newSearch ? ( (historySearch) ? true : false) : false;

		if (itemName.equals("title")) {
			
			if (append) {
				// Title lookups pass the query with a leading "%"; the item branches pass it
				// unchanged together with itemName and itemValue.
				data = app.logic().db().searchMovies("%" + query, sortParam, sortType, ePage, pageSize);
			} else {
				data = app.logic().db().searchMovies("%" + query, sortParam, sortType, 0, (ePage + 1) * pageSize);
			}
			if (refreshCount) {
				totalCount = app.logic().db().getMoviesCount("%" + query);
			}
			
		} else if (itemName.equals("genre") || itemName.equals("country") || itemName.equals("company") || itemName.equals("year")) {

			if (append) {
				data = app.logic().db().getItemMovies(query, itemName, itemValue, sortParam, sortType, ePage, pageSize);
			} else {
				data = app.logic().db().getItemMovies(query, itemName, itemValue, sortParam, sortType, 0, (ePage + 1) * pageSize);
			}
			if (refreshCount) {
				totalCount = app.logic().db().getItemMoviesCount(query, itemName, itemValue);
			}
			
		} else if (itemName.equals("label")) {

			// Label lists parse itemValue as an integer label id, so a non-numeric value throws
			// NumberFormatException.
			data = app.logic().db().getLabaledMovies( Integer.parseInt(itemValue), sortParam, sortType, ePage, pageSize );
			
			if (append) {
				data = app.logic().db().getLabaledMovies( Integer.parseInt(itemValue), sortParam, sortType, ePage, pageSize );
			} else {
				data = app.logic().db().getLabaledMovies( Integer.parseInt(itemValue), sortParam, sortType, 0, (ePage + 1) * pageSize );
			}
			if (refreshCount) {
				totalCount = app.logic().db().getLabaledMoviesCount( Integer.parseInt(itemValue) );
			}
			
		} else {
			throw new RuntimeException("Invalid itemName: " + itemName);
		}

		// Size of the last batch fetched; the scroll listener stops requesting pages once a fetch
		// returns nothing.
		dataLoaded = data.size();
		
		if ( isNewSearch ) {
			app.logic().search().searchFor(itemName, itemValue, totalCount);
		}
		
		if (!append) {
			listItems.clear();
		}
		
		// The first row of a rebuilt list is a message: "FOUND ONE MOVIE", "FOUND n MOVIES" with
		// the count, or "NO MATCHES: " plus the query, all upper-cased. Appended batches add no
		// message.
		if (!append) {
			if (totalCount > 0) {
				if (totalCount == 1) {
					listItems.add(new ListItem(new Message(TextUtils.toUpperCase("Found one movie"))));
				} else {
					listItems.add(new ListItem(new Message(TextUtils.toUpperCase("Found {$COUNT} movies".replace("{$COUNT}", Integer.toString(totalCount))))));
				}
			} else {
				listItems.add(new ListItem(new Message(TextUtils.toUpperCase("No matches: {$QUERY}".replace("{$QUERY}", query)))));
			}
		}

		for (Movie movie : data) {
			listItems.add(new ListItem(movie));
		}
		((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
	}

    @Override
    public boolean onSearchRequested() {
        searchRequest();
        return false;
    }
    
	private void searchRequest() {
	    searchRequest("");
	}
	
	private void searchRequest(String query) {
	    if ( filterable ) {
	        actions.refresh(query);
	        actions.focusSearchView();
	    }
	}

	/**
	 * Starts at -1 so scroll loading is allowed before the first fetch.
	 */
	private int dataLoaded = -1;
	
	@Override
	public void refresh() {

		// Rebuilds the whole view tree, replacing actions, list, listItems and the adapter, so
		// callers must reload data afterwards.
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		_prepareActivityLogoIf(main);
		
		// action ids: 464 = sort, 543 = menu
		actions = new ListActionsView(
			this, 
			new ListActionsView
				.ListActionsViewParams()
				.setSearchText(query)
				.setSearchCursor(cursor)
				.setHasSearch(true)
				.setSearchable(false)
				.setClearable(true)  
				.setMode(mode)
				.addAction(new SimpleItem(464, Icon.getSorterGray().intValue()) )
				.addAction(new SimpleItem(543, Icon.getMenuGray()) )
		);
		actions.setLayoutParams( new LinearLayout.LayoutParams(-1, -2) );
		main.addView( actions );
		
		main.addView(new LineView(this));

		if (filterable || sortable) {
			
			LinearLayout header = new LinearLayout(this);
			header.setOrientation(LinearLayout.VERTICAL);
			header.setLayoutParams( new LinearLayout.LayoutParams(-1, -2) );
			main.addView(header);

			LinearLayout upper = new LinearLayout(this);
			upper.setOrientation(LinearLayout.HORIZONTAL);
			upper.setLayoutParams( new LinearLayout.LayoutParams(-1, -2) );
			if (titlable) {
			}
			if (sortable) {
				upper.addView(_View.onClick(_View.createActionView(this, new SimpleItem(464, Icon.getSorterGray().intValue())), 464, this));
			}
			if (filterable) {
			}
			
		}
		
		if ( titlable ) {
		}

		// The adapter keeps this list; refreshList changes it in place and then notifies the
		// adapter.
		listItems = new ArrayList<ListItem>(pageSize + page + 10);

		list = _View.createListView(this, main);
		list.setLayoutParams( new LinearLayout.LayoutParams(-1, -2, 1.0F) );
		list.setId(android.R.id.list);
		list.setAdapter( new MovieListAdapter(MovieListA.this, android.R.layout.simple_list_item_1, listItems) );
		list.setOnScrollListener(
			new AbsListView.OnScrollListener() {
				
				// Loading is checked only when the scroll state changes. Once the last visible row
				// is within 5 of the end, e.g. position 36 of 41 rows, the next page is appended
				// unless the previous fetch came back empty.
				private int threshold = 5;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if ( 	list.getLastVisiblePosition() >= list.getCount() - threshold ) {
							if ( dataLoaded != 0 ) {
								onPageScrollNext();
							}
					}
					// State 1 is the touch-scroll state, so starting a drag hides the sorter
					// overlay.
					if ( scrollState == 1 ) {
						closeOverlay();	
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			}
		);
		
		LayoutInflater inflater = getLayoutInflater();
		View overlay = inflater.inflate(R.layout.overlaylist, null);
		ViewGroup content = (ViewGroup)overlay.findViewById(R.id.content);
		content.addView(list);
		overlay.setLayoutParams( new LinearLayout.LayoutParams(-1, -2, 1.0F) );
		main.addView(overlay);
		main.addView(new KeyboardView(this, "Search", true));
		
		// item types: 0 = movie, 202 = search online link
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Movie rows (type 0) open that movie by id and search-online rows (type 202) open
				// the service search; message rows do nothing on click.
				if ( listItems.get(position).getItemType() == 0 ) {
					_Activity src = MovieListA.this;
					app.logic().controller().openMovie(
							src,
							listItems.get(position).getMovie().getId()
						);
				} else
				if ( listItems.get(position).getItemType() == 202 ) {
					_Activity src = MovieListA.this;
					app.logic().controller().openServiceSearch( src );
				}
			}
		});
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem li = listItems.get(position);
				// Any visible movie dialog is dismissed before a new one is shown, so only one is
				// open; the long press is consumed for every row, movie or not.
				if ( li.getItemType() == 0 ) {
					if ( movieDialog != null ) {
						if ( movieDialog.isVisible() ) {
							movieDialog.dismiss();
						}
					}
					movieDialog = app.logic().showMovieDialog(MovieListA.this, 0, li.getMovie());
					movieDialog.show();
				}
				return true;
			}
		});
		
		setContentView(main);

		_View.styleList(this, list);
		_View.styleMain(this, main);
		
		list.setSelection(0);

		// The new action view starts with the current query text when filterable.
		if (filterable) {
			actions.refresh(query);
		}
		
		if (titlable) {
			actions.setTitle( getTitleText() );
		}
	}
	
	/**
	 * Restarts from page 0 with a recount and scrolls to the top; refreshInput rewrites the search
	 * field, which the delayed typing path skips because the user is still editing it.
	 */
	public void filter(boolean refreshInput) {
		ePage = 0;
		refreshList(true, false);
		list.setSelection(0);
		if (titlable) {
			actions.setTitle( getTitleText() );
		}
		if (filterable) {
			actions.refreshClearIcon(query);
			if (refreshInput) {
				actions.refreshInputField(query);
			}
		}
	}
	
	/**
	 * Sorting also drops back to page 0 and recounts before scrolling to the top.
	 */
	public void sort(String _sortParam, int _sortType) {
		sortParam = _sortParam;
		sortType = _sortType;
		ePage = 0;
		refreshList(true, false);
		list.setSelection(0);
		if (titlable) {
			actions.setTitle( getTitleText() );
		}
		if (filterable) {
		}
	}

	/**
	 * Loads pages 0 through pageReq in one query without recounting, since the set of matches is
	 * unchanged.
	 */
	public void page(int pageReq) {
		ePage = pageReq;
		refreshList(false, false);
		if (titlable) {
			actions.setTitle( getTitleText() );
		}
		if (filterable) {
			actions.refreshClearIcon(query);
		}
	}

	@Override
	public void onSort(String sortParam) {
		if ( this.sortParam.equals(sortParam) ) {
			if ( sortType == 1 ) {
				sort(sortParam, -1);
			} else {
				sort(sortParam, 1);
			}
		} else {
			sort(sortParam, getDefaultSort(sortParam));
		}
	}
	

	/**
	 * Starting direction per sort key: 1 for title, -1 for year and rating. getDefaultSort unboxes
	 * the result, so a key missing here throws NullPointerException.
	 */
	private Map<String,Integer> defaultSorting = new LinkedHashMap<String,Integer>(3);
	{
		defaultSorting.put("title",  1);
		defaultSorting.put("year",  -1);
		defaultSorting.put("rating", -1);
	}
	
	private int getDefaultSort(String sortParam) {
		return defaultSorting.get(sortParam);
	}

	@Override
	public void onCursorChange(int cursor) {
		this.cursor = cursor;
	}
	
	@Override
	public void onFilter(String query, int cursor) {
		this.cursor = cursor;
		this.query = query;
		queryChanged = true;
		if (filterable) {
			actions.refreshClearIcon(query);
		}
		setTimer(543, 1000L);
	}

	@Override
	public void onClear() {
		// The pending timer is cancelled first so its reload does not run after this one;
		// filter(true) then also empties the input field.
		query = "";
		unsetTimer(543);
		filter(true);
	}
	
	public void clear() {
		query = "";
		filter(true);
	}
	
	@Override
	public void onTimeout(int timerId) {
		if ( timerId == 543 ) {
			unsetTimer(timerId);
			filter(false);
		}
	}

	@Override
	public void onPageScrollNext() {
		// Scroll loading increments ePage and appends just that page, keeping ePage at the last
		// loaded page for later full reloads.
		ePage++;		
		appendList();
	}
	
	@Override
	public void onPageNext() {
		page(ePage + 1);
	}
	
	@Override
	public void onPagePrevious() {
		page(ePage - 1);
	}

	private String getTitleText() {
		// Title lists get a fixed heading; other lists look up the Item and format its value, e.g.
		// a year item with value 1999 yields "Year 1999". An unknown itemName throws.
		String s = "";
		if (itemName.equals("title")) {
			s = "Movies";
		} else {
			Item item = app.logic().getItem(itemName, itemValue);
			Log.i("movie list", "get item for:" + itemName + ":" + itemValue);
			if (itemName.equals("genre")) {
				s = "{$VALUE}".replace("{$VALUE}", item.getValue().toString());
			} else if (itemName.equals("country")) {
				s = "{$VALUE}".replace("{$VALUE}", item.getValue().toString());
			} else if (itemName.equals("company")) {
				s = "{$VALUE}".replace("{$VALUE}", item.getValue().toString());
			} else if (itemName.equals("year")) {
				s = "Year {$VALUE}".replace("{$VALUE}", item.getValue().toString());
			} else if (itemName.equals("label")) {
				s = "Label {$VALUE}".replace("{$VALUE}", item.getValue().toString());
			} else {
				throw new RuntimeException("Invalid itemName: " + itemName);
			}
		}
		return s;
	}

	private DialogView movieDialog = null;
	private DialogView questionDialog = null;

	// dialog ids: 2 = movie dialog, 51 = delete confirmation
	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		// For the movie dialog, params[0] is the movie id and params[1] its title. Actions 1, 2
		// and 3 change favorites or watched state, so the list reloads without a recount; action
		// 10 replaces the movie dialog with delete confirmation dialog 51 carrying the id.
		if (dialogId == 2) {
			String movieId = params[0];
			String movieTitle = params[1];
			if (actionId == 8) {
				movieDialog.dismiss();
				movieDialog = null;
			} else if (actionId == 7) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().controller().openMovie(this, movieId);
			} else if (actionId == 1) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().addMovieToFavorites(movieId, movieTitle);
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
			// Confirming the delete reloads with a recount, because the number of matches changes.
			if (actionId == 1) {
				questionDialog.dismiss();
				questionDialog = null;
				app.logic().removeMovie(params[0]);
				refreshList(true, false);
			} else if (actionId == 0) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		}
	}
	
	@Override
	public void onAction(int actionId, String[] params) {
		// Action 614 carries the chosen sort key from the sorter menu; 464 toggles the sorter
		// overlay, rebuilding its entries on each open so the icons match the current sort.
		if ( actionId == 543 ) {
			app.logic().menu().showMenuDialog(this);
		} else if ( actionId == 614 ) {
			onSort(params[0]);
			closeOverlay();
		} else if ( actionId == 147 ) {
			searchRequest(query);
		} else if ( actionId == 15 ) {
		    actions.setMode(1);
        } else if ( actionId == 464 ) {
			if ( overlayVisible() ) {
			    closeOverlay();
	        } else {
	            initOverlay( getSorterMenu() );
	            openOverlay();
	        }
		} 
	}

    @Override
    public void onModeChange(int mode) {
        // The stored mode is passed to the next ListActionsView built by refresh.
        this.mode = mode;
    }
    
	/**
	 * Renders the shared listItems, building a fresh view for each row from its item type; an
	 * unknown type throws.
	 */
	class MovieListAdapter extends ArrayListAdapter {

	    public MovieListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
	        super(context, textViewResourceId, data);
	    }

	    // item types: 0 = movie, 2 = message, 202 = search online link
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view = null;
	        ListItem li = getItem(position);
	        if ( li.getItemType() == 0 ) {
	            view = app.view().createMovieDetailHead(MovieListA.this, li.getMovie());
	            view.setBackgroundResource( Drawable.getSelector() );
	        } else
	        if ( li.getItemType() == 2 ) {
	            String text = li.getMessage().getMessage();
	            view = new TitleView(MovieListA.this)
	                .title(text)
	                .fontNormal()
	                .padding(2)
	                .refresh();
	        } else
	        if ( li.getItemType() == 202 ) {
	            SearchOnlineLink link = li.getSearchOnlineLink();
	            view = _View.createOutputView(MovieListA.this, link.getLink1(), Icon.getAddGray(), true);
	        } else {
	            throw new RuntimeException("Invalid item type: " + li.getItemType());
	        }
	        return view;
	    }
	}    
	
	private List<AttrType> sorters = new ArrayList<AttrType>(3);
	{
		sorters.add( new AttrType(20, "title", "Title", -1, -1) );
		sorters.add( new AttrType(21, "year", "Year", -1, -1) );
		sorters.add( new AttrType(23, "rating", "Rating", -1, -1) );
	}
	
}
