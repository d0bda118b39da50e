/*
 * Shows a screen of activities either as a paged list or as markers on a Baidu map, with filter
 * panels, date pickers, a search box and a card for the selected activity. initView reads the
 * intent's "id" extra and picks one of six GET fetchers. Each fetcher appends 20-row pages of
 * LargeTitleBean rows to topicList. initView then picks initData, initDataGuessYouLike or
 * initDataSearch to fill atDetailsAdapter, latLngs and the map card. Filter taps, the pickers and
 * the search box write into the shared RequestSearchBean rsb and call refreshList, which posts
 * setParams() and rebuilds the map data. index, totalIndex and requestId are shared by all list
 * fetchers, so pull-to-refresh must reset index and totalIndex before it fetches again.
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
import com.google.gson.Gson;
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
import eventor.hk.com.eventor.bean.GuessMapBean;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListBean;
import eventor.hk.com.eventor.bean.RequestSearchBean;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import refreshview.XRefreshView;

public class NewNearbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container around the list. Every list fetcher calls stopRefresh on both
     * success and failure, and onLoadMore calls stopLoadMore, so the header and footer never stay
     * spinning after a response.
     */
    @ViewInject(R.id.custom_view)
    private XRefreshView outView;

    //标题
    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Switches between list and map mode. The rightImg listener swaps its icon so it always shows
     * the mode a tap will switch to.
     */
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;

    /**
     * Share button. It is made visible for type 2, 3 and 4 intents and for most ids, and hidden
     * when id is 959 and trueId is -1.
     */
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;

    /**
     * Activity list. Each successful page gives it a fresh ListBigTopicAdapter over the growing
     * topicList.
     */
    @ViewInject(R.id.atView)
    private ListView atView;

    //弹出框
    @ViewInject(R.id.leftLayout_slt)
    private RelativeLayout leftLayout_slt;

    /**
     * Map-mode filter panel. mapCheckfilter2 shows and hides it, and unchecking also collapses its
     * three sub-panels.
     */
    @ViewInject(R.id.mapleftLayout_slt)
    private RelativeLayout mapleftLayout_slt;

    /**
     * Category names for list mode. The list is filled only by initDataSearch's second request;
     * picking a name closes the filter panel and reloads.
     */
    @ViewInject(R.id.classView)
    private ListView classView;

    /**
     * Category list for the map panel. It shares classAdapter with classView, so both always show
     * the same names.
     */
    @ViewInject(R.id.mapclassView)
    private ListView mapclassView;

    /**
     * Four list-mode sub-panels. At most one is open at a time, and sxIndex records which one (1
     * to 4) or 0 when none is open.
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
     * Headers that open or close sx1Layout to sx4Layout through the sxIndex switches set up in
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

    /**
     * Price options. onClick maps sxpc1 to sxpc5 to the price codes "1" to "5" and then reloads.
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
     * 0 while the list is showing, 1 while the map is showing. rightImg flips it. Search reads it
     * to decide which filter checkbox to close, and refreshList reads it to decide whether markers
     * must be removed and redrawn.
     */
    private int displayType = 0;

    /**
     * Sort options. onClick sends the sort codes "1", "2", "4" and "5" for pxtxt1 to pxtxt4.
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
     * Takes the list's place when the first page of a fetch comes back with no rows; a later
     * non-empty page hides it again.
     */
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;

    //日期
    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;

    /**
     * Search text from the searchName extra. It is set only for id 956, right before getSearchData
     * runs in initView, onRefresh and onLoadMore.
     */
    private String searchName;
    /**
     * Title filter from the titleName extra. It is set only for id 958, before each
     * getHotLableData call.
     */
    private String titleName;
    /**
     * Opens the list-mode filter panel when checked. Unchecking hides leftLayout_slt, resets
     * sxIndex and collapses every sub-panel.
     */
    @ViewInject(R.id.Checkfilter2)
    private CheckBox Checkfilter2;

    /**
     * Map-mode counterpart of Checkfilter2. It controls mapleftLayout_slt and mapsxIndex.
     */
    @ViewInject(R.id.mapCheckfilter2)
    private CheckBox mapCheckfilter2;

    /**
     * Search box. It is shown only for type 3, prefilled with the name extra; pressing Enter
     * stores its text as rsb's name and calls refreshList.
     */
    @ViewInject(R.id.search_edit)
    private EditText search_edit;

    //List适配器
    private AtDetailsAdapter atDetailsAdapter;
    /**
     * Replaced after each parsed page so the list shows the whole topicList. onActivityResult
     * notifies it after changing one row.
     */
    private ListBigTopicAdapter listBigTopicAdapter;
    /**
     * Shared filter state read by setParams. Filters, search and the date pickers write it before
     * calling refreshList, onLoadMore moves its firstrow, and onResume updates its uid after a
     * login.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    /**
     * Every list row fetched so far, across all pages. It is created in initView before the first
     * fetch adds to it, and pull-to-refresh clears it.
     */
    private List<LargeTitleBean> topicList;
    /**
     * Number of pages for the current list fetch, set from the first page's count. It is a double
     * because it comes from Math.ceil. Starting at 1 lets the very first fetch pass the index <=
     * totalIndex check before any count is known.
     */
    private double totalIndex = 1;
    /**
     * 1-based number of the next page to request. It advances only after a page with rows has been
     * parsed and added.
     */
    private int index = 1;
    /**
     * Page size used only by getLoadMoreAndCloumNameData, in its URL, its page-count division and
     * its scroll offset; the other fetchers write 20 directly.
     */
    private int pagecount=20;
    /**
     * Counter for list requests. Each fetch takes the next value, and a response whose number no
     * longer matches is dropped, so only the latest fetch can change the list.
     */
    private int requestId;

    /**
     * Coordinates of the activities whose north value is present and non-empty, in response order.
     * initMarker places one marker per entry, so rows without coordinates get no marker and this
     * list can be shorter than the adapter's rows.
     */
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Bubble view shown above a marker. It is inflated anew for each marker click and for the
     * first activity in initData.
     */
    private View mPopView;
    private InfoWindow mInfoWindow;
    /**
     * Markers from the last initMarker run, one per latLngs entry, each with a zIndex equal to its
     * position. It stays null until initMarker has run once.
     */
    private Marker[] maker;
    /**
     * Container for list mode. rightImg swaps it with mapLayout.
     */
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    /**
     * Baidu map view. onResume, onPause and onDestroy below forward the activity's lifecycle to
     * it.
     */
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    //定位点击图标
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    //百度地图
    private BaiduMap baiduMap;
    private boolean isShow = false;

    /**
     * Which list-mode sub-panel is open: 0 means none, 1 to 4 mean sx1Layout to sx4Layout. Every
     * header click and the Checkfilter2 close path keep it in step with the panels' visibility.
     */
    private int sxIndex = 0;
    /**
     * Same as sxIndex for the map panel. The map panel has only three sub-panels, so the value
     * runs from 0 to 3.
     */
    private int mapsxIndex = 0;

    //还原数据
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();

    /**
     * refreshList and its failure path call outView.stopRefresh only when this equals 1.
     */
    private int refreshType = 0;

    /**
     * Besides forwarding resume to the map view and analytics, reloads once after a login
     * elsewhere. Util.islogin is a static flag, so it is cleared right after refreshList starts
     * with the new user id; otherwise every later resume would reload again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
        MobclickAgent.onResume(this);
        if (Util.islogin) {
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_newmycollection);
        ViewUtils.inject(this);
        // Shows the progress overlay titled with the name extra. The map-data loaders close it
        // with dismissP when their first response arrives.
        showP("数据加载中...", getIntent().getStringExtra("name"));

        //百度地图初始化
        baiduMap = bmapView.getMap();
        // 隐藏地图logo或缩放控件
        View child = bmapView.getChildAt(1);
        // Child 1 of the map view is hidden only when it is an ImageView or a ZoomControls; any
        // other view at that index is left alone, and a missing child is skipped.
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        // 隐藏比例尺控件
        bmapView.showScaleControl(false);
        // 隐藏缩放按钮
        bmapView.showZoomControls(false);

        // The user's position is read once from Util's static coordinates. The gomyLocation
        // listener captures this same point, so recentering does not follow later location
        // changes.
        final LatLng point = new LatLng(Util.latitude, Util.longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.point_blue);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        //设置到地图位置
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centers on the user at zoom 12, then the zoomIn update adds one more level, so the map
        // settles one step closer than 12.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

        // Recenters on the captured point and keeps the current zoom, because this builder sets
        // only the target.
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

    /**
     * Rebuilds maker from latLngs on the UI thread, because callers include animation callbacks
     * and network responses. Each marker's zIndex is its position in latLngs; the marker click
     * listener turns that back into a list row. The array is replaced, not merged, so refreshList
     * removes the old markers before calling this.
     */
    private void initMarker() {
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                maker = new Marker[latLngs.size()];
                for (int i = 0; i < latLngs.size(); i++) {
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
                    //构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions()
                            .position(latLngs.get(i))
                            .icon(bitmap)
                            .zIndex(i);
                    //在地图上添加Marker，并显示
                    maker[i] = (Marker) baiduMap.addOverlay(option);
                }
            }
        });
    }

    //设置参数
    private RequestParams setParams() {
        // Builds the POST body for the search request from rsb. Numbers are joined with "" to turn
        // them into strings, for example a firstrow of 10 becomes "10". The body reflects rsb at
        // call time, so callers set filters first.
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() + "");
        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        // For id 956 the name sent is always the searchName extra, and rsb's name is ignored.
        // Every other id sends rsb's name.
        if(getIntent().getStringExtra("id").toString()!=null&&getIntent().getStringExtra("id").toString().equals("956")){
            params.addBodyParameter("name", getIntent().getStringExtra("searchName"));
        }else{
            params.addBodyParameter("name", rsb.getName());
        }
        // Price, time and sort are sent as the codes last stored by onClick and the date pickers.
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
     * Applies a collect-state change reported back by a launched screen. When the result code is
     * 520, the row at the returned position gets the returned isCollect number as a string, and
     * then the list redraws. A missing position extra falls back to row 0, and a missing isCollect
     * to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 520) {
            data.getStringExtra("isCollect");
            topicList.get(data.getIntExtra("position", 0)).setIs_collect(data.getIntExtra("isCollect", 0) + "");
            listBigTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索界面数据源
     **/
    private void getSearchData() {
        // Requests only while the next page number does not exceed the known page count. Because
        // totalIndex starts at 1, the first page always passes. Example: count 45 gives
        // ceil(45/20) = 3 pages, so calls with index 1, 2 and 3 fetch, and a fourth call shows the
        // no-more-data toast.
        if (index <= totalIndex) {
            // Taking a new request number here makes any older list fetch still in flight drop its
            // response in onSuccess.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            // Each list GET carries the same versions header.
            params.setHeader("versions", "v20160908");
            String userid="";
            // An empty user id is sent as "0", so the userid parameter is never empty.
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // The query sends the URL-encoded search text, the page index, a fixed page size of 20
            // and the user's coordinates from Util. The random parameter is the Random object's
            // default toString, which is the class name plus a hash code.
            String url = "http://www.app-host.example:8080/v15/home/Search.do?search=" + Uri.encode(searchName)+"&userid="+userid + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude+ "&random=" + new Random().toString();
            // A new HttpUtils with a 45000 ms timeout is created for each request.
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The loading dialog and the pull header close before the staleness check, so
                    // even a dropped response ends the spinner.
                    dismissD();
                    outView.stopRefresh();
                    // A later fetch has started, so this older page is ignored. It must not add
                    // rows or advance index.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        // A missing key or a count that is not a number throws and lands in the
                        // catch below, leaving topicList and index unchanged.
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        // The page count is fixed from the first page only; later pages keep it
                        // even if the server's count changes.
                        if (index == 1) {
                            // Example: count "41" gives 41/20 = 2.05, rounded up to 3 pages. Count
                            // "0" gives 0 pages, so after the first call no further page is
                            // requested.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        // Rows are added only when the page is non-empty. An empty later page
                        // leaves the list as it was, and an empty first page shows the no-data
                        // image.
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                                // Rows accumulate in topicList across pages, so the list grows
                                // instead of being replaced.
                                topicList.add(ltb);
                            }
                            lb.setTopiclist(topicList);
                            // A new adapter over the whole topicList is set each time, which
                            // resets the scroll position; the next line moves it back.
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            // Scrolls to the first row of the page just added. With index 2 that
                            // is row (2 - 1) * 20 = 20.
                            atView.setSelection((index - 1) * 20);
                            // index moves on only after a non-empty page is parsed, so a failed or
                            // empty page is asked for again next time.
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the user sees no message and the list
                        // keeps its rows.
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the library's message is toasted. index is unchanged, so a retry
                    // fetches the same page.
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        } else {
            // Reached when index has passed totalIndex, for example on pull-up after the last
            // page.
            showShortToast("亲，没有更多数据了");
        }
    }

    /**
     * 热门标签
     **/
    private void getHotLableData() {
        // Fetches the activities for a title, with the same paging rule as getSearchData: it runs
        // only while index <= totalIndex.
        if (index <= totalIndex) {
            // Shares requestId with every other list fetcher, so any newer fetch makes this
            // response stale.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userid="";
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // Differs from the search fetch only in its query. It sends titleName, read from the
            // titleName extra, as titledname, together with the page index, page size 20 and the
            // coordinates.
            String url = "http://www.app-host.example:8080/v15/home/Hottitled.do?titledname=" + titleName+"&userid="+userid + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude + "&random=" + new Random().toString();
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    outView.stopRefresh();
                    // Stale-response guard, as in getSearchData.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            // Page count from the first response, at 20 rows per page.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                                // Added to the same topicList that the other fetchers use.
                                topicList.add(ltb);
                            }
                            lb.setTopiclist(topicList);
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            // Keeps the view on the newly added page after the adapter is
                            // replaced.
                            atView.setSelection((index - 1) * 20);
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Failure leaves index unchanged and toasts the message.
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        } else {
            // Past the last page.
            showShortToast("亲，没有更多数据了");
        }
    }

    /**
     * 分类标签
     **/
    private void getTwoLevelClassification() {
        // Fetches a category's activities page by page. It is used for any id not handled by the
        // other branches of the routing in initView, onRefresh and onLoadMore.
        if (index <= totalIndex) {
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userid="";
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // Sends the id extra as the category id, together with the URL-encoded city name from
            // Util.cityName, the page index, page size 20 and the coordinates.
            String url = "http://www.app-host.example:8080/v15/home/to-toloadClassify.do?id="+getIntent().getStringExtra("id")+"&userid="+userid  + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude+ "&location="+ Uri.encode(Util.cityName)+"&random=" + new Random().toString();
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    outView.stopRefresh();
                    // Stale-response guard.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        // This response also carries an id, read into lb. A missing id key throws
                        // like any other missing field, and the page is dropped.
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        }
                        // Rows are under activitylist here, not under data as in the other
                        // fetchers.
                        JSONArray topicary = js.getJSONArray("activitylist");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            atView.setSelection((index - 1) * 20);
                            // Moves to the next page only after rows were added.
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        } else {
            // Past the last page.
            showShortToast("亲，没有更多数据了");
        }
    }

    /**
     * 附近活动列表
     **/
    private void getneardyData() {
        // Fetches nearby activities for id 568, with the same paging rule.
        if (index <= totalIndex) {
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userid="";
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // Sends no search term or category, only the user id, page index, page size 20 and
            // coordinates.
            String url = "http://www.app-host.example:8080/v15/home/nearbycativity.do?&userid="+userid  + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude +"&random=" + new Random().toString();
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    outView.stopRefresh();
                    // Stale-response guard.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            // 20 rows per page, counted from the first response.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            atView.setSelection((index - 1) * 20);
                            // Moves to the next page only after rows were added.
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        } else {
            // Past the last page.
            showShortToast("亲，没有更多数据了");
        }
    }

    //获取更多 等等数据源
    private void getLoadMoreAndCloumNameData() {
        // Used for id 959. It pages through the content named by the trueId extra, with pagecount
        // as the page size instead of a literal 20.
        if (index <= totalIndex) {
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userid="";
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // Sends the trueId extra as id, plus the page index, pagecount, the coordinates and
            // the encoded city name.
            String url = "http://www.app-host.example:8080/v15/home/to-toSbujectandColumn.do?id="+getIntent().getStringExtra("trueId")+"&userid="+userid  + "&Indx=" + index + "&pagecount="+pagecount+"&north=" + Util.latitude + "&east=" + Util.longitude+ "&location="+ Uri.encode(Util.cityName)+ "&random=" + new Random().toString();
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    outView.stopRefresh();
                    // Stale-response guard.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        // Also reads id, name, type, describe and background_image from the top
                        // level. All of them must be present, or the catch drops the whole page.
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setType(js.getString("type"));
                        lb.setDescribe(js.getString("describe"));
                        lb.setBackground_image(js.getString("background_image"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            // Uses pagecount, so changing pagecount keeps the URL, the page count
                            // and the scroll offset in step. Example: count 50 with pagecount 20
                            // gives ceil(2.5) = 3 pages.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            // The scroll offset uses pagecount for the same reason: with index 3
                            // it is (3 - 1) * 20 = 40.
                            atView.setSelection((index - 1) * pagecount);
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        } else {
            // Shown once index has passed totalIndex.
            showShortToast("亲，没有更多数据了！");
        }
    }

    /**
     * 新标签
     *
     */
    private void newFreshList(){
        // Fetcher for the ids excluded from getTwoLevelClassification, that is 44 to 49 and -1. It
        // calls the same endpoint as getLoadMoreAndCloumNameData but passes the id extra instead
        // of trueId, and a fixed page size of 20. It has no else branch, so a call past the last
        // page does nothing and shows no toast.
        if (index <= totalIndex) {
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userid="";
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                userid=new Util(getApplicationContext()).getId().toString();
            }else{
                userid="0";
            }
            // Here the id extra selects the content, not trueId.
            String url = "http://www.app-host.example:8080/v15/home/to-toSbujectandColumn.do?id="+getIntent().getStringExtra("id")+"&userid="+userid  + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude+ "&location="+ Uri.encode(Util.cityName)+ "&random=" + new Random().toString();
            new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    outView.stopRefresh();
                    // Stale-response guard.
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setType(js.getString("type"));
                        lb.setDescribe(js.getString("describe"));
                        lb.setBackground_image(js.getString("background_image"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            // Page count at 20 rows per page.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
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
                            listBigTopicAdapter = new ListBigTopicAdapter(getApplicationContext(), bitmapUtils, topicList, NewNearbyActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            atView.setSelection((index - 1) * 20);
                            // Moves to the next page only after rows were added.
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissD();
                    outView.stopRefresh();
                    showShortToast(s);
                }
            });
        }
    }


    //刷新
    private void refreshList(RequestParams params) {
        //还原数据
        alllist = new ArrayList<LinkedTreeMap<String, Object>>();
        // Resets the search offset to the first row. alllist was just replaced, so the results
        // replace the map data rather than adding to it. The request body comes from a new
        // setParams() call, so it reflects rsb as it is now.
        rsb.setFirstrow(0);
        new com.lidroid.xutils.HttpUtils(45000).send(POST, "http://www.app-host.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading dialog while the POST runs.
                showD("数据加载中...");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                //解析json
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                //停止下拉刷新
                if (refreshType == 1) {
                    // The pull header is stopped only when refreshType is 1.
                    outView.stopRefresh();
                }
                // A success code of 0 changes nothing on screen.
                if (rb.getSuccess() == 0) {
                } else {
                    // A success code of 2 empties the map side: no selected activity, placeholder
                    // card text, no coordinates, an empty adapter and a cleared map. Markers are
                    // also removed when the map is showing.
                    if (rb.getSuccess() == 2) {
                        select_aid = "";
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                        latLngs = new ArrayList<>();
                        atDetailsAdapter.setList(new ArrayList<LinkedTreeMap<String, Object>>());
                        // Removes all overlays from the map.
                        baiduMap.clear();
                        if (displayType == 1) {
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                        }
                    } else {
                        // Coordinates are rebuilt from scratch for the new results. Rows without a
                        // north value get no marker, so latLngs can be shorter than the result
                        // list.
                        latLngs = new ArrayList<LatLng>();
                        for (int i = 0; i < rb.getData().size(); i++) {
                            if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                                LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }
                        }
                        // The first result fills the map card: photo, name, fee type, selected id
                        // and the blurred background.
                        bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                        mapAtName.setText(rb.getData().get(0).get("name").toString());
                        mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                        select_aid = rb.getData().get(0).get("id").toString();
                        refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                        // Util.refresh_num records how many rows this response held.
                        Util.refresh_num = rb.getData().size();
                        alllist.addAll(rb.getData());
                        // alllist was reset at the top, so the adapter now holds exactly this
                        // response's rows.
                        atDetailsAdapter.setList(alllist);
                        // In map mode the old markers are removed and new ones are drawn from the
                        // rebuilt latLngs. In list mode the markers wait until the map is opened
                        // through rightImg.
                        if (displayType == 1) {
                            baiduMap.clear();
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                            initMarker();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                if (refreshType == 1) {
                    outView.stopRefresh();
                }
            }
        });
    }

    private String select_aid = "";
    private String logo1 = "";

    /**
     * Runs FastBlurUtil.GetUrlBitmap on a new thread, with 15 as its second argument, then passes
     * the bitmap to the UI thread, because views may only be changed there. Calls are never
     * cancelled, so when several run at once the last one to finish sets the background.
     */
    private void refreshBlur(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 15);
                MyApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // CENTER_CROP makes the blurred image fill the card background.
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }

    /**
     * Blurred background of the map card. Tapping it opens the selected activity's detail screen
     * when select_aid is set.
     */
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;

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
     * Round photo on the map card, loaded through bitmapUtils.
     */
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;

    /**
     * Card name text. It shows placeholder text when a load returns no activities.
     */
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;

    /**
     * A Button used as the price label. Depending on the loader and the id, it shows
     * fee_type_name, true_price or placeholder text.
     */
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;

    /**
     * Map-mode sub-panels tracked by mapsxIndex; there are three of them.
     */
    @ViewInject(R.id.mapsx1Layout)
    private RelativeLayout mapsx1Layout;

    @ViewInject(R.id.mapsx2Layout)
    private RelativeLayout mapsx2Layout;

    @ViewInject(R.id.mapsx3Layout)
    private RelativeLayout mapsx3Layout;

    /**
     * Headers that open or close mapsx1Layout to mapsx3Layout.
     */
    @ViewInject(R.id.mapsxRadio1)
    private TextView mapsxRadio1;

    @ViewInject(R.id.mapsxRadio2)
    private TextView mapsxRadio2;

    @ViewInject(R.id.mapsxRadio3)
    private TextView mapsxRadio3;

    //日期
    @ViewInject(R.id.mapdatePicker)
    private DatePicker mapdatePicker;

    /**
     * Sets up everything after view injection. It starts the list fetch chosen by the id extra,
     * fills rsb defaults from the type extra, and wires search, share, refresh, filters, pickers
     * and the map. Then it starts the map-data load. topicList must exist before the first fetch
     * adds to it, and atDetailsAdapter must exist before refreshList or the map listeners use it.
     */
    private void initView() {
        // Created before any fetcher runs, because their responses add to it.
        topicList = new ArrayList<LargeTitleBean>();
        String newId = getIntent().getStringExtra("id").toString();
        // Routing by id: 959, 958, 956 and 568 each have their own fetcher. Any other id uses
        // getTwoLevelClassification, except 44 to 49 and -1, which fall through to newFreshList.
        // The same chain is repeated in onRefresh and onLoadMore, so a new id must be added in all
        // three places.
        if(newId != null && newId.equals("959")){
            getLoadMoreAndCloumNameData();
        }else if(newId != null && newId.equals("958")){
            titleName = getIntent().getStringExtra("titleName");
            getHotLableData();
        }else if(newId != null && newId.equals("956")){
            searchName = getIntent().getStringExtra("searchName");
            getSearchData();
        }else if(newId != null && newId.equals("568")){
            getneardyData();
        }else if(newId != null && (!newId.equals("44")&&!newId.equals("45")&&!newId.equals("46")&&!newId.equals("47")&&!newId.equals("48")&&!newId.equals("49")&&!newId.equals("-1"))){
            getTwoLevelClassification();
        }else {
            newFreshList();
        }

        // type selects default filters. 1 sorts with code "4"; 2, 3 and 4 set a name filter and
        // show the share button; 3 also shows and fills the search box; 4 also sets pagetype from
        // at_type.
        int type = getIntent().getIntExtra("type", 0);
        //设置默认的筛选条件
        rsb.setLat(Util.latitude);
        // Search results are requested around the user's position from Util.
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
            // For at_type "vip" or "subject" the name goes into objname instead of name.
            if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {
                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }
        // Each search page holds 10 rows, which matches the 10-row step in onLoadMore and its
        // rollback.
        rsb.setListrow(10);
        // uid is set here, and again in onResume after a login.
        rsb.setUid(new Util(this).getId());

        //搜索
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the Enter key-down, so the key-up of the same press does not search
                // a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 搜索，进行搜索操作
                    if (search_edit.getText().toString().equals("")) {
                        showShortToast("请输入搜索内容！");
                    } else {
                        // Closes the filter panel that belongs to the current mode before
                        // searching.
                        if (displayType == 0) {
                            Checkfilter2.setChecked(false);
                        } else {
                            mapCheckfilter2.setChecked(false);
                        }
                        rsb.setName(search_edit.getText().toString());
                        refreshList(setParams());
                    }
                }
                // Returning false lets the key event continue to the EditText's normal handling.
                return false;
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Enter key events, which consumes them; a null event
                // returns false.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        /** 分享 **/
        rightImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share screen gets an empty image URL, a fixed description string and title
                // and weibo texts built from the name extra. Its link points at the subject from
                // trueId, with the encoded city name.
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title", "CITYPLAY精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                intent.putExtra("url", "http://www.app-host.example/User/Index/search?name=" + Uri.encode(getIntent().getStringExtra("name")));
                intent.putExtra("url", "http://www.app-host.example/User/Index/subject?subject_id=" + getIntent().getStringExtra("trueId")+"&location="+ Uri.encode(Util.cityName));
                intent.putExtra("weibo", "#CITYPLAY# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @大家CITYPLAY撩醒你的城");
                startActivity(intent);
            }
        });

        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty select_aid means no activity is on the card, so the tap is ignored.
                if (!select_aid.equals("")) {
                    //活动详情界面
                    Intent intent = new Intent(NewNearbyActivity.this, Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });

        // Pull-down refresh and pull-up load are both enabled, but neither starts by itself; the
        // footer is a CustomerFooter.
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter(this));
        //下拉刷新
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                //把数据清空
                topicList.clear();
                //重新分页
                index = 1;
                // Resetting index and totalIndex to 1 makes the next fetch request page one and
                // recompute the page count. Clearing topicList first keeps old rows from staying
                // above the new ones.
                totalIndex = 1;
                // Same id routing as in initView. For id 959 it also resets the toolbar buttons:
                // trueId -1 hides both, any other trueId shows both.
                String newId = getIntent().getStringExtra("id").toString();
                if(newId != null && newId.equals("959")){
                    if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                        rightImg.setVisibility(View.GONE);
                        rightImg1.setVisibility(View.GONE);
                    }else{
                        rightImg.setVisibility(View.VISIBLE);
                        rightImg1.setVisibility(View.VISIBLE);
                    }
                    getLoadMoreAndCloumNameData();
                }else if(newId != null && newId.equals("958")){
                    titleName = getIntent().getStringExtra("titleName");
                    getHotLableData();
                }else if(newId != null && newId.equals("956")){
                    searchName = getIntent().getStringExtra("searchName");
                    getSearchData();
                }else if(newId != null && newId.equals("568")){
                    getneardyData();
                }else if(newId != null && (!newId.equals("44")&&!newId.equals("45")&&!newId.equals("46")&&!newId.equals("47")&&!newId.equals("48")&&!newId.equals("49")&&!newId.equals("-1"))){
                    getTwoLevelClassification();
                }else {
                    newFreshList();
                }
                // The map data is reloaded too. Id 959 with trueId -1 uses initDataGuessYouLike,
                // id 956 uses initDataSearch, and every other case uses initData.
                if(newId != null && newId.equals("959")){
                    if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                        initDataGuessYouLike();
                    }else{
                        initData();
                    }
                }else if(newId != null && newId.equals("956")){
                    initDataSearch();
                }else {
                    initData();
                }

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                //刷新分页
                rsb.setFirstrow(rsb.getFirstrow() + 10);
                // A pull-up first advances the search offset by one 10-row page, then posts the
                // search with that offset. The response feeds the map data, while the list side is
                // paged separately through the routing below.
                new com.lidroid.xutils.HttpUtils(45000).send(BaseActivity.POST, "http://www.app-host.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // While list pages remain, the same id routing fetches the next list page.
                        // This runs on every load-more success, whatever the search response
                        // contains.
                        if (index <= totalIndex) {
                            String newId = getIntent().getStringExtra("id").toString();
                            if(newId != null && newId.equals("959")){
                                if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                                    rightImg.setVisibility(View.GONE);
                                    rightImg1.setVisibility(View.GONE);
                                }else{
                                    rightImg.setVisibility(View.VISIBLE);
                                    rightImg1.setVisibility(View.VISIBLE);
                                }
                                getLoadMoreAndCloumNameData();
                            }else if(newId != null && newId.equals("958")){
                                titleName = getIntent().getStringExtra("titleName");
                                getHotLableData();
                            }else if(newId != null && newId.equals("956")){
                                searchName = getIntent().getStringExtra("searchName");
                                getSearchData();
                            }else if(newId != null && newId.equals("568")){
                                getneardyData();
                            }else if(newId != null && (!newId.equals("44")&&!newId.equals("45")&&!newId.equals("46")&&!newId.equals("47")&&!newId.equals("48")&&!newId.equals("49")&&!newId.equals("-1"))){
                                getTwoLevelClassification();
                            }else {
                                newFreshList();
                            }

                        }
                        // The search response itself is parsed next; stopLoadMore runs whatever
                        // its content is.
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        outView.stopLoadMore();
                        // A success code of 0 shows the server message; 2 only closes the dialog.
                        if (rb.getSuccess() == 0) {
                            dismissD();
                            showShortToast(rb.getMsg());
                        } else {
                            if (rb.getSuccess() == 2) {

                                dismissD();
                            } else {
                                // New rows are added to alllist and their coordinates to latLngs,
                                // so the map data grows with each load. Markers already on the map
                                // are not redrawn here.
                                Util.refresh_num = rb.getData().size();
                                alllist.addAll(rb.getData());
                                atDetailsAdapter.setList(alllist);
                                for (int i = 0; i < rb.getData().size(); i++) {
                                    if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                                        LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                        latLngs.add(latLng);
                                    }
                                }
                                dismissD();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure rolls the offset back, so the next pull asks for the same rows.
                        // Example: 10 becomes 20 on the pull, and back to 10 here.
                        rsb.setFirstrow(rsb.getFirstrow()-10);
                        outView.stopLoadMore();
                        dismissD();
                        showShortToast(s);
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
        // Starts empty so that refreshList and marker clicks have an adapter before a map-data
        // loader replaces it.
        atDetailsAdapter = new AtDetailsAdapter(new ArrayList<LinkedTreeMap<String, Object>>(), NewNearbyActivity.this, 0);
        // First map-data load, chosen the same way as in onRefresh, using the newId read at the
        // top of this method.
        if(newId != null && newId.equals("959")){
            if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                initDataGuessYouLike();
            }else{
                initData();
            }
        }else if(newId != null && newId.equals("956")){
            initDataSearch();
        }else {
            initData();
        }
        //价格筛选
        sxpc1.setOnClickListener(this);
        sxpc2.setOnClickListener(this);
        sxpc3.setOnClickListener(this);
        sxpc4.setOnClickListener(this);
        sxpc5.setOnClickListener(this);
        //排序筛选
        pxtxt1.setOnClickListener(this);
        pxtxt2.setOnClickListener(this);
        pxtxt3.setOnClickListener(this);
        pxtxt4.setOnClickListener(this);
        //日历
        mapdatePicker.setDate(2016, 4);
        mapdatePicker.setMode(DPMode.SINGLE);
        mapdatePicker.setFestivalDisplay(false);
        mapdatePicker.setTodayDisplay(false);
        mapdatePicker.setHolidayDisplay(false);
        mapdatePicker.setDeferredDisplay(false);
        // Picking a date closes the map filter panel, stores the date as the time filter and
        // reloads through refreshList.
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
        // The list-mode picker does the same with Checkfilter2.
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                Checkfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        //分类
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category closes the panel and uses the chosen name as the name filter.
                // classAdapter is filled only by initDataSearch, so for other ids the list has no
                // items to pick.
                Checkfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                if (type != 1) {
                }
                refreshList(setParams());
            }
        });

        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mapCheckfilter2.setChecked(false);
                // Reads from the same classAdapter list as classView.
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
        // Header 1 opens sx1Layout when nothing or another panel is open, closing the other panel,
        // and closes sx1Layout if it is already open. Example: with sxIndex 3, a tap hides
        // sx3Layout, shows sx1Layout and sets sxIndex to 1.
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

        // Header 2 follows the same rule for sx2Layout. A second tap while sxIndex is 2 closes it
        // and resets sxIndex to 0.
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

        // Header 3 follows the same rule for sx3Layout.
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

        // Header 4 follows the same rule for sx4Layout.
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

        // Map headers follow the same toggle rule with mapsxIndex. The switch has cases 0 to 3
        // only, matching the three map panels.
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

        // Header 2 in the map panel follows the same rule for mapsx2Layout.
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

        // Header 3 in the map panel follows the same rule for mapsx3Layout.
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

        // A marker tap turns the marker's zIndex, its position in latLngs, into a list row through
        // atDetailsAdapter.rowOfPoint. It then shows a bubble with that row's name at the row's
        // coordinates and loads the row's photo, name, price and id into the map card.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity.this);
                //先实例化布局Layout文件
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                //再获取到布局中的TextView
                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                int row = atDetailsAdapter.rowOfPoint(marker.getZIndex());
                item_mpop.setText(atDetailsAdapter.getList().get(row).get("name") + "");
                // Passes -40 as the bubble's y offset from the point.
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(row).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(row).get("east").toString())), -40);//气泡
                //显示InfoWindow
                baiduMap.showInfoWindow(mInfoWindow);
                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(row).get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList().get(row).get("name").toString());
                // Price text: id 959 with trueId -1 shows true_price; id 959 with any other trueId
                // leaves the price as it was; every other id shows fee_type_name.
                if(getIntent().getStringExtra("id").toString()!=null&&getIntent().getStringExtra("id").toString().equals("959")){
                    if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                        mapAtprice.setText(atDetailsAdapter.getList().get(row).get("true_price").toString());
                    }
                }else {
                    mapAtprice.setText(atDetailsAdapter.getList().get(row).get("fee_type_name").toString());
                }
                // Stored so that a tap on the card background opens this activity.
                select_aid = atDetailsAdapter.getList().get(row).get("id").toString();
                refreshBlur(atDetailsAdapter.getList().get(row).get("basc_photo").toString());
                return false;
            }
        });

        atView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the filter panel. Returning false lets the list still
                // scroll and receive taps.
                if (Checkfilter2.isChecked()) {
                    Checkfilter2.setChecked(false);
                }
                return false;
            }
        });

        // The title comes from the name extra. The map toggle is always shown; the share button is
        // hidden only for id 959 with trueId -1.
        title.setText(getIntent().getStringExtra("name"));
        if(newId != null && newId.equals("959")){
            if(getIntent().getStringExtra("trueId")!=null&&getIntent().getStringExtra("trueId").equals("-1")){
                rightImg.setVisibility(View.VISIBLE);
                rightImg1.setVisibility(View.GONE);
            }else{
                rightImg.setVisibility(View.VISIBLE);
                rightImg1.setVisibility(View.VISIBLE);
            }
        }else{
            rightImg.setVisibility(View.VISIBLE);
            rightImg1.setVisibility(View.VISIBLE);
        }
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);

        Checkfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opening plays the open animation and shows the panel. Closing plays the close
                // animation, hides the panel and collapses every sub-panel with sxIndex set to 0,
                // so the next opening starts with none expanded.
                if (isChecked) {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.search_selector_bar));
                    leftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.search_selector_bar1));
                    leftLayout_slt.setVisibility(View.GONE);
                    sxIndex = 0;
                    sx1Layout.setVisibility(View.GONE);
                    sx2Layout.setVisibility(View.GONE);
                    sx3Layout.setVisibility(View.GONE);
                    sx4Layout.setVisibility(View.GONE);
                }
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Touching the map closes the map filter panel.
                if (mapCheckfilter2.isChecked()) {
                    mapCheckfilter2.setChecked(false);
                }
            }
        });

        mapleftLayout_slt.setOnClickListener(this);

        mapCheckfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Map counterpart of the Checkfilter2 listener. Closing resets mapsxIndex and
                // hides the three map sub-panels.
                if (isChecked) {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.search_selector_bar));
                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.search_selector_bar1));
                    mapleftLayout_slt.setVisibility(View.GONE);
                    mapsxIndex = 0;
                    mapsx1Layout.setVisibility(View.GONE);
                    mapsx2Layout.setVisibility(View.GONE);
                    mapsx3Layout.setVisibility(View.GONE);
                }
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List to map: the map shows at once, and markers are added only when the open
                // animation ends, so initMarker runs once the layout is visible. displayType
                // becomes 1 straight away, before the animation finishes.
                if (displayType == 0) {
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //添加标记点
                            initMarker();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rightImg.setImageResource(R.mipmap.go_list_ico);
                    displayType = 1;
                } else {
                    // Map to list: the list shows with the close animation. When it ends, every
                    // marker is removed, the map is cleared and hidden, and the icon is set back.
                    // displayType becomes 0 immediately.
                    listLayout.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Uses the maker array filled by the earlier switch to map mode.
                            for (int i = 0; i < maker.length; i++) {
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

    @Override
    public void onClick(View v) {
        // One handler for all price and sort options. It stores the option's code in rsb, closes
        // the filter panel of its mode and reloads through refreshList. Map price options close
        // mapCheckfilter2, list options close Checkfilter2. Price and sort are stored separately,
        // so choosing a sort keeps the last price.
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
            // The sort codes sent are "1", "2", "4" and "5"; code "4" is also the default for type
            // 1 intents.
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
        // The map view is paused before the superclass, so the map stops its work when the
        // activity is paused.
        bmapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity, so its resources are released while the
        // activity still exists.
        bmapView.onDestroy();
        super.onDestroy();
    }

    //专题活动数据
    private void initData() {
        // Loads the subject named by the trueId extra for the map side, sending the user id and
        // coordinates.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject_id", getIntent().getStringExtra("trueId"));
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("lat", Util.latitude + "");
        params.addBodyParameter("lng", Util.longitude + "");
        new HttpUtils(45000).send(POST, "http://www.app-host.example/Mobile/Index/subject_page", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both the progress overlay and the dialog close whatever the result.
                dismissP();
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                // A success code of 0 changes nothing else.
                if (rb.getSuccess() == 0) {
                    dismissP();
                } else {
                    // A success code of 2 clears the card background and shows placeholder text.
                    if (rb.getSuccess() == 2) {
                        dismissP();
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                    } else {
                        LinkedTreeMap<String, Object> map = rb.getData();
                        // The data object holds the activity list under "activity" and an image
                        // under "photo". The cast relies on Gson having read the JSON array as an
                        // ArrayList of LinkedTreeMap, which Gson does for untyped data.
                        ArrayList<LinkedTreeMap<String, Object>> atList = (ArrayList<LinkedTreeMap<String, Object>>) map.get("activity");
                        logo1 = map.get("photo").toString();
                        Util.refresh_num = atList.size();
                        // A new adapter replaces the empty one from initView, so marker clicks
                        // look rows up in this list.
                        atDetailsAdapter = new AtDetailsAdapter(atList, NewNearbyActivity.this, 0);
                        // Coordinates are added to latLngs without clearing it first.
                        for (int i = 0; i < atList.size(); i++) {
                            if (atList.get(i).get("north") != null && !atList.get(i).get("north").toString().equals("")) {
                                LatLng latLng = new LatLng(Double.parseDouble(atList.get(i).get("north").toString()), Double.parseDouble(atList.get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }
                        }
                        // With at least one activity, the first one is preselected: a bubble at
                        // its coordinates, and its photo, name, fee type and id on the card.
                        if (atList.size() != 0) {
                            LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity.this);
                            //先实例化布局Layout文件
                            mPopView = inflater.inflate(R.layout.item_mpop, null);
                            //再获取到布局中的TextView
                            TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                            item_mpop.setText(atDetailsAdapter.getList().get(0).get("name") + "");
                            mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(0).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(0).get("east").toString())), -40);//气泡
                            //显示InfoWindow
                            baiduMap.showInfoWindow(mInfoWindow);
                            bitmapUtils.display(ptimg, atList.get(0).get("basc_photo").toString());
                            mapAtName.setText(atList.get(0).get("name").toString());
                            mapAtprice.setText(atList.get(0).get("fee_type_name").toString());
                            select_aid = atList.get(0).get("id").toString();
                            refreshBlur(atList.get(0).get("basc_photo").toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                dismissD();
            }
        });
    }


    private void initDataGuessYouLike() {
        // Map-data loader for id 959 with trueId -1. It uses the same GET endpoint and query as
        // getLoadMoreAndCloumNameData, with the current index and a page size of 20.
        RequestParams params = new RequestParams();
        String userid="";
        if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
            userid=new Util(getApplicationContext()).getId().toString();
        }else{
            userid="0";
        }
        String url = "http://www.app-host.example:8080/v15/home/to-toSbujectandColumn.do?id="+getIntent().getStringExtra("trueId")+"&userid="+userid  + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude+ "&location="+ Uri.encode(Util.cityName)+ "&random=" + new Random().toString();
        new com.lidroid.xutils.HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissP();
                dismissD();
                Gson gson = new Gson();
                // Parsed with Gson into a GuessMapBean. There is no success-code check as in
                // initData, so the rows are used directly.
                final GuessMapBean gmb = gson.fromJson(responseInfo.result, GuessMapBean.class);
                ArrayList<LinkedTreeMap<String, Object>> atList = gmb.getData();
                Util.refresh_num = atList.size();
                atDetailsAdapter = new AtDetailsAdapter(atList, NewNearbyActivity.this, 0);
                for (int i = 0; i < atList.size(); i++) {
                    if (atList.get(i).get("north") != null && !atList.get(i).get("north").toString().equals("")) {
                        LatLng latLng = new LatLng(Double.parseDouble(atList.get(i).get("north").toString()), Double.parseDouble(atList.get(i).get("east").toString()));
                        latLngs.add(latLng);
                    }
                }
                if (atList.size() != 0) {
                    bitmapUtils.display(ptimg, atList.get(0).get("basc_photo").toString());
                    mapAtName.setText(atList.get(0).get("name").toString());
                    // The price is true_price with a currency sign in front, instead of
                    // fee_type_name.
                    mapAtprice.setText("￥"+atList.get(0).get("true_price").toString());
                    select_aid = atList.get(0).get("id").toString();
                    refreshBlur(atList.get(0).get("basc_photo").toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                dismissD();
            }
        });
    }


    private void initDataSearch() {
        // Map-data loader for id 956. It posts the same search body as refreshList but does not
        // reset alllist or the offset.
        new HttpUtils(45000).send(POST, "http://www.app-host.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                // A success code of 0 shows the server message; 2 shows the placeholder card.
                if (rb.getSuccess() == 0) {
                    dismissP();
                    showShortToast(rb.getMsg());
                } else {
                    if (rb.getSuccess() == 2) {
                        dismissP();
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                    } else {
                        Util.refresh_num = rb.getData().size();
                        alllist.addAll(rb.getData());
                        // New adapter over alllist, the same list that refreshList later replaces
                        // and onLoadMore extends.
                        atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity.this, 0);
                        // logo1 comes from the first row's class_photo.
                        logo1 = alllist.get(0).get("class_photo").toString();
                        for (int i = 0; i < rb.getData().size(); i++) {
                            if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                                LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }
                        }
                        bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                        mapAtName.setText(rb.getData().get(0).get("name").toString());
                        mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                        select_aid = rb.getData().get(0).get("id").toString();
                        refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                        // Once the search succeeds, a second POST with no parameters loads the
                        // category names; only then does classAdapter exist for the category
                        // lists.
                        RequestParams params = new RequestParams();
                        new HttpUtils(45000).send(BaseActivity.POST, "http://www.app-host.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissP();
                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                // Codes 0 and 2 leave the category lists empty.
                                if (rb.getSuccess() == 0 ||  rb.getSuccess() == 2) {
                                } else {
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < rb.getData().size(); i++) {
                                        list.add(rb.getData().get(i).get("name").toString());
                                    }
                                    // One adapter is shared by both category lists, so they always
                                    // show the same names.
                                    classAdapter = new ClassAdapter(list);
                                    classView.setAdapter(classAdapter);
                                    mapclassView.setAdapter(classAdapter);
                                }
                            }
                            // Failure of the category request is ignored.
                            @Override
                            public void onFailure(HttpException e, String s) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Set only by initDataSearch; it is null until that request succeeds.
     */
    private ClassAdapter classAdapter;

    /**
     * Adapter over plain category names, used by classView and mapclassView.
     */
    class ClassAdapter extends BaseAdapter {

        private ArrayList<String> list;

        public ClassAdapter(ArrayList<String> list) {
            this.list = list;
        }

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

        /**
         * getItem returns null and getItemId returns 0, so the click handlers read names from
         * getList instead.
         */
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
            // Rows are recycled: the TextView is kept as the row's tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                // Inflates with the context field and no parent view.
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
