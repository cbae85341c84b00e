/*
 * Shows the movies that belong to one movie collection, with a header for the collection and a
 * trailing link to search for more online. onCreate reads the collection id from the intent
 * extras, loads the collection and its ranking, and records the view in history and user activity.
 * It then builds the layout with refresh and fills it with refreshList. refresh must run before
 * refreshList, since it creates the list view and the listItems list bound to the adapter; later
 * resumes, configuration changes and tab switches only refill listItems and notify the adapter.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SwitchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.MovieCollection;
import com.zenrarex.movielibrary.data.RangedItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Movie collection parts
 */
public class MovieCollectionA extends _Activity {

	private EverMovieLibraryApp app;
	private MovieCollection collection;
	private ListView list;
	private List<ListItem> listItems;
	/**
	 * Ranking data for the collection, fetched once in onCreate and passed to the header view.
	 */
	private RangedItem range;
	/**
	 * Selected detail tab; refreshList fills items only for "partsofcollection", the single entry
	 * in detailTypes.
	 */
	private String detailType = "partsofcollection";
	private SwitchView switchView;
	private List<AttrType> detailTypes = new ArrayList<>(1);
	{
	        detailTypes.add(new AttrType(0, "partsofcollection", "Collection parts", Icon.getCameraGray(), Icon.getCameraGray()));
	}
	
	@Override
	public void onResume() {
	        super.onResume();
	        refreshList();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(Intents.MOVIE_COLLECTION_DETAIL_TYPE, detailType); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change only refills the existing list; the layout built in refresh is
		// kept.
		refreshList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (EverMovieLibraryApp)getApplication();

		String collectionId = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		        // A launch with extras but no collection id fails at once, while a launch without
		        // extras leaves collectionId null before loadCollection.
		        if (!extras.containsKey(Intents.COLLECTION_ID)) {
		                throw new RuntimeException("Parameter " + Intents.COLLECTION_ID + " not found");
		        }
		        collectionId = extras.get(Intents.COLLECTION_ID).toString();

		        if (extras.containsKey(Intents.MOVIE_COLLECTION_DETAIL_TYPE)) {
	                        detailType = extras.get(Intents.MOVIE_COLLECTION_DETAIL_TYPE).toString();
		        }
		}
		
		if (savedInstanceState != null) {
		        if (savedInstanceState.containsKey(Intents.MOVIE_DETAIL_TYPE)) {
	                        detailType = savedInstanceState.get(Intents.MOVIE_DETAIL_TYPE).toString();
		        }

		        if (!extras.containsKey(Intents.COLLECTION_ID)) {
		                collectionId = extras.get(Intents.COLLECTION_ID).toString();
		        }
		}
		
