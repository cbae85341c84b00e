/*
 * Builds the card showing up to twelve movies from getLastWatchedMovies as a scrollable row of
 * tiles, or CardView.EMPTY when none come back. It follows the same steps as the other movie-row
 * cards: a header with an optional more link and a multipart action, one tile per movie, then a
 * single handler under id(). That handler calls resetModule() when movies are added or removed or
 * their watch state changes. No detail pane is shown and selection events are not handled.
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

public class RecentlyWatchedCard extends CardModule {
	
	public static final int RECENTLYWATCHED_CONTENT = 1101;
	public static final int RECENTLYWATCHED_CONTENT_CONTEXT = 1110;


	public static final int MODULE_RECENTLYWATCHED = 1472;
	public static final String TITLE = "Recently watched movies";		
	public static final String LINK_TO_ALL = "SEE MORE";		
	
	@Override
	public int id() {
		// The "ID" property, when present, overrides MODULE_RECENTLYWATCHED and must hold an
		// Integer.
		return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_RECENTLYWATCHED; 
	} 

	@Override
	public String title() {
		return TITLE;
	}

	@Override
	public CardView create() {
        CardView notwatchedMoviesView;
        // Fetches a page of at most 12 movies starting at offset 0.
        Collection<Movie> movies = getApp().logic().db().getLastWatchedMovies(0, 12);
		if(movies.size() == 0) {
			notwatchedMoviesView = CardView.EMPTY;
		} else {
            int totalCount = getApp().logic().db().getMoviesCount();
            // The page size is compared with getMoviesCount(), the size of the whole library: with
            // 40 movies in the library and 12 fetched, the link appears.
            SimpleItem linkToAll= movies.size() < totalCount ? new SimpleItem(4, Icon.getRightGray()) : null;  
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
            // Multipart mode adds a separate down arrow action; otherwise action stays null.
            if(getProperties().has("MULTIPART") && (Boolean)getProperties().get("MULTIPART")) {
                title = new SimpleItem(id(), new String[]{}, true, TITLE.toUpperCase(), -1, -1);
                action= new SimpleItem(id(), new String[]{}, Icon.getDownGray());
            } else {
                title = new SimpleItem(id(), new String[]{}, false, TITLE.toUpperCase(), -1);
            }
            cvb.title(title);
            cvb.more(linkToAll);
            cvb.action(action);
            
            notwatchedMoviesView = cvb.build(getActivity());
            Iterator<Movie> mIter = movies.iterator();
            while (mIter.hasNext()) {
                Movie movie = mIter.next();
                View movieView = _View.createMovieViewSimple(getActivity(), 
                        movie, 
                        getApp().view().createMovieBitmap(getActivity(), movie ),
                        false);
                // The tile and its context entry both carry the movie id as their only argument.
                notwatchedMoviesView.addContentView(RECENTLYWATCHED_CONTENT, new String[]{movie.getId()}, RECENTLYWATCHED_CONTENT_CONTEXT, new String[]{movie.getId()}, movieView);
            }
            // Called once, after every tile has been added.
            notwatchedMoviesView.contentDone();
             
			// Handlers under id() are dropped first, so each rebuild leaves a single handler
			// registered for this card.
			getEventBus().unregisterHandler(id());
            getEventBus().registerHandler(id(), new EventHandler() {
                @Override
                public EventType[] listenToEvents() {
                    return new EventType[] {
                            EventType.MOVIE_ADDED,
                            EventType.MOVIE_REMOVED,
                            EventType.WATCH_ADDED,
                            EventType.WATCH_REMOVED
                    };
                }

                @Override
                public void handle(Event event) {
                    resetModule();
                }
            });

		}
		
		return notwatchedMoviesView;
	}
 
	
}
