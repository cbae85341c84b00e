/*
 * An empty LinearLayout: the constructor only calls the base constructor and adds no children.
 */
package com.zenrarex.movielibrary.app.view;

import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;

public class NavigationView extends LinearLayout {

	//PROPERTIES

	@SuppressWarnings("unused")
	private _Activity act;

	//CONSTRUCTOR

	public NavigationView(_Activity act) {
		super(act);
	}
	
}
