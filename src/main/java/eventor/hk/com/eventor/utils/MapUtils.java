/*
 * Moves a Baidu map to the last stored location at zoom level 15, with animation.
 */
package eventor.hk.com.eventor.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class MapUtils {
	public static void setZoom(BaiduMap myBaiduMap) {
		double latitude = Util.latitude;
		double longitude = Util.longitude;
		// Double.MIN_VALUE in either coordinate means no position is stored, so fixed coordinates
		// are used instead.
		if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
			latitude = 39.9;
			longitude = 116.471529;
		}
		LatLng latLng = new LatLng(latitude, longitude);
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, 15f);
		myBaiduMap.animateMapStatus(status);
	}
}
