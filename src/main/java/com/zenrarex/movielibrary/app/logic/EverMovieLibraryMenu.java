/*
 * Builds the app's main navigation menu and shows it in a dialog, then turns a tapped entry's
 * numeric id into a controller or logic call. buildMenuItems asks the database for the movie count
 * and, when it is zero, adds the library sections as inactive entries. It uses the inner
 * MenuBuilder to add header rows and indented item rows in display order. showMenuDialog wraps
 * that list in a DialogView whose handler passes each action id to openMenuItem. The menuDialog
 * field holds the one open dialog, so the hide, toggle and refresh methods all work through that
 * reference.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.MenuItem;
import com.zenrarex.movielibrary.data.MenuSeparator;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public class EverMovieLibraryMenu {

	// Numeric ids shared by menu rows and dispatch. openMenuItem compares ids by value in a fixed
	// order, so when two constants hold the same number the first matching branch decides the
	// action.
	public static class MenuItems
	{
		public static final int STATUS = -1;
		public static final int MENU_TITLE = 0;
		public static final int BACK = -1;
		public static final int LIBRARY = 1;
		public static final int ALL = 2;
		public static final int NOT_WATCHED_LIST = 3;
		public static final int RECENTLY_WATCHED_LIST = 4;
		public static final int FAVORITES_LIST = 5;
		public static final int SEARCH = 6;
		public static final int QUICK_SEARCH = 72;
		public static final int LISTS = 7;
		public static final int LIST_GENRES = 8;
		public static final int LIST_COUNTRIES = 9;
		public static final int LIST_COMPANIES = 10;
		public static final int LIST_PERSONS = 11;
		public static final int LIST_MOVIE_COLLECTIONS = 12;
		public static final int OTHER = 16;
		public static final int MOVIES_BY_YEAR = 35;
		public static final int LIST_LABELS = 35;
		public static final int LIST_YEARS = 50;
		public static final int STATISTICS = 17;
		public static final int STATISTICS_YEAR = 18;
		public static final int STATISTICS_GENRE = 19;
		public static final int STATISTICS_COUNTRY = 20;
		public static final int STATISTICS_RATING = 21;
		public static final int HISTORY = 22;
		public static final int RATING_LIST = 23;
		public static final int HISTORY_SEARCH = 23;
		public static final int HISTORY_MOVIE = 24;
		public static final int HISTORY_PERSON = 25;
		public static final int CALENDAR = 26;
		public static final int WATCH_LIST = 27;
		public static final int LAST_ADDED_LIST = 28;
		public static final int SWITCH_MODULE = 30;
		public static final int MENU = 30;
		public static final int MOVIE = 31;
		public static final int MOVIE_OVERVIEW = 32;	
		public static final int SETTINGS = 33;	
		public static final int CLEAR = 34;
		public static final int USER_ACTIVITY = 209;
		//APPLICATION
		public static final int APPLICATION = 1091;
		public static final int SOCIAL_FACEBOOK = 200;
		public static final int SOCIAL_GOOGLE_PLUS = 201;
		public static final int OFFICIAL_PAGE = 230;
		public static final int RATE_APPLICATION = 220;
		
		public static final int WHATIS = 240;
		public static final int MY_LIBRARY = 240;
		
		public static final int VIDEO = 180; 
		
		public static final int CLEAR_LICENSE = 251;
		public static final int DIALOG_TEST = 252; 
		public static final int FEEDBACK = 253;
		public static final int DB_TOOLS = 254; 
		public static final int DEVELOPER_TOOLS = 255; 
		public static final int SHOW_LICENSE = 250;
		public static final int SHOW_DEVICE_ID = 249;

		//SERVICE
		public static final int SERVICE = 40;
		public static final int SEARCH_ONLINE = 60;
		public static final int SERVICE_SEARCH = 44;
		public static final int SERVICE_POPULAR_MOVIE_LIST = 41;
		public static final int SERVICE_UPCOMING_MOVIES = 42;
		public static final int SERVICE_NOW_PLAYING_MOVIES = 43;
		
	}

	// Display labels for the menu rows, used as plain strings.
	private static final String _USER_ACTIVITY = "Recent activity";

	private static final String _HISTORY = "History";

	private static final String _CALENDAR = "Calendar";

	private static final String _STATISTICS = "Statistics";

	private static final String _OTHER = "Other";

	private static final String _FAVORITES_LIST = "Favorites";

	private static final String _NOT_WATCHED_LIST = "Unwatched";

	private static final String _WATCH_LIST = "Watch list";

	private static final String _LAST_ADDED = "Recently purchased";

	private static final String _MOVIE_BY_YEAR = "By year";

	private static final String _MOVIES = "Movies";

	private static final String _RATE_APP = "Rate app..";

	private static final String _SOCIAL_GOOGLE_PLUS = "on Google+";

	private static final String _SOCIAL_FACEBOOK = "on facebook";

	private static final String _APPLICATION = "Application";

	private static final String _ALL = "All";

	private static final String _LIBRARY = "Library";

	private static final String _SETTINGS = "Settings";

	private static final String _SEARCH = "Search ..";

	private static final String _LIST_MOVIE_COLLECTIONS = "Movie collections";

	private static final String _LIST_PERSONS = "Persons";

	private static final String _LIST_COMPANIES = "Companies";

	private static final String _LIST_COUNTRIES = "Countries";

	private static final String _LIST_GENRES = "Genres";

	private static final String _LIST_LABELS = "Labels";

	private static final String _LISTS = "Lists";

	private static final String _RATING_LIST = "Rating list";

	private static final String _WHATIS = "About..";

	private static final String _OFFICIAL_PAGE = "Official page..";

	// Never assigned here, so it keeps the int default 0; the dialog is created with this id and
	// the handler compares against it.
	private static int MENU_DIALOG_ID;
	// Holds the one menu dialog created by showMenuDialog; it is null before the first show and
	// again after hideMenuDialog.
	private DialogView menuDialog = null;
	
	// Gives access to logic(), the controller and the database used for both counts and
	// navigation.
	private EverMovieLibraryApp app;
	
	public EverMovieLibraryMenu(EverMovieLibraryApp app) {
		this.app = app;
		
	}

	public EverMovieLibraryApp app() {
		return app;
	}
	
	// Runs the action for a tapped menu row by testing id against MenuItems constants in an
	// if-else chain. An id with no matching branch, such as a header id or MENU, does nothing. The
	// first match wins, so the order of tests matters for ids that share a value.
	public void openMenuItem(_Activity act, int id)
	{
		// Social, rating and official-page entries go to app.logic(); library entries go to
		// app.logic().controller(). For example, the recently purchased list is opened with a
		// limit of 100, and the genre list with key sort ascending (1) and paging arguments 0 and
		// 50.
		if (id==MenuItems.SOCIAL_FACEBOOK)
			app.logic().openFacebookPage(act);
		else if (id==MenuItems.SOCIAL_GOOGLE_PLUS)
			app.logic().openGooglePlusPage(act);
		else if (id==MenuItems.OFFICIAL_PAGE)
			app.logic().openFacebookPage(act);
		else if (id==MenuItems.RATE_APPLICATION)
			app.logic().rateApplication(act);
		else if (id==MenuItems.WHATIS)
			app.logic().controller().openWhatis(act);
		else if (id==MenuItems.ALL)
			app.logic().controller().openMovieList(act);
		else if (id==MenuItems.NOT_WATCHED_LIST)
			app.logic().controller().openNotWatchedList(act);
		else if (id==MenuItems.FAVORITES_LIST)
			app.logic().controller().openFavorite(act);
		else if (id==MenuItems.LAST_ADDED_LIST)
			app.logic().controller().openLast(act,100);
		else if (id==MenuItems.MOVIES_BY_YEAR)
			app.logic().controller().openItemList(act, "year", "", true);
		else if (id==MenuItems.RATING_LIST)
			app.logic().controller().openRatedMovies(act);
		else if (id==MenuItems.WATCH_LIST)
			app.logic().controller().openWatchList(act);
		else if (id==MenuItems.SEARCH)
			app.logic().controller().openSearch(act,"");
		else if (id==MenuItems.SEARCH_ONLINE)
			app.logic().controller().openServiceSearch(act);
		else if (id==MenuItems.LIST_LABELS)
			app.logic().controller().openItemList(act, "label", "", SortItem.KEY, 1, 0, 50, true, true,true,true);
		else if (id==MenuItems.LIST_GENRES)
			app.logic().controller().openItemList(act, "genre", "", SortItem.KEY, 1, 0, 50, true, true,true,true);
		else if (id==MenuItems.LIST_COUNTRIES)
			app.logic().controller().openItemList(act, "country", "", SortItem.KEY, 1, 0, 50, true, true,true,true);
		else if (id==MenuItems.LIST_COMPANIES)
			app.logic().controller().openItemList(act, "company", "", SortItem.VALUE, -1, 0, 50, true, true,true,true);
		
		else if (id==MenuItems.LIST_MOVIE_COLLECTIONS)
			app.logic().controller().openItemList(act, "movie_collection", "", SortItem.VALUE, -1, 0, 50, true, true,true,true);
		else if (id==MenuItems.LIST_PERSONS)
			app.logic().controller().openItemList(act, "person", "", SortItem.VALUE, -1, 0, 50, true, true,true,true);

		else if (id==MenuItems.STATISTICS)
			app.logic().controller().openStatistics(act, "year");
		else if (id==MenuItems.USER_ACTIVITY)
			app.logic().controller().openUserActivity(act);
		else if (id==MenuItems.CALENDAR)
			app.logic().controller().openCalendar(act, DateUtils.getThisMonth());
		else if (id==MenuItems.SERVICE_SEARCH)
			app.logic().controller().openServiceSearch(act);
		else if (id==MenuItems.DB_TOOLS)
			app.logic().controller().openBackupRestore(act);
		
	}

	// Dismisses the dialog only if it is showing, but always clears the reference, so the next
	// show builds a new DialogView.
	public void hideMenuDialog(_Activity activity) {
		if (menuDialog != null && menuDialog.isVisible())
		{
			menuDialog.dismiss();
		}
		menuDialog = null;
	}
	
	// Toggles the menu. If the reference exists but isVisible reports false, for example after a
	// cancel, a new dialog is built instead of reusing the old one.
	public void showOrHideMenuDialog(_Activity activity) {
		if (menuDialog != null && menuDialog.isVisible())
		{
			hideMenuDialog(activity);
		}else
		{
			showMenuDialog(activity);
		}
		
	}

	// Rebuilds the rows so labels and active states match the current movie count. Unlike
	// refreshMenuDialog it does not call setSize.
	public void udpateMenuDialogIfExists(_Activity activity)
	{
		if (menuDialog != null)
		{
			// This runs even when the dialog is not visible, since only null is checked.
			menuDialog.refreshDialogContent(getMenuItems(activity));
			menuDialog.updateDialogSize();
		}
	}
	
	
	// Builds the rows, wraps them in a new DialogView with a handler that dispatches taps, then
	// shows it. Any earlier dialog reference is overwritten without being dismissed.
	public void showMenuDialog(_Activity activity) {

		// The capacity of 20 only presizes the list; more rows are still added when needed.
		List<ListItem> content = new ArrayList<ListItem>(20);
		
		List<ListItem> items = new ArrayList<ListItem>();

		
		items.addAll(getMenuItems(activity));
		
		
		// Copies the built rows one by one into the list handed to the dialog.
		for (ListItem item : items) {
			content.add(item);
		}
		
		// Only onDialogAction is overridden. It uses the activity that showed the dialog, so the
		// action runs against that screen.
		EverHandler menuDialogHandler = new EmptyHandler() {

			@Override
			public void onDialogAction(int dialogId, int actionId, String[] params) {
				// Ignores events whose dialog id differs from MENU_DIALOG_ID; otherwise actionId
				// is treated as a MenuItems id.
				if (dialogId == MENU_DIALOG_ID) {
					openMenuItem(activity, actionId);
				}

			}

		};
		// The null arguments are passed positionally; only the activity, id, handler and content
		// are given.
		menuDialog = new DialogView(activity, MENU_DIALOG_ID, menuDialogHandler, null, content, null, null);
		
		// Title, outside-touch cancel and back-key cancel are set before show so they apply to the
		// displayed dialog.
		menuDialog.enableTitle();
		menuDialog.setCanceledOnTouchOutside();
		menuDialog.setCancelable();
		
		menuDialog.show();
		// Sizing is applied after show(), and refreshMenuDialog repeats it after content changes.
		menuDialog.setSize();
	}
	
	
	// Lays out four sections (Movies, Lists, Library, Application), each a header followed by
	// level-1 items. A count of zero marks the library sections inactive and uses the Dark icons;
	// otherwise they are active with Gray icons. For example, with 0 movies the Movies header and
	// its five items are added inactive.
	public List<ListItem> buildMenuItems(_Activity activity)
	{
		// Reads the count through the activity's app, while allMoviesLabel reads it through this
		// menu's app field.
		int allCount = activity.getApp().logic().db().getMoviesCount();
		boolean empty = (allCount==0);
		
		MenuBuilder mb = new MenuBuilder();
		
		if (empty)
			mb.menuInactive(MenuItems.MOVIE, _MOVIES, -1);
		else
			mb.menuActive(MenuItems.MOVIE, _MOVIES, -1);

		if (empty)
		{
			mb.menuItemInactive(MenuItems.ALL, _ALL, Icon.getMovieDark());
			mb.menuItemInactive(MenuItems.FAVORITES_LIST, _FAVORITES_LIST, Icon.getFavoritesDark());
			mb.menuItemInactive(MenuItems.NOT_WATCHED_LIST, _NOT_WATCHED_LIST, Icon.getEyeDark());
			mb.menuItemInactive(MenuItems.LAST_ADDED_LIST, _LAST_ADDED, Icon.getLastDark());
			
			mb.menuItemInactive(MenuItems.SEARCH, _SEARCH, Icon.getSearchDark());
		}else 
		{
			mb.menuItemActive(MenuItems.ALL, allMoviesLabel(), Icon.getMovieGray());
			mb.menuItemActive(MenuItems.FAVORITES_LIST, _FAVORITES_LIST, Icon.getFavoritesGray());
			mb.menuItemActive(MenuItems.NOT_WATCHED_LIST, _NOT_WATCHED_LIST, Icon.getEyeGray());
			mb.menuItemActive(MenuItems.LAST_ADDED_LIST, _LAST_ADDED, Icon.getLastGray());
			
			mb.menuItemActive(MenuItems.SEARCH, _SEARCH, Icon.getSearchGray());
		}

		
		// In the empty case the Labels list is not among the Lists rows, even though openMenuItem
		// has a branch for it.
		if (empty)
		{
			mb.menuInactive(MenuItems.LISTS, _LISTS, -1);
			mb.menuItemInactive(MenuItems.LIST_MOVIE_COLLECTIONS, _LIST_MOVIE_COLLECTIONS, Icon.getCollectionDark());
			mb.menuItemInactive(MenuItems.LIST_GENRES, _LIST_GENRES, Icon.getGenreDark());
			mb.menuItemInactive(MenuItems.LIST_PERSONS, _LIST_PERSONS, Icon.getPersonsDark());
			mb.menuItemInactive(MenuItems.LIST_COUNTRIES, _LIST_COUNTRIES, Icon.getCountryDark());
			mb.menuItemInactive(MenuItems.LIST_COMPANIES, _LIST_COMPANIES, Icon.getCompanyDark());
		}else 
		{
			mb.menuActive(MenuItems.LISTS, _LISTS, -1);
			mb.menuItemActive(MenuItems.LIST_MOVIE_COLLECTIONS, _LIST_MOVIE_COLLECTIONS, Icon.getCollectionGray());
			mb.menuItemActive(MenuItems.LIST_GENRES, _LIST_GENRES, Icon.getGenreGray());
			mb.menuItemActive(MenuItems.LIST_PERSONS, _LIST_PERSONS, Icon.getPersonsGray());
			mb.menuItemActive(MenuItems.LIST_COUNTRIES, _LIST_COUNTRIES, Icon.getCountryGray());
			mb.menuItemActive(MenuItems.LIST_COMPANIES, _LIST_COMPANIES, Icon.getCompanyGray());
		}
		
		if (empty)
		{
			mb.menuInactive(MenuItems.LIBRARY, _LIBRARY, -1);

			mb.menuItemInactive(MenuItems.STATISTICS, _STATISTICS, Icon.getStatisticsDark());
			mb.menuItemInactive(MenuItems.USER_ACTIVITY, _USER_ACTIVITY, Icon.getHistoryDark());
		}else 
		{
			mb.menuActive(MenuItems.LIBRARY, _LIBRARY, -1);

			mb.menuItemActive(MenuItems.STATISTICS, _STATISTICS, Icon.getStatisticsGray());
			mb.menuItemActive(MenuItems.USER_ACTIVITY, _USER_ACTIVITY, Icon.getHistoryGray());

		}

		//APPLICATION
		if (empty)
		{
			// Only the Application header follows the empty flag; the three social and rating
			// items below are always active.
			mb.menuInactive(MenuItems.APPLICATION, _APPLICATION, -1);
		}else 
		{
			mb.menuActive(MenuItems.APPLICATION, _APPLICATION, -1);
		}
		mb.menuItemActive(MenuItems.SOCIAL_FACEBOOK, _SOCIAL_FACEBOOK, Icon.getSocialFacebookGray());
		mb.menuItemActive(MenuItems.SOCIAL_GOOGLE_PLUS, _SOCIAL_GOOGLE_PLUS, Icon.getSocialGooglePlusGray());
		mb.menuItemActive(MenuItems.RATE_APPLICATION, _RATE_APP, Icon.getRateGray());
		
		// The backup and restore row appears only in developer mode, is active, and has -1 as its
		// icon.
		if (app.logic().isDeveloperMode())
		{
			mb.menuItemActive(MenuItems.DB_TOOLS, "Backup & restore", -1);
		}
		
		// Returns the builder's own list, not a copy.
		return mb.build();
		
	}
	
	// Queries the count again at build time, so 42 movies give the label "All movies (42)".
	private String allMoviesLabel()
	{
		int count = app.logic().db().getMoviesCount();
		return "All movies ("+count +")";
	}

	// Called by both show and refresh paths, so every call rebuilds the rows and queries the
	// database again.
	public List<ListItem> getMenuItems(_Activity activity)
	{

		return buildMenuItems(activity);
		
	}
	
	// Appends ListItem rows in call order; the final order is the display order. It is a
	// non-static inner class, so each instance is tied to an EverMovieLibraryMenu.
	public class MenuBuilder
	{
		/**
		 * Grows with each add call and is never cleared, so one builder should produce one menu.
		 */
		private List<ListItem> items = new ArrayList<ListItem>();
	
		/**
		 * Later add calls after build() still change the returned list, because it is the same
		 * object.
		 */
		public List<ListItem> build()
		{
			return items;
		}
		
		
		/**
		 * Menu rows are section headers; the shorter overloads pass null as the right-hand text.
		 */
		public void menu(int id, String text, int icon, String textRight, boolean active)
		{
			items.add(new ListItem(new Menu(id, text, icon ,textRight,  active)));
		}
		
		/**
		 * Uses the three-argument Menu constructor, so the active state is whatever that
		 * constructor sets.
		 */
		public void menu(int id, String text, int icon)
		{
			items.add(new ListItem(new Menu(id, text, icon )));
		}
		public void menuActive(int id, String text, int icon)
		{
			items.add(new ListItem(new Menu(id, text, icon ,null,  true)));
		}
		public void menuInactive(int id, String text, int icon)
		{
			items.add(new ListItem(new Menu(id, text, icon ,null,  false)));
		}
		
		public void menu(int id, String text, int icon, boolean active)
		{
			items.add(new ListItem(new Menu(id, text, icon ,null,  active)));
		}
		
		/**
		 * MenuItem rows take an indent level; every overload without one below passes 1.
		 */
		public void menuItem(int id, String text, int icon, int level, boolean active)
		{
			items.add(new ListItem(new MenuItem(id, text, icon,level, active)));
		}
		public void menuItem(int id, String text, int icon, boolean active)
		{
			items.add(new ListItem(new MenuItem(id, text, icon ,1, active)));
		}
		
		public void menuItemActive(int id, String text, int icon)
		{
			items.add(new ListItem(new MenuItem(id, text, icon ,1, true)));
		}
		public void menuItemInactive(int id, String text, int icon)
		{
			items.add(new ListItem(new MenuItem(id, text, icon ,1, false)));
		}
		
		/**
		 * Adds a separator row; buildMenuItems does not call it.
		 */
		public void menuSeparator()
		{
			items.add(new ListItem(new MenuSeparator()));
		}
		
	}
	
	// Same rebuild as udpateMenuDialogIfExists, followed by setSize, so the dialog is sized again
	// after its rows change.
	public void refreshMenuDialog(_Activity activity) {
		
		if (menuDialog!=null)
		{
			menuDialog.refreshDialogContent(getMenuItems(activity));
			menuDialog.updateDialogSize();
			menuDialog.setSize();
		}
	}


}
