// Stand-in for XRefreshView (com.andview.refreshview, repackaged; not served by any registry): a vertical layout of content + footer with pull-down refresh and pull-up load-more.
package refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    /**
     * Only these callbacks are raised; no header view is drawn or moved in this stub, so any pull
     * feedback is up to the listener, whereas the library moves a header of its own.
     */
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private XRefreshViewListener listener;
    private View content;
    private View footer;
    private boolean pullRefreshEnable = true, pullLoadEnable, autoRefresh, autoLoadMore = true;
    private boolean refreshing, loading;
    private float downY;
    private boolean pullingDown;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content == null) return;
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        content.setOnScrollChangeListener(new OnScrollChangeListener() {
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (autoLoadMore && !content.canScrollVertically(1) && content.canScrollVertically(-1)) notifyLoadMore();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) startRefresh();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (footer != null) footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Empty in this stub, so the value is ignored; the library keeps the header pinned for this
     * many milliseconds after a refresh ends.
     */
    public void setPinnedTime(int pinnedTime) {
    }

    /**
     * Any View is accepted here, while the library requires the footer to implement its footer
     * callback interface and throws otherwise.
     */
    public void setCustomFooterView(View footerView) {
        if (footer != null) removeView(footer);
        footer = footerView;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                notifyLoadMore();
            }
        });
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        if (refreshing || loading || listener == null) return;
        refreshing = true;
        listener.onRefresh();
    }

    public void stopRefresh() {
        // Only clears the flag in this stub; nothing is hidden or animated back as the library
        // does with its header.
        refreshing = false;
    }

    public void notifyLoadMore() {
        if (!pullLoadEnable || refreshing || loading || listener == null) return;
        loading = true;
        listener.onLoadMore(false);
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnable && dy > slop && !refreshing && (content == null || !content.canScrollVertically(-1))) {
                    pullingDown = true;
                    if (listener != null) listener.onHeaderMove(Math.min(1, dy / (getHeight() / 4f + 1)), (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullingDown) {
                    if (listener != null) listener.onRelease(dy);
                    if (dy > getHeight() / 8f) startRefresh();
                } else if (dy < -slop && (content == null || !content.canScrollVertically(1))) {
                    notifyLoadMore();
                }
                break;
        }
        // Events always go on to the children unchanged, so the content never shifts with the
        // finger as it does in the library.
        return super.dispatchTouchEvent(ev);
    }
}
