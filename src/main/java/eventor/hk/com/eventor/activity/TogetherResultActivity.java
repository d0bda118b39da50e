/*
 * Shows the chosen locations and the activities the server finds for them on a Baidu map, with a
 * list view that can be toggled over the map. initView reads the "lct" list passed by the previous
 * screen and builds the "lng,lat+lng,lat" string. It also fills latLngs with those points first,
 * before initData posts the string to the server. On success, the activity coordinates are
 * appended to latLngs after the chosen points. initMarker then draws one marker per entry, with a
 * z-index equal to that entry's index, and the marker click handler uses this index to find either
 * a chosen point or an adapter row. The card under the map (photo, blurred background, name, fee)
 * shows the first activity after a load and the clicked activity afterwards.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class TogetherResultActivity extends BaseActivity {
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    @ViewInject(R.id.listView)
    private ListView listView;
    private BaiduMap baiduMap;
    private AtDetailsAdapter atDetailsAdapter;
    private ArrayList<HashMap<String, Object>> locationArray = new ArrayList<>();
    /**
     * Chosen points first (indices 0 to locationArray.size()-1), then one entry per activity in
     * adapter order; marker z-indexes index into this list.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    /**
     * The markers the last initMarker added; the next one removes them before it adds its own.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private View mPopView;
    private InfoWindow mInfoWindow;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;

    /**
     * 1 while the map is shown and the list hidden, 0 while the list is shown; it starts at 1 to
     * match the initial map view.
     */
    private int displayType = 1;
    /**
     * Location parameter for the server, built once in initView from locationArray.
     */
    String togetherLctArray = "";

    /**
     * Id of the activity shown on the card; empty until a load succeeds, and the card click does
     * nothing while it is empty.
     */
    private String select_aid = "";

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
        MobclickAgent.onResume(this);
        // 登录后重新加载数据
        if (Util.islogin == true) {
            initData();
            Util.islogin = false;
        }
    }

    @Override
    protected void onPause() {
        // The map view gets its own lifecycle calls, paused before the activity and destroyed
        // before super.onDestroy.
        bmapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 520 carries a row position and its new collect state, and the row is updated in
        // place.
        if (resultCode == 520) {
            // This needs atDetailsAdapter, which exists only after a successful load; a missing
            // "position" extra updates row 0.
            atDetailsAdapter.getList().get(
                    data.getIntExtra("position", 0)).put("is_collect",
                    data.getIntExtra("isCollect", 0));
            atDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_together_result);
        ViewUtils.inject(this);

        baiduMap = bmapView.getMap();
        // The user's current position gets its own blue marker here; it is not stored in markers,
        // so initMarker never removes it.
        LatLng point = new LatLng(Util.latitude, Util.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);
        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        baiduMap.addOverlay(option);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 12 applies only to the first view; the locate button later re-centres on the same
        // point without changing the zoom.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newMapStatus(builder.build()));

        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        });
        initView();
    }

    /**
     * 初始化
     */
    @SuppressWarnings("unchecked")
    private void initView() {
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.go_list_ico);
        title.setText("组队出发");
        locationArray = (ArrayList<HashMap<String, Object>>) getIntent()
                .getSerializableExtra("lct");
        // Joins each point as "lng,lat" with "+" between points, longitude first: two points (lat
        // 22.3, lng 114.1) and (lat 22.4, lng 114.2) give "114.1,22.3+114.2,22.4".
        for (int i = 0; i < locationArray.size(); i++) {
            if (i == 0) {
                togetherLctArray = locationArray.get(i).get("lng").toString()
                        + "," + locationArray.get(i).get("lat").toString();
            } else {
                togetherLctArray = togetherLctArray + "+"
                        + locationArray.get(i).get("lng").toString() + ","
                        + locationArray.get(i).get("lat").toString();
            }
        }
        // The LatLng takes latitude first, unlike the string above; the values go through toString
        // so both Double and String entries parse.
        for (int i = 0; i < locationArray.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(locationArray.get(i)
                    .get("lat").toString()), Double.parseDouble(locationArray
                    .get(i).get("lng").toString()));
            latLngs.add(latLng);
        }
        // Must run after togetherLctArray and the chosen points in latLngs are set, since the
        // request sends the string and onSuccess keeps that prefix of latLngs.
        initData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });

        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(TogetherResultActivity.this,
                            Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the map hides the list; switching to the list only makes it
                // visible, leaving mapLayout showing underneath.
                if (displayType == 0) {
                    // 显示地图
                    mapLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(TogetherResultActivity.this,
                            R.anim.activity_open);
                    listView.setAnimation(an);
                    rightImg.setImageResource(R.mipmap.go_list_ico);
                    displayType = 1;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(TogetherResultActivity.this,
                            R.anim.activity_colse);
                    listView.setAnimation(an);
                    rightImg.setImageResource(R.mipmap.to_typeismap_ico);
                    displayType = 0;
                }
            }
        });

        // 标记被点击
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LayoutInflater inflater = LayoutInflater
                        .from(TogetherResultActivity.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView
                        .findViewById(R.id.item_mpop);
                // Z-indexes below locationArray.size() are chosen points and only get their name
                // in the popup; higher ones are activities, offset into the adapter list. With 3
                // points, z-index 4 is adapter row 1.
                if (marker.getZIndex() < locationArray.size()) {
                    item_mpop.setText(locationArray.get(marker.getZIndex())
                            .get("locationName").toString());
                } else {
                    item_mpop.setText(""
                            + atDetailsAdapter.getList()
                            .get(marker.getZIndex() - locationArray.size())
                            .get("name"));
                    bitmapUtils.display(ptimg, atDetailsAdapter.getList()
                            .get(marker.getZIndex() - locationArray.size())
                            .get("basc_photo").toString());

                    mapAtName
                            .setText(atDetailsAdapter.getList().get(
                                    marker.getZIndex()
                                            - locationArray.size())
                                    .get("name").toString());
                    mapAtprice
                            .setText(atDetailsAdapter.getList().get(
                                    marker.getZIndex()
                                            - locationArray.size())
                                    .get("fee_type_name").toString());
                    select_aid = atDetailsAdapter
                            .getList().get(
                                    marker.getZIndex() - locationArray.size())
                            .get("id").toString();
                    refreshBlur(atDetailsAdapter.getList()
                            .get(marker.getZIndex() - locationArray.size())
                            .get("basc_photo").toString());
                }
                // The popup is anchored at the latLngs entry for the same index, which lines up
                // because initMarker used the latLngs index as the z-index.
                mInfoWindow = new InfoWindow(mPopView, latLngs.get(marker
                        .getZIndex()), -40);
                baiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        RequestParams params = new RequestParams();
        String uid = new Util(getApplicationContext()).getId();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("location", togetherLctArray);
        // The xUtils client is built with a 45000 ms timeout and posts the user id and location
        // string as form fields.
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.app-host.example/Mobile/Index/friend_map", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // A success code of 0 shows the server message and 2 clears the card; in
                        // both cases the markers, latLngs and adapter from any earlier load are
                        // left unchanged.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else if (rb.getSuccess() == 2) {
                            showShortToast("暂无数据");
                            ptBG.setImageBitmap(null);
                            mapAtName.setText("暂无活动");
                            mapAtprice.setText("暂无活动");
                        } else {
                            ArrayList<LinkedTreeMap<String, Object>> atList = (ArrayList<LinkedTreeMap<String, Object>>) rb
                                    .getData().get("activity");
                            // Drops the activity coordinates of a previous load and keeps the
                            // chosen points, so a reload after login doesn't grow latLngs and
                            // indexes stay aligned with the new adapter list.
                            latLngs.subList(locationArray.size(), latLngs.size()).clear();
                            for (int i = 0; i < atList.size(); i++) {
                                // "north" is read as latitude and "east" as longitude.
                                LatLng latLng = new LatLng(Double
                                        .parseDouble(atList.get(i).get("north")
                                                .toString()), Double
                                        .parseDouble(atList.get(i).get("east")
                                                .toString()));
                                latLngs.add(latLng);
                            }
                            // Markers are rebuilt before the adapter is replaced; the z-index
                            // offsets only stay valid because both follow the order of atList.
                            initMarker();
                            Util.refresh_num = atList.size();
                            atDetailsAdapter = new AtDetailsAdapter(atList,
                                    TogetherResultActivity.this, 0);
                            listView.setAdapter(atDetailsAdapter);

                            // The card defaults to the first activity in the response.
                            select_aid = atList.get(0).get("id")
                                    .toString();
                            bitmapUtils.display(ptimg, atList.get(0)
                                    .get("basc_photo").toString());
                            mapAtName.setText(atList.get(0).get("name")
                                    .toString());
                            mapAtprice.setText(atList.get(0).get("fee_type_name")
                                    .toString());
                            refreshBlur(atList.get(0).get("basc_photo").toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * 添加标记
     */
    private void initMarker() {
        // Posted to the UI thread; it removes only the markers from the previous call, then adds
        // one per latLngs entry, blue for chosen points and another icon for activities.
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (Marker m : markers) {
                    m.remove();
                }
                markers.clear();
                for (int i = 0; i < latLngs.size(); i++) {
                    int map;
                    if (i < locationArray.size()) {
                        map = R.mipmap.point_blue;
                    } else {
                        map = R.mipmap.icon_gcoding;
                    }
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(map);
                    MarkerOptions option = new MarkerOptions()
                            .position(latLngs.get(i)).icon(bitmap).zIndex(i);
                    markers.add((Marker) baiduMap.addOverlay(option));
                }
            }
        });
    }

    /**
     * Fetches the image from the URL on a new thread, passing 15 to the blur helper, and sets the
     * result as the card background on the UI thread; concurrent calls are not ordered, so the
     * last to finish wins.
     */
    private void refreshBlur(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 15);
                MyApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }


}
