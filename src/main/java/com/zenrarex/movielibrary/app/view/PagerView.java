/*
 * Builds a pager bar with a centered caption, a previous arrow pinned left and a next arrow pinned
 * right, both vertically centered. Each refresh call clears the children and rebuilds the whole
 * bar, so repeated calls never stack views. An enabled arrow gets the selector background, becomes
 * clickable and focusable, and forwards taps to the activity's onPagePrevious or onPageNext. A
 * disabled arrow keeps its slot but shows the empty icon and has no listener. One overload takes
 * the enabled flags directly; the other derives them from a zero-based page index and a page
 * count.
 */
package com.zenrarex.movielibrary.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.system.handlers.EverHandler;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.system.resources.Icon;

public class PagerView extends RelativeLayout
{
    /**
     * Holds the same object as act; the constructor's assignment compiles only because _Activity
     * implements EverHandler, so arrow taps go straight back to the hosting activity.
     */
    private EverHandler handler;
    private _Activity act;

    public PagerView(_Activity act)
    {
        super(act);
        this.act = act;
        this.handler = act;
    }

    /**
     * The caller decides which arrows are live. With prev false and next true, the left slot shows
     * the empty icon and ignores taps, while the right one calls onPageNext.
     */
    public void refresh(String text, boolean prev,boolean next)
    {
        removeAllViews();

        // Centered text
        TextView textView = new TextView(act);
        textView.setText(text);
        LinearLayout textPadding = new LinearLayout(act);
        // View.setPadding takes pixels, so these values are not scaled for screen density.
        textPadding.setPadding(16, 16, 16, 16);
        textPadding.addView(textView);
        textPadding.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textPadding, lp);

        // Left
        ImageView left = new ImageView(act);
        // The image view and its container are added whatever prev is, so the left slot always
        // exists; prev only picks the icon and, below, whether the slot reacts to taps.
        if (prev)
        {
            left.setImageResource(Icon.getLeftGray());
        }
        else
        {
            left.setImageResource(Icon.getEmpty());
        }
        LinearLayout leftArrow = new LinearLayout(act);
        leftArrow.setPadding(16, 16, 16, 16);
        leftArrow.addView(left);
        leftArrow.setGravity(Gravity.CENTER);
        LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(leftArrow, lpIcon);
        if (prev)
        {
            // The selector, clickable and focusable are applied only to a live arrow, so a
            // disabled arrow can neither be tapped nor take focus.
            leftArrow.setBackgroundResource(Drawable.getSelector());
            leftArrow.setClickable(true);
            leftArrow.setFocusable(true);
            leftArrow.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handler.onPagePrevious();
                }
            });
        }

        // Right
        ImageView right = new ImageView(act);
        if (next)
        {
            right.setImageResource(Icon.getRightGray());
        }
        else
        {
            right.setImageResource(Icon.getEmpty());
        }
        LinearLayout rightArrow = new LinearLayout(act);
        rightArrow.setPadding(16, 16, 16, 16);
        rightArrow.addView(right);
        rightArrow.setGravity(Gravity.CENTER);
        LayoutParams rpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rpIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightArrow, rpIcon);
        if (next)
        {
            rightArrow.setBackgroundResource(Drawable.getSelector());
            rightArrow.setClickable(true);
            rightArrow.setFocusable(true);
            rightArrow.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handler.onPageNext();
                }
            });
        }
    }

    /**
     * Derives the arrow state from a zero-based page index. With pageCount 3, page 0 shows only
     * the next arrow, page 1 shows both and page 2 shows only the previous one; with pageCount 1
     * and page 0 both are disabled. An itemCount of 0 or a page of -1 skips the arrows entirely
     * and shows just the caption.
     */
    public void refresh(String text, int page, int pageCount, int itemCount)
    {
        removeAllViews();

        if (itemCount == 0 || page == -1)
        {
            TextView textView = new TextView(act);
            textView.setText(text);
            LinearLayout textPadding = new LinearLayout(act);
            textPadding.setPadding(16, 16, 16, 16);
            textPadding.addView(textView);
            textPadding.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(textPadding, lp);
        }
        else
        {
            ImageView left=new ImageView(act);
            // The previous arrow is live on every page except the first.
            if (page != 0)
            {
                left.setImageResource(Icon.getLeftGray());
            }
            else
            {
                left.setImageResource(Icon.getEmpty());
            }

            ImageView right = new ImageView(act);
            // The next arrow is live unless page is the last index, pageCount - 1.
            if (page != pageCount - 1)
            {
                right.setImageResource(Icon.getRightGray());
            }
            else
            {
                right.setImageResource(Icon.getEmpty());
            }

            // Text
            TextView textView = new TextView(act);
            textView.setText(text);

            // Children are added as left arrow, caption, right arrow; the RelativeLayout rules,
            // not this order, decide where each one sits.
            LinearLayout leftArrow = new LinearLayout(act);
            leftArrow.setPadding(16, 16, 16, 16);
            leftArrow.addView(left);
            leftArrow.setGravity(Gravity.CENTER);
            LayoutParams lpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(leftArrow, lpIcon);

            LinearLayout textPadding = new LinearLayout(act);
            textPadding.setPadding(16, 16, 16, 16);
            textPadding.addView(textView);
            textPadding.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(textPadding, lp);

            LinearLayout rightArrow = new LinearLayout(act);
            rightArrow.setPadding(16, 16, 16, 16);
            rightArrow.addView(right);
            rightArrow.setGravity(Gravity.CENTER);
            LayoutParams rpIcon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rpIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightArrow, rpIcon);

            if (page != 0)
            {
                leftArrow.setBackgroundResource(Drawable.getSelector());
                leftArrow.setClickable(true);
                leftArrow.setFocusable(true);
                leftArrow.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        handler.onPagePrevious();
                    }
                });
            }

            if (page != pageCount - 1)
            {
                rightArrow.setBackgroundResource(Drawable.getSelector());
                rightArrow.setClickable(true);
                rightArrow.setFocusable(true);
                rightArrow.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        handler.onPageNext();
                    }
                });
            }
        }
    }

    /**
     * Leaves the view attached but empty; a later refresh call rebuilds it.
     */
    public void hide()
    {
        removeAllViews();
    }
}
