/*
 * Builds a row of sort headers, one per AttrType; the current sort column shows an up or down
 * arrow, and tapping a header reports its name to the handler, which is the activity itself.
 * Setters only store state and return this for chaining. Nothing appears until refresh, which
 * discards and rebuilds every child, so refresh must follow setSorters and be called again after
 * any change. Optional settings and search buttons sit at the right end, and a divider line can
 * follow the row.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.List;

public class SorterView extends LinearLayout {

    private _Activity act;
    private EverHandler handler;

    /**
     * Must be set through setSorters before refresh, which reads sorters and sortItem without null
     * checks.
     */
    private List<AttrType> sorters;
    private String sortItem;
    private Integer sortType;

    /**
     * -1 means no settings button; refresh adds one only for any other id.
     */
    private int settingsId = -1;
    private int settingsIcon = -1;

    private boolean searchable;
    private boolean line;

    public SorterView(_Activity act){
        this(act, true);
    }

    public SorterView(_Activity act, boolean line){
        super(act);
        this.act = act;
        this.handler = act;
        this.line = line;
        setOrientation(LinearLayout.VERTICAL);
    }

    public SorterView setSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public SorterView setSorters(List<AttrType> sorters, String sortItem, Integer sortType){
        this.sorters = sorters;
        this.sortItem = sortItem;
        this.sortType = sortType;
        return this;
    }

        public SorterView setSortItem(String sortItem, Integer sortType){
        this.sortItem = sortItem;
        this.sortType = sortType;
        return this;
    }

    public SorterView setSortType(Integer sortType){
        this.sortType = sortType;
        return this;
    }

    public SorterView setSettings(int settingsId, int settingsIcon){
        this.settingsId = settingsId;
        this.settingsIcon = settingsIcon;
        return this;
    }

    public void refresh(){
        removeAllViews();
        LinearLayout sorterPanel = new LinearLayout(act);
        sorterPanel.setOrientation(HORIZONTAL);

        // Each header gets an equal share of the row, since every wrapper has weight 1/size (0.25
        // each for four sorters); the settings and search buttons take only their natural width.
        for (int i = 0; i<sorters.size();i++){
            final AttrType s = sorters.get(i);
            LinearLayout sorterView = new LinearLayout(act);
            sorterView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            sorterView.setGravity(Gravity.CENTER);
            sorterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the column name is reported, not a direction, so the handler decides
                    // the new order.
                    handler.onSort(s.getName());
                }
            });

            LinearLayout titleArrow = new LinearLayout(act);
            titleArrow.setOrientation(LinearLayout.HORIZONTAL);
            titleArrow.setPadding(16,16,16,16);

            TextView sorterTitle = new TextView(act);
            sorterTitle.setText(s.getDisplay());

            titleArrow.addView(sorterTitle);

            ImageView arrIcon = new ImageView(act);

            // Only the header whose name equals sortItem gets an arrow; the rest get
            // Icon.getEmpty(). sortType is unboxed in the check below, so a null sortType throws
            // for the matched header.
            if (sortItem.equals(s.getName())){

                // sort type 1 shows an up arrow, any other a down arrow
                if (sortType == 1){
                    arrIcon.setImageResource(Icon.getUpGray());
                } else {
                    arrIcon.setImageResource(Icon.getDownGray());
                }
            } else {
                arrIcon.setImageResource(Icon.getEmpty());
            }
            titleArrow.addView(arrIcon);
            sorterView.addView(titleArrow);
            sorterView.setClickable(true);
            sorterView.setFocusable(true);
            sorterView.setBackgroundResource(Drawable.getSelector());

            LinearLayout sorterButtonPadding = new LinearLayout(act);
            sorterButtonPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f/sorters.size()));
            sorterButtonPadding.setPadding(0, 0, 0, 0);
            sorterButtonPadding.addView(sorterView);
            sorterButtonPadding.setGravity(Gravity.CENTER);
            sorterPanel.addView(sorterButtonPadding);
        }


        // The settings button sends its id and the item's values through onAction.
        if (settingsId != -1){
            final SimpleItem s = new SimpleItem(settingsId, settingsIcon);
            View settingsView = _View.createActionView(act, s, _View.FONT_SIZE_MEDIUM, false);
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(s.getId(), s.getValues());
                }
            });
            sorterPanel.addView(settingsView);
        }

        if (searchable){
            sorterPanel.addView(new LineView(act,  new LineView.LineViewParams().setType(1)));

            // The search button always reports the fixed id 147 through onAction.
            final SimpleItem sItem = new SimpleItem(147, Icon.getSearchGray());
            View searchView = _View.createActionView(act, sItem, _View.FONT_SIZE_MEDIUM, false);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(sItem.getId(), sItem.getValues());
                }
            });
            sorterPanel.addView(searchView);
        }

        addView(sorterPanel);
        // The divider goes below the row, and only when line was true at construction; the
        // one-argument constructor sets it true.
        if (this.line) {
            addView(new LineView(act));
        }
    }

    /**
     * Removes all children; a later refresh rebuilds them from the stored state.
     */
    public void hide(){
        removeAllViews();
    }
}
