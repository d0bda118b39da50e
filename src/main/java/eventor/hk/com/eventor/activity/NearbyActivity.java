/*
 * Shows a searchable, filterable list of activities from a search endpoint and can swap it for a
 * Baidu map that marks where each activity is. Every search criterion lives in rsb. setParams
 * turns rsb into the POST body, refreshList resets paging and replaces everything, and the
 * pull-to-load-more handler appends further pages of 10 rows. The list page and the map page each
 * have their own filter panel, opened by a checkbox. An index field records which sub-panel of
 * each is open. latLngs, the adapter rows and the marker z-index all share row positions, so a
 * tapped marker can be traced back to the row that fills the bottom card.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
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

import datepicker.cons.DPMode;
import datepicker.views.DatePicker;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.RequestSearchBean;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;

import refreshview.XRefreshView;

/**
 * 活动列表
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener {
    //TitleBar
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Toggles between the list page and the map page; its icon is swapped each time to show which
     * page a tap will lead to.
     */
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;
    /**
     * Share button; initView shows it only for launch types 2, 3 and 4.
     */
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;
    //listview
    @ViewInject(R.id.custom_view)
    private XRefreshView outView;
    /**
     * Activity list backed by atDetailsAdapter; touching it closes the list filter panel if it is
     * open.
     */
    @ViewInject(R.id.atView)
    private ListView atView;
    //左右拖动筛选
    @ViewInject(R.id.classView)
    private ListView classView;
    /**
     * List-page date filter; a picked date is stored as rsb time and triggers a full reload.
     */
    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;
    /**
     * sxpc1 to sxpc5 set price codes "1" to "5" in onClick and close the list filter panel.
     */
    @ViewInject(R.id.sxpc1)
    private TextView sxpc1;
    @ViewInject(R.id.sxpc2)
    private TextView sxpc2;
    @ViewInject(R.id.sxpc3)
    private TextView sxpc3;
    @ViewInject(R.id.sxpc4)
    private TextView sxpc4;
    @ViewInject(R.id.sxpc5)
    private TextView sxpc5;
    /**
     * pxtxt1 to pxtxt4 set sort codes "1", "2", "4" and "5" in onClick, so pxtxt3 sends "4", not
     * "3".
     */
    @ViewInject(R.id.pxtxt1)
    private TextView pxtxt1;
    @ViewInject(R.id.pxtxt2)
    private TextView pxtxt2;
    @ViewInject(R.id.pxtxt3)
    private TextView pxtxt3;
    @ViewInject(R.id.pxtxt4)
    private TextView pxtxt4;
    /**
     * Checked state shows or hides leftLayout_slt. Most list-page filter actions uncheck it, which
     * closes the panel and resets sxIndex.
     */
    @ViewInject(R.id.Checkfilter2)
    private CheckBox Checkfilter2;
    @ViewInject(R.id.leftLayout_slt)
    private RelativeLayout leftLayout_slt;
    /**
     * sxRadio1 to sxRadio4 each open or close the matching sxNLayout, hiding whichever one sxIndex
     * says is open.
     */
    @ViewInject(R.id.sxRadio1)
    private TextView sxRadio1;
    @ViewInject(R.id.sxRadio2)
    private TextView sxRadio2;
    @ViewInject(R.id.sxRadio3)
    private TextView sxRadio3;
    @ViewInject(R.id.sxRadio4)
    private TextView sxRadio4;
    /**
     * At most one of sx1Layout to sx4Layout is visible at a time, and sxIndex records which one.
     */
    @ViewInject(R.id.sx1Layout)
    private RelativeLayout sx1Layout;
    @ViewInject(R.id.sx2Layout)
    private RelativeLayout sx2Layout;
    @ViewInject(R.id.sx3Layout)
    private RelativeLayout sx3Layout;
    @ViewInject(R.id.sx4Layout)
    private RelativeLayout sx4Layout;
    //mapView
    @ViewInject(R.id.bmapView)
    private MapView bmapView;

    /**
     * Recenters the map on the position captured in onCreate.
     */
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    /**
     * Bottom card on the map page: round photo, name and fee of the selected activity
     * (select_aid), over a blurred copy of the photo in ptBG.
     */
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    /**
     * Receives the blurred photo from refreshBlur; tapping it opens the details page for
     * select_aid.
     */
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;

    /**
     * listLayout and mapLayout are swapped by rightImg; displayType records which one is active.
     */
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    /**
     * Set from the first result row, from a tapped marker's row, or to a placeholder when the
     * search returns no data.
     */
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    /**
     * Shows the fee_type_name of the selected activity.
     */
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    //title编辑框
    @ViewInject(R.id.search_edit)
    private EditText search_edit;
    //地图页筛选
    @ViewInject(R.id.mapclassView)
    private ListView mapclassView;
    /**
     * Map-page date filter; unlike datePicker, it also turns off festival, today, holiday and
     * deferred display.
     */
    @ViewInject(R.id.mapdatePicker)
    private DatePicker mapdatePicker;
    /**
     * mapsxpc1 to mapsxpc5 send the same price codes as sxpc1 to sxpc5 but close the map filter
     * panel instead.
     */
    @ViewInject(R.id.mapsxpc1)
    private TextView mapsxpc1;
    @ViewInject(R.id.mapsxpc2)
    private TextView mapsxpc2;
    @ViewInject(R.id.mapsxpc3)
    private TextView mapsxpc3;
    @ViewInject(R.id.mapsxpc4)
    private TextView mapsxpc4;
    @ViewInject(R.id.mapsxpc5)
    private TextView mapsxpc5;
    /**
     * Map-page counterpart of Checkfilter2; touching the map unchecks it.
     */
    @ViewInject(R.id.mapCheckfilter2)
    private CheckBox mapCheckfilter2;
    @ViewInject(R.id.mapleftLayout_slt)
    private RelativeLayout mapleftLayout_slt;
    /**
     * The map page has only three sub-panels, so mapsxIndex stays between 0 and 3.
     */
    @ViewInject(R.id.mapsxRadio1)
    private TextView mapsxRadio1;
    @ViewInject(R.id.mapsxRadio2)
    private TextView mapsxRadio2;
    @ViewInject(R.id.mapsxRadio3)
    private TextView mapsxRadio3;
    @ViewInject(R.id.mapsx1Layout)
    private RelativeLayout mapsx1Layout;
    @ViewInject(R.id.mapsx2Layout)
    private RelativeLayout mapsx2Layout;
    @ViewInject(R.id.mapsx3Layout)
    private RelativeLayout mapsx3Layout;

    /**
     * 0 means the list page is active and 1 means the map page; refreshList redraws markers only
     * when it is 1.
     */
    private int displayType = 0;//默认为列表

    /**
     * Map controller taken from bmapView in onCreate, before initView registers listeners on it.
     */
    private BaiduMap baiduMap;
    /**
     * mPopView and mInfoWindow are rebuilt on every marker tap; only the latest window is shown.
     */
    private View mPopView;
    private InfoWindow mInfoWindow;
    /**
     * 存放活动的位置坐标
     **/
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Markers for latLngs as they were when initMarker last ran; marker i has z-index i, which is
     * the position of its row in the adapter list.
     */
    private Marker[] maker = new Marker[0];
    /**
     * Blue marker for the user's own position; a tap on it does not change the bottom card.
     */
    private Marker myMarker;

    /**
     * Replaced by a new instance when the first page arrives in initView; later loads call setList
     * on it instead.
     */
    private AtDetailsAdapter atDetailsAdapter;
    /**
     * Shared by classView and mapclassView; it stays null until the class_activity request
     * succeeds.
     */
    private ClassAdapter classAdapter;
    private boolean isShow = false;
    /**
     * 0 means no list sub-panel is open; 1 to 4 mean sx1Layout to sx4Layout.
     */
    private int sxIndex = 0;
    /**
     * 0 means no map sub-panel is open; 1 to 3 mean mapsx1Layout to mapsx3Layout.
     */
    private int mapsxIndex = 0;

    /**
     * Rows gathered across pages. refreshList replaces it with a new list and load-more appends to
     * it, so its positions line up with latLngs.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();

    //刷新模式 0：初始化／1：刷新

    private int refreshType = 0;

    /**
     * Current search criteria. Each filter changes one field and leaves the others as they are, so
     * price, sort, time and name filters add up across requests.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    /**
     * Id shown in the bottom card; an empty string means nothing is selected, and ptBG taps are
     * then ignored.
     */
    private String select_aid = "";
    private String logo1 = "";

    /**
     * When Util.islogin is set, reloads with the new user id and then clears the flag, so the
     * reload happens once per login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared only after refreshList has been started, so the request always
        // carries the uid just read.
        if (Util.islogin) {
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin = false;
        }
    }

    /**
     * Views must be injected before bmapView is used, and the own-position marker is added before
     * initView starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_mycollection);
        // Binds every @ViewInject field; any field read before this line would be null.
        ViewUtils.inject(this);
        // Opens the progress indicator; the initial request in initView closes it with dismissP on
        // every branch.
        showP("数据加载中...", getIntent().getStringExtra("title"));
        baiduMap = bmapView.getMap();
        //隐藏Logo
        View child = bmapView.getChildAt(1);
        // Hides the child at index 1 only if it is an ImageView or ZoomControls; any other view
        // type is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        //隐藏标尺
        bmapView.showScaleControl(false);
        //隐藏缩放控件
        bmapView.showZoomControls(false);
        //添加自己的定位
        final LatLng point = new LatLng(Util.latitude, Util.longitude);
        // Starts at zoom 12 on the position stored in Util when the activity is created.
        addMyLocation();
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // The builder sets only a target, so the map keeps its current zoom. It returns to the
        // point captured at creation, not to any later value of Util.latitude.
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        initView();
    }


    /**
     * 初始化Marker
     */
    private void initMarker() {
        // Allocates one marker per coordinate and gives marker i z-index i, so the marker click
        // listener can use getZIndex() as the row position. For example, three coordinates give
        // markers with z-index 0, 1 and 2. Callers remove the previous markers first.
        maker = new Marker[latLngs.size()];
        for (int i = 0; i < latLngs.size(); i++) {
            LatLng latLng = latLngs.get(i);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_gcoding);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(latLng).icon(bitmap).zIndex(i);
            //在地图上添加Marker，并显示
            maker[i] = (Marker) baiduMap.addOverlay(option);
        }

    }

    /** 添加自己的定位；清空地图后也要重新加上 */
    private void addMyLocation() {
        // Reads Util.latitude and Util.longitude at call time, so a re-added marker follows the
        // latest stored position, and it replaces myMarker so taps on it are still recognised.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);
        OverlayOptions option = new MarkerOptions()
                .position(new LatLng(Util.latitude, Util.longitude)).icon(bitmap);
        myMarker = (Marker) baiduMap.addOverlay(option);
    }

    /**
     * Builds the POST body from rsb. Numeric fields are turned into strings by concatenating with
     * "". firstrow and listrow select the page, and the other fields are passed as rsb holds them.
     */
    private RequestParams setParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() + "");
        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        params.addBodyParameter("name", rsb.getName());
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat() + "");
        params.addBodyParameter("lng", rsb.getLng() + "");
        params.addBodyParameter("pagetype", rsb.getPagetype());
        params.addBodyParameter("objname", rsb.getObjname());
        return params;
    }

    /**
     * A result with code 520 carries a row position and a collection flag; both default to 0 when
     * missing. The flag is written into that row's is_collect and the list is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 520) {
            atDetailsAdapter.getList().get(data.getIntExtra("position", 0)).put("is_collect", data.getIntExtra("isCollect", 0));
            atDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新并更新全部
     *
     * @param params
     */
    private void refreshList(RequestParams params) {
        // Starts a fresh row list and resets firstrow to 0 before setParams runs, so the request
        // body always asks for the first page.
        alllist = new ArrayList<LinkedTreeMap<String, Object>>();
        rsb.setFirstrow(0);
        // 45 000 ms, that is 45 seconds, is passed as the timeout.
        HttpUtils http = new HttpUtils(45 * 1000);
        http.send(POST, "http://www.city-guide.example/Mobile/Index/search_page", setParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        // refreshType 1 means the pull-to-refresh header is showing, so it must be
                        // stopped here and in onFailure.
                        if (refreshType == 1) {
                            outView.stopRefresh();
                        }
                        // Response codes: 0 is an error with a message, 2 is no data, and any
                        // other value means getData() holds rows.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else if (rb.getSuccess() == 2) {
                            showShortToast("暂无数据！");
                            select_aid = "";
                            ptBG.setImageBitmap(null);
                            mapAtName.setText("暂无活动");
                            mapAtprice.setText("暂无活动");
                            latLngs = new ArrayList<>();
                            atDetailsAdapter.setList(new ArrayList<LinkedTreeMap<String, Object>>());
                            atDetailsAdapter.notifyDataSetChanged();
                            baiduMap.clear();
                            addMyLocation();
                            if (displayType == 1) {
                                for (int i = 0; i < maker.length; i++) {
                                    maker[i].remove();
                                }
                            }
                        } else {
                            // Rebuilds coordinates in row order from the "north" field (latitude)
                            // and the "east" field (longitude), each parsed from its string form.
                            // For example, north "22.3" and east "114.1" give LatLng(22.3, 114.1).
                            latLngs = new ArrayList<>();
                            for (int i = 0; i < rb.getData().size(); i++) {
                                LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                        Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }

                            // The first row becomes the default selection in the map card.
                            bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                            mapAtName.setText(rb.getData().get(0).get("name").toString());
                            mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                            select_aid = rb.getData().get(0).get("id").toString();
                            refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                            // Util.refresh_num receives the size of this page only.
                            Util.refresh_num = rb.getData().size();
                            alllist.addAll(rb.getData());
                            atDetailsAdapter.setList(alllist);
                            atDetailsAdapter.notifyDataSetChanged();
                            // Markers are redrawn only on the map page; on the list page,
                            // initMarker runs when the user switches to the map.
                            if (displayType == 1) {
                                baiduMap.clear();
                                addMyLocation();
                                for (int i = 0; i < maker.length; i++) {
                                    maker[i].remove();
                                }
                                initMarker();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        if (refreshType == 1) {
                            outView.stopRefresh();
                        }
                        showShortToast("网络请求失败！");
                    }
                });
    }

    /**
     * Loads the blurred image on a background thread and posts it to the UI thread, because ptBG
     * may only be changed there. 15 is passed to FastBlurUtil.GetUrlBitmap. When calls overlap,
     * the thread that finishes last sets the image.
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

    /**
     * Reads the launch extras into rsb. Type 1 sorts by "4". Type 2 searches by name and shows
     * share. Type 3 also shows the search box. Type 4 uses at_type as the page type. Any other
     * value keeps the defaults.
     */
    private void initView() {
        final int type = getIntent().getIntExtra("type", 0);
        rsb.setLat(Util.latitude);
        rsb.setLng(Util.longitude);
        if (type == 1) {
            rsb.setSort("4");
        } else if (type == 2) {
            rsb.setName(getIntent().getStringExtra("name"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        } else if (type == 3) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
            search_edit.setVisibility(View.VISIBLE);
            rsb.setName(getIntent().getStringExtra("name"));
            search_edit.setText(getIntent().getStringExtra("name"));
        } else if (type == 4) {
            // For at_type "vip" or "subject", the name goes into objname instead of name. at_type
            // must be present for type 4, because equals is called on it.
            if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {
                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }

        // Page size 10 matches the step of 10 that load-more adds to firstrow.
        rsb.setListrow(10);
        rsb.setUid(new Util(this).getId());
        // On Enter key-down, an empty box only shows a toast. Otherwise the filter panel of the
        // active page closes, the text becomes rsb name and the list reloads. Returning false lets
        // the key event continue.
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (search_edit.getText().toString().equals("")) {
                        showShortToast("请输入搜索内容！");
                    } else {
                        if (displayType == 0) {
                            Checkfilter2.setChecked(false);
                        } else {
                            mapCheckfilter2.setChecked(false);
                        }
                        rsb.setName(search_edit.getText().toString());
                        refreshList(setParams());
                    }
                }
                return false;
            }

        });
        // Returns true for editor actions that carry an Enter key event, which marks them as
        // handled; actions without an event return false.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // The share link depends on at_type. If it is absent, only the name is sent. For "vip" or
        // "subject", pagetype and objname are sent. Otherwise pagetype and name are sent. The name
        // is URL-encoded with Uri.encode each time.
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title", "CITYGUIDE精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                // Default link; both at_type branches below overwrite it.
                intent.putExtra("url", "http://www.city-guide.example/User/Index/search?name=" + Uri.encode(getIntent().getStringExtra("name")));
                if (getIntent().getStringExtra("at_type") != null)
                    if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                        intent.putExtra("url", "http://www.city-guide.example/User/Index/search?pagetype=" + getIntent().getStringExtra("at_type") + "&objname=" + Uri.encode(getIntent().getStringExtra("name")));
                    } else {
                        intent.putExtra("url", "http://www.city-guide.example/User/Index/search?pagetype=" + getIntent().getStringExtra("at_type") + "&name=" + Uri.encode(getIntent().getStringExtra("name")));
                    }
                else
                    intent.putExtra("url", "http://www.city-guide.example/User/Index/search?name=" + Uri.encode(getIntent().getStringExtra("name")));
                intent.putExtra("weibo", "#CITYGUIDE# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @大家CITYGUIDE撩醒你的城");
                startActivity(intent);
            }
        });
        // Opens the details page for the activity shown in the card, if one is selected.
        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(NearbyActivity.this, IsDetailsActivity.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });

        // Pull-to-refresh and pull-to-load-more are both enabled, but neither starts by itself;
        // the refresh header stays pinned for 1000 ms.
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter(this));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as user-driven so refreshList stops the header when it
                // finishes.
                refreshType = 1;
                refreshList(setParams());
                //加载网络数据
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Moves firstrow on by one page before setParams reads it; onFailure moves it
                // back. For example, firstrow 0 becomes 10 and the request asks for rows from 10,
                // and a network failure resets it to 0.
                rsb.setFirstrow(rsb.getFirstrow() + 10);
                HttpUtils http = new HttpUtils(45 * 1000);
                http.send(POST, "http://www.city-guide.example/Mobile/Index/search_page", setParams(),
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("数据加载中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                outView.stopLoadMore();
                                if (rb.getSuccess() == 0) {
                                    dismissD();
                                    showShortToast(rb.getMsg());
                                } else if (rb.getSuccess() == 2) {
                                    dismissD();
                                    showShortToast("最后一页了！");
                                } else {
                                    Util.refresh_num = rb.getData().size();
                                    alllist.addAll(rb.getData());
                                    atDetailsAdapter.setList(alllist);
                                    atDetailsAdapter.notifyDataSetChanged();
                                    // Adds this page's coordinates to latLngs to keep it aligned
                                    // with alllist. Markers are not redrawn here, so the new rows
                                    // appear on the map only after initMarker runs again.
                                    for (int i = 0; i < rb.getData().size(); i++) {
                                        LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                                Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                        latLngs.add(latLng);
                                    }
                                    dismissD();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                outView.stopLoadMore();
                                dismissD();
                                rsb.setFirstrow(rsb.getFirstrow() - 10);
                                showShortToast("网络请求失败！");
                            }
                        });
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
        // An empty adapter is set first, so the list has an adapter before the initial request
        // returns.
        atDetailsAdapter = new AtDetailsAdapter(new ArrayList<LinkedTreeMap<String, Object>>(), NearbyActivity.this, 0);
        atView.setAdapter(atDetailsAdapter);
        HttpUtils http = new HttpUtils(45 * 1000);
        // Initial load. The progress indicator from onCreate is closed with dismissP: right away
        // on error, no data or failure, but after the class_activity request when rows arrive.
        http.send(POST, "http://www.city-guide.example/Mobile/Index/search_page", setParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        if (rb.getSuccess() == 0) {
                            dismissP();
                            showShortToast(rb.getMsg());
                        } else if (rb.getSuccess() == 2) {
                            dismissP();
                            showShortToast("暂无数据！");
                            ptBG.setImageBitmap(null);
                            mapAtName.setText("暂无活动");
                            mapAtprice.setText("暂无活动");
                        } else {
                            Util.refresh_num = rb.getData().size();
                            alllist.addAll(rb.getData());
                            // A new adapter over alllist replaces the empty one, so later setList
                            // calls act on this instance.
                            atDetailsAdapter = new AtDetailsAdapter(alllist, NearbyActivity.this, 0);
                            atView.setAdapter(atDetailsAdapter);
                            logo1 = alllist.get(0).get("class_photo").toString();
                            for (int i = 0; i < rb.getData().size(); i++) {
                                LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                        Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }
                            bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                            mapAtName.setText(rb.getData().get(0).get("name").toString());
                            mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                            select_aid = rb.getData().get(0).get("id").toString();
                            refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                            // class_activity is sent with an empty body.
                            RequestParams params = new RequestParams();

                            HttpUtils http = new HttpUtils(45 * 1000);
                            http.send(POST, "http://www.city-guide.example/Mobile/Index/class_activity", params,
                                    new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            dismissP();
                                            ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                            if (rb.getSuccess() == 0) {

                                                showShortToast(rb.getMsg());
                                            } else if (rb.getSuccess() == 2) {
                                                showShortToast("暂无数据！");
                                            } else {
                                                // Collects the "name" of every class row; one
                                                // adapter then serves both the list-page and the
                                                // map-page class lists.
                                                ArrayList<String> list = new ArrayList<String>();
                                                for (int i = 0; i < rb.getData().size(); i++) {
                                                    list.add(rb.getData().get(i).get("name").toString());
                                                }
                                                classAdapter = new ClassAdapter(list);
                                                classView.setAdapter(classAdapter);
                                                mapclassView.setAdapter(classAdapter);
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            dismissP();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissP();
                        showShortToast("网络请求失败！");
                    }
                });

        // Price and sort options go through this activity's onClick.
        sxpc1.setOnClickListener(this);
        sxpc2.setOnClickListener(this);
        sxpc3.setOnClickListener(this);
        sxpc4.setOnClickListener(this);
        sxpc5.setOnClickListener(this);
        pxtxt1.setOnClickListener(this);
        pxtxt2.setOnClickListener(this);
        pxtxt3.setOnClickListener(this);
        pxtxt4.setOnClickListener(this);
        mapdatePicker.setDate(2016, 4);
        mapdatePicker.setMode(DPMode.SINGLE);
        mapdatePicker.setFestivalDisplay(false);//是否显示节日
        mapdatePicker.setTodayDisplay(false);//是否显示今天时间
        mapdatePicker.setHolidayDisplay(false);//是否显示节假日
        mapdatePicker.setDeferredDisplay(false);

        // The picked date string is stored in rsb as given, and the map filter panel closes before
        // the reload.
        mapdatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                mapCheckfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
                //查询 String date
            }
        });
        datePicker.setDate(2016, 4);
        datePicker.setMode(DPMode.SINGLE);
        // List-page date filter: it closes the list panel, stores the date and reloads.
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                Checkfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
                //查询 String date
            }
        });
        // Uses classAdapter.getList() because ClassAdapter.getItem returns null. The title shows
        // the class name unless the activity was opened with type 1.
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Checkfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                if (type != 1) {
                    title.setText(classAdapter.getList().get(position));
                }
                refreshList(setParams());
            }
        });
        // Same as the list-page class filter, but it closes the map panel and leaves the title
        // unchanged.
        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mapCheckfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                refreshList(setParams());
            }
        });

        // Sub-panel layouts also route clicks to onClick, which has no case for them.
        sx1Layout.setOnClickListener(this);
        sx2Layout.setOnClickListener(this);
        sx3Layout.setOnClickListener(this);
        sx4Layout.setOnClickListener(this);
        mapsx1Layout.setOnClickListener(this);
        mapsx2Layout.setOnClickListener(this);
        mapsx3Layout.setOnClickListener(this);
        mapsxpc1.setOnClickListener(this);
        mapsxpc2.setOnClickListener(this);
        mapsxpc3.setOnClickListener(this);
        mapsxpc4.setOnClickListener(this);
        mapsxpc5.setOnClickListener(this);
        // Tapping the radio of the open sub-panel closes it. Any other tap swaps the open panel
        // for this one. For example, with sxIndex 2, tapping sxRadio1 hides sx2Layout, shows
        // sx1Layout and sets sxIndex to 1.
        sxRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sxIndex) {
                    case 0:
                        sx1Layout.setVisibility(View.VISIBLE);
                        sxIndex = 1;
                        break;
                    case 1:
                        sx1Layout.setVisibility(View.GONE);
                        sxIndex = 0;
                        break;
                    case 2:
                        sx2Layout.setVisibility(View.GONE);
                        sx1Layout.setVisibility(View.VISIBLE);
                        sxIndex = 1;
                        break;
                    case 3:
                        sx3Layout.setVisibility(View.GONE);
                        sx1Layout.setVisibility(View.VISIBLE);
                        sxIndex = 1;
                        break;
                    case 4:
                        sx4Layout.setVisibility(View.GONE);
                        sx1Layout.setVisibility(View.VISIBLE);
                        sxIndex = 1;
                        break;
                }
            }
        });
        // Same toggle rule for sx2Layout: it closes when sxIndex is 2, and otherwise replaces
        // whichever panel is open.
        sxRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sxIndex) {
                    case 0:
                        sx2Layout.setVisibility(View.VISIBLE);
                        sxIndex = 2;
                        break;
                    case 1:
                        sx1Layout.setVisibility(View.GONE);
                        sx2Layout.setVisibility(View.VISIBLE);
                        sxIndex = 2;
                        break;
                    case 2:
                        sx2Layout.setVisibility(View.GONE);
                        sxIndex = 0;
                        break;
                    case 3:
                        sx3Layout.setVisibility(View.GONE);
                        sx2Layout.setVisibility(View.VISIBLE);
                        sxIndex = 2;
                        break;
                    case 4:
                        sx4Layout.setVisibility(View.GONE);
                        sx2Layout.setVisibility(View.VISIBLE);
                        sxIndex = 2;
                        break;
                }
            }
        });
        // Same toggle rule for sx3Layout.
        sxRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sxIndex) {
                    case 0:
                        sx3Layout.setVisibility(View.VISIBLE);
                        sxIndex = 3;
                        break;
                    case 1:
                        sx1Layout.setVisibility(View.GONE);
                        sx3Layout.setVisibility(View.VISIBLE);
                        sxIndex = 3;
                        break;
                    case 2:
                        sx2Layout.setVisibility(View.GONE);
                        sx3Layout.setVisibility(View.VISIBLE);
                        sxIndex = 3;
                        break;
                    case 3:
                        sx3Layout.setVisibility(View.GONE);
                        sxIndex = 0;
                        break;
                    case 4:
                        sx4Layout.setVisibility(View.GONE);
                        sx3Layout.setVisibility(View.VISIBLE);
                        sxIndex = 3;
                        break;
                }
            }
        });
        // Same toggle rule for sx4Layout.
        sxRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sxIndex) {
                    case 0:
                        sx4Layout.setVisibility(View.VISIBLE);
                        sxIndex = 4;
                        break;
                    case 1:
                        sx1Layout.setVisibility(View.GONE);
                        sx4Layout.setVisibility(View.VISIBLE);
                        sxIndex = 4;
                        break;
                    case 2:
                        sx2Layout.setVisibility(View.GONE);
                        sx4Layout.setVisibility(View.VISIBLE);
                        sxIndex = 4;
                        break;
                    case 3:
                        sx3Layout.setVisibility(View.GONE);
                        sx4Layout.setVisibility(View.VISIBLE);
                        sxIndex = 4;
                        break;
                    case 4:
                        sx4Layout.setVisibility(View.GONE);
                        sxIndex = 0;
                        break;
                }
            }
        });
        // Map-page version of the toggle; there is no case 4 because the map page has only three
        // sub-panels.
        mapsxRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mapsxIndex) {
                    case 0:
                        mapsx1Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 1;
                        break;
                    case 1:
                        mapsx1Layout.setVisibility(View.GONE);
                        mapsxIndex = 0;
                        break;
                    case 2:
                        mapsx2Layout.setVisibility(View.GONE);
                        mapsx1Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 1;
                        break;
                    case 3:
                        mapsx3Layout.setVisibility(View.GONE);
                        mapsx1Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 1;
                        break;
                }
            }
        });
        // Toggle for mapsx2Layout, following the same rule.
        mapsxRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mapsxIndex) {
                    case 0:
                        mapsx2Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 2;
                        break;
                    case 1:
                        mapsx1Layout.setVisibility(View.GONE);
                        mapsx2Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 2;
                        break;
                    case 2:
                        mapsx2Layout.setVisibility(View.GONE);
                        mapsxIndex = 0;
                        break;
                    case 3:
                        mapsx3Layout.setVisibility(View.GONE);
                        mapsx2Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 2;
                        break;
                }
            }
        });
        // Toggle for mapsx3Layout, following the same rule.
        mapsxRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mapsxIndex) {
                    case 0:
                        mapsx3Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 3;
                        break;
                    case 1:
                        mapsx1Layout.setVisibility(View.GONE);
                        mapsx3Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 3;
                        break;
                    case 2:
                        mapsx2Layout.setVisibility(View.GONE);
                        mapsx3Layout.setVisibility(View.VISIBLE);
                        mapsxIndex = 3;
                        break;
                    case 3:
                        mapsx3Layout.setVisibility(View.GONE);
                        mapsxIndex = 0;
                        break;
                }
            }
        });
        // Maps a marker to its row through its z-index, shows the name in an info window 40 pixels
        // above the point, and refills the card and selection from that row. This depends on the
        // adapter list and the markers sharing positions.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The own-position marker has no row, so it returns before any list lookup.
                if (marker == myMarker) {
                    return false;
                }
                final LayoutInflater inflater = LayoutInflater.from(NearbyActivity.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                item_mpop.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name") + "");
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("north").toString()),
                        Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("east").toString())), -40);
                baiduMap.showInfoWindow(mInfoWindow);
                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name").toString());
                mapAtprice.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("fee_type_name").toString());
                select_aid = atDetailsAdapter.getList().get(marker.getZIndex()).get("id").toString();
                refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        });
        // Any touch on the list closes the filter panel. Returning false lets the list still
        // scroll and handle taps.
        atView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Checkfilter2.isChecked()) {
                    Checkfilter2.setChecked(false);
                }
                return false;
            }
        });
        title.setText(getIntent().getStringExtra("title"));
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);
        // Opening plays the slide-in animation. Closing plays the slide-out animation and resets
        // sxIndex, and hides every sub-panel, so the panel always reopens with none expanded.
        Checkfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.search_selector_bar));
                    leftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.search_selector_bar1));
                    leftLayout_slt.setVisibility(View.GONE);
                    sxIndex = 0;
                    sx1Layout.setVisibility(View.GONE);
                    sx2Layout.setVisibility(View.GONE);
                    sx3Layout.setVisibility(View.GONE);
                    sx4Layout.setVisibility(View.GONE);
                }
            }
        });
        // Any touch on the map closes the map filter panel.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (mapCheckfilter2.isChecked()) {
                    mapCheckfilter2.setChecked(false);
                }
            }
        });
        mapleftLayout_slt.setOnClickListener(this);
        // Map-page version of the panel toggle; closing it resets mapsxIndex and hides the three
        // map sub-panels.
        mapCheckfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.search_selector_bar));
                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.search_selector_bar1));
                    mapleftLayout_slt.setVisibility(View.GONE);
                    mapsxIndex = 0;
                    mapsx1Layout.setVisibility(View.GONE);
                    mapsx2Layout.setVisibility(View.GONE);
                    mapsx3Layout.setVisibility(View.GONE);
                }
            }
        });

        // displayType flips right away, but markers are drawn or removed only when the page
        // animation ends. Switching to the map draws markers for the current latLngs. Switching
        // back removes them, clears the map, re-adds the own-position marker and then hides
        // mapLayout.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayType == 0) {
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    final Animation an = AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Markers are added only once the map layout has finished animating
                            // in.
                            initMarker();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rightImg.setImageResource(R.mipmap.go_list_ico);
                    displayType = 1;
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(NearbyActivity.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removes the markers, clears all overlays, then re-adds the
                            // own-position marker so the next map visit starts with only that
                            // marker.
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                            baiduMap.clear();
                            addMyLocation();
                            mapLayout.setVisibility(View.GONE);
                            rightImg.setImageResource(R.mipmap.to_typeismap_ico);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    displayType = 0;

                }
            }
        });
    }

    /**
     * Each option writes its price or sort code into rsb, closes the filter panel of its page and
     * reloads from the first page; other filters already in rsb stay in force.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapsxpc1:
                rsb.setPrice("1");
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc2:
                rsb.setPrice("2");
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc3:
                rsb.setPrice("3");
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc4:
                rsb.setPrice("4");
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc5:
                rsb.setPrice("5");
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc1:
                rsb.setPrice("1");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc2:
                rsb.setPrice("2");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc3:
                rsb.setPrice("3");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc4:
                rsb.setPrice("4");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc5:
                rsb.setPrice("5");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.pxtxt1:
                rsb.setSort("1");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.pxtxt2:
                rsb.setSort("2");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            // Sort option 3 sends code "4", the same code initView sets for launch type 1.
            case R.id.pxtxt3:
                rsb.setSort("4");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.pxtxt4:
                rsb.setSort("5");
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
        }
    }

    /**
     * Paired with MobclickAgent.onResume in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over a plain list of class names. getItem returns null and getItemId returns 0, so
     * the click listeners read names through getList().
     */
    class ClassAdapter extends BaseAdapter {
        private ArrayList<String> list;

        public ClassAdapter(ArrayList<String> list) {
            this.list = list;
        }

        /**
         * Replaces the list without notifying the view; a caller must call notifyDataSetChanged
         * itself.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        public ArrayList<String> getList() {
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
            TextView txt;
            // New rows are inflated once and keep their TextView in the view tag, so a recycled
            // row only needs its text reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_txt1, null);
                txt = (TextView) convertView.findViewById(R.id.txt);
                convertView.setTag(txt);
            } else {
                txt = (TextView) convertView.getTag();
            }
            txt.setText(list.get(position));
            return convertView;
        }
    }
}
