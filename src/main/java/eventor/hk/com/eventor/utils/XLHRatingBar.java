/*
 * Builds a horizontal row of five star ImageViews. Tapping star n redraws stars 1..n as on and
 * then tells the listener n. setCountSelected redraws in the same way without notifying anyone, so
 * it suits setting an initial value from code.
 */
package eventor.hk.com.eventor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分: tapping star n selects stars 1..n and reports n.
 */
public class XLHRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }

    private static final int COUNT = 5;
    private OnRatingChangeListener onRatingChangeListener;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            // The 1-based count is captured per star, so the third star always reports 3.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountSelected(count);
                    if (onRatingChangeListener != null) {
                        // The stars are redrawn before the listener is called, so it sees the new
                        // state on screen.
                        onRatingChangeListener.onChange(count);
                    }
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Every star starts in the off state.
        setCountSelected(0);
    }

    /**
     * Star i is on when i < countSelected: 3 lights indices 0 to 2, 0 or less clears all, and 5 or
     * more lights all.
     */
    public void setCountSelected(int countSelected) {
        for (int i = 0; i < COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < countSelected
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    /**
     * Pass null to stop notifications; taps still redraw the stars.
     */
    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
}
