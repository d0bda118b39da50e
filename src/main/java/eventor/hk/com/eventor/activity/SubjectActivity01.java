/*
 * Shows one subject page: a header image and text, a list of its activities, and a Baidu map that
 * can be switched in to show those activities as markers. initData posts the subject id, user id
 * and current coordinates, then fills the header, the list adapter, the latLngs point list and the
 * map's bottom card from the reply. The to_map button flips displayType between list and map.
 * Markers are built from latLngs only after the map's open animation ends, and a marker click maps
 * back to its activity row through the marker's z-index. The bottom card's select_aid then opens
 * the chosen activity.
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

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.MyScrollView;
import eventor.hk.com.eventor.widget.NoScrollListView;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;

public class SubjectActivity01 extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.atView)
    private NoScrollListView atView;
    @ViewInject(R.id.subject_img)
    private ImageView subject_img;
    @ViewInject(R.id.subject_txt)
    private TextView subject_txt;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.to_map)
    private ImageButton to_map;
    @ViewInject(R.id.to_share)
    private ImageButton to_share;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    private BaiduMap baiduMap;
    /**
     * 0 while the scrolling list is shown and 1 while the map layout is shown; onClick reads it to
     * pick which way to switch and sets it to the other value.
     */
    private int displayType = 0;
    /**
     * Markers made by initMarker, index i matching latLngs position i, kept so the close animation
     * can remove each one.
     */
    private Marker[] maker;
    private AtDetailsAdapter atDetailsAdapter;
    /**
     * Kept in the same order as the adapter list, one point per row with a "north";
     * atDetailsAdapter.rowOfPoint maps a position here to its row.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    private View mPopView;
    private InfoWindow mInfoWindow;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    //活动id
    private String select_aid = "";
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.v1)
    private RelativeLayout v1;
    @ViewInject(R.id.titleLayout)
    private RelativeLayout titleLayout;
    /**
     * Photo path from the reply, relative to the host; the share button joins it to the host to
     * build the image URL.
     */
    private String logo1 = "";

    /**
     * Last scroll offset from the scroll listener, used when leaving the map to restore the header
     * style the list had.
     */
    private int scY=0;
    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
        MobclickAgent.onResume(this);
        // Util.islogin is a shared flag; when it is set the page reloads once and clears it, so
        // later resumes do not reload again.
        if(Util.islogin){
            initData();
            Util.islogin=false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_subject);

        ViewUtils.inject(this);
        baiduMap = bmapView.getMap();
        // 删除百度地图logo
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        // 不显示百度地图自带比例尺
        bmapView.showScaleControl(false);
        //不显示自带的放大缩小按钮控件
        bmapView.showZoomControls(false);

        // The own position is read once here, and the recenter button below reuses this same
        // point, so it does not follow later changes to Util.latitude/longitude.
        LatLng point = new LatLng(Util.latitude, Util.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmap);
        baiduMap.addOverlay(option);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 12 is set only for the first view; the recenter button keeps whatever zoom the user
        // has.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                        .build()));
            }
        });
        initView();
    }

    private void initView() {

        to_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                // logo1 stays "" until initData has succeeded, so a share before that sends just
                // the host as the image URL.
                intent.putExtra("imageurl", "http://www.app-host.example" + logo1);
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("url", "http://www.app-host.example/User/Index/subject?subject_id=" + getIntent().getStringExtra
                        ("subject_id"));
                intent.putExtra("weibo", getIntent().getStringExtra("title") + " @ExampleAccount");
                startActivity(intent);
            }
        });

        // Every lookup below reads the same list row, chosen by the clicked marker's z-index, and
        // the card fields are filled from that row.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // with no activities loaded only the own-position marker is there, and it has no row
                if (atDetailsAdapter == null) return false;
                {
                    LayoutInflater inflater = LayoutInflater.from(SubjectActivity01.this);
                    mPopView = inflater.inflate(R.layout.item_mpop, null);
                    TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                    // Each marker's z-index was set to the row of its activity in the adapter
                    // list, so getZIndex() is used here as the list index of the clicked activity.
                    item_mpop.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name") + "");
                    // The info window is placed at the row's own north/east values, lifted by -40
                    // on the y axis so it sits above the marker icon.
                    mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList()
                            .get(marker.getZIndex()).get
                                    ("north").toString()),
                            Double.parseDouble(atDetailsAdapter
                                    .getList().get(marker.getZIndex()).get("east").toString())), -40);
                    baiduMap.showInfoWindow(mInfoWindow);

                    bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(marker.getZIndex()).get
                            ("basc_photo").toString());
                    mapAtName.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name")
                            .toString());
                    // Stores the row's id so a tap on the card background (ptBG) opens that
                    // activity.
                    select_aid=atDetailsAdapter.getList().get(marker.getZIndex()).get("id").toString();
                    mapAtprice.setText(atDetailsAdapter.getList().get(marker.getZIndex())
                            .get("fee_type_name").toString());
                    refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex()).get
                            ("basc_photo").toString());
                }


                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

        to_map.setOnClickListener(this);

        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens until a row has been chosen, either by the first load or by a
                // marker click.
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(SubjectActivity01.this, Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int oldt) {
                scY=scrollY;
                // Past 150 pixels of scroll the header gets the tm0/tm1 colours and the title
                // appears; at 150 or less it gets tm and the title is hidden.
                if(scrollY>150){
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.tm0));
                    title.setVisibility(View.VISIBLE);
                    v1.setBackgroundColor(getResources().getColor(R.color.tm1));
                }else {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.tm));
                    v1.setBackgroundColor(getResources().getColor(R.color.tm));
                    title.setVisibility(View.GONE);
                }
            }
        });
        title.setText(getIntent().getStringExtra("title"));
        // Keeping the list unfocusable stops it from taking focus inside the scroll view.
        atView.setFocusable(false);
        initData();
    }

    /**
     * Downloads and blurs the image off the main thread, then posts only the view update to the UI
     * thread. Calls are not cancelled, so when two run close together the one that finishes last
     * decides the background.
     */
    private void refreshBlur(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 15 is passed through to FastBlurUtil unchanged.
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(
                        imgUrl, 15);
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

    /**
     * Posted to the UI thread so the map overlays are added there, even though it is called from
     * an animation callback.
     */
    private void initMarker() {
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                // The array has one slot per coordinate, and marker i gets the row of its
                // activity as z-index, so a click can be mapped back to its row of the adapter list.
                maker = new Marker[latLngs.size()];

                for (int i = 0; i < latLngs.size(); i++) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_gcoding);
                    // 构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(latLngs.get(i))
                            .icon(bitmap).zIndex(atDetailsAdapter.rowOfPoint(i));


                    maker[i] = (Marker) baiduMap.addOverlay(option);
                }

            }
        });
    }

    /**
     * Called from initView and again from onResume after a login; each successful reply replaces
     * the adapter and the point list.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject_id", getIntent().getStringExtra("subject_id"));
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("lat", Util.latitude + "");
        params.addBodyParameter("lng", Util.longitude + "");
        // The 45000 passed to HttpUtils is the request timeout in milliseconds.
        new HttpUtils(45000).send(POST, "http://www.app-host.example/Mobile/Index/subject_page", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // success 0 shows the server message; 2 means the subject has no
                        // activities and clears the card; any other value is parsed as data.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else {
                            if(rb.getSuccess()==2){
                                showShortToast("暂无数据");
                                ptBG.setImageBitmap(null);
                                mapAtName.setText("暂无活动");
                                mapAtprice.setText("暂无活动");
                            }else {
                                LinkedTreeMap<String, Object> map = rb.getData();

                                ArrayList<LinkedTreeMap<String, Object>> atList = (ArrayList<LinkedTreeMap<String,
                                        Object>>) map.get("activity");
                                bitmapUtils.display(subject_img, "http://www.app-host.example" + map.get("photo").toString());
                                logo1 = map.get("photo").toString();
                                subject_txt.setText(map.get("body").toString());
                                // The activity count is stored in a shared Util field.
                                Util.refresh_num=atList.size();
                                atDetailsAdapter = new AtDetailsAdapter(atList, SubjectActivity01.this, 0);
                                atView.setAdapter(atDetailsAdapter);
                                // 坐标须与列表一一对应，重新加载时先清空
                                latLngs.clear();
                                for (int i = 0; i < atList.size(); i++) {
                                    // Rows with a null or empty north are skipped, so latLngs can
                                    // be shorter than the list; the rows that are kept stay in
                                    // list order.
                                    if (atList.get(i).get("north") != null && !atList.get(i).get("north").toString().equals("")) {
                                        LatLng latLng = new LatLng(Double.parseDouble(atList.get(i).get("north").toString
                                                ()), Double.parseDouble(atList.get(i)
                                                .get("east").toString()));
                                        latLngs.add(latLng);
                                    }
                                }
                                // The card starts out showing the first activity, as if its marker
                                // had been clicked, so the list must hold at least one row here.
                                bitmapUtils.display(ptimg, atList.get(0).get
                                        ("basc_photo").toString());
                                mapAtName.setText(atList.get(0).get("name")
                                        .toString());
                                mapAtprice.setText(atList.get(0).get("fee_type_name").toString());
                                select_aid = atList.get(0).get("id").toString();
                                refreshBlur(atList.get(0).get("basc_photo").toString());
                            }


                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure only the loading dialog is dismissed; the views keep what
                        // they showed before.
                        dismissD();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 520 is the result code this screen treats as a collect-state change. The returned
        // position (default 0) picks the row, and isCollect (default 0) is written into its
        // is_collect before the list is redrawn.
        if (resultCode == 520) {
            atDetailsAdapter.getList().get(data.getIntExtra("position", 0)).put("is_collect", data.getIntExtra
                    ("isCollect", 0));
            atDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_map: {
                // Opening the map: the header is made opaque, the list is hidden, and markers are
                // added when the open animation ends.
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
                            initMarker();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    displayType = 1;
                    // The button icon then offers the way back to the list.
                    to_map.setImageResource(R.mipmap.go_list_ico);
                } else if (displayType == 1) {
                    // The header style goes back to what the saved scroll offset gave before the
                    // map was opened.
                    if(scY>150){
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.tm0));
                        title.setVisibility(View.VISIBLE);
                        v1.setBackgroundColor(getResources().getColor(R.color.tm1));
                    }else {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.tm));
                        v1.setBackgroundColor(getResources().getColor(R.color.tm));
                        title.setVisibility(View.GONE);
                    }
                    scrollView.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(this, R.anim.activity_colse);
                    scrollView.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The markers are removed only after the close animation, so the map
                            // stays filled while it slides out.
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                            // clear() drops every overlay on the map, including the own-position
                            // marker added in onCreate, which initMarker does not add again.
                            baiduMap.clear();
                            mapLayout.setVisibility(View.GONE);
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
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity, and onResume resumes it after, as the Baidu
        // SDK asks; MobclickAgent gets matching pause/resume calls for session tracking.
        bmapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed here so its map resources are freed with the activity.
        bmapView.onDestroy();
        super.onDestroy();
    }
}
