package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ViewPager as tall as its current page, for use inside a ScrollView. On a page change it
 * re-measures and, when the ScrollView is scrolled past the pager's top, scrolls back to that top.
 */
public class AutoHeightViewPager extends ViewPager {
    private ScrollView scrollView;

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
                if (scrollView != null) {
                    int top = 0;
                    for (View v = AutoHeightViewPager.this; v != null && v != scrollView;
                         v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                        top += v.getTop();
                    }
                    if (scrollView.getScrollY() > top) {
                        scrollView.smoothScrollTo(0, top);
                    }
                }
            }
        });
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        // pages sit side by side, so the current one is the child laid out at its position's left
        int left = getPaddingLeft() + getCurrentItem() * (pageWidth + getPageMargin());
        View current = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (current == null && child.getLeft() == left) {
                current = child;
            }
        }
        if (current == null && getChildCount() > 0) {
            current = getChildAt(0);
        }
        int height = current == null ? 0 : current.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
