/*
 * Wraps a ListView so rows can be tapped normally or, after a long press, toggled into a
 * multi-selection whose control bar sits above the list. Row views come from the supplied adapter,
 * re-backed by SelectListAdapter so selected positions are highlighted. The listeners, refresh and
 * the adapter all share selectMode and the selectedItems position set. Every toggle or action
 * calls refresh, which redraws rows and rebuilds the bar. The action button hands the selected
 * positions to the handler before the selection is cleared.
 */
package com.zenrarex.movielibrary.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectableListView extends LinearLayout {

    private static final int ID_CLOSE_SELECTION = -0;
    private static final int ID_ACTION = 0;

    private _Activity act;
    private EverHandler handler;
    private ListView list;
    private List<ListItem> listItems;
    private LinearLayout listActions;

    private AdapterView.OnItemClickListener itemClick;
    private ArrayListAdapter adapter;

    private boolean selectMode = false;
    /**
     * Holds row positions, not items; LinkedHashSet keeps them in the order they were picked, so
     * the handler receives them in that order and no position appears twice.
     */
    private Set<Integer> selectedItems = new LinkedHashSet<>();
    private int actionIcon;

    /**
     * The list takes weight 1 so it fills the space below the action bar, which is added first and
     * wraps its content; the bar starts empty because selectMode is false.
     */
    public SelectableListView(_Activity act, LinearLayout main,List<ListItem> listItems, AdapterView.OnItemClickListener itemClick, AbsListView.OnScrollListener scroll, ArrayListAdapter adapter,EverHandler handler, int actionIcon){
        super(act);
        setOrientation(VERTICAL);
        this.act = act;
        this.handler = handler;
        this.listItems = listItems;
        this.itemClick = itemClick;
        this.adapter = adapter;
        this.actionIcon = actionIcon;

        this.list = _View.createListView(act, main);

        list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        list.setId(android.R.id.list);

        // The list gets a SelectListAdapter over listItems rather than the given adapter, which is
        // only used to build each row's view.
        list.setAdapter(new SelectListAdapter(act,android.R.layout.simple_list_item_1,listItems));
        list.setOnScrollListener(scroll);
        registerListeners(list);
        this.listActions = new LinearLayout(act);
        listActions.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listActions.setOrientation(LinearLayout.VERTICAL);

        _View.styleList(act, list);

        addView(listActions);
        addView(list);
    }

    public ListView getListView(){
        return list;
    }

    private void registerListeners(ListView list){
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Outside selection mode a tap goes to the caller's listener; inside it the tap
                // toggles that row's position.
                if (!selectMode) {
                    itemClick.onItemClick(parent, view, position, id);
                } else {
                    itemSelectClick(position);
                }
            }
        });

        // A long click switches the list into selection mode
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selectMode) {
                    selectMode = true;
                    itemSelectClick(position);
                    // Consumed, so no click follows to toggle the row off again.
                    return true;
                }
                // While already selecting, the long press is not consumed and adds no toggle of
                // its own.
                return false;
            }
        });
    }

    /**
     * Notifies the list's adapter so row backgrounds follow the selection, then rebuilds the bar
     * from scratch; with selectMode false the bar stays empty, which is how closing the selection
     * hides it.
     */
    public void refresh(){
        ((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
        this.listActions.removeAllViews();

        if (selectMode) {
            LinearLayout actions = new LinearLayout(act);
            actions.setOrientation(LinearLayout.HORIZONTAL);

            View closeSelection = _View.createActionView(act, new SimpleItem(ID_CLOSE_SELECTION, Icon.getClearGray()));
            closeSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelection();
                    refresh();
                }
            });

            actions.addView(closeSelection);

            // Reads for example "3 selected"; after every row is toggled off it shows "0
            // selected", and the mode stays on until the close button is pressed.
            View countView = _View.createOutputView(act, selectedItems.size() + " selected", -1, false);
            actions.addView(countView);

            actions.addView(new GapView(act));

            // The action button appears only when at least one position is picked.
            if (selectedItems.size() > 0){

                View actionView = _View.createActionView(act, new SimpleItem(ID_ACTION, actionIcon));
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler gets the live set, which clearSelection empties right after
                        // this call returns, so it must read or copy the positions during the
                        // call.
                        handler.onDataSelected(selectedItems);
                        clearSelection();
                        refresh();
                    }
                });
                actions.addView(actionView);
            }

            listActions.addView(actions);
            listActions.addView(new LineView(act));
        }
    }

    private void clearSelection() {
        selectMode = false;
        selectedItems.clear();
    }

    public List<ListItem> getListItems(){
        return listItems;
    }

    /**
     * Adds the position if absent and removes it if present: a long press on row 2 gives {2}, a
     * tap on row 5 gives {2, 5}, and a second tap on row 2 leaves {5}.
     */
    private void itemSelectClick(Integer item){
        if (selectedItems.contains(item)){
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        refresh();
    }

    /**
     * Delegates view creation to the wrapped adapter and overrides only the background, and only
     * in selection mode; outside it the delegate's view is returned as built.
     */
    class SelectListAdapter extends ArrayListAdapter {

        public SelectListAdapter(Context context, int textViewResourceId,
                              List<ListItem> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = adapter.getView(position, convertView, parent);
            if (selectMode){
                if (selectedItems.contains(position)){
                    itemView.setBackgroundResource(Drawable.getSelectorItemSelected());
                } else {
                    itemView.setBackgroundResource(Drawable.getSelectorItemNotSelected());
                }
            }
            return itemView;
        }
    }
}
