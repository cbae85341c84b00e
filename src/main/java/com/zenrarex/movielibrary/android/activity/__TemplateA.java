/*
 * Lays out a list screen: an actions bar over a ListView whose adapter, ActivityAdapter, is built
 * on listItems. onCreate builds the layout through refresh. onResume calls refreshRecords, which
 * clears listItems and notifies the adapter so the ListView redraws. Tapping a row of item type 0
 * opens that row's movie through the app controller. Long presses are consumed and do nothing.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class __TemplateA extends _Activity {

    private ListView list;

    /**
     * Created in refresh before the adapter is built. refreshRecords and the click listener both
     * read it, so refresh must run before either.
     */
    private ArrayList<ListItem> listItems;

    private EverMovieLibraryApp app;

    private ListActionsView actionsView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (EverMovieLibraryApp) getApplication();
        refresh();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open keyboard; the activity finishes only when
        // closeKeyboardIfActive returns false.
        if (!closeKeyboardIfActive()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRecords();
    }

    private void refreshRecords() {
        // The adapter must be notified after each change to listItems, or the ListView may keep
        // showing stale rows.
        listItems.clear();

        ((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        listItems = new ArrayList<ListItem>(20);

        LinearLayout main = new LinearLayout(this);
        // VERTICAL || HORIZONTAL
        main.setOrientation(LinearLayout.VERTICAL);
        // FILL_PARENT || WRAP_CONTENT
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        list = _View.createListView(this, main);

        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
        list.setId(android.R.id.list);
        list.setAdapter(new ActivityAdapter(this, android.R.layout.simple_list_item_1, listItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // item type 0 carries a movie
                if (listItems.get(position).getItemType() == 0) {
                    _Activity activity = __TemplateA.this;
                    // position indexes listItems directly, which matches the rows because the
                    // adapter was given this same list.
                    app.logic().controller().openMovie(activity, listItems.get(position).getMovie().getId());
                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v,
                    final int index, long arg3) {
                // Returning true marks the long press as consumed, so no click is delivered after
                // it.
                return true;
            }
        });

        _prepareActivityLogoIf(main);
        actionsView = new ListActionsView(this, new ListActionsView.ListActionsViewParams()
                .setBack(true)
        );

        actionsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        main.addView(actionsView);
        main.addView(new LineView(this));
        main.addView(list);

        setContentView(main);
        _View.styleList(this, list);
        _View.styleMain(this, main);
        // Clears and notifies once when the screen is first built; onResume then does it again.
        refreshRecords();

        // Scrolls to the first row whenever the layout is rebuilt.
        list.setSelection(0);
    }

    @Override
    public void onAction(int id, String[] extra) {
    }

    // private implementation

    class ActivityAdapter extends ArrayListAdapter {

        public ActivityAdapter(Context context, int textViewResourceId,
                List<ListItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            throw new RuntimeException("Empty view method");
        }

    }

}
