/*
 * Shows a one-line message, optionally with a back arrow that turns the whole message into a
 * button calling the handler's onBack. Setters store state for chaining, and refresh rebuilds
 * every child from it, so setMessage must come before the first refresh.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.SimpleItem;

public class StatusView extends LinearLayout {

    private _Activity act;
    private EverHandler handler;
    private SimpleItem message;
    private boolean back;
    private int position = 3;
    private boolean line;

    public StatusView(_Activity act){
        this(act, false);
    }

    public StatusView(_Activity act, boolean line){
        super(act);
        this.act = act;
        this.handler = act;
        this.line = line;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void hide(){
        removeAllViews();
    }

    public StatusView setMessage(SimpleItem message){
        this.message = message;
        return this;
    }

    public StatusView setMessage(String message){
        // A plain string is wrapped as a SimpleItem with id -1, and refresh reads only its text.
        this.message = new SimpleItem(-1, message);
        return this;
    }

    public StatusView setPosition(int position){
        this.position = position;
        return this;
    }

    public StatusView setBack(boolean back){
        this.back = back;
        return this;
    }

    public void refresh(){

        removeAllViews();
        LinearLayout panel = new LinearLayout(act);
        panel.setOrientation(HORIZONTAL);

        // The divider sits above the message here, and it is off by default because the
        // one-argument constructor passes false.
        if (this.line) {
            addView(new LineView(act));
        }

        View textView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_MEDIUM), message.getText());
        LinearLayout textBackLayout = new LinearLayout(act);
        textBackLayout.setOrientation(LinearLayout.HORIZONTAL);
        textBackLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // With back set, the arrow and the text share one row under a selector background, so a
        // tap anywhere on them goes to onBack; without it the text is not clickable.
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
        panel.addView(textBackLayout);
        } else {
            textBackLayout.addView(textView);
            panel.addView(textBackLayout);
        }
        addView(panel);
    }
}
