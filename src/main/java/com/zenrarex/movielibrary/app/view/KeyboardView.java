/*
 * Draws an on-screen keyboard and feeds its key presses into an attached SearchView. refresh()
 * asks EverOneKeyboard for the rows of the current mode and builds each as a centered horizontal
 * row of key cells and gap spacers. Every active key's click goes to the internal handler from
 * createKeyHandler(), which types into the search view, calls its back or enter actions, hides, or
 * switches mode and rebuilds. The mode and search fields are shared between that handler and
 * refresh(), and refresh() reads search.getId(), so setSearch() must come first. An optional
 * KeyboardHandler and the activity are told when the keyboard is shown or hidden.
 */
package com.zenrarex.movielibrary.app.view;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.logic.EverOneKeyboard;
import com.zenrarex.movielibrary.app.logic.EverOneKeyboard.GapItem;
import com.zenrarex.movielibrary.app.logic.EverOneKeyboard.KeyBoardItem;
import com.zenrarex.movielibrary.app.logic.EverOneKeyboard.KeyBoardRow;
import com.zenrarex.movielibrary.app.logic.EverOneKeyboard.KeyItem;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.lib.R;

public class KeyboardView extends LinearLayout {
    
    private _Activity act;
    /**
     * Built once in the constructor; every key listener calls it, so all key behaviour lives in
     * createKeyHandler().
     */
    private EmptyHandler handler;
    
    private SearchView search;
    /**
     * Optional observer; null means no show or dismiss callbacks, which is also what
     * setDefaultKeyboardHandler() restores.
     */
    private KeyboardHandler kHandler;
    
    private String actionText;
    
    /**
     * When true, refresh() puts a LineView separator above the first row.
     */
    private boolean line;
    /**
     * Layout id handed to EverOneKeyboard; the key handler switches it between 14254 and 26431 and
     * rebuilds.
     */
    private int mode;
    
    public KeyboardView(_Activity act, String actionText) {
        this(act, actionText, false);
    }
    
    public KeyboardView(_Activity act, String actionText, boolean line) {
        super(act);
        this.act = act;
        this.handler = createKeyHandler();
        this.line = line;
        this.actionText = actionText;
        this.setId(21341);
        // Width fills the parent while height wraps the rows, so once hide() removes them the view
        // takes no height.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(act.getResources().getColor(Color.getBlack()));
        
        mode = 14254;
    }
    
    public void setSearch(SearchView search) {
        this.search = search;
    }

    public SearchView getSearch() {
        return search;
    }

    public KeyboardHandler getKeyboardHandler() {
        return kHandler;
    }
    
    public void setKeyboardHandler(KeyboardHandler kHandler) {
        this.kHandler = kHandler;
    }
    
    public void setDefaultKeyboardHandler() {
        kHandler = null;
    }
    
    public String getActionText() {
        return actionText;
    }
    
    /**
     * Removes every row, notifies the observer and reports the keyboard inactive to the activity,
     * with -1 in place of a view id.
     */
    public void hide() {
        this.removeAllViews();
        if (kHandler != null) {
            kHandler.onDismiss();
        }
        act.setKeyboardActive(false, -1);
    }
    
