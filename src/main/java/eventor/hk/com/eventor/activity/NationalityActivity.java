/*
 * A picker for a place, returned to the caller as a concatenated name and a list of ids. "Other
 * countries" loads one list of countries and finishes on the first tap. "Inland" loads a list for
 * the fixed parent id "100000" and then, after a tap, the children of the tapped entry, and
 * finishes on the second tap. clickCount holds the number of taps needed, currentClick counts taps
 * made, and sb and idList build up the result. While a child list is loading, taps are ignored. If
 * that load fails, restoreLevel undoes the last tap so the user can pick again from the same list.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.DistrictSelectAdapter;
import eventor.hk.com.eventor.bean.DistrictBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both fetch methods replace proviceList and districtList together, so index position in the
 * ListView points at the same entry in each.
 */
public class NationalityActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_id_Relative)
    private RelativeLayout back_id_Relative;

    @ViewInject(R.id.country_listview)
    private ListView country_listview;
    @ViewInject(R.id.inland)
    private RelativeLayout inland;
    @ViewInject(R.id.other_countries)
    private RelativeLayout other_countries;
    @ViewInject(R.id.country_province_city)
    private TextView country_province_city;
    @ViewInject(R.id.countrySelect_linearLayout)
    private LinearLayout countrySelect_linearLayout;
    /**
     * Display names shown by the adapter, kept in the same order as proviceList.
     */
    private List<String> districtList;
    private List<DistrictBean> proviceList;
    private String result;
    private ArrayList<String> idList;
    /**
     * How many taps finish the pick: 2 for inland, 1 for other countries, set in onClick.
     */
    private int clickCount = 0; //点击次数用来判断是否是最后一级
    /**
     * Taps made so far; it only goes back down in restoreLevel.
     */
    private int currentClick = 0;
    /**
     * True from the tap that starts a child load until that load produces a list; it blocks taps
     * in between.
     */
    private boolean loading = false;
    /**
     * Length of sb before the last appended name, kept so restoreLevel can cut that name off
     * again.
     */
    private int sbLength = 0;
    private StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nationalityactivity);
        ViewUtils.inject(this);
        init();

    }

    private void init() {
        districtList = new ArrayList<String>();
        idList = new ArrayList<String>();
        proviceList = new ArrayList<DistrictBean>();
        inland.setOnClickListener(this);
        other_countries.setOnClickListener(this);
        back_id_Relative.setOnClickListener(this);
        country_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignoring taps during a load keeps one request in flight at a time, and keeps the
                // saved sbLength for that request intact.
                if (loading) {
                    return;
                }
                currentClick++;
                // For inland, the first tap gives currentClick 1, not 2, so it loads the children.
                // The next tap gives 2 and returns with result code 540 carrying both ids and the
                // two names joined without a separator.
                if (currentClick == clickCount) {
                    // With an empty list the result still goes back, carrying only what was picked
                    // before.
                    if (districtList.size() > 0) {
                        sb.append(districtList.get(position));
                        idList.add(proviceList.get(position).getId());
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("idList", idList);
                    intent.putExtra("name", sb.toString());
                    setResult(540, intent);
                    finish();
                } else {
                    if (districtList.size() > 0) {
                        // Remember where this name begins before appending it, in case the child
                        // load fails.
                        sbLength = sb.length();
                        sb.append(districtList.get(position));
                        idList.add(proviceList.get(position).getId());
                        loading = true;
                        getProviceCityData(proviceList.get(position).getId());
                    }
                }
            }
        });
    }

    private void restoreLevel() {
        // Does nothing once a load has reset loading. Otherwise it drops the tap count, the
        // appended name and the last id that the tap added.
        if (loading) {
            loading = false;
            currentClick--;
            sb.setLength(sbLength);
            idList.remove(idList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button, back included, hides the choice panel and shows the list before acting.
        countrySelect_linearLayout.setVisibility(View.GONE);
        country_listview.setVisibility(View.VISIBLE);
        switch (v.getId()) {
            case R.id.back_id_Relative:
                finish();
                break;
            case R.id.inland:
                clickCount = 2;
                // The fixed id "100000" is passed as the parent whose children form the first
                // inland list.
                getProviceCityData("100000");
                break;
            case R.id.other_countries:
                clickCount = 1;
                getCountryData();
                break;
        }
    }

    private void getCountryData() {
        RequestParams params = new RequestParams();
        String url = "http://www.app-host.example:8080/v15/user/allcountry.do";
        HttpUtils http = new HttpUtils(45000);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject js = new JSONObject(responseInfo.result);
                            // The reply counts only when code is "succeed" and data is a non-empty
                            // array; any other reply leaves the old list and adapter in place.
                            if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                if (js.getJSONArray("data") != null && js.getJSONArray("data").length() > 0) {
                                    JSONArray ary = js.getJSONArray("data");
                                    districtList.clear();
                                    proviceList.clear();
                                    Gson gson = new Gson();
                                    // Gson fills proviceList from the same data array that the
                                    // loop reads for names, so both lists share order and length.
                                    proviceList = gson.fromJson(
                                            js.getString("data").toString(), new TypeToken<List<DistrictBean>>() {}.getType());
                                    for (int i = 0; i < ary.length(); i++) {
                                        JSONObject js1 = ary.getJSONObject(i);
                                        districtList.add(js1.getString("name"));
                                    }
                                    DistrictSelectAdapter districtSelectAdapter = new DistrictSelectAdapter(NationalityActivity.this, districtList);
                                    // A new adapter is set on each load, and it replaces the whole
                                    // list on screen.
                                    country_listview.setAdapter(districtSelectAdapter);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("tag", "国家数据错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag", "国家数据失败");
                    }
                });
    }


    private void getProviceCityData(String id) {
        RequestParams params = new RequestParams();
        // Query-string GET with the parent id; the random parameter is added to the URL, and
        // params stays empty.
        String url = "http://www.app-host.example:8080/v15/user/allarea.do?id=" + id + "&random=" + new Random().toString();
        HttpUtils http = new HttpUtils(45000);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject js = new JSONObject(responseInfo.result);
                            if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                if (js.getJSONArray("data") != null && js.getJSONArray("data").length() > 0) {
                                    JSONArray ary = js.getJSONArray("data");
                                    districtList.clear();
                                    proviceList.clear();
                                    Gson gson = new Gson();
                                    proviceList = gson.fromJson(
                                            js.getString("data").toString(), new TypeToken<List<DistrictBean>>() {}.getType());
                                    for (int i = 0; i < ary.length(); i++) {
                                        JSONObject js1 = ary.getJSONObject(i);
                                        districtList.add(js1.getString("name"));
                                    }
                                    DistrictSelectAdapter districtSelectAdapter = new DistrictSelectAdapter(NationalityActivity.this, districtList);
                                    country_listview.setAdapter(districtSelectAdapter);
                                    // Only a non-empty reply clears loading here. Otherwise
                                    // restoreLevel below still sees loading true and rolls the tap
                                    // back.
                                    loading = false;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("tag", "地区数据错误");
                        }
                        // This runs after every reply. With a good list loading is already false
                        // and the call does nothing, while an empty or refused reply or a parse
                        // error undoes the last tap.
                        restoreLevel();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag", "地区数据失败");
                        // A network failure rolls back in the same way, so the current list stays
                        // usable.
                        restoreLevel();
                    }
                });
    }






}
