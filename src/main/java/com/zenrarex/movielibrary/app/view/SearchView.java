/*
 * Provides a search bar made of an optional status label, an optional clear icon, a single-line
 * text field, an optional search icon and a text-size control, with an optional divider below.
 * refresh rebuilds the whole tree from a SearchViewParams object, which also carries state that
 * survives rebuilds: the cursor is written back on every selection and text change and restored on
 * the next build. Each edit is filtered down to an allowed character set and then reported to the
 * activity through onFilter with the cursor. The icons and doEnter route to onSearch and onClear.
 * When the activity holds a KeyboardView under the fixed id looked up below, focusing the field
 * binds it and hides the system soft keyboard; otherwise the system keyboard is requested.
 */
package com.zenrarex.movielibrary.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EmptyHandler;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Color;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.SimpleItem;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout
{
    private _Activity act;
    private EverHandler handler;
    /**
     * Shared with the caller and changed here: cursor and statusText are written back, so a later
     * refresh, or a new SearchView built from the same params, starts from the stored state.
     */
    private SearchViewParams params;

    private KeyboardView keyboard;
    private TextView statusView;
    private EditText titleInput;
    /**
     * Both icons stay null unless the matching params flag was set at build time; refreshActions
     * null-checks them.
     */
    private View searchClearIcon;
    private View searchIcon;

    public SearchView(_Activity act, SearchViewParams params)
    {
        super(act);

        this.act = act;
        // _Activity implements EverHandler, so every event from this view is delivered to the
        // hosting activity.
        this.handler = act;
        this.params = params;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setId(16465);

        // titleInput is still null here, so refresh() seeds the field from params.searchText, or
        // from an empty string if that is null.
        refresh();
    }

    public String getSearchText()
    {
        return params.searchText;
    }

    public void setKeyboard(KeyboardView v)
    {
        keyboard = v;
    }

    public KeyboardView getKeyboard()
    {
        return keyboard;
    }

    /**
     * Links both ways: this view keeps the keyboard, and the keyboard is told which search view it
     * serves.
     */
    public void bindKeyboard(KeyboardView v)
    {
        setKeyboard(v);
        keyboard.setSearch(this);
    }

    public void unbindKeyboard()
    {
        if (keyboard != null)
        {
            keyboard.setSearch(null);
            keyboard = null;
        }
    }

    public String getText()
    {
        return titleInput.getText().toString();
    }

    public void setText(String text)
    {
        titleInput.setText(text);
    }

    /**
     * Collapses to a single search icon. Tapping it rebuilds the full bar, and because titleInput
     * still exists, the typed text is kept.
     */
    public void minimize()
    {
        removeAllViews();
        View v = _View.iconAction(act, Icon.getSearchGray());
        v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                refresh();
            }
        });
        addView(v);
    }
    public void hide()
    {
        removeAllViews();
    }

    public SearchView refresh()
    {
        // Prefers the live field's text over params.searchText. For example, if the user typed
        // 'alien' into a field built with 'ali', a rebuild keeps 'alien'.
        return refresh(titleInput != null ? getText() : (params.searchText != null ? params.searchText : ""));
    }

    private static final int TEXT_DIALOG = 31054;
    /**
     * text must not be null, because its length is read for the cursor clamp and by
     * refreshActions. Each call discards the previous children and creates a new EditText, so the
     * field reference and all its listeners are replaced.
     */
    public SearchView refresh(String text)
    {
        removeAllViews();

        LinearLayout lBase = new LinearLayout(act);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lBase.setLayoutParams(lp);
        lBase.setGravity(Gravity.CENTER);

        // statusView is created only under this flag, and refreshStatusText checks the same flag
        // before touching it.
        if (params.isStatus)
        {
            TextView sizeView = new TextView(act);
            sizeView.setText("++++");
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sizeView.setLayoutParams(lp);

            statusView = new TextView(act);
            statusView.setText(params.statusText);
            statusView.setGravity(Gravity.CENTER);
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            statusView.setLayoutParams(lp);

            lBase.addView(statusView);
        }

        LinearLayout inputBox = new LinearLayout(act);
        // Weight 1 lets the input box take the width left over by the status text and the icons.
        inputBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        inputBox.setOrientation(HORIZONTAL);
        inputBox.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout searchBorderLayout = new LinearLayout(act);
        searchBorderLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        searchBorderLayout.setOrientation(HORIZONTAL);
        searchBorderLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchBorderLayout.setPadding(0, 4, 0, 4);
        searchBorderLayout.addView(inputBox);
        searchBorderLayout.setBackgroundResource(Drawable.getBorderGray());
        searchBorderLayout.setBackgroundResource(Drawable.getTrans());

        LinearLayout searchPadLayout = new LinearLayout(act);
        searchPadLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        searchPadLayout.setOrientation(HORIZONTAL);
        searchPadLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchPadLayout.setPadding(8, 8, 8, 8);
        searchPadLayout.addView(searchBorderLayout);

        if (params.clearable)
        {
            searchClearIcon = _View.createActionView(act, new SimpleItem(-1, params.focusable, Icon.getClearGray()));
            searchClearIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            searchClearIcon.setPadding(16, 0, 16, 0);
            if (params.focusable)
            {
                searchClearIcon.setBackgroundResource(Drawable.getSelector());
                searchClearIcon.setClickable(true);
                searchClearIcon.setFocusable(true);
            }
            inputBox.addView(searchClearIcon);
        }

        // Read before the EditText exists because setText and setSelection below fire
        // onSelectionChanged, which overwrites params.cursor; without this copy the saved cursor
        // would be lost.
        final int oldCursor = params.cursor;
        titleInput = new EditText(act)
        {
            @Override
            protected void onSelectionChanged(int selStart, int selEnd)
            {
                super.onSelectionChanged(selStart, selEnd);
                // Keeps params.cursor in step with the caret on every selection move and reports
                // the new position to the activity.
                params.cursor = selStart;
                handler.onCursorChange(selStart);
            }
        };
        titleInput.setPadding(16, 0, 16, 0);
        titleInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        titleInput.setSingleLine();
        titleInput.setText(text);
        // Clamps a saved cursor that lies past the new text: cursor 10 with text 'abc' lands at 3.
        titleInput.setSelection(Math.min(oldCursor, text.length()));
        titleInput.setTextColor(getResources().getColor(Color.getFontColor()));
        titleInput.setLinkTextColor(getResources().getColor(Color.getFontColor()));
        titleInput.setHighlightColor(getResources().getColor(Color.getDark()));
        titleInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        // Resource 0 removes the default EditText background.
        titleInput.setBackgroundResource(0);
        titleInput.setTextIsSelectable(params.focusable);
        titleInput.setFocusable(params.focusable);
        inputBox.addView(titleInput);
        // Listeners are attached after setText, so the initial text does not pass through the
        // filter or trigger onFilter.
        registerListeners();
        ((ViewGroup)inputBox.getParent()).removeView(inputBox);
        lBase.addView(inputBox);

        if (params.searchable)
        {
            searchIcon = _View.createActionView(act, new SimpleItem(-1, params.focusable, Icon.getSearchGray()));
            searchIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            searchIcon.setPadding(16, 0, 16, 0);
            if (params.focusable)
            {
                searchIcon.setBackgroundResource(Drawable.getSelector());
                searchIcon.setClickable(true);
                searchIcon.setFocusable(true);
            }
            lBase.addView(searchIcon);
            searchIcon.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Hides the bar first, then reports the text the field holds at tap time.
                        hide();
                        String text = titleInput.getText().toString();
                        handler.onSearch(text);
                    }
                });
        }

        lBase.addView(_View._adjustTextSizeMedium(act));
        addView(lBase);
        // refreshActions replaces the click listeners set above with ones that match the initial
        // text, so with empty text both icons start inert.
        refreshClearIcon(text);
        if (params.line)
        {
            addView(new LineView(act));
        }


        return this;
    }

    /**
     * Replaces the text and moves the caret to its end. The text watcher runs on this change, so
     * the new text is filtered and sent to onFilter.
     */
    public void refreshInputField(String s)
    {
        titleInput.setText(s);
        titleInput.setSelection(s.length());
    }

    /**
     * Does nothing unless status was enabled, since statusView exists only then. The text is also
     * stored in params, so a rebuild shows it.
     */
    public void refreshStatusText(String s)
    {
        if (params.isStatus)
        {
            params.statusText = s;
            statusView.setText(s);
        }
    }

    /**
     * Enables or disables the icons for the given text. Empty text clears their listeners and
     * switches them to the dark icons on a transparent background. Any other text installs
     * listeners and the gray icons, plus the selector when focusable. The search listener captures
     * text, so it searches for the string passed here, not for the field's later content.
     */
    public void refreshActions(final String text)
    {
        if (text.length() == 0)
        {
            if (searchClearIcon != null)
            {
                searchClearIcon.setOnClickListener(null);
                ((ImageView)searchClearIcon.findViewById(13216)).setImageResource(Icon.getClearDark());
                searchClearIcon.setBackgroundResource(Drawable.getTrans());
            }
            if (searchIcon != null)
            {
                searchIcon.setOnClickListener(null);
                ((ImageView)searchIcon.findViewById(13216)).setImageResource(Icon.getSearchDark());
                searchIcon.setBackgroundResource(Drawable.getTrans());
            }
        }
        else
        {
            if (searchClearIcon != null)
            {
                searchClearIcon.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            handler.onClear();
                        }
                    });
                ((ImageView)searchClearIcon.findViewById(13216)).setImageResource(Icon.getClearGray());
                if (params.focusable)
                {
                    searchClearIcon.setBackgroundResource(Drawable.getSelector());
                }
            }
            if (searchIcon != null)
            {
                searchIcon.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            handler.onSearch(text);
                        }
                    });
                ((ImageView)searchIcon.findViewById(13216)).setImageResource(Icon.getSearchGray());
                if (params.focusable)
                {
                    searchIcon.setBackgroundResource(Drawable.getSelector());
                }
            }
        }
    }

    public void refreshClearIcon(String text)
    {
        refreshActions(text);
    }

    /**
     * Inserts the character at the caret. The edit goes through the text watcher like typed input,
     * so a disallowed character is removed again and onFilter fires.
     */
    public void addCharacter(char ch)
    {
        int index=titleInput.getSelectionStart();
        Editable e = titleInput.getEditableText();
        e.insert(index, new String(new char[]{ch}));
    }

    /**
     * Reports the current text to onSearch without hiding the bar, unlike the search icon listener
     * set in refresh.
     */
    public void doEnter()
    {
        handler.onSearch(titleInput.getEditableText().toString());
    }
    public void doBack()
    {
        // Deletes the character left of the caret: with 'abc' and the caret at 3, range 2 to 3 is
        // removed, leaving 'ab'. At caret 0 nothing happens.
        int index=titleInput.getSelectionStart();
        Editable e = titleInput.getEditableText();
        if(index!=0){e.delete(index-1,index);}
    }

    private void registerListeners()
    {
        titleInput.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Asks the input method to hide on every touch. Returning false lets the
                    // EditText still handle the touch itself, for example to place the caret.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
                    return false;
                }
            });
        titleInput.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    focusSearchView();
                }
            });
        // Gaining focus binds or shows a keyboard; losing it hides the keyboard and drops the
        // binding.
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        focusSearchView();
                    }
                    else
                    {
                        unfocusSearchView();
                    }
                }
            });
        titleInput.addTextChangedListener(new TextWatcher()
            {
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {}

                // Position just after the latest changed range, begin + count; typing one
                // character at index 3 gives 4. afterTextChanged stores this value as the cursor.
                int start;
                public void onTextChanged(CharSequence s, int begin, int before, int count)
                {
                    start = begin + count;
                }

                public void afterTextChanged(Editable s)
                {
                    // Remove characters that are not allowed
                    for (int x = 0; x < s.length(); x++)
                    {
                        char c = s.charAt(x);
                        if ((c >= 97 && c <= 122)
                                || (c >= 65 && c <= 90)
                                || (c >= 48 && c <= 57)
                                || (c == 32)
                                || (c == 46)
                                || (c == 45)
                                || (c == 39)
                                || (c == 44)
                                || (c == 58)
                                || (c == 59)
                                || (c == 92)
                                || (c == 33)
                                || (c == 35)
                                || (c == 36)
                                || (c == 37)
                                || (c == 38)
                                || (c == 42)
                                || (c == 40 || c == 41)
                                || (c == 47)
                                || (c == 126)
                                )
                        {
                            continue;
                        }
                        // After a delete, the next character shifts into index x, and stepping
                        // back makes the loop's x++ examine it. With 'a#?b', x 1 deletes '#', then
                        // '?' moves to index 1 and is checked and deleted next. Android calls this
                        // watcher again for each change made here, so the nested pass runs before
                        // the loop resumes.
                        s.delete(x, x + 1);
                        // Recheck the character that moved into this position
                        x--;
                    }

                    final String text = s.toString();
                    // The cursor comes from the last onTextChanged, the end of the edited range,
                    // rather than from the selection.
                    params.cursor = start;

                    // Call on filter as soon as a character is entered
                    {
                        // Fires on every change, so the activity receives the text after each
                        // keystroke.
                        handler.onFilter(text, params.cursor);
                    }
                }
            });
        titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Only a key event carrying Enter is handled; editor actions delivered with a
                    // null event fall through. Returning false leaves the default action
                    // processing in place.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    {
                        if (keyboard != null)
                        {
                            keyboard.hide();
                        }
                        String text = titleInput.getText().toString();
                        params.cursor = titleInput.getSelectionStart();
                        // Enter reports to onFilter rather than onSearch, after hiding any bound
                        // on-screen keyboard, and stores the caret as the cursor.
                        handler.onFilter(text, params.cursor);
                    }
                    return false;
                }
            });
    }

    /**
     * Looks the keyboard up in the activity by its fixed id on each call; the local variable
     * shadows the field, which bindKeyboard sets. If an on-screen keyboard is found, it is
     * refreshed and the system soft input is hidden. Otherwise the field takes focus and the
     * system keyboard is requested.
     */
    public void focusSearchView()
    {
        KeyboardView keyboard = (KeyboardView) act.findViewById(21341);
        if (keyboard != null)
        {
            bindKeyboard(keyboard);
        }
        if (keyboard == null)
        {
            titleInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        else
        {
            titleInput.requestFocus();
            keyboard.refresh();
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Mirrors focusSearchView. An on-screen keyboard found in the activity is bound so that it can
     * be hidden; if there is none, the field loses focus and the system keyboard is hidden. In
     * both cases the binding is dropped at the end.
     */
    public void unfocusSearchView()
    {
        KeyboardView keyboard = (KeyboardView) act.findViewById(21341);
        if (keyboard != null)
        {
            bindKeyboard(keyboard);
        }
        if (keyboard == null)
        {
            titleInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        else
        {
            keyboard.hide();
        }
        unbindKeyboard();
    }

    /**
     * Builder-style options for a SearchView; each setter returns this so calls can be chained,
     * and the enclosing class reads and writes these private fields directly. By default clear,
     * search and focus are enabled, line and status are off, the cursor is 0, and a null search
     * text is treated as empty.
     */
    public static class SearchViewParams
    {
        private String searchText;
        private int cursor;
        private boolean line;
        private boolean isStatus;
        private String statusText;
        private boolean clearable = true;
        private boolean searchable = true;
        private boolean focusable = true;

        public final SearchViewParams setSearchText(String searchText)
        {
            this.searchText = searchText;
            return this;
        }

        public final SearchViewParams setCursor(int cursor)
        {
            this.cursor = cursor;
            return this;
        }

        public final SearchViewParams setLine(boolean line)
        {
            this.line = line;
            return this;
        }

        public final SearchViewParams setStatus(boolean status)
        {
            this.isStatus = status;
            return this;
        }

        public final SearchViewParams setClearable(boolean clearable)
        {
            this.clearable = clearable;
            return this;
        }

        public final SearchViewParams setSearchable(boolean searchable)
        {
            this.searchable = searchable;
            return this;
        }

        public SearchViewParams setFocusable(boolean focusable)
        {
            this.focusable = focusable;
            return this;
        }
    }

    /**
     * Opens a dialog listing a single 'Open movie' action, identified by TEXT_DIALOG and handled
     * by an anonymous EmptyHandler.
     */
    public void longClick()
    {
        List<ListItem> actions=new ArrayList<ListItem>(4);
        actions.add(new ListItem(new SimpleItem(1, new String[0], "Open movie",Icon.getMovieGray())));
        DialogView textDialog = new DialogView(act, TEXT_DIALOG, new EmptyHandler(){}, null, actions, null, null);
        textDialog.show();
        textDialog.setCanceledOnTouchOutside();
    }
    public void copy()
    {
    }
    public void paste()
    {
    }
    public void cut()
    {
    }
    public void clear()
    {
    }
}
