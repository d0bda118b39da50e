/*
 * Shows one subject page: a header image and text, a list of its activities, and a map view of
 * those activities that the user toggles with the to_map button. initData posts the subject id,
 * the user id and the current coordinates, then fills the header, the list adapter, the preview
 * card and latLngs from the reply. Opening the map builds markers from latLngs once the open
 * animation ends, and closing removes them once the close animation ends. Tapping a marker fills
 * the card and sets select_aid, and tapping the card's background opens Personal_core for that id.
 * displayType, scY, select_aid and atDetailsAdapter are shared between the click, scroll and
 * network callbacks.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.MyScrollView;
import eventor.hk.com.eventor.widget.NoScrollListView;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.to_share)
    private ImageButton to_share;
    @ViewInject(R.id.subject_img)
    private ImageView subject_img;
    @ViewInject(R.id.subject_txt)
    private TextView subject_txt;
    @ViewInject(R.id.atView)
    private NoScrollListView atView;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.to_map)
    private ImageButton to_map;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.title)
    private TextView title;
    private BaiduMap baiduMap;
    /**
     * 0 while the list is showing and 1 while the map is showing; onClick reads it to choose which
     * way to toggle and flips it.
     */
    private int displayType = 0;
    /**
     * Refilled on each successful load with only the activities that have a non-empty "north", so
     * its indexes can differ from the list rows once an activity is skipped.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Created by initMarker and walked by the close animation's end callback, which removes each
     * entry.
     */
    private Marker[] maker;
    private View mPopView;
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    private InfoWindow mInfoWindow;
    private AtDetailsAdapter atDetailsAdapter;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    /**
     * Id of the activity shown on the map card; while it is empty, tapping ptBG does nothing.
     */
    private String select_aid = "";
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.v1)
    private RelativeLayout v1;
    @ViewInject(R.id.titleLayout)
    private RelativeLayout titleLayout;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    /**
     * Photo path from the last successful load, appended to the site base to form the share image
     * address; empty until then.
     */
    private String logo1 = "";
    /**
     * Last scroll offset, kept so that closing the map can restore the header to match where the
     * list was scrolled.
     */
    private int scY=0;

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives the same lifecycle calls as the activity here, in onPause and in
        // onDestroy.
        bmapView.onResume();
        MobclickAgent.onResume(this); // 统计时长
        // When the static login flag is set, the page reloads once and clears the flag, so later
        // resumes skip the request.
        if (Util.islogin) {
            initData();
            Util.islogin = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_subject);
        ViewUtils.inject(this);
        baiduMap = bmapView.getMap();
        // Hides the map view's child at index 1, but only when it is an ImageView or ZoomControls.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);
        // The point is fixed when the activity is created, so the recenter button returns to this
        // spot and not to a newer location.
        final LatLng point = new LatLng(Util.latitude, Util.longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);
//构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);

