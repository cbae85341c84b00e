/*
 * Unwatched-movies screen: refreshList loads watchlist movies either as one more appended page or
 * as a full reload of every page shown so far, and adds a message row when the library or the
 * watchlist is empty.
 */
package com.zenrarex.movielibrary.android.activity;

import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;

import java.util.Collection;

public class NotwatchedA extends MovieFilterListA {
    @Override
    public int getMovieListType() {
        return 3;
    }

    @Override
    public void refreshList(boolean refreshCount, boolean refreshStatus, boolean append) {
        Collection<Movie> unwatchedMovies;

        if (append) {
            unwatchedMovies = getApp().logic().db().getWatchlist(getEPage(), getPageSize());
        } else {
            // A full reload fetches all pages loaded so far in one call. For example, with ePage 2
            // and page size 50, it asks for 150 items starting from getPage().
            unwatchedMovies = getApp().logic().db().getWatchlist(getPage(), (getEPage() + 1) * getPageSize());
        }

        if (!append) {
            getListItems().clear();
        }

        if (!append) {
            getActionsView().setTitle("Unwatched movies").refresh();

            int totalCount = getApp().logic().db().getMoviesCount("");
            if (totalCount == 0) {
                getListItems().add(new ListItem(new Message("Empty movie library")));
            } else {
                int count = getApp().logic().db().getWatchlistCount();

                if (count == 0) {
                    getListItems().add(new ListItem(new Message("No movies found")));
                }
            }
        }

        // The size of this load becomes dataLoadedCount, so an empty page stops further paging.
        setDataLoaded(unwatchedMovies.size());

        for (Movie m : unwatchedMovies) {
            getListItems().add(new ListItem(m));
        }

        ((ArrayListAdapter)getList().getAdapter()).notifyDataSetChanged();
   }
}
