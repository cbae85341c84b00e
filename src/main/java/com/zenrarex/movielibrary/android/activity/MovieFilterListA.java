/*
 * Base activity for paged movie lists: it lays out an action bar with a back button and a menu
 * action above a list view. Row loading is left to subclasses through refreshList, and the list
 * type through getMovieListType. refresh creates the list and calls refreshList(true, true);
 * onResume reloads with refreshList(true, false); scrolling near the end increments ePage and
 * calls refreshList with append true. Subclasses fill getListItems, report the fetched count with
 * setDataLoaded and notify the adapter. Long-pressing a movie opens a movie dialog whose actions,
 * such as favorites, watched and delete with confirmation, come back through onDialogAction.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.DialogView;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.data.StatisticsRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MovieFilterListA extends _Activity {

    private EverMovieLibraryApp app;
    private ListView list;
    private ArrayList<ListItem> listItems;
    private DialogView dialog = null;
    private DialogView movieDialog = null;
    private DialogView questionDialog = null;
    private ListActionsView actionsView;
    /**
     * Index of the last page loaded; raised by one for each scroll-triggered append and never
     * reset here, so non-append reloads can span all pages loaded so far.
     */
    private int ePage = 0;
    /**
     * Start page for non-append reloads; nothing here changes it from 0.
     */
    private int page = 0;
    private int pageSize = 50;
    /**
     * Size of the last fetch as set by the subclass; -1 until the first load, and 0 stops further
     * scroll paging.
     */
    private int dataLoaded = -1;
    /**
     * Cached from _View.getHeight() in onCreate and used to size statistics bars.
     */
    private int height;
    
    /**
     * Per movie id, whether its overview is shown; a LinkedHashMap, so ids keep the order they
     * were last marked in.
     */
    private Map<String,Boolean> overviews = new LinkedHashMap<String,Boolean>();
    
    @Override
    public EverMovieLibraryApp getApp() {
            return app;
    }

    public ListActionsView getActionsView() {
            return actionsView;
    }

    public ListView getList() {
            return list;
    }

    public List<ListItem> getListItems() {
            return listItems;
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

    public void setDataLoaded(int i) {
            dataLoaded = i;
    }

    public int getDataLoaded() {
            return dataLoaded;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
            // Only the generic dialog is dismissed here; the movie and question dialogs are left
            // as they are.
            if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            app = (EverMovieLibraryApp)getApplication();
            // height is set before refresh builds the list whose statistics rows divide it.
            height = _View.getHeight();
            refresh();
    }

    @Override
    public void onResume() {
            super.onResume();
            // Runs after onCreate's refresh on first start and on every return to the activity,
            // reloading without append so the list reflects changes made elsewhere.
            refreshList(true, false);
    }

    @Override
    public void onPageScrollNext() {
            // ePage is raised before the append so the subclass fetches the next page: after the
            // first page (ePage 0), a scroll loads page 1.
            ePage++;
            refreshList(false, false, true);
    }

    private void refreshList(boolean refreshCount, boolean refreshStatus) {
            refreshList(refreshCount, refreshStatus, false);
    }

    @Override
    public void onAction(int actionId, String[] params) {
            if (actionId == 543) {
                    app.logic().menu().showMenuDialog(this);
            }
    }

    @Override
    public void onDialogAction(int dialogId, int actionId, String[] params) {
            // Dialog 2 is the movie dialog, whose params hold the movie id and title; dialog 51 is
            // the delete confirmation.
            if (dialogId == 2) {
                    final String movieId = params[0];
                    final String movieTitle = params[1];
                    if (actionId == 7) {
                            // open
                            movieDialog.dismiss();
                            movieDialog = null;
                            app.logic().controller().openMovie(this, movieId);
                    } else if (actionId == 8) {
                            // close
                            movieDialog.dismiss();
                            movieDialog = null;
                    } else if (actionId == 2) {
                            // remove from favorites
                            app.logic().removeMovieFromFavorites(movieId, movieTitle);
                            movieDialog.dismiss();
                            movieDialog = null;
                            // Favorites and watched changes reload without append, so the list is
                            // rebuilt with the new state.
                            refreshList(true, true);
                    } else if (actionId == 1) {
                            // add to favorites
                            app.logic().addMovieToFavorites(movieId, movieTitle);
                            movieDialog.dismiss();
                            movieDialog = null;
                            refreshList(true, true);
                    } else if (actionId == 3) {
                            // mark watched
                            app.logic().setWatched(movieId, movieTitle, 1);
                            movieDialog.dismiss();
                            movieDialog = null;
                            refreshList(true, true);
                    } else if (actionId == 10) {
                            // delete movie
                            movieDialog.dismiss();
                            movieDialog = null;
                            // The movie dialog is dismissed first and only the id is passed on,
                            // which the yes branch reads back as params[0] to delete the movie.
                            questionDialog = showQuestionDialog(51, "Delete movie '" + params[1] + "' ?", params[0]);
                            questionDialog.show();
                    }
            } else if (dialogId == 51) {
                    if (actionId == 1) {
                            // yes
                            questionDialog.dismiss();
                            questionDialog = null;
                            app.logic().removeMovie(params[0]);
                            // After deletion the list reloads so the removed movie disappears.
                            refreshList(true, false);
                    } else if (actionId == 0) {
                            // no
                            questionDialog.dismiss();
                            questionDialog = null;
                    }
            }
    }

    @Override
    public void refresh() {
            // A fresh item list is created and bound to a new adapter on each refresh, so
            // subclasses must reach it through getListItems rather than holding an earlier
            // reference.
            listItems = new ArrayList<ListItem>(20);

            LinearLayout main = new LinearLayout(this);
            main.setOrientation(LinearLayout.VERTICAL);
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            list = _View.createListView(this, main);
            list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            list.setId(android.R.id.list);
            list.setAdapter(new MovieAdapter(this, android.R.layout.simple_list_item_1, listItems));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (listItems.get(position).getItemType() == 0) {
                                    app.logic().controller().openMovie(MovieFilterListA.this, listItems.get(position).getMovie().getId());
                            }
                    }
            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            ListItem li = listItems.get(position);
                            // Only movie rows open the dialog; any visible earlier movie dialog is
                            // dismissed first so just one is shown, and returning true keeps the
                            // long press from also counting as a click.
                            if (li.getItemType() == 0) {
                                    if (movieDialog != null && movieDialog.isVisible()) {
                                            movieDialog.dismiss();
                                    }
                                    movieDialog = app.logic().showMovieDialog(MovieFilterListA.this, getMovieListType(), li.getMovie());
                                    movieDialog.show();
                            }
                            return true;
                    }
            });

            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    private int threshold = 5;
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // Paging starts when scrolling stops with the last visible row within
                            // 5 of the end: with 50 rows, showing row 45 triggers it, while a last
                            // fetch of 0 rows stops it.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                    && (list.getLastVisiblePosition() >= list.getCount() - threshold) && dataLoaded != 0) {
                                    onPageScrollNext();
                            }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
            });

            _prepareActivityLogoIf(main);

            // The action bar has a back button and menu action 543, which onAction answers with
            // the menu dialog.
            actionsView = new ListActionsView(this, 
                    new ListActionsView.ListActionsViewParams()
                        .setBack(true)
                        .addAction(new SimpleItem(543, Icon.getMenuGray())));
            
            actionsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            main.addView(actionsView);
            main.addView(new LineView(this));
            
            main.addView(list);
            
            setContentView(main);
            _View.styleList(this, list);
            _View.styleMain(this, main);

            refreshList(true, true);
            // Scrolls back to the top after the first load.
            list.setSelection(0);
    }
    
    /**
     * Unknown ids are recorded as hidden, so every movie row starts with its overview not shown.
     */
    private boolean overviewVisible(String id) {
        if (!overviews.containsKey(id)) {
            overviews.put(id, false);
        }
        return overviews.get(id);
    }

    private _View.MarkerCallback marker() {
        return new _View.MarkerCallback() {
            @Override
            public void onMark(String id, boolean visible) {
                // Removing before putting moves the id to the end of the LinkedHashMap, since a
                // plain put of an existing key keeps its old position.
                overviews.remove(id);
                overviews.put(id, visible);
            }
        };
    }

    @Override
    public void onBack() {
            finish();
    }

    @Override
    public void onBackPressed() {
            // The back key first closes an open keyboard and finishes only if none was open; the
            // bar's back action finishes directly.
            if (!closeKeyboardIfActive()) {
                    finish();
            }
    }

    /**
     * List type handed to showMovieDialog on long press; LastA returns 11.
     */
    public abstract int getMovieListType();
    
    /**
     * Subclasses load rows into getListItems, clearing them unless append is true, call
     * setDataLoaded with the fetched count and notify the adapter.
     */
    public abstract void refreshList(boolean refreshCount, boolean refreshStatus, boolean append);
        
    class MovieAdapter extends ArrayListAdapter {

            public MovieAdapter(Context context, int textViewResourceId, List<ListItem> data) {
                    super(context, textViewResourceId, data);
            }

            /**
             * Builds a new view per row without reusing convertView. Movie rows get a marker
             * controller that stores overview toggles in overviews, types 2 and 26 become text
             * views, type 45 becomes a statistics bar, and any other type throws.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    ListItem li = getItem(position);
                    View view;
                    if (li.getItemType() == 0) {
                            view = _View.createMovieDetailHeadMarkerController(app, MovieFilterListA.this,
                                    li.getMovie(), marker(), true, overviewVisible(li.getMovie().getId()));
                    } else if (li.getItemType() == 2) {
                            String text = li.getMessage().getMessage();
                            view = _View.createOutputView(MovieFilterListA.this, text, LinearLayout.LayoutParams.MATCH_PARENT, false);
                    } else if (li.getItemType() == 26) {
                            view = _View.createOutputView(MovieFilterListA.this, li.getLink().getText(), LinearLayout.LayoutParams.MATCH_PARENT, true);
                    } else if (li.getItemType() == 45) {
                            StatisticsRecord rc = li.getStatisticsRecord();

                            LinearLayout l = new LinearLayout(MovieFilterListA.this);
                            l.setOrientation(LinearLayout.HORIZONTAL);
                            l.setPadding(8, 8, 16, 8);
                            TextView param = new TextView(MovieFilterListA.this);
                            param.setText(rc.getParameter().toString());
                            param.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            TextView lineX = new TextView(MovieFilterListA.this);
                            lineX.setBackgroundResource(Color.getOrange());
                            lineX.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // Bar thickness is a 56th of height, so a height of 1120 gives 20 px.
                            lineX.getLayoutParams().height = (height/56);
                            TextView lineXD = new TextView(MovieFilterListA.this);
                            lineXD.setBackgroundResource(Color.getTrans());
                            lineXD.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            lineXD.getLayoutParams().height = (height/56);

                            LinearLayout lineXWrap = new LinearLayout(MovieFilterListA.this);
                            // The bar splits the row by weight: amount 30 of max 120 gives the
                            // orange part weight 0.25 and the transparent rest 0.75.
                            lineXWrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, ((float)rc.getAmount().intValue()/rc.getMax().intValue())));
                            lineXWrap.addView(lineX);
                            lineXWrap.setPadding(8, 8, 0, 8);

                            LinearLayout lineXDWrap = new LinearLayout(MovieFilterListA.this);
                            lineXDWrap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (1 - ((float)rc.getAmount().intValue()/rc.getMax().intValue()))));
                            lineXDWrap.addView(lineXD);
                            lineXDWrap.setPadding(0, 8, 8, 8);
                            
                            l.addView(lineXWrap);
                            l.addView(lineXDWrap);

                            LinearLayout li2 = new LinearLayout(MovieFilterListA.this);
                            li2.setOrientation(LinearLayout.VERTICAL);
                            li2.setPadding(16, 8, 16, 8);
                             
                            // The parameter label sits above the bar in a vertical wrapper.
                            li2.addView(param);
                            li2.addView(l);

                            view = li2;
                    } else {
                            throw new RuntimeException("Invalid item type: " + li.getItemType());
                    }
                    return view;
            }
    };
}
