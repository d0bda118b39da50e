/*
 * Shows activities for one category in two forms. The first is a seven-tab pager of category
 * lists, loaded page by page from a GET endpoint. The second is a search result set, shown through
 * a list adapter and as Baidu map markers. onCreate sets up the map and then calls initView, which
 * reads the intent extras id, name, type and at_type, starts the first category load and the first
 * search, and wires tabs, filters, date pickers and the list/map switch. Each later filter, date,
 * class or typed search edits the shared RequestSearchBean rsb and calls refreshList, which
 * rebuilds alllist, latLngs and the adapter and redraws markers in map mode. The id, listId, index
 * and totalIndex fields carry category paging state between newFreshList calls.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.HorizontalScrollView;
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
import eventor.hk.com.eventor.adapter.ListHorTitleViewPagerAdapter;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.HorizeontalTitleBean;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.bean.RequestSearchBean;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.fragment.NewsViewPagerFragment;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
*接收 id， type ,name 参数
*
* 页面所需数据均为json
*/
public class NewTitleNearbyActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Read by the search-enter handler to choose which filter drawer to close and by refreshList
     * to decide whether markers are redrawn. The switch button flips it as soon as it is tapped,
     * before its animation ends.
     */
    private int displayType = 0;//0列表1地图
    /**
     * Holds every search filter at once. Each handler changes one field and leaves the others, so
     * a price, sort, date and name chosen in turn all apply together to the next request.
     * setParams copies it into the request body.
     */
    public RequestSearchBean rsb = new RequestSearchBean();

    /**
     * Its checked state drives the list-mode filter drawer leftLayout_slt. Handlers close that
     * drawer by unchecking the box, which runs its change listener.
     */
    @ViewInject(R.id.Checkfilter2)
    private CheckBox Checkfilter2;
    @ViewInject(R.id.leftLayout_slt)
    private RelativeLayout leftLayout_slt;

    //分类列表
    @ViewInject(R.id.classView)
    private ListView classView;

    /**
     * The five sxpc views set price values "1" to "5" in onClick. The mapsxpc views set the same
     * values from the map drawer.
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
     * In onClick, pxtxt1 to pxtxt4 set the sort values "1", "2", "4" and "5"; the map drawer has
     * no sort entries.
     */
    @ViewInject(R.id.pxtxt3)
    private TextView pxtxt3;
    @ViewInject(R.id.pxtxt4)
    private TextView pxtxt4;
    @ViewInject(R.id.pxtxt2)
    private TextView pxtxt2;
    @ViewInject(R.id.pxtxt1)
    private TextView pxtxt1;

    /**
     * Each sxRadio toggles the sx layout with the same number, and sxIndex records which one is
     * open.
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
     * At most one of these four panels is visible at a time. The sxRadio handlers and the
     * Checkfilter2 listener keep it that way.
     */
    @ViewInject(R.id.sx1Layout)
    private RelativeLayout sx1Layout;
    @ViewInject(R.id.sx2Layout)
    private RelativeLayout sx2Layout;
    @ViewInject(R.id.sx3Layout)
    private RelativeLayout sx3Layout;
    @ViewInject(R.id.sx4Layout)
    private RelativeLayout sx4Layout;


    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;
    //关键字
    @ViewInject(R.id.search_edit)
    private EditText search_edit;

    /**
     * Holds the seven category tabs; move scrolls it so the selected tab is in view.
     */
    @ViewInject(R.id.at_new_title_HorizontalScrollView)
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Gets a new MyPagerAdapter and a new PagerListener on each successful category load.
     */
    @ViewInject(R.id.at_new_title_viewpager)
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private ListHorTitleViewPagerAdapter listHorTitleViewPagerAdapter;
    /**
     * This is the same list object that is handed to every MyPagerAdapter; newFreshList clears and
     * refills it in place.
     */
    private List<Fragment> fragmentList;

    @ViewInject(R.id.at_new_title_vip)
    private TextView vip_textView;          //VIP
    @ViewInject(R.id.at_new_title_art_scene)
    private TextView art_scene_textView;    //文艺现场
    @ViewInject(R.id.at_new_title_interest)
    private TextView interest_textView;     //兴趣
    @ViewInject(R.id.at_new_title_sport_healthy)
    private TextView sport_healthy_textView;    //运动健康
    @ViewInject(R.id.at_new_title_night_life)
    private TextView night_life_textView;       //夜生活
    @ViewInject(R.id.at_new_title_delicacy)
    private TextView delicacy_textView;         //美食
    @ViewInject(R.id.at_new_title_public_welfare)
    private TextView public_welfare_textView;   //公益

    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Switches between list and map. Its icon is swapped on each switch.
     */
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;

    /**
     * Share button. It is shown only for intent types 2, 3 and 4.
     */
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;

    /**
     * Tabs in pager order. An index here is the page index and the tab position used by
     * newFreshList, TextViewDisplayHide and move.
     */
    private List<TextView> textViewList;
    /**
     * Category id of the selected tab: -1, 45, 47, 48, 46, 44 or 49 for positions 0 to 6. It is
     * set from the intent, by tab clicks and by PagerListener, and newFreshList sends it as the id
     * query value.
     */
    private int id;

    /**
     * Grows across the pages of one category and is replaced by a fresh list when the category
     * changes. The data fragment is handed this list object.
     */
    private List<LargeTitleBean> topicList;     //大标题集合

    private List<HorizeontalTitleBean> titleList;   //小标题集合

    /**
     * The horizontal scroll that move assumes the tab strip has. Only move changes it, by the same
     * amounts it scrolls.
     */
    private int offset = 0;
    /**
     * Refreshed from the strip's measured width on each move call.
     */
    private int scrollViewWidth = 0;
    /**
     * Tab position of the intent's category. It stays 0 when the id matches none of the seven
     * cases in initView.
     */
    private int postion = 0;

    /**
     * Page count of the current category, ceil(count / 20), taken from the first page's response.
     * It is 0 until then, which still lets page 0 be requested.
     */
    private double totalIndex = 0;
    /**
     * Next page number to request; newFreshList adds 1 after each page it shows.
     */
    private int index = 0;  //分页索引
    /**
     * Category id whose pages index, totalIndex and topicList hold.
     */
    private int listId;

    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    /**
     * Map controller taken from bmapView in onCreate, before initView registers its listeners on
     * it.
     */
    private BaiduMap baiduMap;
    /**
     * Points are added in the same order as the result rows, one per row with a "north"; point i
     * is marker i, and rowOfPoint(i) is its row of the list data.
     */
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();


    /**
     * One marker per entry of latLngs, at the same index. The marker click handler reads the
     * zIndex back as a row number.
     */
    private Marker[] maker;
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's lifecycle is forwarded from here, from onPause and from onDestroy.
        bmapView.onResume();
        MobclickAgent.onResume(this);

        // Util.islogin works as a one-shot flag. When it is set, the search reruns with the new
        // user id, and the flag is cleared so later resumes do not repeat it.
        if(Util.islogin){
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin = false;
        }
    }


    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_new_title_mycollection);
        // ViewUtils.inject fills the @ViewInject fields from the inflated layout, so it has to
        // come after setContentView.
        ViewUtils.inject(this);

        title.setText(getIntent().getStringExtra("name"));  //标题

        // Closed by dismissP in the callbacks of the first search started in initView.
        showP("数据加载中...", getIntent().getStringExtra("name"));

        //百度地图初始化
        baiduMap = bmapView.getMap();
        //隐藏放大缩小及比例条图标
        View child = bmapView.getChildAt(1);
        // Child 1 of the MapView is hidden only when it is an ImageView or ZoomControls, so a
        // different child order leaves the map untouched.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        //当前位置上覆盖物
        final LatLng point = new LatLng(Util.latitude,Util.longitude);
        // The own-position marker uses Util.latitude and Util.longitude as they are at this
        // moment. point is final so the gomyLocation click can reuse it.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.point_blue);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        baiduMap.addOverlay(option);


        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres the map on that point at zoom 12, with an animation.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        // Recentres on the position captured in onCreate, not on a later reading of Util.latitude
        // and Util.longitude. No zoom is given in this builder.
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);

                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        });
        // Runs last because its listeners use baiduMap and the injected views set up above.
        initView();
    }


    /**
     * Markers are created on the UI thread. Each marker's zIndex is the row of its activity in
     * the adapter's list, which the marker click handler reads.
     */
    private void initMarker() {
        // The Runnable reads latLngs, atDetailsAdapter and baiduMap when it runs, so it draws
        // whatever refreshList last stored in them.
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Only the new markers are kept in the fresh array. Callers therefore remove the
                // old ones first: refreshList does so, and so does the switch back to list mode.
                maker = new Marker[latLngs.size()];
                for (int i = 0; i < latLngs.size(); i++) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
                    OverlayOptions option = new MarkerOptions()
                            .position(latLngs.get(i))
                            .icon(bitmap)
                            .zIndex(atDetailsAdapter.rowOfPoint(i));
                    // addOverlay returns the created overlay. The cast keeps a Marker handle so
                    // the marker can be removed later.
                    maker[i] = (Marker) (baiduMap.addOverlay(option));
                }
            }
        });

    }
    //针对地图与列表各自相应的参数
    private RequestParams setParams(){
        // Built at send time, so the body reflects rsb after the caller's change. Numeric fields
        // become strings by concatenation with an empty string, and string fields are passed as
        // stored in rsb.
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", "" + rsb.getFirstrow());//开始 xstart
        params.addBodyParameter("listrow", "" + rsb.getListrow());
        params.addBodyParameter("uid", "" + rsb.getUid());//登录用户
        params.addBodyParameter("name", rsb.getName());//查询名称
        params.addBodyParameter("price", rsb.getPrice());//消费情况
        params.addBodyParameter("time", rsb.getTime());//时间限制
        params.addBodyParameter("sort", rsb.getSort());//排序方式
        params.addBodyParameter("lat", "" + rsb.getLat());//地址
        params.addBodyParameter("lng", "" + rsb.getLng());//地址
        params.addBodyParameter("pagetype", rsb.getPagetype());//标签搜索
        params.addBodyParameter("objname", rsb.getObjname());//活动详情标签搜索
        return params;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void newFreshList(final int pos) {

            // listId starts at 0, so the first call for any of the seven ids resets paging.
            if (id != listId) {
                // another category: its pages start again from the first, in a list of their own
                listId = id;
                index = 0;
                totalIndex = 0;
                topicList = new ArrayList<LargeTitleBean>();
            }
            // A request goes out only while index <= totalIndex. Example: a count of 45 gives
            // totalIndex ceil(45/20) = 3. Pages 0, 1 and 2 load, and the third load shows the
            // all-data toast. index then equals 3, which still passes this check.
            if (index <= totalIndex) {
                RequestParams params = new RequestParams();
                String userId;
                // An empty stored user id is sent as "0".
                if (new Util(getApplicationContext()).getId().toString()!=null&&!new Util(getApplicationContext()).getId().toString().equals("")){
                    userId = new Util(getApplicationContext()).getId().toString();
                }else{
                    userId = "0";
                }
                // The page size of 20 here is the same divisor used for totalIndex in the
                // callback.
                String url = "http://www.host.example:8080/v15/home/to-toloadClassify.do?id=" + id + "&Userid=" + userId + "&Indx=" + index + "&pagecount=" + 20+
                              "&north="+Util.latitude+"&east="+Util.longitude ;
                HttpUtils http = new HttpUtils(45000);
                http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("tag", "开始了");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // throws.
                        dismissD();
                        try {
                            // A missing key makes getString throw a JSONException, and the catch
                            // below only logs it. index is then not advanced, so the next call
                            // asks for the same page again.
                            JSONObject js = new JSONObject(responseInfo.result);
                            ListTitlelBean lb = new ListTitlelBean();
                            lb.setId(js.getString("id"));
                            lb.setName(js.getString("name"));
                            lb.setCount(js.getString("count"));
                            if (index == 0) {
                                // Only the first page sets totalIndex. count is divided as a
                                // double, so a count of 41 gives 2.05, which rounds up to 3.
                                totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                            }
                            JSONArray titleary = js.getJSONArray("data");
                            JSONArray topicary = js.getJSONArray("activitylist");

                            // The small-title list is replaced on every page, while topicList
                            // keeps growing across the pages of one category.
                            titleList.clear();
                            for (int i = 0; i < titleary.length(); i++) {
                                JSONObject js1 = titleary.getJSONObject(i);
                                HorizeontalTitleBean htb = new HorizeontalTitleBean();
                                htb.setId(js1.getString("id"));
                                htb.setName(js1.getString("name"));
                                titleList.add(htb);
                            }
                            lb.setTitlelist(titleList);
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
                                topicList.add(ltb);
                            }
                            lb.setTopiclist(topicList);

                            // All seven pages are rebuilt on every load. Only the page at pos gets
                            // the data constructor with topicList; the others are built empty.
                            fragmentList.clear();
                            for (int i = 0; i < 7; i++) {
                                if (i != pos) {
                                    fragmentList.add(new NewsViewPagerFragment());
                                } else {
                                    fragmentList.add(new NewsViewPagerFragment(context, topicList, bitmapUtils, NewTitleNearbyActivity.this, id));
                                }
                            }
                            // A new adapter per load, together with MyPagerAdapter.getItemId,
                            // makes the pager take the new fragments instead of reusing those from
                            // an earlier load.
                            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(pos);
                            viewPager.setOnPageChangeListener(new PagerListener());
                            TextViewDisplayHide(pos);
                            // index advances only after the page is shown. If the new index is
                            // past totalIndex - 1, the toast below appears; with count 20 or less
                            // that happens after the first page.
                            index = index + 1;
                            if (index > (totalIndex-1)) {
                                showShortToast("这是全部数据了！");
                            }
                        } catch (Exception e) {
                            Log.e("tag","新跳转列表带标题的newNearbyHorzontailActicity文件数据错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Only the dialog and the library's message are shown; index and the pager
                        // are unchanged.
                        dismissD();
                        showShortToast(message);
                        Log.e("tag", "带标题列表错误");
                    }
                });
            }
    }

    //数据刷新
    private void refreshList(RequestParams params) {
        // alllist is replaced rather than cleared. The adapter built over the previous list keeps
        // its old rows until a new adapter is made below.
        alllist  = new ArrayList<LinkedTreeMap<String, Object>>() ;
        // firstrow is set to 0 before the setParams call below builds the request body, so every
        // refresh starts from the first row.
        rsb.setFirstrow(0);// 开始
        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "http://www.host.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("数据加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();

                final ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                if (refreshType == 1) {

                }
                // success 0 shows the returned msg. 2 clears the map header, points and overlays.
                // Any other value is read as a result list.
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());

                } else if (rb.getSuccess() == 2) {
                    showShortToast("暂无数据！");
                    // With select_aid cleared, a tap on the header image opens nothing.
                    select_aid = "";
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");
                    latLngs = new ArrayList<LatLng>();//百度地图
                    baiduMap.clear();
                    // In map mode the marker handles in maker are removed as well.
                    if(displayType == 1){
                        for (int i = 0; i < maker.length; i++) {
                            maker[i].remove();
                        }
                    }
                } else {

                    // latLngs is rebuilt from scratch. Rows with a null or empty north are
                    // skipped, so a point's index can differ from its row index.
                    latLngs = new ArrayList<LatLng>();//百度地图
                    for (int i = 0; i < rb.getData().size(); i++) {
                        if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                            // north is passed as the latitude and east as the longitude.
                            // parseDouble throws on a value that is not a number.
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }
                    }
                    // Until a marker is tapped, the map header shows the first row and select_aid
                    // points at it.
                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                    select_aid = rb.getData().get(0).get("id").toString();

                    Util.refresh_num = rb.getData().size();
                    alllist.addAll(rb.getData());
                    // A new adapter is built over alllist. initMarker and the marker click handler
                    // read rows through it.
                    atDetailsAdapter = new AtDetailsAdapter(alllist, NewTitleNearbyActivity.this, 0);
                    // In map mode the old markers are dropped and new ones are drawn from the
                    // fresh latLngs. In list mode, markers are drawn later, when the map is
                    // opened.
                    if(displayType == 1){
                        baiduMap.clear();
                        for (int i = 0; i < maker.length; i++) {
                            maker[i].remove();
                        }
                        initMarker();
                    }
                }
            }


            @Override
            public void onFailure(HttpException error, String message) {
                // Only the dialog is closed. alllist was already reset to an empty list at the
                // start, while the adapter and markers keep their earlier rows.
                dismissD();
            }
        });
    }

    /**
     * Id of the activity shown in the map header. An empty value means none, and the header click
     * then does nothing.
     */
    private String select_aid = "";
    private void refreshBlur(final String imgUrl){
        // The bitmap is loaded from a URL on a new thread. It is then set on ptBG through
        // runOnUIThread, because Android views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl,15);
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


    private void TextViewDisplayHide(int position) {
        // Colours the tab at position gray1 and all others gray3. A position outside 0 to 6 leaves
        // every tab gray3.
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == position) {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.gray1));
            } else {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.gray3));
            }
        }
    }



    /*切换的标签*/
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击的是vip
                case R.id.at_new_title_vip:
                    // The id for each position here must stay the same as in initView's switch and
                    // in PagerListener.onPageSelected.
                    id = -1;
                    if (viewPager.getCurrentItem() == 0) newFreshList(0);//加载该页面数据.......
                    move(textViewList.get(0));
                    TextViewDisplayHide(0);
                    // When the page actually changes, setCurrentItem fires
                    // PagerListener.onPageSelected, which assigns the same id for that index and
                    // calls newFreshList, so the click loads only when the page stays.
                    viewPager.setCurrentItem(0);
                    title.setText("EVENTOR VIP");

                    break;

                // 点击的是文艺现场
                case R.id.at_new_title_art_scene:
                    id = 45;
                    if (viewPager.getCurrentItem() == 1) newFreshList(1);
                    move(textViewList.get(1));
                    TextViewDisplayHide(1);
                    viewPager.setCurrentItem(1);
                    title.setText("艺文现场");
                    break;

                // 点击的是兴趣
                case R.id.at_new_title_interest:
                    id = 47;
                    if (viewPager.getCurrentItem() == 2) newFreshList(2);
                    move(textViewList.get(2));
                    TextViewDisplayHide(2);
                    viewPager.setCurrentItem(2);
                    title.setText("DIY/兴趣");
                    break;

                // 点击的是运动健康
                case R.id.at_new_title_sport_healthy:
                    id = 48;
                    if (viewPager.getCurrentItem() == 3) newFreshList(3);
                    move(textViewList.get(3));
                    TextViewDisplayHide(3);
                    viewPager.setCurrentItem(3);
                    title.setText("运动健康");
                    break;

                // 点击的是夜生活
                case R.id.at_new_title_night_life:
                    id = 46;
                    if (viewPager.getCurrentItem() == 4) newFreshList(4);
                    move(textViewList.get(4));
                    TextViewDisplayHide(4);
                    viewPager.setCurrentItem(4);
                    title.setText("夜生活");
                    break;

                // 点击的是美食
                case R.id.at_new_title_delicacy:
                    id = 44;
                    if (viewPager.getCurrentItem() == 5) newFreshList(5);
                    move(textViewList.get(5));
                    TextViewDisplayHide(5);
                    viewPager.setCurrentItem(5);
                    title.setText("美食");
                    break;

                // 点击的是公益
                case R.id.at_new_title_public_welfare:
                    id = 49;
                    if (viewPager.getCurrentItem() == 6) newFreshList(6);
                    move(textViewList.get(6));
                    TextViewDisplayHide(6);
                    viewPager.setCurrentItem(6);
                    title.setText("公益");
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        String intentId = getIntent().getStringExtra("id");//专题标签筛选
        // parseInt throws NumberFormatException when the id extra is missing or not a number.
        id = Integer.parseInt(intentId);
        fragmentList = new ArrayList<Fragment>();
        textViewList = new ArrayList<TextView>();
        // The add order defines tab positions 0 to 6 and must match the pager pages and the id
        // switches.
        textViewList.add(vip_textView);
        textViewList.add(art_scene_textView);
        textViewList.add(interest_textView);
        textViewList.add(sport_healthy_textView);
        textViewList.add(night_life_textView);
        textViewList.add(delicacy_textView);
        textViewList.add(public_welfare_textView);
        vip_textView.setOnClickListener(listener);
        art_scene_textView.setOnClickListener(listener);
        interest_textView.setOnClickListener(listener);
        sport_healthy_textView.setOnClickListener(listener);
        night_life_textView.setOnClickListener(listener);
        delicacy_textView.setOnClickListener(listener);
        public_welfare_textView.setOnClickListener(listener);

        // Both lists exist before newFreshList, whose callback clears titleList and appends to
        // topicList.
        topicList = new ArrayList<LargeTitleBean>();
        titleList = new ArrayList<HorizeontalTitleBean>();

        // Example: id 46 selects position 4, so the first load is for that tab and the strip
        // scrolls to it.
        switch (id) {
            case -1:
                postion = 0;
                break;
            case 45:
                postion = 1;
                break;
            case 47:
                postion = 2;
                break;
            case 48:
                postion = 3;
                break;
            case 46:
                postion = 4;
                break;
            case 44:
                postion = 5;
                break;
            case 49:
                postion = 6;
                break;
        }
        newFreshList(postion);//分类列表数据
        move(textViewList.get(postion));

        // type 1 sets only sort "4". Types 2 and 3 search by the name extra. Type 4 sends at_type
        // as pagetype and puts the name into objname for vip or subject, or into name otherwise.
        // Types 2 to 4 also show the share button, and type 3 shows the search box filled with the
        // name.
        int type = getIntent().getIntExtra("type", 0);
        rsb.setLat(Util.latitude);                                        //纬度
        rsb.setLng(Util.longitude);                                        //经度
        if (type == 1) {

            rsb.setSort("4");//距离最近
        } else if (type == 2) {

            rsb.setName(getIntent().getStringExtra("name"));//字符串
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        } else if (type == 3) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
            search_edit.setVisibility(View.VISIBLE);
            rsb.setName(getIntent().getStringExtra("name"));//字符串
            search_edit.setText(getIntent().getStringExtra("name"));
        } else if (type == 4) {
            // For type 4 the at_type extra has to be present.
            if (getIntent().getStringExtra("at_type").equals("vip")||getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));//字符串
            } else {
                rsb.setName(getIntent().getStringExtra("name"));//字符串
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));//标签字符
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }
        // listrow 10 is the page size of the search request, separate from the 20 used by the
        // category list.
        rsb.setListrow(10);                                        //数据量
        rsb.setUid(new Util(this).getId());//用户登录id
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Acting only on ACTION_DOWN makes one key press start one search instead of two.
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == event.ACTION_DOWN) {
                            // Enter with empty text only shows a toast. Otherwise the filter
                            // drawer of the current mode is closed, name is replaced by the typed
                            // text, and the search reruns with the other filters kept.
                            if (search_edit.getText().toString().equals("")) {
                                showShortToast("请输入搜索内容！");
                            } else {

                                if(displayType==0){
                                    Checkfilter2.setChecked(false);
                                }else{
                                    mapCheckfilter2.setChecked(false);
                                }
                                rsb.setName(search_edit.getText().toString());//字符串

                                refreshList(setParams());

                            }
                        }
                        break;
                }
                // Returning false lets the key event continue to the EditText's own handling.
                return false;
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //回车键码
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                // The title and weibo texts embed the intent's name extra.
                intent.putExtra("title", "EVENTOR精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                intent.putExtra("url", "http://www.host.example/User/Index/search?name=" + getIntent().getStringExtra("name"));
                // The share url depends on at_type. With no at_type it is a name search; vip or
                // subject use objname; any other value uses name. Every branch overwrites the url
                // set just above.
                if (getIntent().getStringExtra("at_type") != null) {
                    if (getIntent().getStringExtra("at_type").equals("vip")||getIntent().getStringExtra("at_type").equals("subject")){
                        intent.putExtra("url", "http://www.host.example/User/Index/search?pagetype=" + getIntent().getStringExtra("at_type") + "&objname=" + getIntent().getStringExtra("name"));
                    }else{
                        intent.putExtra("url", "http://www.host.example/User/Index/search?pagetype=" + getIntent().getStringExtra("at_type") + "&name=" + getIntent().getStringExtra("name"));
                    }
                } else {
                    intent.putExtra("url", "http://www.host.example/User/Index/search?name=" + getIntent().getStringExtra("name"));
                }
                intent.putExtra("weibo", "#EVENTOR# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @示例账号");
                startActivity(intent);
            }
        });

        //地图上头部图片点击进入详情
        this.ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page of the activity shown in the map header, identified by
                // select_aid.
                if(!select_aid.equals("")){
                    Intent intent = new Intent(NewTitleNearbyActivity.this, Personal_core.class);
                    intent.putExtra("id", "" + select_aid);
                    startActivity(intent);
                }

            }
        });

        // Runs the first search with the intent's filters. The progress shown in onCreate is
        // closed by dismissP on every ending path: at once for success 0 or 2 or a failure, and
        // only after the nested class-list request for a result list.
        new HttpUtils(45000).send(POST, "http://www.host.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                final ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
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

                    // Unlike refreshList, this appends to alllist and latLngs without resetting
                    // them first.
                    Util.refresh_num = rb.getData().size();
                    alllist.addAll(rb.getData());

                    atDetailsAdapter = new AtDetailsAdapter(alllist, NewTitleNearbyActivity.this, 0);

                    logo1 = alllist.get(0).get("class_photo").toString();


                    //显示在地图的位置
                    for (int i = 0; i < rb.getData().size(); i++) {
                        // This loop appends in data order; a row without a "north" gets no point.
                        if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }
                    }

                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());

                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                    select_aid = rb.getData().get(0).get("id").toString();

                    // The class list is fetched only after a successful first search, with an
                    // empty body. Its names fill one ClassAdapter shared by the list drawer and
                    // the map drawer.
                    RequestParams params = new RequestParams();
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, "http://www.host.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissP();
                            final ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                            if (rb.getSuccess() == 0) {
                                showShortToast(rb.getMsg());

                            } else if (rb.getSuccess() == 2) {
                                showShortToast("暂无数据！");
                            } else {
                                ArrayList<String> list = new ArrayList<String>();
                                for (int i = 0; i < rb.getData().size(); i++) {
                                    // Only each row's name is kept; the item clicks use it as the
                                    // search name.
                                    list.add(rb.getData().get(i).get("name").toString());
                                }
                                classAdapter = new ClassAdapter(list);
                                classView.setAdapter(classAdapter);
                                mapclassView.setAdapter(classAdapter);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String message) {
                            dismissP();
                            showShortToast(message);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                dismissP();
                showShortToast(message);
            }
        });


        sxpc1.setOnClickListener(this);
        sxpc2.setOnClickListener(this);
        sxpc3.setOnClickListener(this);
        sxpc4.setOnClickListener(this);
        sxpc5.setOnClickListener(this);

        pxtxt1.setOnClickListener(this);
        pxtxt2.setOnClickListener(this);
        pxtxt3.setOnClickListener(this);
        pxtxt4.setOnClickListener(this);

        /*
         *   日期筛选
         */
        mapdatePicker.setDate(2016, 4);
        // The map date picker hides festival, today, holiday and deferred markings, while the list
        // picker below keeps its defaults.
        mapdatePicker.setMode(DPMode.SINGLE);
        mapdatePicker.setFestivalDisplay(false);
        mapdatePicker.setTodayDisplay(false);
        mapdatePicker.setHolidayDisplay(false);
        mapdatePicker.setDeferredDisplay(false);
        mapdatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Picking a date closes the map drawer, stores the date string as time, and reruns
                // the search with the other filters kept.
                mapCheckfilter2.setChecked(false);
                rsb.setTime( date);//时间限制
                refreshList(setParams());
            }
        });

        datePicker.setDate(2016, 4);
        datePicker.setMode(DPMode.SINGLE);
        datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Same as the map picker, but it closes the list drawer.
                Checkfilter2.setChecked(false);
                rsb.setTime( date);//时间限制
                refreshList(setParams());
            }
        });
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Checkfilter2.setChecked(false);
                // The chosen class name replaces any typed search name in rsb.
                rsb.setName (classAdapter.getList().get(position));//查询名称
                if(type!=1){

                }
                refreshList(setParams());

            }
        });
        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mapCheckfilter2.setChecked(false);
                rsb.setName (classAdapter.getList().get(position));//查询名称
                refreshList(setParams());
            }
        });


        // These panels and their price entries send taps to this activity's onClick. The panels
        // themselves have no case there, so a tap on one only ends in default.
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

        sxRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sxIndex 0 means no panel is open, and k means sx{k}Layout is open. A radio
                // closes its own panel if it is open; otherwise it hides the open one and shows
                // its own. Example: with sxIndex 2, tapping sxRadio1 hides sx2Layout, shows
                // sx1Layout and sets 1.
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
        sxRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as sxRadio1, for sx2Layout.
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
                // Same rule, for sx3Layout.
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
                // Same rule, for sx4Layout; sxIndex 4 can be reached only through this radio.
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

        /*
         * 地图
         */
        mapsxRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the three map panels, with mapsxIndex running from 0 to 3.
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

        /*
         * 百度地图覆盖物
         */
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            // 地图覆盖物被点击时会触发此方法
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Each tap builds a new popup view and InfoWindow and stores them in mPopView and
                // mInfoWindow.
                LayoutInflater inflater = LayoutInflater.from(NewTitleNearbyActivity.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                // marker.getZIndex() is used as the row index into the adapter's list: initMarker
                // sets each marker's zIndex to the row of its activity. The -40 passed to
                // InfoWindow below is its vertical offset from the marker position.
                item_mpop.setText(""+atDetailsAdapter.getList().get(marker.getZIndex()).get("name"));

                /* 设置经纬度对象 */
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("east").toString())), -40);
                /* 显示inofoWindow */
                baiduMap.showInfoWindow(mInfoWindow);
                // The tapped row also becomes the header: photo, name, fee label and select_aid,
                // so a tap on the header opens that activity.
                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());

                mapAtName.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name").toString());
                mapAtprice.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("fee_type_name").toString());
                select_aid = atDetailsAdapter.getList().get(marker.getZIndex()).get("id").toString();

                return false;

            }
        });

        title.setText(getIntent().getStringExtra("name"));
        // rightImg starts visible with the to-map icon, which matches the initial displayType of
        // 0.
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);


        Checkfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every handler that closes the list drawer unchecks this box. Here the drawer and
                // any open sub-panel are hidden and sxIndex is reset, so the next opening starts
                // with no panel open.
                if (isChecked) {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.search_selector_bar));
                    leftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.search_selector_bar1));
                    leftLayout_slt.setVisibility(View.GONE);
                    sxIndex =0 ;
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
                // Any touch on the map closes the map filter drawer if it is open.
                if(mapCheckfilter2.isChecked()){
                    mapCheckfilter2.setChecked(false);
                }

            }
        });




        // Setting a click listener makes the map drawer clickable, so it takes taps on itself;
        // onClick has no case for its id.
        mapleftLayout_slt.setOnClickListener(this);
        // Map-mode counterpart of the Checkfilter2 listener, covering the three map panels and
        // mapsxIndex.
        mapCheckfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.search_selector_bar));
                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                } else {
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.search_selector_bar1));
                    mapleftLayout_slt.setVisibility(View.GONE);
                    mapsxIndex =0 ;
                    mapsx1Layout.setVisibility(View.GONE);
                    mapsx2Layout.setVisibility(View.GONE);
                    mapsx3Layout.setVisibility(View.GONE);
                }
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // displayType flips when the button is tapped, but markers are drawn or removed
                // only when the switch animation ends. Going from list to map draws markers from
                // the current latLngs; going from map to list removes them and clears all
                // overlays.
                if(displayType==0){//列表到地图
                    // From list to map, the list is hidden at once and the map animates in. In the
                    // other direction, the list is shown at once and the map is hidden after the
                    // animation.
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.activity_open);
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
                    rightImg.setImageResource(R.mipmap.go_list_ico);
                    displayType = 1;
                }else{//地图到列表
                    listLayout.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(NewTitleNearbyActivity.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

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
        // The list entries (sxpc, pxtxt) and the map entries (mapsxpc) all write into the same
        // rsb, so a price chosen in one mode also applies in the other. Each entry closes only its
        // own drawer.
        switch(v.getId()){
            case R.id.sxpc1:
                rsb.setPrice( "1");//消费水平
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc2:
                rsb.setPrice( "2");//消费水平
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc3:
                rsb.setPrice( "3");//消费水平
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc4:
                rsb.setPrice( "4");//消费水平
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.sxpc5:
                rsb.setPrice( "5");//消费水平
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;



            case R.id.mapsxpc1:
                rsb.setPrice( "1");//消费水平
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc2:
                rsb.setPrice( "2");//消费水平
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc3:
                rsb.setPrice( "3");//消费水平
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc4:
                rsb.setPrice( "4");//消费水平
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.mapsxpc5:
                rsb.setPrice( "5");//消费水平
                mapCheckfilter2.setChecked(false);
                refreshList(setParams());
                break;

            /*排序*/
            case R.id.pxtxt1:
                rsb.setSort( "1");//排序方式
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.pxtxt2:
                rsb.setSort( "2");//排序方式
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            // pxtxt3 and pxtxt4 send "4" and "5"; no entry here sends "3".
            case R.id.pxtxt3:
                rsb.setSort( "4");//排序方式
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            case R.id.pxtxt4:
                rsb.setSort( "5");//排序方式
                Checkfilter2.setChecked(false);
                refreshList(setParams());
                break;
            // Other ids, including the panels and mapleftLayout_slt registered in initView, do
            // nothing.
            default:
        }
    }

    /**
     *
     * 地图视图配置项
     *
     */

    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;
    /**
     * Map header background. It is blanked when a search finds nothing, and a tap on it opens the
     * activity in select_aid.
     */
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    /**
     * A Button used as a label for the fee_type_name text.
     */
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;

    /**
     * Map filter drawer, shown and hidden by mapCheckfilter2.
     */
    @ViewInject(R.id.mapleftLayout_slt)
    private RelativeLayout mapleftLayout_slt;
    @ViewInject(R.id.mapCheckfilter2)
    private CheckBox mapCheckfilter2;
    @ViewInject(R.id.mapdatePicker)
    private DatePicker mapdatePicker;
    @ViewInject(R.id.mapclassView)
    private ListView mapclassView;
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



    private View mPopView;                                        //mapview显示信息
    private InfoWindow mInfoWindow;                                    //mapview显示信息
    /**
     * Null until the class-list request succeeds. The item clicks in both drawers read names from
     * it.
     */
    private ClassAdapter classAdapter;
    /**
     * Replaced on each successful search. initMarker and the marker click handler read rows
     * through it.
     */
    private AtDetailsAdapter atDetailsAdapter;
    /**
     * Which sx panel is open: 0 for none, 1 to 4 for the panel number.
     */
    private int sxIndex = 0;
    /**
     * Which map panel is open: 0 for none, 1 to 3 for the panel number.
     */
    private int mapsxIndex = 0;


    /*--------------------------------ClassAdapter---------------------------------*/

    class ClassAdapter extends BaseAdapter {

        /**
         * Holds the class names by reference. The constructor and setList replace it with the
         * caller's list.
         */
        private ArrayList<String> list = new ArrayList<String>();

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

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0, so the item clicks read names through
            // getList instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = null;
            // The TextView is stored as the row's tag, so a recycled row skips findViewById.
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


    /**
     * Rows of the current search result. refreshList replaces it with a new list, the first search
     * appends to it, and each AtDetailsAdapter is built over it.
     */
    ArrayList<LinkedTreeMap<String, Object>> alllist  = new ArrayList<LinkedTreeMap<String, Object>>() ;

    private int refreshType = 0;


    @Override
    protected void onPause() {
        // The MapView is told about pause here and about destroy in onDestroy, before super in
        // both cases.
        bmapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

    private String logo1 = "";



    /**
     * Viewpager的适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The caller's list itself, not a copy, so changes made to fragmentList show through here.
         */
        public List<Fragment> fragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            fragment = fragments;
        }

        @Override
        public int getCount() {
            return fragment.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragment.get(position);
        }

        /**
         * Each load hands in new fragments; a tag of their own keeps the FragmentManager from
         * showing the ones of an earlier load at the same position.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragment.get(position));
        }
    }

    /**
     * Viewpager的监听器
     */

    class PagerListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int index) {
            // Swipes and setCurrentItem page changes land here. The page index is turned into the
            // category id with the same mapping as the tab clicks; then that page's data is
            // loaded, its tab is coloured and it is scrolled into view.
            switch (index) {
                case 0:
                    //vip
                    id = -1;
                    break;
                case 1:
                    //文艺现场
                    id = 45;
                    break;
                case 2:
                    //兴趣
                    id = 47;
                    break;
                case 3:
                    //运动健康
                    id = 48;
                    break;
                case 4:
                    //夜生活
                    id = 46;
                    break;
                case 5:
                    //美食
                    id = 44;
                    break;
                case 6:
                    //公益
                    id = 49;
                    break;
            }
            // For a new id, newFreshList starts the category from page 0; for the same id, it
            // requests the next page.
            newFreshList(index);//加载该页面数据......
            TextViewDisplayHide(index);
            TextView textView = textViewList.get(index);
            move(textView);
        }
    }


    private void move(TextView textView) {
        scrollViewWidth = mHorizontalScrollView.getMeasuredWidth();
        // If the tab's right edge lies past the visible right edge (width + offset), the strip
        // scrolls right by the difference. Example: width 720, offset 0 and a right edge of 900
        // scroll 180, and offset becomes 180.
        if (scrollViewWidth + offset < textView.getRight()) {
            mHorizontalScrollView.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            // offset moves by the same amount that was scrolled, so the next call measures from
            // there; scrolling the strip by hand does not change it.
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // If the tab's left edge lies before offset, the strip scrolls left to it. Example: offset
        // 180 and a left edge of 100 scroll -80, and offset becomes 100.
        if (offset > textView.getLeft()) {
            mHorizontalScrollView.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
    }
}
