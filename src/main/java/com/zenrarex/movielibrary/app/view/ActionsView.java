/*
 * Builds a vertical container holding one row or column of tappable actions, optionally led by an
 * icon and title and followed by a separator line. Each refresh overload fills in defaults and
 * delegates to the full version, which clears all children and rebuilds from the given SimpleItem
 * list. Clicks on active items go to the handler with the item's id and values. The dividers and
 * gaps lists place separators around actions by position, and hide empties the view until the next
 * refresh.
 */
package com.zenrarex.movielibrary.app.view;

import static com.zenrarex.movielibrary.app.view._View.FONT_SIZE_SMALL;
import static com.zenrarex.movielibrary.app.view._View.LEFT_RIGHT;
import static com.zenrarex.movielibrary.app.view._View.iconAction;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.view.LineView.LineViewParams;
import com.zenrarex.movielibrary.app.view._View.Direction;
import com.zenrarex.movielibrary.app.view._View.FontSize;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.List;

public class ActionsView extends LinearLayout {

	private _Activity act;
	/**
	 * Receives action clicks; the constructors without a handler argument use the activity itself.
	 */
	private EverHandler handler;
	/**
	 * Whether refresh adds a LineView beneath the actions.
	 */
	private boolean line;

	// +----------------------------------------------------------------------+
	// | Constructor |
	// +----------------------------------------------------------------------+

	public ActionsView(_Activity act) {
		this(act, true);
	}

	public ActionsView(_Activity act, EverHandler handler) {
		this(act, handler, true);
	}

	public ActionsView(_Activity act, EverHandler handler, boolean line) {
		super(act);
		this.act = act;
		this.handler = handler;
		this.line = line;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public ActionsView(_Activity act, boolean line) {
		this(act, act, line);
	}

	// +----------------------------------------------------------------------+
	// | Construction |
	// +----------------------------------------------------------------------+

	public void refresh(List<SimpleItem> actions, List<Integer> dividers, List<Integer> gaps, boolean expand) {
		// Uses no title and delegates to the title overload, which fixes the direction to
		// left-to-right.
		refresh(null, _View.FONT_SIZE_SMALL, actions, dividers, gaps, expand);
	}

	public void refresh(Direction direction, List<SimpleItem> actions, List<Integer> dividers, List<Integer> gaps,
			boolean expand) {
		// direction must be non-null, since the full refresh calls getDirection on it; this
		// overload shows no title and no icon.
		refresh(null, -1, _View.FONT_SIZE_SMALL, direction, actions, dividers, gaps, expand);
	}

	public void refresh(String title, FontSize fontSize, List<SimpleItem> actions, List<Integer> dividers,
			List<Integer> gaps, boolean expand) {
		refresh(title, -1, fontSize, _View.LEFT_RIGHT, actions, dividers, gaps, expand);
	}

	public void refresh(String title, int icon, FontSize fontSize, List<SimpleItem> actions, List<Integer> dividers,
			List<Integer> gaps, boolean expand) {
		refresh(title, icon, fontSize, _View.LEFT_RIGHT, actions, dividers, gaps, expand);
	}

	/**
	 * Rebuilds from scratch on every call, so earlier actions and listeners are dropped.
	 */
	public void refresh(String title, int icon, FontSize fontSize, Direction direction, List<SimpleItem> actions,
			List<Integer> dividers, List<Integer> gaps, boolean expand) {
		removeAllViews();
		LinearLayout mainActions = new LinearLayout(act);
		mainActions.setGravity(Gravity.CENTER_VERTICAL);
		// Horizontal rows fill the width; vertical columns wrap their content width.
		if (direction.getDirection() == LEFT_RIGHT.getDirection()) {
			mainActions.setOrientation(LinearLayout.HORIZONTAL);
			mainActions.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			mainActions.setOrientation(LinearLayout.VERTICAL);
			mainActions.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// -1 means no icon and a null title means no title; either one, when present, comes before
		// the actions.
		if (icon != -1) {
			mainActions.addView(iconAction(act, icon));
		}
		if (title != null) {
			mainActions.addView(new OutputView(act, title, fontSize, -1));
		}
		for (int i = 0; i < actions.size(); i++) {
			final SimpleItem a = actions.get(i);
			// Negative positions mark a gap or divider placed before the action
			if (gaps.contains(-i - 1)) {
				// GapView gets 0 for horizontal layouts and 1 for vertical; LineView gets the
				// opposite type, 1 and 0.
				mainActions
						.addView(new GapView(act, direction.getDirection() == LEFT_RIGHT.getDirection() ? 0 : 1));
			}
			if (dividers.contains(-i - 1)) {
				mainActions
						.addView(new LineView(act, new LineViewParams().setType(direction.getDirection() == LEFT_RIGHT
								.getDirection() ? 1 : 0)));
			}
			View actionView = _View.createActionView(act, a, FONT_SIZE_SMALL, expand);
			// Inactive items are still shown but get no click listener.
			if (a.getActive()) {
				actionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// a is final per iteration, so each listener reports its own item's id and
						// values.
						handler.onAction(a.getId(), a.getValues());
					}
				});
			}
			// The wrapper takes the row's full height while the action view keeps its own size.
			LinearLayout padView = new LinearLayout(act);
			padView.addView(actionView);
			padView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			mainActions.addView(padView);
			if (dividers.contains(i + 1)) {
				mainActions
						.addView(new LineView(act, new LineViewParams().setType(direction.getDirection() == LEFT_RIGHT
								.getDirection() ? 1 : 0)));
			}
			if (gaps.contains(i + 1)) {
				mainActions
						.addView(new GapView(act, direction.getDirection() == LEFT_RIGHT.getDirection() ? 0 : 1));
			}
		}
		addView(mainActions);
		if (line) {
			addView(new LineView(act));
		}
	}

	/**
	 * Only removes children; act, handler and line stay set, so a later refresh rebuilds normally.
	 */
	public void hide() {
		removeAllViews();
	}
}
