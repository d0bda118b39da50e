// Stand-in for Baidu Map SDK BitmapDescriptor (not served by any registry): a marker image, kept as a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