		loadCollection(collectionId);
		// When no collection is found the activity closes without building any views, so
		// refreshList is never reached with a null list.
		if (collection == null) {
			finish();
		} else {
			range = app.logic().db().getCollectionRanged(collection.getId());

			String historyType = "movie_collection";
			// Keeps one history entry per collection: an existing entry gets its date moved to
			// now, otherwise a new one is added.
			if (app.logic().db().hasHistory(historyType, collection.getId())) {
				app.logic().db().updateHistory(historyType, collection.getId(), new Date());
			} else {
				app.logic().db().addHistory(historyType, collection.getId(), new Date());
			}
			
			app.logic().db().recordUserActivity(ActivityType.VIEW_COLLECTION_DETAIL, 
					ActivityParamType.COLLECTION_ID.name(), collection.getId(), 
					ActivityParamType.COLLECTION_NAME.name(), collection.getName());
			
			refresh();
			refreshList();
		}
	}

	private void loadCollection(String collectionId) {
		collection = app.logic().db().getCollection(collectionId);
	}

	@Override
	public void refresh() {
		listItems = new ArrayList<>(30);

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		list = _View.createListView(this, main);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		list.setId(android.R.id.list);
		list.setAdapter(new DetailedMovieCollectionAdapter(this, android.R.layout.simple_list_item_1, listItems));

		list.setDividerHeight(0);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 0 rows are movies and open the movie screen; type 26 rows are links, and
				// link id 12 opens the online collection search with the collection id and name
				// stored as its two params.
				if (listItems.get(position).getItemType() == 0) {
					app.logic().controller().openMovie(MovieCollectionA.this, listItems.get(position).getMovie().getId());
				} else if (listItems.get(position).getItemType() == 26) {
					Link link = listItems.get(position).getLink();
					if (link.getId() == 12) {
						app.logic().controller().openServiceMovieCollection(MovieCollectionA.this, link.getParams()[0], link.getParams()[1]);
					}
				}
			}
		});
		
		switchView = new SwitchView(this);
		switchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The switch lists the detail tabs with detailType preselected.
		switchView.setParams(true, detailTypes, detailType).setIcon(-1);
		switchView.refresh();

		LinearLayout head = (LinearLayout)app.view().createMovieCollectionDetailHeadSimple(this, collection, range);
		// The back action view is wired to this activity with id -1, matching the check in
		// onAction, and inserted at index 0 so it leads the header.
		head.addView(
		        _View.onClick(
		                _View.createActionView(this, new SimpleItem(-1, true, Icon.getLeftGray())), 
		                -1, this), 0);
                               
		main.addView(head);
		main.addView(new LineView(this));
		main.addView(list);
		
		// The content is placed inside the overlaylist layout's content group, and that overlay
		// becomes the activity's view.
		View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
		((ViewGroup)overlay.findViewById(R.id.content)).addView(main);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		setContentView(overlay);
		_View.styleList(this, list);
		_View.styleMain(this, main);
	}

        @Override
        public void onSwitch(String paramName) {
                detailType = paramName;
                refreshList();
        }

        protected void refreshList() {
                // Items are cleared before the tab check, so a tab other than "partsofcollection"
                // shows an empty list.
                listItems.clear();

                if (detailType.equals("partsofcollection")) {
                        refreshCollectionParts();
                        list.setDividerHeight(0);
                }

                ((ArrayListAdapter)list.getAdapter()).notifyDataSetChanged();
        }
        
	private void refreshCollectionParts() {
		// Movies come first and one link row always ends the list, so a collection of 3 movies
		// yields 4 rows; with no movies the link text changes to 'No movies found. Search online'.
		Collection<Movie> movies = app.logic().db().getCollectionParts(collection.getId());
		
		for (Movie m : movies) {
			listItems.add(new ListItem(m));
		}
		if (movies.size() == 0) {
			listItems.add(new ListItem(new Link(12, new String[] {collection.getId(), collection.getName()}, "No movies found. Search online")));
		} else {
			listItems.add(new ListItem(new Link(12, new String[] {collection.getId(), collection.getName()}, "Search for more online")));
		}
	}

	@Override
	public void onBack() {
		// The header back action first closes an open keyboard and finishes the activity only when
		// none was open, while the system back key finishes at once.
		if (!closeKeyboardIfActive()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onAction(int actionId, String[] params) {
		if (actionId == -1) {
			onBack();
		}
	}
	
	/**
	 * Builds a new row view for every position without reusing convertView; types 0, 2 and 26 are
	 * drawn, and any other item type throws.
	 */
	class DetailedMovieCollectionAdapter extends ArrayListAdapter {

		public DetailedMovieCollectionAdapter(Context context, int textViewResourceId, List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem li = getItem(position);
			View view;
			if (li.getItemType() == 0) {
				view = app.view().createMovieDetailHead(MovieCollectionA.this, li.getMovie());
			} else if (li.getItemType() == 2) {
				view = _View.createOutputView(MovieCollectionA.this, li.getMessage().getMessage(), LinearLayout.LayoutParams.MATCH_PARENT, false);
			} else if (li.getItemType() == 26) {
				view = _View.createOutputView(MovieCollectionA.this, li.getLink().getText(), LinearLayout.LayoutParams.MATCH_PARENT, true);
			} else {
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			}

			return view;
		}
	};
}
