/*
 * Same clipped-circle ImageView as the widget package's CircleImageView, exposed under the utils
 * package name.
 */
package eventor.hk.com.eventor.utils;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends eventor.hk.com.eventor.widget.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
