/*
 * Shows and edits the labels of one movie, which is found through the MOVIE_ID extra and loaded
 * from the database; the activity finishes when that movie is not found. refresh builds the screen
 * in code: a movie header, a label input next to an add action, the label list and a keyboard.
 * Text typed into the input enables the add action only when it is non-empty and is not already a
 * label of the movie. Adding or removing a label calls the labeler and then refreshList, which
 * clears and refills the list shared with the adapter. Tapping a label row opens the movies that
 * carry that label.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.ActionsView;
import com.zenrarex.movielibrary.app.view.KeyboardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SearchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.LabelItem;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class LabelA extends _Activity {

	/**
	 * Action ids handed to ActionsView and matched in onAction.
	 */
	private static final int ADD_LABEL_ACTION = 15;
	private static final int REMOVE_LABEL_ACTION = 31;
	
	private EverMovieLibraryApp app;
	
	/**
	 * Movie whose labels are shown; onCreate loads it once from the database.
	 */
	private Movie movie;
	/**
	 * Rows shared with the list adapter; refreshList clears and refills this same list, so only
	 * refresh, which also creates the adapter, may replace it.
	 */
	private List<ListItem> listItems;
	private ListView list;
	
	private ActionsView addLabelView;
	private SearchView searchView;
	
	/**
	 * Current text of the label input and its cursor, kept so refresh rebuilds the SearchView with
	 * them.
	 */
	private String labelText = "";
	private int cursor = 0;

	public LabelA() {
		super();
	}

	@Override
	public void onResume(){
		super.onResume();
		refreshList();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (EverMovieLibraryApp)getApplication();

		String movieId = null;
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey(Intents.MOVIE_ID))
				movieId = extras.get(Intents.MOVIE_ID).toString();
			else{
				throw new RuntimeException("Parameter " + Intents.MOVIE_ID + " not found");
			}
		}
		
		if(savedInstanceState != null && !extras.containsKey(Intents.MOVIE_ID)){
			movieId = extras.get(Intents.MOVIE_ID).toString();
		}
		
		loadMovie(movieId);
		
		if(movie == null){
			finish();
		}
		else{
			refresh();
			refreshList();
		}
	}

	private void loadMovie(String movieId){
		this.movie = app.logic().db().getMovie(movieId);
	}
	
	@Override
	public void refresh() {
		// The new list is created before the adapter that wraps it, so both refer to the same
		// list.
		listItems = new ArrayList<ListItem>(30);
		
        final LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		list = _View.createListView(this, main);
		list.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
		list.setId(android.R.id.list);
		final MovieLabelsAdapter a = new MovieLabelsAdapter(this, android.R.layout.simple_list_item_1, listItems);
		list.setAdapter(a);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only label rows react to a click; the message row shown when there are no labels
				// is ignored.
				if(listItems.get(position).getItemType() == 55){
					final LabelItem li = listItems.get(position).getLabelItem();
					app.logic().controller().openLabelMovies(LabelA.this, li.getId());
				}
			}
			
		});

		LinearLayout headView = new LinearLayout(this);
		headView.setOrientation(LinearLayout.HORIZONTAL);

		View head = app.view().createMovieDetailHead(this, movie);
		head.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		headView.addView(head);
		main.addView(headView);
		
		
        searchView = new SearchView(this, new SearchView.SearchViewParams().setSearchText(labelText).setCursor(cursor));
        searchView.refresh(labelText);
    	searchView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        addLabelView = new ActionsView(this, false);
        addLabelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The add action starts disabled because no text has been typed yet.
        refreshAddActions(false);
        
        final LinearLayout inputView = new LinearLayout(this);
        inputView.setOrientation(LinearLayout.HORIZONTAL);
        inputView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        inputView.setGravity(Gravity.CENTER_VERTICAL);

        inputView.addView(searchView);
        inputView.addView(addLabelView);
        
        main.addView(inputView);
		
        main.addView(new LineView(this));
        main.addView(list);
        main.addView(new KeyboardView(this, "Search", true));
        
		setContentView(main);
		
		_View.styleList(this, list);
		_View.styleMain(this, main);
		
		refreshList();
	}

	/**
	 * Shows exactly one action: either the active add action, which carries the movie id as its
	 * only parameter, or a placeholder with id -1 and the dark add icon.
	 */
	private void refreshAddActions(boolean canBeAdded){
		List<SimpleItem> actions = new ArrayList<SimpleItem>(1);
		if(canBeAdded)
			actions.add(new SimpleItem(ADD_LABEL_ACTION, new String[]{movie.getId()}, Icon.getAddGray()));
		else
			actions.add(new SimpleItem(-1, false, Icon.getAddDark()));
		addLabelView.refresh(actions, new ArrayList(0), new ArrayList(0), false);
	}
	
	/**
	 * Clears and refills the shared list, then notifies the adapter so the ListView redraws.
	 */
	protected void refreshList() {
		listItems.clear();
		refreshMovieLabels();
		((ArrayListAdapter)this.list.getAdapter()).notifyDataSetChanged();
	}


	private void refreshMovieLabels(){
		List<LabelItem> lItems = app.logic().labeler().getMovieLabels(movie.getId());
		for(LabelItem lItem : lItems)
			listItems.add(new ListItem(lItem));

		// An empty result becomes a single message row, so the list is never blank.
		if(listItems.size() == 0)
			listItems.add(new ListItem(new Message("No labels found")));
	}
	
	@Override
	public void onCursorChange(int cursor) {
		this.cursor = cursor;
	}

	@Override
	public void onFilter(String query, int cursor) {
		labelText = query;
		this.cursor = cursor;
		
		if(labelText.equals(""))
			refreshAddActions(false);
		else{
			final boolean added = false;
			refreshAddActions(!app.logic().labeler().existsMovieLabel(movie.getId(), labelText) ? true : added);
		}
	}

	@Override
	public void onClear() {
		labelText = "";
	}
	
	@Override
	public void onAction(int actionId, String[] params) {
		if(actionId == ADD_LABEL_ACTION){
			app.logic().labeler().addMovieLabel(params[0], searchView.getText());
			searchView.setText("");
			searchView.refresh();
			refreshAddActions(false); // disable add action
			refreshList();
		}
		else if(actionId == REMOVE_LABEL_ACTION){
			// params[0] and params[1] go to removeMovieLabel in that order; the delete button
			// passes the movie id, then the label text.
			app.logic().labeler().removeMovieLabel(params[0], params[1]);
			refreshList();
		}
	}

	class MovieLabelsAdapter extends ArrayListAdapter {
		public MovieLabelsAdapter(final Context context, final int textViewResourceId, final List<ListItem> data) {
			super(context, textViewResourceId, data);
		}

		/**
		 * Label rows (type 55) become a label view with a delete button and message rows (type 2)
		 * become a small text view on a transparent background; any other type throws.
		 */
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = null;
			ListItem li = (ListItem)getItem(position);
			if(li.getItemType() == 55){
				view = createLabelView(movie, li.getLabelItem());
			}
			else if(li.getItemType() == 2){
				Message msg = li.getMessage();
				view =  _View.createOutputView(LabelA.this, 
						new _View.Font().set(_View.FONT_SIZE_SMALL), 2, Color.getTrans(), 
						msg.getMessage(), -1, false, false);
			}
			else
				throw new RuntimeException("Invalid item type: " + li.getItemType());
			return view;
		}
	};
	
	
	
	
	/**
	 * Builds a row with the label text, stretched by weight 1, next to a delete icon; tapping the
	 * icon removes that label text from the movie and refreshes the list.
	 */
	private View createLabelView(final Movie m, final LabelItem li){
		LinearLayout mv = new LinearLayout(this);
		mv.setOrientation(LinearLayout.HORIZONTAL);
		mv.setBackgroundResource(Drawable.getSelector());

		ImageView ok = new ImageView(this);
		ok.setPadding(10, 10, 10, 10);

		View lblView = _View.createOutputView(LabelA.this, 
				new _View.Font().set(_View.FONT_SIZE_SMALL), 2, Color.getTrans(), 
				li.getText(), -1, false, false);
		
		lblView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		mv.addView(lblView);
		
		final ImageView removeView = new ImageView(this);
		mv.addView(removeView);
		removeView.setPadding(16, 16, 16, 16);
		removeView.setImageResource(Icon.getDeleteGray());
		removeView.setBackgroundResource(Drawable.getSelector());
		removeView.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				app.logic().labeler().removeMovieLabel(m.getId(), li.getText());
				refreshList();
			}
		});
		return mv;
	}
	
	@Override
	public void onBackPressed() {
		// A back press first closes an open keyboard; the activity finishes only when
		// closeKeyboardIfActive returns false.
		if(!closeKeyboardIfActive()){
			finish();
		}
	}
}
