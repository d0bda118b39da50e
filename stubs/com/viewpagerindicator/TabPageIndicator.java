// Stand-in for ViewPagerIndicator's TabPageIndicator: the served apklib's copy extends IcsLinearLayout, which no longer compiles against this android-all; the app only declares a field of it.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabPageIndicator extends HorizontalScrollView {
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
