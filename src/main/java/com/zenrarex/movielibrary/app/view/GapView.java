/*
 * Empty LinearLayout used as a flexible spacer: zero size along one axis with weight 0.1, so it
 * widens in a row (the HORIZONTAL default) or grows taller in a column (VERTICAL) to share
 * leftover space.
 */
package com.zenrarex.movielibrary.app.view;

import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;

public class GapView extends LinearLayout {

    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;

    
    public GapView(_Activity act) {
        this(act, HORIZONTAL);
    }
    
    public GapView(_Activity act, int type) {
        super(act);
        // Any type other than VERTICAL is treated as horizontal.
        if (type == VERTICAL) {
            setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,0.1f));
        } else {
            setLayoutParams(new LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,0.1f));
        }
    }

}
