/*
 * Shows recently watched movies using the paging shared with the other list screens. An append
 * fetches one page at EPage, while a full reload fetches (EPage + 1) * pageSize rows from page,
 * clears the rows and resets the title first.
 */
package com.zenrarex.movielibrary.android.activity;

import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;

import java.util.Collection;

public class RecentlywatchedA extends MovieFilterListA {

	@Override
	public int getMovieListType() {
		return 4;
	}

	@Override
	public void refreshList(boolean refreshCount, boolean refreshStatus, boolean append) {
		Collection<Movie> recentlywatchedMovies;
		
		if(append) {
			recentlywatchedMovies = getApp().logic().db().getLastWatchedMovies(getEPage(), getPageSize());
		}
		else {
			recentlywatchedMovies = getApp().logic().db().getLastWatchedMovies(getPage(), (getEPage() + 1) * getPageSize());
		}
		
		if(!append)
			getListItems().clear(); 

		// On a full reload, an empty library shows "Empty movie library"; otherwise, when no
		// movies have been watched, it shows "No movies found".
		if(!append) {
			getActionsView().setTitle("Recently watched movies").
					refresh();

			int totalCount = getApp().logic().db().getMoviesCount("");
			if(totalCount == 0) {
				getListItems().add(new ListItem(new Message("Empty movie library")));
			}
			else {
				int count = getApp().logic().db().getWatchedMoviesCount();
				if(count == 0) {
					getListItems().add(new ListItem(new Message("No movies found")));
				}
			}
		}
		
		setDataLoaded(recentlywatchedMovies.size());
		
		for(Movie m : recentlywatchedMovies) { 			
			getListItems().add(new ListItem(m));
		}
		
		((ArrayListAdapter) getList().getAdapter()).notifyDataSetChanged();
	}
}
