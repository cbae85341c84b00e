/*
 * Builds the dashboard screen: a row of action icons, a divider, and a scrolling content area
 * placed inside an inflated overlay-list layout. When the movie database holds movies, the content
 * is a stack of card modules chosen by app-config flags. When it is empty, the content is a
 * startup panel of links to online browsing and search. Clicks from icons, rows and cards all
 * reach onAction as an integer action id plus string parameters. Dialog buttons return through
 * onDialogAction, which changes the library and broadcasts events on the shared event bus. Modules
 * built in a pass are kept in two sets so a configuration change can recycle them before
 * rebuilding.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverEventBus;
import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.logic.dashboard.MultiCardModule;
import com.zenrarex.movielibrary.app.logic.dashboard.impl.FavoritesCard;
import com.zenrarex.movielibrary.app.logic.dashboard.impl.LibraryCard;
import com.zenrarex.movielibrary.app.logic.dashboard.impl.NotWatchedCard;
import com.zenrarex.movielibrary.app.logic.dashboard.impl.RecentlyWatchedCard;
import com.zenrarex.movielibrary.app.logic.dashboard.impl.StatisticsCard;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view._AnimView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DashboardA extends _Activity {
	private EverMovieLibraryApp app;
	private EverEventBus eventBus;

	/**
	 * Action ids for the library multi-card's sub-views. They also serve as the submodule ids sent
	 * with MODULE_SWITCHED, and as the state compared against the reply to REF_SELECTED_MODULE_ID.
	 */
	private static final int SWITCH_TO_FAVORITE_MOVIES = 11121;
	private static final int SWITCH_TO_RECENTLY_WATCHED_MOVIES = 11122;
	private static final int SWITCH_TO_NOT_WATCHED_MOVIES = 11123;

	/**
	 * Module id of the library multi-card. It is sent as the query in REF_SELECTED_MODULE_ID and
	 * as the first parameter of each sub-view choice in the select dialog.
	 */
	private static final int LIBRARY_MOVIES_MULTI_CARD = 51245;
	/**
	 * Statistics counterparts of the library switch ids, used the same way with
	 * STATISTICS_MULTI_CARD.
	 */
	private static final int SWITCH_TO_STATISTICS_GENRE = 12121;
	private static final int SWITCH_TO_STATISTICS_COUNTRY = 12122;
	private static final int SWITCH_TO_STATISTICS_YEAR = 12123;

	private static final int STATISTICS_MULTI_CARD = 51246;

	/**
	 * onConfigurationChanged rebuilds a visible overlay only when the overlay field holds this
	 * value.
	 */
	private static final int OVERLAY_SEARCH = 1;

	/**
	 * Both layouts are created anew by refresh(); refreshActions and refreshList fill them and
	 * must run after it.
	 */
	private LinearLayout content;
	private LinearLayout actions;
	/**
	 * Movie count last read from the database. A count above zero selects the card stack and the
	 * clickable search icon.
	 */
	private int totalCount;
	private int overlay = 0;
	/**
	 * Text the overlay menu searches for when its items are built; quickSearch replaces it before
	 * reopening.
	 */
	private String quickQuery = "ame";

	/**
	 * Insertion-ordered sets, so recycling runs in build order and a module added twice is
	 * recycled once.
	 */
	private Set<CardModule> modules = new LinkedHashSet<>();
	private Set<MultiCardModule> multiModules = new LinkedHashSet<>();

	/**
	 * Registers a single card so onConfigurationChanged can recycle it before the next build.
	 */
	private void logToRecycle(CardModule m) {
		modules.add(m);
	}

	/**
	 * Each sub-module is registered on its own before the container. Since onConfigurationChanged
	 * walks modules before multiModules, sub-cards are recycled before their containers.
	 */
	private void logToRecycle(MultiCardModule m) {
		for (CardModule sub : m.getModules()) {
			logToRecycle(sub);
		}
		multiModules.add(m);
	}

	/**
	 * Kept so a new dialog can dismiss the previous one and so visible ones can be resized on
	 * rotation; onDialogAction nulls them after dismissal.
	 */
	private DialogView moduleSelectDialog = null;
	private DialogView movieDialog = null;
	private DialogView questionDialog = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A visible search overlay is rebuilt from the dashboard menu and toggled open, closed and
		// open again, which leaves it open. A visible overlay of any other kind is left as it is.
		if(overlayVisible()){
			if (overlay == OVERLAY_SEARCH) {
				initOverlay(getDashboardMenu());
				openOverlay(2);
				closeOverlay();
				openOverlay(2);
			}
		}else {
			// With no overlay showing, an empty menu is installed and opened then closed at once,
			// leaving the overlay hidden and holding no items.
			initOverlay(new OverlayMenu() {
				@Override
				public List<ListItem> getItems() {
					return new ArrayList<ListItem>(0);
				}
			});
			openOverlay();
			closeOverlay();
		}

		// Every module from the previous build is recycled. Both sets are then cleared so that
		// refreshList below registers only the new modules; otherwise the sets would keep
		// references across rotations.
		for (CardModule m : modules) {
			m.recycle();
		}
		for (MultiCardModule m : multiModules) {
			m.recycle();
		}
		modules.clear();
		multiModules.clear();
		// The count is read before refreshActions because it picks the icon row; refreshList reads
		// it again itself.
		totalCount = app.logic().db().getMoviesCount();
		refreshActions();
		refreshList();
		// Open dialogs are stretched again to fit the new screen size.
		if(movieDialog!=null && movieDialog.isVisible()) movieDialog.setSizeMax();
		if(moduleSelectDialog!=null && moduleSelectDialog.isVisible()) moduleSelectDialog.setSizeMax();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground rereads the count and rebuilds the icons and cards from
		// the database.
		totalCount = app.logic().db().getMoviesCount();
		refreshActions();
		refreshList();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The event-bus handlers are released by their numeric ids whenever the activity stops.
		app.logic().eventBus().unregisterHandler(1500);
		app.logic().eventBus().unregisterHandler(1472);
		app.logic().eventBus().unregisterHandler(1507);
		app.logic().eventBus().unregisterHandler(1510);
		app.logic().eventBus().unregisterHandler(1515);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is intentionally not saved
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the dashboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = (EverMovieLibraryApp) getApplication();

		eventBus = app.logic().eventBus();
		// refresh() builds the view tree and sets the actions and content fields, which onResume
		// and refreshList need later.
		refresh();

		// The overlay is prepared with the dashboard search menu, then opened and closed so it
		// starts hidden.
		initOverlay(getDashboardMenu());
		openOverlay(2);
		closeOverlay();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	public void onBack() {
		// Back first closes a visible overlay and stops there; the activity finishes only when no
		// overlay is showing.
		boolean skip = false;
		if (overlayVisible()) {
			closeOverlay();
			skip = true;
		}
		if (!skip) {
			finish();
		}
	}

	@Override
	public void refresh() {
		// Builds a vertical root: optional logo, actions row, divider, then the inflated overlay
		// layout wrapping a scroll view around content.
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		_prepareActivityLogoIf(main);

		actions = new LinearLayout(this);
		actions.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		actions.setOrientation(LinearLayout.HORIZONTAL);
		actions.setGravity(Gravity.CENTER_VERTICAL);
		actions.removeAllViews();
		main.addView(actions);

		main.addView(new LineView(this));

		content = new LinearLayout(this);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.setOrientation(LinearLayout.VERTICAL);
		content.removeAllViews();

		// The override has an empty body and no call to super, so the base scroll-change handling
		// is skipped for this view.
		ScrollView sv = new ScrollView(this) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			}
		};
		sv = (ScrollView) _View.layoutParams(sv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		sv.addView(content);

		// The scroll view goes into the overlay layout's content container. Weight 1 lets that
		// layout take the height left below the actions row.
		View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
		((ViewGroup) overlay.findViewById(R.id.content)).addView(sv);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		main.addView(overlay);

		// Only a forced refresh fills the rows here; otherwise onResume fills them, after onCreate
		// has run.
		if (isForceRefresh()) {
			refreshActions();
			refreshList();
		}
		_View.styleMain(this, main);
		setContentView(main);
	}

	private void refreshActions() {
		actions.removeAllViews();
		// Both branches add the menu (30) and add (40) icons, a gap and the text-size control.
		// With movies, the search icon sends action 6 with an empty query, which onAction passes
		// to openSearch. With no movies, a dark search icon is added with no click handler.
		if (totalCount > 0) {
			actions.addView(_View.onClick(_View._wm(_View.iconAction(this, Icon.getMenuGray())), 30, this));
			actions.addView(_View.onClick(_View._wm(_View.iconAction(this, Icon.getAddGray())), 40, this));
			actions.addView(_View.gap(this));
			actions.addView(_View._adjustTextSizeMedium(this));
			actions.addView(_View.onClick(_View._wm(_View.iconAction(this, Icon.getSearchGray())), 6, new String[] { "" }, this));
		} else {
			actions.addView(_View.onClick(_View._wm(_View.iconAction(this, Icon.getMenuGray())), 30, this));
			actions.addView(_View.onClick(_View._wm(_View.iconAction(this, Icon.getAddGray())), 40, this));
			actions.addView(_View.gap(this));
			actions.addView(_View._adjustTextSizeMedium(this));
			actions.addView(_View._wm(_View.iconAction(this, Icon.getSearchDark())));
		}
	}

	private void refreshList() {
		content.removeAllViews();
		// The count is reread here so the branch always matches the database, even when called
		// outside onResume.
		totalCount = app.logic().db().getMoviesCount();
		if (totalCount > 0) {
			List<View> modules = new ArrayList<>();
			// Each enabled card contributes one view, stacked vertically in the order
			// dashboarModules adds them.
			dashboarModules(modules);
			content.addView(_View.verticalView(this, modules.toArray(new View[modules.size()])));
		} else {
			List<View> modules = new ArrayList<>();
			// The startup builder adds its panel straight into content rather than into the list,
			// so that panel sits above the view built from the list.
			dashboarStartupModules(modules);
			content.addView(_View.verticalView(this, modules.toArray(new View[modules.size()])));
		}
	}

	private void dashboarStartupModules(List<View> modules) {

		FrameLayout frm = new FrameLayout(this);
		frm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// The panel stacks a title, a description, then four link rows. Each row is an icon and
		// label with a selector background, sending action 40 with a service constant.
		View title = _View
				.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_MEDIUM).set(_View.FONT_TYPE_BOLD), 4, "Start building your Movie Library");
		View decription = _View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_NORMAL), 4, "This is your space to collect your favorite movies. Browse online movie library, look for + icon and simply add your movie to your private Movie Library and enjoy all the features.");
		View search = _View.horizontalView(this, _View.createOutputIconView(this, Icon.getSearchGray()), _View.createOutputView(this,
				"Search for your movie"));
		search.setBackgroundResource(Drawable.getSelector());
		// onAction matches this parameter against the four service constants to pick which online
		// view to open.
		_View.onClick(search, 40, new String[]{Intents.SERVICE_SEARCH}, this);
		_View.disableTouchTheft(search, content);
		View popular = _View.horizontalView(this, _View.createOutputIconView(this, Icon.getFavoritesGray()), _View.createOutputView(this,
				"Browse popular movies"));
		popular.setBackgroundResource(Drawable.getSelector());
		_View.onClick(popular, 40, new String[]{Intents.SERVICE_POPULAR_MOVIES}, this);
        _View.disableTouchTheft(popular, content);
		View upcoming = _View.horizontalView(this, _View.createOutputIconView(this, Icon.getYearGray()), _View.createOutputView(this,
				"Browse upcoming movies"));
		upcoming.setBackgroundResource(Drawable.getSelector());
		_View.onClick(upcoming, 40, new String[]{Intents.SERVICE_UPCOMING_MOVIES}, this);
        _View.disableTouchTheft(upcoming, content);
		View nowplaying = _View.horizontalView(this, _View.createOutputIconView(this, Icon.getCameraGray().intValue()), _View.createOutputView(this,
				"Browse now playing movies"));
		nowplaying.setBackgroundResource(Drawable.getSelector());
		_View.onClick(nowplaying, 40, new String[]{Intents.SERVICE_NOW_PLAYING_MOVIES}, this);
        _View.disableTouchTheft(nowplaying, content);
		// Order of rows: title, description, search, popular, upcoming, now playing, a divider,
		// then the social block.
		LinearLayout screen0 = new LinearLayout(this);
		screen0.setOrientation(LinearLayout.VERTICAL);
		screen0.addView(title);
		screen0.addView(decription);
		screen0.addView(search);
		screen0.addView(popular);
		screen0.addView(upcoming);
		screen0.addView(nowplaying);
		screen0.addView(_View.horizontalLine(this));
		screen0.addView(social(content));
		content.addView(screen0);

	}

	/**
	 * Lays screens side by side as a swipeable strip. Each screen is 80% of _View.getWidth() wide
	 * and the first starts at 10%. With a width of 1000, the screens sit at x = 100, 900 and 1700.
	 */
	private View[] buildScreenCompilation(View... screens) {
		final float width = _View.getWidth() * 0.8f;
		final float startPos = _View.getWidth() * 0.1f;
		final int screensCount = screens.length;
		// Local mutable counter holding the index of the screen in front. Anonymous listeners can
		// only capture effectively final locals, so all listeners share this one object.
		class IntWrapper {
			private int value;
			public IntWrapper(int value) {
				this.value = value;
			}
			public int get() {
				return value;
			}
			public void set(int value) {
				this.value = value;
			}
			public void incr() {
				this.value++;
			}
			public void decr() {
				this.value--;
			}
		}
		int i;
		final IntWrapper pos = new IntWrapper(0);

		// Each screen is wrapped in its own ScrollView, and the array entry is replaced in place,
		// so the listeners below act on the wrappers.
		for (i = 0; i < screens.length; i++) {
			final View screen = screens[i];
			ScrollView sc = new ScrollView(screen.getContext());
			sc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			sc.addView(screen);
			screens[i] = sc;
		}
		for (i = 0; i < screens.length; i++) {
			final View screen = screens[i];
			final int c = i;
			screen.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.WRAP_CONTENT));
			screen.setX(i * width + startPos);
			// The listener remembers x on ACTION_DOWN and compares it on ACTION_UP. Returning true
			// consumes every touch event on the screen.
			screen.setOnTouchListener(new View.OnTouchListener() {
				float p = 0;

				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
						p = motionEvent.getX();
					}else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
						// A leftward swipe advances unless the touched screen c is the last. With
						// pos going from 0 to 1 and width 800, screen 1 animates to 100 and screen
						// 0 to -700.
						if(motionEvent.getX() < p ) {
							if(c<screensCount-1) {
								pos.incr();
								for(int x=0; x<screens.length; x++) {
									View scr = screens[x];
									_AnimView.animateWidth(scr, startPos+(x-pos.get())*width);
									if(pos.get()==x) {
										scr.setAlpha(1.0f);
									}else {
										scr.setX(0.75f);
									}
								}
							}
						}else
						if(motionEvent.getX() > p ) {
							if(c>0) {
								pos.decr();
								for(int x=0; x<screens.length; x++) {
									View scr = screens[x];
									_AnimView.animateWidth(scr, startPos+(x-pos.get())*width);
									if(pos.get()==x) {
										scr.setAlpha(1.0f);
									}else {
										scr.setX(0.75f);
									}
								}
							}
						}
					}
					return true;
				}
			});
		}
		return screens;
	}


	/**
	 * Builds the social block: a bold title, a description and two icon rows. Each row has weight
	 * 1 so they split the width evenly. Actions 200 and 201 map to the two social-page openers in
	 * onAction.
	 */
	private View social(ViewGroup _parent) {

		LinearLayout fb = (LinearLayout) _View.horizontalView(this, _View.createOutputIconView(this,
				Icon.getSocialFacebookBigFullGray()));
		fb.setGravity(Gravity.CENTER);
		fb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		fb.setBackgroundResource(Drawable.getSelector());
		_View.onClick(fb, 200, this);
        _View.disableTouchTheft(fb, _parent);

		LinearLayout gp = (LinearLayout) _View.horizontalView(this, _View.createOutputIconView(this,
				Icon.getSocialGooglePlusBigFullGray()));
		gp.setGravity(Gravity.CENTER);
		gp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		gp.setBackgroundResource(Drawable.getSelector());
		_View.onClick(gp, 201, this);
        _View.disableTouchTheft(gp, _parent);

		View social = _View.horizontalView(this, fb, gp);

		View socialTitle = _View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_MEDIUM).set(_View.FONT_TYPE_BOLD), 4, "Visit us on social media");
		View socialDescription = _View.createOutputView(this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_NORMAL), 4,
				"Why not follow, like or link in with us on social media? You can find all the latest news of Ever Movie Library, ask us question, send us your comments and improvements by following  the links below.");

		return _View.verticalView(this, socialTitle, socialDescription, social);

	}

	/**
	 * The library card always comes first. Recently watched, statistics, favorites and not-watched
	 * cards follow in that fixed order, each only when its config flag is true. With only the
	 * statistics and favorites flags set, the list is library, statistics, favorites.
	 */
	private void dashboarModules(List<View> modules) {

		CardModule libCard = new LibraryCard();
		// Each card is registered for recycling before initModule, and each receives its own
		// handler from getCardHandler.
		logToRecycle(libCard);
		modules.add(libCard.initModule(app, eventBus, this, getCardHandler()));

		if (app.logic().appConfig().loadAppConfigBoolean("DASHBOARD_RECENTLYWATCHED_ACTIVE")) {
			CardModule m = new RecentlyWatchedCard();
			// Each optional card gets a fresh default properties instance before it is
			// initialised.
			m.properties(CardModule.CardModuleProperties.instance());
			logToRecycle(m);
			modules.add(m.initModule(app, eventBus, this, getCardHandler()));
		}
		if (app.logic().appConfig().loadAppConfigBoolean("DASHBOARD_STATISTICS_ACTIVE")) {
			CardModule m = new StatisticsCard();
			m.properties(CardModule.CardModuleProperties.instance());
			logToRecycle(m);
			modules.add(m.initModule(app, eventBus, this, getCardHandler()));
		}

		if (app.logic().appConfig().loadAppConfigBoolean("DASHBOARD_FAVORITE_ACTIVE")) {
			CardModule m = new FavoritesCard();
			m.properties(CardModule.CardModuleProperties.instance());
			logToRecycle(m);
			modules.add(m.initModule(app, eventBus, this, getCardHandler()));
		}

		if (app.logic().appConfig().loadAppConfigBoolean("DASHBOARD_NOTWATCHED_ACTIVE")) {
			CardModule m = new NotWatchedCard();
			m.properties(CardModule.CardModuleProperties.instance());
			logToRecycle(m);
			modules.add(m.initModule(app, eventBus, this, getCardHandler()));
		}


	}

	private LinearLayout onlineView;

	/**
	 * Wraps the view in a card whose click sends action 40 with no parameters, which onAction maps
	 * to openService without a service.
	 */
	private void _onlineView(View view) {
		onlineView = _View.prepareOneCard(this, null, view, this, 40, new String[0]);
	}

	@Override
	public void onAction(int actionId, String[] params) {
		// One if-chain dispatches every action id. Ids that read params[0] or params[1] need
		// arrays at least that long, or the index access throws.
		if (actionId == 240) {
			app.logic().controller().openWhatis(this);
		} else if (actionId == 230) {
			app.logic().openFacebookPage(this);
		} else if (actionId == 200) {
			app.logic().openFacebookPage(this);
		} else if (actionId == 201) {
			app.logic().openGooglePlusPage(this);
		} else if (actionId == 30) {
            app.logic().menu().showMenuDialog(this);
		} else if (actionId == 33) {
			app.logic().controller().openDashboardSettings(this);
		} else if (actionId == 6) {
			app.logic().controller().openSearch(this, params[0]);
		} else if (actionId == 72) {
			quickSearch(params[0]);
		} else if (actionId == 2) {
			app.logic().controller().openMovieList(this);
		} else if (actionId == 17) {
			app.logic().controller().openStatistics(this, params[0]);
		} else if (actionId == 23) {
			app.logic().controller().openSearchFromHistory(this, params[0], params[1]);
		} else if (actionId == 209) {
			app.logic().controller().openUserActivity(this);
		} else if (actionId == 5) {
			app.logic().controller().openFavorite(this);
		} else if (actionId == 3) {
			app.logic().controller().openNotWatchedList(this);
		} else if (actionId == 4) {
			app.logic().controller().openRecentlyWatchedList(this);
		} else if (actionId == 28) {
			app.logic().controller().openLast(this);
		} else if (actionId == 31) {
			// Ids 31, 101, 800, 801, 900 and 1101 all open the movie whose id is params[0].
			app.logic().controller().openMovie(this, params[0]);
		} else if (actionId == 32) {
			// nothing to do
		} else if (actionId == 8) {
			app.logic().controller().openItemList(this, "genre", "", SortItem.VALUE, -1);
		} else if (actionId == 9) {
			app.logic().controller().openItemList(this, "country", "", true);
		} else if (actionId == 40) {
			if(params.length==0) {
				app.logic().controller().openService(this);
			}else {
				if(params[0].equals(Intents.SERVICE_POPULAR_MOVIES)) {
					app.logic().controller().openService(this, Intents.SERVICE_POPULAR_MOVIES);
				}else
				if(params[0].equals(Intents.SERVICE_NOW_PLAYING_MOVIES)) {
					app.logic().controller().openService(this, Intents.SERVICE_NOW_PLAYING_MOVIES);
				}else
				if(params[0].equals(Intents.SERVICE_UPCOMING_MOVIES)) {
					app.logic().controller().openService(this, Intents.SERVICE_UPCOMING_MOVIES);
				}else
				if(params[0].equals(Intents.SERVICE_SEARCH)) {
					app.logic().controller().openService(this, Intents.SERVICE_SEARCH);
				}
			}
		}else if (actionId == 100) {
			// notify listeners about the selected movie
			eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.MOVIE_SELECTED, params[0]));
		}else if (actionId == 101) {
			app.logic().controller().openMovie(this, params[0]);
		}else if (actionId == 20136) {
			app.logic().controller().openStatistics(this, params[0]);
		}else if (actionId == 800) {
			app.logic().controller().openMovie(this, params[0]);
		}else if (actionId == 801) {
			app.logic().controller().openMovie(this, params[0]);
		}else if (actionId == 900) {
			app.logic().controller().openMovie(this, params[0]);
		}else if (actionId == 1101) {
			app.logic().controller().openMovie(this, params[0]);
		}else if (actionId == 105) {
			// Ids 105, 805, 905 and 1110 load the movie by id and show it in the movie dialog
			// through onProcess.
			Movie movie = app.logic().db().getMovie(params[0]);
			onProcess(movie);
		}else if (actionId == 805) {
			Movie movie = app.logic().db().getMovie(params[0]);
			onProcess(movie);
		}else if (actionId == 905) {
			Movie movie = app.logic().db().getMovie(params[0]);
			onProcess(movie);
		}else if (actionId == 1110) {
			Movie movie = app.logic().db().getMovie(params[0]);
			onProcess(movie);
		}else if (actionId == 106) {
			app.logic().controller().openItemList(this, params[0], "", SortItem.VALUE, -1);
		}

		// switchers for module views
		else if (actionId == SWITCH_TO_FAVORITE_MOVIES
			||   actionId == SWITCH_TO_RECENTLY_WATCHED_MOVIES
			||   actionId == SWITCH_TO_NOT_WATCHED_MOVIES ){

			// The event asks the bus which sub-view the library multi-card shows. A handler may
			// set the reflex to an Integer submodule id; if none does, state stays -1 and no
			// choice gets the point icon.
			EverEventBus.Event evt = new EverEventBus.Event(EverEventBus
				.EventType.REF_SELECTED_MODULE_ID, new Integer[] {LIBRARY_MOVIES_MULTI_CARD});
			eventBus.trigger(evt);
			int state = -1;
			if(evt.getReflex() != null) {
				state = (Integer) evt.getReflex();
			}

			List<SimpleItem> items = new ArrayList<>();
			// Each choice carries action 30 and a pair of module id and submodule id as strings.
			// onDialogAction parses them back and fires MODULE_SWITCHED.
			items.add(new SimpleItem(30, new String[]{
                Integer.toString(LIBRARY_MOVIES_MULTI_CARD),
                Integer.toString(SWITCH_TO_FAVORITE_MOVIES)},
				"Favorite movies",
                state == SWITCH_TO_FAVORITE_MOVIES ? Icon.getPointGray() : Icon.getEmpty()));
			items.add(new SimpleItem(30, new String[]{
                Integer.toString(LIBRARY_MOVIES_MULTI_CARD),
                Integer.toString(SWITCH_TO_RECENTLY_WATCHED_MOVIES)},
				"Recently watched movies",
                state == SWITCH_TO_RECENTLY_WATCHED_MOVIES ? Icon.getPointGray() : Icon.getEmpty()));
			items.add(new SimpleItem(30, new String[]{
                Integer.toString(LIBRARY_MOVIES_MULTI_CARD),
                Integer.toString(SWITCH_TO_NOT_WATCHED_MOVIES)},
				"Not watched movies",
                state == SWITCH_TO_NOT_WATCHED_MOVIES ? Icon.getPointGray() : Icon.getEmpty()));

			// Any earlier select dialog is dismissed, so at most one stays open.
			if(moduleSelectDialog!=null) moduleSelectDialog.dismiss();
			moduleSelectDialog = app.logic().showSelectDialog(this, items.toArray(new SimpleItem[items.size()]));
			moduleSelectDialog.show();
			moduleSelectDialog.setSizeMax();

		}
		else if(
			actionId == SWITCH_TO_STATISTICS_GENRE ||
			actionId == SWITCH_TO_STATISTICS_COUNTRY ||
			actionId == SWITCH_TO_STATISTICS_YEAR
			) {
			// Same flow as the library switch above, asking about and offering the three
			// statistics sub-views.
			EverEventBus.Event evt = new EverEventBus.Event(EverEventBus.EventType.REF_SELECTED_MODULE_ID, new Integer[] { STATISTICS_MULTI_CARD });
			eventBus.trigger(evt);
			int state = -1;
			if (evt.getReflex() != null) {
				state = (Integer) evt.getReflex();
			}

			List<SimpleItem> items = new ArrayList<>();
			items.add(new SimpleItem(30, new String[] { Integer.toString(STATISTICS_MULTI_CARD), Integer.toString(SWITCH_TO_STATISTICS_GENRE) }, "Genre statistics",
			state == SWITCH_TO_STATISTICS_GENRE ? Icon.getPointGray() : Icon.getEmpty()));
			items.add(new SimpleItem(30, new String[] { Integer.toString(STATISTICS_MULTI_CARD), Integer.toString(SWITCH_TO_STATISTICS_COUNTRY) }, "Country statistics",
			state == SWITCH_TO_STATISTICS_COUNTRY ? Icon.getPointGray() : Icon.getEmpty()));
			items.add(new SimpleItem(30, new String[] { Integer.toString(STATISTICS_MULTI_CARD), Integer.toString(SWITCH_TO_STATISTICS_YEAR) }, "Year statistics",
			state == SWITCH_TO_STATISTICS_YEAR ? Icon.getPointGray() : Icon.getEmpty()));

			if (moduleSelectDialog != null)
				moduleSelectDialog.dismiss();
			moduleSelectDialog = app.logic().showSelectDialog(this, items.toArray(new SimpleItem[items.size()]));
			moduleSelectDialog.show();
			moduleSelectDialog.setSizeMax();
		}
	}

	/**
	 * Builds a fresh handler on each call. Every card callback that carries an action forwards it
	 * unchanged to onAction, so cards share the activity's dispatch; next and previous are
	 * ignored.
	 */
	private CardView.CardViewHandler getCardHandler() {
		CardView.CardViewHandler cardHandler = new CardView.CardViewHandler() {
			@Override
			public void onAction(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

			@Override
			public void onContentItemSelect(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

			@Override
			public void onDetailItemSelect(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

			@Override
			public void onNext() {
			}

			@Override
			public void onPrevious() {
			}

			@Override
			public void onMore(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

			@Override
			public void onContentItemContext(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

			@Override
			public void onTitleSelect(int actionId, String[] params) {
				DashboardA.this.onAction(actionId, params);
			}

		};
		return cardHandler;
	}

	/**
	 * Toggles the overlay. A visible overlay closes and the query is dropped. Otherwise the query
	 * is stored first, because the menu reads quickQuery when its items are built, and then the
	 * overlay opens.
	 */
	private void quickSearch(String query) {
		if(overlayVisible()) {
			closeOverlay();
		}else{
			quickQuery = query;
			initOverlay(getDashboardMenu());
			openOverlay(2);
		}
	}

	// #movie details
	private void onProcess(Movie movie) {
		// A visible movie dialog is dismissed before the new one replaces the field, so only one
		// is on screen.
		if(movieDialog!=null && movieDialog.isVisible()) movieDialog.dismiss();
		movieDialog = app.logic().showMovieDialog(this, 18, movie);
		movieDialog.show();
		movieDialog.setSizeMax();
	}
	@Override
	public void onDialogAction(int dialogId, int actionId, String[] params) {
		// For dialog 2, params holds the movie id then its title. Each branch dismisses and nulls
		// movieDialog, which must be non-null when these actions arrive.
		if (dialogId == 2) {
			final String movieId = params[0];
			final String movieTitle = params[1];
			if (actionId == 7) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().controller().openMovie(this, movieId);
			} else if (actionId == 8) {
				movieDialog.dismiss();
				movieDialog = null;
			} else if (actionId == 3) {
				movieDialog.dismiss();
				movieDialog = null;
				// The watched flag is set to 1, or to 0 in the next branch, before the event
				// fires, so listeners see the new state.
				app.logic().setWatched(movieId, movieTitle, 1);
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.WATCH_ADDED, movieId));
			} else if (actionId == 4) {
				movieDialog.dismiss();
				movieDialog = null;
				app.logic().setWatched(movieId, movieTitle, 0);
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.WATCH_REMOVED, movieId));
			} else if (actionId == 2) {
				app.logic().removeMovieFromFavorites(movieId, movieTitle);
				movieDialog.dismiss();
				movieDialog = null;
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.FAVORITE_REMOVED, movieId));
			} else if (actionId == 1) {
				app.logic().addMovieToFavorites(movieId, movieTitle);
				movieDialog.dismiss();
				movieDialog = null;
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.FAVORITE_ADDED, movieId));
			} else if (actionId == 10) {
				movieDialog.dismiss();
				movieDialog = null;
				// Deletion asks for confirmation first. The question dialog carries the movie id,
				// and its answer returns as dialog 51 with that id in params[0].
				questionDialog = showQuestionDialog(51, "Delete movie '"+params[1]+"' ?", params[0]);
				questionDialog.show();
			}
		} else if (dialogId == 51) {
			if (actionId == 1) {
				questionDialog.dismiss();
				questionDialog = null;
				// Action 1 confirms: the movie is removed and then MOVIE_REMOVED is broadcast.
				// Action 0 only closes the question.
				app.logic().removeMovie(params[0]);
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.MOVIE_REMOVED, params[0]));
			} else if (actionId == 0) {
				questionDialog.dismiss();
				questionDialog = null;
			}
		}else if (dialogId == 30) {
			if (actionId == 30) {
				Log.i("hanlder", "action id is switch module, tirggering with data "+params[0]);
				// Both strings come from Integer.toString in onAction, so parseInt gets numeric
				// input for those choices; any other text would throw NumberFormatException.
				int moduleId = Integer.parseInt(params[0]);
				int submoduleId = Integer.parseInt(params[1]);
				eventBus.trigger(new EverEventBus.Event(EverEventBus.EventType.MODULE_SWITCHED, new Integer[]{moduleId,submoduleId}));
				if(moduleSelectDialog!=null) {
					moduleSelectDialog.dismiss();
					moduleSelectDialog = null;
				}
			}
		}
	}

	private OverlayMenu getDashboardMenu() {

		// Items are rebuilt on each getItems call from the current quickQuery. The list holds a
		// "Search" header with action -1, the movies found, and a final item sending action 6 with
		// the query, which opens the full search.
		return new OverlayMenu() {
			@Override
			public List<ListItem> getItems() {

				String query = quickQuery;
				// The query is passed with a leading "%", together with the sort field "year" and
				// the numeric arguments -1, 0 and 5.
				Collection<Movie> tMovies = app.logic().db().searchMovies("%" + query, "year", -1, 0, 5);

				List<ListItem> content = new ArrayList<>();
				content.add(new ListItem(new SimpleItem(-1, new String[] {}, true, "Search", Icon.getEmpty())));
				for (Movie movie : tMovies) {
					content.add(new ListItem(movie));
				}
				content.add(new ListItem(new SimpleItem(6, new String[] { query }, true, "All search results", Icon.getEmpty())));
				return content;
			}
		};
	}

	/*************************************************************************** MOVIE LIST *********************************************************************************/


	class DashboardAdapter extends ArrayListAdapter {

		public DashboardAdapter(Context context, int textViewResourceId, List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		/**
		 * Only item type 0 is rendered, as a movie detail head with a selector background. Any
		 * other type throws with its number, so the adapter's list must hold only movie items.
		 * convertView is not reused, so every call builds a new view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ListItem li = getItem(position);

			View view;

			if (li.getItemType() == 0) {

				view = app.view().createMovieDetailHead(DashboardA.this, li.getMovie());
				view.setBackgroundResource(Drawable.getSelector());

			} else {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}

			return view;

		}
	}

}
