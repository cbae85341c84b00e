/*
 * Lists movies whose rating falls in one of three fixed bands: top rated (8–10), good (4–7) and
 * not so good (0–3). It extends MovieGroupListA and overrides its hooks for the selected group,
 * the overlay menus and list loading. The selected band is a RatingRange that is saved to instance
 * state under its key, restored in _bundle and changed through the switcher overlay, whose items
 * pass band keys to onSwitch. refreshList reads the band's bounds and fills the inherited list
 * state through the base-class getters and setters.
 */
package com.zenrarex.movielibrary.android.activity;

import android.os.Bundle;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatingListA extends MovieGroupListA {
	
	/**
	 * Keyed by each range's name; LinkedHashMap keeps insertion order, so the first key is
	 * rating_top.
	 */
	private Map<String, RatingRange> ratings;
	
	private RatingRange selectedRating;
			
	private OverlayMenu sorterOverlayMenu;
	private OverlayMenu switcherOverlayMenu;
	
	/**
	 * A band of ratings with a key, a label for the UI and from/to bounds that are passed to the
	 * database queries.
	 */
	private static class RatingRange {
		private String name;
		private String displayName;
		private int from;
		private int to;
		
		public RatingRange(String name, String displayName, int from, int to) {
			super();
			this.name = name;
			this.displayName = displayName;
			this.from = from;
			this.to = to;
		}

		public String getName() {
			return name;
		}

		public int getFrom() {
			return from;
		}

		public int getTo() {
			return to;
		}

		public String getDisplayName() {
			return displayName;
		}
	}	
	
	public RatingListA() {
		ratings = new LinkedHashMap<String, RatingRange>(3);
		ratings.put("rating_top", new RatingRange("rating_top", "Top rated", 8, 10));
		ratings.put("rating_good", new RatingRange("rating_good", "Good", 4, 7));
		ratings.put("rating_bad", new RatingRange("rating_bad", "Not so good", 0, 3));
		
		// Defaults the selection to the first inserted range, rating_top.
		selectedRating = ratings.get(ratings.keySet().iterator().next());
		
		sorterOverlayMenu = null;
		switcherOverlayMenu = null;
	}

	
	@Override
	public void setSelectedGroup(String name) {		
		selectedRating = ratings.get(name);
	}

	@Override
	public String getSelectedGroup() {
		return selectedRating.getName();
	}

	@Override
	public String getSelectedGroupName() {
		return selectedRating.getDisplayName();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the key rather than the object, so that _bundle can look the range up again.
		outState.putString(Intents.RATING, selectedRating.getName());
	}

	@Override
	public int getMovieListType() {
		return 15;
	}

	@Override
	public int getHeaderIcon() {
		return Icon.getChartRatingGray();
	}

	@Override
	public void onSwitch(String paramName) {
		super.onSwitch(paramName);
		
		// Switcher items carry range keys such as "rating_good", so paramName looks up the new
		// range directly.
		selectedRating = ratings.get(paramName);
	}

	@Override
	public void _bundle(Bundle b) {
		super._bundle(b);
		
		// Keeps the current selection when there is no bundle or no saved rating.
		if(b != null && b.containsKey(Intents.RATING)) {
			String rating = b.get(Intents.RATING).toString();
			selectedRating = ratings.get(rating);
		}
	}
	
	@Override
	public void refreshList(boolean count, boolean append) {
		RatingRange rating = ratings.get(getSelectedGroup());
		if(!append)
			getListItems().clear();
		
		if(count) {
			if(!append) {
				int totalCount = getApp().logic().db().getRatedMoviesCount(rating.getFrom(), rating.getTo());								
				setTotalCount(totalCount);
				if(getTotalCount() == 0) {
					getListItems().add(new ListItem(new Message("No movies found")));
				}
			}
		}
		
		Collection<Movie> data;
		if(append) {
			data = getApp().logic().db().getRatedMovies(rating.getFrom(), rating.getTo(),  getSortParam(), getSortType(), getEPage(), getPageSize());
		}
		else {
			data = getApp().logic().db().getRatedMovies(rating.getFrom(), rating.getTo(), getSortParam(), getSortType(), getPage(), (getEPage() + 1) * getPageSize());
		}
		
		setDataLoadedCount(data.size());
		
		for(Movie movie : data) { 			
			getListItems().add(new ListItem(movie));
		}
		
		((ArrayListAdapter) getList().getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Built once; its items are rebuilt on each getItems call so the sort icons follow the current
	 * sort state, and each item uses action 614 with its sort key.
	 */
	@Override
	public OverlayMenu getSorterOverlayMenu() {
		if(sorterOverlayMenu == null) {
			sorterOverlayMenu = new OverlayMenu() {
				
				@Override
				public List<ListItem> getItems() {
					List<ListItem> items = new ArrayList<ListItem>();
					items.add(new ListItem(new SimpleItem(614, new String[] { "title" }, true,
							"Title", getSorterIcon(getSortParam().equals("title"), getSortType()))));
					items.add(new ListItem(new SimpleItem(614, new String[] { "rating" }, true,
							"Rating", getSorterIcon(getSortParam().equals("rating"), getSortType()))));
					return items;
				}
			};
		}
		return sorterOverlayMenu;
	}
	/**
	 * Three switcher items with action 322 and the range key as param; the icon marks the item
	 * that matches getSelectedGroup.
	 */
	@Override
	public OverlayMenu getSwitcherOverlayMenu() {
		if(switcherOverlayMenu == null) {
			switcherOverlayMenu = new OverlayMenu() {
				
				@Override
				public List<ListItem> getItems() {
					List<ListItem> items = new ArrayList<ListItem>();
					items.add(new ListItem(new SimpleItem(322, new String[] { "rating_top" }, true,
							"Top rated", getSwitcherIcon(getSelectedGroup().equals("rating_top")))));
					items.add(new ListItem(new SimpleItem(322, new String[] { "rating_good" }, true,
							"Good", getSwitcherIcon(getSelectedGroup().equals("rating_good")))));
					items.add(new ListItem(new SimpleItem(322, new String[] { "rating_bad" }, true,
							"Not so good", getSwitcherIcon(getSelectedGroup().equals("rating_bad")))));
					return items;
				}
			};
		}
		return switcherOverlayMenu;
	}
}
