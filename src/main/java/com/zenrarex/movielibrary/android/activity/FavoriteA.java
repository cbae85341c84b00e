/*
 * Lists favorite movies page by page, reporting list type 2 and showing a message row when the
 * library or the favorites are empty.
 */
package com.zenrarex.movielibrary.android.activity;

import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;

import java.util.Collection;

public class FavoriteA extends MovieFilterListA {
	@Override
	public int getMovieListType() {
		return 2;
	}

	@Override
	public void refreshList(boolean refreshCount, boolean refreshStatus, boolean append) {
		Collection<Movie> favoriteMovies;
		// Append adds one page at getEPage(); a full refresh asks for (getEPage() + 1) *
		// getPageSize() rows, e.g. end page 2 and page size 20 give 60, to reload every page shown
		// so far.
		if (append) {
			favoriteMovies = getApp().logic().db()
					.getFavoriteMovies("", this.getEPage(), this.getPageSize());
		} else {
			favoriteMovies = getApp()
					.logic()
					.db()
					.getFavoriteMovies("", this.getPage(),
							(this.getEPage() + 1) * this.getPageSize());
		}
		if (!append) {
			getListItems().clear();
		}

		// Only a full refresh resets the title and adds a message row; an empty library is
		// reported before checking whether any favorites exist.
		if (!append) {
			getActionsView().setTitle("Favorite movies").refresh();
			int totalCount = getApp().logic().db().getMoviesCount("");
			if (totalCount == 0) {
				getListItems().add(
						new ListItem(new Message("Empty movie library")));

			} else {
				int count = getApp().logic().db().getFavoriteMoviesCount("");
				if (count == 0) {
					getListItems().add(
							new ListItem(new Message("No favorite movies found")));
				}
			}
		}
		// Passes the number of movies fetched, not counting a message row.
		setDataLoaded(favoriteMovies.size());
		for (Movie m : favoriteMovies) {
			getListItems().add(new ListItem(m));
		}
		((ArrayListAdapter) this.getList().getAdapter()).notifyDataSetChanged();
	}
}
