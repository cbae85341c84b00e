/*
 * Shows the library's last-added movies under the title 'Recently purchased movies' as list type
 * 11 of the paged filter list. Each scroll appends one page, and any other refresh reloads every
 * page loaded so far.
 */
package com.zenrarex.movielibrary.android.activity;

import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;

import java.util.Collection;

public class LastA extends MovieFilterListA {

	@Override
	public int getMovieListType() {
		return 11;
	}

	@Override
	public void refreshList(boolean refreshCount, boolean refreshStatus, boolean append) {
		Collection<Movie> lastAddedMovies;
		if (append) {
			lastAddedMovies = getApp().logic().db().getLastAddedMovies(getEPage(), getPageSize());
		} else {
			// A full reload fetches every page shown so far in one call: with ePage 2 and pageSize
			// 50 it asks for 150 movies.
			lastAddedMovies = getApp().logic().db().getLastAddedMovies(getPage(), (getEPage() + 1) * getPageSize());
		}
		if (!append) {
			getListItems().clear();
		}
		if (!append) {
			getActionsView().setTitle("Recently purchased movies").refresh();

			int count = getApp().logic().db().getMoviesCount();
			if (count == 0) {
				getListItems().add(new ListItem(new Message("Empty movie library")));
			} else if (count == 0) {
				getListItems().add(new ListItem(new Message("Empty movie library")));
			}
		}

		// Recording the fetched size lets the base scroll listener stop paging once a fetch
		// returns nothing.
		setDataLoaded(lastAddedMovies.size());	
		
		for (Movie m : lastAddedMovies) {
			getListItems().add(new ListItem(m));
		}

		((ArrayListAdapter)getList().getAdapter()).notifyDataSetChanged();
	}
}
