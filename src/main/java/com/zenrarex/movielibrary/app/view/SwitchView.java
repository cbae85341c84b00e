/*
 * Builds a horizontal header bar that can hold, left to right, an icon, a title with an optional
 * back arrow, tabs for switching between AttrType params, and more and settings buttons pushed to
 * the right. Tab taps call onSwitch with the param name, the buttons call onAction, and the back
 * arrow calls onBack on the handler, which is the activity. Setters only store state and return
 * this. refresh clears and rebuilds every child from that state, and hide clears it again until
 * the next refresh.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.List;

public class SwitchView extends LinearLayout {

    private _Activity act;
    private EverHandler handler;

    private String title;
    /**
     * Only the three-argument setParams sets this; the list-only overload leaves it unchanged, so
     * tabs stay hidden unless activeParams was passed as true.
     */
    private boolean activeParams;

    /**
     * Names the selected tab; it must not be null when tabs are drawn, because refresh calls
     * equals on it.
     */
    private String actualParam;
    private List<AttrType> params;

    private boolean iconRightMargin = false;

    /**
     * -1 disables the settings button, just as moreId -1 disables the more button and icon -1 the
     * leading icon.
     */
    private int settingsId = -1;
    private int settingsIcon = -1;

    private int moreId = -1;
    private int moreIcon = -1;

    private int icon = -1;

    private boolean line;
    private boolean back;

    public SwitchView(_Activity act){
        this(act, true, false, -1, -1, -1);
    }

    public SwitchView(_Activity act, boolean line){
        this(act, line, false, -1, -1, -1);
    }

    public SwitchView(_Activity act, boolean line, boolean back, int icon, int settingsId, int settingsIcon){
        super(act);
        this.act = act;
        this.line = line;
        this.back = back;
        // The handler is the activity itself, so _Activity has to implement EverHandler.
        this.handler = act;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    public SwitchView setTitle(String title) {
        this.title = title;
        return this;
    }

    public SwitchView setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public SwitchView setActualParam(String actualParam) {
        this.actualParam = actualParam;
        return this;
    }

    public SwitchView setParams(List<AttrType> params){
        this.params = params;
        return this;
    }

    public SwitchView setSetting(int settingsId, int settingsIcon){
        this.settingsId = settingsId;
        this.settingsIcon = settingsIcon;
        return this;
    }

    public SwitchView setParams(boolean activeParams, List<AttrType> params, String actualParam){
        this.activeParams = activeParams;
        this.params = params;
        this.actualParam = actualParam;
        return this;
    }

    public SwitchView setMore(int moreId, int moreIcon){
        this.moreId = moreId;
        this.moreIcon = moreIcon;
        return this;
    }

    public SwitchView setBack(boolean back){
        this.back = back;
        return this;
    }

    public void refresh(){
        removeAllViews();
        // switches keeps LinearLayout's default horizontal orientation, so every part added below
        // lines up in one row.
        LinearLayout switches = new LinearLayout(act);

        if (icon != -1) {
            ImageView iconView = new ImageView(act);
            iconView.setImageResource(icon);
            LinearLayout iconPadding = new LinearLayout(act);
            iconPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconPadding.setPadding(16, 16, 16, 16);
            iconPadding.addView(iconView);
            if (iconRightMargin) {
                ImageView empty = new ImageView(act);
                empty.setImageResource(Icon.getEmpty());
                iconPadding.addView(empty);
            }
            iconPadding.setGravity(Gravity.CENTER);
            switches.addView(iconPadding);
        }
        // With a title, back wraps the arrow and the title in one clickable selector row; with
        // back but no title, the arrow alone forms that row; with neither, nothing is added here.
        if (this.title != null) {
            View textView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_MEDIUM), this.title);
            LinearLayout textBackLayout = new LinearLayout(act);
            textBackLayout.setOrientation(LinearLayout.HORIZONTAL);
            textBackLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            if (back) {
                ImageView backView = new ImageView(act);
                backView.setImageResource(Icon.getLeftGray());
                LinearLayout iconPadding = new LinearLayout(act);
                iconPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                iconPadding.setPadding(16, 16, 16, 16);
                iconPadding.addView(backView);
                textBackLayout.addView(iconPadding);
                textBackLayout.addView(textView);


                textBackLayout.setBackgroundResource(Drawable.getSelector());
                textBackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.onBack();
                    }
                });
                switches.addView(textBackLayout);
            } else {
                textBackLayout.addView(textView);
                switches.addView(textBackLayout);
            }
        } else if (back){
            ImageView backView = new ImageView(act);
            backView.setImageResource(Icon.getLeftGray());
            LinearLayout iconPadding = new LinearLayout(act);
            iconPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconPadding.setPadding(16, 16, 16, 16);
            iconPadding.addView(backView);

            LinearLayout textBackLayout = new LinearLayout(act);
            textBackLayout.setOrientation(LinearLayout.HORIZONTAL);
            textBackLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            textBackLayout.addView(iconPadding);

            textBackLayout.setBackgroundResource(Drawable.getSelector());
            textBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.onBack();
                }
            });
            switches.addView(textBackLayout);
        }
        // activeParams is checked first, so params may be null while tabs are off. For three
        // params with actualParam equal to the second, three tabs are drawn and only the first and
        // third get a click listener.
        if (activeParams  && params.size()>0 ){
            LinearLayout views = new LinearLayout(act);
            views.setOrientation(HORIZONTAL);
                for (int i = 0; i<params.size(); i++){
                    final AttrType param = params.get(i);
                    LinearLayout paramView = new LinearLayout(act);
                    paramView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    paramView.setOrientation(LinearLayout.VERTICAL);
                    paramView.setGravity(Gravity.CENTER);

                // only the inactive params react to clicks
                if (!this.actualParam.equals(param.getName())) {
                    paramView.setBackgroundResource(Drawable.getSelector());
                    paramView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.onSwitch(param.getName());
                        }
                    });
                }

                LinearLayout titleIcon = new LinearLayout(act);
                titleIcon.setOrientation(LinearLayout.HORIZONTAL);

                titleIcon.setPadding(16,16,16,16);

                // An icon of -1 means the param has none, and only its display text is shown.
                if (param.getIcon() != -1) {
                    ImageView itemIcon = new ImageView(act);
                    if (this.actualParam.equals(param.getName())) {
                        itemIcon.setImageResource(param.getIcon());
                    } else {
                        itemIcon.setImageResource(param.getIcon());
                    }
                    LinearLayout iconPadding = new LinearLayout(act);
                    iconPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    iconPadding.addView(itemIcon);
                    titleIcon.addView(iconPadding);
                }

                TextView title = new TextView(act);
                title.setText(param.getDisplay());

                titleIcon.addView(title);

                paramView.addView(titleIcon);
                paramView.setClickable(true);
                paramView.setFocusable(true);
                // Each tab carries an orange underline of size 4 that is active only for the
                // selected tab, which marks the current choice.
                paramView.addView(new LineView(act,  new LineView.LineViewParams().setType(0).setSize(4).setColor(Color.getOrange()).setActive(this.actualParam.equals(param.getName()))));

                LinearLayout titleButtonPadding = new LinearLayout(act);
                titleButtonPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                titleButtonPadding.setPadding(0, 0, 0, 0);
                    titleButtonPadding.addView(paramView);
                    titleButtonPadding.setGravity(Gravity.CENTER);
                views.addView(titleButtonPadding);
            }
            switches.addView(views);
        }
        // Counts the right-hand buttons so that a GapView precedes only the first of them; with
        // both more and settings set, the row ends gap, more, line, settings.
        int actionsCount = 0;

        if (moreId != -1) {
            final SimpleItem sItem = new SimpleItem(moreId, moreIcon);
            View moreView = _View.createActionView(act, sItem, _View.FONT_SIZE_MEDIUM, false);
            moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (actionsCount == 0) {
                switches.addView(new GapView(act));
            }
            switches.addView(moreView);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(sItem.getId(), sItem.getValues());
                }
            });
            actionsCount++;
        }

        if (settingsId != -1) {
            final SimpleItem sItem = new SimpleItem(settingsId, settingsIcon);
            View settingsView = _View.createActionView(act, sItem, _View.FONT_SIZE_MEDIUM, false);
            settingsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (actionsCount == 0) {
                switches.addView(new GapView(act));
            }
            // A type-1 LineView always precedes the settings button, whether or not more came
            // first.
            switches.addView(new LineView(act,  new LineView.LineViewParams().setType(1)));
            switches.addView(settingsView);
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onAction(sItem.getId(), sItem.getValues());
                }
            });
            actionsCount++;
        }

        addView(switches);
        // The full-width divider goes under the bar; the no-argument constructor turns it on.
        if (this.line) {
            addView(new LineView(act));
        }
    }

    /**
     * Clears the bar but keeps its state, so a later refresh restores it.
     */
    public void hide(){
        removeAllViews();
    }
}
