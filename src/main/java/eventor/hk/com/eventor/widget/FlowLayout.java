/*
 * Arranges children in rows from the left edge, wrapping when the next child would pass the right
 * padding. Each row is as tall as its tallest child. Children and rows are spaced MARGIN pixels
 * apart. The same place routine measures in onMeasure and positions in onLayout, so both passes
 * agree on the rows.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and wraps to a new row when the next one would pass the width
 * (the rule of WordWrapView, with each row as tall as its tallest child).
 */
public class FlowLayout extends ViewGroup {
    /**
     * A raw pixel gap, not scaled by density, used both between children in a row and between
     * rows.
     */
    private static final int MARGIN = 10;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing ever wraps, and the reported width resolves from 0.
            width = Integer.MAX_VALUE;
        }
        int height = place(width, false);
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children using the sizes measured in onMeasure; only the width is passed, and
        // rows start at the top padding.
        place(r - l, true);
    }

    /** Measures (or lays out) the children in rows and returns the total height. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        int right = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The measuring pass caps each child at the row width and lets its height grow freely.
            if (!layout) {
                measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A child wraps only if the row already holds something, so a child wider than the row
            // gets a row to itself; with width 300 and 120-wide children, two fit (0 and 130) and
            // the third wraps.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                // Moves down by the finished row's height plus the gap.
                y += rowHeight + MARGIN;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + MARGIN;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is included, so with no visible children this gives just the
        // vertical padding.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
