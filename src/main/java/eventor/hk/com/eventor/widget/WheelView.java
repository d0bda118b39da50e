package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only the type that OnWheelChangedListener and OnWheelScrollListener name; no screen uses a wheel.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
