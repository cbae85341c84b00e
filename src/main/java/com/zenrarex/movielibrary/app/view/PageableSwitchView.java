/*
 * Shows one entry of an AttrType list, with left and right arrows that page to its neighbours.
 * setParams must run before refresh, which finds the current entry by name, shows its display text
 * centred and wires each usable arrow to handler.onSwitch with the neighbour's name. The view
 * never changes actualParam itself, so a new selection appears only after setActualParam or
 * setParams and another refresh. hide clears the children.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.AttrType;

import java.util.List;

public class PageableSwitchView extends RelativeLayout {

	//PROPERTIES

	private _Activity act;
	private EverHandler handler;

	private String actualParam;
	private List<AttrType> params;

	//CONSTRUCTOR

	public PageableSwitchView(_Activity act) {
		super(act);

		this.act = act;
		this.handler = (EverHandler) act;
	}

	//SETTERS

	public PageableSwitchView setParams(List<AttrType> params, String actualParam) {
		this.params = params;
		this.actualParam = actualParam;
		return this;
	}

	public PageableSwitchView setActualParam(String actualParam) {
		this.actualParam = actualParam;
		return this;
	}

	//LIFECYCLE

	public void refresh() {
		removeAllViews();

		// params must be non-empty and actualParam non-null. A name that matches no entry falls
		// back to index 0, the first entry.
		final int actualIndex = getActualParamIndex(params, actualParam);
		final AttrType param = params.get(actualIndex);

		// Both arrow slots are always added, with the empty icon at either end of the list, so the
		// centred text stays in the same place on every page.
		ImageView prevArrow = new ImageView(act);
		if (actualIndex > 0) prevArrow.setImageResource(Icon.getLeftGray());
		else prevArrow.setImageResource(Icon.getEmpty());
		
		final ImageView nextArrow = new ImageView(act);
		if (actualIndex < params.size() - 1) nextArrow.setImageResource(Icon.getRightGray());
		else nextArrow.setImageResource(Icon.getEmpty());
		
		TextView text = new TextView(act);
        text.setText(param.getDisplay());

		LinearLayout prevArrowPadding = new LinearLayout(act);
        prevArrowPadding.setPadding(16, 16, 16, 16);
        prevArrowPadding.addView(prevArrow);
        prevArrowPadding.setGravity(Gravity.CENTER);

        LayoutParams lpIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(prevArrowPadding, lpIcon);

		LinearLayout textPadding = new LinearLayout(act);
        textPadding.setPadding(16, 16, 16, 16);
        textPadding.addView(text);
        textPadding.setGravity(Gravity.CENTER);
        
        LayoutParams centerText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerText.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textPadding, centerText);
        
		LinearLayout nextArrowPadding = new LinearLayout(act);
        nextArrowPadding.setPadding(16, 16, 16, 16);
        nextArrowPadding.addView(nextArrow);
        nextArrowPadding.setGravity(Gravity.CENTER);
        
        LayoutParams rpIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rpIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(nextArrowPadding, rpIcon);
        
        // With three entries and the second one current, actualIndex is 1, so the left arrow
        // switches to entry 0's name and the right arrow to entry 2's. Both listeners capture the
        // final actualIndex.
        if (actualIndex > 0) {
        	prevArrowPadding.setBackgroundResource(Drawable.getSelector());
	        prevArrowPadding.setClickable(true);
	        prevArrowPadding.setFocusable(true);

	        prevArrowPadding.setOnClickListener(new OnClickListener() {
	            public void onClick(View view) {
	                handler.onSwitch(params.get(actualIndex - 1).getName());
	            }
	        });
        }

        if (actualIndex < params.size() - 1) {
        	nextArrowPadding.setBackgroundResource(Drawable.getSelector());
	        nextArrowPadding.setClickable(true);
	        nextArrowPadding.setFocusable(true);

	        nextArrowPadding.setOnClickListener(new OnClickListener() {
	            public void onClick(View view) {
	                handler.onSwitch(params.get(actualIndex + 1).getName());
	            }
	        });
        }
	}

	/**
	 * Linear search by name that returns the index of the first match.
	 */
	private int getActualParamIndex(List<AttrType> params, String actualParam) {
		for (int i = 0; i < params.size(); i++) {
			final AttrType param = params.get(i);
			if (actualParam.equals(param.getName())) return i;
		}
		return 0;
	}

	//LIFECYCLE

	public void hide() {
		removeAllViews();
	}
}