    /**
     * Clears old rows first so repeated calls, such as mode switches, don't stack keyboards, then
     * adds one row view per KeyBoardRow in order.
     */
    public void refresh() {
        this.removeAllViews();
        if (line) {
            this.addView(new LineView(act));
        }
        KeyBoardRow[] rows = EverOneKeyboard.getKeyboardRows(mode);
        //Togglable normal/upperCase
        for (KeyBoardRow row : rows) {
            KeyBoardItem[] keyItems = row.getKeys();
            this.addView(createKeySetView(keyItems));
        }
        
        if (kHandler != null) {
            kHandler.onShow();
        }
        // Passes the search view's id to the activity, so setSearch() must already have been given
        // a non-null view.
        act.setKeyboardActive(true, search.getId());
    }

    
    /**
     * KeyItems become an icon cell when iconLeft is not -1 and a text cell otherwise; GapItems
     * become a weighted GapView spacer; any other item adds nothing.
     */
    private void createKeyboardItems(LinearLayout actions, KeyBoardItem[] items) {
        for (KeyBoardItem item : items) {
            if (item instanceof KeyItem) {
                // Declared final so the click listener below can capture it.
                final KeyItem key = (KeyItem)item;
                
                _View.createActionView(act, key.getKey(), _View.FONT_SIZE_MEDIUM);
              
                View actionView;
                if (key.getKey().getIconLeft() != -1) {
                    actionView = new LinearLayout(act);
                    ImageView keyIcon = new ImageView(act);
                    keyIcon.setImageResource(key.getKey().getIconLeft());
                    
                    ((ViewGroup)actionView).addView(keyIcon);
                } else {
                    actionView = new LinearLayout(act);
                    TextView keyText = new TextView(act);
                    keyText.setText(key.getKey().getText());
                    keyText.setTextAppearance(act, android.R.style.TextAppearance_Medium);
                    ((ViewGroup)actionView).addView(keyText);
                }

                // Inactive keys get no listener and stay unclickable, so they are drawn but inert.
                if (key.getKey().getActive()) {
                    View.OnClickListener click = new View.OnClickListener() {
                        public void onClick(View view) {
                            handler.onAction(key.getKey().getId(), key.getKey().getValues());
                        }
                    };
                    
                    // Repeatable keys route touches through _View.RepeatListener with the click as
                    // its action; other keys use a plain click listener.
                    if (key.isRepeatable()) {
                        // 400 milisec first timeout
                        actionView.setOnTouchListener(new _View.RepeatListener(400, 100, click));
                    } else {
                        actionView.setOnClickListener(click);
                    }
                    actionView.setClickable(true);
                    actionView.setFocusable(true);
                    actionView.setBackgroundResource(Drawable.getSelector());
                } 
              
                prepareActionView2(actions, (LinearLayout)actionView, key);
                
            } else
            if (item instanceof GapItem) {
                actions.addView(new GapView(act));
            }
            
            
        }
    }

    /**
     * Wraps the key in a fixed-size cell with 1px outer padding, an inner gray border with 2px
     * padding, and the key view filling the rest.
     */
    private void prepareActionView2(LinearLayout actions, LinearLayout actionView, KeyItem key) {
        LinearLayout keyView = new LinearLayout(act);
        keyView.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        int pad = 1;
        keyView.setPadding(pad, pad, pad, pad);
        keyView.setGravity(Gravity.CENTER);
        
        if (_View.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait, 1080px wide, size 2: 1080/10*2 = 216 wide and (int)(1080*1.5/10 - 8) = 154
            // high; landscape 1920x1080, size 1: 1080/10 = 108 wide and (int)(1920*1.2/10 - 8) =
            // 222 high.
            keyView.getLayoutParams().width = _View.getWidth()/10*key.getSize();
            keyView.getLayoutParams().height = (int) (_View.getWidth()*1.5f/10 - 8);
        } else {
            keyView.getLayoutParams().width = _View.getHeight()/10*key.getSize();
            keyView.getLayoutParams().height = (int) (_View.getWidth()*1.2f/10 - 8);

        }
        
        LinearLayout inView = new LinearLayout(act);
        inView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inView.setGravity(Gravity.CENTER);
        inView.setBackgroundResource(Drawable.getBorderGray());
        inView.setPadding(2, 2, 2, 2);
        inView.addView(actionView);

        actionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionView.setGravity(Gravity.CENTER);
        // Repeatable keys get the light key selector and others the dark one, replacing any
        // background set earlier.
        actionView.setBackgroundResource(key.isRepeatable() ? R.drawable.selectorkeylight : R.drawable.selectorkeydark);
        
        keyView.addView(inView);
        
        
        actions.addView(keyView);
    }
    
