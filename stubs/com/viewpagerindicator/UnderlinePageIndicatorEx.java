// Stand-in for UnderlinePageIndicatorEx (a local addition to ViewPagerIndicator; the served apklib lacks it): the app only declares a field of this type.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UnderlinePageIndicatorEx extends View {

    public UnderlinePageIndicatorEx(Context context) {
        super(context);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
