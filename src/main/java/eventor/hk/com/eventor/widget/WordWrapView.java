/*
 * Lays its children out left to right and starts a new row when the next child would pass the
 * available width. Each child reports its index to a click or long-click listener. onMeasure
 * forces padding onto every child, measures it at its natural size, and adds up the rows to get
 * its own height. onLayout runs the same running-x arithmetic on those measured sizes to place
 * each child, and both passes must agree for the rows to line up.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup {
	public interface OnGroupItemListener {
		void onStart(int position);
	}

	public interface OnGroupItemLongListener {
		void onStart(int position);
	}

	/**
	 * Used both as the gap between children in a row and as the gap between rows.
	 */
	private static final int TEXT_MARGIN = 10; // 文字之间的间隔

	private static final int PADDING_VERTICAL = 8;// 单个组件内垂直间隔
	private static final int PADDING_HOR = 5;// 单个组件内水平间隔
	private static final int SIDE_MARGIN = 0;

	private Context context;
	/**
	 * Public, so a caller can also set or clear it directly, without the setter's null check.
	 */
	public OnGroupItemListener mOnGroupItemListener; // 点击事件的监听
	public OnGroupItemLongListener onGroupItemLongListener; // 长按点击事件的监听

	public WordWrapView(Context context) {
		super(context);
		this.context = context;
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置点击事件的监听
	 * 
	 * @param onGroupItemListener
	 */
	public final void setOnGroupItemListener(OnGroupItemListener onGroupItemListener) {
		// A null listener is ignored, so this setter cannot clear a listener that was set before.
		if (onGroupItemListener != null) {
			mOnGroupItemListener = onGroupItemListener;
		}
	}

	/**
	 * 设置长按事件的监听
	 * 
	 * @param onItemLongSelectListener
	 */
	public final void setOnGroupItemLongListener(OnGroupItemLongListener onItemLongSelectListener) {
		if (onItemLongSelectListener != null) {
			this.onGroupItemLongListener = onItemLongSelectListener;
		}
	}

	@Override
	protected void onLayout(boolean arg0, final int l, int t, final int r, int n) {

		int childCount = getChildCount();
		int autualWidth = r - l;
		int x = 0;
		int rows = 1;
		for (int i = 0; i < childCount; i++) {
			final int finalI = i;
			View view = getChildAt(i);
			// Listeners are attached again on every layout pass. The captured index is the child's
			// position at that pass, so it follows removals after the next layout.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnGroupItemListener != null) {
						mOnGroupItemListener.onStart(finalI);
					}

				}
			});

			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (onGroupItemLongListener != null) {
						onGroupItemLongListener.onStart(finalI);
						return true;
					}
					// Returning false when no long-press listener is set lets the click listener
					// fire on release.
					return false;
				}
			});

			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			// Example with 300px of width, 100px children and a margin of 10: x goes 110, 220,
			// then 330, which is over 300, so the third child starts row 2 with x = 100.
			x += width + TEXT_MARGIN;
			if (x > autualWidth) {
				// 超出一行，另起一行,x回归为下一行的右边坐标
				x = SIDE_MARGIN + width;
				rows++;
			}
			// Bottom edge of the current row, using this child's height. Example with 40px
			// children: row 1 ends at 50 and its top is at 10.
			int y = rows * (height + TEXT_MARGIN);

			if (i == 0) {
				// The first child ends up at 0 to 100 when x is 110. A later child uses x as its
				// right edge, so x = 220 gives 120 to 220.
				view.layout(x - width - TEXT_MARGIN, y - height, x - TEXT_MARGIN, y);
			} else {
				view.layout(x - width, y - height, x, y);
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int x = SIDE_MARGIN;
		int y = 0;
		int rows = 1;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// 实际可用宽度
		int parentWidth = SIDE_MARGIN + widthSize;
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			// 更改进内补丁，重新再行计算文本宽度
			child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
			child.measure(0, 0);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			x += width + TEXT_MARGIN;
			if (x > parentWidth) {
				// 超出一行，另起一行,x回归为下一行的右边坐标
				x = width;
				rows++;
			}
			y = rows * (height + TEXT_MARGIN);
		}

		// The width is always the spec size, whatever its mode, and heightMeasureSpec is not read.
		// With no children the height is 0.
		setMeasuredDimension(parentWidth, y);

	}

	/**
	 * 清除子View。
	 */
	public void clearData() {
		removeAllViews();
	}

}
