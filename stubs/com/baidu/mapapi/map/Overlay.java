// Stand-in for Baidu Map SDK Overlay (not served by any registry): what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
