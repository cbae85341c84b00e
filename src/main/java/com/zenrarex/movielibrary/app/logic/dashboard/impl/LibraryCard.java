/*
 * Builds the library card: a selectable row of up to twelve movies from getLastAddedMovies, with a
 * detail pane that starts on the first of them. create() fills the row and stores the fetched list
 * and the movie shown in the pane as the card properties "list" and "selected". It then registers
 * three handlers under id(). Library changes rebuild the whole card through resetModule(),
 * MOVIE_SELECTED swaps the pane, and favorite changes redraw the pane only when they concern the
 * selected movie. createDashboardMovieView() wires the pane's open button and favorite toggle, and
 * the toggle's own events feed back into the favorite handler.
 */
package com.zenrarex.movielibrary.app.logic.dashboard.impl;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.zenrarex.movielibrary.app.logic.EverEventBus.Event;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventHandler;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventType;
import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class LibraryCard extends CardModule {

	/**
	 * Tags for tile clicks and tile context entries; LIBRARY_ITEM_CONTEXT is shared by the GENRES
	 * and YEARS header actions.
	 */
	public static final int LIBRARY_CONTENT = 100;
	public static final int LIBRARY_DETAIL = 101;
	public static final int LIBRARY_CONTENT_CONTEXT = 105;
	public static final int LIBRARY_ITEM_CONTEXT = 106;
	
	public static final int MODULE_LIBRARY = 1500;
	public static final String TITLE = "Movie library";		
	
	@Override
	public int id() {
		// The "ID" property, when present, overrides MODULE_LIBRARY and must be an Integer; all
		// three handlers are registered under this value.
		return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_LIBRARY; 
	} 

	@Override
	public String title() {
		return TITLE;
	}

	@Override
	public CardView create() {
        CardView libraryOverview;
        // Fetches a page of at most 12 movies starting at offset 0.
        Collection<Movie> movies = getApp().logic().db().getLastAddedMovies(0, 12);
		if(movies.size() == 0) {
			libraryOverview = CardView.EMPTY;
		} else {
            int totalCount = getApp().logic().db().getMoviesCount();
            // The link appears only when the library holds more movies than were fetched: 30
            // movies give a link, 9 movies give more(null).
            SimpleItem linkToAll= movies.size() < totalCount ? new SimpleItem(28, Icon.getRightGray()) : null;  
            CardView.CardViewBuilder cvb = new CardView.CardViewBuilder().handler(getHandler())
                    .header(true).content(true).contentScrollable(true).contentClickable(true).contentSelectable(true)
                    .contentContext(true).detail(true);
            SimpleItem title = null;
            // In multipart mode the down arrow icon goes into the title item itself rather than
            // into a separate action item.
            if(getProperties().has("MULTIPART") && (Boolean)getProperties().get("MULTIPART")) {
                title = new SimpleItem(id(), new String[]{}, true, TITLE.toUpperCase(), -1 , Icon.getDownGray());
            } else {
                title = new SimpleItem(id(), new String[]{}, false, TITLE.toUpperCase(), -1);
            }
            cvb.title(title);
            // Three header actions: GENRES and YEARS share LIBRARY_ITEM_CONTEXT and differ only by
            // their "genre" or "year" argument, while ALL uses a plain id of 2.
            cvb.actions(Arrays.asList(new SimpleItem[]{
                    new SimpleItem(LIBRARY_ITEM_CONTEXT, new String[]{"genre"}, true, "GENRES"),
                    new SimpleItem(LIBRARY_ITEM_CONTEXT, new String[]{"year"}, true, "YEARS"),
                    new SimpleItem(2, true, "ALL")
            }));
            cvb.more(linkToAll);
            
            libraryOverview = cvb.build(getActivity());
            Iterator<Movie> mIter = movies.iterator();
            while (mIter.hasNext()) {
                Movie movie = mIter.next();
                View movieView = _View.createMovieViewSimple(getActivity(), 
                        movie, 
                        getApp().view().createMovieBitmap(getActivity(), movie ),
                        false) ;
                // Full-width, wrap-height params make each tile span the width of its row.
                movieView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The context entry carries both the id and the title, so whatever handles it gets
                // the title without another lookup.
                libraryOverview.addContentView(LIBRARY_CONTENT, new String[]{movie.getId()}, LIBRARY_CONTENT_CONTEXT, new String[]{movie.getId(), movie.getTitle()}, movieView);
            }
            libraryOverview.contentDone();
            
            //DETAIL VIEW
            libraryOverview.properties().setProperty("list", movies);
            
            // The collection is non-empty on this branch, so the first movie of the fetched page
            // always seeds the detail pane.
            if(movies.size()>0) {
                final Movie movie = movies.iterator().next();
                View movieView = _View.createMovieDetailViewSimple(getActivity(), 
                            movie) ;
                createDashboardMovieView(movie, movieView, null);
                libraryOverview.setDetailView(-1, new String[]{movie.getId()}, movieView);  
                
                // "selected" records which movie the pane shows; the favorite handler below
                // compares incoming ids against it.
                libraryOverview.properties().setProperty("selected", movie);                                                
            }
            
            // Handlers under id() are dropped first, so rebuilding the card through resetModule()
            // does not stack handlers from earlier builds.
            getEventBus().unregisterHandler(id());
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {
                            EventType.MOVIE_ADDED,
                            EventType.MOVIE_REMOVED
                    };
                }

                @Override
                public void handle(Event event) {
                    resetModule();
                }
            });
            
            // Final local captured by both handlers below, which update this card's pane and
            // properties.
            final CardView view = libraryOverview;
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] 
                            {EventType.FAVORITE_ADDED,
                            EventType.FAVORITE_REMOVED };
                }
                @Override
                public void handle(Event event) {
                    // Favorite events carry a movie id; only a change to the movie currently in
                    // the pane reloads it, so toggling a favorite never moves the pane to another
                    // movie.
                    if (view.properties().hasProperty("selected")) {
                        Movie selectedMovie = (Movie) view.properties().getProperty("selected");
                        if (((String)event.getData()).equals(selectedMovie.getId())) {
                            // Reloaded so the rebuilt pane reflects the new favorite state, and
                            // "selected" is replaced with the fresh copy.
                            Movie movie = getApp().logic().db().getMovie(selectedMovie.getId());
                            View movieView = _View.createMovieDetailViewSimple(getActivity(), 
                                    movie) ;
                            createDashboardMovieView(movie, movieView, null);
                            view.setDetailView(-1, new String[]{movie.getId()}, movieView);                        
                            view.properties().setProperty("selected", movie);
                        }
                    }
                }
            });
            
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {EventType.MOVIE_SELECTED};
                }

                @Override
                public void handle(Event event) {
                    // Each selection rebuilds the pane, rewires its buttons and updates
                    // "selected", so later favorite events target the newly shown movie.
                    Movie movie = getApp().logic().db().getMovie((String)event.getData());
                    View movieView = _View.createMovieDetailViewSimple(getActivity(), 
                                movie) ;
                    createDashboardMovieView(movie, movieView, null);
                    view.setDetailView(-1, new String[]{movie.getId()}, movieView);
                    
                    view.properties().setProperty("selected", movie);
                }
            });
            
		}
		
		return libraryOverview;
	}
 
	/**
	 * Attaches click listeners to a view built by _View.createMovieDetailViewSimple; either child
	 * may be missing, in which case its wiring is skipped.
	 */
	private void createDashboardMovieView(final Movie movie, final View movieView, final EventHandler changed) {
        // view id 4: detail button, view id 3: favorite icon
        View detailView = movieView.findViewById(4);
        if(detailView !=null) {
            detailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the movie screen for the id captured when the pane was built.
                    getApp().logic().controller().openMovie(getActivity(), movie.getId());
                }
            });
        }

        View favView = movieView.findViewById(3);
        if(favView !=null) {
            favView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favorite state is read from the database at click time, not from the
                    // captured movie, so repeated clicks keep alternating between remove and add.
                    Movie _m = getApp().logic().db().getMovie(movie.getId());
                    
                    if(getApp().logic().db().isFavoriteMovie(movie.getId())) {
                        // Removing switches the icon to the dark variant and adding switches it to
                        // the gray one, matching the initial state below; the event that follows
                        // reaches this card's favorite handler, which rebuilds the pane if the
                        // movie is the selected one.
                        getApp().logic().removeMovieFromFavorites(_m.getId(), _m.getTitle());
                        ImageView fImage = (ImageView)movieView.findViewById(3);
                        fImage.setImageResource(Icon.getFavoritesDark());
                        
                        getEventBus().trigger(new Event(EventType.FAVORITE_REMOVED, movie.getId()));
                    } else {
                        getApp().logic().addMovieToFavorites(_m.getId(), _m.getTitle());
                        ImageView fImage = (ImageView)movieView.findViewById(3);
                        fImage.setImageResource(Icon.getFavoritesGray());
                        
                        getEventBus().trigger(new Event(EventType.FAVORITE_ADDED, movie.getId()));
                    }
                }
            });
            // initial favorite icon state
            ImageView fImage = (ImageView)movieView.findViewById(3);
            // Gray marks a movie that is already a favorite, dark one that is not.
            fImage.setImageResource(getApp().logic().db().isFavoriteMovie(movie.getId()) ? Icon.getFavoritesGray() : Icon.getFavoritesDark());
        }
    }
	
}
