/*
 * The same image grid as its parent with three columns, so each cell is a third of the reduced
 * width, e.g. 990/3 = 330 px on a 1080 px screen.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;

import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.List;

/**
 * 3列图片格 (posts with 7 to 9 images).
 */
public class BusinessAddView7Adapter extends BusinessAddView4Adapter {

    public BusinessAddView7Adapter(Context context, NormalImageLoader bitmapUtils, Activity activity, List<String> strlist) {
        super(context, bitmapUtils, activity, strlist, 3);
    }
}
