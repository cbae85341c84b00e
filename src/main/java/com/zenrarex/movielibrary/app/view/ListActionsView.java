/*
 * Builds a list header bar with an optional back button, a title area that can swap to a search
 * input, and a row of action buttons, all configured by ListActionsViewParams. The hosting
 * activity must also be an EverHandler, since the back button and every action report to it
 * through onBack and onAction, and mode changes go to onModeChange. refresh rebuilds all children
 * from the params and ends by applying the stored mode. setMode then switches between VIEW, which
 * shows the title views, and SEARCH, which clears the title and shows the SearchView. The params
 * object is kept and mutated, so values set through setTitle persist across later refreshes.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class ListActionsView extends LinearLayout {

	//PROPERTIES

	public static final int SEARCH_TYPE_NONE = 0;
	public static final int SEARCH_TYPE_SEARCH = 1;
	public static final int SEARCH_TYPE_FILTER = 2;
	
	/**
	 * VIEW and SEARCH are the display modes kept in params.mode; SEARCH_REQUESTED is the action id
	 * sent to the handler, with an empty values array, when the search icon is tapped.
	 */
	public static final int VIEW = 0;
	public static final int SEARCH = 1;
	public static final int SEARCH_REQUESTED = 15;

	private _Activity act;
	private EverHandler handler;

	private ListActionsViewParams params;

	private LinearLayout titleW;
	private View titleView;
	private View titleIconView;
	private View titleSmallView;

	private LinearLayout searchActionW;
	private View searchActionView;

	private SearchView inputView;

	private View lineView;

	//CONSTRUCTOR

	public ListActionsView(_Activity act, ListActionsViewParams params) {
		super(act);

		this.act = act;
		// Throws ClassCastException if the activity does not implement EverHandler; every click
		// callback below goes through this reference.
		this.handler = (EverHandler) act;

		this.params = params;

		setOrientation(HORIZONTAL);
		setBackgroundResource(Color.getTrans());

		refresh();
	}

	//SETTERS

	public ListActionsView setTitle(String title) {
		params.title = title;
		setMode();
		return this;
	}

	public ListActionsView setTitleSmall(String titleSmall) {
		params.titleSmall = titleSmall;
		setMode();
		return this;
	}

	public ListActionsView setTitle(String title, String titleSmall) {
		params.title = title;
		params.titleSmall = titleSmall;
		setMode();
		return this;
	}

	//LIFECYCLE

	public void refresh() {
		// Clears all children so refresh can run again without duplicating buttons; every child
		// view field is reassigned below.
		removeAllViews();

		if (params.back) {
			final ImageView backView = new ImageView(act);
			backView.setImageResource(Icon.getLeftGray());

			final LinearLayout iconPadding = new LinearLayout(act);
			iconPadding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	        iconPadding.setPadding(16, 16, 16, 16);
	        iconPadding.addView(backView);
	        iconPadding.setFocusable(true);

	        iconPadding.setBackgroundResource(Drawable.getSelector());
	        iconPadding.setOnClickListener(new OnClickListener() {
	            public void onClick(final View view) {
	                handler.onBack();
	            }
	        });

			addView(iconPadding);
		}

		LinearLayout contentLayout = new LinearLayout(act);
		contentLayout.setOrientation(HORIZONTAL);
		// Weight 1 makes the content area take whatever width the back button, search icon and
		// actions leave, pushing those to the edges.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		addView(contentLayout);

		titleW = new LinearLayout(act);
		titleW.setOrientation(HORIZONTAL);
		titleW.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(titleW);

		// setMode toggles lineView's visibility in both modes, so it is created whether or not
		// search is enabled.
		lineView = _View.verticalLine(act);

		// inputView, searchActionView and searchActionW are created only when hasSearch is set;
		// every later use of them, in setMode and in the delegating methods below, assumes that.
		if (params.hasSearch) {
			searchActionView = _View.iconAction(act, Icon.getSearchGray());

		    searchActionView.setOnClickListener(new ModeSearch());
		    searchActionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		    		LinearLayout.LayoutParams.MATCH_PARENT));

		    searchActionW = new LinearLayout(act);
		    searchActionW.setOrientation(HORIZONTAL);
		    searchActionW.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		    searchActionW.addView(searchActionView);

		    // Search settings are copied from the params at build time, so changing them takes
		    // effect only on the next refresh.
		    inputView = new SearchView(act, new SearchView.SearchViewParams()
		    		.setClearable(params.clearable)
		    		.setSearchable(params.searchable)
		    		.setSearchText(params.searchText)
		    		.setCursor(params.searchCursor)
		    		);
		    // The input shares contentLayout with titleW and takes its spare width through weight
		    // 1; setMode hides or shows it rather than removing it.
		    inputView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		    inputView.refresh(params.searchText);
		   	contentLayout.addView(inputView);

			addView(searchActionW);
		}

		addView(_View._adjustTextSizeMedium(act));

		if (params.contextAction != null) {
			final SimpleItem aItem = params.contextAction;

	    	View aView = _View.createActionView(act, aItem, _View.FONT_SIZE_MEDIUM, false);
			aView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(aView);

			aView.setOnClickListener(new OnClickListener() {
	            public void onClick(final View view) {
	            	handler.onAction(aItem.getId(), aItem.getValues());
	            }
	        });
		}

		// A vertical divider is drawn only when at least one action exists and actionDivider is
		// set; it sits between the context action and the first list action.
		if (params.actions.size() > 0 && params.actionDivider) {
	    	addView(new LineView(act, new LineView.LineViewParams().setType(LineView.VERTICAL)));
		}
		
		// Each listener captures its own final item and forwards that item's id and values to
		// handler.onAction.
		for (final SimpleItem aItem : params.actions) {
	    	View aView = _View.createActionView(act, aItem, _View.FONT_SIZE_MEDIUM, false);
			aView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			aView.setBackgroundResource(Drawable.getSelector());
			addView(aView);

			aView.setOnClickListener(new OnClickListener() {
	            public void onClick(final View view) {
	            	handler.onAction(aItem.getId(), aItem.getValues());
	            }
	        });
		}

		// Applying the stored mode also calls handler.onModeChange, so the handler is notified
		// during construction and on every refresh.
		setMode(params.mode);
	}

	/**
	 * Tapping the search icon only sends SEARCH_REQUESTED, so this is the call that actually
	 * switches the bar into SEARCH mode.
	 */
	public void searchPermitted() {
		setMode(ListActionsView.SEARCH);
	}

	public int getMode() {
		return params.mode;
	}

	/**
	 * Stores the mode and notifies the handler before rebuilding; a value that is neither VIEW nor
	 * SEARCH is still stored and reported, but the rebuild below changes nothing.
	 */
	public void setMode(int mode) {
		params.mode = mode;
		handler.onModeChange(mode);
		setMode();
	}

	/**
	 * Title setters call this directly, so in SEARCH mode a new title is stored but only shown
	 * once the bar returns to VIEW.
	 */
	public void setMode() {
		if (params.mode == VIEW) {
			// Title, icon and small-title views are recreated on every call; the branches below
			// test params rather than the fields, so views left from an earlier call are never
			// reused.
			titleView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_MEDIUM), params.title);
			
			if (params.titleIcon != null) {
				titleIconView = _View.createOutputIconView(act, params.titleIcon);
			}
			
			if (params.titleSmall != null) {
				titleSmallView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_SMALL), params.titleSmall);
			}

			titleW.removeAllViews();
			
			View hScroll;
			// The four branches choose which views go into one horizontal row; for example, a
			// small title without an icon gives the row titleView, titleSmallView. The row is
			// wrapped in a scroll view so a long title scrolls instead of wrapping.
			if (params.titleSmall != null) {
				if (params.titleIcon != null) {
					hScroll = _View.horizontalScroll(act, null, _View.horizontalView(act, titleIconView, titleView, titleSmallView));
				} else {
					hScroll = _View.horizontalScroll(act, null, _View.horizontalView(act, titleView, titleSmallView));
				}
			} else {
				if (params.titleIcon != null) {
					hScroll = _View.horizontalScroll(act, null, _View.horizontalView(act, titleIconView, titleView));
				} else {
					hScroll = _View.horizontalScroll(act, null, _View.horizontalView(act, titleView));
				}
			}
			
			((HorizontalScrollView) hScroll).setScrollBarSize(0);
			hScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			titleW.addView(hScroll);

			lineView.setVisibility(View.INVISIBLE);

			// Returning to VIEW puts a fresh search icon back, because SEARCH mode removed the old
			// one from searchActionW.
			if (params.hasSearch) {
				inputView.setVisibility(View.INVISIBLE);

				searchActionView = _View.iconAction(act, Icon.getSearchGray());
				searchActionView.setOnClickListener(new ModeSearch());
			    searchActionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

			    searchActionW.removeAllViews();
				searchActionW.addView(searchActionView);
			}
		} else if (params.mode == SEARCH) {
			titleW.removeAllViews();

			lineView.setVisibility(View.VISIBLE);

			if (params.hasSearch) {
				inputView.setVisibility(View.VISIBLE);

			    // The search icon is removed while searching, leaving the input as the only search
			    // control, and focus moves into it.
			    searchActionW.removeAllViews();

			    inputView.focusSearchView();
			}
		}
	}

	/**
	 * These delegates pass straight to the SearchView, so they need hasSearch to have been set
	 * before the last refresh.
	 */
	public void refresh(String searchView) {
		inputView.refresh(searchView);
	}

	public void focusSearchView() {
		inputView.focusSearchView();
	}

	public void unfocusSearchView() {
		inputView.unfocusSearchView();
	}

	public void refreshClearIcon(String searchView) {
		inputView.refreshClearIcon(searchView);
	}

	public void refreshInputField(String searchView) {
		inputView.refreshInputField(searchView);
	}

	//CLASS

    public class ModeSearch implements OnClickListener {
		/**
		 * Only reports SEARCH_REQUESTED to the handler; the mode stays unchanged until
		 * searchPermitted or setMode is called.
		 */
		public void onClick(View v) {
			handler.onAction(SEARCH_REQUESTED, new String[0]);
		}
	}

	public static class ListActionsViewParams {

		//PROPERTIES

		private String title;
		private String titleSmall;
		/**
		 * The back button is shown unless it is turned off; search is off by default.
		 */
		private boolean back = true;

		private int mode = VIEW;

		private boolean hasSearch = false;
		private boolean searchable;
		private boolean clearable;
		private String searchText;
		private int searchCursor;

		private List<SimpleItem> actions = new ArrayList<SimpleItem>();
		private SimpleItem contextAction;
		private boolean actionDivider;
		/**
		 * Integer so that null means no title icon; setTitleIcon boxes the int it receives.
		 */
		private Integer titleIcon;

		//SETTERS

	    public final ListActionsViewParams setTitle(String title) {
			this.title = title;
			return this;
		}

	    public final ListActionsViewParams setTitleSmall(String titleSmall) {
			this.titleSmall = titleSmall;
			return this;
		}

	    public final ListActionsViewParams setBack(boolean back) {
			this.back = back;
			return this;
		}

	    public final ListActionsViewParams setHasSearch(boolean hasSearch) {
			this.hasSearch = hasSearch;
			return this;
		}

		public final ListActionsViewParams setSearchable(boolean searchable) {
			this.searchable = searchable;
			return this;
		}

		public final ListActionsViewParams setClearable(boolean clearable) {
			this.clearable = clearable;
			return this;
		}

	    public final ListActionsViewParams setSearchText(String searchText) {
			this.searchText = searchText;
			return this;
		}

	    public final ListActionsViewParams setSearchCursor(int searchCursor) {
			this.searchCursor = searchCursor;
			return this;
		}

	    public ListActionsViewParams setMode(int mode) {
			this.mode = mode;
			return this;
		}

	    /**
	     * Actions are kept in call order and drawn left to right in that order after the context
	     * action.
	     */
	    public ListActionsViewParams addAction(SimpleItem item) {
			actions.add(item);
			return this;
		}
	    
	    public ListActionsViewParams setContextAction(SimpleItem contextAction) {
			this.contextAction = contextAction;
			return this;
		}

	    public final ListActionsViewParams setActionDivider(boolean actionDivider) {
			this.actionDivider = actionDivider;
			return this;
		}

	    public ListActionsViewParams setTitleIcon(int titleIcon) {
			this.titleIcon = titleIcon;
			return this;
		}
	}
}
