/*
 * Builds the card listing up to twelve movies from the watchlist query as a scrollable row of
 * tiles, or CardView.EMPTY when that query returns nothing. The header gets a more link only when
 * the watchlist count exceeds the fetched page, and a down arrow action in multipart mode. After
 * the tiles are added, one handler under id() rebuilds the card through resetModule() whenever
 * movies are added or removed or their watch state changes. The card has no detail pane and reacts
 * to no selection events.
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

public class NotWatchedCard extends CardModule {
	public static final int NOTWATCHED_CONTENT = 900;
	public static final int NOTWATCHED_CONTENT_CONTEXT = 905;
	
	public static final int MODULE_NOTWATCHED = 1515;
	public static final String TITLE = "Not watched movies";		
	public static final String LINK_TO_ALL = "SEE MORE";		
	
	@Override
	public int id() {
		// The "ID" property, when present, overrides MODULE_NOTWATCHED and must hold an Integer;
		// the handler below is registered under this value.
		return getProperties().has("ID") ? (Integer) getProperties().get("ID") : MODULE_NOTWATCHED; 
	} 

	@Override
	public String title() {
		return TITLE;
	}

	@Override
	public CardView create() {
        CardView notwatchedMoviesView;        
        // Fetches a page of at most 12 entries starting at offset 0.
        Collection<Movie> movies = getApp().logic().db().getWatchlist(0, 12);
		if(movies.size() == 0) {
			notwatchedMoviesView = CardView.EMPTY;
		} else {
            int count = getApp().logic().db().getWatchListCount(0);
            // The link is built only when the page is smaller than the count: 20 entries give 12
            // tiles and a link, 5 entries give 5 tiles and more(null).
            SimpleItem linkToAll= movies.size() < count ? new SimpleItem(3, Icon.getRightGray()) : null;  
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
                        movie , 
                        getApp().view().createMovieBitmap(getActivity(), movie ),
                        false);
                // The tile and its context entry both carry the movie id as their only argument.
                notwatchedMoviesView.addContentView(NOTWATCHED_CONTENT, new String[]{movie.getId()}, NOTWATCHED_CONTENT_CONTEXT, new String[]{movie.getId()}, movieView);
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
