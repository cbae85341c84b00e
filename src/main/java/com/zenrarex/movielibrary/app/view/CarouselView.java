/*
 * Shows a header row (title plus actions) above a single horizontal slot that holds one view at a
 * time. Horizontal swipes on that view call the handler's onNext or onPrevious. Callers set title
 * and actions through params() and then call refresh on that object to build the layout. setView
 * must come after refresh, because refresh creates the slot. Calling refresh again recreates the
 * slot and drops the view shown in it.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.List;

public class CarouselView extends LinearLayout {

	private _Activity act;
	private EverMovieLibraryApp app;
	
	private LinearLayout view; 
	
	private ViewParameters parameters = new ViewParameters();
	
	public ViewParameters params() { return parameters; }
	
	/**
	 * The setters only store values and return this for chaining. The layout changes only when
	 * refresh is called, and refresh returns the outer view.
	 */
	public class ViewParameters {
		
		SimpleItem title;
		List<SimpleItem> actions;
	
		public ViewParameters title(SimpleItem title) {
			this.title = title;
			return this;
		}
		
		public ViewParameters actions(List<SimpleItem> actions) {
			this.actions = actions;
			return this;
		}
		
		public CarouselView refresh() {
			CarouselView.this.refresh();
			return CarouselView.this;
		}
		
	}
	
	/**
	 * Nothing is built here. refresh must run before setView.
	 */
	public CarouselView(_Activity act, CarouselViewHandler handler) {
		super(act);
		this.act = act;
		this.handler = handler;
		this.app = this.act.getApp();
	}
	

	
	/** Gesture listener manipulation **/
	private CarouselViewHandler handler;
	
	public interface CarouselViewHandler {
		public void onItemSelect(String id);
		public void onAction(int actionId, String[] params);
		
		public void onDetailSelect(String id);
		
		public void onNext();
		public void onPrevious();
	}
	
	
	/**
	 * Replaces whatever the slot held with this view and attaches a fresh swipe listener to it.
	 */
	public void setView(String id, View view) {
		
		this.view.removeAllViews();
		this.view.addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		touchListener(id, view);
		
	}
	
	/**
	 * Detects one horizontal swipe per touch. x is measured from ACTION_DOWN, and the threshold is
	 * 30. For example, with a down at 200, a move to 165 is below 170 and calls onNext, while a
	 * move to 235 is above 230 and calls onPrevious.
	 */
	private View touchListener(String id, View view) {
		view.setOnTouchListener(new OnTouchListener() {
			// These fields belong to this listener instance, so each view given to setView tracks
			// its own gesture.
			private float startX;
			private float deltaX = 30;
			private boolean swiped;
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				boolean result = false;
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					startX = ev.getX();
					swiped = false;
				} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !swiped) {
					// This fires at most once per gesture, because swiped is cleared only on
					// ACTION_DOWN.
					if (ev.getX() < startX - deltaX){
						handler.onNext();
						swiped = true;
						result = true;
					} else if (ev.getX() >  startX + deltaX) {
						handler.onPrevious();
						swiped = true;
						result = true;
					}
				}
				
				// Only the move that triggers a swipe returns true. Other events are left
				// unconsumed, so the view's own handling still runs.
				return result;
			}
		});
		return view;	
	}
	
	
	/** Gesture listener manipulation ends**/
	
	
	
	private void refresh() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout header = new LinearLayout(act); header.setOrientation(LinearLayout.HORIZONTAL);
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setBackgroundColor(getResources().getColor(Color.getDarkerTrans()));
		header.setGravity(Gravity.CENTER_VERTICAL);
		addView(header); 
		
		// The title is read without a null check, so params().title must be set before refresh. An
		// active title reports its id through onAction.
		View titleView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_SMALL), 3, parameters.title.getText(), parameters.title.getIconLeft(),parameters.title.getActive());
		if (parameters.title.getActive()) {
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.onAction(parameters.title.getId(), parameters.title.getValues());
				}
			});
		}
		header.addView(titleView); 
		header.addView(_View.glue(act));
		
		
		if (parameters.actions != null) {
			// Each action is shown as text followed by its left icon. Only active actions get a
			// selector background and a click listener.
			for (final SimpleItem action : parameters.actions) {
				View actionView = _View.horizontalView(act, _View.createOutputView(act, action.getText()),_View.createOutputIconView(act, action.getIconLeft()));
				actionView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				header.addView(actionView);
				
				if (action.getActive()) {
					actionView.setBackgroundResource(Drawable.getSelector());
					actionView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.onAction(action.getId(), action.getValues());
						}
					});
				}
				
			}
		}
		

		
		// The slot is created here, so setView cannot be used before refresh.
		view = new LinearLayout(act); view.setOrientation(LinearLayout.HORIZONTAL);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));	
		
		addView(view);
		
	}
	
}
