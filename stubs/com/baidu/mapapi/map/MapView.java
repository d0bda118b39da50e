// Stand-in for Baidu Map SDK MapView (not served by any registry): a plain layout that places marker and info-window views by latitude/longitude.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            public void onClick(View v) {
                map.animateMapStatus(new MapStatusUpdate(null, Float.NaN, -1));
            }
        });
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here: there is no scale bar to show or hide, unlike the SDK.
     */
    public void showScaleControl(boolean show) {
    }

    // The stand-in holds no native map, so the lifecycle calls have nothing to pause or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map.touchListener != null) map.touchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        synchronized (map.markers) {
            for (Marker m : map.markers) {
                if (m.view != null) place(m.view, m.position, 0);
            }
        }
        if (map.infoWindow != null) place(map.infoWindow.view, map.infoWindow.position, map.infoWindow.yOffset);
    }

    static LayoutParams wrap() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void place(View v, LatLng p, int yOffset) {
        MapStatus s = map.getMapStatus();
        // Pixels per degree at this zoom, used on both axes; latitude gets none of the Mercator
        // stretching that the SDK's projection applies, so points far from the centre land away
        // from where the SDK would draw them.
        double k = 256 * Math.pow(2, s.zoom) / 360;
        int x = getWidth() / 2 + (int) ((p.longitude - s.target.longitude) * k);
        int y = getHeight() / 2 - (int) ((p.latitude - s.target.latitude) * k) + yOffset;
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        v.layout(x - w / 2, y - h, x + w / 2, y);
    }
}
