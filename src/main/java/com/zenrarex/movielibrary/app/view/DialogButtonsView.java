/*
 * Builds a horizontal row of dialog buttons from a list of actions, with separators between
 * neighbouring buttons. Each click passes the dialog id and the action's id and values to the
 * handler's onDialogAction.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.List;

public class DialogButtonsView extends LinearLayout {

	private _Activity act;
	private EverHandler handler;
	
	public DialogButtonsView(_Activity act, EverHandler handler) {
		super(act);
		this.act = act;
		this.handler = handler;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Rebuilds the row each time it is called. An empty list leaves the row empty.
	 */
	public void refresh(final int dialogId, final List<SimpleItem> actions) {
		
		removeAllViews();
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < actions.size(); i++) {
			final SimpleItem action = actions.get(i);
			final int dialogIdentificator = dialogId;
			
			View actionView = _View.createActionView(act, action, _View.FONT_SIZE_SMALL,true);
			actionView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.onDialogAction(dialogIdentificator, action.getId(), action.getValues());
				}
			});
			
			View paddedView = _View.createPaddedView(act, actionView,2);
			// With weight 1, every padded button gets an equal share of the row's width.
			paddedView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
			addView(paddedView);
			
			// Separators go only between buttons, so n actions give n-1 lines. For example, 3
			// buttons get 2 lines.
			if (i < actions.size() - 1) {
				addView(new LineView(act, new LineView.LineViewParams().setType(1)));
			}
		}
	
	}
	
}
