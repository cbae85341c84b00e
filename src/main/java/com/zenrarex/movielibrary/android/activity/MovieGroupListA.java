/*
 * Abstract base for an activity that shows a paged list of movies for one selected group, with a
 * sorter menu and a group switcher in its action bar. Subclasses name the group, supply both
 * overlay menus and implement refreshList, which fills listItems; the adapter built in refresh
 * reads that same list. Sort field, sort direction, page, extra page count (ePage) and page size
 * come from the intent extras and saved state, and are written back on save. Scrolling near the
 * end raises ePage and asks for an appended page. Changing the sort or the group sets ePage back
 * to 0 and reloads the list in place.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.GapView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SorterView;
import com.zenrarex.movielibrary.app.view.SwitchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.SortItem;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MovieGroupListA extends _Activity {
    private int page = 0;
    private int ePage = 0;
    private int pageSize = 50;
    /**
     * Number of items the last load returned, set by subclasses; -1 until the first load. When it
     * is 0, the scroll listener stops asking for further pages.
     */
    private int dataLoadedCount = -1;
    private String sortParam = "title";
    /**
     * Either 1 or -1. onSort swaps it when the current sort field is chosen again.
     */
    private int sortType = 1;

    private SorterView sorterView;
    private SwitchView switchView;
    private static final int SORTER = 1;
    private static final int SWITCHER = 2;
    private int overlay = 0;

    private List<ListItem> listItems;

    private ListView list;

    private int totalCount;

    /**
     * Maps a movie id to whether its overview is expanded in the list. Entries are added on first
     * lookup and updated through the marker callback.
     */
    private Map<String, Boolean> overviews = new LinkedHashMap<String, Boolean>();

    private EverMovieLibraryApp app;

    public void setDataLoadedCount(int dataLoadedCount) {
        this.dataLoadedCount = dataLoadedCount;
    }

    public List<ListItem> getListItems() {
        return listItems;
    }

    public ListView getList() {
        return list;
    }

    public int getSortType() {
        return sortType;
    }

    public String getSortParam() {
        return sortParam;
    }

    public int getPage() {
        return page;
    }

    public int getEPage() {
        return ePage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the overlay after a configuration change. An open overlay is filled with the
        // sorter menu when overlay is 1 or the switcher menu when it is 2, and the open, close,
        // open sequence leaves it open. Otherwise it gets an empty menu and the open, close
        // sequence leaves it closed.
        if (overlayVisible()) {
            if (overlay == 1) {
                initOverlay(getSorterOverlayMenu());
            } else if (overlay == 2) {
                initOverlay(getSwitcherOverlayMenu());
            }

            openOverlay();
            closeOverlay();
            openOverlay();
        } else {
            initOverlay(new OverlayMenu() {
                @Override public List<ListItem> getItems() {
                    return new ArrayList<ListItem>(0);
                }
            });
            openOverlay();
            closeOverlay();
        }
    }

    @Override
    public void onBackPressed() {
        //interceptor on hardware back button
        if (!closeKeyboardIfActive()) {
            finish();
        }
    }

    //permits to reload list changes when activity is reopened
    @Override
    public void onResume() {
        super.onResume();
        refreshList(false, false);
    }

    public void _bundle(Bundle b) {
        // Each value is read through toString, so a key may hold a String or a number. A
        // non-numeric value for the integer keys throws NumberFormatException.
        if (b != null) {
            if (b.containsKey(Intents.SORT_PARAM)) {
                sortParam = b.get(Intents.SORT_PARAM).toString();
            }

            if (b.containsKey(Intents.SORT_TYPE)) {
                sortType = Integer.parseInt(b.get(Intents.SORT_TYPE).toString());
            }

            if (b.containsKey(Intents.PAGE)) {
                page = Integer.parseInt(b.get(Intents.PAGE).toString());
            }

            if (b.containsKey(Intents.PAGE_E)) {
                ePage = Integer.parseInt(b.get(Intents.PAGE_E).toString());
            }

            if (b.containsKey(Intents.PAGE_SIZE)) {
                pageSize = Integer.parseInt(b.get(Intents.PAGE_SIZE).toString());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones _bundle reads, so onCreate restores them.
        outState.putString(Intents.SORT_PARAM, sortParam);
        outState.putInt(Intents.SORT_TYPE, sortType);
        outState.putInt(Intents.PAGE, page);
        outState.putInt(Intents.PAGE_E, ePage);
        outState.putInt(Intents.PAGE_SIZE, pageSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (EverMovieLibraryApp)getApplication();
        Bundle extras = getIntent().getExtras();
        // Extras are applied first and saved state second, so a value restored after recreation
        // overrides the one the intent carried.
        _bundle(extras);
        _bundle(savedInstanceState);

        // The total count comes from the full movie count in the database until a subclass sets it
        // through setTotalCount.
        totalCount = app.logic().db().getMoviesCount();

        setContentView(R.layout.moviegrouplist);

        // refresh creates the list, its adapter and the action bar before any data is loaded, and
        // already calls refreshList(true, false) once itself.
        refresh();

        refreshList(true, false);

        // Prepares the sorter overlay and then opens and closes it, so the activity starts with
        // the overlay built but hidden.
        initOverlay(getSorterOverlayMenu());
        openOverlay();
        closeOverlay();
    }

    @Override
    public void refresh() {
        // A new list on each refresh. The adapter and click listener below are created against
        // this instance, so subclasses must add to it through getListItems rather than replace it.
        listItems = new ArrayList<ListItem>(30);

        LinearLayout main = (LinearLayout)findViewById(R.id.mainLayout);

        list = _View.createListView(this, main);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
        list.setId(android.R.id.list);
        list.setAdapter(new MovieGroupListAdapter(this, android.R.layout.simple_list_item_1, listItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the list that existed when this listener was made. refresh always builds a new
            // listener too, so it matches the adapter's data.
            private List<ListItem> items = listItems;

            //parent = ListView, view = _View
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // item type 0 is a movie
                if (items.get(position).getItemType() == 0) {
                    app.logic().controller().openMovie(MovieGroupListA.this, listItems.get(position).getMovie().getId());
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // Loads the next page when the last visible row is within threshold rows of the
                // end. For example, with 100 rows, stopping at row 95 or later triggers it. The
                // check runs only when the scroll state changes, not on every scroll step.
                if (list.getLastVisiblePosition() >= list.getCount() - threshold  && dataLoadedCount != 0) {
                    onPageScrollNext();
                }

                // Starting a finger drag hides any open overlay.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && overlayVisible()) {
                    closeOverlay();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        switchView = new SwitchView(this, true);
        switchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        switchView.setTitle(getSelectedGroupName());
        switchView.setParams(false, new ArrayList<AttrType>(0), null).setIcon(getHeaderIcon());
        // The drop-down arrow, which sends action 561, is shown only when the switcher menu offers
        // more than one group.
        if (getSwitcherOverlayMenu().getItems().size() > 1) {
            switchView.setMore(561, Icon.getDownGray());
        }
        switchView.setSetting(464, Icon.getSorterGray());
        switchView.refresh();

        sorterView = new SorterView(this, false);
        sorterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout actions = (LinearLayout)findViewById(R.id.actions);
        actions.setOrientation(LinearLayout.VERTICAL);
        // Clears the actions bar first so a repeated refresh does not stack a second set of views.
        actions.removeAllViews();
        // The action view sends action 464, the same id as the switch view's setting button, so
        // both toggle the sorter overlay.
        actions.addView(_View.horizontalView(this, switchView,
                                    new GapView(this, 0),
                                    new LineView(this, new LineView.LineViewParams().setType(1)),
                                    _View.onClick(_View.createActionView(this, new SimpleItem (464, Icon.getSorterGray().intValue())), 464, this)
                                    ));

        LinearLayout content = (LinearLayout)findViewById(R.id.content);
        content.removeAllViews();
        content.addView(list);

        _View.styleList(this, list);
        _View.styleMain(this, main);

        refreshList(true, false);
    }

    @Override
    public void onSort(String sortParam) {
        // Choosing the current field again reverses the direction. For example, with sortParam
        // "title" and sortType 1, choosing "title" gives -1. Choosing the field named by
        // SortItem.VALUE starts at -1, and any other field starts at 1.
        if (sortParam.equals(this.sortParam)) {
            if (sortType == 1) {
                sort(sortParam, -1);
            } else {
                sort(sortParam, 1);
            }
        } else if (sortParam.equals(Integer.toString(SortItem.VALUE))) {
            sort(sortParam, -1);
        } else {
            sort(sortParam, 1);
        }
    }

    @Override
    public void onPageScrollNext() {
        // Advances to the next page. refreshList with append set is expected to load only that
        // page and add it to the end.
        ePage++;

        refreshList(false, true);
    }

    @Override
    public void onSwitch(String paramName) {
        //restart pagination for new group
        ePage = 0;

        // The group is set before refreshList so the subclass loads data for the new group. The
        // true flag also asks it to recount.
        setSelectedGroup(paramName);

        refreshList(true, false);

        switchView.setTitle(getSelectedGroupName());
        switchView.refresh();

        // Scrolls back to the top, since the new group's data replaces the old rows.
        list.setSelection(0);

        // An open overlay is rebuilt from the switcher menu after the group changes. Otherwise
        // closeOverlay is called.
        if (overlayVisible()) {
            initOverlay(getSwitcherOverlayMenu());
            openOverlay();
        } else {
            closeOverlay();
        }
    }

    public void refreshSwitchView(String param) {
        switchView.setActualParam(param);
        switchView.refresh();
    }

    public abstract int getHeaderIcon();

    public abstract String getSelectedGroupName();

    public abstract OverlayMenu getSwitcherOverlayMenu();

    public abstract void setSelectedGroup(String group);

    public abstract String getSelectedGroup();

    public abstract void refreshList(boolean refreshCount, boolean append);

    public abstract int getMovieListType();

    public abstract OverlayMenu getSorterOverlayMenu();

    private void sort(String sortParam, int sortType) {
        // Stores the new field and direction before reloading, because the subclass reads them
        // through getSortParam and getSortType.
        this.sortParam = sortParam;
        this.sortType = sortType;

        //restart pagination for new sort parameter
        ePage = 0;

        // Reloads without appending and without recounting, then hides the sorter overlay.
        refreshList(false, false);

        closeOverlay();
    }

    private boolean overviewVisible(String id) {
        // An unknown id is stored as collapsed, so the lookup below never returns null.
        if (!overviews.containsKey(id)) {
            overviews.put(id, false);
        }

        return overviews.get(id);
    }

    private _View.MarkerCallback marker() {
        return new _View.MarkerCallback() {
            @Override public void onMark(String id, boolean visible) {
                // Removing before putting moves the id to the end of the LinkedHashMap's order
                // instead of keeping its first position.
                overviews.remove(id);
                overviews.put(id, visible);
            }
        };
    }

     @Override
     public void onAction(int actionId, String[] params) {
         // 464: toggle sorter, 614: sort, 561: toggle switcher, 322: switch group
         if (actionId == 464) {
             if (overlayVisible()) {
                 closeOverlay();
             } else {
                 initOverlay(getSorterOverlayMenu());
                 openOverlay();
             }
         } else if (actionId == 614) {
             // Actions 614 and 322 carry the chosen sort field or group name in params[0].
             onSort(params[0]);
         } else if (actionId == 561) {
             if (overlayVisible()) {
                 closeOverlay();
             } else {
                 initOverlay(getSwitcherOverlayMenu());
                 openOverlay();
             }
         } else if (actionId == 322) {
             onSwitch(params[0]);
         }
     }

     class MovieGroupListAdapter extends ArrayListAdapter {
         public MovieGroupListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
             super(context, textViewResourceId, data);
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             ListItem li = getItem(position);
             View view;

             // item types: 0 movie, 2 message
             if (li.getItemType() == 0) {
                 // The movie row is told whether its overview is expanded and gets a marker
                 // callback that records later toggles in overviews.
                 view = _View.createMovieDetailHeadMarkerController(app, MovieGroupListA.this,
                         li.getMovie(), marker(), true, overviewVisible(li.getMovie().getId()));
             } else if (li.getItemType() == 2) {
                 view = _View.createOutputView(MovieGroupListA.this, li.getMessage().getMessage(), -1, false);
             } else {
                 // Only movie and message items are expected in this list, so any other type stops
                 // with an exception.
                 throw new RuntimeException("Invalid item type: " + li.getItemType());
             }

             return view;

         }
     }
}
