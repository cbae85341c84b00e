/*
 * Shows a dialog's title item as one full-width row: its text and left icon on a dark background.
 * Each call to refresh replaces the previous content.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.data.SimpleItem;

public class DialogHeaderView extends LinearLayout {

	private _Activity act;
	
	public DialogHeaderView(_Activity act) {
		super(act);
		this.act = act;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void refresh(SimpleItem head) {
		removeAllViews();
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		View actionView =  _View.createOutputView(act, head.getText(), head.getIconLeft(), false);
		// Weight 1 lets the single title view take all the horizontal space.
		actionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		actionView.setBackgroundColor(act.getResources().getColor(Color.getDark()));
		setPadding(5, 5, 5, 5);
		
		
		
		// This later call replaces the earlier padding, so the row ends up with 2 on each side.
		setPadding(2, 2, 2, 2);
		addView(actionView);
		setGravity(Gravity.LEFT);
	}
	
}
