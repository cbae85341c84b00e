/*
 * Shows one movie's detail screen. It loads the movie by the id passed in the launching intent,
 * records the visit in history and in the user activity log, and builds a layout of a header, a
 * tab switch, a scrolling list and an action bar. The list is driven by the shared listItems
 * collection, which refreshList clears and refills for the selected tab before notifying the
 * DetailedMovieAdapter, which renders each entry by its item type. User choices arrive through
 * onAction, onDialogAction, onSwitch and list clicks. Each change to favorite or watched state is
 * written through the app logic, the movie is reloaded, and the header, action bar and overlay
 * menu are rebuilt from it.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.ActionsView;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SwitchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.Item;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.MessageAttr;
import com.zenrarex.movielibrary.data.MessageType;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.MovieDetailAttr;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.RangedItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.lib.R;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Owns one loaded movie for its whole life and rebuilds its views from that movie after every
 * state change.
 */
public class MovieA extends _Activity {

	//Dialog
	private static final int WATCHED_DIALOG_ID = 0;
	
	//Movie Detail menu actions
	private static final int WATCHED_ID = 7942;
	/**
	 * These ids tag the action items and are matched both in onAction and in onDialogAction's
	 * action-menu branch. Each must stay distinct from the others and from 0, which that branch
	 * reads as its Close button.
	 */
	private static final int FAVORITE_ID = 2643; 
	private static final int YEAR_ID = 18301;
	private static final int VIDEO_ID = 1252;
	private static final int SHARE_ID = 17862;
	private static final int LABELS_ID = 31652;
	private static final int UPDATE_MOVIE_ID = 21341;
	private static final int DELETE_MOVIE_ID = 13164;
	
	//Action View
	private static final int ACTION_WATCHED_ID = 1;
	/**
	 * Ids 1 to 3 tag the watched dialog's count options, its Close footer and its header.
	 * ACTION_HEAD_ID is also the argument passed to openOverlay.
	 */
	private static final int ACTION_DONE_ID = 2;
	private static final int ACTION_HEAD_ID = 3;
		

	private EverMovieLibraryApp app;
	private Movie movie;
	/**
	 * The watched dialog built by showWatchedDialog, which dismisses any earlier one before
	 * replacing it.
	 */
	private DialogView dialog = null;

	/**
	 * The action menu dialog with id 30, opened by openActionDialog and refreshed after favorite
	 * and watched changes.
	 */
	private DialogView actionDialog;
	
	private LinearLayout headDetail;
	private SwitchView switchView;
	private ActionsView actionsView;
	
	private ListView list;
	/**
	 * The same list instance is handed to the adapter in refresh, so refreshList must clear and
	 * refill it in place. A reassignment without a matching new adapter would leave the list
	 * showing old rows.
	 */
	private List<ListItem> listItems;
		
	/**
	 * Selected tab key. It defaults to "movie", may be replaced by the intent extra and then by
	 * saved state, and is updated by onSwitch. refreshList also accepts "overview" and
	 * "recommendation", though the switch offers only "movie" and "casts".
	 */
	private String detailType = "movie";
	/**
	 * Tab definitions for the switch view. They are filled in the constructor, so they are ready
	 * before onCreate builds the layout.
	 */
	private List<AttrType> detailTypes = new ArrayList<AttrType>(4);
	
	/**
	 * Holds the delete confirmation from removeMovie until the dialog 51 answer dismisses and
	 * clears it.
	 */
	private DialogView removeQuestionDialog = null;
	
	/**
	 * Builds the two tabs keyed "movie" and "casts". These keys are what onSwitch later receives
	 * and what refreshList dispatches on.
	 */
	public MovieA(){
		//Init Movie View
		detailTypes.add(new AttrType(Integer.valueOf(1),"movie","Detail", Icon.getCameraGray(),Icon.getCameraGray()));
		detailTypes.add(new AttrType(Integer.valueOf(2),"casts","Casts", Integer.valueOf(Icon.getPersonsGray()),Integer.valueOf(Icon.getPersonsDark())));
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the keyboard, then the overlay. Because && stops at the first call
		// that returns true, the activity finishes only when neither was open.
		if ( !closeKeyboardIfActive() && !closeOverlayIfActive() ){
			finish();
		}
	}
	
