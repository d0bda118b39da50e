/*
 * Same behaviour as NoScrollGridView, exposed under the utils package name for layouts.
 */
package eventor.hk.com.eventor.utils;

import android.content.Context;
import android.util.AttributeSet;

import eventor.hk.com.eventor.widget.NoScrollGridView;

public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
