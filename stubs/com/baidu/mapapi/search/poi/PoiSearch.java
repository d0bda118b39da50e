// Stand-in for Baidu Map SDK PoiSearch (not served by any registry): searches a small built-in place list by city and keyword.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    // name, city, latitude, longitude
    private static final Object[][] PLACES = {
            {"天安门广场", "北京", 39.9055, 116.3976},
            {"故宫博物院", "北京", 39.9163, 116.3972},
            {"国家体育场（鸟巢）", "北京", 39.9929, 116.3965},
            {"颐和园", "北京", 39.9999, 116.2755},
            {"王府井大街", "北京", 39.9149, 116.4109},
            {"三里屯太古里", "北京", 39.9339, 116.4540},
            {"北京首都国际机场", "北京", 40.0799, 116.6031},
            {"东方明珠广播电视塔", "上海", 31.2397, 121.4998},
            {"外滩", "上海", 31.2400, 121.4900},
            {"人民广场", "上海", 31.2317, 121.4726},
            {"豫园", "上海", 31.2272, 121.4921},
            {"上海虹桥火车站", "上海", 31.1940, 121.3200},
            {"维多利亚港", "香港", 22.2930, 114.1694},
            {"香港会议展览中心", "香港", 22.2830, 114.1737},
            {"尖沙咀钟楼", "香港", 22.2934, 114.1694},
    };

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Only the fifteen built-in places above are searched, whereas the SDK queries its online
     * service; the city matches if either name contains the other, the keyword must be part of the
     * name, and a null city or keyword matches every entry.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String city = option.mCity == null ? "" : option.mCity;
        String key = option.mKeyword == null ? "" : option.mKeyword;
        for (Object[] p : PLACES) {
            String c = (String) p[1];
            if ((city.contains(c) || c.contains(city)) && ((String) p[0]).contains(key)) {
                PoiInfo info = new PoiInfo();
                info.name = (String) p[0];
                info.location = new LatLng((Double) p[2], (Double) p[3]);
                found.add(info);
            }
        }
        final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
