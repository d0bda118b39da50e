/*
 * A long press records the start cell. The next up event looks up the cell under the finger and,
 * if both cells qualify, hands the pair to the listener, which does the actual swap. A cancel
 * event only ends the drag. Measuring with a near-unbounded height makes the grid as tall as all
 * its rows.
 */
package eventor.hk.com.eventor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

// 可拖动排序的九宫格: 长按一张图片后拖到另一格松手, 通知两格交换; 高度随内容展开
public class DragGridView extends GridView {
    private OnChanageListener onChanageListener;
    /**
     * Cell under the long press; INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                // Stops a scrolling parent from taking the move events, so the up event reaches
                // this grid.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            // The last cell can be neither source nor target, e.g. with 4 cells only positions 0
            // to 2 can swap.
            if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != dragPosition
                    && to < getCount() - 1 && dragPosition < getCount() - 1 && onChanageListener != null) {
                onChanageListener.onChange(dragPosition, to);
            }
            // Resets the drag and consumes the event so the grid's own click handling does not
            // also run.
            dragPosition = INVALID_POSITION;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE shifted right by two fits the size bits of a measure spec; AT_MOST
        // lets the grid size to every row, so it never scrolls inside a scrolling parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }
}
