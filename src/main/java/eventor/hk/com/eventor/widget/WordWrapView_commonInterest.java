/*
 * Flows its child views into rows from the left and wraps to a new row when the running width
 * passes the available width. The spacing between children and between rows is 20px, and each
 * child reports its index through optional click and long-click listeners. onMeasure gives every
 * child fixed padding, measures it unconstrained, and takes the height from the row count and the
 * last child's height. onLayout places the children with the same running arithmetic, so any
 * change to one pass has to be matched in the other.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView_commonInterest extends ViewGroup {
	public interface OnGroupItemListener {
		void onStart(int position);
	}

	public interface OnGroupItemLongListener {
		void onStart(int position);
	}

	/**
	 * The same value spaces children along a row and spaces the rows apart.
	 */
	private static final int TEXT_MARGIN = 20; // 文字之间的间隔

	private static final int PADDING_VERTICAL = 8;// 单个组件内垂直间隔
	private static final int PADDING_HOR = 5;// 单个组件内水平间隔
	private static final int SIDE_MARGIN = 0;

	private Context context;
	/**
	 * Public and writable directly, bypassing the null check in setOnGroupItemListener.
	 */
	public OnGroupItemListener mOnGroupItemListener; // 点击事件的监听
	public OnGroupItemLongListener onGroupItemLongListener; // 长按点击事件的监听

	public WordWrapView_commonInterest(Context context) {
		super(context);
		this.context = context;
	}

	public WordWrapView_commonInterest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WordWrapView_commonInterest(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置点击事件的监听
	 * 
	 * @param onGroupItemListener
	 */
	public final void setOnGroupItemListener(OnGroupItemListener onGroupItemListener) {
		// Passing null leaves the current listener in place, so this setter cannot remove one.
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
			// The listeners are replaced on each layout pass. finalI holds the child's index as of
			// that pass.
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
					}
					// A long press is consumed when a long-press listener is set, so the click
					// listener does not also fire on release.
					return onGroupItemLongListener != null;
				}
			});

			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			// Example with 300px of width, 100px children and a margin of 20: x goes 120, 240,
			// then 360, which is over 300, so the third child wraps and x restarts at 100 on row
			// 2.
			x += width + TEXT_MARGIN;
			if (x > autualWidth) {
				// 超出一行，另起一行,x回归为下一行的右边坐标
				x = SIDE_MARGIN + width;
				rows++;
			}
			// With 40px children, row 1 has its bottom at 60 and its top at 20, and row 2 has its
			// bottom at 120.
			int y = rows * (height + TEXT_MARGIN);

			if (i == 0) {
				// The first child has its trailing margin taken off: x = 120 gives 0 to 100. Later
				// children end at x, so x = 240 gives 140 to 240.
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
			// The wrap test here uses the spec width, while onLayout uses r - l. The rows match
			// only when those two widths are equal.
			if (x > parentWidth) {
				// 超出一行，另起一行,x回归为下一行的右边坐标
				x = width;
				rows++;
			}
			y = rows * (height + TEXT_MARGIN);
		}

		// The width is the full spec size in every mode. The height is 0 with no children, and
		// otherwise the height of the last row computed.
		setMeasuredDimension(parentWidth, y);

	}

	/**
	 * 清除子View。
	 */
	public void clearData() {
		// Removing the children also drops the listeners that onLayout attached to them.
		removeAllViews();
	}

}
