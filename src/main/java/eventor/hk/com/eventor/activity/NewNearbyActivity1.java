/*
 * Shows activities near the user, or matching a search, as a scrollable list and as markers on a
 * map, and rightImg switches between the two. Two sources feed the screen: getneardyData pages a
 * GET endpoint into topicList and atView, while initData, refreshList and onLoadMore post the rsb
 * filter state and fill alllist, atDetailsAdapter and latLngs, from which initMarker draws the
 * markers. The filter panels, date pickers, class lists and search box only change rsb and then
 * call refreshList. initView must run after the views are injected and baiduMap is obtained, and
 * it configures rsb before initData sends the first search.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import datepicker.cons.DPMode;
import datepicker.views.DatePicker;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListBean;
import eventor.hk.com.eventor.bean.RequestSearchBean;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import refreshview.XRefreshView;

/**
 * Serves as the click listener for the price and sort entries of both filter panels. The other
 * views registered with it (the sx and mapsx layouts and mapleftLayout_slt) match no case in
 * onClick and are ignored there.
 */
public class NewNearbyActivity1 extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    @ViewInject(R.id.custom_view)
    private XRefreshView outView;

    /**
     * Obtained from bmapView in onCreate; every marker, overlay, info window and camera move in
     * this activity goes through it.
     */
    private BaiduMap baiduMap;

    /**
     * One marker per entry of latLngs as it was when initMarker ran; marker i has zIndex i. Null
     * until initMarker's runnable has run.
     */
    private Marker[] maker;

    /**
     * Shown in place of outView when the first nearby page comes back empty, and hidden again by
     * the next non-empty page.
     */
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;

    /**
     * ptimg, mapAtName, mapAtprice and ptBG form the card under the map that describes one search
     * row, the one whose id is held in select_aid.
     */
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;

    @ViewInject(R.id.ptBG)
    private ImageView ptBG;

    /**
     * Views come in two parallel sets: names with a map prefix belong to the filter panel over the
     * map, the others to the panel over the list, and each set closes only its own panel.
     */
    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;
    @ViewInject(R.id.mapdatePicker)
    private DatePicker mapdatePicker;
    /**
     * Its checked state drives leftLayout_slt: checking opens the list filter panel, and
     * unchecking closes it together with every sub-panel.
     */
    @ViewInject(R.id.Checkfilter2)
    private CheckBox Checkfilter2;
    @ViewInject(R.id.mapCheckfilter2)
    private CheckBox mapCheckfilter2;
    /**
     * At most one of these four sub-panels is visible at a time, and sxIndex records which one (0
     * for none).
     */
    @ViewInject(R.id.sx1Layout)
    private RelativeLayout sx1Layout;
    @ViewInject(R.id.sx2Layout)
    private RelativeLayout sx2Layout;
    @ViewInject(R.id.sx3Layout)
    private RelativeLayout sx3Layout;
    @ViewInject(R.id.sx4Layout)
    private RelativeLayout sx4Layout;

    /**
     * The map panel has three sub-panels, tracked the same way by mapsxIndex.
     */
    @ViewInject(R.id.mapsx1Layout)
    private RelativeLayout mapsx1Layout;
    @ViewInject(R.id.mapsx2Layout)
    private RelativeLayout mapsx2Layout;
    @ViewInject(R.id.mapsx3Layout)
    private RelativeLayout mapsx3Layout;

    /**
     * Each header toggles its matching sub-panel; the toggle rule is in the listeners set in
     * initView.
     */
    @ViewInject(R.id.sxRadio1)
    private TextView sxRadio1;
    @ViewInject(R.id.sxRadio2)
    private TextView sxRadio2;
    @ViewInject(R.id.sxRadio3)
    private TextView sxRadio3;
    @ViewInject(R.id.sxRadio4)
    private TextView sxRadio4;


    @ViewInject(R.id.mapsxRadio1)
    private TextView mapsxRadio1;
    @ViewInject(R.id.mapsxRadio2)
    private TextView mapsxRadio2;
    @ViewInject(R.id.mapsxRadio3)
    private TextView mapsxRadio3;


    /**
     * Price options; onClick sends their number, "1" to "5", as rsb's price.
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
     * Sort options; onClick maps them, in order, to the sort codes "1", "2", "4" and "5".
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
     * The list filter panel, slid in and out by Checkfilter2's listener.
     */
    @ViewInject(R.id.leftLayout_slt)
    private RelativeLayout leftLayout_slt;

    @ViewInject(R.id.mapleftLayout_slt)
    private RelativeLayout mapleftLayout_slt;
    /**
     * mapLayout and listLayout are the two display modes; only rightImg's listener changes which
     * one is visible.
     */
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;

    @ViewInject(R.id.title)
    private TextView title;
    /**
     * The nearby list, filled page by page by getneardyData through listBigTopicAdapter.
     */
    @ViewInject(R.id.atView)
    private ListView atView;

    /**
     * Both class lists share classAdapter, which exists only after the class request chained in
     * initData succeeds.
     */
    @ViewInject(R.id.classView)
    private ListView classView;
    @ViewInject(R.id.mapclassView)
    private ListView mapclassView;


    /**
     * Switches between list and map mode; its icon shows the mode it will switch to.
     */
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;

    /**
     * Share button, made visible only for launch types 2, 3 and 4.
     */
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;

    /**
     * Visible only for launch type 3; pressing Enter with non-empty text searches by that name.
     */
    @ViewInject(R.id.search_edit)
    private EditText search_edit;

    private String titleName;
    private  String searchName;
    /**
     * Rebuilt over the whole topicList on every non-empty nearby page; onActivityResult redraws
     * whichever instance is current, and topicList is cleared by a pull refresh before page 1 is
     * loaded again.
     */
    private ListBigTopicAdapter listBigTopicAdapter;

    /**
     * Read by refreshList to decide whether markers must be redrawn, and by the search box to pick
     * which filter checkbox to clear.
     */
    private int displayType=0;// 1 地图  0列表


    /**
     * Holds every search filter. setParams copies it into each search request, so a value set here
     * stays in force for later searches until it is overwritten; its firstrow is the row offset of
     * the search paging.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    //接口返回的是活动详情

    private List<LargeTitleBean> topicList;

    /**
     * Paging for getneardyData. index is the next 1-based page to request and goes up by one after
     * each non-empty page. Requests are sent only while index <= totalIndex. totalIndex is
     * recomputed in onSuccess only for the first page (index 1).
     */
    private double totalIndex = 1;
    /**
     * Example: a count of 45 gives 45.0 / 20 = 2.25, rounded up to totalIndex 3, so pages 1, 2 and
     * 3 are fetched and index then stops at 4.
     */
    private int index = 1;
    /**
     * Page size of the nearby list; it also sets how far setSelection scrolls after each page.
     */
    private int pagecount = 20;
    /**
     * Raised by one for each nearby request; a response whose captured number no longer matches is
     * dropped, so only the latest request fills the list.
     */
    private int requestId;

    /**
     * Starts as an empty placeholder made in initView and is replaced when initData succeeds;
     * refreshList and onLoadMore swap its rows with setList, and marker clicks read rows back
     * through getList.
     */
    private AtDetailsAdapter atDetailsAdapter;

    /**
     * Null until the class request succeeds.
     */
    private ClassAdapter classAdapter;

    /**
     * Coordinates of the search rows that have a non-empty north, in row order; it can be shorter
     * than alllist. refreshList replaces it, while initData and onLoadMore append to it.
     */
    ArrayList<LatLng> latLngs=new ArrayList<LatLng>();

    private boolean isShow = false;

    /**
     * The popup view and info window last shown over the map; each marker click builds new ones.
     */
    private View mPopView;
    private InfoWindow mInfoWindow;

    /**
     * When Util.islogin is set, the search is rerun under the current user's id and the flag is
     * cleared, so the reload happens once per setting of the flag rather than on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        if(Util.islogin){
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin=false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_newmycollection);

        // Injection comes right after setContentView so the @ViewInject fields refer to views of
        // this layout; every line below relies on them.
        ViewUtils.inject(this);


        // Opens the progress dialog titled with the launch name; initData is where it is closed.
        showP("数据加载中...",getIntent().getStringExtra("name"));


        baiduMap = bmapView.getMap();
        // Hides the map view's second child only when it is an ImageView or ZoomControls; with any
        // other child type, or no such child, nothing changes.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        // The user's position at creation time. The location button's listener captures this same
        // point, so later updates to Util's coordinates do not change where it recenters.
        LatLng point = new LatLng(Util.latitude,Util.longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        /**
         * 定位设置默认位置
         */
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centers on the user at zoom 12, then queues one zoomIn step on top of it.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

        // Recenters on point without setting a zoom, so the current zoom level is kept.
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });

        // Comes last because its listeners and initData use baiduMap and the card views set up
        // above.
        initView();
    }

    /**
     * 添加标注
     */
    private void initMarker(){
        // Builds one marker per entry of latLngs on the UI thread. maker is sized from latLngs when
        // the runnable runs and stays null until then. Each marker's zIndex is its position i,
        // from which onMarkerClick finds its row again.
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Earlier markers are not removed here; refreshList and the map-to-list toggle
                // remove them and clear the map before markers are built again.
                maker=new Marker[latLngs.size()];
                // Example: three points in latLngs give maker[0], maker[1] and maker[2] with
                // zIndex 0, 1 and 2.
                for(int i=0;i<latLngs.size();i++){
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_gcoding);

                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(latLngs.get(i))
                            .icon(bitmap)
                            .zIndex(i);
                    //在地图上添加Marker，并显示
                    maker[i]= (Marker) baiduMap.addOverlay(option);
                }
            }
        });
    }

    /**
     * 设置参数
     */
    private RequestParams setParams(){
        RequestParams params = new RequestParams();
        // Each rsb value is sent as a string body parameter; numbers go through +"", so a firstrow
        // of 10 is sent as "10", while string fields are passed as they are.
        params.addBodyParameter("firstrow", rsb.getFirstrow()+"");
        params.addBodyParameter("listrow", rsb.getListrow()+"");
        params.addBodyParameter("uid", rsb.getUid()+"");
        params.addBodyParameter("name", rsb.getName());
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat()+"");
        params.addBodyParameter("lng", rsb.getLng()+"");
        params.addBodyParameter("pagetype", rsb.getPagetype());
        params.addBodyParameter("objname", rsb.getObjname());
        return  params;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a resultCode of 520 is handled: the extras position (default 0) and isCollect
        // (default 0) set that row's is_collect, as a string, and the list is redrawn.
        if (resultCode == 520) {
            topicList.get(data.getIntExtra("position", 0)).setIs_collect(data.getIntExtra("isCollect", 0) + "");
            listBigTopicAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Requests the next page of nearby activities and appends it to topicList. It is called by
     * initView, by a pull refresh and after each successful load-more; once index has passed
     * totalIndex it only shows a toast.
     */
    private void getneardyData() {
        if (index <= totalIndex) {
            // The number captured here is compared with requestId when the response arrives.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            // An empty id is sent as user id "0".
            String userId = "";
            if (new Util(getApplicationContext()).getId().toString() != null
                    && !new Util(getApplicationContext()).getId().toString().equals(""))
                userId = new Util(getApplicationContext()).getId().toString();
            else
                userId = "0";

            // The query carries the user id, page number, page size and Util's latitude and
            // longitude as north and east. It does not read rsb, so the search filters never
            // change this list.
            String url = "http://www.cityfun.example:8080/v15/home/nearbycativity.do?&userid=" + userId +
                    "&Indx=" + index + "&pagecount=" + pagecount +
                    "&north=" + Util.latitude + "&east=" + Util.longitude;

            // The request uses a 45000 ms timeout, as every request in this activity does.
            new HttpUtils(45000)
                    .send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // These run before the stale check, so even a dropped response closes
                            // the dialog and the refresh header.
                            dismissD();
                            outView.stopRefresh();
                            if (thisRequest != requestId) return;
                            try {
                                JSONObject js = new JSONObject(responseInfo.result);
                                ListBean lb = new ListBean();
                                lb.setName(js.getString("name"));
                                lb.setCount(js.getString("count"));
                                // Example: a count of "20" gives 20.0 / 20 = 1, so after page 1 no
                                // second page is requested.
                                if (index == 1)
                                    totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                                JSONArray topicary = js.getJSONArray("data");
                                // An empty first page shows nodataimage and hides the list; an empty
                                // later page keeps the loaded rows. Neither advances index.
                                if (topicary.length() != 0) {
                                    nodataimage.setVisibility(View.GONE);
                                    outView.setVisibility(View.VISIBLE);
                                    // getString throws when a key is missing; the catch below then
                                    // ends the loop, rows added before it stay in topicList, and
                                    // index is not advanced.
                                    for (int i = 0; i < topicary.length(); i++) {
                                        JSONObject js2 = topicary.getJSONObject(i);
                                        LargeTitleBean ltb = new LargeTitleBean();
                                        ltb.setId(js2.getString("id"));
                                        ltb.setName(js2.getString("name"));
                                        ltb.setBasc_photo(js2.getString("basc_photo"));
                                        ltb.setCircle(js2.getString("circle"));
                                        ltb.setFront_tag(js2.getString("front_tag"));
                                        ltb.setActivity_types(js2.getString("activity_types"));

                                        ltb.setFee_type(js2.getString("fee_type"));
                                        ltb.setTrue_price(js2.getString("true_price"));
                                        ltb.setOld_price(js2.getString("old_price"));

                                        ltb.setEast(js2.getString("east"));
                                        ltb.setNorth(js2.getString("north"));

                                        ltb.setActivity_start_date(js2.getString("activity_start_date"));
                                        ltb.setActivity_end_date(js2.getString("activity_end_date"));
                                        ltb.setTime_type(js2.getString("time_type"));

                                        ltb.setIs_collect(js2.getString("is_collect"));

                                        ltb.setStatus_tag(js2.getString("status_tag"));
                                        ltb.setDistance(js2.getString("distance"));
                                        ltb.setTime_tag(js2.getString("time_tag"));
                                        topicList.add(ltb);
                                    }
                                    lb.setTopiclist(topicList);

                                    // The adapter is recreated over the full list on each page, so
                                    // the list view is rebuilt from row 0.
                                    listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity1.this,0);
                                    atView.setAdapter(listBigTopicAdapter);
                                    // Jumps to the first row of the page just added: on page 2
                                    // that is (2 - 1) * 20 = row 20.
                                    atView.setSelection((index - 1) * pagecount);
                                    index++;
                                } else if (index == 1) {
                                    nodataimage.setVisibility(View.VISIBLE);
                                    outView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged; the dialog and header were already
                                // closed above.
                                Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On a network failure the library's message is shown; index is
                            // unchanged, so the same page is asked for next time.
                            dismissD();
                            showShortToast(s);
                        }
                    });
        } else {
            // Reached once the last page has been loaded, that is, when index is above totalIndex.
            showShortToast("亲，附近没有活动...");
        }
    }

    /**
     * Search rows. refreshList starts a fresh list, while initData and onLoadMore append pages to
     * the current one.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist=new ArrayList<LinkedTreeMap<String, Object>>();
    /**
     * Set to 1 by a pull refresh so that refreshList's success stops the header; nothing here sets
     * it back to 0, so after the first pull every later refreshList also calls stopRefresh.
     */
    private int refreshType=0;
    /**
     * Restarts the search from row 0 with the current rsb filters and replaces the rows, card,
     * coordinates and, in map mode, the markers. Success code 2 empties all of them, and code 0
     * changes nothing beyond closing the dialog.
     */
    private void refreshList(RequestParams params){
        // A new list object, so the adapter keeps showing the old rows until setList is called
        // below.
        alllist=new ArrayList<LinkedTreeMap<String, Object>>();
        // Reset before the request body is built, since setParams reads firstrow.
        rsb.setFirstrow(0);
        new HttpUtils(45000)
                .send(POST, "http://www.cityfun.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        final ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        if(refreshType==1){
                            outView.stopRefresh();
                        }
                        // Code 2 means no results: the card, select_aid, coordinates, adapter rows
                        // and map overlays are all emptied.
                        if (rb.getSuccess() == 2) {

                            select_aid = "";
                            ptBG.setImageBitmap(null);
                            mapAtName.setText("暂无活动");
                            mapAtprice.setText("暂无活动");
                            latLngs =  new ArrayList<LatLng>();
                            atDetailsAdapter.setList(new ArrayList<LinkedTreeMap<String, Object>>());
                            // clear removes every overlay on the map, the location marker added in
                            // onCreate included.
                            baiduMap.clear();
                            // Markers are built only in map mode, so only then are they removed
                            // here.
                            if (displayType == 1) {
                                for (int i = 0; i < maker.length; i++) {
                                    maker[i].remove();
                                }
                            }

                        } else if (rb.getSuccess() != 0) {
                            // Any code other than 0 and 2 counts as results; the coordinates start
                            // over from this page only.
                            latLngs =  new ArrayList<LatLng>();
                            for(int i=0;i<rb.getData().size();i++){
                                if(rb.getData().get(i).get("north")!=null && !rb.getData().get(i).get("north").toString().equals("")){
                                    LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString())
                                            , Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                    latLngs.add(latLng);
                                }
                            }
                            // The card switches to the first row of the new results.
                            bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                            mapAtName.setText(rb.getData().get(0).get("name").toString());
                            mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                            select_aid = rb.getData().get(0).get("id").toString();
                            refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                            // Util.refresh_num takes the size of this page.
                            Util.refresh_num = rb.getData().size();
                            alllist.addAll(rb.getData());
                            atDetailsAdapter.setList(alllist);

                            // In map mode the old markers are removed and new ones built from the
                            // new latLngs; in list mode the markers are drawn when the map is next
                            // opened.
                            if (displayType == 1) {
                                baiduMap.clear();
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
                    }
                });
    }

    /**
     * Id of the row shown on the card. It is set by initData, refreshList and marker clicks and
     * cleared by a code 2 result; while it is empty a tap on ptBG does nothing.
     */
    private String select_aid ="";

    /**
     * 更新背景
     * @param imgUrl
     */
    private void refreshBlur(final String imgUrl) {
        // Loads the image off the UI thread and posts the bitmap back to it; when several calls
        // overlap, whichever finishes last sets ptBG.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl,15);
                MyApplication.runOnUIThread(new Runnable(){
                    @Override
                    public void run() {
                        // CENTER_CROP makes the blurred image fill ptBG whatever its size.
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap2);
                    }});
            }
        }).start();
    }

    private void initView() {
        // Must exist before getneardyData, whose response appends to it.
        topicList = new ArrayList<LargeTitleBean>();

        getIntent().getStringExtra("id").toString();

        // Starts the nearby list; this request does not read rsb, so it can be sent before the
        // filters are set.
        getneardyData();

        // The launch type picks the first filters: 1 sorts by code "4"; 2 searches by name; 3 does
        // the same and shows the search box; 4 uses at_type as pagetype and, for "vip" or
        // "subject", sends the name as objname instead. Other values add only location, page size
        // and user id.
        int type = getIntent().getIntExtra("type", 0);
        rsb.setLat(Util.latitude);
        rsb.setLng(Util.longitude);


        if(type==1){
            rsb.setSort("4");
        } else if(type==2){
            rsb.setName(getIntent().getStringExtra("name"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        } else if(type==3){
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
            search_edit.setVisibility(View.VISIBLE);
            rsb.setName(getIntent().getStringExtra("name"));
            search_edit.setText(getIntent().getStringExtra("name"));
        } else if (type == 4) {
            if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {
                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));

            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }

        // Page size 10, the same step onLoadMore adds to firstrow.
        rsb.setListrow(10);
        rsb.setUid(new Util(NewNearbyActivity1.this).getId());

        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so the key-up of the same press does not
                // search a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (search_edit.getText().toString().equals("")) {
                        showShortToast("请输入搜索内容！");
                    } else {
                        // Closes the filter panel of whichever mode is showing before the search
                        // runs.
                        if (displayType == 0) {
                            Checkfilter2.setChecked(false);
                        } else {
                            mapCheckfilter2.setChecked(false);
                        }
                        rsb.setName(search_edit.getText().toString());
                        refreshList(setParams());
                    }
                }
                // Returning false leaves the key event to the EditText.
                return false;
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the editor action when it comes with an Enter key event; any other
                // action, or a null event, is left to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ShareDialog with texts built from the launch name; the shared link also
                // carries the city name, and both are URL-encoded there.
                Intent chooseDialog = new Intent(getApplicationContext(), ShareDialog.class);
                chooseDialog.putExtra("imageurl", "");
                chooseDialog.putExtra("desc", getString(R.string.sharedetails));
                chooseDialog.putExtra("title","CITYFUN精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                chooseDialog.putExtra("url","http://www.cityfun.example/User/Index/search?name=" + getIntent().getStringExtra("name"));
                chooseDialog.putExtra("url","http://www.cityfun.example/User/Index/nearby?title=" + Uri.encode(getIntent().getStringExtra("name")) + "&location=" + Uri.encode(Util.cityName));
                chooseDialog.putExtra("weibo","#CITYFUN# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @大家CITYFUN撩醒你的城");
                startActivity(chooseDialog);
            }
        });


        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page of the row on the card.
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(NewNearbyActivity1.this, Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });

        // Pull-to-refresh and load-more are both enabled, but each starts only by gesture, never
        // automatically.
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter(this));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Resets the nearby paging to page 1 and reloads both sources.
                topicList.clear();
                index = 1;
                totalIndex = 1;

                getIntent().getStringExtra("id").toString();

                getneardyData();
                // Set before refreshList so that its success stops the refresh header.
                refreshType=1;
                refreshList(setParams());
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Advances the offset by the page size before sending. Example: 0 becomes 10 for
                // the second page, and onFailure takes it back to 0 so a retry asks for the same
                // rows.
                rsb.setFirstrow(rsb.getFirstrow()+10);
                new HttpUtils(45000)
                        .send(BaseActivity.POST, "http://www.cityfun.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("数据加载中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Each successful load-more also requests the next nearby page
                                // while one remains, so the two lists page forward together.
                                if (index <= totalIndex) {
                                    getIntent().getStringExtra("id").toString();

                                    getneardyData();
                                }

                                final ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                // The footer is stopped for every result code.
                                outView.stopLoadMore();
                                // Code 0 shows the server's message, code 2 means no more rows,
                                // and any other code appends the rows.
                                if (rb.getSuccess() == 0) {
                                    dismissD();
                                    showShortToast(rb.getMsg());
                                } else if (rb.getSuccess() == 2) {
                                    dismissD();
                                } else {
                                    Util.refresh_num = rb.getData().size();
                                    alllist.addAll(rb.getData());
                                    atDetailsAdapter.setList(alllist);
                                    // Coordinates are appended, but no markers are drawn here;
                                    // they appear the next time initMarker runs.
                                    for(int i=0;i<rb.getData().size();i++){
                                        if(rb.getData().get(i).get("north")!=null && !rb.getData().get(i).get("north").toString().equals("")){
                                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString())
                                                    , Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                            latLngs.add(latLng);
                                        }
                                    }
                                    dismissD();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // Undoes the offset step so the next load-more repeats this page.
                                rsb.setFirstrow(rsb.getFirstrow()-10);
                                outView.stopLoadMore();
                                dismissD();
                            }
                        });
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });

        // Gives setList and getList a target until initData's response replaces it.
        atDetailsAdapter = new AtDetailsAdapter(new ArrayList<LinkedTreeMap<String, Object>>(),NewNearbyActivity1.this,0);
        // Comes after rsb is configured above, because setParams reads rsb when the request is
        // sent.
        initData();

        sxpc1.setOnClickListener(this);
        sxpc2.setOnClickListener(this);
        sxpc3.setOnClickListener(this);
        sxpc4.setOnClickListener(this);
        sxpc5.setOnClickListener(this);

        pxtxt1.setOnClickListener(this);
        pxtxt2.setOnClickListener(this);
        pxtxt3.setOnClickListener(this);
        pxtxt4.setOnClickListener(this);

        // Both pickers choose a single date; the picked string becomes rsb's time, closes that
        // picker's panel and triggers a new search.
        mapdatePicker.setDate(2016, 4);
        mapdatePicker.setMode(DPMode.SINGLE);
        mapdatePicker.setFestivalDisplay(false);
        mapdatePicker.setTodayDisplay(false);
        mapdatePicker.setHolidayDisplay(false);
        mapdatePicker.setDeferredDisplay(false);
        mapdatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                mapCheckfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        datePicker.setDate(2016, 4);
        datePicker.setMode(DPMode.SINGLE);
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                Checkfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());

            }
        });
        // A picked class name becomes rsb's name, replacing any typed search text.
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Checkfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                refreshList(setParams());
            }
        });
        // Reads the same shared classAdapter as classView, so both lists show the same names.
        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mapCheckfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                refreshList(setParams());
            }
        });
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


        // sxIndex is 0 when no sub-panel is open and 1 to 4 for the open one. Tapping the header
        // of the open sub-panel closes it; tapping another hides the open one and shows its own.
        // Example: with sxIndex 2, a tap on sxRadio1 hides sx2Layout, shows sx1Layout and sets
        // sxIndex to 1.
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
        // Same rule for sub-panel 2.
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


        // The map panel uses the same toggle rule with mapsxIndex over its three sub-panels.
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
        // initMarker gave each marker its position in latLngs as its zIndex; that position is
        // mapped back to its row in atDetailsAdapter's list by skipping rows without a north. The
        // popup is anchored at that row's north/east with a y offset of -40, and the card below
        // the map is switched to that row.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new popup view is inflated for every click and replaces mPopView.
                LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity1.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                int row = atDetailsAdapter.rowOfPoint(marker.getZIndex());

                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                // Appending "" turns a missing name into the text "null" instead of throwing.
                item_mpop.setText(atDetailsAdapter.getList().get(row).get("name") + "");
                //创建InfoWindow展示的view
                //定义用于显示该InfoWindow的坐标点
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(row).get("north").toString())
                        , Double.parseDouble(atDetailsAdapter.getList().get(row).get("east").toString())), -40);
                // The popup sits over the clicked row's own coordinates rather than over the
                // marker object.
                baiduMap.showInfoWindow(mInfoWindow);

                // The card and select_aid switch to the clicked row, so a tap on ptBG then opens
                // that activity.
                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(row).get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList().get(row).get("name").toString());
                mapAtprice.setText(atDetailsAdapter.getList().get(row).get("fee_type_name").toString());
                select_aid = atDetailsAdapter.getList().get(row).get("id").toString();
                refreshBlur(atDetailsAdapter.getList().get(row).get("basc_photo").toString());
                return false;
            }
        });

        // Any touch on the list closes the list filter panel.
        atView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Checkfilter2.isChecked()) {
                    Checkfilter2.setChecked(false);
                }
                // Returning false lets the list still scroll and take clicks.
                return false;
            }
        });

        title.setText(getIntent().getStringExtra("name"));
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);

        // Closing resets sxIndex and hides every sub-panel, so the panel reopens with none of them
        // open.
        Checkfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.search_selector_bar));
                    leftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.search_selector_bar1));
                    leftLayout_slt.setVisibility(View.GONE);

                    sxIndex = 0;
                    sx1Layout.setVisibility(View.GONE);
                    sx2Layout.setVisibility(View.GONE);
                    sx3Layout.setVisibility(View.GONE);
                    sx4Layout.setVisibility(View.GONE);
                }
            }
        });
        // Touching the map closes the map filter panel.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (mapCheckfilter2.isChecked()) {
                    mapCheckfilter2.setChecked(false);
                }
            }
        });

        // Registered with this activity's onClick, where its id has no case, so a click on the
        // panel does nothing there.
        mapleftLayout_slt.setOnClickListener(this);

        // Works like Checkfilter2's listener, for the map panel and its three sub-panels.
        mapCheckfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.search_selector_bar));
                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.search_selector_bar1));
                    mapleftLayout_slt.setVisibility(View.GONE);

                    mapsxIndex = 0;
                    mapsx1Layout.setVisibility(View.GONE);
                    mapsx2Layout.setVisibility(View.GONE);
                    mapsx3Layout.setVisibility(View.GONE);
                }
            }
        });

        // List to map: the map is shown at once and the markers are built when the opening
        // animation ends. Map to list: the list slides back in, and only when that animation ends
        // are the markers removed, the map cleared and mapLayout hidden. displayType flips
        // immediately in both cases, before the animation ends.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayType == 0) {
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // initMarker posts its work to the UI thread, so maker is filled only
                            // some time after this callback.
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
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity1.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removes the markers built on opening, then clears whatever overlays
                            // remain.
                            for (int i=0;i<maker.length;i++) {
                                maker[i].remove();
                            }
                            baiduMap.clear();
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
     * Which sub-panel of the list filter panel is open, 0 for none and 1 to 4 otherwise; it is
     * reset to 0 when the panel closes.
     */
    private int sxIndex = 0;
    /**
     * The same for the map panel, 0 to 3.
     */
    private int mapsxIndex = 0;

    /**
     * Each price or sort choice closes its panel and reruns the search from row 0. A price choice
     * replaces only price and a sort choice only sort, so each combines with the other filters
     * already in rsb; sort choices exist only on the list panel.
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
            case R.id.pxtxt3:
                // pxtxt3 sends "4" and pxtxt4 sends "5"; no entry here sends "3".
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

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the call in onResume.
        MobclickAgent.onPause(this);
    }

    private String logo1 = "";


    /**
     * First load of the search results. On success it fills alllist, creates the real
     * atDetailsAdapter, collects coordinates, shows the first row on the card, and then requests
     * the class list. The progress dialog opened in onCreate is dismissed only here, on success
     * codes 0 or 2, on failure, or when the class-list request ends.
     */
    private void initData() {


        // Posts the filters set in initView; firstrow is still 0 here, so this is the first page.
        new HttpUtils(45000)
                .send(POST, "http://www.cityfun.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        // Code 0 shows the server's message, code 2 puts placeholder text on the
                        // card, and any other code is handled as results.
                        if (rb.getSuccess() == 0) {
                            dismissP();
                            showShortToast(rb.getMsg());
                        } else if (rb.getSuccess() == 2) {
                            dismissP();
                            ptBG.setImageBitmap(null);
                            mapAtName.setText("暂无活动");
                            mapAtprice.setText("暂无活动");
                        } else {
                            Util.refresh_num = rb.getData().size();
                            alllist.addAll(rb.getData());
                            // Replaces the placeholder adapter from initView with one over
                            // alllist.
                            atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity1.this,0);

                            logo1 = alllist.get(0).get("class_photo").toString();

                            // Rows without a north value get no coordinate.
                            for (int i = 0; i < rb.getData().size(); i++) {
                                if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                                    LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString())
                                            , Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                    latLngs.add(latLng);
                                }
                            }

                            // The popup for the first row is shown only when that row has a north
                            // value.
                            LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity1.this);
                            mPopView = inflater.inflate(R.layout.item_mpop, null);

                            TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                            item_mpop.setText(atDetailsAdapter.getList().get(0).get("name") + "");
                            //创建InfoWindow展示的view
                            //定义用于显示该InfoWindow的坐标点
                            if (atDetailsAdapter.getList().get(0).get("north") != null && !atDetailsAdapter.getList().get(0).get("north").toString().equals("")) {
                                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(0).get("north").toString())
                                        , Double.parseDouble(atDetailsAdapter.getList().get(0).get("east").toString())), -40);
                                baiduMap.showInfoWindow(mInfoWindow);
                            }


                            bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                            mapAtName.setText(rb.getData().get(0).get("name").toString());
                            mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                            select_aid = rb.getData().get(0).get("id").toString();
                            refreshBlur(rb.getData().get(0).get("basc_photo").toString());

                            // The class list is requested only after a search with results, so
                            // classAdapter stays null when the first search fails or returns code
                            // 0 or 2.
                            RequestParams params = new RequestParams();
                            new HttpUtils(45000)
                                    .send(BaseActivity.POST, "http://www.cityfun.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            dismissP();
                                            ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                            // The name list is built only for codes other than 0
                                            // and 2.
                                            if (rb.getSuccess() != 0 && rb.getSuccess() != 2) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                for (int i = 0; i < rb.getData().size(); i++) {
                                                    list.add(rb.getData().get(i).get("name").toString());
                                                }
                                                // One adapter serves both class lists.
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
                        showShortToast(s);
                    }
                });
    }

    /**
     * Lists class names as plain text rows. getItem returns null and getItemId returns 0, so the
     * click listeners read names through getList by position instead.
     */
    class ClassAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public ClassAdapter(ArrayList<String> list) {
            this.list = list;
        }

        /**
         * Replaces the list without notifying the view.
         */
        public void setList(ArrayList<String> list) {
            this.list = list;
        }

        public ArrayList<String> getList() {
            return this.list;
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
            // A row is inflated only when there is no recycled view; its TextView is kept as the
            // tag so recycled rows skip findViewById.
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
