// Stand-in for AigeStudio DatePicker (cn.aigestudio.datepicker, repackaged; not served by any registry): a month grid of clickable days, reports "yyyy-M-d".
package datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final TextView title;
    private final GridLayout grid;
    private int year, month;
    private DPMode mode = DPMode.SINGLE;
    private boolean todayDisplay = true;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        // Months change only through these arrow cells in this stub, whereas the library's
        // DatePicker pages between months by swiping.
        bar.addView(cell("<", new OnClickListener() {
            public void onClick(View v) {
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title = cell("", null);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        bar.addView(cell(">", new OnClickListener() {
            public void onClick(View v) {
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        title.setText(year + "-" + month);
        grid.removeAllViews();
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) grid.addView(cell(w, null), spec());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) grid.addView(cell("", null), spec());
        Calendar now = Calendar.getInstance();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            final int day = d;
            TextView tv = cell(String.valueOf(d), new OnClickListener() {
                public void onClick(View v) {
                    pick(day);
                }
            });
            if (todayDisplay && now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month - 1
                    && now.get(Calendar.DAY_OF_MONTH) == d) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextColor(Color.RED);
            }
            grid.addView(tv, spec());
        }
    }

    public void pick(int day) {
        // Only SINGLE mode reports a tap here, so taps in MULTIPLE or NONE mode do nothing; the
        // library's MULTIPLE mode instead collects several days for a separate selection listener.
        if (mode == DPMode.SINGLE && listener != null) listener.onDatePicked(year + "-" + month + "-" + day);
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub, so festival names never appear under the day numbers, unlike the
     * library, which draws them when this is enabled.
     */
    public void setFestivalDisplay(boolean display) {
    }

    /**
     * Empty in this stub, so no holiday markers are drawn, unlike the library.
     */
    public void setHolidayDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        setDate(year, month);
    }

    public void setDeferredDisplay(boolean display) {
    }

    private TextView cell(String text, OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        if (click != null) tv.setOnClickListener(click);
        return tv;
    }

    private static GridLayout.LayoutParams spec() {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        return lp;
    }
}
