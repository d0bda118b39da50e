/*
 * Shows search results in two views fed by separate requests: a paged list from a GET search, and
 * a map with markers and a preview card from a POST search whose body is built from the filters in
 * rsb. List paging runs on index and totalIndex, and requestId is used to ignore late replies. The
 * map side keeps alllist, latLngs and the maker array in the same row order so a marker leads back
 * to its row. onCreate sets up the map, then initView reads the intent, starts the first list
 * page, fills rsb and calls initData; filter choices later reload the map data through
 * refreshList.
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
 * Implements View.OnClickListener so the price and sort views, which register this activity as
 * their listener, share the one switch in onClick keyed by view id.
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title) private TextView title;
    /**
     * Pull container around the result list; pulling down calls onRefresh and pulling up calls
     * onLoadMore in initView. It is hidden when the first list page comes back empty, and the
     * no-data image is shown instead.
     */
    @ViewInject(R.id.custom_view) private XRefreshView outView;
    @ViewInject(R.id.bmapView) private MapView bmapView;
    /**
     * Shows the topicList rows; getSearchData gives it a new adapter for every page it loads.
     */
    @ViewInject(R.id.atView) private ListView atView;
    private ListBigTopicAdapter listBigTopicAdapter;
    /**
     * Holds the POST result rows; the marker click handler reads rows from it by marker zIndex.
     * initView creates it with an empty list, and each initData reply that has rows replaces it
     * with a new instance over alllist.
     */
    private AtDetailsAdapter atDetailsAdapter;
    @ViewInject(R.id.rightImg) private ImageButton rightImg;
    @ViewInject(R.id.rightImg1) private ImageButton rightImg1;
    /**
     * mapLayout and listLayout are swapped by rightImg; only one of them is meant to be visible at
     * a time.
     */
    @ViewInject(R.id.mapLayout) private RelativeLayout mapLayout;
    @ViewInject(R.id.listLayout) private RelativeLayout listLayout;
    /**
     * Shown only for launch type 3; pressing Enter in it starts a new search for the typed text.
     */
    @ViewInject(R.id.search_edit) private EditText search_edit;
    @ViewInject(R.id.nodataimage) private ImageView nodataimage;
    /**
     * 0 while the list is shown, 1 while the map is shown. refreshList only removes and rebuilds
     * markers when it is 1, and rightImg flips it.
     */
    private int displayType = 0;
    /**
     * Filter state sent in every POST body by setParams. Values persist between requests, so a
     * price, sort, date and name chosen at different times are all sent together until each is
     * replaced.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    /**
     * Rows of the GET list search in page order; getSearchData appends to it, getSearchData1 and
     * onRefresh empty it first.
     */
    private List<LargeTitleBean> topicList;
    /**
     * Number of GET pages, computed as ceil(count / pagecount) from the first page's reply. It
     * starts at 1 so the first call passes the index <= totalIndex guard, and onRefresh sets it
     * back to 1.
     */
    private double totalIndex = 1;
    /**
     * index is the next GET page to request, starting at 1; pagecount is the page size sent with
     * every GET request.
     */
    private int index = 1, pagecount = 20;
    /**
     * Incremented for each GET request; a reply is only used when its own number still equals this
     * value.
     */
    private int requestId;
    private BaiduMap baiduMap;
    /**
     * Map points of the POST rows that have a north value, in row order; initMarker makes one
     * marker per entry.
     */
    ArrayList<LatLng> latLngs = new ArrayList<>();
    private InfoWindow mInfoWindow;
    private View mPopView;
    private boolean isShow = false;
    /**
     * Which filter sub-panel is open: 0 for none, 1 to 4 for sx1Layout to sx4Layout. mapsxIndex
     * does the same for the three map sub-panels, so it ranges from 0 to 3.
     */
    private int sxIndex = 0, mapsxIndex = 0;
    /**
     * Checking this opens the list filter panel and unchecking closes it; other handlers close the
     * panel by calling setChecked(false).
     */
    @ViewInject(R.id.Checkfilter2) private CheckBox Checkfilter2;
    @ViewInject(R.id.mapCheckfilter2) private CheckBox mapCheckfilter2;
    @ViewInject(R.id.leftLayout_slt) private RelativeLayout leftLayout_slt;
    /**
     * classView and mapclassView both get the same ClassAdapter from initData once the category
     * names arrive.
     */
    @ViewInject(R.id.classView) private ListView classView;
    @ViewInject(R.id.mapclassView) private ListView mapclassView;
    private ClassAdapter classAdapter;
    @ViewInject(R.id.sx1Layout) private RelativeLayout sx1Layout;
    @ViewInject(R.id.sx2Layout) private RelativeLayout sx2Layout;
    @ViewInject(R.id.sx3Layout) private RelativeLayout sx3Layout;
    @ViewInject(R.id.sx4Layout) private RelativeLayout sx4Layout;
    @ViewInject(R.id.gomyLocation) private ImageView gomyLocation;
    @ViewInject(R.id.sxRadio1) private TextView sxRadio1;
    @ViewInject(R.id.sxRadio2) private TextView sxRadio2;
    @ViewInject(R.id.sxRadio3) private TextView sxRadio3;
    @ViewInject(R.id.sxRadio4) private TextView sxRadio4;
    @ViewInject(R.id.sxpc1) private TextView sxpc1;
    @ViewInject(R.id.sxpc2) private TextView sxpc2;
    @ViewInject(R.id.sxpc3) private TextView sxpc3;
    @ViewInject(R.id.sxpc4) private TextView sxpc4;
    @ViewInject(R.id.sxpc5) private TextView sxpc5;
    @ViewInject(R.id.pxtxt1) private TextView pxtxt1;
    @ViewInject(R.id.pxtxt2) private TextView pxtxt2;
    @ViewInject(R.id.pxtxt3) private TextView pxtxt3;
    @ViewInject(R.id.pxtxt4) private TextView pxtxt4;
    @ViewInject(R.id.mapleftLayout_slt) private RelativeLayout mapleftLayout_slt;
    @ViewInject(R.id.mapsx1Layout) private RelativeLayout mapsx1Layout;
    @ViewInject(R.id.mapsx2Layout) private RelativeLayout mapsx2Layout;
    @ViewInject(R.id.mapsx3Layout) private RelativeLayout mapsx3Layout;
    @ViewInject(R.id.mapsxRadio1) private TextView mapsxRadio1;
    @ViewInject(R.id.mapsxRadio2) private TextView mapsxRadio2;
    @ViewInject(R.id.mapsxRadio3) private TextView mapsxRadio3;
    @ViewInject(R.id.mapsxpc1) private TextView mapsxpc1;
    @ViewInject(R.id.mapsxpc2) private TextView mapsxpc2;
    @ViewInject(R.id.mapsxpc3) private TextView mapsxpc3;
    @ViewInject(R.id.mapsxpc4) private TextView mapsxpc4;
    @ViewInject(R.id.mapsxpc5) private TextView mapsxpc5;
    /**
     * ptimg, ptBG, mapAtName and mapAtprice form the map preview card, which always shows the row
     * whose id is in select_aid.
     */
    @ViewInject(R.id.ptimg) private RoundImageView ptimg;
    @ViewInject(R.id.ptBG) private ImageView ptBG;
    @ViewInject(R.id.mapAtName) private TextView mapAtName;
    @ViewInject(R.id.mapAtprice) private Button mapAtprice;
    /**
     * One marker per latLngs entry, created by initMarker; its length is the marker count used
     * when markers are removed.
     */
    private Marker maker[];
    /**
     * Term sent as the search value of the GET request. It is read from the intent extra
     * searchName, which getSearchData1 overwrites with a typed term so later refreshes reuse that
     * term.
     */
    private String searchName;
    private String titleName;
    /**
     * Id of the activity shown in the preview card, passed to the details screen on tap; it is
     * empty when no result is shown.
     */
    private String select_aid = "";
    private String logo1 = "";
    // 选择时间
    @ViewInject(R.id.mapdatePicker) private DatePicker mapdatePicker;
    /**
     * Date picker for the list filter panel; mapdatePicker is its twin in the map panel.
     */
    @ViewInject(R.id.datePicker) private DatePicker datePicker;
    /**
     * Util.islogin is a shared flag. When set, the user id in rsb is updated and the map data
     * reloaded once, then the flag is cleared so later resumes skip the reload.
     */
    @Override protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called in pairs so the analytics
        // library can time each visit to this screen.
        MobclickAgent.onResume(this);
        if (Util.islogin) {
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin = false;
        }
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchlist);
        ViewUtils.inject(this);
        // Shows the loading indicator with the launching name; dismissP in initData's callbacks
        // closes it once the search fails, returns no rows, or the category request after it ends.
        showP("数据加载中...", getIntent().getStringExtra("name"));
        baiduMap = bmapView.getMap();
        // If the map view's child at index 1 is an ImageView or ZoomControls it is hidden; any
        // other child type is left as it is.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);
        // The point is fixed at creation from Util.latitude and Util.longitude, so the recenter
        // button below returns here even if those values change later.
        final LatLng point = new LatLng(Util.latitude, Util.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.point_blue);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // Blue marker for the user's position; it is added only here, so baiduMap.clear in
        // refreshList or when leaving the map takes it away with the other overlays.
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centers on the point at zoom 12 and then requests one further zoom-in step.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 回到当前位置
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
        // Must run after the map is set up, because initView registers the marker and map touch
        // listeners on baiduMap.
        initView();
    }
    /**
     * Builds one marker per latLngs entry and stores them in maker. row walks alllist in step: the
     * while loop skips rows whose north is null or empty, the same rows the latLngs builders leave
     * out. Example: with four rows where row 1 has no north, latLngs has 3 points and the markers
     * get zIndex 0, 2 and 3.
     */
    private void initMarker() {
        maker = new Marker[latLngs.size()];
        int row = 0;
        for (int i = 0; i < latLngs.size(); i++) {
            while (row < alllist.size() && (alllist.get(row).get("north") == null
                            || alllist.get(row).get("north").toString().equals(""))) {
                row++;
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
            // Marker i gets as zIndex the index of its row in alllist, skipping rows
            // without north as latLngs does. The marker click handler reads that zIndex
            // back as a row index into atDetailsAdapter's list, so latLngs and that list
            // must keep the same order for a marker to show its own row.
            MarkerOptions option = new MarkerOptions().position(latLngs.get(i))
                            .icon(bitmap).zIndex(row);
            // 在地图上添加标记
            maker[i] = (Marker) baiduMap.addOverlay(option);
            // Moves past the row just used so the search for the next marker's row starts after
            // it.
            row++;
        }
    }
    /**
     * 初始化请求参数
     * @return
     */
    private RequestParams setParams() {
        // The name field comes from rsb, so typed searches and category choices reach this body.
        RequestParams params = new RequestParams();
        // Every value is sent as text; numbers become strings by appending an empty string.
        // firstrow and listrow page the POST results: listrow is set to 10 in initView and
        // onLoadMore moves firstrow on by 10.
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
     * 初始化请求参数
     * @return
     */
    private RequestParams setParams1() {
        // Builds the same body as setParams from the same rsb fields.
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
     * Result code 520 carries a position and an isCollect value for one row of topicList; that
     * row's is_collect is overwritten and the list redrawn. Both extras default to 0 when absent,
     * and data is read without a null check.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 520) {
            topicList.get(data.getIntExtra("position", 0)).setIs_collect(data.getIntExtra("isCollect", 0) + "");
            listBigTopicAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Requests GET page index of the list search and appends its rows to topicList. Once index has
     * passed totalIndex it sends nothing and only shows a toast.
     */
    private void getSearchData() {
        if (index <= totalIndex) {
            // getSearchData1 also increments requestId, so a new search makes any reply still in
            // flight from here be ignored.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            String userId = "";
            // When Util returns an empty id, the URL carries the user id 0 instead.
            if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")) {
                userId = new Util(getApplicationContext()).getId().toString();
            }else{
                userId="0";
            }
            // The term and city are URL-encoded; the position comes from Util.latitude and
            // Util.longitude at the time of the call, not from rsb.
            String url = "http://www.citysearch.example:8080/v15/home/Search.do?search="+Uri.encode(searchName)+"&userid="+userId+"&Indx="+index+"&pagecount="+pagecount+"&north="+Util.latitude+"&east="+Util.longitude+"&location="+Uri.encode(Util.cityName);
            // 45000 is given to HttpUtils as its timeout in milliseconds; the same value is used
            // for every request in this class.
            new HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override public void onStart() {
                    super.onStart();
                }
                @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog and the pull header are closed before the requestId check, so an
                    // ignored reply still ends the spinner.
                    dismissD();
                    outView.stopRefresh();
                    if (thisRequest != requestId) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        // Only the first page sets the page count. Example: count 45 with
                        // pagecount 20 gives ceil(2.25) = 3, so pages 1 to 3 are fetched and a
                        // fourth call shows the no-more toast. A count of 0 gives 0, which blocks
                        // further calls until onRefresh sets totalIndex back to 1.
                        if (index == 1) {
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        // Each getString throws when its key is missing; that jumps to the catch
                        // below, which only logs, and rows added before the failing item stay in
                        // topicList.
                        JSONArray topicary = js.getJSONArray("data");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
                            // 存放Topic的集合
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
                            // A new adapter over the whole topicList is set for every page, which
                            // starts the list from the top again; setSelection then jumps to the
                            // first row of the new page, e.g. index 3 gives row (3 - 1) * 20 = 40.
                            listBigTopicAdapter = new ListBigTopicAdapter(
                                            getApplicationContext(), bitmapUtils, topicList, SearchListActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                            // 将ListView视图移到上次加载的位置
                            atView.setSelection((index - 1) * pagecount);
                            // index only advances when a page came back non-empty. An empty first page
                            // shows the no-data image; an empty later page keeps the rows shown.
                            ++index; // 页码+1
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                    }
                }
                // index is left unchanged on failure, so the next call asks for the same page
                // again.
                @Override public void onFailure(HttpException e, String s) {
                    dismissD();
                    showShortToast(s);
                }
            });
        } else {
            showShortToast("亲，没有更多数据了");
        }
    }
    /**
     * Starts a new GET search for message from page 1 and replaces the list's contents. It stores
     * the term in searchName and in the intent extra that onRefresh and onLoadMore read back.
     * Unlike getSearchData it has no index <= totalIndex guard, so it runs even after the last
     * page of the previous term.
     */
    private void getSearchData1(String message) {
        final int thisRequest = ++requestId;
        // Because index is 1 when the current reply arrives, onSuccess below recomputes totalIndex
        // for the new term.
        index = 1;
        searchName = message;
        getIntent().putExtra("searchName", message);
        RequestParams params = new RequestParams();
        params.setHeader("versions", "v20160908");
        String userId = "";
        if(new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")) {
            userId = new Util(getApplicationContext()).getId().toString();
        }else{
            userId="0";
        }
        String url = "http://www.citysearch.example:8080/v15/home/Search.do?search="+Uri.encode(message)+"&userid="+userId+"&Indx="+index+"&pagecount="+pagecount+"&north="+Util.latitude+"&east="+Util.longitude+"&location="+Uri.encode(Util.cityName);
        new HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override public void onStart() {
                super.onStart();
            }
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                outView.stopRefresh();
                if (thisRequest != requestId) {
                    return;
                }
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    ListBean lb = new ListBean();
                    lb.setName(js.getString("name"));
                    lb.setCount(js.getString("count"));
                    if (index == 1) {
                        totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                    }
                    JSONArray topicary = js.getJSONArray("data");
                    // Cleared only once the reply is known to be current, so an ignored reply
                    // leaves the shown rows in place; an empty result leaves topicList empty
                    // behind the no-data image.
                    topicList.clear();
                    if (topicary.length() != 0) {
                        nodataimage.setVisibility(View.GONE);
                        outView.setVisibility(View.VISIBLE);
                        // 存放Topic的集合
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
                        // The adapter is created on the first search only; later searches notify
                        // the existing one.
                        if (listBigTopicAdapter == null) {
                            listBigTopicAdapter = new ListBigTopicAdapter(
                                            getApplicationContext(), bitmapUtils, topicList, SearchListActivity.this, 0);
                            atView.setAdapter(listBigTopicAdapter);
                        } else {
                            listBigTopicAdapter.notifyDataSetChanged();
                        }
                        // The next getSearchData call then asks for page 2 of this term.
                        ++index;
                    } else {
                        nodataimage.setVisibility(View.VISIBLE);
                        outView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
                }
            }
            @Override public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast(s);
            }
        });
    }
    /**
     * 刷新和加载更多，刷新指标
     */
    private int refreshType = 0;
    /**
     * Reloads the map data from the first POST page with the current rsb filters: firstrow goes
     * back to 0, alllist is swapped for a new list at once, and the reply rebuilds latLngs, the
     * preview card and, in map mode, the markers. The body is built by setParams from rsb.
     */
    private void refreshList(RequestParams params) {
        alllist = new ArrayList<>();
        rsb.setFirstrow(0);
        new HttpUtils(45000).send(POST, "http://www.citysearch.example/Mobile/Index/search_page",
                        setParams(), new RequestCallBack<String>() {
                            @Override public void onStart() {
                                super.onStart();
                                showD("数据加载中...");
                            }
                            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissD();
                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                // onRefresh sets refreshType to 1 before calling this, so its
                                // reply closes the pull header; nothing sets it back to 0, so
                                // after the first pull every later reply here calls stopRefresh
                                // too.
                                if (refreshType == 1) {
                                    outView.stopRefresh();
                                }
                                // success 0 changes nothing on screen, 2 is treated as an empty
                                // result, and any other value as rows; that last branch reads row
                                // 0 directly, so it expects at least one row.
                                if (rb.getSuccess() == 0) {
                                } else if (rb.getSuccess() == 2) {
                                    // Empty result: clearing select_aid makes a tap on the preview
                                    // do nothing, the card shows placeholder text, and the map is
                                    // cleared. Markers are removed one by one only while the map
                                    // is showing.
                                    select_aid = "";
                                    ptBG.setImageBitmap(null);
                                    mapAtName.setText("暂无活动");
                                    mapAtprice.setText("暂无活动");
                                    latLngs = new ArrayList<>();
                                    atDetailsAdapter.setList(new ArrayList());
                                    baiduMap.clear();
                                    if (displayType == 1) {
                                        for (int i = 0; i < maker.length; i++) {
                                            maker[i].remove();
                                        }
                                    }
                                } else {
                                    // Rows without a north value get no point, the same rule
                                    // initMarker uses to skip them when matching markers to rows.
                                    latLngs = new ArrayList<>();
                                    for (int i = 0; i < rb.getData().size(); i++) {
                                        if (rb.getData().get(i).get("north") != null &&
                                                        !rb.getData().get(i).get("north").toString().equals("")) {
                                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                                            Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                            latLngs.add(latLng);
                                        }
                                    }
                                    // The preview card and select_aid start on the first row,
                                    // whether or not that row has coordinates.
                                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                                    select_aid = rb.getData().get(0).get("id").toString();
                                    refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                                    Util.refresh_num = rb.getData().size();
                                    alllist.addAll(rb.getData());
                                    atDetailsAdapter.setList(alllist);
                                    // Markers are rebuilt only while the map is visible; in list
                                    // mode they are built when rightImg next opens the map.
                                    if (displayType == 1) {
                                        baiduMap.clear();
                                        for (int i = 0; i < maker.length; i++) {
                                            maker[i].remove();
                                        }
                                        initMarker();
                                    }
                                }
                            }
                            // On failure only the dialog closes; the rows, markers and card from
                            // the previous load stay on screen, while alllist is already the new
                            // empty list.
                            @Override public void onFailure(HttpException e, String s) {
                                dismissD();
                            }
                        });
    }
    /**
     * 动态模糊，将普通图片处理成模糊效果图
     * @param imgUrl
     */
    private void refreshBlur(final String imgUrl) {
        // Downloads and blurs the image on a new thread so the network fetch stays off the main
        // thread, then sets it on ptBG through MyApplication.runOnUIThread, since Android views
        // may only be changed on the main thread. Threads are not cancelled, so with overlapping
        // calls ptBG ends with whichever fetch finishes last.
        new Thread(new Runnable() {
            @Override public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 15);
                MyApplication.runOnUIThread(new Runnable() {
                    @Override public void run() {
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }
    /**
     * Sets up all state from the launching intent and wires every listener. Order matters:
     * topicList must exist before getSearchData's reply adds to it, and rsb must be filled before
     * initData builds its POST body from it; getSearchData itself does not read rsb.
     */
    private void initView() {
        topicList = new ArrayList<>();
        searchName = getIntent().getStringExtra("searchName");
        getSearchData();
        // type chooses how the name extra is used: 1 only sets sort to 4; 2, 3 and 4 put the name
        // into rsb and show the share button; 3 also shows and fills the search box; 4 uses
        // objname instead of name when at_type is vip or subject. Other values leave sort and name
        // as RequestSearchBean created them.
        int type = getIntent().getIntExtra("type", 0);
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
            // at_type is compared with equals directly, so launches with type 4 are expected to
            // carry it.
            if (getIntent().getStringExtra("at_type").equals("vip") ||
                            getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {
                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }
        // Ten rows per POST page; onLoadMore advances firstrow by the same 10.
        rsb.setListrow(10);
        rsb.setUid(new Util(this).getId());
        // Enter on key-down with non-empty text starts a new search: it closes the filter panel of
        // the current mode, puts the text into rsb.name, empties alllist and latLngs, resets
        // firstrow, then reloads the map data through initData and the list through
        // getSearchData1. Returning false lets the key event continue to other handlers.
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                                event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (search_edit.getText().toString().equals("")) {
                        showShortToast("请输入搜索内容！");
                    } else {
                        if (displayType == 0) {
                            Checkfilter2.setChecked(false);
                        } else {
                            mapCheckfilter2.setChecked(false);
                        }
                        rsb.setName(search_edit.getText().toString());
                        // New lists rather than cleared ones, so initData appends to empty lists;
                        // the adapter gets the new alllist when initData's reply builds a new
                        // AtDetailsAdapter.
                        alllist = new ArrayList<>();
                        latLngs = new ArrayList<>();
                        rsb.setFirstrow(0);
                        initData();
                        getSearchData1(search_edit.getText().toString());
                    }
                }
                return false;
            }
        });
        // Returning true for an Enter key event marks the editor action as handled, so the
        // keyboard's default action does not run; the search itself is started by the key listener
        // above.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId,
                                                    KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // The share link depends on the flag extra: 1, 2 and 3 each choose their own path with the
        // city appended, and any other value keeps the default link set just before the switch.
        // Title and social text both embed the name extra.
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title","CITYPLAY精心搜罗"+getIntent().getStringExtra("name")+"好去处，约吗？");
                intent.putExtra("url", "http://www.citysearch.example/User/Index/search?name="+Uri.encode(getIntent().getStringExtra("name")));
                int flagNumber = getIntent().getIntExtra("flag",0);
                switch (flagNumber){
                    case 1:
                        intent.putExtra("url", "http://www.citysearch.example/User/Index/search2?name="+Uri.encode(getIntent().getStringExtra("name"))+"&location="+Uri.encode(Util.cityName));
                        break;
                    case 2:
                        intent.putExtra("url", "http://www.citysearch.example/User/Index/search_title?name="+Uri.encode(getIntent().getStringExtra("name"))+"&location="+Uri.encode(Util.cityName));
                        break;
                    case 3:
                        intent.putExtra("url", "http://www.citysearch.example/User/Index/subject2level?subject_id=0&title="+Uri.encode(getIntent().getStringExtra("name"))+"&location="+Uri.encode(Util.cityName));
                        break;
                }
                intent.putExtra("weibo", "#CITYPLAY# 骨灰级城会玩为你甄选城中 "+getIntent().getStringExtra("name")+"好去处，约吗？ @大家CITYPLAY撩醒你的城");
                startActivity(intent);
            }
        });
        // Opens the details screen for the activity in the preview card; while select_aid is empty
        // the tap does nothing.
        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(SearchListActivity.this, IsDetailsActivity.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });
        // 设置下拉刷新和上划加载更多是否可用
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        // 设置上拉刷新时的静止时间
        outView.setPinnedTime(1000);
        // 设置是否自动加载更多
        outView.setAutoLoadMore(false);
        // 自定义加载更多的底部视图
        outView.setCustomFooterView(new CustomerFooter(this));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            // Pull-down reloads both views: it empties topicList and resets index and totalIndex
            // to 1 so the GET guard lets page 1 through, rereads the term from the intent, and
            // sets refreshType before refreshList so that reply closes the pull header.
            @Override public void onRefresh() {

                topicList.clear();
                index = 1;
                totalIndex = 1;
                searchName = getIntent().getStringExtra("searchName");
                getSearchData();
                refreshType = 1;
                refreshList(setParams());
            }
            @Override public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Asks for the next POST page by moving firstrow on by listrow's 10; it stays
                // moved even when the reply has no rows, until refreshList or the search box sets
                // it back to 0.
                rsb.setFirstrow(rsb.getFirstrow() + 10);
                new HttpUtils(45000).send(BaseActivity.POST, "http://www.citysearch.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
                    @Override public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }
                    @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Each POST reply also requests the next GET page, so one pull-up extends
                        // both the list and the map data; once the GET pages run out this shows
                        // the no-more toast.
                        searchName = getIntent().getStringExtra("searchName");
                        getSearchData();
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        outView.stopLoadMore();
                        if (rb.getSuccess() == 0) {
                            dismissD();
                            showShortToast(rb.getMsg());
                        } else if (rb.getSuccess() == 2) {
                            dismissD();
                        } else {
                            // New rows are appended to alllist and latLngs in the same order,
                            // which keeps markers and rows aligned, but no markers are added here;
                            // the new points appear when initMarker next runs.
                            Util.refresh_num = rb.getData().size();
                            alllist.addAll(rb.getData());
                            atDetailsAdapter.setList(alllist);
                            for (int i = 0; i < rb.getData().size(); i++) {
                                if (rb.getData().get(i).get("north") != null &&
                                                !rb.getData().get(i).get("north").toString().equals("")) {
                                    LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                                    Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                    latLngs.add(latLng);
                                }
                            }
                            dismissD();
                        }
                    }

                    // stopLoadMore is called here as well so the footer does not stay in its
                    // loading state after a failed request.
                    @Override public void onFailure(HttpException e, String s) {
                        dismissD();
                        outView.stopLoadMore();
                    }
                });
            }
            @Override
            public void onRelease(float direction) {

            }
        });
        // 初始适配器

        atDetailsAdapter = new AtDetailsAdapter(new ArrayList(), SearchListActivity.this, 0);
        // atDetailsAdapter already holds an empty list at this point, so refreshList and the
        // marker handler have an adapter to use before initData's reply; a reply with rows
        // replaces it.
        initData();
        // 价格
        sxpc1.setOnClickListener(this);
        sxpc2.setOnClickListener(this);
        sxpc3.setOnClickListener(this);
        sxpc4.setOnClickListener(this);
        sxpc5.setOnClickListener(this);
        // 排序
        pxtxt1.setOnClickListener(this);
        pxtxt2.setOnClickListener(this);
        pxtxt3.setOnClickListener(this);
        pxtxt4.setOnClickListener(this);
        // 地图版本
        mapdatePicker.setDate(2016, 4);
        mapdatePicker.setMode(DPMode.SINGLE);
        // Festival, today, holiday and deferred markings are switched off only on the map picker;
        // the list picker keeps the library defaults.
        mapdatePicker.setFestivalDisplay(false);
        mapdatePicker.setTodayDisplay(false);
        mapdatePicker.setHolidayDisplay(false);
        mapdatePicker.setDeferredDisplay(false);
        // Single mode selects one date. Picking it closes the map filter panel, stores the date
        // string in rsb.time and reloads the map data; the date stays in the filter for every
        // later POST.
        mapdatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override public void onDatePicked(String date) {
                mapCheckfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        // 列表版本
        datePicker.setDate(2016, 4);
        datePicker.setMode(DPMode.SINGLE);
        // Same as the map picker, but it closes the list filter panel.
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override public void onDatePicked(String date) {
                Checkfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        // A category tap sends the chosen name through rsb.name, replacing any launch or typed
        // name for later POST requests. The name is read through getList because
        // ClassAdapter.getItem returns null.
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                                              int position, long id) {
                Checkfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                if (type != 1) {}
                refreshList(setParams());
            }
        });
        // mapclassView shares classAdapter with classView, so both show the same names and resolve
        // a position the same way.
        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                                              int position, long id) {
                mapCheckfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                refreshList(setParams());
            }
        });
        sx1Layout.setOnClickListener(this);
        sx2Layout.setOnClickListener(this);
        sx3Layout.setOnClickListener(this);
        sx4Layout.setOnClickListener(this);
        // 地图版本
        mapsx1Layout.setOnClickListener(this);
        mapsx2Layout.setOnClickListener(this);
        mapsx3Layout.setOnClickListener(this);
        mapsxpc1.setOnClickListener(this);
        mapsxpc2.setOnClickListener(this);
        mapsxpc3.setOnClickListener(this);
        mapsxpc4.setOnClickListener(this);
        mapsxpc5.setOnClickListener(this);
        // sxIndex records which sub-panel is open. Each of the four buttons opens its own panel
        // and closes the one that was open, or, when its own panel is already open, closes it and
        // sets sxIndex back to 0. Example: with sxIndex 2, sxRadio4 hides sx2Layout, shows
        // sx4Layout and sets sxIndex to 4.
        sxRadio1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        // Same scheme for sx2Layout, which is the panel for sxIndex 2.
        sxRadio2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        // Same scheme for sx3Layout, which is the panel for sxIndex 3.
        sxRadio3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        // Same scheme for sx4Layout, which is the panel for sxIndex 4.
        sxRadio4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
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
        // 地图版本
        mapsxRadio1.setOnClickListener(new View.OnClickListener() {
            // Map version of the same scheme with three sub-panels, so mapsxIndex only takes the
            // values 0 to 3.
            @Override public void onClick(View v) {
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
            @Override public void onClick(View v) {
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
            @Override public void onClick(View v) {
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

        // A marker's zIndex is used as the row number in atDetailsAdapter's list to fill the
        // pop-up, the preview card and select_aid. The pop-up is anchored at that row's own north
        // and east, shifted by -40 on the y axis, and the blurred background is reloaded for the
        // row's photo.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {
                LayoutInflater inflater = LayoutInflater
                                .from(SearchListActivity.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView
                                .findViewById(R.id.item_mpop);
                item_mpop.setText(""
                                + atDetailsAdapter.getList()
                                .get(marker.getZIndex()).get("name"));
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double
                                .parseDouble(atDetailsAdapter.getList()
                                                .get(marker.getZIndex()).get("north").toString()),
                                Double.parseDouble(atDetailsAdapter.getList()
                                                .get(marker.getZIndex()).get("east").toString())), -40);
                baiduMap.showInfoWindow(mInfoWindow);
                bitmapUtils
                                .display(ptimg,
                                                atDetailsAdapter.getList().get(marker.getZIndex())
                                                                .get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList()
                                .get(marker.getZIndex()).get("name").toString());
                mapAtprice.setText(atDetailsAdapter.getList()
                                .get(marker.getZIndex()).get("fee_type_name").toString());
                select_aid = atDetailsAdapter.getList().get(marker.getZIndex())
                                .get("id").toString();
                refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex())
                                .get("basc_photo").toString());
                return false;
            }
        });
        // Touching the list closes an open filter panel; returning false lets the list still
        // scroll and handle taps.
        atView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (Checkfilter2.isChecked()) {
                    Checkfilter2.setChecked(false);
                }
                return false;
            }
        });
        // The title shows the name extra, the same text used for the share title and link.
        title.setText(getIntent().getStringExtra("name"));
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);
        // Opening slides the panel in; closing slides it out, hides every sub-panel and resets
        // sxIndex, so the panel reopens with none of them open. setChecked(false) elsewhere closes
        // the panel through this listener, which runs only when the checked state actually
        // changes.
        Checkfilter2
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            // 当开关被点击时(状态发生变化）是触发的方法
                            // 当开关关闭时，isChecked=false
                            @Override public void onCheckedChanged(CompoundButton buttonView,
                                                                   boolean isChecked) {
                                if (isChecked) {
                                    leftLayout_slt
                                                    .setAnimation(AnimationUtils
                                                                    .loadAnimation(
                                                                                    SearchListActivity.this,
                                                                                    R.anim.search_selector_bar));
                                    leftLayout_slt.setVisibility(View.VISIBLE);
                                } else {
                                    leftLayout_slt
                                                    .setAnimation(AnimationUtils
                                                                    .loadAnimation(
                                                                                    SearchListActivity.this,
                                                                                    R.anim.search_selector_bar1));
                                    leftLayout_slt.setVisibility(View.GONE);
                                    sxIndex = 0;
                                    sx1Layout.setVisibility(View.GONE);
                                    sx2Layout.setVisibility(View.GONE);
                                    sx3Layout.setVisibility(View.GONE);
                                    sx4Layout.setVisibility(View.GONE);
                                }
                            }
                        });
        // Touching the map closes an open map filter panel, as touching the list does for the list
        // panel.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override public void onTouch(MotionEvent motionEvent) {
                if (mapCheckfilter2.isChecked()) {
                    mapCheckfilter2.setChecked(false);
                }
            }
        });
        // Giving the map panel a click listener makes it clickable, so taps on its background are
        // consumed there instead of reaching the map; onClick has no case for it and ends in the
        // default branch.
        mapleftLayout_slt.setOnClickListener(this);
        // Same open and close scheme as Checkfilter2, for the map panel and its three sub-panels.
        mapCheckfilter2
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            // 当开关被点击时(状态发生变化）是触发的方法
                            // 当开关关闭时，isChecked=false
                            @Override public void onCheckedChanged(CompoundButton buttonView,
                                                                   boolean isChecked) {
                                if (isChecked) {
                                    mapleftLayout_slt
                                                    .setAnimation(AnimationUtils
                                                                    .loadAnimation(
                                                                                    SearchListActivity.this,
                                                                                    R.anim.search_selector_bar));
                                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                                } else {
                                    mapleftLayout_slt
                                                    .setAnimation(AnimationUtils
                                                                    .loadAnimation(
                                                                                    SearchListActivity.this,
                                                                                    R.anim.search_selector_bar1));
                                    mapleftLayout_slt.setVisibility(View.GONE);
                                    mapsxIndex = 0;
                                    mapsx1Layout.setVisibility(View.GONE);
                                    mapsx2Layout.setVisibility(View.GONE);
                                    mapsx3Layout.setVisibility(View.GONE);
                                }
                            }
                        });
        // Toggles between list (displayType 0) and map (1). displayType changes as soon as the
        // animation starts, while markers are built only when the open animation ends and removed,
        // together with every overlay, when the close animation ends, after which mapLayout is
        // hidden.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (displayType == 0) {
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(SearchListActivity.this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                        }
                        @Override public void onAnimationEnd(Animation animation) {
                            // Built after the map becomes visible, from the latLngs and alllist of
                            // the latest load.
                            initMarker();
                        }
                        @Override public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    rightImg.setImageResource(R.mipmap.go_list_ico);
                    displayType = 1;
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(SearchListActivity.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                        }
                        @Override public void onAnimationEnd(Animation animation) {
                            // Markers are removed using maker.length as the count.
                            for (int i = 0; i < maker.length; i++) {
                                maker[i].remove();
                            }
                            baiduMap.clear();
                            mapLayout.setVisibility(View.GONE);
                            rightImg.setImageResource(R.mipmap.to_typeismap_ico);
                        }
                        @Override public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    displayType = 0;
                }
            }
        });
    }
    /**
     * Handles the price and sort choices of both panels: each stores one value in rsb, closes the
     * panel it came from and reloads the map data. Values are not reset, so a price chosen on the
     * map still applies after a sort chosen in the list. For the last two sort buttons the code
     * differs from the button number: pxtxt3 sends 4 and pxtxt4 sends 5.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // 地图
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
            // 列表---------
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
            // Sort choices exist only in the list panel; the map panel offers price, date and
            // category.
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
            default:
                break;
        }
    }
    @Override protected void onPause() {
        super.onPause();
        // Closes the analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }
    /**
     * Rows of the POST search in server order, shared by the map code: refreshList and the search
     * box swap in a new list, initData and onLoadMore append to the current one, and initMarker
     * reads it in step with latLngs.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<>();
    /**
     * Loads the POST search with the current rsb, appends its rows to alllist and latLngs and
     * builds a new AtDetailsAdapter over alllist. With rows it also shows a pop-up and the preview
     * card for row 0, then loads the category names; the progress from onCreate is dismissed only
     * after that second request ends, or at once when the search returns no rows or fails.
     */
    private void initData() {
        new HttpUtils(45000).send(POST, "http://www.citysearch.example/Mobile/Index/search_page",
                        setParams(), new RequestCallBack<String>() {
                            @Override public void onStart() {
                                super.onStart();

                            }
                            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                if (rb.getSuccess() == 0) {
                                    dismissP();
                                    showShortToast(rb.getMsg());
                                } else if (rb.getSuccess() == 2) {
                                    dismissP();
                                    ptBG.setImageBitmap(null);
                                    mapAtName.setText("暂无活动");
                                    mapAtprice.setText("暂无活动");
                                } else {
                                    // Util.refresh_num is set to the number of rows in this page,
                                    // as in refreshList and onLoadMore.
                                    Util.refresh_num = rb.getData().size();
                                    alllist.addAll(rb.getData());
                                    atDetailsAdapter = new AtDetailsAdapter(alllist,
                                                    SearchListActivity.this, 0);
                                    logo1 = alllist.get(0).get("class_photo").toString();
                                    for (int i = 0; i < rb.getData().size(); i++) {
                                        if (rb.getData().get(i).get("north") != null &&
                                                        !rb.getData().get(i).get("north").toString().equals("")) {
                                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()),
                                                            Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                            latLngs.add(latLng);
                                        }
                                    }
                                    LayoutInflater inflater = LayoutInflater
                                                    .from(SearchListActivity.this);
                                    mPopView = inflater.inflate(R.layout.item_mpop, null);
                                    TextView item_mpop = (TextView) mPopView
                                                    .findViewById(R.id.item_mpop);
                                    item_mpop.setText(""
                                                    + atDetailsAdapter.getList().get(0).get("name"));
                                    // The pop-up is placed at row 0's coordinates, so this branch
                                    // expects row 0 to carry numeric north and east; rows without
                                    // them are only skipped when latLngs is built.
                                    mInfoWindow = new InfoWindow(mPopView, new LatLng(Double
                                                    .parseDouble(atDetailsAdapter.getList()
                                                                    .get(0).get("north").toString()),
                                                    Double.parseDouble(atDetailsAdapter.getList().get(0)
                                                                    .get("east").toString())), -40);
                                    baiduMap.showInfoWindow(mInfoWindow);
                                    bitmapUtils
                                                    .display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                                    select_aid = rb.getData().get(0).get("id").toString();
                                    refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                                    // Category names are requested with an empty body and only
                                    // after a search that returned rows; one ClassAdapter then
                                    // feeds both the list and map category views.
                                    RequestParams params = new RequestParams();
                                    new HttpUtils(45000).send(BaseActivity.POST,
                                                    "http://www.citysearch.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {
                                        @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // Closes the progress shown in onCreate whatever the
                                            // category reply contains; success 0 or 2 leaves both
                                            // category lists without an adapter.
                                            dismissP();
                                            ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                            if (rb.getSuccess() == 0) {
                                            } else if (rb.getSuccess() == 2) {
                                            } else {
                                                ArrayList<String> list = new ArrayList<>();
                                                for (int i = 0; i < rb.getData().size(); i++) {
                                                    list.add(rb.getData().get(i).get("name").toString());
                                                }
                                                classAdapter = new ClassAdapter(list);
                                                classView.setAdapter(classAdapter);
                                                // map
                                                mapclassView.setAdapter(classAdapter);
                                            }
                                        }
                                        @Override public void onFailure(HttpException e, String s) {
                                            dismissP();
                                        }
                                    });
                                }
                            }
                            @Override public void onFailure(HttpException e, String s) {
                                dismissP();
                                showShortToast(s);
                            }
                        });
    }
    /**
     * Adapter for the category name lists. getItem returns null and getItemId returns 0, so click
     * handlers read names through getList; setList swaps the list without notifying the view.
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
        @Override public int getCount() {
            // Row count is the size of the current list, which the constructor or setList must
            // have set to a non-null list.
            return list.size();
        }
        @Override public Object getItem(int position) {
            return null;
        }
        @Override public long getItemId(int position) {
            return 0;
        }
        @Override public View getView(int position, View convertView,
                                      ViewGroup parent) {
            TextView txt;
            // A new row is inflated only when there is no recycled view; its TextView is kept in
            // the tag so recycled rows skip findViewById.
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
