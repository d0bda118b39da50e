// Stand-in for Baidu Map SDK BaiduMap (not served by any registry): keeps markers, the info window and the map status of a MapView.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView mapView;
    final List<Marker> markers = new ArrayList<Marker>();
    InfoWindow infoWindow;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMarkerClickListener markerClickListener;
    OnMapTouchListener touchListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        // Every options object is cast to MarkerOptions, so only markers can be added here; the
        // Baidu Map SDK also accepts other overlay kinds, such as polylines and polygons.
        final Marker m = new Marker((MarkerOptions) options);
        m.map = this;
        synchronized (markers) {
            markers.add(m);
        }
        onMain(new Runnable() {
            public void run() {
                synchronized (markers) {
                    if (!markers.contains(m)) return;
                }
                ImageView v = new ImageView(mapView.getContext());
                if (m.icon != null) v.setImageResource(m.icon.resId);
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (markerClickListener != null) markerClickListener.onMarkerClick(m);
                    }
                });
                m.view = v;
                mapView.addView(v, MapView.wrap());
            }
        });
        return m;
    }

    public final void clear() {
        onMain(new Runnable() {
            public void run() {
                synchronized (markers) {
                    for (Marker m : markers) {
                        if (m.view != null) mapView.removeView(m.view);
                    }
                    markers.clear();
                }
                showInfoWindow(null);
            }
        });
    }

    final void remove(final Marker m) {
        onMain(new Runnable() {
            public void run() {
                synchronized (markers) {
                    markers.remove(m);
                }
                if (m.view != null) mapView.removeView(m.view);
            }
        });
    }

    public final void showInfoWindow(InfoWindow info) {
        if (infoWindow != null) mapView.removeView(infoWindow.view);
        infoWindow = info;
        if (info != null) {
            if (info.view.getParent() != null) mapView.removeView(info.view);
            mapView.addView(info.view, MapView.wrap());
        }
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        // The change takes effect at once and the views are only laid out again, whereas the SDK
        // animates the camera to the new status.
        status = update.applyTo(status);
        mapView.requestLayout();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
