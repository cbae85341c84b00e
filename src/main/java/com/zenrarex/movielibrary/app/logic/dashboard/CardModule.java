/*
 * Base class for one dashboard card. Subclasses supply id(), title() and create(), which builds
 * the CardView. initModule stores the app, event bus, activity and handler, wraps the created view
 * in a full-width LinearLayout and returns that container. resetModule later swaps fresh content
 * into the same container. Properties are a string-keyed bag set fluently before initModule, and
 * an empty bag is supplied if none was set. initModule must run before resetModule, because the
 * container and event bus only exist afterwards.
 */
package com.zenrarex.movielibrary.app.logic.dashboard;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverEventBus;
import com.zenrarex.movielibrary.app.view.CardView;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CardModule {

    private CardModuleProperties properties;
    private EverMovieLibraryApp app;
    private EverEventBus eventBus;
    private _Activity activity;
    private LinearLayout moduleContainer;
    private CardView.CardViewHandler handler;
    private boolean inited;


    /**
     * Well-known keys for entries in CardModuleProperties.
     */
    public static class CardMoudleParameters {
        public static final String ID = "ID";
        public static final String MULTIPART = "MULTIPART";
        public static final String STATISTICS_PARAM_NAME = "STATISTICS_PARAM_NAME";

    }

    public abstract int id();

    public abstract String title();

    public static class CardModuleProperties {

        /**
         * LinkedHashMap keeps insertion order, and setting a name again replaces its earlier
         * value.
         */
        private Map<String, Object> props = new LinkedHashMap<String, Object>();

        public Object get(String name) {
            return props.get(name);
        }

        /**
         * Tells a name stored with a null value apart from an absent name, which get alone cannot
         * do since both give null.
         */
        public boolean has(String name) {
            return props.containsKey(name);
        }

        public CardModuleProperties set(String name, Object value) {
            props.put(name, value);
            return this;

        }

        public static CardModuleProperties instance() {
            return new CardModuleProperties();
        }
    }

    public abstract CardView create();

    /**
     * Call before initModule so that create() can read the properties; returns this for chaining.
     */
    public CardModule properties(CardModuleProperties properties) {
        this.properties = properties;
        return this;
    }

    protected CardModuleProperties getProperties() {
        return properties;
    }

    public final EverMovieLibraryApp getApp() {
        return app;
    }

    public final EverEventBus getEventBus() {
        return eventBus;
    }

    public final _Activity getActivity() {
        return activity;
    }

    public final CardView.CardViewHandler getHandler() {
        return handler;
    }

    /**
     * Unregisters this card's handlers, empties the container and rebuilds through create(). If
     * create() returns null the card stays empty. Calling this before initModule throws
     * NullPointerException, because moduleContainer is still null.
     */
    public void resetModule() {
        recycle();
        moduleContainer.removeAllViews();
        CardView view = create();
        if (view != null) {
            moduleContainer.addView(view);
        }
    }

    /**
     * Removes event-bus handlers keyed by id(). Before initModule nothing happens, since eventBus
     * is still null.
     */
    public void recycle() {
        if (inited) {
            eventBus.unregisterHandler(id());
        }
    }

    public View initModule(EverMovieLibraryApp app, EverEventBus eventBus, _Activity activity, CardView.CardViewHandler handler) {
        if(properties==null){
            this.properties=new CardModuleProperties();
        }
        this.app = app;
        this.eventBus = eventBus;
        this.activity = activity;
        this.handler = handler;
        // The container stays fixed for the card's lifetime, so resetModule can replace its
        // content without the caller re-adding any view.
        moduleContainer = new LinearLayout(activity);
        moduleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        CardView moduleView = create();
        if (moduleView != null) {
            moduleContainer.addView(moduleView);
        }
        // Set only after create() has run, so recycle() touches the bus only once it has been
        // assigned.
        inited = true;
        return moduleContainer;
    }
}
