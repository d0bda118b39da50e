// Stand-in for Baidu Map SDK Marker (not served by any registry): a marker on the map, shown by MapView as a clickable child view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    View view;
    BaiduMap map;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        zIndex = o.zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) map.remove(this);
    }
}
