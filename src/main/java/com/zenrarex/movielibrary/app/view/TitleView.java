/*
 * Renders one output view from a title, icon, font type and padding over a Color.getDarkerTrans
 * background; chained setters configure it, and it is drawn only when refresh runs.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.resources.Color;

public class TitleView extends LinearLayout {

    private int icon;
    private String title;
    /**
     * Defaults are a normal font and padding 2; icon stays 0 unless icon() is called, and it is
     * passed on as is.
     */
    private _View.FontType fontType = _View.FONT_TYPE_NORMAL;
    private int padding = 2;

    private _Activity act;

    public TitleView(_Activity act) {
        super(act);
        this.act = act;
    }

    public TitleView icon(int icon){
        this.icon = icon;
        return this;
    }

    public TitleView title(String title){
        this.title = title;
        return this;
    }

    public TitleView fontBold(){
        this.fontType = _View.FONT_TYPE_BOLD;
        return this;
    }

    public TitleView fontNormal(){
        this.fontType = _View.FONT_TYPE_NORMAL;
        return this;
    }

    public TitleView padding(int padding){
        this.padding = padding;
        return this;
    }

    /**
     * Rebuilds the single child on each call and returns this, so a chain can end with refresh();
     * weight 1 lets the view stretch along the layout's default horizontal axis.
     */
    public TitleView refresh() {
        removeAllViews();

        View view = _View.createOutputView(act, new _View.Font().set(fontType), padding, this.title, this.icon, false);
        view.setBackgroundResource(Color.getDarkerTrans());

        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        addView(view);
        return this;
    }
}
