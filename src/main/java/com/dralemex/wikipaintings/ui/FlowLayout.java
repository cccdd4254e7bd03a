/*
 * Places the children of a horizontal layout from left to right and starts a new row when the next
 * child would not fit in the width. Any other orientation gets the plain LinearLayout behaviour.
 * onMeasure walks the children to add up the row heights and find the widest row, which sizes the
 * view. onLayout repeats the same walk over the measured sizes to place each child, so both walks
 * must keep the same break rule. Gone children take no space in either walk.
 */
package com.dralemex.wikipaintings.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal LinearLayout whose children wrap onto a new row when the current row is full.
 */
public class FlowLayout extends LinearLayout
{
    public FlowLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if  (getOrientation() != HORIZONTAL)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // maxWidth is the room inside the padding. Under an UNSPECIFIED width spec that size means
        // nothing, so bounded turns wrapping off and every child stays on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if  (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            // A row breaks only once it holds a child (x > 0), so a child wider than maxWidth gets
            // a row of its own instead of wrapping forever. Example: maxWidth 100 and widths 60,
            // 50, 120. 60 fits; 60+50=110 starts row two at 50; 50+120=170 starts row three with
            // 120 alone.
            if  (bounded && x > 0 && x + childWidth > maxWidth)
            {
                height += rowHeight;
                x = rowHeight = 0;
            }
            x += childWidth;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The loop adds a row's height only when the next row starts, so the last row is added
        // here.
        height += rowHeight;

        // resolveSize lets an EXACTLY spec override the content size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if  (getOrientation() != HORIZONTAL)
        {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // child.layout takes coordinates relative to this view, so the right edge is measured from
        // the view's own left edge.
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if  (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            // Same break rule as onMeasure, with the left padding as the start of a row instead of
            // zero.
            if  (x > getPaddingLeft() && x + childWidth > maxX)
            {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
