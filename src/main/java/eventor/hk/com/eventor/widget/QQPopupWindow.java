/*
 * Builds a bottom action sheet: one white 48dp button per item, stacked with 1dp gaps so the grey
 * background shows through as dividers, then a 取消 button 8dp lower. The popup spans the screen
 * width, takes focus and can be closed by an outside touch. Every way it closes reaches the
 * listener's onDismiss with isCancel. An item tap clears that flag before closing and also reports
 * the item's index.
 */
package eventor.hk.com.eventor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部操作菜单 (iOS style action sheet): one button per item plus 取消, shown at the bottom of the
 * activity. styleRes is the popup's animation style.
 */
public class QQPopupWindow extends PopupWindow {
    public interface OnMenuClicktListener {
        void onOtherButtonClick(QQPopupWindow sheet, int index);

        void onDismiss(QQPopupWindow sheet, boolean isCancel);
    }

    private Context context;
    private OnMenuClicktListener listener;
    /**
     * True unless an item was tapped, so the cancel button, an outside touch and back all report a
     * cancel.
     */
    private boolean isCancel = true;

    public QQPopupWindow(Context context, CharSequence[] items, OnMenuClicktListener listener, int styleRes) {
        super(context);
        this.context = context;
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEFEFF4);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView item = button(items[i], 0xFF007AFF);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before dismiss so the dismiss listener reports false for
                    // an item tap.
                    isCancel = false;
                    dismiss();
                    QQPopupWindow.this.listener.onOtherButtonClick(QQPopupWindow.this, index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
            // No margin above the first item; every later item sits 1dp below the one before it.
            lp.topMargin = i == 0 ? 0 : (int) dp;
            content.addView(item, lp);
        }
        TextView cancel = button("取消", 0xFF007AFF);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
        lp.topMargin = (int) (8 * dp);
        content.addView(cancel, lp);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the back key close the popup, and outside touches close it too.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so outside touches and back can dismiss the popup;
        // transparent keeps the sheet's own colours.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(styleRes);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                QQPopupWindow.this.listener.onDismiss(QQPopupWindow.this, isCancel);
            }
        });
    }

    private TextView button(CharSequence text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    public void show() {
        // The context must be an Activity, because the sheet is anchored to its window's decor
        // view at the bottom.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
