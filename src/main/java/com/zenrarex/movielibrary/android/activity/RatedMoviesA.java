/*
 * Shows the user's movies filtered by a set of rating values from 0 to 10, with paging, sorting
 * and an overlay for choosing which ratings are included. onCreate loads the selected ratings from
 * stored app config, then refresh builds the whole view tree and fills the list through
 * refreshList. Action-bar buttons and overlay items report back through onAction, which routes
 * them by action id to onSort or onSwitch; both reset the appended-page counter and reload the
 * list. The fields listItems, ePage, dataLoaded, sortParam and sortType are shared by these
 * handlers and by the scroll listener that appends further pages.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.config.AppConfigConstants;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.SorterView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RatedMoviesA extends _Activity {
	private EverMovieLibraryApp app;

	/**
	 * Last movie dialog opened by a long click, kept so that a still-visible one can be dismissed
	 * before a new one opens.
	 */
	private DialogView movieDialog = null;
	
	/**
	 * Backing data for the list adapter; refreshList clears or appends to this same instance, so
	 * it must be the list that refresh hands to the adapter.
	 */
	private List<ListItem> listItems;
	private ListView list;
	
	/**
	 * Rating values (0 to 10) currently included in the filter, mirrored in app config under
	 * RATING_LIST_FILTER plus the value.
	 */
	private Set<Integer> selectedRatings;
	private SorterView sorterView;
	private ListActionsView actionsView;
	
	private String sortParam = "title";
	/**
	 * Sort direction passed to the database queries; onSort switches it between 1 and -1.
	 */
	private int sortType = -1;
	private int totalCount;
	/**
	 * page stays 0 in the code here and is only the start value for full reloads; ePage counts the
	 * pages appended by scrolling.
	 */
	private int page = 0;
	private int ePage = 0;	
	private int pageSize = 50;
	/**
	 * Size of the last fetched batch; zero stops the scroll listener from asking for further
	 * pages.
	 */
	private int dataLoaded;
	
	private OverlayMenu sorterOverlayMenu = null;
	private OverlayMenu switcherOverlayMenu = null;
	
	private boolean isCheckedRating(Integer rating) {
		return selectedRatings.contains(rating);
	}
	
	/**
	 * Reads one config flag per rating 0..10. A missing flag counts as selected and is written
	 * back as "true", so on first run every rating is included. Boolean.parseBoolean yields true
	 * only for "true" in any letter case, so any other stored text leaves the rating out.
	 */
	private void initSelectedRatings() {
		selectedRatings = new LinkedHashSet<Integer>();
		for(int i = 0; i <= 10; i++) {
			String config = app.logic().db().getAppConfig(AppConfigConstants.RATING_LIST_FILTER + i);
			boolean selected;
			if(config != null)
				selected = Boolean.parseBoolean(config);
			else {
				selected = true;
				app.logic().db().addAppConfig(AppConfigConstants.RATING_LIST_FILTER + i, Boolean.toString(selected));
			}
			if(selected)
				selectedRatings.add(i);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void _bundle(Bundle b) {

	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	//init context
        app = (EverMovieLibraryApp) getApplication();
     
        // Must run before refresh, because refreshList passes selectedRatings to the database
        // queries.
        initSelectedRatings();
        
        refresh();   
    }
   

	@Override
	public void refresh() {
		// Each refresh replaces the item list and the adapter, dropping any rows loaded earlier.
		listItems = new ArrayList<ListItem>(20);
        	        
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));          

        //init list
        list = _View.createListView(this, main); 
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
        list.setId(android.R.id.list);
        list.setAdapter(new MovieAdapter(this,
                android.R.layout.simple_list_item_1,
                listItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only movie rows (type 0) open a movie; message rows such as "No movies found"
				// ignore taps.
				if(listItems.get(position).getItemType() == 0) {
					_Activity src = RatedMoviesA.this;
					app.logic().controller().openMovie(src, listItems.get(position).getMovie().getId());
				}
			}			
		});
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListItem li = listItems.get(position);
				if(li.getItemType() == 0) {
					// Dismisses a visible earlier dialog so that only one is open at a time.
					if(movieDialog != null && movieDialog.isVisible()) 
						movieDialog.dismiss();
					
					movieDialog = app.logic().showMovieDialog(RatedMoviesA.this, 15, li.getMovie());		
					movieDialog.show();
				}
				// Returning true consumes the long press, so the normal click handler does not
				// also fire.
				return true;
			}
		});
        
    	list.setOnScrollListener(new AbsListView.OnScrollListener() {    	
    		private int threshold = 5;
    		
			// Fires on scroll state changes, not on every scroll step. With threshold 5 and 50
			// rows, a last visible position of 45 or more loads the next page, e.g. 46 >= 50 - 5.
			// A dataLoaded of 0 means the previous fetch returned nothing, which halts further
			// requests.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//load next page when close to the end of the list
				if(list.getLastVisiblePosition() >= list.getCount() - threshold && 
						dataLoaded != 0) {		
					onPageScrollNext();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {	
				
			}
		});
       
        _prepareActivityLogoIf(main);       
        
        //init actions bar
        actionsView = new ListActionsView(this, new ListActionsView.ListActionsViewParams().
        		setBack(true).
        		setTitle("Filter by rating").
        		addAction(
        				new SimpleItem(156, Icon.getSettingsGray())).
    			addAction(
    				new SimpleItem(543, Icon.getMenuGray())));        
        actionsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The order of addView fixes the layout: actions bar, separator line, then the list, which
        // takes the remaining height through its weight of 1.
        main.addView(actionsView);
        main.addView(new LineView(this));
        main.addView(list);
        
        // The layout built in code goes inside the content container of the inflated overlay
        // layout, and that layout becomes the activity content.
        View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
        ((ViewGroup) overlay.findViewById(R.id.content)).addView(main);
        setContentView(overlay);
        
        _View.styleList(this, list);
        _View.styleMain(this, main);

        // With append true the count block in refreshList is skipped, so this first load fetches
        // page ePage (0) of pageSize rows without computing totalCount or adding the empty
        // message.
        refreshList(true, true);
        list.setSelection(0); 
	}
	
	/**
	 * count recomputes totalCount and adds a "No movies found" row when it is zero, but only on a
	 * full reload. An append keeps the existing rows and fetches one page, while a full reload
	 * asks for (ePage + 1) * pageSize rows from page; e.g. ePage 2 and pageSize 50 ask for 150
	 * rows, so the rows already scrolled in come back in one request.
	 */
	public void refreshList(boolean count, boolean append) {
		if(!append)
			listItems.clear();
		
		if(count) {
			if(!append) {
				totalCount = getApp().logic().db().getRatedMoviesCount(selectedRatings);
				if(totalCount == 0) {
					listItems.add(new ListItem(new Message("No movies found")));
				}
			}
		}
		
		Collection<Movie> data;
		if(append) {
			data = getApp().logic().db().getRatedMovies(selectedRatings, sortParam, sortType, ePage, pageSize);
		}
		else {
			data = getApp().logic().db().getRatedMovies(selectedRatings, sortParam, sortType, page, (ePage + 1) * pageSize);
		}
		
		dataLoaded = data.size();
		
		for(Movie movie : data) { 			
			listItems.add(new ListItem(movie));
		}
		
		((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
	}	

	@Override
	public void onPageScrollNext() {
		// Advances the page before fetching, so the first scroll-triggered load asks for page 1.
		ePage++;
		refreshList(false, true);
	}	

	/**
	 * Builds each row from its item type: 0 gives a movie view, 2 a message and 26 a link text;
	 * any other type throws, so a new item type needs its own branch here.
	 */
	class MovieAdapter extends ArrayListAdapter {        
		
        public MovieAdapter(Context context, int textViewResourceId,
                List<ListItem> data) {
            super(context, textViewResourceId, data);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View view = null;
 
            if(li.getItemType() == 0) {                
                view = _View.createMovieDetailHeadMarkerController(app, RatedMoviesA.this, li.getMovie(), null, true, false);                
            }            
            else if(li.getItemType() == 2) {
            	String text = li.getMessage().getMessage();
            	view = _View.createOutputView(RatedMoviesA.this, text, -1, false);
            }
            else if(li.getItemType() == 26) {            	
            	view = _View.createOutputView(RatedMoviesA.this, li.getLink().getText(), -1, true);
            }
            else {
            	throw new RuntimeException("Invalid item type: " + li.getItemType());
            }
            return view;
        }
	}
 
	/**
	 * Same row building as MovieAdapter but without the link type 26, which throws here.
	 */
	class RatedMoviesListAdapter extends ArrayListAdapter {        
        public RatedMoviesListAdapter(Context context, int textViewResourceId,
                List<ListItem> data) {
            super(context, textViewResourceId, data);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View view = null;
 
            if(li.getItemType() == 0) {            	
                view = _View.createMovieDetailHeadMarkerController(app, RatedMoviesA.this, li.getMovie(), null, true, false);                
            }           
            else if(li.getItemType() == 2) {
            	view = _View.createOutputView(RatedMoviesA.this, li.getMessage().getMessage(), -1, false);
            }
            else {
            	throw new RuntimeException("Invalid item type: " + li.getItemType());
            }   
            return view;
        }
	}

	/**
	 * Created once and reused; getItems rebuilds the two entries on every call so their icons
	 * follow the current sortParam and sortType. Both carry action 614 with the sort key as the
	 * only param, which onAction passes to onSort.
	 */
	public OverlayMenu getSorterOverlayMenu() {
		if(sorterOverlayMenu == null) {
			sorterOverlayMenu = new OverlayMenu() {
				
				@Override
				public List<ListItem> getItems() {
					List<ListItem> items = new ArrayList<ListItem>();
					items.add(new ListItem(new SimpleItem(614, new String[] { "title" }, true,
							"Title", getSorterIcon(sortParam.equals("title"), sortType))));
					items.add(new ListItem(new SimpleItem(614, new String[] { "rating" }, true,
							"Rating", getSorterIcon(sortParam.equals("rating"), sortType))));

					return items;
				}
			};
		}
		return sorterOverlayMenu;
	}
	
	/**
	 * One toggle per rating 0..10, with action 322 and param "RATING_" plus the value; each
	 * checker icon is read from selectedRatings whenever the items are built.
	 */
	public OverlayMenu getSwitcherOverlayMenu() {
		if(switcherOverlayMenu == null) {
			switcherOverlayMenu = new OverlayMenu() {
				
				@Override
				public List<ListItem> getItems() {
					List<ListItem> items = new ArrayList<ListItem>();
					for(int i = 0; i <= 10; i++) {
						items.add(new ListItem(new SimpleItem(322, new String[]{"RATING_" + i},
								true, "Rated with " + i, getCheckerIcon(isCheckedRating(i)))));
					}					
					return items;
				}
			};
		}
		return switcherOverlayMenu;
	}
	
	/**
	 * Routes by action id: 543 opens the menu dialog, 464 toggles the sorter overlay, 561 and 156
	 * toggle the rating switcher, and 614 and 322 come from overlay items that carry their key in
	 * params[0].
	 */
	@Override
	public void onAction(int actionId, String[] params) {
		if(actionId == 543) {
    		app.logic().menu().showMenuDialog(this);
    	}
    	else if(actionId == 464) {
    		if(overlayVisible()) {
    			closeOverlay();
    		}
    		else {      			
    			initOverlay(getSorterOverlayMenu());
    			openOverlay();
    		}
    	}
    	else if(actionId == 614) {
    		onSort(params[0]);
    	}
    	else if(actionId == 561 ||
    			actionId == 156) {
    		if(overlayVisible()) {
    			closeOverlay();
    		}
    		else {      			
    			initOverlay(getSwitcherOverlayMenu());
    			openOverlay();
    		}
    	}
    	else if(actionId == 322) {    
    		onSwitch(params[0]);
    	}
	}
	
	@Override
	public void onSort(String sortParam) {
		if(this.sortParam.equals(sortParam)) {
			if(sortType == 1) {
				sort(sortParam, -1);
			}
			else {
				sort(sortParam, 1);
			}
		}
		else if(sortParam.equals(Integer.toString(SortItem.VALUE))) {
			sort(sortParam, -1);
		}
		else {
			sort(sortParam, 1);
		}
	}
	
	/**
	 * Resets ePage so the reload covers only the first page, reloads without recounting, then
	 * closes the overlay.
	 */
	private void sort(String sortParam, int sortType) {
		this.sortParam = sortParam;
		this.sortType = sortType;				
		this.ePage = 0;
					
		refreshList(false, false);
		closeOverlay();
	}
		
	@Override
	public void onSwitch(String paramName) {
		ePage = 0;
		switchRating(Integer.parseInt(paramName.replace("RATING_", "")));
		refreshList(true, false);
		
		list.setSelection(0); 
		
		if(overlayVisible()) {
			initOverlay(getSwitcherOverlayMenu());
			openOverlay();
		}
		else {
			closeOverlay();
		}
	}

	/**
	 * Keeps the in-memory set and the stored config flag in step. Set has only remove(Object), so
	 * the int is boxed and the value itself is removed.
	 */
	private void switchRating(int rating) {
		if(selectedRatings.contains(rating)) {
			selectedRatings.remove(rating);
			app.logic().db().updateAppConfig(AppConfigConstants.RATING_LIST_FILTER + rating, Boolean.toString(false));
		}
		else {
			selectedRatings.add(rating);
			app.logic().db().updateAppConfig(AppConfigConstants.RATING_LIST_FILTER + rating, Boolean.toString(true));
		}
	}
	
	@Override
	public void onBackPressed() {	
		// Finishes the activity only when closeKeyboardIfActive returns false.
		if(!closeKeyboardIfActive()) {
			finish();
		}
	}
}
