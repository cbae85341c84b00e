/*
 * Shows the dashboard sections as a list of toggle rows, each read from app config with its active
 * flag and display order. onCreate stores the application and calls refresh, which builds the
 * layout, binds ActivityAdapter to listItems and then calls refreshRecords; onResume calls
 * refreshRecords again. refreshRecords rebuilds listItems from createSettingsItems in config order
 * and notifies the adapter. Tapping the check icon of a mutable row sends SWITCH_SETTING with the
 * config key to onAction, which flips the stored boolean and reloads the rows, so the row's text
 * color and icon follow the new value.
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
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.ListActionsView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.DashboardSetting;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Setting;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardSettingsA extends _Activity {

    /**
     * Action id carried by each row's toggle item and matched in onAction; it is separate from the
     * setting ids below.
     */
    private static final int SWITCH_SETTING = 12000;

    /**
     * Setting ids for the five dashboard sections; the order shown on screen comes from the
     * *_ORDER config values, not from these numbers.
     */
    private static final int LIBRARY=10001;
    private static final int WATCHLATER=10002;
    private static final int RECENTLYWATCHED=10003;
    private static final int STATISTICS=10004;

    private static final int NOTWATCHED=10005;
    private static final int FAVORITE=10006;

    /**
     * Backing list shared with the adapter; refresh allocates it and refreshRecords clears and
     * refills it in place so the adapter keeps seeing the same list.
     */
    private ArrayList<ListItem> listItems;
    private ListView list;
    private EverMovieLibraryApp app;

    private ListActionsView actionsView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);    

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before refresh, since createSettingsItems and onAction reach config through
        // app.
        app = (EverMovieLibraryApp) getApplication();

        // create list of items
        refresh();       
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if(!closeKeyboardIfActive()) {            
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rows from config each time the activity comes to the foreground, after
        // onCreate has already set up list and actionsView.
        refreshRecords();
    }

    /**
     * Requires refresh to have run, because it uses listItems, list and actionsView without null
     * checks. Clearing and refilling listItems, then calling notifyDataSetChanged, makes the
     * adapter redraw every row with current values.
     */
    private void refreshRecords() {
        listItems.clear();

        Collection<DashboardSetting> dashboardSettings;

        dashboardSettings = createSettingsItems();
        for(DashboardSetting ds : dashboardSettings) {
            listItems.add(new ListItem(ds));
        }
        
        ((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
        
        actionsView.setTitle("Dashboard settings").refresh();
    }

    /**
     * Reads each section's active value as a string and its order as an int from config; the
     * boolean argument marks whether the row gets a toggle, true only for recently watched,
     * favorite and unwatched, so library and statistics are shown but cannot be switched here.
     */
    private Collection<DashboardSetting> createSettingsItems() {
        List<DashboardSetting> settingItems = new ArrayList<DashboardSetting>();

        settingItems.add(new DashboardSetting(new Setting(LIBRARY,"DASHBOARD_LIBRARY_ACTIVE","Movie library",
                app.logic().appConfig().loadAppConfigString("DASHBOARD_LIBRARY_ACTIVE")),false,app.logic().appConfig().loadAppConfigInt("DASHBOARD_LIBRARY_ORDER")));
        settingItems.add(new DashboardSetting(new Setting(STATISTICS,"DASHBOARD_STATISTICS_ACTIVE","Statistics overview",
                app.logic().appConfig().loadAppConfigString("DASHBOARD_STATISTICS_ACTIVE")),false,app.logic().appConfig().loadAppConfigInt("DASHBOARD_STATISTICS_ORDER")));

        settingItems.add(new DashboardSetting(new Setting(RECENTLYWATCHED,"DASHBOARD_RECENTLYWATCHED_ACTIVE","Recently watched movies",
                app.logic().appConfig().loadAppConfigString("DASHBOARD_RECENTLYWATCHED_ACTIVE")),true,app.logic().appConfig().loadAppConfigInt("DASHBOARD_RECENTLYWATCHED_ORDER")));

        settingItems.add(new DashboardSetting(new Setting(FAVORITE,"DASHBOARD_FAVORITE_ACTIVE","Favorite movies",
                app.logic().appConfig().loadAppConfigString("DASHBOARD_FAVORITE_ACTIVE")),true,app.logic().appConfig().loadAppConfigInt("DASHBOARD_FAVORITE_ORDER")));
        settingItems.add(new DashboardSetting(new Setting(NOTWATCHED,"DASHBOARD_NOTWATCHED_ACTIVE","Unwatched movies",
                app.logic().appConfig().loadAppConfigString("DASHBOARD_NOTWATCHED_ACTIVE")),true,app.logic().appConfig().loadAppConfigInt("DASHBOARD_NOTWATCHED_ORDER")));

        // Sorts ascending by the stored order, e.g. library 2, statistics 0, favorite 1 give
        // statistics, favorite, library; Collections.sort is stable, so equal orders keep the
        // insertion order above.
        Collections.sort(settingItems,new Comparator<DashboardSetting>() {
            @Override
            public int compare(DashboardSetting lhs, DashboardSetting rhs) {
                return lhs.getOrder()-rhs.getOrder();
            }
        });

        return settingItems;
    }
 

    /**
     * Prepare GUI for dashboard settings activity.
     */
    @Override
    public void refresh() {        
        listItems = new ArrayList<ListItem>(20);

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // list of dashboard settings
        list = _View.createListView(this,main);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,1));
        list.setId(android.R.id.list);
        list.setAdapter(new ActivityAdapter(this, android.R.layout.simple_list_item_1,listItems));
        // Only items of type 0 open anything; the call passes the movie id to the controller with
        // this activity as source.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // item type 0 is a movie
                if(listItems.get(position).getItemType() == 0) {                    
                    _Activity src = DashboardSettingsA.this;                    
                    app.logic().controller().openMovie(src,listItems.get(position).getMovie().getId());

                }
            }
        });
        // Returning true consumes long presses, so they trigger nothing else.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                return true;
            } 
        });

        _prepareActivityLogoIf(main);
        // Header with a back action; refreshRecords later sets its title.
        actionsView = new ListActionsView(this, new ListActionsView.ListActionsViewParams().setBack(true));
        actionsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Child order gives the on-screen order: actions bar, separator line, then the list, which
        // takes the remaining height through its weight of 1.
        main.addView(actionsView);
        main.addView(new LineView(this));
        main.addView(list);



        setContentView(main);

        // style list and everything
        _View.styleList(this, list);
        _View.styleMain(this, main);

        refreshRecords();
        list.setSelection(0);

    }

    /**
     * Builds a new row view on every call without reusing convertView; any item type other than 63
     * throws.
     */
    class ActivityAdapter extends ArrayListAdapter{

        public ActivityAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View messView = null;
            // item type 63 is a dashboard setting
            if(li.getItemType() == 63) {
                _Activity c = DashboardSettingsA.this;
                final DashboardSetting ds = li.getDashboardSetting();
                // The stored string is converted to a boolean so that inactive rows get the dark
                // text color and, when mutable, the dark check icon.
                boolean active = SettingUtils.stringToBoolean(ds.getSetting().getValue());

                LinearLayout l = new LinearLayout(DashboardSettingsA.this);
                l.setOrientation(LinearLayout.HORIZONTAL);
                _View.Font font = new _View.Font().set(_View.FONT_SIZE_MEDIUM);              

                if(!active) {
                    font.set(new _View.FontColor(c.getResources().getColor(Color.getDark())));
                }

                LinearLayout text = (LinearLayout) _View.createTextView(c,font,ds.getSetting().getDisplayName());
                text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,1));

                // add padding 
                text.setPadding(16, 16, 16, 16);
                l.addView(text);

                // Mutable rows get a clickable check icon, gray when active and dark when not,
                // whose click passes the config key to onAction.
                if(ds.isMutable()) {
                    final SimpleItem actionItem = new SimpleItem(SWITCH_SETTING,new String[] {ds.getSetting().getName()},
                            ds.isMutable(),null,active?Icon.getCheckGray():Icon.getCheckDark());


                    View action = _View.createActionView(c, actionItem);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAction(actionItem.getId(),actionItem.getValues());
                        }
                    });
                    l.addView(action);
                }
                else {
                    // Fixed rows get a non-clickable action view with the empty icon in place of
                    // the toggle.
                    l.addView(_View.createActionView(c, new SimpleItem(SWITCH_SETTING,new String[] {ds.getSetting().getName()},
                            false,null,Icon.getEmpty())));                    
                }

                messView = l;
            }
            else {
                throw new RuntimeException("Empty view method");
            }
            return messView;
        }        
    } 

    @Override
    public void onAction(int actionId, String[] params) {
        // params[0] holds the config key from the row's SimpleItem. The stored boolean is read,
        // inverted and saved, e.g. true becomes false, then refreshRecords rebuilds the rows so
        // the new state is drawn; any other action id is ignored.
        if(actionId == SWITCH_SETTING) {
            String param = params[0];
            boolean active = app.logic().appConfig().loadAppConfigBoolean(param);
            active = !active?true:false;
            app.logic().appConfig().saveAppConfig(param,active);
            refreshRecords();
        }
       
    }
}
