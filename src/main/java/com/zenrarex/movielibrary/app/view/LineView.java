/*
 * Draws a thin solid line as a LinearLayout whose thickness, direction and colour come from a
 * LineViewParams builder. The constructor stores the params and calls refresh, which applies
 * orientation, layout size and background.
 */
package com.zenrarex.movielibrary.app.view;

import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.resources.Color;

public class LineView extends LinearLayout {

	//PROPERTIES

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private _Activity act;
	private LineViewParams params;

	//CONSTRUCTOR

	public LineView(_Activity act) {
		this(act, new LineViewParams());
	}

	public LineView(_Activity act, LineViewParams params) {
		super(act);
		this.params = params;
		refresh();
	}

	//LIFECYCLE

	public void refresh() {
		// Only VERTICAL gives a vertical line, params.size pixels wide and as tall as the parent;
		// any other type value, HORIZONTAL included, takes the horizontal branch.
		if (params.type == VERTICAL) {
		    this.setOrientation(LinearLayout.VERTICAL);
		    setLayoutParams(new LinearLayout.LayoutParams(params.size, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
		    this.setOrientation(LinearLayout.HORIZONTAL);
		    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, params.size));
		}

		int colorCode;
		// color holds a colour resource id, so it is resolved through getResources; an inactive
		// line keeps its size but paints transparent.
		if (params.active) colorCode = getResources().getColor(params.color);
		else colorCode = getResources().getColor(Color.getTrans());
		setBackgroundColor(colorCode);
    }

	//CLASS

	public static class LineViewParams {

		//PROPERTIES

		private boolean active = true;
		private int type = HORIZONTAL;
		/**
		 * Default thickness in pixels, so a default line is 2 px high across the parent's width.
		 */
		private int size = 2;
		private int color = Color.getDark();

	    //SETTERS

		public final LineViewParams setActive(boolean active) {
			this.active = active;
			return this;
		}

		public final LineViewParams setType(int type) {
			this.type = type;
			return this;
		}

		public final LineViewParams setSize(int size) {
			this.size = size;
			return this;
		}

		public final LineViewParams setColor(int color) {
			this.color = color;
			return this;
		}
	}
}
