/*
 * Lists the collection's movies by watch state, either not yet watched or watched, as a
 * MovieGroupListA whose two groups are the watch states. The selected group is kept in
 * selectedWatch, restored from the bundle under Intents.WATCH and changed by the switcher menu.
 * refreshList turns that group into a watch type for the database queries and fills the shared
 * list items page by page. The sorter menu adds a watch-time option only for the watched group.
 */
package com.zenrarex.movielibrary.android.activity;

import android.os.Bundle;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WatchListA extends MovieGroupListA {

    /**
     * Keyed by group name; insertion order makes "watched_0" the first key and so the default
     * selection.
     */
    private Map<String, Watch> watches = new LinkedHashMap<String, Watch>(2);

    private Watch selectedWatch;

    private _Activity.OverlayMenu sorterOverlayMenu;
    private _Activity.OverlayMenu switcherOverlayMenu;

    /**
     * A watch-state group: its internal name, which is also the key and menu payload, and the
     * label shown to the user. The int constructor argument is not stored.
     */
    private static class Watch {

        private String name;
        private String displayName;

        public Watch(String name, String displayName, int value) {
            this.name = name;
            this.displayName = displayName;

        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public WatchListA() {
        watches.put("watched_0", new Watch("watched_0", "Unwatched", 1));
        watches.put("watched_more", new Watch("watched_more", "Watched", 0));

        selectedWatch = watches.get(watches.keySet().iterator().next());

        sorterOverlayMenu = null;
        switcherOverlayMenu = null;
    }

    @Override
    public void setSelectedGroup(String name) {
        // An unknown name leaves selectedWatch null, which later calls dereference.
        selectedWatch = watches.get(name);
    }

    @Override
    public String getSelectedGroup() {
        return selectedWatch.getName();
    }

    @Override
    public String getSelectedGroupName() {
        return selectedWatch.getDisplayName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same key that _bundle reads back.
        outState.putString(Intents.WATCH, selectedWatch.getName());
    }

    @Override
    public int getMovieListType() {
        return 16;
    }

    @Override
    public int getHeaderIcon() {
        return Icon.getEyeGray();
    }

    @Override
    public void onSwitch(String paramName) {
        // The parent handles the switch first, then the selection is updated from the same name.
        super.onSwitch(paramName);
        selectedWatch = watches.get(paramName);
    }

    @Override
    public void _bundle(Bundle bundle) {
        // Restores the group only when the bundle holds the key; otherwise the current selection
        // is kept.
        super._bundle(bundle);

        if (bundle != null) {
            if (bundle.containsKey(Intents.WATCH)) {
                String watch = bundle.get(Intents.WATCH).toString();
                selectedWatch = watches.get(watch);
            }
        }
    }

    @Override
    public void refreshList(boolean count, boolean append) {

        Watch watch = selectedWatch;
        // -1 selects watched movies, 0 the unwatched ones
        int watchType;
        if (watch.getName().equals("watched_more")) {
            watchType = -1;
        } else {
            watchType = 0;
        }

        if (!append) {
            getListItems().clear();
        }

        // The total is recounted only for a fresh load; with none found a message item is added.
        if (count && !append) {
            int totalCount = getApp().logic().db().getWatchListCount(watchType);
            setTotalCount(totalCount);

            if (getTotalCount() == 0) {
                getListItems().add(new ListItem(new Message("No movies found")));
            }
        }

        Collection<Movie> data;

        // An append fetches only page getEPage(). A fresh load asks, from getPage(), for
        // (getEPage() + 1) pages' worth at once so every page already shown comes back; for
        // example, a page size of 20 and getEPage() of 2 requests 60 movies.
        if (append) {
            data = getApp().logic().db().getWatchList(watchType, getSortParam(), getSortType(), getEPage(), getPageSize());
        } else {
            data = getApp().logic().db().getWatchList(watchType, getSortParam(), getSortType(), getPage(), (getEPage() + 1) * getPageSize());
        }

        // Records how many movies this query returned, used by the parent class.
        setDataLoadedCount(data.size());

        for (Movie movie : data) {
            getListItems().add(new ListItem(movie));
        }

        ((ArrayListAdapter) getList().getAdapter()).notifyDataSetChanged();
    }

    @Override
    public _Activity.OverlayMenu getSorterOverlayMenu() {
        // The menu object is created once, but its items are rebuilt on every getItems call so the
        // icons and the watch-time option follow the current sort and group.
        if (sorterOverlayMenu == null) {
            sorterOverlayMenu = new _Activity.OverlayMenu() {
                @Override
                public List<ListItem> getItems() {
                    List<ListItem> items = new ArrayList<com.zenrarex.movielibrary.data.ListItem>();
                    items.add(new ListItem(new SimpleItem(614, new String[]{"title"}, true
                            , "Title", getSorterIcon(getSortParam().equals("title"), getSortType()))));
                    items.add(new ListItem(new SimpleItem(614, new String[]{"rating"}, true
                            , "Rating", getSorterIcon(getSortParam().equals("rating"), getSortType()))));
                    // Watch time is offered only for watched movies, since the unwatched group has
                    // none to sort by.
                    if (selectedWatch.getName().equals("watched_more")) {
                        items.add(new ListItem(new SimpleItem(614, new String[]{"seen_time"}, true
                                , "Watchtime", getSorterIcon(getSortParam().equals("seen_time"), getSortType()))));
                    }
                    return items;
                }
            };
        }
        return sorterOverlayMenu;
    }

    @Override
    public _Activity.OverlayMenu getSwitcherOverlayMenu() {
        // Created once; each item sends action 322 with the group name, and the current group is
        // marked by its icon.
        if (switcherOverlayMenu == null) {
            switcherOverlayMenu = new _Activity.OverlayMenu() {
                @Override
                public List<ListItem> getItems() {
                    List<ListItem> items = new ArrayList<com.zenrarex.movielibrary.data.ListItem>();
                    items.add(new ListItem(new SimpleItem(322, new String[]{"watched_0"}, true
                            , "Unwatched", getSwitcherIcon(getSelectedGroup().equals("watched_0")))));
                    items.add(new ListItem(new SimpleItem(322, new String[]{"watched_more"}, true
                            , "Watched", getSwitcherIcon(getSelectedGroup().equals("watched_more")))));
                    return items;
                }
            };
        }
        return switcherOverlayMenu;
    }
}
