/*
 * Measures its children without a height limit, remembers that total as the content height, and
 * scrolls itself over that content with finger drags. onInterceptTouchEvent takes over a gesture
 * once it has moved past the touch slop from its down point. After that, onTouchEvent turns each
 * move into a clamped scrollTo. Every scroll change is passed to the listener as the new and old
 * Y.
 */
package eventor.hk.com.hklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose children keep their full heights and which scrolls them by
 * vertical drags, reporting every scroll change to its OnScrollListener.
 */
public class BGAStickyNavLayout extends LinearLayout {
    public interface OnScrollListener {
        void onScroll(int scrollY, int oldt);
    }

    private OnScrollListener onScrollListener;
    private int contentHeight;
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop;

    public BGAStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the children take all the height they want, so the measured
        // height is the full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = getMeasuredHeight();
        // The layout's own height is resolved against the parent's spec and can be shorter than
        // the content. The difference is the scroll range.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int max = Math.max(0, contentHeight - getHeight());
            // The scroll is clamped to 0..max. Example: with content 1500 and height 1000, max is
            // 500, and at scroll 480 a 50-pixel upward drag asks for 530 and gets 500. Content
            // shorter than the view gives max 0, so nothing scrolls.
            scrollTo(0, Math.max(0, Math.min(max, getScrollY() + (int) (lastY - ev.getY()))));
            // Moving lastY after each event makes every step the change since the previous move,
            // not since the down point.
            lastY = ev.getY();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt);
        }
    }
}
