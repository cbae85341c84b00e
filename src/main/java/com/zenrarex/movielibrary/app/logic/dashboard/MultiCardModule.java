/*
 * Hosts several CardModules in one container and shows one at a time, starting with modules[0].
 * initModule registers two event-bus handlers under this object's own id. A MODULE_SWITCHED event
 * carrying {multiId, childId} switches the shown child. A REF_SELECTED_MODULE_ID event carrying
 * {multiId} gets currentModule set on it. switchModule finds a child by id, clears the container
 * and initializes that child again; an unknown id only shows a toast. Children receive a handler
 * that forwards every callback to the outer handler.
 */
package com.zenrarex.movielibrary.app.logic.dashboard;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverEventBus;
import com.zenrarex.movielibrary.app.view.CardView;

public class MultiCardModule {

    private CardModule[] modules;
    private EverMovieLibraryApp app;
    private EverEventBus eventBus;
    private _Activity activity;
    private LinearLayout moduleContainer;
    private CardView.CardViewHandler handler;
    /**
     * id() of the child now shown, updated only when a child returns a non-null view.
     */
    private int currentModule;
    private int id;

    public MultiCardModule(int id, CardModule[] modules) {
        this.id = id;
        this.modules = modules;
    }

    public CardModule[] getModules() {
        return modules;
    }

    public int getId() {
        return id;
    }

    /**
     * Needs initModule to have run first, since eventBus is null until then.
     */
    public void recycle() {
        eventBus.unregisterHandler(getId());
    }

    public View initModule(EverMovieLibraryApp app, EverEventBus eventBus, _Activity activity, CardView.CardViewHandler handler) {
        this.app = app;
        this.eventBus = eventBus;
        this.activity = activity;
        this.handler = handler;
        moduleContainer = new LinearLayout(activity);
        moduleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // modules must hold at least one entry, or this throws ArrayIndexOutOfBoundsException.
        createModuleView(modules[0]);
        // Clearing earlier handlers first keeps a repeated initModule from stacking duplicate
        // registrations under the same id.
        eventBus.unregisterHandler(getId());
        eventBus.registerHandler(getId()
                , new EverEventBus.EventHandler() {
                    @Override
                    public EverEventBus.EventType[] listenToEvents() {
                        return new EverEventBus.EventType[]{EverEventBus.EventType.MODULE_SWITCHED};
                    }

                    @Override
                    public void handle(EverEventBus.Event e) {
                        // Data must be an Integer[] with at least two entries: [0] is the target
                        // multi-card id and [1] the child id. Example: with this id 7 and
                        // currentModule 5, data {7, 3} calls switchModule(3). Data {7, 5} does
                        // nothing, and {8, 3} is ignored as meant for another card.
                        Integer[] values = (Integer[]) e.getData();
                        if (MultiCardModule.this.getId() == values[0] && currentModule != values[1]) {
                            switchModule(values[1]);
                        }
                    }
                });
        eventBus.registerHandler(getId()
                , new EverEventBus.EventHandler() {
                    @Override
                    public EverEventBus.EventType[] listenToEvents() {
                        return new EverEventBus.EventType[]{EverEventBus.EventType.REF_SELECTED_MODULE_ID};
                    }

                    @Override
                    public void handle(EverEventBus.Event e) {
                        Integer[] values = (Integer[]) e.getData();
                        if (MultiCardModule.this.getId() == values[0]) {
                            // Answers the query by setting the shown child's id on the event
                            // itself when element [0] names this card.
                            e.setReflex(currentModule);
                        }
                    }
                });
        return moduleContainer;
    }

    /**
     * Linear search by child id() where the first match wins. On a miss the current view stays and
     * only a toast is shown.
     */
    public void switchModule(int id) {
        CardModule module = null;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].id() == id) {
                module = modules[i];
                break;
            }
        }
        if (module != null) {
            moduleContainer.removeAllViews();
            createModuleView(module);
        } else {
            activity.showToastMessage("Module with id not found" + id + ", from module " + getId());
        }

    }

    /**
     * Each call runs the child's initModule again, so its create() builds a fresh view every time
     * it is shown.
     */
    private void createModuleView(CardModule module) {
        View moduleView = module.initModule(app, eventBus, activity, createTitleHandler(handler));
        if (moduleView != null) {
            moduleContainer.addView(moduleView);
            currentModule=module.id();
        }
    }

    /**
     * Wraps the outer handler in an adapter that passes all eight callbacks through unchanged with
     * the same arguments.
     */
    private CardView.CardViewHandler createTitleHandler(final CardView.CardViewHandler handler) {
        return new CardView.CardViewHandler() {
            @Override
            public void onAction(int actionId, String[] actionData) {
                handler.onAction(actionId,actionData);
            }

            @Override
            public void onContentItemSelect(int itemId, String[] itemData) {
                handler.onContentItemSelect(itemId,itemData);
            }

            @Override
            public void onContentItemContext(int itemId, String[] itemData) {
                handler.onContentItemContext(itemId,itemData);
            }

            @Override
            public void onDetailItemSelect(int itemId, String[] itemData) {
                handler.onDetailItemSelect(itemId,itemData);
            }

            @Override
            public void onNext() {
                handler.onNext();
            }

            @Override
            public void onPrevious() {
                handler.onPrevious();
            }

            @Override
            public void onMore(int id, String[] data) {
                handler.onMore(id,data);
            }

            @Override
            public void onTitleSelect(int id, String[] data) {
                handler.onTitleSelect(id,data);
            }
        };
    }
}
