/*
 * Builds and runs a custom dialog whose body is stacked from up to four optional parts: a header
 * item, a list of typed content rows, a progress item and footer buttons, each shown only when its
 * constructor argument is non-null. show() creates the Android dialog if needed, then
 * updateContent() builds the whole view tree in createDialogViews() and sizes the window. The
 * refresh methods later update the header, list, progress and footer views in place, so they only
 * work after show() has built those views. Show, dismiss and row-click events go to the
 * EverHandler, tagged with this dialog's id. The cancel flags are read only when the dialog is
 * created, so their setters must run before the first show().
 */
package com.zenrarex.movielibrary.app.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.MenuItem;
import com.zenrarex.movielibrary.data.MenuSeparator;
import com.zenrarex.movielibrary.data.Message;
import com.zenrarex.movielibrary.data.Movie;
import com.zenrarex.movielibrary.data.ProgressItem;
import com.zenrarex.movielibrary.data.SelectedRating;
import com.zenrarex.movielibrary.data.SimpleItem;
import com.zenrarex.movielibrary.enums.RatingType;
import com.zenrarex.movielibrary.utils.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DialogView {
    
    /**
     * Activity used as the context for every view and, for movie rows, as the way to reach the
     * app's view factory.
     */
    private _Activity act;
    /**
     * Receives every callback this dialog raises; each call carries id so one handler can serve
     * several dialogs.
     */
    private EverHandler handler;
    private int id;
    /**
     * Payload kept only for callers through getItem(); the shorter constructor leaves it null.
     */
    private Object item;

    /**
     * Set by enableTitle(); createDialogViews() then puts a logo row above all other parts.
     */
    private boolean isTitleEnabled = false;
    
    private SimpleItem headerItem;
    private List<ListItem> contentItems;
    private ProgressItem progressItem;
    private List<SimpleItem> footerItems;

    /**
     * Root column, rebuilt on each createDialogViews() call; setSize() writes its height, so it is
     * null until content has been built.
     */
    private LinearLayout main;
    /**
     * Part views below exist only when the matching item is non-null and are replaced on each
     * rebuild; the refresh methods write into whichever set is current.
     */
    private DialogHeaderView headerView;
    private ProgressView progressView;
    private ListView list;
    private DialogButtonsView footerView;
    
    /**
     * Null until create() and again after dismiss(), which is how create() knows to build a fresh
     * dialog.
     */
    private Dialog dialog;
    /**
     * Both flags are copied into the dialog only in create(); by default the back key cancels but
     * an outside touch does not.
     */
    private boolean canceledOnTouchOutside;
    private boolean cancelable = true;

    /**
     * Shortcut for dialogs with no payload; item is passed on as null.
     */
    public DialogView(_Activity act, int id, EverHandler handler, SimpleItem headerItem, List<ListItem> contentItems, ProgressItem progressItem, List<SimpleItem> footerItems) {
        this(act, id, handler, null, headerItem, contentItems, progressItem, footerItems);
    }

    public DialogView(_Activity act, int id, EverHandler handler, Object item, SimpleItem headerItem, List<ListItem> contentItems, ProgressItem progressItem, List<SimpleItem> footerItems) {
        this.act = act;
        this.handler = handler;
        this.id = id;
        this.item = item;
        this.headerItem = headerItem;
        this.contentItems = contentItems;
        this.progressItem = progressItem;
        this.footerItems = footerItems;
    }
    
    public _Activity getContext() {
        return act;
    }
    
    public int getId() {
        return id;
    }
    
    public Object getItem() {
        return item;
    }
    
    public void refreshDialog() {
        
    }
    
    /**
     * Builds the dialog only while none exists, so repeated calls before dismiss() do nothing.
     */
    public void create() {
        if (dialog == null) {
            // When the options menu is first requested, the dialog dismisses itself and returns
            // false so no menu is displayed.
            dialog = new AlertDialog(act) {
                DialogView dView = DialogView.this;
                @Override
                public boolean onCreateOptionsMenu(Menu menu) {
                    dView.dismiss();
                    return false ;
                }
                
                
            };
            
            // Lifecycle events are forwarded with this dialog's id; the dismiss listener fires on
            // any close, including back key and outside touch as well as dismiss().
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    handler.onDialogShow(id);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              
                public void onDismiss(DialogInterface dialog) {
                    handler.onDialogDismiss(id);  
                  
                }
            });
            // Applied only here, so changing the flags after creation does not affect a dialog
            // that already exists.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
          }
          
    }
    
    /**
     * Content is built fresh on every show(), after the window exists, because updateContent()
     * does nothing while dialog is null.
     */
    public void show() {
        create();
        dialog.show();
        updateContent();
    }
   
    /**
     * Clearing the reference lets the next show() create a new dialog with new listeners instead
     * of reusing a dismissed one.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Adapter that draws each ListItem according to its item type and decides which rows accept
     * clicks.
     */
    class DialogAdapter extends ArrayListAdapter {

        public DialogAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super (context, textViewResourceId, data);
        }
        
        /**
         * Types 49, 44, 43, 61, 53 and 0 are clickable; type 2 and every other type report
         * disabled, including 54, which getView() still draws, so a type-54 row is shown but
         * ignores taps.
         */
        @Override
        public boolean isEnabled(int position) {
            ListItem li = getItem(position);
            if (li.getItemType() == 2) {
                return false;
            } else if (li.getItemType() == 49) {
                return true;
            } else if (li.getItemType() == 44) {
                return true;
            } else if (li.getItemType() == 43) {
                return true;
            } else if (li.getItemType() == 61) {
                return true;
            } else if (li.getItemType() == 53) {
                return true;
            } else if (li.getItemType() == 0) {
                return true;
            }
            return false;
        }
        
        /**
         * Builds a new view on every call and ignores convertView, so rows are never recycled;
         * each type reads its matching accessor on ListItem, and a type not listed leaves the
         * result null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View convView = null;
            ListItem li = getItem(position);
            if (li.getItemType() == 2) {
                Message message = li.getMessage();
                
                convView = _View.createOutputTwoRowsView(act, message.getMessage(), message.getSubMessage(), -1);
                
            } else if (li.getItemType() == 49) {
                SimpleItem item = li.getSimpleItem();
                
                convView = _View.createMenuItemView(act, item.getText(), 2, 1, item.getIconLeft(), item.getActive(), false);
            } else if (li.getItemType() == 44) {
                com.zenrarex.movielibrary.data.Menu menu = li.getMenu();
                
                // Menu rows act as headings: the text is upper-cased and drawn as a TitleView.
                String text = TextUtils.toUpperCase(menu.getText());
                convView = new TitleView(act).title(text).fontNormal().padding(2).refresh();

            } else if (li.getItemType() == 43) {
                MenuItem menuItem = li.getMenuItem();
                
                convView = _View.createMenuItemView(act, menuItem);
                
            } else if (li.getItemType() == 61) {
                MenuSeparator menuSep = li.getMenuSeparator();
                
                convView = _View.createMenuSeparatorView(act, menuSep.getText());
            } else if (li.getItemType() == 53) {
                SelectedRating sr = li.getSelectedRating();
                
                // The integer rating value is drawn on a five-step scale; a selected rating gets a
                // light translucent background, others a transparent one, plus 12px padding on
                // every side.
                convView = _View.createRatingView(act, RatingType.RT5, Double.valueOf(sr.getRating().getValue().intValue()));
                convView.setBackgroundResource(sr.getSelected() ? Color.getLightTrans() : Color.getTrans() );
                convView.setPadding(12, 12, 12, 12);
            } else if (li.getItemType() == 54) {
                ProgressItem pi = li.getProgressItem();
                // A non-blank text1 picks the variant with text; null, empty or whitespace-only
                // text falls back to the plain bar.
                if (pi.getText1() != null && pi.getText1().trim().length() > 0) {
                    convView = _View.createProgressViewText(act, pi, 24, Color.getOrange(), Color.getDark());
                } else {
                    convView = _View.createProgressView(act, pi, 24, Color.getOrange(), Color.getDark());
                }
            } else if (li.getItemType() == 0) {
                // Movie rows reuse the app's movie detail header and take the shared selector
                // drawable for press feedback.
                convView = act.getApp().view().createMovieDetailHead(act, li.getMovie());
                convView.setBackgroundResource(Drawable.getSelector());
            }
            
            return convView;
        }
    }
    
    /**
     * Does nothing before create() or after dismiss(); otherwise wraps a freshly built tree in a
     * centered, wrap-content layout so the body sits in the middle of the window, then resizes the
     * window.
     */
    public void updateContent() {
        if (dialog != null) {
            ViewGroup dialogViews = (ViewGroup)createDialogViews();
            LinearLayout dialogInCenterContent = new LinearLayout(act);
            dialogInCenterContent.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            
            dialogInCenterContent.setGravity(Gravity.CENTER);
            dialogInCenterContent.addView(dialogViews);
            dialog.setContentView(dialogInCenterContent);
            updateDialogSize();
        }
    }
    
    /**
     * Window width is four fifths of the screen width in portrait and of the screen height in
     * landscape, with height wrapping the content; division runs first, so a 1081px width gives
     * 1081/5 = 216, times 4 = 864.
     */
    public void updateDialogSize() {
        if (dialog != null) {
            if (_View.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(_View.getWidth() / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(_View.getHeight() / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
    
    /**
     * Guarded by headerItem rather than headerView, so it must only be called once show() has
     * built the header, or headerView is still null.
     */
    public void refreshDialogHeader(SimpleItem header) {
        if (headerItem != null) {
            headerView.refresh(header);
        }
    }

    /**
     * Wraps the text and icon in a new SimpleItem with id -1 and renders it like the overload
     * above, under the same precondition.
     */
    public void refreshDialogHeader(String text, int iconLeft) {
        if (headerItem != null) {
            headerView.refresh(new SimpleItem(-1, false, text, iconLeft));
        }
    }

    /**
     * Refills the stored list in place instead of swapping the reference, because the adapter was
     * built from it and the click listener reads it by position; a null argument leaves it empty,
     * and passing the stored list itself also ends empty since clear() runs before the copy.
     */
    public void refreshDialogContent(List<ListItem> contentItems) {
        if (this.contentItems != null) {
            this.contentItems.clear();
            if (contentItems != null) {
                for (ListItem li : contentItems) {
                    this.contentItems.add(li);
                }
            }
            ((ArrayListAdapter)list.getAdapter()).notifyDataSetChanged();
        }
    }
    
    /**
     * Redraws the footer buttons from the stored footer list with the dialog id; footerView exists
     * only once createDialogViews() has run.
     */
    public void refreshDialogFooter(List<SimpleItem> footerItems) {
        if (this.footerItems != null) {
            
            Set<Integer> dividers = new LinkedHashSet<Integer>(this.footerItems.size());
            for (int i=0; i<this.footerItems.size(); i++) {
                if (i != 0) {
                    dividers.add(i);
                }
            }
            footerView.refresh(id, this.footerItems);
        }
    }

    /**
     * Pushes a new state into the existing progress bar; only dialogs created with a progress item
     * have one.
     */
    public void refreshDialogProgress(ProgressItem progressStatus) {
        if (progressItem != null) {
            progressView.refresh(progressStatus);
        }
    }
    
    // --------------------------------------------------------------------------------------------
    // --- GUI Methods
    // --------------------------------------------------------------------------------------------

    private View createDialogViews() {
        // Each call starts a new root and new part views, so the refresh methods always address
        // the latest tree.
        main = new LinearLayout(act);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (headerItem != null) {
            headerView = new DialogHeaderView(act);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // headerView is assigned just before so this refresh can fill it; footer and progress
            // below follow the same order.
            refreshDialogHeader(headerItem);
        }
        if (footerItems != null) {
            footerView = new DialogButtonsView(act, handler);
            footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            refreshDialogFooter(footerItems);
        }
        if (progressItem != null) {
            progressView = new ProgressView(act);
            progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            refreshDialogProgress(progressItem);
        }
        if (contentItems != null) {
            list = _View.createListView(act, main);
            // Weight 1 hands the list the column's leftover height while the fixed parts keep
            // their wrap-content size.
            list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
            
            // DialogAdapter to handle the view of the list items
            DialogAdapter adapter = new DialogAdapter(act,android.R.layout.simple_list_item_1,  contentItems);
    
            // Clicks dispatch by type: 44 sends the menu id; 43 and 49 send their id only when
            // active, 49 with its values; 53 sends the rating value as action id and as a string
            // argument; 0 sends action 0 with the movie id; types 2, 54 and 61 send nothing.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    ListItem li = contentItems.get(position);
                    if (li.getItemType() == 44) {
                        com.zenrarex.movielibrary.data.Menu menu = li.getMenu();
                        handler.onDialogAction(id, menu.getId(), new String[0]);
                    } else if (li.getItemType() == 43) {
                        MenuItem menuItem = li.getMenuItem();
                        if (menuItem.getActive()) {
                            handler.onDialogAction(id, menuItem.getId(), new String[0]);    
                        }
                    } else if (li.getItemType() == 49) {
                        SimpleItem simpleItem = li.getSimpleItem();
                        if (simpleItem.getActive()) {
                            handler.onDialogAction(id, simpleItem.getId(), simpleItem.getValues());    
                        }
                    } else if (li.getItemType() == 53) {
                        SelectedRating selectedRating = li.getSelectedRating();
                        handler.onDialogAction(id, selectedRating.getRating().getValue(), new String[] {Integer.toString(selectedRating.getRating().getValue().intValue())});
                    } else if (li.getItemType() == 0) {
                        Movie movie = li.getMovie();
                        handler.onDialogAction(id, 0, new String[]{movie.getId()});
                        //movie choosed
                    }
                }
            });
    
            list.setAdapter(adapter);
            _View.styleList(act, list);
        }
        
        main.setBackgroundColor(act.getResources().getColor(Color.getBlack()));
        
        // Tracks whether a part is already in the column so a LineView goes only between parts,
        // never at the top; the title row does not set it, so no line follows the title.
        boolean wasPreviousView = false;
        if (isTitleEnabled) {
            int icon = Icon.getLogoLauncherOneRow();
            View textView = _View.createOutputView(act, new _View.Font().set(_View.FONT_SIZE_SMALL), 0, -1, null, icon, false, false);
            main.addView(textView);
        }
        if (headerItem != null) {
            if (wasPreviousView) {
                main.addView(new LineView(act));
            }
            main.addView(headerView);
            wasPreviousView = true;
        }
        if (contentItems != null) {
            // An empty content list is added bare, without padding or separator, and does not
            // count as a previous part for the line logic.
            if (contentItems.size() > 0) {
                if (wasPreviousView) {
                    main.addView(new LineView(act));
                }
                View pview = _View.createPaddedView(act, list, 2);
                main.addView(pview);
                wasPreviousView = true;
            } else {
                main.addView(list);
            }
        }

        if (progressItem != null) {
            if (wasPreviousView) {
                main.addView(new LineView(act));
            }
            main.addView(progressView);
            wasPreviousView = true;
        }
        // The footer is the last part, so it has no need to set the flag.
        if (footerItems != null) {
            if (wasPreviousView) {
                main.addView(new LineView(act));
            }
            main.addView(footerView);
        }
        
        // The column is framed by a layout with 2px padding on the gray-bordered drawable, and
        // that frame sits in an outer vertical layout returned to updateContent().
        LinearLayout dialogMain = new LinearLayout(act);
        dialogMain.setOrientation(LinearLayout.VERTICAL);
      
        
        LinearLayout mainBorder = new LinearLayout(act);
        mainBorder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainBorder.setBackgroundResource(Drawable.getBorderGraySolidBlack());
        
        mainBorder.addView(main);
        mainBorder.setPadding(2,2,2,2);

        dialogMain.addView(mainBorder);
        return dialogMain;
    }

    
    // --------------------------------------------------------------------------------------------
    // --- Calling Methods
    // --------------------------------------------------------------------------------------------
       
    public boolean isVisible() {
        // True only while a created dialog is on screen; false before show() and after dismiss().
        return dialog != null && dialog.isShowing();
    }
    
    // --------------------------------------------------------------------------------------------
    // --- Other Methods
    // --------------------------------------------------------------------------------------------
   
    public void enableTitle() {
        isTitleEnabled = true;
    }

    /**
     * Makes outside taps close the dialog and also forces cancelable on; must run before the first
     * show().
     */
    public void setCanceledOnTouchOutside() {
        canceledOnTouchOutside = true;
        cancelable = true;
    }
   
    public void setCancelable() {
        cancelable = true;
    }
    
    /*
     * Nastavi velikost dialogu podle orientace displeje
     */
    public void setSize() {
        // Reads main, which exists only after show() has built the content; height becomes three
        // quarters of the screen height in portrait or width in landscape, e.g. 1920/4*3 = 1440.
        if (_View.isOrientationPortrait()) {
            main.getLayoutParams().height = _View.getHeight()/4*3;
        } else {
            main.getLayoutParams().height = _View.getWidth()/4*3;
        }
    }
    
    public void setSizeMax() {
        int h = main.getHeight();
        Log.i("size", ""+h);
        if (dialog != null && _View.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

        }
        
    }
}
