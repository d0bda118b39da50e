/*
 * Lets the user pick a place and returns it to the caller as the activity result. The list starts
 * with one entry for the current position, taken from Util.latitude and Util.longitude, and each
 * non-empty edit of the search box runs a Baidu POI keyword search in Util.locationCity.
 * onGetPoiResult converts each answer into maps with lat, lng and locationName keys and swaps them
 * into the shared SlAdapter, so a tap returns exactly the map that row displays.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.search_edit)
    private EditText search_edit;

    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_search_location);
        ViewUtils.inject(this);
        initView();
    }

    public SlAdapter slAdapter;
    /**
     * Holds the rows as maps with lat, lng and locationName keys; onGetPoiResult replaces the
     * whole list instead of editing it.
     */
    private ArrayList<LinkedTreeMap<String, Object>> locationArray = new ArrayList<>();

    private void initView() {
        LinkedTreeMap<String, Object> locationMap = new LinkedTreeMap<String, Object>();
        locationMap.put("lat", Util.latitude);
        locationMap.put("lng", Util.longitude);
        locationMap.put("locationName", "我的位置");
        locationArray.add(locationMap);
        slAdapter = new SlAdapter(locationArray);
        listView.setAdapter(slAdapter);
        // The search object is created once here and released in onDestroy; this activity receives
        // its result callbacks.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of non-empty text starts a new city search, so typing "abc" runs
                // three searches, for "a", "ab" and "abc"; clearing the box starts none, and the
                // last results stay on screen.
                if (!search_edit.getText().toString().equals(""))
                    poiSearch.searchInCity(new PoiCitySearchOption().city(Util.locationCity).keyword(search_edit.getText().toString()));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reading through getList returns the row currently shown, either the initial
                // current-position entry or a search hit. The cast selects the Serializable
                // putExtra overload, and the caller receives the map with result code 500.
                intent.putExtra("location", (Serializable) slAdapter.getList().get(position));
                setResult(500, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in initView.
        poiSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // When getAllPoi returns null the new list stays empty, which clears every row, including
        // the initial current-position entry.
        List<PoiInfo> poiInfos = poiResult.getAllPoi();
        locationArray = new ArrayList<LinkedTreeMap<String, Object>>();
        if (poiInfos != null) {
            for (int i = 0; i < poiInfos.size(); i++) {
                LinkedTreeMap<String, Object> lctMap = new LinkedTreeMap<String, Object>();
                lctMap.put("lat", poiInfos.get(i).location.latitude);
                lctMap.put("lng", poiInfos.get(i).location.longitude);
                lctMap.put("locationName", poiInfos.get(i).name);
                locationArray.add(lctMap);
            }
        }
        // setList alone does not redraw; notifyDataSetChanged makes the ListView read the new
        // list.
        slAdapter.setList(locationArray);
        slAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Shows each map's locationName in the item_together row layout, hiding that layout's delete
     * button and its extra view.
     */
    class SlAdapter extends BaseAdapter {

        private ArrayList<LinkedTreeMap<String, Object>> list;

        public SlAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        public ArrayList<LinkedTreeMap<String, Object>> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBean vb;
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_together, null);
                vb.delete = (ImageButton) convertView.findViewById(R.id.delete);
                vb.locationtxt = (TextView) convertView.findViewById(R.id.locationtxt);
                vb.view = convertView.findViewById(R.id.view);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            // Both are hidden on every bind, not only at inflation, so a reused row never shows
            // them.
            vb.delete.setVisibility(View.GONE);
            vb.view.setVisibility(View.GONE);
            vb.locationtxt.setText(list.get(position).get("locationName").toString());
            return convertView;
        }

        class ViewBean {
            public ImageButton delete;
            public TextView locationtxt;
            public View view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
