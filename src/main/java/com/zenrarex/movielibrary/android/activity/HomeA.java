/*
 * Builds a home screen with a search bar, a switch between three remote movie lists, a horizontal
 * row of movie covers and a paged list of local movies, and keeps them in step with user actions.
 * refresh inflates the home layout and creates every view, filling the row from the database.
 * Choosing a tab loads that remote list on a background executor, and onDataLoaded then replaces
 * the row. When a scroll of the list comes to rest near its end, onPageScrollNext swaps the list
 * contents for the next page of local search results, wrapping back to the first page. Typing
 * stores the query and cursor and arms timer 543, whose timeout updates the search view's clear
 * icon.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.OutputView;
import com.zenrarex.movielibrary.app.view.SearchView;
import com.zenrarex.movielibrary.app.view.SelectableListView;
import com.zenrarex.movielibrary.app.view.SwitchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SearchOnlineLink;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.service.movie.MovieService;
import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class HomeA extends _Activity {

	private EverMovieLibraryApp app;
	
	private KeyboardView keyboardView;
	private SearchView searchView;
	private SwitchView switchView;
	private SelectableListView sListView;
	
	/**
	 * Cursor position in the search text, kept here so a rebuilt SearchView starts at the same
	 * place.
	 */
	private int cursor = 0;

    /**
     * Current search text, used both by the first list load in refresh and by each later page
     * load.
     */
    private String query = "";
	/**
	 * Zero-based page index of the list; onPageScrollNext advances it and resets it to 0 once page
	 * * pageSize reaches the total movie count.
	 */
	private int page = 0;
	private int pageSize = 20;
	
	/**
	 * Tabs offered by the switch view; the constructor fills this list with one entry per remote
	 * list kind.
	 */
	private List<AttrType> tabs = new ArrayList<AttrType>();
	
	/**
	 * Name of the selected tab; it starts as popular and is set again by onDataLoaded when a list
	 * arrives.
	 */
	private String tab;
	
	/**
	 * Entries get ids 0 to 2 in the order shown, and their service names are the same keys that
	 * load compares against.
	 */
	public HomeA() {
		tabs.add(new AttrType(0, Intents.SERVICE_POPULAR_MOVIES, "Popular", -1, -1));
		tabs.add(new AttrType(1, Intents.SERVICE_UPCOMING_MOVIES, "Upcoming", -1, -1));
		tabs.add(new AttrType(2, Intents.SERVICE_NOW_PLAYING_MOVIES, "Now playing", -1, -1));

        tab = Intents.SERVICE_POPULAR_MOVIES;
	}
    
    @Override
	public boolean isSearchActivity(){
		return true;
	}

	@Override
    public boolean onSearchRequested () {
    	searchView.refresh();
    	searchView.focusSearchView();
        return false;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

	@Override
    protected void onPostResume() {
    	super.onPostResume();
    }
	
    @Override
    protected void onStart() {
    	super.onStart();
    }
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		app = (EverMovieLibraryApp)getApplication();
		// Default configuration is set up before refresh, which reads the database for the row and
		// the list.
		app.logic().initDefaultAppConfig();
		
		refresh();
	}
	
	@Override
	public void onPageScrollNext(){
		this.page++;
		int totalCount = app.logic().db().getMoviesCount();
		if(page * pageSize >= totalCount)
			page = 0; // back to start 
		
		Collection<Movie> movies = app.logic().db().searchMovies(query, 
				"title", 1, 
				page, pageSize);
		
		// The items built here replace the contents of the list shared by sListView and its
		// adapter before the refresh below.
		List<ListItem> listItems = new ArrayList<ListItem>(movies.size()); 
		for(Movie movie : movies){
			listItems.add(new ListItem(movie));
		}
		
		List<ListItem> shownItems = sListView.getListItems();
		shownItems.clear();
		shownItems.addAll(listItems);
		sListView.refresh();
	}
	
	@Override
	public void refresh() {
		setContentView(R.layout.home);

		// SEARCH VIEW
		searchView = new SearchView(this, new SearchView.SearchViewParams().setSearchText("Search").setCursor(cursor).setLine(true));
		searchView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LinearLayout)findViewById(R.id.searchView)).addView(searchView);
		
		// SWITCH
		switchView = new SwitchView(this);
		switchView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		// Passes the tab list and the selected tab so the switch still shows the current choice
		// after a rebuild.
		switchView.setParams(true, this.tabs, this.tab);
		switchView.refresh();
		((LinearLayout)findViewById(R.id.switchView)).addView(switchView);
		
		// REST
		createScrollRow();
		
		// The list starts on the current page of movies matching query, so a rebuild keeps the
		// position that paging has reached.
		Collection<Movie> movies = app.logic().db().searchMovies(query, 
				"title", 1, 
				page, pageSize);
		
		List<ListItem> listItems = new ArrayList<ListItem>(movies.size()); 
		for(Movie movie : movies){
			listItems.add(new ListItem(movie));
		}
		
		// The same listItems list is given to the view and to its adapter, which lets
		// onPageScrollNext refill the list returned by getListItems and then refresh.
		sListView = new SelectableListView(this, null, listItems, 
				movieClickListener(this), 
				loadScrollListener(this),
				
				new MovieListAdapter(this, android.R.layout.simple_list_item_1, listItems),
				this, Icon.getCheckGray());
		sListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
		
		keyboardView = new KeyboardView(this, "Search", true);
		keyboardView.setDefaultKeyboardHandler();
		((LinearLayout)findViewById(R.id.keyboardView)).addView(keyboardView);
		
		_View.styleMain(this, (LinearLayout)findViewById(R.id.homeMain));
		
		// The search view gets the kept query and is then hidden; onSearchRequested refreshes and
		// focuses it.
		searchView.refresh(query);
		searchView.hide();
	}
	
	private View createTitle(String title) {
		return new OutputView(this, title, -1);
	}

	/**
	 * Fills the horizontal row with the result of the argument-less searchMovies call, then turns
	 * the left and right areas into arrows that scroll the HorizontalScrollView by 100 pixels per
	 * step in each direction.
	 */
	private void createScrollRow(){
		LinearLayout left = (LinearLayout) findViewById(R.id.hScrollLeft);
		LinearLayout right = (LinearLayout) findViewById(R.id.hScrollRight);
		
		LinearLayout list = (LinearLayout) findViewById(R.id.hMovieList);
		setMovies(list, app.logic().db().searchMovies());
		
		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollList);
		
		createManualScroll(left, hsv, -100, Icon.getLeftGray());
		createManualScroll(right, hsv, 100, Icon.getRightGray());
	}
	
	/**
	 * Removes the existing children first, so a reload replaces the row instead of appending to
	 * it; each movie gets its own inflated movie_small view with a generated cover bitmap and its
	 * title.
	 */
	private void setMovies(LinearLayout list, Collection<Movie> movies){
		list.removeAllViews();
		for(Movie movie : movies){
			View movieView = getLayoutInflater().inflate(R.layout.movie_small, null);
			movieView.setClickable(true);
			movieView.setFocusable(true);
			movieView.setBackgroundResource(Drawable.getSelector());
			
			Bitmap bmp = app.view().createMovieBitmap(this, movie);
			
			((ImageView) movieView.findViewById(R.id.movieCover)).setImageBitmap(bmp);
			((TextView) movieView.findViewById(R.id.movieTitle)).setText(movie.getTitle());
			
			list.addView(movieView);
			movieView.setOnClickListener(movieListener(movie));
		}
	}
	
	@Override
	public void onSwitch(final String paramName){
		load(paramName);
	}
	
	/**
	 * Fetches the first page of the chosen remote list off the UI thread, using the executor from
	 * the app logic, and passes the outcome to onDataLoaded on the UI thread.
	 */
	private void load(final String paramName){
		new AsyncTask<Void, Void, Void>(){

			private _SearchResult<_Movie> sr = null;
			private Exception e = null;
			
			@Override
			protected Void doInBackground(Void... params) {
				try{
					MovieService service = EverMovieLibraryLogic.getMovieService();

					// Each known tab name maps to one service call, always with page 1; any other
					// name raises a RuntimeException that the catch below stores, so it is
					// reported like a service failure.
					if(paramName.equals(Intents.SERVICE_POPULAR_MOVIES)){
						sr = service.popularMovieList(1);
					}
					else if(paramName.equals(Intents.SERVICE_UPCOMING_MOVIES)){
						sr = service.upcomingMovies(1);
					}
					else if(paramName.equals(Intents.SERVICE_NOW_PLAYING_MOVIES)){
						sr = service.nowPlayingMovies(1);
					}
					else {
						throw new RuntimeException(this.e);
					}
				}catch(Exception e){
					this.e = e;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(final Void unused) {
				// Either the stored exception or the result is passed as results; onDataLoaded
				// tells them apart by type.
				if(e != null)
					HomeA.this.onDataLoaded(paramName, e, null);
				else
					HomeA.this.onDataLoaded(paramName, sr, null);
			}
			
		}.executeOnExecutor(EverMovieLibraryLogic.instance().executor());
	}
	
	@Override
	public void onDataLoaded(final Object params, final Object results, final Object settings) {
		if(params instanceof String){
			String paramName = (String)params;
			
			if(results instanceof Exception){
				showToastMessage("Server error", Icon.getWarningGray());
			}
			else if(results instanceof _SearchResult<?>){
				/// refresh tab=switch
				@SuppressWarnings("unchecked")
				_SearchResult<_Movie> sResults = (_SearchResult<_Movie>)results;
				
				// The selected tab changes only after a successful load.
				tab = paramName;
				switchView.setActualParam(paramName);
				switchView.refresh();
				
				//// convert remote movies to local
				Collection<Movie> movies = transformServiceMovies(sResults);
				
				//// refresh list and scroll
				LinearLayout list = (LinearLayout)findViewById(R.id.horizontalScrollList).findViewById(R.id.hMovieList);
				setMovies(list, movies);
				
				RelativeLayout over = (RelativeLayout)findViewById(R.id.overlay);
				over.invalidate();
				
				FrameLayout frm = (FrameLayout)findViewById(R.id.contentFrame);
				// The content frame gets a quarter of _View.getHeight() as its height, e.g. 800
				// gives 200.
				frm.getLayoutParams().height = rowHeight();
			}
		}
	}
	
	private int rowHeight(){
		return _View.getHeight() / 4;
	}

	/**
	 * Copies the id, title, year, runtime and rating of each remote movie into a local Movie and
	 * passes null for the seven remaining constructor arguments, keeping the order of the
	 * service's data array.
	 */
	private Collection<Movie> transformServiceMovies(final _SearchResult<_Movie> sr){
		_Movie[] sMovies = sr.getData();
		List<_Movie> sMovieList = Arrays.asList(sMovies);
		Collection<Movie> movies = new ArrayList<Movie>(sMovieList.size());
		for(_Movie _m : sMovieList){
			Movie m = new Movie(_m.getId(), _m.getTitle(), _m.getYear(), 
				_m.getRuntime(), _m.getRating(), 
				null, null, null, null, null, null, null);
			movies.add(m);
		}
		return movies;
	}
	
	/**
	 * Turns the given layout into an arrow button with a centred icon, a selector background and a
	 * touch listener built by _View.RepeatListener from 400, 100 and a click listener that scrolls
	 * hsv by scrollSize; it returns the same layout it was given.
	 */
	private LinearLayout createManualScroll(LinearLayout scroller, HorizontalScrollView hsv, int scrollSize, int icon){
		ImageView arr = new ImageView(this);
		arr.setImageResource(icon);
		
		scroller.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		scroller.setGravity(Gravity.CENTER);
		scroller.addView(arr);
		
		scroller.setOnTouchListener(new _View.RepeatListener(400, 100, scrollListener(hsv, scrollSize)));
		
		scroller.setClickable(true);
		scroller.setFocusable(true);
		scroller.setBackgroundResource(Drawable.getSelector());
		return scroller;
	}
	
	private View.OnClickListener scrollListener(final View view, final int scrollSize){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Scrolls horizontally only: positive values move right and negative values move
				// left.
				view.scrollBy(scrollSize, 0);
			}
		};
	}
	
	private View.OnClickListener movieListener(final Movie movie){
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
		};
	}
	
	private AbsListView.OnScrollListener loadScrollListener(final HomeA activity) {
		return new AbsListView.OnScrollListener() {

			// With threshold 5 and 20 items, a scroll that comes to rest with the last visible
			// position at 15 or more loads the next page.
			int threshold = 5;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks only when scrolling comes to rest, not on every scroll frame.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (sListView.getListView().getLastVisiblePosition() >= sListView.getListView().getCount() - threshold) {
						
						// call next set load
						activity.onPageScrollNext();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
	}
	
	/**
	 * Type 0 items open the movie by its id and type 202 items open the service search; clicks on
	 * any other type do nothing.
	 */
	private AdapterView.OnItemClickListener movieClickListener(final _Activity act) {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				List<ListItem> listItems = sListView.getListItems();
				if (listItems.get(position).getItemType() == 0) {
					final _Activity src = act;
					app.logic().controller().openMovie(src, listItems.get(position).getMovie().getId());
				}
				else if(listItems.get(position).getItemType() == 202){
					final _Activity src = act;
					app.logic().controller().openServiceSearch(src);
				}
			}
		};
	}
	
	@Override
	public void onDialogAction(final int dialogId, final int actionId, final String[] params) {
	}
	
	
	
	/**
	 * Builds each row by item type: 0 gives a movie detail header, 2 an output view of the message
	 * text, and 202 an output view of the link's first text with an add icon; any other type
	 * throws. convertView is not reused, so every call creates a new view.
	 */
	class MovieListAdapter extends ArrayListAdapter {
		public MovieListAdapter(final Context context, final int textViewResourceId, final List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = null;
			ListItem li = (ListItem)getItem(position);
			if(li.getItemType() == 0){
				view = ((EverMovieLibraryApp)HomeA.this.getApplication()).view().createMovieDetailHead(HomeA.this, li.getMovie());
			}
			else if(li.getItemType() == 2){
				String text = li.getMessage().getMessage();
				view = _View.createOutputView(HomeA.this, text, -1, false);
			}
			else if(li.getItemType() == 202){
				SearchOnlineLink link = li.getSearchOnlineLink();
				view = _View.createOutputView(HomeA.this, link.getLink1(), Icon.getAddGray(), true);
			}
			else
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			return view;
		}
	};
	
	
	
	class ListAdapter extends ArrayListAdapter {
		public ListAdapter(final Context context, final int textViewResourceId, final List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = null;
			
			view =  _View.createOutputView(HomeA.this, "??", -1, false);
			return view;
		}
	};
	
	
	@Override
	public void onBackPressed() {
		if(!closeKeyboardIfActive()){
			finish();
		}
	}

	@Override
	public void onDataSelected(Object data) {
		Set<Integer> selectedItems = (Set<Integer>)data;
		StringBuilder s = new StringBuilder();
		for(int itemPos : selectedItems){
			ListItem listItem = (ListItem)sListView.getListItems().get(itemPos);
			if(listItem.getItemType() == 0){
				Movie m = listItem.getMovie();
				final String title = m.getTitle();
				s.append(title).append("\n");
			}
		}
		
		showToastMessage("Selected: \n" + s.toString());
	}
	
	@Override
	public void onFilter(String query, int cursor) {
    	searchView.refreshClearIcon(query);
        
    	this.query = query;
    	this.cursor = cursor;

        setTimer(543, 1000L);
	}

	@Override
	public void onCursorChange(int cursor) {
		this.cursor = cursor;
	}

	@Override
	public void onClear() {
		unsetTimer(543);
		query = "";
		filter(true);
	}

	@Override
	public void onTimeout(int timerId) {
		if(timerId == 543){
			unsetTimer(timerId); // must clear before filtering
			filter(false);
		}
	}

	@Override
	public void onMenu() {
		app.logic().openMenu(this);
	}
	
	@Override
	public void onSearch(String query) {
		showToastMessage("Search for: " + query);
	}

	/**
	 * Always updates the clear icon from query; the input field is rewritten only when
	 * refreshInput is true, as onClear needs, while the timer path leaves the typed text as it is.
	 */
	private void filter(boolean refreshInput){
    	searchView.refreshClearIcon(this.query);
		if(refreshInput)
			searchView.refreshInputField(this.query);
	}	
}