	/**
	 * After a configuration change the overlay is rebuilt with fresh items. The open-then-close
	 * pair leaves it hidden, and when it was showing before, one more open keeps it shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (overlayVisible()) {
			initOverlay(getActionsMenu());
			openOverlay(ACTION_HEAD_ID);
			closeOverlay();
			openOverlay(ACTION_HEAD_ID);
		} else {
			initOverlay(getActionsMenu());
			openOverlay(ACTION_HEAD_ID);
			closeOverlay();
		}

	}
	
	/**
	 * Builds the overlay menu items: favorite, watched and delete. Labels and icons come from the
	 * current state: a seen count of 0 gives "Unwatched", 1 gives "Watched", and 3 gives "Watched
	 * 3 times". Icons are gray when the movie is a favorite or seen is above 0, and dark
	 * otherwise.
	 */
	private List<SimpleItem> getActionsItems(){
		List<SimpleItem> actionItems = new ArrayList<SimpleItem>() ;
		actionItems.add( new SimpleItem( 
			FAVORITE_ID,
			new String[]{},
			true, 
			"Favorite", 
			app.logic().db().isFavoriteMovie(movie.getId()) ? Icon.getFavoritesGray() : Icon.getFavoritesDark()));
			
		actionItems.add( new SimpleItem( 
			WATCHED_ID,
			new String[]{},
			true, 
			movie.getSeen() == 0 ? "Unwatched" : ( movie.getSeen() == 1 ? "Watched" : "Watched "+movie.getSeen()+" times") , 
			movie.getSeen() > 0 ? Icon.getEyeGray() : Icon.getEyeDark() ));
				
		actionItems.add( new SimpleItem( 
			DELETE_MOVIE_ID,
			new String[]{},
			true, 
			"Delete", 
			Icon.getDeleteGray() ));
				
		return actionItems;
	}
	
	/**
	 * Every getItems call rebuilds the rows from getActionsItems, so the menu reflects the state
	 * at that moment. This is why callers re-run initOverlay after each change.
	 */
	private OverlayMenu getActionsMenu(){
		return new OverlayMenu(){
			@Override
			public List<ListItem> getItems(){
				List<SimpleItem> actions = getActionsItems();
				List<ListItem> content = new ArrayList<ListItem>(actions.size());
				for ( SimpleItem action : actions ){
					content.add( new ListItem(action));
				}
				return content;
			}
		};
	}
	
	/**
	 * Reloads the list rows each time the activity returns to the foreground, so changes made in
	 * screens opened from here show up.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    refreshList();
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab key is saved. The movie id is read again from the intent extras on
		// recreation.
		outState.putString(Intents.MOVIE_DETAIL_TYPE, detailType);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application object gives access to the logic, database, controller and view
		// factories used throughout.
		app = (EverMovieLibraryApp) getApplication();
		
		String movieId=null;
		/* Get movie id from previous activity */
		Bundle extras = getIntent().getExtras();
		// An extras bundle without MOVIE_ID is rejected with a RuntimeException. With no extras at
		// all, movieId stays null, and the result of getMovie for it decides whether the screen
		// finishes.
		if(extras != null){
			if (!extras.containsKey(Intents.MOVIE_ID)){
				throw new RuntimeException("Parameter "+Intents.MOVIE_ID+" not found" );
			}
			movieId = extras.get(Intents.MOVIE_ID).toString();
			if ( extras.containsKey(Intents.MOVIE_DETAIL_TYPE))
				detailType = extras.get(Intents.MOVIE_DETAIL_TYPE).toString();
		}
		// Saved state is read after the extras, so a restored tab key overrides the one from the
		// intent.
		if (savedInstanceState != null){
			if (extras != null && extras.containsKey(Intents.MOVIE_ID)){
				movieId = extras.get(Intents.MOVIE_ID).toString();
			}
			if ( savedInstanceState.containsKey(Intents.MOVIE_DETAIL_TYPE))
				detailType = savedInstanceState.get(Intents.MOVIE_DETAIL_TYPE).toString();
		}
		
		loadMovie(movieId);
		
