/*
 * Builds the free build's dashboard card that advertises the full version. create makes a card
 * with only a detail section and places one panel in it, holding an exclamation icon next to a
 * fixed promotional text. Clicking the panel sends DISCARD_ME to the same handler the card was
 * built with, so that handler decides what the click does.
 */
package com.zenrarex.movielibrary.free.app.logic.dashboard;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.app.logic.dashboard.CardModule;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view._View;

public class PreviewCard extends CardModule {

    public static final int MODULE_PREVIEW = -754;

    public static final int MODULE_PREVIEW_TEXT_ID = -324;

    public static final int DISCARD_ME = 23148;

    private String getImpressText() {
        StringBuilder sb = new StringBuilder();
        sb.append("If you are a real movie lover, in some point of your lifetime you will face one big problem - mess and chaos.\n");
        sb.append("Here is the moment when you will really appreciate this application.\n\n");
        sb.append("Try the free preview version, then upgrade your application to full version and unlock all the features.");
        return sb.toString();
    }

    public static final int PURCHASE_FULL = 17948;

    @Override
    public int id() {
        return MODULE_PREVIEW;
    }

    @Override
    public String title() {
        return "Preview";
    }

    @Override
    public CardView create() {
        // Header and content sections are turned off, so the detail view added below is the card's
        // only visible part.
        CardView tipsCard = new CardView.CardViewBuilder()
                .handler(getHandler())
                .header(false)
                .content(false)
                .detail(true).build(getActivity());
        // The panel is registered under MODULE_PREVIEW_TEXT_ID with an empty string array as its
        // extra arguments.
        tipsCard.addDetailView(MODULE_PREVIEW_TEXT_ID, new String[0], createPreviewCardDashboard());
        return tipsCard;
    }

    private View createPreviewCardDashboard() {
        LinearLayout container = new LinearLayout(getActivity());
        // In Android's LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the panel fills
        // the card's width and takes only the height of its content.
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(getActivity());
        content.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        content.addView(_View.createOutputIconView(getActivity(), Icon.getExclamationGray()));
        content.addView(_View._w1w(_View.createOutputView(getActivity(), getImpressText())));
        // The click and the selector background are set on the inner row, not the outer container,
        // so only the icon-and-text area reacts to a touch.
        _View.onClick(content, DISCARD_ME, getHandler());
        _View.backgroundColorR(content, Drawable.getSelector());
        container.addView(content);
        return container;
    }
}
