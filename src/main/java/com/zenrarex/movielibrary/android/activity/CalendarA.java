/*
 * Shows a month calendar of the movie library as a seven-column grid of day cells, each marked
 * with how many movies were added and watched that day. onCreate reads the month and year, then
 * refresh builds the layout and calls refreshNavigaion and refreshGrid, which rebuild the pager
 * title and refill the shared gridItems list. Paging, or a tap on an empty cell from a
 * neighbouring month, changes the month and year fields and then repeats those two refresh calls.
 * Movies per month are loaded from the database once and cached in addedMap and watchedMap. A tap
 * on a cell that has movies opens a dialog listing them, and picking one opens that movie.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.PagerView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.Day;
import com.zenrarex.movielibrary.data.DayMovies;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Month;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarA extends _Activity {

	private static final boolean THIS_SHOW_DAY = true;
	private static final boolean THAT_SHOW_DAY = true;

	private static final int THIS_BG_TODAT_ACT = 0;
	private static final int THIS_BG_TODAT_NOTACT = 0;
	private static final int THIS_BG_ACT = 0;
	private static final int THIS_BG_NOTACT = 0;
	private static final int THAT_BG_TODAT_ACT = 0;
	private static final int THAT_BG_TODAT_NOTACT = 0;
	private static final int THAT_BG_ACT = 0;
	private static final int THAT_BG_NOTACT = 0;

	/**
	 * Text appearance for day numbers: THIS_APPR_FONT is used for cells of the shown month and
	 * THAT_APPR_FONT for leading or trailing cells from neighbouring months.
	 */
	private static final int THIS_APPR_FONT = android.R.style.TextAppearance_Large;
	private static final int THAT_APPR_FONT = android.R.style.TextAppearance_Large;



	private EverMovieLibraryApp app;

	/**
	 * The shown month and year. The month is used directly as an index into monthNames, so it must
	 * lie in the range 0 to 11.
	 */
	private int month;
	private int year;

	private GridView grid;
	/**
	 * Backing list of the grid adapter. refreshGrid clears and refills this same instance in place
	 * rather than replacing it, so the adapter keeps seeing it.
	 */
	private List<ListItem> gridItems;

	private PagerView navigationView;

	private String[] monthNames = new String[] {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
		};
	

	/**
	 * Dialog id and action ids that onDialogAction checks. ID_CANCEL is the action id of the
	 * dialog's footer item.
	 */
	private static final int ID_CALENDAR_MOVIES = 1;
	private static final int ID_MOVIE = 2;
	private static final int ID_CANCEL = 3;

	
	/**
	 * Lazily filled by getFirstAdded and getFirstWatched, and read by hasPreviousMonth to stop
	 * paging before the earliest month that has data.
	 */
	private Month firstAddedMonth = null;
	private Month firstWatchedMonth = null;

	/**
	 * Per-month movie caches keyed by year*12 + month, so each month gets its own key (year 4,
	 * month 11 gives 59 and year 5, month 0 gives 60). No shown code removes entries, so each
	 * month is queried at most once per activity instance.
	 */
	private Map<Integer, Collection<Movie>> addedMap = new LinkedHashMap<Integer, Collection<Movie>>();
	private Map<Integer, Collection<Movie>> watchedMap = new LinkedHashMap<Integer, Collection<Movie>>();


	private DialogView dialog;

	
	
	
	
	
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
        // Saving month and year lets onCreate restore the page the user had moved to, instead of
        // the one given in the intent.
        outState.putInt(Intents.CALENDAR_MONTH,  month);
        outState.putInt(Intents.CALENDAR_YEAR,  year);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        app = ((EverMovieLibraryApp)getApplication());
        
        Bundle extras = getIntent().getExtras();
        // The intent extras must contain both keys, or get() returns null and toString() throws.
        // Saved state, when present, overrides these values below.
        month = Integer.parseInt(extras.get(Intents.CALENDAR_MONTH).toString());
        year = Integer.parseInt(extras.get(Intents.CALENDAR_YEAR).toString());
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(Intents.CALENDAR_MONTH)) {
                month = Integer.parseInt(savedInstanceState.get(Intents.CALENDAR_MONTH).toString());
            } 
            if (savedInstanceState.containsKey(Intents.CALENDAR_YEAR)) {
                year = Integer.parseInt(savedInstanceState.get(Intents.CALENDAR_YEAR).toString());
            }           
        }       
        
        refresh();        
	}
	
	

    @Override
    public boolean onSearchRequested() {
        // Returning false tells the platform that no search was started.
        return false;
    }
    
	
	
    /**
     * Rebuilds the whole view tree each time it is called: the pager, a line, the grid, and
     * another line, stacked vertically. The grid is bound to gridItems, and refreshGrid fills that
     * list afterwards.
     */
    @Override
	public void refresh(){

	    // create activity
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        main.setLayoutParams(params);
        
        // navigation
        navigationView = new PagerView(this);
        main.addView(navigationView);
        
        // create grid view
        gridItems = new ArrayList<ListItem>(50);
        grid = _View.createGridView(this, main);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(p);
        grid.setId(android.R.id.list);
        grid.setAdapter(new ItemListAdapter(this, android.R.layout.simple_list_item_1, gridItems));
        
        // create list
        main.addView(new LineView(this));
        main.addView(grid);
        main.addView(new LineView(this));
        
        // On click
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 57 is the day-movies item type
				if(gridItems.get(position).getItemType() == 57){
					
					// get day movies
					final DayMovies dm = gridItems.get(position).getDayMovies();
					
					
					// dialog or set current month
					if(dm.getAddedMovies().size() > 0 || dm.getWatchedMovies().size() > 0){
						showMovies(dm); // show dialog
					}
					else{
						
						// A tap on an empty cell from a neighbouring month jumps to that month,
						// within the paging limits. Months are compared with the shown month by
						// year*12 + month.
						if(dm.getDay().getYear()*12 + dm.getDay().getMonth() < year*12 + month && hasPreviousMonth()){
							// Go to previous month
							showMonth(dm.getDay());
						}
						else if(dm.getDay().getYear()*12 + dm.getDay().getMonth() > year*12 + month && hasNextMonth()){
							// Go to next month
							showMonth(dm.getDay());
						}
					}
				}
			}
		});
        // Seven columns match the Monday-to-Sunday weeks that refreshGrid pads out.
        grid.setNumColumns(7);
	    setContentView(main);

	    // style
	    _View.styleGrid(this, grid);
        _View.styleMain(this, main);

	    // refresh
	    refreshNavigaion();
	    refreshGrid();
    }
	
    private String getMonthName(int month){
    	return monthNames[month];
    }
    
    private void refreshNavigaion(){
    	// The title is the short month name and the year, and both pager arrows are enabled or
    	// disabled from the month limits.
    	navigationView.refresh(String.format("%s %s", 
    			getMonthName(month), year), hasPreviousMonth(), hasNextMonth());

    }
    

    private Month getFirstAdded(){
    	
    	// A null field means not loaded yet. When the database has no minimum added time, the
    	// current month is used. On a ParseException the field stays null, so the next call
    	// queries again.
    	if(firstAddedMonth == null){
	    	String time = app.logic().db().getMinAddedTime();
	    	try {
	    		Date firstAdded = DateUtils.stringToDateNullable(time);
	    		if(firstAdded == null){
	    			firstAddedMonth = DateUtils.getThisMonth();
	    		}
	    		else{
	    			firstAddedMonth = DateUtils.getMonth(firstAdded);
	    		}
			} catch (ParseException e) {}
    	}
		return firstAddedMonth;
    }
    private Month getFirstWatched(){

    	// Same lazy loading as getFirstAdded, but using the minimum watched time.
    	if(firstWatchedMonth == null){
	    	String time = app.logic().db().getMinWatchedTime();
	    	try {
	    		Date firstWatched = DateUtils.stringToDateNullable(time);
	    		if(firstWatched == null){
	    			firstWatchedMonth = DateUtils.getThisMonth();
	    		}
	    		else{
	    			firstWatchedMonth = DateUtils.getMonth(firstWatched);
	    		}
			} catch (ParseException e) {
			}
    	}
		return firstWatchedMonth;	
    }
    
    private boolean hasPreviousMonth(){
    	// Paging back is allowed until the shown month equals the earlier of the first watched
    	// month and the first added month.
    	Month minMonth = DateUtils.minMonth(getFirstWatched(), getFirstAdded()); // minimum from seen and added dates
    	return !DateUtils.sameMonth(new Month(year, month, -1), minMonth);
    }
    private boolean hasNextMonth(){
    	// Paging forward stops at the current month.
    	return !DateUtils.sameMonth(new Month(year, month, -1), DateUtils.getThisMonth());
    }
    
	
	@Override
	public void onPagePrevious() {
		
		// Steps one month back through DateUtils, which handles the change of year, then redraws
		// the title and the grid.
		Month m = DateUtils.getMonth(year, month);
		m = DateUtils.getPreviousMonth(m);
		year = m.getYear();
		month = m.getMonth();
		
		// refresh navigation
		refreshNavigaion();
		
		// refresh
		refreshGrid();
	}
		
	
	@Override
	public void onPageNext() {
		
		// Steps one month forward through DateUtils, then redraws the title and the grid.
		Month m = DateUtils.getMonth(year, month);
		m = DateUtils.getNextMonth(m);
		year = m.getYear();
		month = m.getMonth();
		
		// refresh navigation
		refreshNavigaion();

		// refresh
		refreshGrid();
	}
	

	/**
	 * Groups the month's added and watched movies by day of month. A movie added and watched in
	 * the same month is counted under each day it belongs to. The map only has entries for days
	 * that have movies.
	 */
	private Map<Integer, DayMovies> createDaylyMap(Month month){
		
		// get movies
		Collection<Movie> addedMovies = getAddedMovies(month);
		Collection<Movie> watchedMovies = getWatchedMovies(month);
		
		// create map
		Map<Integer, DayMovies> daylyMap = new LinkedHashMap<Integer, DayMovies>();

		// create map for added movies
		for(Movie m : addedMovies){
			int day = DateUtils.getDay(m.getAdded());
			DayMovies dm = daylyMap.get(day);
			if(dm == null){
				dm = new DayMovies(new Day(month.getYear(), month.getMonth(), day), new ArrayList<Movie>(), new ArrayList<Movie>());
				daylyMap.put(day, dm);
			}
			dm.getAddedMovies().add(m);	
		}

		// create map for watched movies
		for(Movie m : watchedMovies){
			int day = DateUtils.getDay(m.getSeenDate());
			DayMovies dm = daylyMap.get(day);
			if(dm == null){
				dm = new DayMovies(new Day(month.getYear(), month.getMonth(), day), new ArrayList<Movie>(), new ArrayList<Movie>());
				daylyMap.put(day, dm);
			}
			dm.getWatchedMovies().add(m);	
		}
		
		// return
		return daylyMap;
	}
	
	private Collection<Movie> getAddedMovies(Month month){
		Collection<Movie> addedMovies = addedMap.get(month.getYear()*12 + month.getMonth());
		if(addedMovies == null){
			addedMovies = app.logic().db().getAddedMoviesInMonth(month);
			addedMap.put(month.getYear()*12 + month.getMonth(), addedMovies);
		}
		return addedMovies;
	}
	private Collection<Movie> getWatchedMovies(Month month){
		Collection<Movie> watchedMovies = watchedMap.get(month.getYear()*12 + month.getMonth());
		if(watchedMovies == null){
			watchedMovies = app.logic().db().getWatchedMoviesInMonth(month);
			watchedMap.put(month.getYear()*12 + month.getMonth(), watchedMovies);
		}
		return watchedMovies;
	}
	
	
	/**
	 * Returns one DayMovies for each day from dayFrom to dayTo inclusive. Days missing from
	 * monthMap get a fresh entry with empty lists, so every grid cell has an object to draw.
	 */
	private List<DayMovies> createDaylyList(Month month, Map<Integer, DayMovies> monthMap, int dayFrom, int dayTo){

		// create list
		List<DayMovies> list = new ArrayList<DayMovies>(dayTo - dayFrom + 1);
		for(int i = dayFrom; i <= dayTo; i++){
			DayMovies dm = monthMap.get(i);
			if(dm == null){
				dm = new DayMovies(new Day(month.getYear(), month.getMonth(), i), new ArrayList<Movie>(), new ArrayList<Movie>());
			}
			list.add(dm);
		}
		
		// return
		return list;
	}
	
		
	/**
	 * Fills the grid with whole Monday-to-Sunday weeks: trailing days of the previous month, every
	 * day of the shown month, then leading days of the next month. The weekday values are compared
	 * with Calendar constants, where Sunday is 1 and Monday is 2.
	 */
	private void refreshGrid(){

		// clear grid
		gridItems.clear();
		
		// days of this month
		Month thisMonth = DateUtils.getMonth(year, month);
		
		// days of previous month
		int firstDay = DateUtils.getFirstWeekday(thisMonth);
		if(firstDay != Calendar.MONDAY){
			// Counts the cells before day 1 in a Monday-first week. Example: Sunday (1) gives 6,
			// Tuesday (3) gives 1, and Saturday (7) gives 5.
			int daysBefore = (firstDay + 5) % 7;
			// get previous
			Month monthBefore = DateUtils.getPreviousMonth(thisMonth);
			// get movies before
			Map<Integer, DayMovies> map = createDaylyMap(monthBefore);
			// get days before
			List<DayMovies> list = createDaylyList(monthBefore, map, monthBefore.getCountDays() - daysBefore + 1, monthBefore.getCountDays());
			// add to items
			for(DayMovies dm : list){
				gridItems.add(new ListItem(dm));
			}
		}
		
		// this month
		Map<Integer, DayMovies> monthMapThis = createDaylyMap(thisMonth);
		List<DayMovies> monthListThis = createDaylyList(thisMonth, monthMapThis, 1, thisMonth.getCountDays());
		for(DayMovies dm : monthListThis){
			gridItems.add(new ListItem(dm));
		}
		
		// days of next month
		int lastDay = DateUtils.getLastWeekday(thisMonth);
		if(lastDay != Calendar.SUNDAY){
			// Counts the cells after the last day up to Sunday. Example: Monday (2) gives 6, and
			// Saturday (7) gives 1. Sunday (1) gives 0 and is already skipped by the check above.
			int daysAfter = (8 - lastDay) % 7;
			// get next
			Month monthAfter = DateUtils.getNextMonth(thisMonth);
			// get month after
			Map<Integer, DayMovies> map = createDaylyMap(monthAfter);
			// create list
			List<DayMovies> list = createDaylyList(monthAfter, map, 1, daysAfter);
			// add to items
			for(DayMovies dm : list){
				gridItems.add(new ListItem(dm));
			}
		}
		
		
		// Notify
		((ArrayListAdapter)grid.getAdapter()).notifyDataSetChanged();
	}
	

    
    
	
	
	@Override
	public void onAction(int actionId, String[] params) {

	}
	
	
	
	/**
	 * Builds each calendar cell from scratch on every call and never reuses convertView. Only
	 * day-movies items (type 57) are supported; any other item type throws.
	 */
	class ItemListAdapter extends ArrayListAdapter{
        public ItemListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // get item type
            ListItem listItem = getItem(position);
            // check item type (57 is the day-movies item type)
            if (listItem.getItemType() == 57) {

            	DayMovies dm = listItem.getDayMovies();

            	// create day of calendar
            	LinearLayout dayOfCalendar = new LinearLayout(CalendarA.this);
            	dayOfCalendar.setOrientation(LinearLayout.VERTICAL);
            	
            	//  first cell
            	TextView dayEmpty = new TextView(CalendarA.this);
            	dayEmpty.setText("");
            	dayEmpty.setTextAppearance(CalendarA.this, android.R.style.TextAppearance_Large);

            	// day cell
            	TextView day = new TextView(CalendarA.this);
            	day.setText(Integer.toString(dm.getDay().getDay()));
            	// Day numbers in the shown month are white; those from neighbouring months are
            	// drawn in the dark color.
            	day.setTextAppearance(CalendarA.this, (DateUtils.sameMonth(dm.getDay(), month, year) ? 
            			THIS_APPR_FONT : THAT_APPR_FONT));
            	day.setTextColor((DateUtils.sameMonth(dm.getDay(), month, year) ? 
            			getResources().getColor(Color.getWhite()) : getResources().getColor(Color.getDark())));
            	LinearLayout centerDay = (LinearLayout) _View.centerHorizontal(CalendarA.this, day);
            	centerDay.setLayoutParams(new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
            	if(DateUtils.sameMonth(dm.getDay(), month, year)){
            		dayOfCalendar.addView(_View.horizontalView(CalendarA.this, dayEmpty, centerDay));
            	}
            	else{
                	dayOfCalendar.addView(_View.horizontalView(CalendarA.this, dayEmpty, centerDay));
            	}
            	
            	// events
            	if(DateUtils.sameMonth(dm.getDay(), month, year)){
                	if(dm.getAddedMovies().size() == 0 && dm.getWatchedMovies().size() == 0){
                    	dayOfCalendar.addView(getEmptyView());
                    	dayOfCalendar.addView(getEmptyView());
                	}
            		else if(dm.getAddedMovies().size() > 0 && dm.getWatchedMovies().size() == 0){
                    	dayOfCalendar.addView(getCountView(dm.getAddedMovies().size(), Icon.getAddDarkSmall()));
                    	dayOfCalendar.addView(getEmptyView());
            		} 
                	else if(dm.getAddedMovies().size() == 0 && dm.getWatchedMovies().size() > 0){
                    	dayOfCalendar.addView(getCountView(dm.getWatchedMovies().size(), Icon.getEyeDarkSmall()));
                    	dayOfCalendar.addView(getEmptyView());
            		} 
                	else{
                    	dayOfCalendar.addView(getCountView(dm.getAddedMovies().size(), Icon.getAddDarkSmall()));
                    	dayOfCalendar.addView(getCountView(dm.getWatchedMovies().size(), Icon.getEyeDarkSmall()));
            		} 
            	}
            	else{
                	dayOfCalendar.addView(getEmptyView());
                	dayOfCalendar.addView(getEmptyView());
            	}
            	
            	
            	// Today's cell in the shown month gets the gray selector, and all other cells get
            	// the default selector.
            	if(DateUtils.sameMonth(dm.getDay(), month, year)){
            		if(DateUtils.isToday(dm.getDay())){
                    	dayOfCalendar.setBackgroundResource(Drawable.getSelectorGray());
            		}
        			else{
                    	dayOfCalendar.setBackgroundResource(Drawable.getSelector());
        			}
	
            	}
            	else{
                	dayOfCalendar.setBackgroundResource(Drawable.getSelector());
            	}
            	dayOfCalendar.setLayoutParams(new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
            	dayOfCalendar.setPadding(4, 4, 0, 4);

            	LinearLayout dayView = new LinearLayout(CalendarA.this);
            	// Today's cell gets a gray border. Other cells get a transparent border, which
            	// keeps the cell sizes the same.
            	if(DateUtils.isToday(dm.getDay())){
                	dayView.setBackgroundResource(Drawable.getBorderGray());
            	}
            	else{
                	dayView.setBackgroundResource(Drawable.getBorderTrans());            		
            	}

            	dayView.addView(dayOfCalendar);
                return dayView;
            } else {
                throw new RuntimeException("Invalid item type: " + listItem.getItemType());
            }
        }
    }

	
	
	/**
	 * Placeholder row with an empty icon and blank small text, used to pad cells up to two rows.
	 */
	private View getEmptyView(){
    	ImageView icon = new ImageView(this);
    	icon.setImageResource(Icon.getEmptySmall());
    	TextView text = new TextView(this);
    	text.setText("");
    	text.setTextAppearance(this, android.R.style.TextAppearance_Small);
    	return _View.horizontalView(CalendarA.this, icon, text);
	}

	
	/**
	 * Row showing the given icon and the count as small dark text.
	 */
	private View getCountView(int count, int iconId){
    	ImageView icon = new ImageView(this);
    	icon.setImageResource(iconId);
    	TextView text = new TextView(this);
    	text.setText(Integer.toString(count));
    	text.setTextAppearance(this, android.R.style.TextAppearance_Small);  
    	text.setTextColor(getResources().getColor(Color.getDark()));
    	return _View.horizontalView(CalendarA.this, icon, text);
	}
	
	
	
	/**
	 * Jumps straight to the month of the given day, without stepping through the months in
	 * between.
	 */
	private void showMonth(Day dm){

		// set new month
		year = dm.getYear();
		month = dm.getMonth();
		
		// refresh navigaion
		refreshNavigaion();
		
		// refresh
		refreshGrid();
	}
	
	
	/**
	 * Opens a dialog for one day. The header is formatted as month name, day and year (for example
	 * "Mar 7, 5" for year 5, month 2, day 7), followed by the movie list and a single Cancel
	 * footer item. The dialog is kept in a field so onDialogAction can dismiss it.
	 */
	private void showMovies(final DayMovies dm){
		
		// cancel
		List<SimpleItem> footer = new ArrayList<SimpleItem>(1);
		footer.add(new SimpleItem(ID_CANCEL, true, "Cancel", -1));

		// header
		SimpleItem header = new SimpleItem(-1, false, String.format("%s %s, %s", 
				getMonthName(dm.getDay().getMonth()), dm.getDay().getDay(), dm.getDay().getYear()), -1);
		
		List<ListItem> content = getMoviesContent(dm);
		
		dialog = new DialogView(this, ID_CALENDAR_MOVIES, this, header, content, null, footer);
		dialog.setCanceledOnTouchOutside();
		dialog.show();
	}

	/**
	 * Builds one section per non-empty list, each headed by a message item: added movies first,
	 * then seen movies. A day with both kinds of movies has two headers.
	 */
	private List<ListItem> getMoviesContent(DayMovies dm){

		List<ListItem> items = new ArrayList<ListItem>();
		
		if(dm.getAddedMovies().size() > 0){
			
			// Added movies
			items.add(new ListItem(new Message("Added movies")));
	
			// movies
			for(Movie m : dm.getAddedMovies()){
				items.add(new ListItem(m));				
			}
		}

		if(dm.getWatchedMovies().size() > 0){
			
			// Watched movies
			items.add(new ListItem(new Message("Seen movies")));
	
			// movies
			for(Movie m : dm.getWatchedMovies()){
				items.add(new ListItem(m));				
			}
		}
		
		return items;
	}
	
	

	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		// Cancel dismisses the dialog, and action 0 opens the movie whose id is the first element
		// of params.
		if(dialogId == ID_CALENDAR_MOVIES){
			if(actionId == ID_CANCEL){
				dialog.dismiss();
			}	
			else if(actionId == 0){
				String movieId = params[0];
				app.logic().controller().openMovie(this, movieId);
			}
		}
	
	}

	
	@Override 
	public void onBackPressed() {
	   // The first back press only closes the soft keyboard if it is open. The activity finishes
	   // only when no keyboard was closed.
	   if(! closeKeyboardIfActive()){
		   this.finish();
	   }			
	}
	
}
