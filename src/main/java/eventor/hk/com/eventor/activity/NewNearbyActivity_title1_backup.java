/*
 * Runs one category screen of an events app: a swipeable tab pager of seven category fragments,
 * plus a map mode that shows the current search results as markers with a summary card for the
 * selected row. onCreate injects the views, centres the map on the stored device location and
 * calls initView, which builds the fragments, picks the starting tab from the "id" extra, fills
 * the shared search criteria rsb from intent extras and sends the first search. Filter controls,
 * the date pickers, the class lists and the search box all write into rsb and call
 * refreshList(setParams()), while a tab change reloads through initData with that tab's tag. The
 * field displayType (0 list, 1 map) decides whether a reload also redraws the markers.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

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
import eventor.hk.com.eventor.fragment.ArtFragment;
import eventor.hk.com.eventor.fragment.DIYFragment;
import eventor.hk.com.eventor.fragment.FoodFragment;
import eventor.hk.com.eventor.fragment.NewsViewPagerFragment;
import eventor.hk.com.eventor.fragment.NightLifeFragment;
import eventor.hk.com.eventor.fragment.PublicFragment;
import eventor.hk.com.eventor.fragment.SportFragment;
import eventor.hk.com.eventor.fragment.VipFragment;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewNearbyActivity_title1_backup extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView title;
    private String strperson;
    @ViewInject(R.id.at_new_title_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.underline_indicator)
    private UnderlinePageIndicatorEx mUnderlinePageIndicator;
    @ViewInject(R.id.page_indicator)
    private TabPageIndicator inciator;
    /**
     * Topic rows parsed by newFreshList and handed to the NewsViewPagerFragment it builds.
     * newFreshList only appends, so PagerListener clears this list before it asks for a new
     * category.
     */
    private List<LargeTitleBean> topicList;
    private List<HorizeontalTitleBean> titleList;
    private ListHorTitleViewPagerAdapter listHorTitleViewPagerAdapter;
    /**
     * 0 while the list layout shows and 1 while the map layout shows. rightImg flips it as soon as
     * it is tapped, before the switch animation ends. refreshList redraws markers only when it is
     * 1, and the search box uses it to pick which filter checkbox to uncheck.
     */
    private int displayType = 0;
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    @ViewInject(R.id.search_edit)
    private EditText search_edit;
    private AtDetailsAdapter atDetailsAdapter;
    private BaiduMap baiduMap;
    /**
     * Markers that initMarker adds to baiduMap. Wherever the map is cleared, this list is cleared
     * with it, so it never refers to overlays that are gone.
     */
    private List<Marker> maker;
    private InfoWindow mInfoWindow;
    /**
     * Search criteria shared by every filter control. Each control changes one field and then
     * calls refreshList(setParams()), so the choices build up; picking a price keeps an earlier
     * sort or date. initView sets the starting values from intent extras.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    @ViewInject(R.id.leftLayout_slt)
    private RelativeLayout leftLayout_slt;
    @ViewInject(R.id.Checkfilter2)
    private CheckBox Checkfilter2;
    public String curFragmentTag = "";
    public FragmentTransaction mFragmentTransaction;
    private ArtFragment artFragment;
    private DIYFragment diyFragment;
    private FoodFragment foodFragment;
    private NightLifeFragment nightLifeFragment;
    private PublicFragment publicFragment;
    private SportFragment sportFragment;
    private VipFragment vipFragment;
    /**
     * Pager index of the current category page. initView sets it from the "id" extra, and the page
     * listeners update it. onActivityResult and setScrollPosition read it, and newFreshList uses
     * it to choose which of the fragments it builds gets the loaded topics.
     */
    private int postion = 0;
    // 获取FragmentManager
    public FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    /**
     * Number of pages available to newFreshList. It is computed from the server "count" only when
     * the first page (index 0) loads. Example: a count of 45 gives ceil(45 / 20) = 3.
     */
    private double totalIndex = 0;
    /**
     * Next page number that newFreshList sends as "Indx". It goes up by one after each page
     * parses, and PagerListener sets it back to 0 on every page selection. Because the check is
     * index <= totalIndex, a total of 3 lets pages 0 to 3 be requested.
     */
    private int index = 0;
    /**
     * Coordinates of the result rows that have a non-empty "north" value, in the same order as the
     * rows. Rows without one are skipped, so this list can be shorter than alllist. initMarker
     * makes one marker per entry.
     */
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    private boolean isShow = false;
    /**
     * Category id sent to the classify request. -1 stands for the VIP page, and the switches map
     * the ids 44 to 49 to pager pages. It starts from the "id" extra and is changed each time a
     * page is selected.
     */
    private int id;

    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    private MyPagerAdapter pagerAdapter;
    /**
     * Which of the four list filter panels sx1Layout to sx4Layout is open, with 0 for none. The
     * sxRadio handlers use it as a small state machine, and unchecking Checkfilter2 sets it back
     * to 0.
     */
    private int sxIndex = 0;
    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;
    @ViewInject(R.id.classView)
    private ListView classView;
    @ViewInject(R.id.mapclassView)
    private ListView mapclassView;
    @ViewInject(R.id.mapdatePicker)
    private DatePicker mapdatePicker;

    @ViewInject(R.id.mapsxRadio1)
    private TextView mapsxRadio1;
    @ViewInject(R.id.mapsxRadio2)
    private TextView mapsxRadio2;
    @ViewInject(R.id.mapsxRadio3)
    private TextView mapsxRadio3;
    @ViewInject(R.id.mapCheckfilter2)
    private CheckBox mapCheckfilter2;
    @ViewInject(R.id.sxRadio1)
    private TextView sxRadio1;
    @ViewInject(R.id.sxRadio2)
    private TextView sxRadio2;
    @ViewInject(R.id.sxRadio3)
    private TextView sxRadio3;
    @ViewInject(R.id.sxRadio4)
    private TextView sxRadio4;

    @ViewInject(R.id.sx1Layout)
    private RelativeLayout sx1Layout;
    @ViewInject(R.id.sx2Layout)
    private RelativeLayout sx2Layout;
    @ViewInject(R.id.sx3Layout)
    private RelativeLayout sx3Layout;
    @ViewInject(R.id.sx4Layout)
    private RelativeLayout sx4Layout;
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;
    /**
     * Same role as sxIndex for the three map filter panels mapsx1Layout to mapsx3Layout. It only
     * takes the values 0 to 3.
     */
    private int mapsxIndex = 0;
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
    @ViewInject(R.id.pxtxt1)
    private TextView pxtxt1;
    @ViewInject(R.id.pxtxt2)
    private TextView pxtxt2;
    @ViewInject(R.id.pxtxt3)
    private TextView pxtxt3;
    @ViewInject(R.id.pxtxt4)
    private TextView pxtxt4;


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
    @ViewInject(R.id.mapsx1Layout)
    private RelativeLayout mapsx1Layout;
    @ViewInject(R.id.mapsx2Layout)
    private RelativeLayout mapsx2Layout;
    @ViewInject(R.id.mapsx3Layout)
    private RelativeLayout mapsx3Layout;
    @ViewInject(R.id.mapleftLayout_slt)
    private RelativeLayout mapleftLayout_slt;
    private View mPopView;
    /**
     * Rows of the current search result, as parsed maps. AtDetailsAdapter holds this list, and the
     * marker click handler reaches a row through atDetailsAdapter.getList() by the marker's
     * z-index. refreshList swaps in a new list each time, while initData clears and refills the
     * same one.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();
    @ViewInject(R.id.horizontaltalScrollviewLinearLayout)
    private LinearLayout headLinearlayout;
    private int refreshType = 0;
    private ClassAdapter classAdapter;
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    private String select_aid = "";//选中子活动的id
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    /**
     * Copied from the first result row's "class_photo" each time the initial search or initData
     * succeeds.
     */
    private String logo1 = "";

    /**
     * Also runs when the user comes back from another screen, for example after logging in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Util.islogin is a static flag set outside this class. When it is set, the search is sent
        // again with the new user id, and the flag is cleared so the reload happens only once for
        // each login.
        if (Util.islogin) {
            rsb.setUid(new Util(getApplicationContext()).getId());
            refreshList(setParams());
            Util.islogin = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_newmycollection1);
        // Fills every @ViewInject field. It has to run right after setContentView and before any
        // of those fields is used; bmapView is read on the next lines.
        ViewUtils.inject(NewNearbyActivity_title1_backup.this);
        // Opens the loading dialog. The callbacks of the first search, and of the class request
        // that follows it, close it again through dismissP.
        showP("数据加载中...", getIntent().getStringExtra("name"));
        baiduMap = bmapView.getMap();

        strperson = getIntent().getStringExtra("str");

        // hide the map's logo / zoom child view
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }


        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        // Device position from Util's static coordinates. It is final so the gomyLocation click
        // handler can capture it and later move the camera back to the same point.
        final LatLng point = new LatLng(Util.latitude, Util.longitude);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_blue);

        OverlayOptions option = new MarkerOptions()
                .position(point).icon(bitmap);

        // Blue marker for the user's own position. Any baiduMap.clear() call later, for example in
        // refreshList or when returning to the list, removes it together with the result markers.
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        // The first animation centres the map at zoom 12, and the second zooms in one more step.
        builder.target(point).zoom(12);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        // Moves the camera back to the device position. Only the target is set, so the current
        // zoom level is kept.
        gomyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                                .build())
                );
            }

        });
        // Runs last, because initView needs baiduMap and the injected views to be ready, and it
        // sends the first search.
        initView();
    }

    /**
     * Adds one marker to baiduMap for each entry in latLngs, using a background thread. The
     * z-index of each marker is its row in atDetailsAdapter, which the marker click handler reads
     * back, so atDetailsAdapter must already exist from a successful search. refreshList calls it
     * in map mode and the map-open animation calls it when it ends; both clear maker first.
     */
    private void initMarker() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int size = latLngs.size();
                for (int i = 0; i < latLngs.size(); ++i) {
                    BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_gcoding);

                    // the z-index doubles as the marker's position in the list
                    OverlayOptions option1 = new MarkerOptions()
                            .position(latLngs.get(i)).icon(bitmap1)
                            .zIndex(atDetailsAdapter.rowOfPoint(i));

                    maker.add((Marker) baiduMap.addOverlay(option1));
                }

            }
        }).start();
    }

    /**
     * Builds the POST body for the search endpoint from rsb. When the launching intent's "name"
     * extra is "vip", it sends an empty name and the pagetype "vip". Otherwise it sends that extra
     * as the name and rsb's pagetype. The "name" extra must be present, because equals is called
     * on it.
     */
    private RequestParams setParams() {
        String firstrow = rsb.getFirstrow() + "";
        String listrow = rsb.getListrow() + "";
        String uid = rsb.getUid() + "";
        String name = rsb.getName() + "";
        String price = rsb.getPrice() + "";
        String time = rsb.getTime() + "";
        String sort = rsb.getSort() + "";
        String lat = rsb.getLat() + "";
        String lng = rsb.getLng() + "";
        String pagetype = rsb.getPagetype() + "";
        String objname = rsb.getObjname() + "";
        String firstName = getIntent().getStringExtra("name");


        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() + "");
        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        if (getIntent().getStringExtra("name").equals("vip")) {
            params.addBodyParameter("name", "");
        } else {
            params.addBodyParameter("name", getIntent().getStringExtra("name"));
        }
        // Price, time, sort, pagetype and objname are passed as they are, without the + "" that
        // turns the numeric fields into strings.
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat() + "");
        params.addBodyParameter("lng", rsb.getLng() + "");
        if (getIntent().getStringExtra("name").equals("vip")) {
            params.addBodyParameter("pagetype", "vip");
        } else {
            params.addBodyParameter("pagetype", rsb.getPagetype());
        }
        params.addBodyParameter("objname", rsb.getObjname());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the fragment of the page now shown, so only that page's fragment
        // gets it.
        Fragment f = fragmentList.get(postion);
        f.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Loads one page of a category's topics with a GET request and rebuilds the pager around them.
     * PagerListener calls it after it has cleared fragmentList and topicList. pos is the page to
     * show again once the new adapter is set. Once the pages are used up, it only shows a toast
     * and sends nothing.
     */
    private void newFreshList(final int pos) {
        if (index <= totalIndex) {
            RequestParams params = new RequestParams();

            String userid = "";
            // A user without a stored id is sent as "0".
            if (new Util(getApplicationContext()).getId().toString() == null || new Util(getApplicationContext()).getId().toString().equals("")) {
                userid = "0";
            } else {
                userid = new Util(getApplicationContext()).getId().toString();
            }
            // The query carries the category id, the user id, the page number, a page size of 20,
            // the device coordinates and the URL-encoded city name.
            String url = "http://www.cityplay.example:8080/v15/home/to-toloadClassify.do?id=" + id + "&userid=" + userid + "&Indx=" + index + "&pagecount=20&north=" + Util.latitude + "&east=" + Util.longitude + "&location=" + Uri.encode(Util.cityName) + "&random=" + new Random().toString();
            final HttpUtils utils = new HttpUtils(45000);
            utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            try {
                                JSONObject js = new JSONObject(responseInfo.result);

                                ListTitlelBean lb = new ListTitlelBean();
                                lb.setId(js.getString("id"));
                                lb.setName(js.getString("name"));
                                lb.setCount(js.getString("count"));
                                // totalIndex is worked out only from the first page's count, so
                                // later pages cannot change how many pages there are.
                                if (index == 0) {
                                    totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                                }
                                JSONArray titleary = js.getJSONArray("data");
                                JSONArray topicary = js.getJSONArray("activitylist");

                                // Horizontal titles are replaced on each response, but topics are
                                // appended. Several pages of one category therefore add up in
                                // topicList.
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
                                    ltb.setTime_tag(js2.getString("time_tag"));

                                    topicList.add(ltb);
                                }
                                lb.setTopiclist(topicList);
                                // The callback runs after PagerListener has set postion to the new
                                // page. Only the fragment at that index gets the topic list and
                                // this activity; the other pages get empty fragments.
                                for (int i = 0; i < 6; i++) {
                                    if (i == postion) {
                                        fragmentList.add(new NewsViewPagerFragment(getApplicationContext(), topicList, bitmapUtils, NewNearbyActivity_title1_backup.this, id));
                                    } else {
                                        fragmentList.add(new NewsViewPagerFragment());
                                    }
                                }

                                // A new adapter is built over the rebuilt fragmentList.
                                // setCurrentItem(pos) then keeps the page the user swiped to, and
                                // PagerListener replaces whatever listener was set before.
                                pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
                                        fragmentList);
                                viewPager.setAdapter(pagerAdapter);
                                viewPager.setCurrentItem(pos);
                                viewPager.setOnPageChangeListener(new PagerListener());

                                // The page counter goes up only after the whole response has
                                // parsed. If parsing fails, the next call asks for the same page
                                // again.
                                index++;

                            } catch (Exception e) {
                                Log.e("tag", "新跳转列表带标题的newNearbyHorzontailActicity文件数据错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissD();
                            showShortToast(s);
                            Log.e("tag", "带标题列表错误");

                        }
                    }

            );
        } else {
            showShortToast("亲，没有更多数据了！");
        }
    }

    /**
     * Sends the search again from the first row. It starts a new alllist and sets firstrow to 0
     * before the request, so the body that setParams builds asks for the first page. The result is
     * handled by its response code: 0 does nothing, 2 means no results and clears the map state,
     * and any other code loads the rows.
     */
    private void refreshList(RequestParams params) {
        alllist = new ArrayList<LinkedTreeMap<String, Object>>();
        rsb.setFirstrow(0);

        HttpUtils http = new HttpUtils(45000);
        http.send(BaseActivity.POST, "http://www.cityplay.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showD("数据加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                if (refreshType == 1) {
                }
                if (rb.getSuccess() == 0) {
                } else if (rb.getSuccess() == 2) {
                    // Empty result: the summary card is cleared, the selected id is reset so
                    // tapping ptBG does nothing, the adapter gets an empty list and every map
                    // overlay is removed.
                    select_aid = "";
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");

                    latLngs.clear();
                    latLngs = new ArrayList<LatLng>();
                    if (atDetailsAdapter != null) {
                        atDetailsAdapter.setList(new ArrayList<LinkedTreeMap<String, Object>>());
                    }
                    baiduMap.clear();

                    if (displayType == 1) {
                        // The marker list is cleared only in map mode. In list mode it is already
                        // empty, because leaving the map clears it.
                        maker.clear();
                    }

                } else {
                    // Only rows with a "north" value get a point, and those rows must then also
                    // hold an "east" value that parses as a double.
                    latLngs = new ArrayList<LatLng>();
                    for (int i = 0; i < rb.getData().size(); i++) {
                        // Items without a "north" value get no map point, as in the initial
                        // load.
                        if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }
                    }
                    // The summary card and the blurred background show the first row. This needs
                    // at least one row whenever the code is neither 0 nor 2.
                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                    select_aid = rb.getData().get(0).get("id").toString();
                    refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                    Util.refresh_num = rb.getData().size();

                    alllist.addAll(rb.getData());

                    // The adapter is created only once. Later searches hand it the new list
                    // through setList, and the marker click handler sees the new rows through that
                    // same adapter.
                    if (atDetailsAdapter == null) {
                        atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity_title1_backup.this, 0);
                    }
                    atDetailsAdapter.setList(alllist);
                    // In map mode, all overlays and markers are removed and then drawn again from
                    // the new latLngs.
                    if (displayType == 1) {
                        baiduMap.clear();
                        maker.clear();
                        initMarker();
                    }


                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is closed and the current list, map and card are left as
                // they were.
                dismissD();
            }
        });
    }

    /**
     * Fetches the image at imgUrl and blurs it, passing 15 to FastBlurUtil, on a new thread so the
     * main thread is not blocked. The bitmap is then put into ptBG on the UI thread, because views
     * may only be changed there.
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
     * Sets up the pager, the search criteria, the first search request and every listener on the
     * screen. onCreate calls it once, after the map exists.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        mFragmentTransaction = fragmentManager
                .beginTransaction();

        topicList = new ArrayList<LargeTitleBean>();
        titleList = new ArrayList<HorizeontalTitleBean>();

        maker = new ArrayList<>();
        // The "id" extra must be an integer in string form. A missing or non-numeric value throws
        // here.
        id = Integer.parseInt(getIntent().getStringExtra("id"));

        // Maps the category id to its pager page, for example 46 goes to page 4. An id that is not
        // listed leaves postion at 0, which is the VIP page.
        switch (id) {
            case -1://VIP
                postion = 0;
                curFragmentTag = "vip";
                break;
            case 45://艺文现场
                postion = 1;
                curFragmentTag = "艺文现场";
                break;
            case 46://夜生活
                postion = 4;
                curFragmentTag = "夜生活";
                break;
            case 47://兴趣
                postion = 2;
                curFragmentTag = "兴趣";
                break;
            case 48://运动健康
                postion = 3;
                curFragmentTag = "运动健康";
                break;
            case 44://美食
                postion = 5;
                curFragmentTag = "美食";
                break;
            case 49://公益
                postion = 6;
                curFragmentTag = "公益";
                break;
            default:
                break;
        }

        fragmentList = new ArrayList<Fragment>();
        vipFragment = new VipFragment(context, bitmapUtils, this);
        artFragment = new ArtFragment(context, bitmapUtils, this);
        diyFragment = new DIYFragment(context, bitmapUtils, this);
        sportFragment = new SportFragment(context, bitmapUtils, this);
        nightLifeFragment = new NightLifeFragment(context, bitmapUtils, this);
        foodFragment = new FoodFragment(context, bitmapUtils, this);
        publicFragment = new PublicFragment(context, bitmapUtils, this);

        // The order in which the fragments are added is the page order. It must match the titles
        // in MyPagerAdapter.CONTENT and the page-to-id switches in both page listeners.
        fragmentList.add(vipFragment);
        fragmentList.add(artFragment);
        fragmentList.add(diyFragment);
        fragmentList.add(sportFragment);
        fragmentList.add(nightLifeFragment);
        fragmentList.add(foodFragment);
        fragmentList.add(publicFragment);


        // A limit of 7 keeps all seven pages alive, so swiping between them does not destroy and
        // recreate them.
        viewPager.setOffscreenPageLimit(7);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(pagerAdapter);

        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The tab strip is scrolled through a delayed post, and the pager is moved straight away.
        // Both end on the starting category.
        setScrollPosition(postion);
        viewPager.setCurrentItem(postion);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each page maps to a fixed category id and title, and initData then reloads the
            // search for that category's tag. This listener stays in place until newFreshList,
            // which only PagerListener calls, installs a PagerListener instead.
            @Override
            public void onPageSelected(int position) {
                int pos = id;
                postion = position;
                switch (position) {
                    case 0:
                        id = -1;
                        title.setText("CITYPLAY VIP");
                        initData("vip");
                        break;
                    case 1:
                        id = 45;
                        title.setText("艺文现场");
                        initData("艺文现场");
                        break;
                    case 2:
                        id = 47;
                        title.setText("DIY/兴趣");
                        initData("DIY/兴趣");
                        break;
                    case 3:
                        id = 48;
                        title.setText("运动健康");
                        initData("运动健康");
                        break;
                    case 4:
                        id = 46;
                        title.setText("夜生活");
                        initData("夜生活");
                        break;
                    case 5:
                        id = 44;
                        title.setText("美食");
                        initData("美食");
                        break;
                    case 6:
                        id = 49;
                        title.setText("公益");
                        initData("公益");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The "type" extra chooses how the screen was opened: 1 sets sort "4", 2 stores the name
        // and shows the share button, 3 also shows the search box filled with the name, and 4
        // stores the name as objname or name depending on "at_type" and sets the pagetype. Any
        // other value only gets the defaults below.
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
            // With type 4, the "at_type" extra must be present, because equals is called on it.
            if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {
                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }
        // Each search asks for 10 rows.
        rsb.setListrow(10);
        rsb.setUid(new Util(this).getId());
        // On the key-down of Enter, an empty search box shows a toast. Otherwise the filter panel
        // of the current mode is collapsed, the text is stored in rsb and the search is sent
        // again. Returning false lets the event continue to the default handling.
        search_edit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView lsearch_edit, int arg1, KeyEvent arg2) {
                // soft keyboard actions arrive without a key event
                if (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // Opens the share dialog with a title, a link and a social text built from the "name",
        // "id" and city values.
        rightImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title", "CITYPLAY精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                intent.putExtra("url", "http://www.cityplay.example/User/Index/search?name=" + getIntent().getStringExtra("name"));
                intent.putExtra("url", "http://www.cityplay.example/User/Index/search?subject_id=" + getIntent().getStringExtra("id") + "&title=" + Uri.encode(getIntent().getStringExtra("name")) + "&location=" + Uri.encode(Util.cityName));
                intent.putExtra("weibo", "#CITYPLAY# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @CITYPLAY");
                startActivity(intent);
            }
        });
        // Opens the detail screen for the row shown on the card. select_aid is empty after an
        // empty result, and then the tap does nothing.
        ptBG.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(NewNearbyActivity_title1_backup.this, Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });
        // First search for the screen. The loading dialog from onCreate is closed here on code 0,
        // code 2 or a network failure. Otherwise it stays open until the class request below ends.
        HttpUtils http = new HttpUtils(45000);
        http.send(BaseActivity.POST, "http://www.cityplay.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {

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
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");
                } else {
                    // Rows are appended to alllist, which is still empty on the first load, and
                    // atDetailsAdapter is created over it. The marker click handler reads rows
                    // through this adapter.
                    Util.refresh_num = rb.getData().size();

                    alllist.addAll(rb.getData());
                    atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity_title1_backup.this, 0);
                    logo1 = alllist.get(0).get("class_photo").toString();
                    for (int i = 0; i < rb.getData().size(); i++) {
                        // Items without a "north" value get no map point. latLngs can then be
                        // shorter than alllist; atDetailsAdapter.rowOfPoint maps a point back to its row.
                        if (rb.getData().get(i).get("north") == null || rb.getData().get(i).get("north").toString().equals("")) {

                        } else {
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }

                    }
                    // Builds a popup with the first row's name, so the map starts with that row
                    // marked.
                    LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1_backup.this);
                    mPopView = inflater.inflate(R.layout.item_mpop, null);
                    TextView mPopText = (TextView) mPopView.findViewById(R.id.item_mpop);
                    mPopText.setText(atDetailsAdapter.getList().get(0).get("name") + "");
                    // The popup is anchored at the first item's coordinates, with -40 as its
                    // vertical offset from that point. No popup is shown when the first item has
                    // no "north".
                    if (atDetailsAdapter.getList().get(0).get("north") != null && !atDetailsAdapter.getList().get(0).get("north").toString().equals("")) {
                        mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(0).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(0).get("east").toString())), -40);

                        baiduMap.showInfoWindow(mInfoWindow);
                    }
                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                    select_aid = rb.getData().get(0).get("id").toString();
                    refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                    // Second request, with an empty body. It gets the class names shown in both
                    // class lists, which share one ClassAdapter, so the list and the map views
                    // always offer the same choices.
                    RequestParams params = new RequestParams();
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, "http://www.cityplay.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The loading dialog opened in onCreate is dismissed when this second
                            // request ends, or earlier on codes 0 and 2 or a failed search.
                            dismissP();
                            ResultArrayBean rb = JsonArrayUtil(responseInfo.result);

                            if (rb.getSuccess() == 0) {
                            } else if (rb.getSuccess() == 2) {
                            } else {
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
                            showShortToast(s);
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
        mapdatePicker.setFestivalDisplay(false);
        mapdatePicker.setTodayDisplay(false);
        mapdatePicker.setHolidayDisplay(false);
        mapdatePicker.setDeferredDisplay(false);
        // Picking a date in map mode collapses the map filter panel, stores the date in rsb and
        // sends the search again. The list date picker below does the same with the list panel.
        mapdatePicker.setOnDatePickedListener(new datepicker.views.DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String date) {
                mapCheckfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        datePicker.setDate(2016, 4);
        datePicker.setMode(DPMode.SINGLE);
        datePicker.setOnDatePickedListener(new datepicker.views.DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String date) {
                Checkfilter2.setChecked(false);
                rsb.setTime(date);
                refreshList(setParams());
            }
        });
        // Uses the tapped class name as rsb's name and sends the search again. The name comes from
        // classAdapter.getList(), because getItem returns null.
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Checkfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                switch (type) {
                    case 1:

                        break;
                    case 2:

                        break;
                    case 3:

                        break;
                }
                refreshList(setParams());
            }
        });
        mapclassView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mapCheckfilter2.setChecked(false);
                rsb.setName(classAdapter.getList().get(position));
                refreshList(setParams());
            }
        });
        // These panels and the price and sort entries all go to onClick(View), which tells them
        // apart by view id.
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
        // Four list filter tabs each own one panel, and sxIndex records which panel is open.
        // Tapping the tab whose panel is open closes it and sets sxIndex to 0. Tapping another tab
        // hides the open panel and shows its own. Example: with sxIndex 3, tapping sxRadio1 hides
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
                    default:
                        break;
                }
            }
        });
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
                    default:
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
                    default:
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
                    default:
                        break;
                }
            }
        });
        // Map version of the same panel toggle, with three panels tracked by mapsxIndex. The
        // switches have no case 4, and no state above 3 is ever set.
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
                    default:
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
                    default:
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
                    default:
                        break;
                }
            }
        });
        // The marker's z-index is the row number that initMarker took from rowOfPoint. The popup,
        // summary card, blurred background and selected id are all taken from that row of
        // atDetailsAdapter's list. Returning false leaves the map's own marker-click handling on.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1_backup.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView mPopText = (TextView) mPopView.findViewById(R.id.item_mpop);
                // Because markers exist only for rows with a "north" value, the row reached here
                // always has coordinates to anchor the popup.
                mPopText.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name") + "");
                mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(marker.getZIndex()).get("east").toString())), -40);

                baiduMap.showInfoWindow(mInfoWindow);

                bitmapUtils.display(ptimg, atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());
                mapAtName.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("name").toString());
                mapAtprice.setText(atDetailsAdapter.getList().get(marker.getZIndex()).get("fee_type_name").toString());
                select_aid = atDetailsAdapter.getList().get(marker.getZIndex()).get("id").toString();
                refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex()).get("basc_photo").toString());


                return false;
            }
        });
        String name = getIntent().getStringExtra("name");
        // The "name" extra must be present. The value "vip" is shown as the VIP title and any
        // other value is shown as it is.
        if (name.equals("vip")) {
            title.setText("CITYPLAY VIP");
        } else {
            title.setText(name);
        }

        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);
        // Checking the box drops the list filter bar down with an animation. Unchecking it raises
        // the bar, hides all four panels and sets sxIndex to 0. Every handler that calls
        // setChecked(false) relies on this to collapse the filter interface. The listener fires
        // only when the state actually changes.
        Checkfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,

                                         boolean isChecked) {
                if (isChecked) {
					/* 放下动画效果 */
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(
                            NewNearbyActivity_title1_backup.this, R.anim.search_selector_bar));
                    leftLayout_slt.setVisibility(View.VISIBLE);
                } else {

					/* 上拉動畫 */
                    leftLayout_slt.setAnimation(AnimationUtils.loadAnimation(
                            NewNearbyActivity_title1_backup.this, R.anim.search_selector_bar1));

                    leftLayout_slt.setVisibility(View.GONE);
                    sxIndex = 0;
                    sx1Layout.setVisibility(View.GONE);
                    sx2Layout.setVisibility(View.GONE);
                    sx3Layout.setVisibility(View.GONE);
                    sx4Layout.setVisibility(View.GONE);
                }
            }


        });
        // Any touch on the map collapses the map filter bar if it is open.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {


            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (mapCheckfilter2.isChecked()) {
                    mapCheckfilter2.setChecked(false);
                }
            }
        });
        // Setting a click listener makes the panel clickable, so taps on it are used up there
        // instead of reaching the map beneath. onClick has no case for this id, so the tap does
        // nothing.
        mapleftLayout_slt.setOnClickListener(this);

        // Map counterpart of Checkfilter2. Unchecking it hides the map bar and its three panels
        // and sets mapsxIndex to 0.
        mapCheckfilter2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
					/* 放下动画效果 */
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(
                            NewNearbyActivity_title1_backup.this, R.anim.search_selector_bar));
                    mapleftLayout_slt.setVisibility(View.VISIBLE);
                } else {

					/* 上拉動畫 */
                    mapleftLayout_slt.setAnimation(AnimationUtils.loadAnimation(
                            NewNearbyActivity_title1_backup.this, R.anim.search_selector_bar1));

                    mapleftLayout_slt.setVisibility(View.GONE);
                    mapsxIndex = 0;
                    mapsx1Layout.setVisibility(View.GONE);
                    mapsx2Layout.setVisibility(View.GONE);
                    mapsx3Layout.setVisibility(View.GONE);
                }
            }
        });

        // Switches between list and map mode. Going to the map shows the map at once and places
        // the markers only when the open animation ends, so they are not drawn during the
        // transition. Going back to the list shows it at once, then clears the markers and
        // overlays and hides the map when the close animation ends.
        rightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (displayType == 0) {
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    tabs.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity_title1_backup.this, R.anim.activity_open);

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

                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.VISIBLE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity_title1_backup.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            maker.clear();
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
     * Handles the price entries, which set price values "1" to "5", and the sort entries, which
     * set sort values "1", "2", "4" and "5". Each one collapses the filter bar of its own mode and
     * sends the search again. Ids with a "map" prefix belong to the map bar, and the others belong
     * to the list bar.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the analytics onResume call in onResume, so the agent sees each visible
        // session of this screen.
        MobclickAgent.onPause(this);
    }

    /**
     * Reloads the search for a newly selected category tag. It builds the same body as setParams,
     * but takes the name from the argument instead of the intent. Unlike refreshList, it always
     * creates a new AtDetailsAdapter, replaces the contents of alllist in place and draws no
     * markers. Only the marker list and the points are cleared here, so the map itself is not
     * cleared.
     */
    private void initData(String name) {
        maker.clear();
        latLngs.clear();
        String firstrow = rsb.getFirstrow() + "";
        String listrow = rsb.getListrow() + "";
        String uid = rsb.getUid() + "";
        String name1 = rsb.getName() + "";
        String price = rsb.getPrice() + "";
        String time = rsb.getTime() + "";
        String sort = rsb.getSort() + "";
        String lat = rsb.getLat() + "";
        String lng = rsb.getLng() + "";
        String pagetype = rsb.getPagetype() + "";
        String objname = rsb.getObjname() + "";
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() + "");
        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        // The tag "vip" is sent as an empty name with the pagetype "vip", as in setParams.
        if (name.equals("vip")) {
            params.addBodyParameter("name", "");
        } else {
            params.addBodyParameter("name", name);
        }
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat() + "");
        params.addBodyParameter("lng", rsb.getLng() + "");
        if (name.equals("vip")) {
            params.addBodyParameter("pagetype", "vip");
        } else {
            params.addBodyParameter("pagetype", rsb.getPagetype());
        }
        params.addBodyParameter("objname", rsb.getObjname());

        HttpUtils http = new HttpUtils(45000);
        http.send(BaseActivity.POST, "http://www.cityplay.example/Mobile/Index/search_page", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                String result = responseInfo.result;
                int success = rb.getSuccess();

                // Code 0 shows the server message. Code 2 clears the card, the selected id and
                // alllist. Any other code rebuilds the rows, the points, the first-row popup and
                // card, and then fetches the class names again.
                if (rb.getSuccess() == 0) {
                    dismissP();
                    showShortToast(rb.getMsg());
                } else if (rb.getSuccess() == 2) {
                    dismissP();
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");
                    select_aid = "";
                    alllist.clear();
                } else {
                    Util.refresh_num = rb.getData().size();

                    // alllist is cleared and refilled in place rather than replaced. Any adapter
                    // that still holds it, including the one created here, sees the new rows.
                    alllist.clear();
                    alllist.addAll(rb.getData());
                    atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity_title1_backup.this, 0);
                    logo1 = alllist.get(0).get("class_photo").toString();
                    for (int i = 0; i < rb.getData().size(); i++) {
                        if (rb.getData().get(i).get("north") == null || rb.getData().get(i).get("north").toString().equals("")) {

                        } else {
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);
                        }

                    }
                    LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1_backup.this);
                    mPopView = inflater.inflate(R.layout.item_mpop, null);
                    TextView mPopText = (TextView) mPopView.findViewById(R.id.item_mpop);
                    mPopText.setText(atDetailsAdapter.getList().get(0).get("name") + "");
                    if (atDetailsAdapter.getList().get(0).get("north") == null || atDetailsAdapter.getList().get(0).get("north").toString().equals("")) {

                    } else {
                        mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(0).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(0).get("east").toString())), -40);

                        baiduMap.showInfoWindow(mInfoWindow);
                    }
                    bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                    mapAtName.setText(rb.getData().get(0).get("name").toString());
                    mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                    select_aid = rb.getData().get(0).get("id").toString();
                    refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                    RequestParams params = new RequestParams();
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, "http://www.cityplay.example/Mobile/Index/class_activity", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissP();
                            ResultArrayBean rb = JsonArrayUtil(responseInfo.result);

                            if (rb.getSuccess() == 0) {
                            } else if (rb.getSuccess() == 2) {
                            } else {
                                ArrayList<String> list = new ArrayList<String>();
                                list.clear();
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
                            showShortToast(s);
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
     * Posts the scroll 5 ms later, giving the TabLayout time to lay out its tabs first. When it
     * runs, it reads the field postion rather than tabIndex, and the two are equal when initView
     * calls it.
     */
    private void setScrollPosition(final int tabIndex) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                tabs.setScrollPosition(postion, 0f, true);
            }
        };
        handler.postDelayed(r, 5);
    }

    /**
     * Resets the number counter on all seven fragments before the activity closes, so each counter
     * starts fresh the next time.
     */
    @Override
    public void onBackClick(View v) {
        vipFragment.resetNumberCount();
        artFragment.resetNumberCount();
        diyFragment.resetNumberCount();
        sportFragment.resetNumberCount();
        nightLifeFragment.resetNumberCount();
        foodFragment.resetNumberCount();
        publicFragment.resetNumberCount();
        finish();
    }

    /**
     * Page adapter over a list of fragments. Page titles come from CONTENT and not from the
     * fragments. The two-argument constructor is the one used here, and it supplies the list that
     * getCount and getItem read.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        String[] CONTENT = new String[]{"CITYPLAY VIP", "艺文现场",
                "DIY/兴趣", "运动健康", "夜生活", "美食", "公益",
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> f) {
            super(fm);
            this.fragments = f;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the seven titles; position 8, for example,
            // reads CONTENT[1]. toUpperCase only changes Latin letters, as in "DIY".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    /**
     * Page listener that newFreshList installs in place of initView's listener. It maps the page
     * to a category id and title and reloads only when the id actually changes, so selecting the
     * same category again sends no request.
     */
    class PagerListener implements ViewPager.OnPageChangeListener {

        public PagerListener() {
        }

        public void onPageSelected(int pos) {
            // The page counter restarts at 0, so the next newFreshList call fetches the first page
            // and works out totalIndex again.
            index = 0;
            int pos_id = id;
            switch (pos) {
                case 0:
                    id = -1;
                    title.setText("CITYPLAY VIP");
                    break;
                case 1:
                    id = 45;
                    title.setText("艺文现场");
                    break;
                case 2:
                    id = 47;
                    title.setText("DIY/兴趣");
                    break;
                case 3:
                    id = 48;
                    title.setText("运动健康");
                    break;
                case 4:
                    id = 46;
                    title.setText("夜生活");
                    break;
                case 5:
                    id = 44;
                    title.setText("美食");
                    break;
                case 6:
                    id = 49;
                    title.setText("公益");
                    break;
                default:
                    break;
            }
            // Both lists are cleared before the request goes out. The success callback then builds
            // the fragments and topics from scratch, and postion is already set to pos when that
            // callback runs.
            if(pos_id != id) {
                fragmentList.clear();
                topicList.clear();
                newFreshList(pos);
                postion = pos;
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * Adapter for the class-name list, shared by classView and mapclassView. The item click
     * handlers read names through getList, so getItem and getItemId are not used for selection.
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
            // The row's TextView is stored as the view's tag the first time, so recycled rows skip
            // findViewById and just set the new text.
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