    /**
     * Alternative cell builder: size -1 leaves the key unsized, -2 and -3 let the outer cell wrap
     * its content, and any other size gives a width of size tenths of the screen width in portrait
     * or height in landscape.
     */
    private void prepareActionView(LinearLayout actions, LinearLayout actionView, KeyItem key) {
        int PADDING_BORDER = 2;
        int PADDING_OUT_BORDER = 1;
        
     actionView.setPadding(4, 4, 4, 4);

     
     actionView.setPadding(0, 0, 0, 0);
     actionView.setGravity(Gravity.CENTER);
     
     if (key.getSize() != -1) {
         // Key height is a tenth of the screen width minus 8, scaled by 1.5 in portrait or 1.2 in
         // landscape; 1080px wide gives 100, so 150 or 120.
         int oHeight = _View.getWidth()/10 - 8;
     
         if (_View.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
             actionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (oHeight*1.5f)));
         } else {
             actionView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (oHeight*1.2f)));
         }
     }
     actionView.setBackgroundResource(key.isRepeatable() ? R.drawable.selectorkeylight : R.drawable.selectorkeydark);

     LinearLayout borderView = new LinearLayout(act);
     borderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
     borderView.setBackgroundResource(Drawable.getBorderGray());
     
     borderView.setPadding(PADDING_BORDER, PADDING_BORDER, PADDING_BORDER, PADDING_BORDER);
     borderView.addView(actionView);
     
     borderView.setGravity(Gravity.CENTER);

     
     LinearLayout padView = new LinearLayout(act);
     
     if (key.getSize() != -1) {
         // -2: key takes the remaining row space by weight
         if (key.getSize() == -2) {
             padView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT
                     , LayoutParams.MATCH_PARENT, 1f));
         } else if (key.getSize() == -3) {
             padView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT
                     , LayoutParams.MATCH_PARENT));
         } else {
             padView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT
                     , LayoutParams.MATCH_PARENT));
                 int oWidth;
                 if (_View.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                     oWidth = _View.getWidth()/10;
                 } else {
                     oWidth = _View.getHeight()/10;
                 }
                 
                 // For example, portrait 1080px wide with size 3 gives 3*108 = 324.
                 padView.getLayoutParams().width = key.getSize()*oWidth;
         }
     }

     padView.setPadding(PADDING_OUT_BORDER, PADDING_OUT_BORDER, PADDING_OUT_BORDER, PADDING_OUT_BORDER);
     padView.setGravity(Gravity.CENTER);
     padView.addView(borderView);
     
     actions.addView(padView);
    }

    /**
     * Each row is centered horizontally, so a short row sits in the middle of the full width.
     */
    private View createKeySetView(KeyBoardItem[] keys) {
        LinearLayout actions = new LinearLayout(act);
        actions.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.CENTER);
        
        createKeyboardItems(actions, keys);
        
        return actions;
    }
    
    /**
     * 39517 only hides; 31642 hides and then calls search.doEnter(); 64912 types the first
     * character of args[0]; 46197 calls search.doBack(); search actions are skipped while no
     * search view is set, and unknown ids are ignored.
     */
    private EmptyHandler createKeyHandler() {
        return new EmptyHandler() {
            @Override
            public void onAction(int actionId, String[] args) {
                if (actionId == 39517) {
                    hide();
                } else if (actionId == 31642) {
                    hide();
                    if (search != null) {
                        search.doEnter();    
                    }
                } else if (actionId == 64912) {
                    if (search != null) {
                        // Needs args whose first string is non-empty, or charAt(0) throws.
                        search.addCharacter(args[0].charAt(0));    
                    }
                } else if (actionId == 46197) {
                    if (search != null) {
                        search.doBack();
                    }
                    
                } else if (actionId == 14254 || actionId == 26431 ) {
                    // switch keyboard layout
                    mode = actionId;
                    // Rebuilding for the new mode also calls the observer's onShow() again.
                    refresh();
                }
            }
        };
    }
    
    /**
     * onShow() is called from refresh() after the rows are added, and onDismiss() from hide()
     * after they are removed.
     */
    public interface KeyboardHandler {
        public void onShow();
        public void onDismiss();
    }
}
