/*
 * Builds a centred footer with one "加载更多..." text and 10dp of padding above and below.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部: the load-more footer handed to XRefreshView.
 */
public class CustomerFooter extends LinearLayout {

    public CustomerFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        TextView text = new TextView(context);
        text.setText("加载更多...");
        addView(text);
    }
}
