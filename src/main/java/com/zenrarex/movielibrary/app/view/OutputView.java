/*
 * Wraps a single output view built by _View.createOutputView, sized to its content. Each refresh
 * removes the previous child and adds a new one, so the view holds exactly one child. The shorter
 * overloads fill in the small font size and a padding of 4.
 */
package com.zenrarex.movielibrary.app.view;

import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;

public class OutputView extends LinearLayout {

	//PROPERTIES

	private _Activity act;

	//CONSTRUCTOR

	public OutputView(_Activity act, String messageText, int icon) {
		this(act, messageText, _View.FONT_SIZE_SMALL, icon);
	}

	public OutputView(_Activity act, String messageText, _View.FontSize fontSize, int icon) {
		super(act);

		this.act = act;

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		refresh(messageText, fontSize, icon);
	}

	//LIFECYCLE

	public void refresh(String messageText, int icon) {
		refresh(messageText, _View.FONT_SIZE_SMALL, icon);
	}

	public void refresh(String messageText, _View.FontSize fontSize, int icon) {
		refresh(messageText, fontSize, 4, icon);
	}

	public void refresh(String messageText, _View.FontSize fontSize, int padding, int icon) {
		removeAllViews();
		addView(_View.createOutputView(act, new _View.Font().set(fontSize), padding, -1, messageText, icon, false, false));
	}
}