//在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Starts centred on the user's point at zoom 12.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapStatus.Builder builder = new MapStatus.Builder();

                builder.target(point);

                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            }
        });

        // Runs after baiduMap is assigned, because initView registers the marker click listener on
        // it.
        initView();
    }

    private void initView() {
        to_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ShareDialog.class);
                // logo1 is empty until a load succeeds, so a share before that carries only the
                // base address.
                it.putExtra("imageurl", "http://www.activity-portal.example" + logo1);
                it.putExtra("desc", getString(R.string.sharedetails));
                it.putExtra("title", getIntent().getStringExtra("title"));
                it.putExtra("url", "http://www.activity-portal.example/User/Index/subject?subject_id=" + getIntent().getStringExtra("subject_id"));
                it.putExtra("weibo", getIntent().getStringExtra("title") + " @CityActivityHub");
                startActivity(it);
            }
        });
        //百度map的maker点击事件监听
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // with no activities loaded only the own-position marker is there, and it has no row
                if (atDetailsAdapter == null) return false;
                //获得marker中的数据
                LayoutInflater inflater = LayoutInflater.from(SubjectActivity.this);
                // A fresh popup view is inflated on every tap, and showInfoWindow replaces the
                // window shown before.
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                // The marker's z-index is its row in the adapter's list: initMarker maps each
                // point back to its row through rowOfPoint.
                item_mpop.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name") + "");
                //构造infoWindow，显示在marker的上方
                mInfoWindow = new InfoWindow(mPopView,
                        new LatLng(
                                Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("north").toString()),
                                Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("east").toString())),
                        -40);
                //显示infoWindow
                baiduMap.showInfoWindow(mInfoWindow);
                // Card image, name, price, select_aid and blurred background all come from the
                // same row, so tapping ptBG afterwards opens the activity whose marker was tapped.
                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name").toString());
                select_aid = atDetailsAdapter.getList().get(marker.getZIndex()).get("id").toString();
                mapAtprice.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("fee_type_name").toString());
                refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());
                return false;
            }
        });


        to_map.setOnClickListener(this);
        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against an empty selection, which is what select_aid holds before any
                // load or marker tap has set it.
                if (!select_aid.equals("")) {
                    Intent it = new Intent(SubjectActivity.this, Personal_core.class);
                    it.putExtra("id", select_aid);
                    startActivity(it);
                }

            }
        });
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int oldt) {
                scY=scrollY;
                // With a threshold of 150: at scrollY 200 the header uses tm0/tm1 and shows the
                // title; at 100 it goes back to tm and hides the title.
                if (scY > 150) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.tm0));
                    title.setVisibility(View.VISIBLE);
                    v1.setBackgroundColor(getResources().getColor(R.color.tm1));
                } else {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.tm));
                    v1.setBackgroundColor(getResources().getColor(R.color.tm));
                    title.setVisibility(View.GONE);
                }
            }
        });
        title.setText(getIntent().getStringExtra("title"));
        // Keeps the list from taking focus.
        atView.setFocusable(false);
        // Loads the page at creation; onResume repeats the load only when Util.islogin is set.
        initData();

    }

    /**
     * 模糊背景
     */
    private void refreshBlur(final String imgUrl) {
        // Builds the bitmap on a new thread and passes the result to MyApplication.runOnUIThread,
        // which is what sets it on ptBG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(imgUrl, 15);
                MyApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap);
                    }
                });
            }
        }).start();
    }

    private void initMarker() {

        // The marker array and overlays are created inside this runnable, so maker is null until
        // it has run.
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The marker array is sized from latLngs at the moment the runnable runs. Closing
                // the map later removes every entry of this same array.
                maker = new Marker[latLngs.size()];
                // Each point gets an icon_gcoding marker whose z-index comes from
                // atDetailsAdapter.rowOfPoint(i); the marker click handler reads getZIndex() back
                // as an index into the adapter's list.
                for (int i = 0; i < latLngs.size(); i++) {
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_gcoding);
//构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(latLngs.get(i))
                            .icon(bitmap)
                            .zIndex(atDetailsAdapter.rowOfPoint(i));

                    // The markers are kept so the close animation can remove them one by one.
                    maker[i] = (Marker) baiduMap
                            .addOverlay(option);
                }

            }
        });
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // The subject id comes from the launching intent, the same extra the share link uses.
        params.addBodyParameter("subject_id", getIntent().getStringExtra("subject_id"));
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());

        params.addBodyParameter("lat", Util.latitude + "");
        params.addBodyParameter("lng", Util.longitude + "");
        // Uses a 45000 ms timeout.
        HttpUtils h = new HttpUtils(45000);
        h.send(POST, "http://www.activity-portal.example/Mobile/Index/subject_page", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is dismissed in both onSuccess and onFailure.
                showD("数据加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                // The success code picks the branch: 0 shows the server's message, 2 clears the
                // card and shows "no data", and any other value is read as a full page.
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                } else if (rb.getSuccess() == 2) {
                    showShortToast("暂无数据");
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");
                } else {
                    LinkedTreeMap<String, Object> map = rb.getData();
                    ArrayList<LinkedTreeMap<String, Object>> atList = (ArrayList<LinkedTreeMap<String, Object>>) map.get("activity");
                    bitmapUtils.display(subject_img, "http://www.activity-portal.example" + map.get("photo").toString());
                    logo1 = map.get("photo").toString();
                    subject_txt.setText(map.get("body").toString());
                    // The number of activities is published to the static Util.refresh_num.
                    Util.refresh_num = atList.size();

                    // A new adapter replaces the old one on each load, and the marker handler
                    // reads this field, so it always indexes the latest list.
                    atDetailsAdapter = new AtDetailsAdapter(atList, SubjectActivity.this, 0);
                    atView.setAdapter(atDetailsAdapter);
                    // Cleared first so a reload, such as one after login, does not append
                    // duplicate points.
                    latLngs.clear();
                    for (int i = 0; i < atList.size(); i++) {
                        // Here "north" is used as the latitude and "east" as the longitude. The
                        // points are appended in list order; an activity without a "north" gets
                        // none.
                        if (atList.get(i).get("north") != null && !atList.get(i).get("north").toString().equals("")) {
                            // For example, north "22.3" and east "114.1" give LatLng(22.3, 114.1).
                            LatLng latLng = new LatLng(Double.parseDouble(atList.get(i).get("north").toString()), Double.parseDouble(atList.get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }
                    }
                    // The map card starts on the first activity, and select_aid follows it so ptBG
                    // opens that activity.
                    bitmapUtils.display(ptimg, atList.get(0).get("basc_photo").toString());
                    mapAtName.setText(atList.get(0).get("name").toString());
                    mapAtprice.setText(atList.get(0).get("fee_type_name").toString());
                    select_aid = atList.get(0).get("id").toString();
                    refreshBlur(atList.get(0).get("basc_photo").toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the dialog is dismissed; the views keep whatever the last load
                // put there.
                dismissD();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 520 is handled: row "position" gets "is_collect" set to "isCollect",
        // both defaulting to 0, and the list is redrawn.
        if (resultCode == 520) {
            atDetailsAdapter.getList().get(data.getIntExtra("position", 0)).put("is_collect", data.getIntExtra("isCollect", 0));
            atDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_map:
                // In list mode, the header is made opaque and the map layout is shown over the
                // hidden scroll view.
                if (displayType == 0) {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.tm0));
                    v1.setBackgroundColor(getResources().getColor(R.color.tm1));
                    title.setVisibility(View.VISIBLE);

                    mapLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Markers are added only after the open animation ends, so they appear
                            // on a map that is already showing.
                            initMarker();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // The mode and the icon change right away, while marker creation waits for the
                    // animation.
                    displayType = 1;
                    to_map.setImageResource(R.mipmap.go_list_ico);
                } else {
                    // Restores the header with the same 150 threshold the scroll listener uses,
                    // based on the saved scY.
                    if (scY > 150) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.tm0));
                        title.setVisibility(View.VISIBLE);
                        v1.setBackgroundColor(getResources().getColor(R.color.tm1));
                    } else {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.tm));
                        v1.setBackgroundColor(getResources().getColor(R.color.tm));
                        title.setVisibility(View.GONE);
                    }
                    // The scroll view animates back in while the map stays visible; the map is
                    // hidden in onAnimationEnd.
                    scrollView.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(this, R.anim.activity_colse);
                    scrollView.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After each stored marker is removed, clear() drops every remaining
                            // overlay, including the position marker added in onCreate.
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                            baiduMap.clear();
                            mapLayout.setVisibility(View.GONE);
                            // Unlike opening, the icon switches back only when the close animation
                            // has finished.
                            to_map.setImageResource(R.mipmap.to_map_2);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    displayType = 0;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused before the superclass call, and in onDestroy it is destroyed
        // before the superclass call.
        bmapView.onPause();
        super.onPause();
        // Paired with MobclickAgent.onResume so that the session time on this page is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }
}
