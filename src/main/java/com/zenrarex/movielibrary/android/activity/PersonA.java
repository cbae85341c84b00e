/*
 * Detail screen for one person: a header with the person's data and a list of the movies credited
 * to them, followed by a link to search their credits online. onCreate requires a person id in the
 * extras, loads the person, closes the screen if no person is found, and otherwise records a
 * history entry and a user activity before building the views. refresh builds the views once, and
 * refreshList clears and refills the list shared with the adapter, so it can run again on resume,
 * on rotation and on switching.
 */
package com.zenrarex.movielibrary.android.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view.SwitchView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.AttrType;
import com.zenrarex.movielibrary.data.Link;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.Person;
import com.zenrarex.movielibrary.data.RangedItem;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.enums.ActivityParamType;
import com.zenrarex.movielibrary.enums.ActivityType;
import com.zenrarex.movielibrary.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PersonA extends _Activity {
    private Person person;

    /**
     * Ranged data for the person, loaded once in onCreate and passed to the header view.
     */
    private RangedItem range;

    private EverMovieLibraryApp app;

    private List<ListItem> listItems;

    private ListView list;

    private SwitchView switchView;

    /**
     * Selects what refreshList shows. Only "filmography" fills the list; any other value leaves it
     * empty.
     */
    private String detailType = "filmography";

    private List<AttrType> detailTypes = new ArrayList<AttrType>(1);

    public PersonA() {
        // The only detail type offered by the switch view, with id 0 and key "filmography".
        detailTypes.add(new AttrType(Integer.valueOf(0), "filmography", "Known movies", Icon.getCameraGray(), Icon.getCameraGray()));
    }

    //permits to reload list changes when activity is reopened
    @Override
    public void onResume() {
        super.onResume();

        refreshList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the detail type under the same key onCreate reads, so a recreated screen keeps
        // its selection.
        outState.putString(Intents.PERSON_DETAIL_TYPE, detailType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the list items only; the views built in refresh stay in place.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (EverMovieLibraryApp)getApplication();
        Bundle extras = getIntent().getExtras();
        String personId = null;

        // When extras are present, a missing person id throws. Without extras, personId stays null
        // and the lookup below decides.
        if (extras != null) {
            if (extras.containsKey(Intents.PERSON_ID)) {
                personId = extras.get(Intents.PERSON_ID).toString();
            } else {
                throw new RuntimeException("Parameter " + Intents.PERSON_ID + " not found");
            }

            if (extras.containsKey(Intents.PERSON_DETAIL_TYPE)) {
                detailType = extras.get(Intents.PERSON_DETAIL_TYPE).toString();
            }
        }

        // A detail type in saved state overrides the one from the intent. The person id is read
        // from the extras again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(Intents.PERSON_DETAIL_TYPE)) {
                detailType = savedInstanceState.get(Intents.PERSON_DETAIL_TYPE).toString();
            }

            if (!extras.containsKey(Intents.PERSON_ID)) {
                throw new RuntimeException("Parameter " + Intents.PERSON_ID + " not found");
            } else {
                personId = extras.get(Intents.PERSON_ID).toString();
            }
        }

        loadPerson(personId);

        // An unknown id ends the activity without building any views.
        if (person == null) {
            finish();
        } else {
            range = app.logic().db().getPersonRanged(person.getId());

            //record history
            String historyType = "person";
            // Keeps one history entry per person: an existing entry gets the current time,
            // otherwise a new one is added.
            if (app.logic().db().hasHistory(historyType, person.getId())) {
                app.logic().db().updateHistory(historyType, person.getId(), new Date());
            } else {
                app.logic().db().addHistory(historyType, person.getId(), new Date());
            }

            app.logic().db().recordUserActivity(ActivityType.VIEW_PERSON_DETAIL,
                                ActivityParamType.PERSON_ID.name(), person.getId(),
                                ActivityParamType.PERSON_NAME.name(), person.getName());

            refresh();

            refreshList();
        }
    }

    private void loadPerson(String personId) {
        person = app.logic().db().getPerson(personId);
    }

    @Override
    public void refresh() {
        // Builds the view tree in code: header, divider line and list go into main, main goes into
        // the content area of the inflated overlay layout, and that becomes the activity's
        // content.
        listItems = new ArrayList<ListItem>(30);

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        list = _View.createListView(this, main);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        list.setId(android.R.id.list);
        list.setAdapter(new DetailedPersonAdapter(this, android.R.layout.simple_list_item_1, listItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //parent = ListView, view = _View
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // item types: 0 movie, 26 link
                if (listItems.get(position).getItemType() == 0) {
                    app.logic().controller().openMovie(PersonA.this, listItems.get(position).getMovie().getId());
                } else if (listItems.get(position).getItemType() == 26) {
                    Link link = listItems.get(position).getLink();

                    // link 11: online search for the person's credits
                    if (link.getId() == 11) {
                        app.logic().controller().openServicePersonCredits(PersonA.this, link.getParams()[0], link.getParams()[1]);
                    }
                }
            }
        });

        //person type switcher
        switchView = new SwitchView(this);
        switchView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        switchView.setParams(true, detailTypes, detailType).setIcon(-1);
        switchView.refresh();

        LinearLayout head = (LinearLayout)app.view().createPersonDetailHeadSimple(this, person, range);
        // Puts a back arrow at index 0 of the header. It sends action -1, which onAction turns
        // into onBack.
        head.addView(_View.onClick(_View.createActionView(this,
                new SimpleItem(-1, true, Icon.getLeftGray())),
                -1, this), 0);
        main.addView(head);

        main.addView(new LineView(this));
        main.addView(list);

        // Inflated without a parent, so the layout parameters are set by hand below.
        View overlay = getLayoutInflater().inflate(R.layout.overlaylist, null);
        ((ViewGroup)overlay.findViewById(R.id.content)).addView(main);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        setContentView(overlay);

        _View.styleList(this, list);
        _View.styleMain(this, main);
    }

    //for person
    @Override
    public void onSwitch(String paramName) {
        detailType = paramName;

        refreshList();
    }

    protected void refreshList() {
        // The adapter shares this list, so it is cleared and refilled in place and the adapter is
        // then notified.
        listItems.clear();

        if (detailType.equals("filmography")) {
            refreshPersonCredits();
        }

        ((ArrayListAdapter)list.getAdapter()).notifyDataSetChanged();
    }

    private void refreshPersonCredits() {
        // Adds one row per credited movie, then always one link row, so three credits give four
        // rows.
        Collection<Movie> movies = app.logic().db().getPersonCredits(person.getId());

        for (Movie m : movies) {
            listItems.add(new ListItem(m));
        }

        // The link keeps the same id and parameters in both cases; only its text depends on
        // whether any credits were found.
        if (movies.size() == 0) {
            listItems.add(new ListItem(new Link(11, new String[] {person.getId(), person.getName()}, "No movies found. Search online")));
        } else {
            listItems.add(new ListItem(new Link(11, new String[] {person.getId(), person.getName()}, "Search for more online")));
        }
    }

    @Override
    public void onBack() {
        // The on-screen back arrow first closes an open keyboard and only finishes when there was
        // none.
        if (!closeKeyboardIfActive()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button finishes at once, without the keyboard check.
        finish();
    }

    @Override
    public void onAction(int actionId, String[] params) {
        // -1 is the back action
        if (actionId == -1) {
            onBack();
        }
    }

    class DetailedPersonAdapter extends ArrayListAdapter {
        public DetailedPersonAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super(context, textViewResourceId, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View view;

            // item types: 0 movie, 2 message, 26 link
            if (li.getItemType() == 0) {
                // Movie rows use the header view from the app's view helper, unlike message and
                // link rows.
                view = app.view().createMovieDetailHead(PersonA.this, li.getMovie());
            } else if (li.getItemType() == 2) {
                view = _View.createOutputView(PersonA.this, li.getMessage().getMessage(), -1, false);
            } else if (li.getItemType() == 26) {
                // Link rows are output views like messages, but pass true as the last argument
                // where messages pass false.
                view = _View.createOutputView(PersonA.this, li.getLink().getText(), -1, true);
            } else {
                throw new RuntimeException("Invalid item type: " + li.getItemType());
            }

            return view;
        }
    }
}
