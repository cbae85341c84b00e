package com.zenrarex.movielibrary.android.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new line when the next child does not fit in
 * the remaining width. Each child's LayoutParams give the gap to the child after it on the same
 * line and the minimum gap below the line it is on. A child wider than the whole layout gets a
 * line of its own.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // With an UNSPECIFIED width there is no limit, so every child stays on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - paddingH;

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int lineSpacing = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // The cast holds because checkLayoutParams rejects other params, which makes ViewGroup
            // convert them through generateLayoutParams when a child is added.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children are measured against the full size minus padding, not against the space
            // left on the current line.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The x > 0 test never breaks before the first child of a line, so no empty line is
            // made even when that child overflows.
            if (x > 0 && x + childWidth > maxWidth) {
                y += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
                lineSpacing = 0;
            }
            // The trailing horizontalSpacing is not part of the width. Example: children 40 and 30
            // wide, each with spacing 8, give 78, not 86.
            contentWidth = Math.max(contentWidth, x + childWidth);
            x += childWidth + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
            lineSpacing = Math.max(lineSpacing, lp.verticalSpacing);
        }
        // The gap below a line is added only when another line follows, so the last line adds its
        // height but no spacing.
        int contentHeight = y + lineHeight;

        // resolveSize lets an EXACTLY spec override the content size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(resolveSize(contentWidth + paddingH, widthMeasureSpec),
                resolveSize(contentHeight + paddingV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int lineSpacing = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // This must break lines exactly as onMeasure does, so a change to the rule belongs in
            // both methods.
            if (x > 0 && x + childWidth > maxWidth) {
                y += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
                lineSpacing = 0;
            }
            child.layout(left + x, top + y, left + x + childWidth, top + y + childHeight);
            x += childWidth + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
            lineSpacing = Math.max(lineSpacing, lp.verticalSpacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    /**
     * Keeps the size of foreign params and uses no spacing.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LayoutParams lp = new LayoutParams(0, 0);
        lp.width = p.width;
        lp.height = p.height;
        return lp;
    }

    /**
     * Spacing in pixels; the size starts as WRAP_CONTENT. One instance may be shared by several
     * children, because it holds no per-child state.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        private final int horizontalSpacing;
        private final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