		// When no movie is found, the activity finishes before any layout is built.
		if ( movie == null ){
			finish();
			return;
		} else {
			String historyType = "movie";
			// Keeps one history entry per movie. An existing entry gets its timestamp moved to
			// now; otherwise a new entry is added.
			if ( app.logic().db().hasHistory(historyType, movie.getId() ) ){
				app.logic().db().updateHistory(historyType, movie.getId(), new Date());
			} else {
				app.logic().db().addHistory( historyType, movie.getId(), new Date() );
			}
			app.logic().db().recordUserActivity( 
				ActivityType.VIEW_MOVIE_DETAIL, 
				ActivityParamType.MOVIE_ID.name(), movie.getId(), 
				ActivityParamType.MOVIE_TITLE.name(), movie.getTitle(),
				ActivityParamType.MOVIE_YEAR.name(), Integer.toString(movie.getYear()));
			// refresh must run first, because refreshList uses the list and switchView that
			// refresh creates.
			refresh();
			refreshList();
		}
	}
	
	private void loadMovie( String movieId ){
		// Replaces the movie field. setWatched calls this again so that getSeen afterwards returns
		// the stored count.
		movie = app.logic().db().getMovie( movieId );
	}
	
	/**
	 * Rebuilds the whole layout from scratch: a fresh listItems and adapter, the header, the tab
	 * switch, and the list, which takes the remaining height through its weight of 1. Below the
	 * list come a divider line and the action bar, all placed inside the content container of the
	 * inflated overlaylist layout.
	 */
	@Override
	public void refresh(){
		listItems = new ArrayList<ListItem>(30);
		
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		main.setLayoutParams(mainParams);
		
		list = _View.createListView(this,main);

		list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1));
		list.setId(android.R.id.list);
		list.setAdapter(new DetailedMovieAdapter(this, android.R.layout.simple_list_item_1,listItems));
		// Dispatches by the row's item type, which is fixed by the kind of object each ListItem
		// was built from in the refresh helpers.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position ,long id) {				
				
				// 6: movie detail attribute
				if ( listItems.get(position).getItemType() == 6 ){
					MovieDetailAttr attr = listItems.get(position).getMovieDetailAttr();
					String type = attr.getType();
					_Activity src = MovieA.this;
					if ( type.equals("year") ){
						// Year rows navigate only when a value is present. The other attribute
						// types call toString on the value without such a check.
						if ( attr.getValue() != null )
							app.logic().controller().openYearMovies( src, (Integer) attr.getValue() );
					} else if ( type.equals("genre") ){
						app.logic().controller().openGenreMovies( src, attr.getValue().toString() );
					} else if ( type.equals("country") ){
						app.logic().controller().openCountryMovies( src, attr.getValue().toString() );
					} else if ( type.equals("company") ){
						app.logic().controller().openCompanyMovies( src, attr.getValue().toString() );
					} else if ( type.equals("movie_collection") ){
						app.logic().controller().openMovieCollection( src, attr.getValue().toString() );
					} else if ( type.equals("label") ){
						app.logic().controller().openMovieLabels( src, attr.getMovieId() );
					}
				} else if ( listItems.get(position).getItemType() == 14 ){
					// person
					_Activity src = MovieA.this;
					app.logic().controller().openPerson(src, listItems.get(position).getPerson().getId() );
				} else if ( listItems.get(position).getItemType() == 0 ){
					// movie
					_Activity src = MovieA.this;
					app.logic().controller().openMovie(src, listItems.get(position).getMovie().getId() );
				} else if ( listItems.get(position).getItemType() == 4 ) {
					// ranged item
					_Activity src = MovieA.this;
					RangedItem ri = listItems.get(position).getRangedItem();
					// Cast rows whose ranged item holds no Person are ignored here, while the
					// adapter throws for the same case when rendering.
					if ( ri.getItem() == null || !( ri.getItem() instanceof Person ))
						return;
					app.logic().controller().openPerson(src, ((Person)ri.getItem()).getId() );
				} else if ( listItems.get(position).getItemType() == 26 ) {
					// link: 14 similar movies search, 180 videos
					_Activity src = MovieA.this;
					Link link = listItems.get(position).getLink();
					// For link 14 the params are the movie id and title, as set in
					// refreshMovieSimilarMovies. Link 180 is the Trailers row added by
					// createMovieOverview.
					if ( link.getId() == 14 ){
						app.logic().controller().openServiceSimilarMovies( src, link.getParams()[0], link.getParams()[1] );
					} else if ( link.getId() == 180 ){
						app.logic().openVideoMenu( src, movie );
					}
				}
				
			}// on item click			
		} );
		
		// Head
		headDetail = new LinearLayout(this);
		headDetail.setOrientation(LinearLayout.HORIZONTAL);
		// refresh passes false for shareable, so this header gets no share icon.
		View head = createMovieDetailHead(this, movie, false);
		head.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
		headDetail.addView(head);
		main.addView(headDetail);

		// SwitchView
		switchView = new SwitchView(this);
		switchView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// setParams receives the tab list and the current key, so the matching tab is shown as
		// selected.
		switchView.setParams(true, detailTypes, detailType).setIcon(-1);
		switchView.setBack(true);
		switchView.refresh();
		main.addView(switchView);

		main.addView(list);
		
		main.addView(new LineView(this));
		actionsView = new ActionsView( this, false );
		refreshStatusViewActions();
		main.addView(actionsView);
		
		LayoutInflater inflater = getLayoutInflater();
		View	view	= inflater.inflate( 
				R.layout.overlaylist, 
				null);
		
		// The built layout goes inside the inflated container's content view rather than being set
		// as the content directly.
		ViewGroup contentLay = (ViewGroup) view.findViewById(R.id.content);
		contentLay.addView(main);		
		
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
		setContentView(view);
		
		_View.styleList( this, list );
		_View.styleMain( this, main );
		
		// Fills the new listItems now that the adapter and switch view exist.
		refreshList();
		
		// The overlay is prepared with the action menu and left hidden by the open-then-close
		// pair.
		initOverlay( getActionsMenu() );
		openOverlay(ACTION_HEAD_ID);
		closeOverlay();

	}
	
	/**
	 * Replaces only the header content so it reflects the reloaded movie, leaving the rest of the
	 * layout untouched.
	 */
	private void refreshMovieHead(){
		headDetail.removeAllViews();
		View head = app.view().createMovieDetailHead( this, movie );
		head.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
		headDetail.addView(head);
	}
	
	/**
	 * Hides the action bar and refills it with getActions, an empty list, and a list holding only
	 * ACTION_DONE_ID. It runs after every favorite or watched change so labels and icons match the
	 * new state.
	 */
	private void refreshStatusViewActions(){
		actionsView.hide();
		actionsView.refresh(
			getActions(),
			new ArrayList(0),
			Arrays.asList(new Integer[]{MovieA.ACTION_DONE_ID}),
			false
		);
	}
	
	/**
	 * Offers the same three actions and labels as getActionsItems, built with the longer
	 * SimpleItem constructor that the action bar receives.
	 */
	private List<SimpleItem> getActions(){
		List<SimpleItem> actions = new ArrayList<SimpleItem>(10) ;
		actions.add( new SimpleItem( 
			FAVORITE_ID,
			new String[]{},
			true, 
			"Favorite", 
			app.logic().db().isFavoriteMovie(movie.getId()) ? Icon.getFavoritesGray() : Icon.getFavoritesDark(),
			-1, true, true, false));
			
		actions.add( new SimpleItem( 
			WATCHED_ID,
			new String[]{},
			true, 
			movie.getSeen() == 0 ? "Unwatched" : ( movie.getSeen() == 1 ? "Watched" : "Watched "+movie.getSeen()+" times") , 
			movie.getSeen() > 0 ? Icon.getEyeGray() : Icon.getEyeDark(),
			-1, true, true, false));
		
		actions.add( new SimpleItem( 
			DELETE_MOVIE_ID,
			new String[]{},
			true, 
			"Delete", 
			Icon.getDeleteGray(),
			-1, true, true, false));
		
		return actions;
	}
	
	/**
	 * Writes the count through the app logic, then reloads the movie. Later reads of getSeen and
	 * the rebuilt views then see the stored value.
	 */
	private void setWatched( int watched ){
		app.logic().setWatched(movie.getId(),movie.getTitle(), watched);
		loadMovie(movie.getId());
	}
	
	/**
	 * Marks an unwatched movie as watched once; a movie already watched keeps its count. Unlike
	 * watchedClicked, it shows no toast.
	 */
	public void autoWatch(){
		int watched = movie.getSeen();
		if ( watched == 0 ){
			setWatched(1);
			refreshStatusViewActions();
			refreshMovieHead();
		}
	}
	
	/**
	 * Toggles between watched and unwatched: 0 becomes 1, and any other count, such as 3, becomes
	 * 0.
	 */
	private void watchedClicked(){
		int watched = movie.getSeen();
		if ( watched == 0 ){
			//Mark Watched
			setWatched(1);
			refreshStatusViewActions();
			refreshMovieHead();
			showToastMessage("Movie watched");
		} else {
			//Mark unwatched
			setWatched(0);
			refreshStatusViewActions();
			refreshMovieHead();
			showToastMessage("Movie not watched");
		}
	}
	
	/**
	 * Marks an unwatched movie as watched at once. Otherwise it opens a dialog offering "Mark
	 * unwatched" and the next two counts: for a count of 2, the options carry params "0", "3" and
	 * "4", the last two labeled "Watched 3 times" and "Watched 4 times". The chosen param is
	 * parsed in onDialogAction.
	 */
	private void watched(){
		int watched = movie.getSeen();
		if ( watched == 0 ){
			//Mark Watched
			setWatched(1);
			refreshStatusViewActions();
			refreshMovieHead();
		} else {
			String title = movie.getTitle();
			SimpleItem header = new SimpleItem( ACTION_HEAD_ID, false, title, -1 );
			List<SimpleItem> footer = Arrays.asList( new SimpleItem( ACTION_DONE_ID, true, "Close", -1 ) );
			List<ListItem> content = new ArrayList<ListItem>(3);
			if ( watched == 0 ){
				//Mark Watched only option
				SimpleItem unwatchedOption = new SimpleItem( ACTION_WATCHED_ID, new String[]{ Integer.toString( 1) }, true, "Mark watched",  -1,
					-1, true , false, false);			
				content.add( new ListItem( unwatchedOption ) );
			} else {
				//Mark Watched and Unwatched buttons			
				SimpleItem unwatchedOption = new SimpleItem( ACTION_WATCHED_ID, new String[]{ Integer.toString( 0) }, true, "Mark unwatched",  -1, 
					-1, true , false, false );			
				content.add( new ListItem( unwatchedOption ) );
				for ( int i = 1; i < 3; i ++ ){
					SimpleItem wacthedOption = new SimpleItem( ACTION_WATCHED_ID, new String[]{ Integer.toString( watched+i) }, true, "Watched "+(watched+i)+" times", -1, 
						-1, true , false, false );
					content.add( new ListItem( wacthedOption ) );
				}
			}
			showWatchedDialog( WATCHED_DIALOG_ID, header, content, footer );
		}
	}
	
	/**
	 * Only one watched dialog is kept in the field. The earlier one is dismissed before the new
	 * one is shown with the given header, rows and footer.
	 */
	public void showWatchedDialog(int dialogId, SimpleItem header, List<ListItem> content, List<SimpleItem> footer ){
		if ( dialog != null )
			dialog.dismiss();
		dialog = new DialogView( this, dialogId, this, header, content,null, footer );
		dialog.setCanceledOnTouchOutside();
		dialog.show();
	}
	
	private void favoriteClicked(){
		// The favorite state is read before toggling, so isFavorite still holds the old state when
		// the toast text is chosen below.
		boolean isFavorite = app.logic().db().isFavoriteMovie( movie.getId() );
		if (isFavorite){
			app.logic().removeMovieFromFavorites( movie.getId(), movie.getTitle() );
		} else {
			app.logic().addMovieToFavorites( movie.getId(), movie.getTitle()  );
		}
		refreshStatusViewActions();
		refreshMovieHead();
		
		if ( isFavorite ){
			showToastMessage("Removed from favorite list");
		} else {
			showToastMessage("Added to favorite list");
		}
	}
	
	/**
	 * Routes dialog callbacks by id: 30 is the action menu from openActionDialog, 0 the watched
	 * dialog, and 51 the delete question from removeMovie. Afterwards, a visible overlay is
	 * rebuilt so its labels follow the new state.
	 */
	@Override
	public void onDialogAction( int dialogId, int actionId, String[] params ){
		if ( dialogId == 30 ){
			//Action menu
			if ( actionId == 0 ){		
				// Action id 0 is the Close footer item added in openActionDialog.
				closeActionDialog();
			} else if ( actionId == FAVORITE_ID ){
				favoriteClicked();
				refreshActionDialog();
			} else if ( actionId == WATCHED_ID ){
				watchedClicked();
				refreshActionDialog();
			} else if ( actionId == YEAR_ID ){
				app.logic().controller().openYearMovies( this, movie.getYear() );
			} else if ( actionId == UPDATE_MOVIE_ID ){
				updateMovie();
			} else if ( actionId == DELETE_MOVIE_ID ){
				removeMovie();
			} else if ( actionId == SHARE_ID ){					
				shareMovie();
			}
		} else if ( dialogId == 0 ){
				//Watched menu
			if ( actionId == ACTION_WATCHED_ID ){
				// params[0] holds the count chosen in watched(), such as "0" to clear it or the
				// current count plus one or two.
				int watched = Integer.parseInt(params[0]);
				setWatched(watched);
				if ( dialog != null ){
					dialog.dismiss();
					refreshStatusViewActions();
					refreshMovieHead();
					refreshActionDialog();
				}
			} else if ( actionId == ACTION_DONE_ID ){
				if ( dialog != null ){
					dialog.dismiss();
					dialog = null;
				}
			} else if ( actionId == ACTION_HEAD_ID ){
				if ( dialog != null ){
					dialog.dismiss();
					dialog = null;
				}
			}
		} else if ( dialogId == 51 ) {
			//Remove question: 1 yes, 0 no
			if ( actionId == 1 ){
				removeQuestionDialog.dismiss();
				removeQuestionDialog = null;
				
				// params[0] is taken as the id of the movie to delete. The toast title comes from
				// the movie field still held in memory, and the activity then finishes.
				app.logic().removeMovie( params[0] );
				showToastMessage("Movie '"+movie.getTitle()+"' deleted",-1, Toast.LENGTH_LONG);
				finish();
			} else if ( actionId == 0 ){
				removeQuestionDialog.dismiss();
				removeQuestionDialog = null;
			}
		}
		
		if ( overlayVisible() ){
			initOverlay( getActionsMenu() );
			openOverlay(ACTION_HEAD_ID);
		}
		
	}
	
	/**
	 * Handles action bar clicks by id. Favorite and watched go through the same handlers as the
	 * dialog menu, and a visible overlay is rebuilt afterwards.
	 */
	@Override
	public void onAction( int actionId, String[] params ){
		if ( actionId == VIDEO_ID ){
			app.logic().openVideoMenu( this, movie );
		} else if ( actionId == FAVORITE_ID ){
			favoriteClicked();
		} else if ( actionId == WATCHED_ID ){
			watchedClicked();
		} else if ( actionId == YEAR_ID ){
			app.logic().controller().openYearMovies( this, movie.getYear() );
		} else if ( actionId == UPDATE_MOVIE_ID ){
			updateMovie();
		} else if ( actionId == DELETE_MOVIE_ID ){
			removeMovie();
		} else if ( actionId == SHARE_ID ){					
			shareMovie();
		}
		
		if ( overlayVisible() ){
			initOverlay( getActionsMenu() );
			openOverlay(ACTION_HEAD_ID);
		}
	}
	
	private void shareMovie(){
		// The cover path is resolved from the movie's image directory and a file name made of the
		// movie id plus ".jpg".
		String file = _View.getCoverFile(EverMovieLibraryLogic.movieImagesDir(movie.getId()),movie.getId()+".jpg");
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// The subject is the title plus the year in parentheses, for example "Heat (1995)". The
		// body is the overview, and the cover image is attached as a file Uri, with read
		// permission granted to the receiving app.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, movie.getTitle()+" ("+movie.getYear()+")");
		shareIntent.putExtra(Intent.EXTRA_TEXT, movie.getOverview());
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
	
	@Override
	public void onSwitch( String paramName ){
		// Called by the switch view with the chosen tab key. The key is stored so
		// onSaveInstanceState can keep it across recreation.
		detailType = paramName;
		refreshList();
	}
	
	private void removeMovie(){
		// The movie id travels with the question so the yes answer of dialog 51 can delete it.
		removeQuestionDialog = showQuestionDialog( 51, "Delete movie '"+movie.getTitle()+"' ?", movie.getId() );
		removeQuestionDialog.show();
	}
	
	private void updateMovie(){
		
	}
	
	/**
	 * Clears and refills the shared rows for the current tab. "overview" shows the overview block
	 * only; "movie" adds the genre, country and company groups; "casts" shows the cast;
	 * "recommendation" shows similar movies; any other key leaves the list empty. The adapter is
	 * then notified, and the switch view is moved to the same key.
	 */
	protected void refreshList(){
		listItems.clear();
		
		if ( detailType.equals("overview" ) ){
			
			refreshMovieOverview();
			
		} else if ( detailType.equals( "movie" ) ){
						
			refreshMovieOverview();
			refreshMovieDetail();			

		} else if ( detailType.equals( "casts" ) ){

			refreshMovieCasts();

		} else if ( detailType.equals("recommendation" ) ){
			
			refreshMovieSimilarMovies();

		}
			
		((ArrayListAdapter)list.getAdapter()).notifyDataSetChanged();
		switchView.setActualParam(detailType);
		switchView.refresh();
	}
	
	private void refreshMovieDetail(){
		createMovieDetail();
	}
	
	private void refreshMovieOverview(){
		createMovieOverview();
	}
	
	private void createMovieOverview() {

		// The year row is added only for a non-null, non-zero year.
		if (movie.getYear() != null && movie.getYear().intValue() != 0) {
			listItems.add(new ListItem(new MovieDetailAttr(movie.getId(),
					"year", null, movie.getYear(), movie.getYear().toString(),
					true)));
		}
		// An overview that is null, or the literal text "null", is left out.
		if (movie.getOverview() != null && !movie.getOverview().equals("null"))
			listItems.add(new ListItem(new MessageAttr(movie.getOverview())));
		
		// The Trailers link, id 180, is always added; clicking it opens the video menu.
		listItems.add(new ListItem(new Link(180,"Trailers")));
		
		String collectionId = movie.getCollectionId();
		// A collection id adds a "Part of" header and a row pointing at the collection loaded from
		// the database.
		if ( collectionId != null ){
			MovieCollection coll = app.logic().db().getCollection(collectionId);
			listItems.add(new ListItem(new Message("Part of",new MessageType("movie_collection"))));
			listItems.add(new ListItem(new MovieDetailAttr(
				movie.getId(), "movie_collection", null,coll.getId(), coll.getName(),true)));
		}

	}

	private void createMovieDetail() {
		
		// Each group of genres, countries and companies gets a header only when it has at least
		// one entry. Every entry becomes a clickable attribute row with the item's id as its
		// value.
		List<Item> genres = app.logic().db().getItems("genre", movie.getId());
		if (genres.size() != 0) {
			listItems.add(new ListItem(new Message("Genres", new MessageType("genre"))));
			for (Item item : genres)
				listItems.add(new ListItem(new MovieDetailAttr(movie.getId(),
						"genre", null, item.getId(), item.getValue()
								.toString(), true)));
		}
		List<Item> countries = app.logic().db().getItems("country", movie.getId());
		if (countries.size() != 0) {
			listItems.add(new ListItem(new Message("Countries", new MessageType("country"))));
			for (Item item : countries)
				listItems.add(new ListItem(new MovieDetailAttr(movie.getId(),
						"country", null, item.getId(), item.getValue()
								.toString(), true)));
		}
		List<Item> companies = app.logic().db().getItems("company", movie.getId());
		if (companies.size() != 0) {
			listItems.add(new ListItem(new Message("Production companies", new MessageType("company"))));
			for (Item item : companies)
				listItems.add(new ListItem(new MovieDetailAttr(movie.getId(),
						"company", null, item.getId(), item.getValue()
								.toString(), true)));
		}

	}

	private void refreshMovieCasts(){
		// Each cast member is looked up again as a ranged item by person id. Rows are added in the
		// order the cast collection is iterated.
		Collection<Person> actors = app.logic().db().getMovieCasts( movie.getId() );
		
		Collection<RangedItem> actorsRanged = new ArrayList<RangedItem>(actors.size());
		for ( Person person : actors ){
			RangedItem ri = app.logic().db().getPersonRanged( person.getId() );
			actorsRanged.add(ri);
		}
		
		for ( RangedItem actor : actorsRanged ){
			listItems.add( new ListItem( actor ) );
		}
	}
	
	private void refreshMovieSimilarMovies(){
		Collection<Movie> movies = app.logic().db().getSimilarMovies( movie.getId() );
		
		for ( Movie recMovie : movies ){
			listItems.add( new ListItem( recMovie ) );
		}
		
		// A search-online link ends the list either way, and its params carry the movie id and
		// title. Only its text differs when no similar movies are stored.
		if (movies.size() == 0) {
			listItems.add(new ListItem(new Link(
				14, 
				new String[]{movie.getId(), movie.getTitle()}, "No movies found. Search online")));
		} else {
			listItems.add(new ListItem(new Link(
				14, 
				new String[]{movie.getId(), movie.getTitle()}, "Search for more online")));
		}
	}
		
	/**
	 * Formats a minute count as hours and minutes, singular or plural. 135 gives "2 hours 15
	 * minutes", 60 gives "1 hour " with a trailing space, 1 gives "1 minute", and 0 gives an empty
	 * string. The Integer is unboxed, so it must not be null.
	 */
	private String getRuntimeString( Integer runtime ){
		int hours = runtime/60;
		int minutes = runtime%60;
		
		StringBuilder sb = new StringBuilder(50);
		if ( hours > 0 ){
			if ( hours == 1 ){
				sb.append( String.format("%d hour ", hours));
			} else {
				sb.append( String.format("%d hours ", hours));
			}
		}
		if ( minutes > 0 ){
			if ( minutes == 1 ){
				sb.append( String.format("%d minute", minutes));
			} else {
				sb.append( String.format("%d minutes", minutes));
			}
		}
		return sb.toString();
	}
	
	////
	//// Utils
	////
		
	private void openActionDialog(){
		// A visible earlier dialog is dismissed first, so only one action dialog is on screen.
		if ( actionDialog != null && actionDialog.isVisible() ){
			actionDialog.dismiss();
		}
		SimpleItem head = new SimpleItem( 1, movie.getTitle() );
		// Dialog id 30 and footer item id 0 are the values onDialogAction matches for this menu
		// and its Close button.
		actionDialog = new DialogView( this, 30, this, head, getActionsMenu().getItems(), null, Arrays.asList( new SimpleItem( 0, new String[]{}, "Close" ) ) );
		actionDialog.setCanceledOnTouchOutside();
		actionDialog.show();
	}
	
	private void refreshActionDialog(){
		// Does nothing until openActionDialog has created the dialog.
		if (actionDialog != null)
			actionDialog.refreshDialogContent( getActionsMenu().getItems() );
	}
	
	private void closeActionDialog(){
		if ( actionDialog != null ){
			actionDialog.dismiss();
			actionDialog = null;
		}
	}
	
	/**
	 * Wraps the view factory's movie header in weighted layout params. When shareable is true, it
	 * adds a share button that calls shareMovie.
	 */
	private View createMovieDetailHead( MovieA movieA, Movie movie, boolean shareable ){
		View movieView = app.view().createMovieDetailHead( this, movie );
		movieView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
		
		LinearLayout shareLay = new LinearLayout(this);
		shareLay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		shareLay.setGravity(Gravity.TOP);
		// The share icon is put into the head's marker slot (_View.MARKER_VIEW_ID).
		if ( shareable ){
			//Share ImageView
			ImageView share = new ImageView(this);
			share.setPadding(16, 16, 16, 16);
			share.setImageResource(Icon.getShareGray());
			share.setBackgroundResource(Drawable.getSelector());
			share.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			share.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareMovie();
				}
			});
			shareLay.addView(share);
			((ViewGroup)movieView.findViewById(_View.MARKER_VIEW_ID)).addView(shareLay);
		}
		
		return movieView;
	}
	
	@Override
	public void onBack() {
		// Unlike onBackPressed, this callback does not close the overlay; it only closes the
		// keyboard or finishes.
		if ( !closeKeyboardIfActive() )
			finish();
	}
		
	/**
	 * Renders each row from its item type, building a new view on every call: 14 person, 4 ranged
	 * cast entry, 0 movie, 26 link, 21 message text, 6 attribute row and 2 group header. Any other
	 * type throws, so each type added by the refresh helpers needs a branch here.
	 */
	class DetailedMovieAdapter extends ArrayListAdapter {

		public DetailedMovieAdapter(Context context, int textViewResourceId,
				List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);
			View view = null;
			
			if (li.getItemType() == 14 ) {
				view = app.view().createPersonDetailHeadSimple( MovieA.this, li.getPerson(), null) ;
			} else if (li.getItemType() == 4 ) {
				RangedItem ri = li.getRangedItem();
				// Ranged rows must hold a Person; anything else fails here with a
				// RuntimeException.
				if ( ri.getItem() == null )
					throw new RuntimeException("item is null!!");
				if ( !( ri.getItem() instanceof Person ))
					throw new RuntimeException("Invalid item in RangeItem: "+ri.getItem().getClass() );
				view = app.view().createPersonDetailHeadSimple( MovieA.this, (Person) ri.getItem(), ri );
			} else if (li.getItemType() == 0 ) {
				view = app.view().createMovieDetailHead( MovieA.this, li.getMovie() );
			} else if (li.getItemType() == 26 ) {
				// Every link id renders the same clickable text row.
				if ( li.getLink().getId() == 14 )
					view = _View.createOutputView(MovieA.this, li.getLink().getText(), LayoutParams.MATCH_PARENT, true);
				else if ( li.getLink().getId() == 180 )
					view = _View.createOutputView(MovieA.this, li.getLink().getText(), LayoutParams.MATCH_PARENT, true);
				else 
					view = _View.createOutputView(MovieA.this, li.getLink().getText(), LayoutParams.MATCH_PARENT, true);
			} else if (li.getItemType() == 21 ) {
				view = _View.createOutputView(MovieA.this, li.getMessageAttr().getMessage(), LayoutParams.MATCH_PARENT, false);
			} else if (li.getItemType() == 6 ) {
				MovieDetailAttr attr = li.getMovieDetailAttr();
				String type = attr.getType();
				// Year rows get a "Release: " prefix and runtime rows get "Runtime: ". Other
				// attribute types show their display value as is.
				if ( "year".equals(type) ){
					view = _View.createOutputView(MovieA.this,"Release: "+attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				} else if ( "runtime".equals(type) ){
					view = _View.createOutputView(MovieA.this,"Runtime: "+attr.getDispValue(), LayoutParams.MATCH_PARENT, false);
				} else if ( "overview".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, false);
				} else if ( "genre".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);					
				} else if ( "movie_collection".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				} else if ( "country".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				} else if ( "company".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				} else if ( "label".equals(type) ){
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				} else {
					view = _View.createOutputView(MovieA.this,attr.getDispValue(), LayoutParams.MATCH_PARENT, true);
				}
			} else if (li.getItemType() == 2 ) {
				Message msg = li.getMessage();
				String type = msg.getMessageType().getType();
				// icons stays false, so every known header passes -1 and shows no icon.
				boolean icons = false;
				// Known header types are shown uppercased on the darker background. An unknown
				// type keeps its text as is on the plain background.
				if ( "year".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getYearGray() : -1, false, false);
				} else if ( "overview".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ?  Icon.getMenuGray() : -1, false, false);				
				} else if ( "genre".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getGenreGray() : -1, false, false);
				} else if ( "movie_collection".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getCollectionGray() : -1, false, false);
				} else if ( "country".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getCountryGray() : -1, false, false);
				} else if ( "company".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getCompanyGray() : -1, false, false);
				} else if ( "label".equals(type) ){
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getDarkerTrans(), TextUtils.toUpperCase(li.getMessage().getMessage()), icons ? Icon.getLabelGray() : -1, false, false);
				} else {
					view = _View.createOutputView(MovieA.this, new _View.Font().set(_View.FONT_SIZE_SMALL).set(_View.FONT_TYPE_BOLD),2, Color.getTrans(), li.getMessage().getMessage(), -2, false, false);
				}
				//wrap the header in a vertical layout
				LinearLayout viewWithDivider = new LinearLayout(MovieA.this);
				viewWithDivider.setOrientation(LinearLayout.VERTICAL);
				viewWithDivider.addView(view);
				view = viewWithDivider;
			} else {
				throw new RuntimeException("Invalid item type: "+li.getItemType());
			}
			return view;
		}
	}
}
