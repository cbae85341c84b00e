/*
 * Builds the dashboard card that shows up to ten favorite movies as a scrollable row of tiles, or
 * CardView.EMPTY when there are none. create() reads a page of favorites and their total count
 * from the database, then builds the header with CardView.CardViewBuilder. It adds one content
 * view per movie and registers two event-bus handlers under id(). One handler calls resetModule()
 * whenever library or favorite membership changes. The other fills the card's detail area with the
 * movie whose id arrives in a MOVIE_SELECTED event.
 */
package com.zenrarex.movielibrary.app.logic.dashboard.impl;

import android.view.View;

import com.zenrarex.movielibrary.app.logic.EverEventBus.Event;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventHandler;
import com.zenrarex.movielibrary.app.logic.EverEventBus.EventType;
import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.Collection;
import java.util.Iterator;

public class FavoritesCard extends CardModule {
	/**
	 * Tags passed to addContentView for each tile; the tile and its context entry both carry the
	 * movie id as their only argument.
	 */
	public static final int FAVORITE_CONTENT = 800;
	public static final int FAVORITE_DETAIL = 801;
	public static final int FAVORITE_CONTENT_CONTEXT = 805;
	
	public static final int MODULE_FAVORITE = 1510;
	public static final String TITLE = "Favorite movies";		
	public static final String LINK_TO_ALL = "SEE MORE";		

	@Override
	public int id() {
		// The "ID" property, when present, overrides MODULE_FAVORITE and must hold an Integer or
		// the cast fails; every handler below is registered under this value.
		return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_FAVORITE; 
	} 

	@Override
	public String title() {
		return TITLE;
	}

	@Override
	public CardView create() {
        CardView favoriteMoviesView;
        // Fetches the first page of favorites (offset 0, limit 10) with an empty filter string;
        // the count query below uses the same empty filter so the two figures agree.
        Collection<Movie> movies = getApp().logic().db().getFavoriteMovies("",0,10);
		if(movies.size() == 0) {
			favoriteMoviesView = CardView.EMPTY;
		} else {
            int totalCount = getApp().logic().db().getFavoriteMoviesCount("");
            // The link item is set only when more favorites exist than were fetched: with 25
            // favorites the page holds 10 and the link appears, with 7 the page holds all 7 and
            // more(null) is passed.
            SimpleItem linkToAll= movies.size() < totalCount ? new SimpleItem(5, Icon.getRightGray()) : null;  
            CardView.CardViewBuilder cvb = new CardView.CardViewBuilder().handler(getHandler())
                    .header(true)
                    .content(true)
                    .contentScrollable(true)
                    .contentClickable(true)
                    .contentSelectable(false)
                    .contentContext(true)
                    .detail(false);
            SimpleItem title = null;
            SimpleItem action= null;
            // In multipart mode the title uses the six-argument form and a separate action item
            // carries the down arrow icon; otherwise action stays null and is passed to cvb.action
            // as null.
            if(getProperties().has("MULTIPART") && (Boolean)getProperties().get("MULTIPART")) {
                title = new SimpleItem(id(), new String[]{}, true, TITLE.toUpperCase(), -1, -1);
                action= new SimpleItem(id(), new String[]{}, Icon.getDownGray());
            } else {
                title = new SimpleItem(id(), new String[]{}, false, TITLE.toUpperCase(), -1);
            }
            cvb.title(title);
            cvb.more(linkToAll);
            cvb.action(action);
            
            favoriteMoviesView = cvb.build(getActivity());
            Iterator<Movie> mIter = movies.iterator();
            while (mIter.hasNext()) {
                Movie movie = mIter.next();
                View movieView = _View.createMovieViewSimple(getActivity(), 
                        movie, 
                        getApp().view().createMovieBitmap(getActivity(), movie ),
                        false) ;
                favoriteMoviesView.addContentView(FAVORITE_CONTENT, new String[]{movie.getId()}, FAVORITE_CONTENT_CONTEXT, new String[]{movie.getId()}, movieView);
            }
            // Called once, after every tile has been added.
            favoriteMoviesView.contentDone();
            
            // Handlers under id() are dropped before new ones are added, so a rebuilt card does
            // not stack handlers from its earlier builds.
            getEventBus().unregisterHandler(id());
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {
                            EventType.MOVIE_ADDED,
                            EventType.MOVIE_REMOVED,
                            EventType.FAVORITE_ADDED,
                            EventType.FAVORITE_REMOVED
                    };
                }

                @Override
                public void handle(Event event) {
                    resetModule();
                }
            });
		    
            // Copied into a final local so the anonymous handler below can capture it.
            final CardView view = favoriteMoviesView;
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {EventType.MOVIE_SELECTED};
                }

                @Override
                public void handle(Event event) {
                    // The event data is expected to be the selected movie's id as a String; the
                    // movie is reloaded from the database rather than taken from the tiles.
                    Movie movie = getApp().logic().db().getMovie((String)event.getData());
                    View movieView = _View.createMovieDetailViewSimple(getActivity(), 
                                movie) ;
                    view.setDetailView(FAVORITE_DETAIL, new String[]{movie.getId()}, movieView);
                }
            });
            
            
		}
		
		return favoriteMoviesView;
	}
  
	
}
