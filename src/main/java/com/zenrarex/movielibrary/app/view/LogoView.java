/*
 * Shows up to two logo images side by side, vertically centred, each with 8 px padding. A resource
 * id of -1 skips that image, so the one-logo constructor shows only the first.
 */
package com.zenrarex.movielibrary.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LogoView extends LinearLayout {
	
	//CONSTRUCTOR
	
	public LogoView(Context context, int logo1) {
		this(context, logo1, -1);
	}

	public LogoView(Context context, int logo1, int logo2) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
       	
		ImageView aImage;
		if (logo1 != -1) {
			aImage = new ImageView(context);
			aImage.setImageResource(logo1);
			aImage.setPadding(8, 8, 8, 8);
	       	addView(aImage);
		}
       	
		ImageView bImage;
		if (logo2 != -1) {
			bImage = new ImageView(context);
			bImage.setImageResource(logo2);
			bImage.setPadding(8, 8, 8, 8);
	       	addView(bImage);
		}
	}
}
