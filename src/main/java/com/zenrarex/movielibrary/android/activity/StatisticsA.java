/*
 * Shows movie-collection statistics grouped by one parameter (for example year, genre or country),
 * one bar-style row per group, and lets the user switch the grouping and the sort order through
 * two overlay menus. onCreate builds a Statistics object from the intent extras or saved state,
 * refresh lays out the screen, and refreshList fetches the records, lets stats process them and
 * renders them into the scrollable content. For year, genre and country, tapping a row expands a
 * horizontal strip of up to four movies plus a "More" link. Which rows are expanded is kept in
 * recordStates, keyed by grouping and then by record id, so it survives re-sorting and resumes.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.CardView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view.TitleView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.ProgressItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.Statistics;
import com.zenrarex.movielibrary.data.StatisticsRecord;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticsA extends _Activity {

    /**
     * Values of the overlay field, telling which menu the overlay currently holds; 0 means none
     * has been chosen yet.
     */
    private static final int SORTER = 1;
    private static final int SWITCHER = 2;
    private LinearLayout content = null;
    private EverMovieLibraryApp app;
    private ScrollView contentScroll;
    private int overlay = 0;
    /**
     * Bar dimensions passed to each statistics row; PROP_WIDTH is rewritten by refreshList
     * depending on the grouping.
     */
    private int PADDING = 8;
    private int PROP_WIDTH = 8;
    private int PROP_WIDTH_AMOUNT = 12;
    private int PROP_HEIGHT = 16;
    private Statistics stats;
    /**
     * Expansion state per grouping name, then per record id; LinkedHashMap keeps insertion order.
     */
    private Map<String, Map<String, RecordState>> recordStates = new LinkedHashMap<String, Map<String, RecordState>>();
    protected ListActionsView actionsView;
    /**
     * Groupings whose rows can be expanded into a movie strip; the same three names are handled by
     * moreClick and cardHandler.
     */
    private Set<String> supportedDetails = new LinkedHashSet<String>();

    public StatisticsA() {
        supportedDetails.add("year");
        supportedDetails.add("genre");
        supportedDetails.add("country");
    }

    private boolean hasDetailedStatisticsSupport(String param) {
        return supportedDetails.contains(param);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (overlayVisible()) {
            if (overlay == SORTER) {
                initOverlay(getSorterMenu());
            } else if (overlay == SWITCHER) {
                initOverlay(getSwitcherMenu());
            }
            openOverlay();
            closeOverlay();
            openOverlay();
        } else {
            initOverlay(new _Activity.OverlayMenu() {
                @Override
                public List<ListItem> getItems() {
                    return new ArrayList<ListItem>(0);
                }
            });
            openOverlay();
            closeOverlay();
        }
    }

    @Override
    public void onBackPressed() {
        if (closeKeyboardIfActive()) {
            return;
        } else if (overlayVisible()) {
            closeOverlay();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Items are built inside getItems, so each time the menu is shown it lists every parameter
     * from stats.getParams() with the currently grouped one marked; action 322 carries the
     * parameter name to onSwitch.
     */
    public _Activity.OverlayMenu getSwitcherMenu() {
        return new _Activity.OverlayMenu() {
            @Override
            public List<ListItem> getItems() {
                List<Statistics.StatisticsSettings.StatisticsParam> params = stats.getParams();
                List<ListItem> items = new ArrayList<ListItem>();
                for (int i = 0; i < params.size(); i++) {
                    Statistics.StatisticsSettings.StatisticsParam st = params.get(i);
                    items.add(new ListItem(new SimpleItem(322
                            , new String[]{st.getName()}, true, st.getDisplay(), getSwitcherIcon(stats.getStatisticsSettings().getParam().getName().equals(st.getName())))));
                }
                return items;
            }
        };
    }

    /**
     * Two sort choices, by the grouping value or by amount, both under action 614 with the
     * SortItem constant as a string; the icon shows which one is active and in which direction.
     */
    public _Activity.OverlayMenu getSorterMenu() {
        return new _Activity.OverlayMenu() {
            @Override
            public List<ListItem> getItems() {
                List<ListItem> items = new ArrayList<ListItem>();
                items.add(new ListItem(new SimpleItem(614
                        , new String[]{Integer.toString(Statistics.StatisticsSettings.SortItem.PARAM)}, true, stats.getStatisticsSettings().getParam().getDisplay()
                        , getSorterIcon(stats.getStatisticsSettings().getSortItem() == Statistics.StatisticsSettings.SortItem.PARAM, stats.getStatisticsSettings().getSortType()))));
                items.add(new ListItem(new SimpleItem(614
                        , new String[]{Integer.toString(Statistics.StatisticsSettings.SortItem.AMOUNT)}, true, "Amount"
                        , getSorterIcon(stats.getStatisticsSettings().getSortItem() == Statistics.StatisticsSettings.SortItem.AMOUNT, stats.getStatisticsSettings().getSortType()))));
                return items;
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(Intents.STATISTICS_PARAM, stats.getStatisticsSettings().getParam().getName());
        outState.putInt(Intents.STATISTICS_SORT_ITEM, stats.getStatisticsSettings().getSortItem());
        outState.putInt(Intents.STATISTICS_SORT_TYPE, stats.getStatisticsSettings().getSortType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        app = (EverMovieLibraryApp) getApplication();

        // The three extras are required: a missing one makes get() return null and toString()
        // throw.
        Bundle extras = getIntent().getExtras();

        String param = extras.get(Intents.STATISTICS_PARAM).toString();
        int sortItem = Integer.parseInt(extras.get(Intents.STATISTICS_SORT_ITEM).toString());
        int sortType = Integer.parseInt(extras.get(Intents.STATISTICS_SORT_TYPE).toString());

        // Values from a saved state take precedence over the intent, so a rotated or recreated
        // screen keeps the grouping and sort the user picked.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(Intents.STATISTICS_PARAM)) {
                param = savedInstanceState.get(Intents.STATISTICS_PARAM).toString();
            }
            if (savedInstanceState.containsKey(Intents.STATISTICS_SORT_ITEM)) {
                sortItem = Integer.parseInt(savedInstanceState.get(Intents.STATISTICS_SORT_ITEM).toString());
            }
            if (savedInstanceState.containsKey(Intents.STATISTICS_SORT_TYPE)) {
                sortType = Integer.parseInt(savedInstanceState.get(Intents.STATISTICS_SORT_TYPE).toString());
            }
        }

        stats = new Statistics(param, sortItem, sortType);

        refresh();
        // Primes the overlay with the sorter menu so the first sorter tap has a menu ready; the
        // open/close pair leaves it initialised but hidden.
        initOverlay(getSorterMenu());
        openOverlay();
        closeOverlay();
    }

    @Override
    public void refresh() {

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        content = new LinearLayout(this);
        content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        content.setOrientation(LinearLayout.VERTICAL);
        content.removeAllViews();

        contentScroll = new ScrollView(this);
        _prepareActivityLogoIf(main);

        // With an empty collection only a title is shown and actionsView is not created, so the
        // switcher and sorter buttons are absent.
        if (app.logic().db().getMoviesCount() == 0) {
            TitleView noMoviesFound = new TitleView(this);
            noMoviesFound.title("No movies in collection");
            noMoviesFound.padding(2);
            noMoviesFound.refresh();

            main.addView(noMoviesFound);
            main.addView(new LineView(this));
        } else {
            // The two header buttons send action 561 (switcher) and 464 (sorter) to onAction.
            actionsView = new ListActionsView(this, new ListActionsView.ListActionsViewParams().setBack(true)
                    .addAction(new SimpleItem(561, Icon.getDownGray()))
                    .addAction(new SimpleItem(464, Icon.getSorterGray())));
            actionsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            actionsView.setTitle(stats.getStatisticsSettings().getParam().getDisplay() + " statistics");

            main.addView(actionsView);
            main.addView(new LineView(this));
        }

        contentScroll = (ScrollView) _View.layoutParams(contentScroll, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
        contentScroll.addView(content);

        View overlay = this.getLayoutInflater().inflate(R.layout.overlaylist, null);

        ViewGroup detail = (ViewGroup) overlay.findViewById(R.id.content);
        detail.addView(contentScroll);

        overlay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
        main.addView(overlay);

        setContentView(main);

        _View.styleMain(this, main);

        refreshList();
    }

    /**
     * Renders one row per record with a non-null value and restores each row's expanded or
     * collapsed strip from recordStates.
     */
    private void refreshList() {
        content.removeAllViews();

        String param = stats.getStatisticsSettings().getParam().getName();
        // Bar width depends on the grouping: year 16, rating 32, genre and country 8; any other
        // name keeps the width from the previous call.
        if (param.equals("year")) {
            PROP_WIDTH = 16;
        } else if (param.equals("rating")) {
            PROP_WIDTH = 32;
        }

        if (param.equals("genre")) {
            PROP_WIDTH = 8;
        }
        if (param.equals("country")) {
            PROP_WIDTH = 8;
        }

        List<Statistics.Record> records = app.logic().db().getStatisticsRecords(param);

        // stats processes the raw records; its statistics data then supplies the maximum passed to
        // every row, which is read only after this call.
        records = stats.processStatistics(records);

        // Must run before getRecordState below, which expects an entry for every record id.
        prepareRecordStates(param, records);
        for (Statistics.Record r : records) {
            if (r.getValue() != null) {
                StatisticsRecord sr = new StatisticsRecord(r.getId(), r.getRank().getRankNum(), r.getRank().getIsUnique(),
                        r.getValue(), r.getAmount(), stats.getStatisticsData().getMax());
                View statisticsView = getStatisticsView(sr);

                statisticsView.setBackgroundResource(Drawable.getSelector());

                LinearLayout movieViews = new LinearLayout(this);

                movieViews.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

                // Each row is the statistics view stacked above a horizontal scroller holding
                // movieViews, which stays empty until the row is expanded.
                View view = _View.verticalView(this, statisticsView, _View.horizontalScroll(this, content, movieViews));

                content.addView(view);

                // Only year, genre and country rows get a click listener; other groupings show
                // plain rows.
                if (hasDetailedStatisticsSupport(param)) {
                    statisticsView.setOnClickListener(statisticsClickListener(movieViews, param, r.getId()));
                }

                RecordState rs = getRecordState(param, r.getId());

                if (rs.isOpen()) {
                    openRecordDetail(movieViews, rs, param, r.getId());
                } else {
                    closeRecordDetail(movieViews, rs, param, r.getId());
                }
            }

        }

    }

    /**
     * Fills the strip with the movies for one group: cached movies when the state is marked
     * inited, otherwise a database query for the group ordered by rating. At most four movie views
     * are added, each opening its movie when tapped. Example: five movies returned gives four
     * views plus "More"; three gives three views and no "More".
     */
    private void openRecordDetail(final ViewGroup movieViews, RecordState state, final String param, final String id) {
        Collection<Movie> movies;
        if (state.isInited()) {
            movies = state.getMovies();
        } else {
            movies = app.logic().db().getItemMovies(param, id.toString(), "rating", -1, 0, 5);
        }
        movieViews.removeAllViews();

        int count = 0;

        for (final Movie movie : movies) {
            if (count >= 4) {
                break;
            }

            View movieView = _View.createMovieViewSimple(this, movie, app.view().createMovieBitmap(this, movie), false);
            movieView.setBackgroundResource(Drawable.getSelector());
            movieView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    app.logic().controller().openMovie(StatisticsA.this, movie.getId());
                }
            });

            movieViews.addView(movieView);

            count++;
        }

        // one more movie than shown was fetched, so the "More" entry is only added when there are more
        if (movies.size() > 4) {
            movieViews.addView(more(param, id));
        }
    }

    /**
     * Builds the "More" tile: a centred, clickable column of a right-arrow icon over the text
     * "More", padded 16 on the left and right, with the selector background.
     */
    private View more(String param, String id) {

        LinearLayout oLayout = new LinearLayout(this);
        oLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        oLayout.setOrientation(LinearLayout.HORIZONTAL);
        oLayout.setGravity(Gravity.CENTER);

        LinearLayout cMore = new LinearLayout(this);
        cMore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cMore.setOrientation(LinearLayout.VERTICAL);

        LinearLayout moreIcon = (LinearLayout) _View.createOutputView(this, 2, null, Icon.getRightGray());
        moreIcon.setGravity(Gravity.CENTER);
        LinearLayout moreText = (LinearLayout) _View.createOutputView(this, 2, "More");
        moreText.setGravity(Gravity.CENTER);

        cMore.addView(moreIcon);
        cMore.addView(moreText);

        cMore.setFocusable(true);
        cMore.setClickable(true);
        cMore.setOnClickListener(moreClick(param, id));

        cMore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        cMore.setGravity(Gravity.CENTER);

        return _View.backgroundColorR(_View._pad(_View._center(_View._wm(cMore)), 16, 0, 16, 0), Drawable.getSelector());
    }

    /**
     * Opens the full movie list for the group; for year the id is parsed as an integer, so a
     * non-numeric id throws NumberFormatException. Any other grouping does nothing.
     */
    private View.OnClickListener moreClick(final String param, final String id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (param.equals("genre")) {
                    app.logic().controller().openGenreMovies(StatisticsA.this, id);
                } else if (param.equals("country")) {
                    app.logic().controller().openCountryMovies(StatisticsA.this, id);
                } else if (param.equals("year")) {
                    app.logic().controller().openYearMovies(StatisticsA.this, Integer.parseInt(id));
                }
            }
        };
    }

    /**
     * Collapsing only empties the strip; state and cached movies are left as they are.
     */
    private void closeRecordDetail(ViewGroup movieViews, RecordState state, String param, String id) {
        movieViews.removeAllViews();
    }

    /**
     * Toggles one row: any open overlay is closed first, then the row's RecordState flag is
     * flipped and the strip is filled or emptied to match. Other rows keep their state.
     */
    private View.OnClickListener statisticsClickListener(final ViewGroup movieViews, final String param, final String id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeOverlayIfActive();

                RecordState state = getRecordState(param, id);

                if (state.isOpen()) {
                    state.close();
                    closeRecordDetail(movieViews, state, param, id);
                } else {
                    state.open();
                    openRecordDetail(movieViews, state, param, id);
                }
            }
        };
    }

    /**
     * Reads the PROP_* fields at call time, so rows take the width set at the start of the current
     * refreshList.
     */
    private View getStatisticsView(StatisticsRecord sr) {
        View statisticView = _View.createStatisticsRecordView(this, sr
                , new _View.StatisticsViewParams().setAmount(true).setParam(true)
                .setPropWidth(PROP_WIDTH).setPropWidthAmount(PROP_WIDTH_AMOUNT).setPropHeight(PROP_HEIGHT));
        statisticView.setPadding(PADDING, PADDING, PADDING, PADDING);
        return statisticView;
    }

    /**
     * Only onDetailItemSelect acts: params[0] names the grouping and params[1] the group value,
     * routed the same way as moreClick, with year parsed as an integer.
     */
    private CardView.CardViewHandler cardHandler(final _Activity act) {
        return new CardView.CardViewHandler() {
            @Override
            public void onPrevious() {
            }

            @Override
            public void onNext() {
            }

            @Override
            public void onMore(int actionId, String[] params) {
            }

            @Override
            public void onDetailItemSelect(int actionId, String[] params) {
                if (params[0].equals("genre")) {
                    app.logic().controller().openGenreMovies(act, params[1]);
                } else if (params[0].equals("country")) {
                    app.logic().controller().openCountryMovies(act, params[1]);
                } else if (params[0].equals("year")) {
                    app.logic().controller().openYearMovies(act, Integer.parseInt(params[1]));
                }
            }

            @Override
            public void onContentItemSelect(int actionId, String[] params) {
            }

            @Override
            public void onAction(int actionId, String[] params) {
            }

            @Override
            public void onContentItemContext(int actionId, String[] params) {
            }

            @Override
            public void onTitleSelect(int actionId, String[] params) {
            }
        };
    }

    @Override
    public void onSort(String sortParam) {
        // sortParam is the SortItem constant sent as a string by the sorter menu; the direction is
        // passed as AUTO and left to Statistics to resolve.
        stats.setSorting(Integer.parseInt(sortParam), Statistics.StatisticsSettings.SortDirection.AUTO);
        refreshList();
    }

    @Override
    public void onSwitch(String paramName) {
        // The title is updated after the list so that it uses the display name of the grouping
        // just set.
        stats.setGrouping(paramName);
        refreshList();
        actionsView.setTitle(stats.getStatisticsSettings().getParam().getDisplay() + " statistics");
    }

    @Override
    public void onAction(int actionId, String[] params) {
        if (actionId == 464) {
            if (overlayVisible() && overlay == SORTER) {
                closeOverlay();
            } else {
                overlay = SORTER;
                initOverlay(getSorterMenu());
                openOverlay();
            }
        } else if (actionId == 561) {
            if (overlayVisible() && overlay == SWITCHER) {
                closeOverlay();
            } else {
                overlay = SWITCHER;
                initOverlay(getSwitcherMenu());
                openOverlay();
            }
        } else if (actionId == 614) {
            this.onSort(params[0]);
            closeOverlay();
        } else if (actionId == 322) {
            this.onSwitch(params[0]);
            closeOverlay();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Creates the map for a grouping on first use and adds a closed state only for ids not seen
     * before, so existing open flags are preserved across refreshes and regroupings.
     */
    public void prepareRecordStates(String param, List<Statistics.Record> records) {
        if (!recordStates.containsKey(param)) {
            recordStates.put(param, new LinkedHashMap<String, RecordState>());
        }
        Map<String, RecordState> states = recordStates.get(param);
        for (Statistics.Record r : records) {
            if (!states.containsKey(r.getId())) {
                states.put(r.getId(), new RecordState());
            }
        }
    }

    /**
     * Precondition: prepareRecordStates has run for param; otherwise recordStates.get returns null
     * and this throws NullPointerException. An unknown id returns null.
     */
    public RecordState getRecordState(String param, String id) {
        return recordStates.get(param).get(id);
    }

    /**
     * Collapses every record state in every grouping before opening the given one, leaving at most
     * one state open; only the flags change, not the views.
     */
    public void openState(RecordState state) {
        for (String param : recordStates.keySet()) {
            Map<String, RecordState> states = recordStates.get(param);
            for (String id : states.keySet()) {
                RecordState st = states.get(id);
                st.close();
            }
        }
        state.open();
    }

    public void closeState(RecordState state) {
        state.close();
    }

    /**
     * Maps list items to views by type: 45 a statistics row, 2 a message line, 54 a progress bar
     * in orange on a transparent background; any other type throws RuntimeException.
     */
    class StatisticsAdapter extends ArrayListAdapter {

        public StatisticsAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View view = null;
            if (li.getItemType() == 45) {

                StatisticsRecord rc = li.getStatisticsRecord();

                view = getStatisticsView(rc);

            } else if (li.getItemType() == 2) {
                Message m = li.getMessage();
                view = _View.createOutputView(StatisticsA.this, m.getMessage());
            } else if (li.getItemType() == 54) {
                ProgressItem pi = li.getProgressItem();
                view = _View.createProgressView(StatisticsA.this, pi, 24, Color.getOrange(), Color.getTrans());
            } else {
                throw new RuntimeException("Invalid item type: " + li.getItemType());
            }
            return view;
        }
    }

    /**
     * Per-row expansion flag plus an optional cache of the movies shown in its strip;
     * openRecordDetail reads the cache only when inited is true.
     */
    private class RecordState {

        private boolean open = false;
        private boolean inited = false;
        private Collection<Movie> movies;

        public boolean isOpen() {
            return open;
        }

        public boolean isInited() {
            return inited;
        }

        public Collection<Movie> getMovies() {
            return movies;
        }

        public void open() {
            this.open = true;
        }

        public void close() {
            this.open = false;
        }

        public void init(Collection<Movie> movies) {
            this.movies = movies;
        }
    }
}
