/*
 * Shows the user's recorded activity (searches, movie changes, viewed movies, persons and
 * collections) as a paged list read from the app database, narrowed by four on/off filters stored
 * as app config values. refresh builds the screen once, and refreshRecords fills the shared
 * listItems list that ActivityAdapter draws row by row. Scrolling near the end raises ePage and
 * appends the next page, while a full reload fetches everything shown so far again from the start.
 * The action bar buttons, the filter overlay and the dialogs all send numeric action ids back
 * through onAction and onDialogAction, which toggle filters, delete one or all entries, or reopen
 * an entry through the controller. Display names for genre, country and company searches are
 * looked up by translateItemValue and cached in maps before getView reads them through
 * getTranslatedValue.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrarex.movielibrary.android.layout.FlowLayout;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.TitleView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.Activity;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.UserActivity;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.DateUtils;
import com.zenrarex.movielibrary.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserActivityA extends _Activity {

	/**
	 * Action ids handled in onAction; DELETE_ALL_ACTIVITIES is also the id of the delete button in
	 * the action bar, so pressing it arrives here. The other ids used in this class (561, 322, 72,
	 * 385) are written as literals at their use sites.
	 */
	private static final int DELETE_ALL_ACTIVITIES = 4265;
	private static final int DELETE_ACTIVITY = 5465;
	/**
	 * Labels shown beside each checkbox in the filter overlay built by getFilterMenu.
	 */
	private static final String SEARCH_HISTORY = "Search history";
	private static final String MOVIES_HISTORY = "Movies history";
	private static final String COLLECTIONS_HISTORY = "Collections history";
	private static final String PERSONS_HISTORY = "Persons history";

	private ListActionsView actionsView;
	private EverMovieLibraryApp app;
	private ListView list;
	private ArrayList<ListItem> listItems; // data for result list

	/**
	 * Together these size a full reload: after two scroll loads ePage is 2, so
	 * refreshRecords(false) asks from page 0 for (2 + 1) * 20 = 60 records and the list keeps its
	 * length.
	 */
	private int ePage = 0; // extended page - increased when user scrolls track
	private int page = 0; // start page used when reloading all loaded records

	private int pageSize = 20; // number of records per page
	/**
	 * Size of the last batch fetched; -1 until the first load, and 0 tells the scroll listener to
	 * stop asking for more pages.
	 */
	private int dataLoaded = -1;
	/**
	 * Cache of the four filter config values as raw strings, null until first loaded; values are
	 * read with Boolean.parseBoolean, so a missing or non-"true" value counts as off.
	 */
	private Map<String, String> filterSettings = null;
	/**
	 * Display names keyed by the raw search query, one map per search attribute; filled by
	 * translateItemValue and not cleared anywhere in this class, so each value is looked up in the
	 * database at most once while the screen lives.
	 */
	private Map<String, String> genres = new LinkedHashMap<String, String>();
	private Map<String, String> countries = new LinkedHashMap<String, String>();
	private Map<String, String> companies = new LinkedHashMap<String, String>();
	/**
	 * Kept so an open dialog can be dismissed before a new one is shown and when one of its
	 * actions arrives.
	 */
	private DialogView dialog = null;
	private DialogView clearAllQuestionDialog = null;

	/**
	 * Replaces the whole cache with a fresh map of the four keys, each read from app config, so
	 * callers see the values just written by updateFilter.
	 */
	private void reloadFilterSettings() {
		filterSettings = new LinkedHashMap<String, String>();
		filterSettings.put(
				"FILTER_ACTIVITY_SEARCH",
				app.logic()
						.db()
						.getAppConfig(
								"FILTER_ACTIVITY_SEARCH"));
		filterSettings.put(
				"FILTER_ACTIVITY_MOVIES",
				app.logic()
						.db()
						.getAppConfig(
								"FILTER_ACTIVITY_MOVIES"));
		filterSettings
				.put("FILTER_ACTIVITY_COLLECTIONS",
						app.logic()
								.db()
								.getAppConfig(
										"FILTER_ACTIVITY_COLLECTIONS"));
		filterSettings
				.put("FILTER_ACTIVITY_PERSONS",
						app.logic()
								.db()
								.getAppConfig(
										"FILTER_ACTIVITY_PERSONS"));

	}

	/**
	 * The value written is the inverse of the cached setting: "true" becomes "false", and any
	 * other text, including a missing key, becomes "true".
	 */
	private void switchFilter(String name, String value) {
		Boolean b = Boolean.parseBoolean(filterSettings.get(name));
		updateFilter(name, Boolean.valueOf(!b).toString());
	}

	/**
	 * Writes the config first and then reloads the cache, so the next isSetFilter call and the
	 * next filters() call see the new value.
	 */
	private void updateFilter(String name, String value) {
		app.logic().db().updateAppConfig(name, value);
		reloadFilterSettings();
	}

	/**
	 * Loads the cache on first use, since getFilterMenu can run before any reload.
	 */
	private Boolean isSetFilter(String name) {
		if (filterSettings == null) {
			reloadFilterSettings();
		}
		return Boolean.parseBoolean(filterSettings.get(name));
	}

	/**
	 * Each getItems call rebuilds the items from the current cache, so the check icons follow the
	 * latest toggles; every item uses action id 322 with the config key as its first parameter,
	 * which onAction passes to updateActivityFilter.
	 */
	private OverlayMenu getFilterMenu() {
		OverlayMenu om = new OverlayMenu() {
			@Override
			public List<ListItem> getItems() {
				List<ListItem> items = new ArrayList<ListItem>();
				items.add(new ListItem(new SimpleItem(
						322,
						new String[] { "FILTER_ACTIVITY_SEARCH",
								isSetFilter("FILTER_ACTIVITY_SEARCH")
										.toString() }, true, SEARCH_HISTORY,
						getCheckerIcon(isSetFilter("FILTER_ACTIVITY_SEARCH")))));
				items.add(new ListItem(new SimpleItem(
						322,
						new String[] { "FILTER_ACTIVITY_MOVIES",
								isSetFilter("FILTER_ACTIVITY_MOVIES")
										.toString() }, true, MOVIES_HISTORY,
						getCheckerIcon(isSetFilter("FILTER_ACTIVITY_MOVIES")))));
				items.add(new ListItem(
						new SimpleItem(322,
								new String[] {
										"FILTER_ACTIVITY_COLLECTIONS",
										isSetFilter(
												"FILTER_ACTIVITY_COLLECTIONS")
												.toString() }, true,
								COLLECTIONS_HISTORY,
								getCheckerIcon(isSetFilter("FILTER_ACTIVITY_COLLECTIONS")))));
				items.add(new ListItem(new SimpleItem(
						322,
						new String[] { "FILTER_ACTIVITY_PERSONS",
								"FILTER_ACTIVITY_PERSONS".toString() },
						true, PERSONS_HISTORY, getCheckerIcon(isSetFilter("FILTER_ACTIVITY_PERSONS")))));
				return items;
			}
		};
		return om;
	}

	/**
	 * Overridden with an empty body, so nothing is written into outState and the superclass
	 * version is not run.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Rebuilds the overlay after a configuration change: if it was visible it gets the filter menu
	 * and ends open after the open/close/open steps; otherwise it gets an empty menu and ends
	 * closed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (overlayVisible()) {
			initOverlay(getFilterMenu());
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
	}

	/**
	 * app must be assigned before refresh, because refresh loads records through app.logic(). The
	 * overlay is then prepared with the filter menu and left closed by the open/close pair.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (EverMovieLibraryApp) getApplication();
		refresh();
		reloadFilterSettings();
		initOverlay(getFilterMenu());
		openOverlay();
		closeOverlay();
	}

	/**
	 * Reloads the whole list every time the screen comes back, so entries removed or changed on
	 * screens opened from here are shown up to date.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshRecords(false);
	}

	@Override
	public void onBack() {
		onBackPressed(); // invoke to use same functionality
							// back button & action as back key
	}

	/**
	 * Back first hides the keyboard, then the overlay, and only closes the screen when neither was
	 * showing.
	 */
	@Override
	public void onBackPressed() {
		if (closeKeyboardIfActive()) {
			return;
		}
		if (closeOverlayIfActive()) {
			return;
		}
		finish();
	}

	@Override
	public void onAction(int actionId, String[] params) {
		if (actionId == DELETE_ALL_ACTIVITIES) {
			showClearAllDialog();
		} else if (actionId == 561) { // toggle filter overlay
			if (overlayVisible()) {
				closeOverlay();
			} else {
				initOverlay(getFilterMenu());
				openOverlay();
			}
		} else if (actionId == 322) { // filter item switched
			updateActivityFilter(params[0], params[1]);
			refreshRecords(false);
		} else if (actionId == DELETE_ACTIVITY) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			app.logic().db().clearUserActivity(Integer.parseInt(params[0]));
			refreshRecords(false);
		}
	}

	/**
	 * Dialog 72 is the per-entry menu from showActivityDialog (1 = Open, 3 = Remove, 2 = Close,
	 * with params[0] the activity id); dialog 385 is the clear-all question from
	 * showClearAllDialog (1 = confirm, 0 = cancel).
	 */
	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		if (dialogId == 72) { // activity menu dialog
			if (actionId == 1) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				reopenUserActivity(this, Integer.parseInt(params[0]));
			} else if (actionId == 3) { // clear
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				app.logic().db().clearUserActivity(Integer.parseInt(params[0]));
				refreshRecords(false);
			} else if (actionId == 2) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		} else if (dialogId == 385) { // clear all question dialog
			if (actionId == 1) { // clear
				// clearAllQuestionDialog is set by showClearAllDialog before this dialog can send
				// actions, and is cleared here so a later call creates a fresh one.
				clearAllQuestionDialog.dismiss();
				clearAllQuestionDialog = null;
				app.logic().db().clearUserActivity();
				showToastMessage("User activity cleared", -1,
						Toast.LENGTH_LONG);
				refreshRecords(false);
			} else if (actionId == 0) {
				clearAllQuestionDialog.dismiss();
				clearAllQuestionDialog = null;
			}
		}
	}

	/**
	 * Flips the stored filter and reopens the overlay with rebuilt items, so the changed checkbox
	 * shows at once.
	 */
	public void updateActivityFilter(String paramName, String paramValue) {
		switchFilter(paramName, paramValue);
		initOverlay(getFilterMenu());
		openOverlay();
	}

	/**
	 * Called by the scroll listener; the page counter is raised before appending so
	 * refreshRecords(true) fetches the next page and a later full reload covers it too.
	 */
	@Override
	public void onPageScrollNext() {
		ePage++;
		refreshRecords(true);
	}

	/**
	 * Builds the whole screen with a new listItems list and adapter: action bar, a line, then the
	 * overlay layout whose content area holds the list. The list has weight 1 so it takes the
	 * height left under the action bar.
	 */
	@Override
	public void refresh() {
		listItems = new ArrayList<ListItem>(20);
		LinearLayout main = new LinearLayout(UserActivityA.this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		list = _View.createListView(this, main);
		list.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		list.setId(android.R.id.list);
		ArrayListAdapter adapter = new ActivityAdapter(this,
				android.R.layout.simple_list_item_1, listItems);
		list.setAdapter(adapter);

		// Only activity rows (type 62) react to a tap; the "no activities" message row (type 2)
		// does nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listItems.get(position).getItemType() == 62) {
					reopenUserActivity(UserActivityA.this,
							listItems.get(position).getUserActivity());
				}
			}
		});

		// With threshold 5 and 40 rows, the next page is requested once the last visible position
		// reaches 35. The check runs only when the scroll state changes, not on every onScroll
		// call.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int threshold = 5;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (list.getLastVisiblePosition() >= list.getCount()
						- threshold) {
					// A short but non-empty batch still allows one more request; that request
					// returns 0 and stops further loads.
					if (dataLoaded != 0) { // 0 = no more data to be loaded
						onPageScrollNext();
					}
				}
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					closeOverlay();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		_prepareActivityLogoIf(main);

		// Action bar with back, the filter toggle (561) and the delete-all button.
		actionsView = new ListActionsView(
				this,
				new ListActionsView.ListActionsViewParams()
						.setBack(true)
						.addAction(
								new SimpleItem(561, Icon.getDownGray()))
						.addAction(
								new SimpleItem(DELETE_ALL_ACTIVITIES, Icon.getDeleteGray())));

		actionsView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		main.addView(actionsView);
		main.addView(new LineView(UserActivityA.this));

		View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
		((ViewGroup) overlay.findViewById(R.id.content)).addView(list);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		main.addView(overlay);

		this.setContentView(main);
		_View.styleList(this, list);
		_View.styleMain(this, main);

		// First load fills the new adapter, then the list is scrolled to the top.
		refreshRecords(false);
		list.setSelection(0);

	}

	/**
	 * Reloads the config on every call, so each refreshRecords reads the current filter state;
	 * each enabled flag adds its activity types, e.g. only the movies flag gives the seven movie
	 * types.
	 */
	private ActivityType[] filters() {
		reloadFilterSettings();
		List<ActivityType> ats = new ArrayList<ActivityType>(10);
		if (isSetFilter("FILTER_ACTIVITY_SEARCH")) {
			ats.add(ActivityType.SEARCH_FOR);
		}
		if (isSetFilter("FILTER_ACTIVITY_MOVIES")) {
			ats.add(ActivityType.VIEW_MOVIE_DETAIL);
			ats.add(ActivityType.MOVIE_ADDED);
			ats.add(ActivityType.MOVIE_REMOVED);
			ats.add(ActivityType.MOVIE_ADD_FAVORITE);
			ats.add(ActivityType.MOVIE_REMOVE_FAVORITE);
			ats.add(ActivityType.MOVIE_WATCHED);
			ats.add(ActivityType.MOVIE_UNWATCHED);
		}
		if (isSetFilter("FILTER_ACTIVITY_COLLECTIONS")) {
			ats.add(ActivityType.VIEW_COLLECTION_DETAIL);
		}
		if (isSetFilter("FILTER_ACTIVITY_PERSONS")) {
			ats.add(ActivityType.VIEW_PERSON_DETAIL);
		}
		return ats.toArray(new ActivityType[ats.size()]);
	}

	/**
	 * A full reload clears the rows and fetches all pages seen so far in one call; an append adds
	 * just the page at ePage. An empty reload shows a single message row, while an empty append
	 * adds nothing and only sets dataLoaded to 0.
	 */
	private void refreshRecords(boolean append) {
		Collection<UserActivity> activities;
		if (append) {
			activities = app
					.logic()
					.db()
					.findRecentUserActivities(ePage, pageSize, filters());
		} else {
			activities = app
					.logic()
					.db()
					.findRecentUserActivities(page, (ePage + 1) * pageSize,
							filters());
		}
		if (!append) {
			listItems.clear();
		}
		dataLoaded = activities.size();
		if (!append && dataLoaded == 0) {
			listItems.add(new ListItem(new Message("No activities found".toUpperCase())));
		}
		for (UserActivity act : activities) {
			listItems.add(new ListItem(act));
			// The display name is cached before notifyDataSetChanged, so getView can read it when
			// the row is drawn.
			translateItemValue(act);
		}
		ArrayListAdapter adapter = (ArrayListAdapter) list.getAdapter();
		adapter.notifyDataSetChanged();
		actionsView.setTitle("Recent activity")
				.refresh();

	}

	/**
	 * Only search entries need this; for genre, country and company searches the query is looked
	 * up with db().getItem and its value stored, and an already cached query is not looked up
	 * again.
	 */
	private void translateItemValue(UserActivity act) {
		if (act.getActivity().getType().equals(ActivityType.SEARCH_FOR)) {
			String itemName = act
					.getValue(ActivityParamType.SEARCH_ATTRIBUTE.name());
			if (itemName.equals("genre")) {
				String itemValue = act.getValue(ActivityParamType.SEARCH_QUERY
						.name());
				if (!genres.containsKey(itemValue)) {
					String itemValueTrans = app.logic().db()
							.getItem("genre", itemValue).getValue().toString();
					genres.put(itemValue, itemValueTrans);
				}
			}
			if (itemName.equals("country")) {
				String itemValue = act.getValue(ActivityParamType.SEARCH_QUERY
						.name());
				if (!countries.containsKey(itemValue)) {
					String itemValueTrans = app.logic().db()
							.getItem("country", itemValue).getValue().toString();
					countries.put(itemValue, itemValueTrans);
				}
			}
			if (itemName.equals("company")) {
				String itemValue = act.getValue(ActivityParamType.SEARCH_QUERY
						.name());
				if (!companies.containsKey(itemValue)) {
					String itemValueTrans = app.logic().db()
							.getItem("company", itemValue).getValue().toString();
					companies.put(itemValue, itemValueTrans);
				}
			}
		}

	}

	/**
	 * Genre, country and company searches return the cached name from translateItemValue; title,
	 * year and rating searches return the raw query. Any other attribute throws.
	 */
	private String getTranslatedValue(UserActivity a) {
		String s = null;
		String itemName = a.getValue(ActivityParamType.SEARCH_ATTRIBUTE.name());
		String itemValue = a.getValue(ActivityParamType.SEARCH_QUERY.name());
		if (itemName.equals("genre")) {
			s = genres.get(itemValue);
		} else if (itemName.equals("country")) {
			s = countries.get(itemValue);
		} else if (itemName.equals("company")) {
			s = companies.get(itemValue);
		} else {
			if (itemName.equals("title")) {
				s = a.getValue(ActivityParamType.SEARCH_QUERY.name());
			} else if (itemName.equals("year")) {
				s = a.getValue(ActivityParamType.SEARCH_QUERY.name());
			} else if (itemName.equals("rating")) {
				s = a.getValue(ActivityParamType.SEARCH_QUERY.name());
			} else {
				throw new RuntimeException(
						"invalid item name to transslate " + itemName);
			}
		}
		return s;
	}

	/**
	 * Looks the entry up by id and reopens it the same way as a tapped row.
	 */
	private void reopenUserActivity(_Activity src, int actId) {
		UserActivity activity = app.logic().db()
				.findRecentUserActivity(actId);
		reopenUserActivity(src, activity);
	}

	private void reopenUserActivity(_Activity src, UserActivity act) {
		if (act.getActivity().getType().equals(ActivityType.SEARCH_FOR)) {
			String query = act.getValue(ActivityParamType.SEARCH_QUERY.name());
			// Genre, country, company and year entries reopen their movie list; others the search.
			String itemName = act.getValue(ActivityParamType.SEARCH_ATTRIBUTE.name());
			if ("genre".equals(itemName)) {
				app.logic().controller().openGenreMovies(src, query);
			} else if ("country".equals(itemName)) {
				app.logic().controller().openCountryMovies(src, query);
			} else if ("company".equals(itemName)) {
				app.logic().controller().openCompanyMovies(src, query);
			} else if ("year".equals(itemName)) {
				// The year query is parsed as an int, so a non-numeric value throws
				// NumberFormatException.
				app.logic().controller().openYearMovies(src, Integer.parseInt(query));
			} else {
				app.logic().controller().openSearch(src, query);
			}
		} else if (act.getActivity().getType()
				.equals(ActivityType.MOVIE_ADDED)
				|| act.getActivity().getType()
						.equals(ActivityType.MOVIE_REMOVED)
				|| act.getActivity().getType()
						.equals(ActivityType.MOVIE_ADD_FAVORITE)
				|| act.getActivity().getType()
						.equals(ActivityType.MOVIE_REMOVE_FAVORITE)
				|| act.getActivity().getType()
						.equals(ActivityType.MOVIE_WATCHED)
				|| act.getActivity().getType()
						.equals(ActivityType.MOVIE_UNWATCHED)
				|| act.getActivity().getType()
						.equals(ActivityType.VIEW_MOVIE_DETAIL)) {
			// The movie, person and collection cases each open the target only if it is still in
			// the database; otherwise the tap does nothing.
			String movieId = act.getValue(ActivityParamType.MOVIE_ID.name());
			if (app.logic().db().hasMovie(movieId)) {
				app.logic().controller().openMovie(src, movieId);
			}
		} else if (act.getActivity().getType()
				.equals(ActivityType.VIEW_PERSON_DETAIL)) {
			String personId = act.getValue(ActivityParamType.PERSON_ID.name());
			if (app.logic().db().hasPerson(personId)) {
				app.logic().controller().openPerson(src, personId);
			}
		} else if (act.getActivity().getType()
				.equals(ActivityType.VIEW_COLLECTION_DETAIL)) {
			String collectionId = act.getValue(ActivityParamType.COLLECTION_ID
					.name());
			if (app.logic().db().hasCollection(collectionId)) {
				app.logic().controller().openMovieCollection(src, collectionId);
			}
		}

	}

	/**
	 * Maps each supported type to a header text; any other type throws, as the row renderer does.
	 */
	private String getActivityHeader(UserActivity act) {
		String s = null;
		ActivityType t = act.getActivity().getType();
		if (t.equals(ActivityType.VIEW_MOVIE_DETAIL)
				|| t.equals(ActivityType.MOVIE_ADDED)
				|| t.equals(ActivityType.MOVIE_REMOVED)
				|| t.equals(ActivityType.MOVIE_ADD_FAVORITE)
				|| t.equals(ActivityType.MOVIE_REMOVE_FAVORITE)
				|| t.equals(ActivityType.MOVIE_WATCHED)
				|| t.equals(ActivityType.MOVIE_UNWATCHED)) {
			s = "Movie activity";
		} else if (t.equals(ActivityType.VIEW_PERSON_DETAIL)) {
			s = "Person activity";
		} else if (t.equals(ActivityType.VIEW_COLLECTION_DETAIL)) {
			s = "Collection activity";
		} else if (t.equals(ActivityType.SEARCH_FOR)) {
			s = "Search activity";
		} else {
			throw new RuntimeException("Invalid activity type: " + t);
		}
		return s;
	}

	/**
	 * Dismisses any open entry dialog, then shows one with Open (1) and Remove (3), each carrying
	 * the activity id, plus a Close (2) footer; all send dialog id 72 to onDialogAction.
	 */
	public void showActivityDialog(_Activity c, UserActivity act) {
		if (dialog != null) {
			dialog.dismiss();
		}
		SimpleItem head = new SimpleItem(0,
				getActivityHeader(act));
		head = null;
		List<SimpleItem> foot = Arrays.asList(new SimpleItem[] {
				new SimpleItem(2,
						new String[] {}, true, "Close")
				});
		List<ListItem> actions = new ArrayList<ListItem>();
		actions.add(new ListItem(new SimpleItem(
				1,
				new String[] { Integer.toString(act.getActivity().getId()) },
				"Open", -1)));
		actions.add(new ListItem(new SimpleItem(
				3,
				new String[] { Integer.toString(act.getActivity().getId()) },
				"Remove", -1)));
		DialogView activityDialog = new DialogView(this,
				72, this, head, actions, null, foot);
		activityDialog.setCanceledOnTouchOutside();
		this.dialog = activityDialog;
		dialog.show();
		dialog.setSizeMax();
	}

	/**
	 * Dismisses any earlier question dialog and opens a new one with id 385, whose answer is
	 * handled in onDialogAction.
	 */
	private void showClearAllDialog() {
		if (clearAllQuestionDialog != null) {
			clearAllQuestionDialog.dismiss();
		}
		clearAllQuestionDialog = showQuestionDialog(
				385,
				"Clear user activity ?");
		clearAllQuestionDialog.show();
		clearAllQuestionDialog.setSizeMax();
	}

	/**
	 * Renders listItems: type 2 is the message row and type 62 an activity row; any other type
	 * throws. A new row is built on each call.
	 */
	class ActivityAdapter extends ArrayListAdapter {
		public ActivityAdapter(Context context, int textViewResourceId,
				List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);
			LinearLayout container;
			if (li.getItemType() == 2) { // message item
				final String message = li.getMessage().getMessage();
				container = new TitleView(UserActivityA.this).title(message).fontNormal().padding(2).refresh();
			} else if (li.getItemType() == 62) { // user activity item
				final UserActivity a = li.getUserActivity();
				final Activity act = a.getActivity();
				final _Activity activity = UserActivityA.this;
				ActivityType type = act.getType();
				container = new LinearLayout(activity);
				container.setOrientation(LinearLayout.HORIZONTAL);
				container.setPadding(8, 8, 8, 8);
				container.setGravity(Gravity.TOP);

				final _View.Font mainFont = new _View.Font()
						.set(_View.FONT_SIZE_MEDIUM)
						.set(_View.FONT_TYPE_NORMAL);
				final _View.Font infoFont = new _View.Font()
						.set(_View.FONT_SIZE_SMALL)
						.set(_View.FONT_TYPE_NORMAL);

				// Every supported branch below replaces this icon; an unsupported type throws
				// before the icon is used.
				int icon = Icon.getEmpty();
				final int textPad = 4;
				if (ActivityType.SEARCH_FOR.equals(type)) {
					String mValue = a
							.getValue(ActivityParamType.SEARCH_MOVIE_COUNT
									.name());
					String cValue = a
							.getValue(ActivityParamType.SEARCH_COLLECTION_COUNT
									.name());
					String pValue = a
							.getValue(ActivityParamType.SEARCH_PERSON_COUNT
									.name());
					// Example: counts "12", "0" and "3" give "found 12 movies, 3 persons";
					// collection and person counts are added only when NumberUtils.getValue, given
					// -1 as its fallback, returns more than 0, while the movie count is always
					// shown.
					StringBuilder foundMessage = new StringBuilder();
					foundMessage.append("found ");
					foundMessage.append(mValue).append(" movies");
					if (NumberUtils.getValue(cValue, -1) > 0) {
						foundMessage.append(", ").append(cValue)
								.append(" collections");
					}
					if (NumberUtils.getValue(pValue, -1) > 0) {
						foundMessage.append(", ").append(pValue)
								.append(" persons");
					}
					icon = Icon.getSearchGray();
					container.addView( //  parent, body, padding 
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	infoFont,
																	"Searched for "),
													_View.createTextOnly(
															activity,
															mainFont,
															getTranslatedValue(a)))),
											_View._bottom(_View
													.horizontalView(
															activity,
															_View.createTextOnly(
																	activity,
																	infoFont,
																	foundMessage
																			.toString())))),
									textPad));
				} else if (ActivityType.MOVIE_ADDED.equals(type)) {
					icon = Icon.getAddGray();
					container.addView( //  parent, body, padding 
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(activity,
													infoFont, "Added movie ")),
									textPad));
				} else if (ActivityType.MOVIE_REMOVED.equals(type)) {
					icon = Icon.getRemove2Gray();
					container.addView(
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(activity,
													infoFont, "Removed movie ")),
									textPad));
				} else if (ActivityType.MOVIE_ADD_FAVORITE.equals(type)) {
					icon = Icon.getFavoritesGray();
					container.addView(
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(activity,
													infoFont,
													" added to favorites")),
									textPad));
				} else if (ActivityType.MOVIE_REMOVE_FAVORITE.equals(type)) {
					icon = Icon.getFavoritesGray();
					container.addView(
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(
													activity,
													infoFont,
													" removed from favorites")),
									textPad));
				} else if (ActivityType.MOVIE_WATCHED.equals(type)) {
					icon = Icon.getEyeGray();
					container.addView(
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(activity,
													infoFont, " watched")),
									textPad));
				} else if (ActivityType.MOVIE_UNWATCHED.equals(type)) {
					icon = Icon.getEyeDark();
					container.addView(
							_View.padding(
									_View.verticalView(activity,
											_View._bottom(_View.horizontalView(
													activity, _View
															.createTextOnly(
																	activity,
																	mainFont,
																	a.getValue(ActivityParamType.MOVIE_TITLE.name())))),
											_View.createTextOnly(activity,
													infoFont, " not watched")),
									textPad));
				} else if (ActivityType.VIEW_MOVIE_DETAIL.equals(type)) {
					icon = Icon.getCameraGray();
					container.addView(_View.padding(_View.verticalView(
							activity,
							_View._bottom(_View.horizontalView(
									activity,
									_View.createTextOnly(
											activity,
											mainFont,
											a.getValue(ActivityParamType.MOVIE_TITLE
													.name()))))),
							textPad));
				} else if (ActivityType.VIEW_PERSON_DETAIL.equals(type)) {
					icon = Icon.getPersonsGray();
					container.addView(_View.padding(_View.verticalView(
							activity,
							_View._bottom(_View.horizontalView(activity,
									_View.createTextOnly(activity, mainFont,
											a.getValue(ActivityParamType.PERSON_NAME.name()))))),
							textPad));
				} else if (ActivityType.VIEW_COLLECTION_DETAIL.equals(type)) {
					icon = Icon.getCollectionGray();
					container.addView(_View.padding(_View.verticalView(
							activity,
							_View._bottom(_View.horizontalView(activity, _View
									.createTextOnly(activity, mainFont, a
											.getValue(ActivityParamType.COLLECTION_NAME.name()))))),
							textPad));
				} else {
					throw new RuntimeException("Invalid ");
				}

				// The icon is added at index 0, which makes the text column child 1; that column
				// then gets weight 1 so it fills the width between the icon and the date added
				// last.
				ImageView image = new ImageView(activity);
				Bitmap originalIcon = BitmapFactory.decodeResource(
						getResources(), icon);
				// The scaled copy keeps the decoded bitmap's own width and height.
				Bitmap b = Bitmap.createScaledBitmap(originalIcon,
						originalIcon.getWidth(), originalIcon.getHeight(), false);
				image.setImageBitmap(b);
				image.setPadding(12, 8, 12, 8);
				container.addView(image, 0);
				container.addView(createDateSmall(act.getDate()));
				((LinearLayout) container.getChildAt(1))
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				container.setBackgroundResource(Drawable.getSelector());
			} else {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}
			return (container);
		}
	}

	/**
	 * Builds the right-aligned date cell, one fifth of _View.getWidth() wide: entries from today
	 * show the time, older ones the month and day.
	 */
	private View createDateSmall(Date date) {
		LinearLayout dateView = new LinearLayout(this);
		dateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dateView.getLayoutParams().width = _View.getWidth() / 5;
		dateView.setOrientation(LinearLayout.VERTICAL);
		dateView.setGravity(Gravity.RIGHT);
		if (DateUtils.isToday(date)) {
			dateView.addView(_View.createTextOnly(this,
					new _View.Font().set(_View.FONT_GRAVITY_RIGHT),
					DateUtils.getTimeString(date)));
		} else {
			dateView.addView(_View.createTextOnly(this,
					new _View.Font().set(_View.FONT_GRAVITY_RIGHT),
					DateUtils.getMonthString(date) + " "
							+ DateUtils.getDayString(date)));
		}
		return dateView;
	}

	/**
	 * Wraps the given views in a FlowLayout, each added with the same 4 by 4 layout params.
	 */
	private View flow(View... views) {
		FlowLayout flow = new FlowLayout(this);
		FlowLayout.LayoutParams flowLP = new FlowLayout.LayoutParams(4, 4);
		for (View view : views) {
			flow.addView(view, flowLP);
		}
		return flow;
	}
}
