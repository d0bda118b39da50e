/*
 * Binds a list of image URLs into fixed-height grid cells. The constructor works out one cell size
 * from the screen width and a column count. getView inflates a cell once, fixes its height to that
 * size, then has the shared loader display the URL at that position. Subclasses choose the column
 * count through the protected constructor.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.List;

/**
 * 2列图片格 (posts with 2 or 4 images): square cells sized from the screen width, showing strlist.
 */
public class BusinessAddView4Adapter extends BaseAdapter {
    private Context context;
    private NormalImageLoader bitmapUtils;
    private List<String> strlist;
    private int cellSize;

    /**
     * Public entry point, always with two columns.
     */
    public BusinessAddView4Adapter(Context context, NormalImageLoader bitmapUtils, Activity activity, List<String> strlist) {
        this(context, bitmapUtils, activity, strlist, 2);
    }

    protected BusinessAddView4Adapter(Context context, NormalImageLoader bitmapUtils, Activity activity, List<String> strlist, int columns) {
        this.context = context;
        this.bitmapUtils = bitmapUtils;
        this.strlist = strlist;
        // same card width as the single-image case: the screen less 30/360 of it
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Multiplying before dividing keeps the 30/360 share from truncating to zero, and all of
        // it is integer division. On a 1080 px wide screen: 1080*30/360 = 90, then (1080-90)/2 =
        // 495 px per cell.
        cellSize = (width - width * 30 / 360) / columns;
    }

    @Override
    public int getCount() {
        return strlist.size();
    }

    @Override
    public Object getItem(int position) {
        return strlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_addview_img, parent, false);
            // The height is set only when a cell is first inflated, so recycled cells keep it and
            // every cell shares the one size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
        }
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.item_addview_img), strlist.get(position));
        return convertView;
    }
}
