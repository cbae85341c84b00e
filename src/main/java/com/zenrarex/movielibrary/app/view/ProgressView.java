/*
 * Shows a progress indicator inside a bordered box, optionally topped by a divider line and
 * followed by a text row. refresh rebuilds all children from a ProgressItem on each call, and hide
 * swaps the border for a transparent background and empties the view.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.data.ProgressItem;

public class ProgressView extends LinearLayout
{
    private _Activity act;
    /**
     * When true, each refresh puts a LineView above the progress content.
     */
    private boolean line;

    public ProgressView(_Activity act)
    {
        this(act,false);
    }
    public ProgressView(_Activity act, boolean line)
    {
        super(act);
        setOrientation(VERTICAL);
        this.act = act;
        this.line=line;
    }

    public void hide()
    {
        setBackgroundResource(Drawable.getTrans());
        removeAllViews();
    }
    public void refresh(ProgressItem progress)
    {
        // The border background is set again here because hide replaces it with a transparent one.
        setBackgroundResource(Drawable.getBorderGraySolidBlack());
        removeAllViews();
		setPadding(5,5,5,5); // Padding between progress view and background view
        if (line)
        {
            addView(new LineView(act));
        }

        LinearLayout rh=new LinearLayout(act);
        rh.setOrientation(VERTICAL);

        // The progress widget is placed in a full-width container painted black, which becomes the
        // first row of rh.
        View v = _View.createProgressView(act, progress, 24, Color.getOrange(), Color.getDark());
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout pl = new LinearLayout(act);
        pl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pl.addView(v);
        pl.setBackgroundColor(act.getResources().getColor(Color.getBlack()));

        rh.addView(pl);
        
        String tx=progress.getText1();
        // The text row is added only when text1 has non-whitespace content; null, empty or blank
        // text leaves just the progress row.
        if(tx!=null && tx.trim().length()>0){
		    v = _View.createOutputView(act, progress.getText1(), -1, false);
		    pl = new LinearLayout(act);
		    pl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    pl.addView(v);
		    pl.setBackgroundColor(act.getResources().getColor(Color.getBlack()));
		    rh.addView(pl);
        }
        addView(rh);
    }

}
