/*
 * Shows activities by category in seven swipeable tabs, with a toggle to a map mode that plots the
 * current results as markers and a preview card for one result. onCreate centres the map on the
 * coordinates held in Util, then initView picks the starting tab from the intent's id extra,
 * builds the seven fragments behind a pager and fetches that category with getListData.
 * getListData fills the shared list and latLngs in the same order and fills the preview card from
 * the first item. initMarker later turns latLngs into markers whose zIndex is their index, and the
 * marker click handler uses that index to find the item in list. Selecting another tab sets id and
 * fetches again, and the header button swaps the list and map layouts, drawing or clearing markers
 * when each animation ends.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.HorizeontalTitleBean;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.bean.RequestSearchBean;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.fragment.ArtFragment;
import eventor.hk.com.eventor.fragment.DIYFragment;
import eventor.hk.com.eventor.fragment.FoodFragment;
import eventor.hk.com.eventor.fragment.NightLifeFragment;
import eventor.hk.com.eventor.fragment.PublicFragment;
import eventor.hk.com.eventor.fragment.SportFragment;
import eventor.hk.com.eventor.fragment.VipFragment;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

/**
 * Uses members not declared here, such as context, bitmapUtils, the progress and toast helpers and
 * JsonArrayUtil, and overrides onBackClick, so these are inherited through BaseActivity.
 */
public class NewNearbyActivity_title1 extends BaseActivity {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so nothing
     * may touch them earlier.
     */
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.at_new_title_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.rightImg)
    private ImageButton rightImg;
    @ViewInject(R.id.rightImg1)
    private ImageButton rightImg1;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.listLayout)
    private RelativeLayout listLayout;
    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;
    /**
     * Holds 0 while the list layout is shown and 1 while the map layout is shown. The header
     * button flips it at tap time, before its animation ends.
     */
    private int displayType = 0;
    @ViewInject(R.id.ptimg)
    private RoundImageView ptimg;
    @ViewInject(R.id.ptBG)
    private ImageView ptBG;
    @ViewInject(R.id.mapAtName)
    private TextView mapAtName;
    @ViewInject(R.id.mapAtprice)
    private Button mapAtprice;
    /**
     * Holds the search criteria. initView fills the coordinates, sort, name or objname, pagetype,
     * listrow and uid from the intent and Util.
     */
    public RequestSearchBean rsb = new RequestSearchBean();
    private List<HorizeontalTitleBean> titleList;
    private List<LargeTitleBean> topicList;
    private MyPagerAdapter pagerAdapter;
    /**
     * Set only once, in initView, to the label of the starting tab. It stays an empty string when
     * the id matches no case, and tab changes leave it unchanged.
     */
    public String curFragmentTag = "";
    public FragmentManager fragmentManager;
    public FragmentTransaction mFragmentTransaction;
    private List<Fragment> fragmentList;
    /**
     * Starting pager position chosen from the intent id. The delayed runnable in setScrollPosition
     * reads this field.
     */
    private int postion = 0;
    /**
     * Base page size. getListData asks for pagecount * index rows, so index 2 asks for 20.
     */
    private int pagecount = 10;
    @ViewInject(R.id.gomyLocation)
    private ImageView gomyLocation;
    private View mPopView;// 自定义覆盖物布局
    private InfoWindow mInfoWindow;//自定义覆盖物创建
    /**
     * Markers drawn by initMarker, appended in latLngs order, so element i carries zIndex i.
     */
    private List<Marker> maker;

    private AtDetailsAdapter atDetailsAdapter;

    private BaiduMap baiduMap;

    /**
     * Coordinates of the current results. getListData fills it from the same array and in the same
     * order as list, which keeps index i of both pointing at one activity.
     */
    ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

    private VipFragment vipFragment;//vip界面
    private ArtFragment artFragment;//艺文现场界面
    private DIYFragment diyFragment;//兴趣DIY界面
    private SportFragment sportFragment;//运动健康界面
    private NightLifeFragment nightLifeFragment;//夜生活界面
    private FoodFragment foodFragment;//美食界面
    private PublicFragment publicFragment;//公益界面
    /**
     * Parsed items for the current tab. The marker click handler reads it by marker zIndex, and an
     * empty list makes that handler do nothing.
     */
    private List<LargeTitleBean> list;

    private ClassAdapter classAdapter;


    /**
     * Category id of the tab on screen. It is parsed from the intent in initView, then replaced in
     * onPageSelected.
     */
    private int id;

    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();
    private int refreshType = 0;
    /**
     * Id of the activity shown in the preview card. While it is empty, tapping ptBG opens nothing.
     */
    private String select_aid = "";
    private String logo1 = "";

    /**
     * Pairs with the analytics call in onPause; the agent needs both to time this screen's
     * session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_newmycollection1);
        // Fills every ViewInject field from the layout just set. It must run after setContentView
        // and before bmapView or any other injected view is used.
        ViewUtils.inject(this);
        baiduMap = bmapView.getMap();
        // 去掉缩放控件
        View child = bmapView.getChildAt(1);
        // The child at index 1 of the map view is hidden only when it is an image or zoom control,
        // so any other kind of child there stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.GONE);
        }
        bmapView.showScaleControl(false);// 比例尺
        bmapView.showZoomControls(false);// 缩放按钮

        // The point is captured once here. The gomyLocation button recentres on this same value
        // even if Util's coordinates change later.
        final LatLng point = new LatLng(Util.latitude, Util.longitude);//创建一个经纬度
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.point_blue);//创建图标
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);//创建一个标志
        baiduMap.addOverlay(option);//在地图上添加标志
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the point at zoom level 12, then queues one further zoom-in step on top of
        // it.
        builder.target(point).zoom(12.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        gomyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });



        // Runs last because it registers listeners on baiduMap and on the injected views set up
        // above.
        initView();



    }



    /**
     * Draws one marker per entry of latLngs on the UI thread. It only appends, so it expects an
     * empty map and an empty maker; a second call without clearing adds another set on top.
     */
    private void initMarker() {

        // Markers are added on the UI thread. Each result is appended to maker in latLngs order.
        MyApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                //在地图上添加标志
                for (int i = 0; i < latLngs.size(); i++) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);//创建图标
                    // zIndex is set to the index so onMarkerClick can map the marker back to
                    // list.get(i). For example, the third coordinate becomes a marker with zIndex
                    // 2.
                    MarkerOptions option = new MarkerOptions().position(latLngs.get(i)).icon(bitmap)
                            .zIndex(i);//创建一个标志
                    maker.add((Marker) baiduMap.addOverlay(option));
                }
            }
        });


    }

    private RequestParams setParams() {

        String s = "" + rsb.getFirstrow();
        String s1 = "" + rsb.getListrow();
        String s2 = "" + rsb.getUid();
        rsb.getName();
        rsb.getPrice();
        rsb.getTime();
        rsb.getSort();
        String s3 = "" + rsb.getLat();
        String s4 = "" + rsb.getLng();
        rsb.getPagetype();
        rsb.getObjname();
        getIntent().getStringExtra("name");
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() +"");

        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        // 如果是会员
        if (getIntent().getStringExtra("name").equals("vip")) {
            params.addBodyParameter("name", "");
        } else {
            params.addBodyParameter("name", getIntent().getStringExtra("name"));

        }
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat() + "");//纬度
        params.addBodyParameter("lng", rsb.getLng() + "");//经度
        //如果是会员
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
        // Results go to the fragment of the tab now shown.
        Fragment f = fragmentList.get(viewPager.getCurrentItem());
        f.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList(RequestParams params) {

        alllist = new ArrayList<LinkedTreeMap<String, Object>>();
        rsb.setFirstrow(0);
        HttpUtils util = new HttpUtils(45000);
        util.send(POST, "http://www.site.example/Mobile/Index/search_page", setParams(), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("数据加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultArrayBean rb = NewNearbyActivity_title1.this.JsonArrayUtil(responseInfo.result);

                if (refreshType == 1) {
                }
                if (rb.getSuccess() != 0) {
                    if (rb.getSuccess() == 2) {
                        select_aid = "";
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                        latLngs.clear();
                        latLngs = new ArrayList<LatLng>();
                        atDetailsAdapter.setList(new ArrayList<LinkedTreeMap<String, Object>>());
                        baiduMap.clear();
                        // 如果是地图界面形式 清除标注
                        if (displayType == 1) {

                            maker.clear();

                        }


                    } else {
                        //添加标注
                        latLngs = new ArrayList<LatLng>();
                        //保存经纬度
                        for (int i = 0; i < rb.getData().size(); i++) {
                            LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                            latLngs.add(latLng);


                        }


                        bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                        mapAtName.setText(rb.getData().get(0).get("name").toString());
                        mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                        select_aid = rb.getData().get(0).get("id").toString();
                        refreshBlur(rb.getData().get(0).get("basc_photo").toString());


                        Util.refresh_num = rb.getData().size();

                        alllist.addAll(rb.getData());
                        atDetailsAdapter.setList(alllist);
                        // 如果是地图界面形式 添加标注
                        if (displayType == 1) {
                            baiduMap.clear();
                            maker.clear();
                            initMarker();
                        }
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
     * Loads the image at imgUrl and blurs it off the main thread, then sets the result on ptBG
     * back on the UI thread. Calls are not cancelled, so when two overlap the one that finishes
     * last decides the background.
     */
    private void refreshBlur(final String imgUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Android refuses network access on the main thread, so the fetch and blur run on
                // this worker thread. The 15 is passed to FastBlurUtil as given.
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 15);

                MyApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be changed on the UI thread, which is why the bitmap is
                        // handed back through runOnUIThread.
                        ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ptBG.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();

    }


    /**
     * Builds the tabbed pager and every listener, then starts the first fetch. The containers are
     * created first because getListData, initMarker and the marker handler use maker and list
     * without null checks.
     */
    private void initView() {
        list = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        mFragmentTransaction = fragmentManager.beginTransaction();
        topicList = new ArrayList<>();
        titleList = new ArrayList<>();
        maker = new ArrayList<Marker>();
        // The intent must carry id as a decimal string; a missing or non-numeric value makes
        // parseInt throw here.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        // Maps the category id to a pager position and tab label; for example, 46 gives position
        // 4, the night-life tab. Unknown ids keep position 0 and an empty tag. onPageSelected
        // holds the reverse mapping, so both switches must change together.
        switch (id) {
            case -1:
                postion = 0;
                curFragmentTag = "vip";
                break;
            case 44:
                postion = 5;
                curFragmentTag = "美食";
                break;
            case 45:
                postion = 1;
                curFragmentTag = "艺文现场";
                break;
            case 46:
                postion = 4;
                curFragmentTag = "夜生活";
                break;
            case 47:
                postion = 2;
                curFragmentTag = "兴趣";
                break;
            case 48:
                postion = 3;
                curFragmentTag = "运动健康";
                break;
            case 49:
                postion = 6;
                curFragmentTag = "公益";
                break;
            default:
                break;
        }


        // 初始化各个界面
        fragmentList = new ArrayList<Fragment>();

        // All seven fragments get the context, the image loader and this activity (passed twice).
        // They are kept in fields so onBackClick can reset each one.
        vipFragment = new VipFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        artFragment = new ArtFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        diyFragment = new DIYFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        sportFragment = new SportFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        nightLifeFragment = new NightLifeFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        foodFragment = new FoodFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        publicFragment = new PublicFragment(NewNearbyActivity_title1.this.context, NewNearbyActivity_title1.this.bitmapUtils, this, NewNearbyActivity_title1.this);
        // The add order fixes the pager positions, so it must match CONTENT in MyPagerAdapter and
        // the cases in both switches.
        fragmentList.add(vipFragment);
        fragmentList.add(artFragment);
        fragmentList.add(diyFragment);
        fragmentList.add(sportFragment);
        fragmentList.add(nightLifeFragment);
        fragmentList.add(foodFragment);
        fragmentList.add(publicFragment);
        // 设置列表页面预加载数量
        viewPager.setOffscreenPageLimit(7);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from getPageTitle, so the tab labels come from
        // CONTENT, not from the fragments.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The position is set before the page listener exists, so this first selection triggers no
        // onPageSelected fetch. The explicit getListData call below loads the starting tab with
        // the raw intent id.
        setScrollPosition(postion);
        viewPager.setCurrentItem(postion);
        getListData(getIntent().getStringExtra("id"), 1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 选项卡变化后，修改对应的类型并重新请求数据
                int i = id;
                // Each position sets id and the header title, then fetches that category from the
                // first page. The ids are the inverse of the switch in initView; for example,
                // position 5 sets id 44.
                switch (position) {
                    case 0:
                        id = -1;
                        title.setText("EVENTOR VIP");

                        getListData("-1", 1);
                        break;
                    case 1:
                        id = 45;
                        title.setText("艺文现场");

                        getListData("45", 1);
                        break;
                    case 2:
                        id = 47;
                        title.setText("DIY/兴趣");

                        getListData("47", 1);
                        break;
                    case 3:
                        id = 48;
                        title.setText("运动健康");

                        getListData("48", 1);
                        break;
                    case 4:
                        id = 46;
                        title.setText("夜生活");

                        getListData("46", 1);
                        break;
                    case 5:
                        id = 44;
                        title.setText("美食");

                        getListData("44", 1);
                        break;
                    case 6:
                        id = 49;
                        title.setText("公益");

                        getListData("49", 1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // type selects how the request criteria are filled: 1 sets sort to "4", 2 and 3 search by
        // the intent's name, and 4 comes from the search page with an at_type. Types 2 to 4 also
        // show the share button. Any other value, including the default 0, only sets the
        // coordinates, row count and uid.
        int type = getIntent().getIntExtra("type", 0);
        rsb.setLat(Util.latitude);
        rsb.setLng(Util.longitude);
        if (type == 1) {
            //人气（点赞排序）
            rsb.setSort("4");
        } else if (type == 2) {
            //按照活动名称搜索
            rsb.setName(getIntent().getStringExtra("name"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        } else if (type == 3) {
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
            rsb.setName(getIntent().getStringExtra("name"));
        } else if (type == 4) {
            //搜索页面传过来 搜索几个字
            if (getIntent().getStringExtra("at_type").equals("vip") || getIntent().getStringExtra("at_type").equals("subject")) {
                //如果是vip或者主题
                rsb.setObjname(getIntent().getStringExtra("name"));
            } else {

                rsb.setName(getIntent().getStringExtra("name"));
            }
            rsb.setPagetype(getIntent().getStringExtra("at_type"));
            rightImg1.setVisibility(View.VISIBLE);
            rightImg1.setImageResource(R.mipmap.to_share_ico);
        }
        // Ten rows per request, the same value as pagecount.
        rsb.setListrow(10);
        rsb.setUid(new Util(this).getId());
        rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url extra is put twice, and the second putExtra replaces the first under the
                // same key. The dialog therefore gets the address with subject_id, title and
                // location.
                Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", getString(R.string.sharedetails));
                intent.putExtra("title", "EVENTOR精心搜罗" + getIntent().getStringExtra("name") + "好去处，约吗？");
                intent.putExtra("url", "http://www.site.example/User/Index/search?name=" + Uri.encode(getIntent().getStringExtra("name")));
                intent.putExtra("url", "http://www.site.example/User/Index/search?subject_id=" + getIntent().getStringExtra("id") + "&title=" + Uri.encode(getIntent().getStringExtra("name")) + "&location=" + Uri.encode(Util.cityName));
                intent.putExtra("weibo", "#EVENTOR# 骨灰级城会玩为你甄选城中 " + getIntent().getStringExtra("name") + "好去处，约吗？ @大家EVENTOR撩醒你的城");
                startActivity(intent);
            }
        });
        ptBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen only once a result has filled select_aid.
                if (!select_aid.equals("")) {
                    Intent intent = new Intent(NewNearbyActivity_title1.this, Personal_core.class);
                    intent.putExtra("id", select_aid);
                    startActivity(intent);
                }
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            //地图标志点击
            @Override
            public boolean onMarkerClick(Marker marker) {
                LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1.this);
                mPopView = inflater.inflate(R.layout.item_mpop, null);
                TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                LargeTitleBean ltb;
                if (list.size() > 0) {
                    ltb = list.get(marker.getZIndex());
                    item_mpop.setText(ltb.getName());

                    // The coordinates are parsed again from the item's north and east strings,
                    // north as latitude and east as longitude, the same way latLngs was built.
                    mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(ltb.getNorth()), Double.parseDouble(ltb.getEast())), -40);
                    baiduMap.showInfoWindow(mInfoWindow);
                    bitmapUtils.display(ptimg, ltb.getBasc_photo().toString());
                    mapAtName.setText(ltb.getName().toString());
                    // The price is shown with currency marks; for example, true_price "80" gives
                    // "￥80元".
                    mapAtprice.setText("￥" + ltb.getTrue_price().toString() + "元");
                    // Storing the id here lets a tap on ptBG open this activity.
                    select_aid = ltb.getId().toString();
                    refreshBlur(ltb.getBasc_photo().toString());
                } else {
                    return true;
                }

                return false;
            }
        });

        String name1 = getIntent().getStringExtra("name");
        // The name extra is required, because a missing one makes equals throw. "vip" shows the
        // fixed VIP title; any other value is shown as given.
        if (name1.equals("vip")) {
            title.setText("EVENTOR VIP");
        } else {
            title.setText(name1);
        }
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.mipmap.to_typeismap_ico);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from list to map, the map layout shows at once and markers are drawn only
                // when the open animation ends. Going from map to list, the list shows at once
                // while the map is cleared and hidden only when the close animation ends.
                // displayType flips at tap time, so a second tap during an animation already takes
                // the other branch.
                if (displayType == 0) {
                    // 当前为列表形式，切换到地图
                    mapLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    tabs.setVisibility(View.GONE);
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity_title1.this, R.anim.activity_open);
                    mapLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // latLngs must already hold the current results here; the last
                            // getListData call filled it.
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
                    Animation an = AnimationUtils.loadAnimation(NewNearbyActivity_title1.this, R.anim.activity_colse);
                    listLayout.setAnimation(an);
                    an.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 清除地图上的标注
                            maker.clear();

                            // clear removes every overlay, including the location marker added in
                            // onCreate, not just the result markers.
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

    private void initMapData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the analytics call in onResume.
        MobclickAgent.onPause(this);
    }

    private void initData(final String name) {
        maker.clear();
        latLngs.clear();
        String s1 = "" + rsb.getFirstrow();
        String s2 = "" + rsb.getListrow();
        String s3 = "" + rsb.getUid();
        rsb.getName();
        rsb.getPrice();
        rsb.getTime();
        rsb.getSort();
        String s4 = "" + rsb.getLat();
        String s5 = "" + rsb.getLng();
        rsb.getPagetype();
        rsb.getObjname();
        RequestParams params = new RequestParams();
        params.addBodyParameter("firstrow", rsb.getFirstrow() + "");

        params.addBodyParameter("listrow", rsb.getListrow() + "");
        params.addBodyParameter("uid", rsb.getUid() + "");
        //如果是会员
        if (name.equals("vip")) {
            params.addBodyParameter("name", "");
        } else {
            params.addBodyParameter("name", name);

        }
        params.addBodyParameter("price", rsb.getPrice());
        params.addBodyParameter("time", rsb.getTime());
        params.addBodyParameter("sort", rsb.getSort());
        params.addBodyParameter("lat", rsb.getLat() + "");//纬度
        params.addBodyParameter("lng", rsb.getLng() + "");//经度

        if (name.equals("vip")) {
            params.addBodyParameter("pagetype", "vip");
        } else {
            params.addBodyParameter("pagetype", rsb.getPagetype());
        }
        params.addBodyParameter("objname", rsb.getObjname());
        HttpUtils util = new HttpUtils(45000);
        util.send(POST, "http://www.site.example/Mobile/Index/search_page", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultArrayBean rb = NewNearbyActivity_title1.this.JsonArrayUtil(responseInfo.result);
                String result = responseInfo.result;
                rb.getSuccess();
                if (rb.getSuccess() == 0) {
                    dismissP();
                    showShortToast(rb.getMsg());
                } else {
                    if (rb.getSuccess() == 2) {
                        // 没有数据，显示为空
                        dismissP();
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                    } else {
                        // 添加数据计数
                        Util.refresh_num = rb.getData().size();
                        alllist.clear();
                        alllist.addAll(rb.getData());
                        atDetailsAdapter = new AtDetailsAdapter(alllist, NewNearbyActivity_title1.this, 0);
                        logo1 = alllist.get(0).get("class_photo").toString();
                        //循环标注
                        for (int i = 0; i < rb.getData().size(); i++) {
                            if (rb.getData().get(i).get("north") != null && !rb.getData().get(i).get("north").toString().equals("")) {
                                LatLng latLng = new LatLng(Double.parseDouble(rb.getData().get(i).get("north").toString()), Double.parseDouble(rb.getData().get(i).get("east").toString()));
                                latLngs.add(latLng);
                            }

                        }
                        LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1.this);
                        mPopView = inflater.inflate(R.layout.item_mpop, null);
                        TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                        item_mpop.setText("" + atDetailsAdapter.getList().get(0).get("name"));

                        if (atDetailsAdapter.getList().get(0).get("north") != null && !atDetailsAdapter.getList().get(0).get("north").toString().equals("")) {
                            mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(atDetailsAdapter.getList().get(0).get("north").toString()), Double.parseDouble(atDetailsAdapter.getList().get(0).get("east").toString())), -40);

                            baiduMap.showInfoWindow(mInfoWindow);
                        }
                        bitmapUtils.display(ptimg, rb.getData().get(0).get("basc_photo").toString());
                        mapAtName.setText(rb.getData().get(0).get("name").toString());
                        mapAtprice.setText(rb.getData().get(0).get("fee_type_name").toString());
                        select_aid = rb.getData().get(0).get("id").toString();
                        refreshBlur(rb.getData().get(0).get("basc_photo").toString());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * The tab strip scroll runs about 5 ms later, from the queue of the calling thread, after
     * initView has returned.
     */
    private void setScrollPosition(int tabIndex) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field postion, not the tabIndex argument.
                tabs.setScrollPosition(postion, 0f, true);

            }
        }, 5);

    }

    @Override
    public void onBackClick(View v) {
        // Resets the static Util.isRefresh flag and the counter of each of the seven fragments,
        // then closes the screen.
        Util.isRefresh = false;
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
     * 通过网络请求获取列表数据
     *
     * @param deliveryId 请求的类型
     * @param index      当前第几次请求，以便于改变分页数据量
     */
    public void getListData(String deliveryId, int index) {
        // 如果是第1次刷新，那么给数据容器做一次清零
        if (index == 1) {
            // Index 1 starts fresh, emptying the three containers before the request, so the old
            // results are gone even if the request later fails. Any other index keeps them, and
            // the response is appended.
            latLngs.clear();
            maker.clear();
            list.clear();


        }
        RequestParams params = new RequestParams();
        params.setHeader("versions", "v20160908");
        String userId;
        // Falls back to user id "0" when the stored id is empty.
        if (new Util(context.getApplicationContext()).getId().toString() == null || new Util(context.getApplicationContext()).getId().toString().equals("")) {
            userId = "0";
        } else {
            userId = new Util(context.getApplicationContext()).getId().toString();
        }
        // Rows always start at Indx=1 and the count grows with index: with pagecount 10, index 3
        // asks for 30 rows. The coordinates are appended as raw doubles, and only the city name is
        // URL-encoded.
        String url = "http://www.site.example:8080/v15/home/to-toloadClassify.do" + "?id=" + deliveryId + "&userid=" + userId + "&Indx=1&pagecount=" + pagecount * index + "&north=" + Util.latitude + "&east=" + Util.longitude + "&location=" + Uri.encode(Util.cityName);
        HttpUtils util = new HttpUtils(45000);
        util.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Any missing key or unparsable number in the response throws and lands in the
                    // catch below, which empties list and latLngs and shows the placeholder texts.
                    // A failure on item k therefore discards items 0 to k-1 as well.
                    JSONObject js = new JSONObject(responseInfo.result);
                    ListTitlelBean lb = new ListTitlelBean();
                    lb.setId(js.getString("id"));
                    lb.setName(js.getString("name"));
                    lb.setCount(js.getString("count"));
                    JSONArray topicary = null;
                    // An empty activitylist takes the else branch, which shows the placeholder
                    // texts without touching list.
                    if (js.getJSONArray("activitylist") != null && js.getJSONArray("activitylist").length() > 0) {
                        topicary = js.getJSONArray("activitylist");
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
                            list.add(ltb);
                        }
                        // A second pass builds latLngs from the same array in the same order, so
                        // index i of latLngs and of list is the same activity. An empty north or
                        // east makes parseDouble throw into the catch.
                        for (int i = 0; i < topicary.length(); i++) {
                            JSONObject js2 = topicary.getJSONObject(i);
                            LatLng latLng = new LatLng(Double.parseDouble(js2.getString("north").toString()), Double.parseDouble(js2.getString("east").toString()));
                            latLngs.add(latLng);
                        }
                        // The preview card and info window show list.get(0). Markers are not drawn
                        // here; they are drawn when the map mode opens.
                        if (list.size() > 0) {
                            LargeTitleBean ltb = list.get(0);
                            LayoutInflater inflater = LayoutInflater.from(NewNearbyActivity_title1.this);
                            mPopView = inflater.inflate(R.layout.item_mpop, null);
                            TextView item_mpop = (TextView) mPopView.findViewById(R.id.item_mpop);
                            item_mpop.setText(ltb.getName());
                            mInfoWindow = new InfoWindow(mPopView, new LatLng(Double.parseDouble(ltb.getNorth().toString()), Double.parseDouble(ltb.getEast().toString())), -40);
                            baiduMap.showInfoWindow(mInfoWindow);
                            bitmapUtils.display(ptimg, ltb.getBasc_photo().toString());
                            mapAtName.setText(ltb.getName().toString());
                            mapAtprice.setText("￥" + ltb.getTrue_price().toString() + "元");
                        }
                    } else {
                        ptBG.setImageBitmap(null);
                        mapAtName.setText("暂无活动");
                        mapAtprice.setText("暂无活动");
                    }
                } catch (Exception e) {
                    list.clear();
                    latLngs.clear();
                    ptBG.setImageBitmap(null);
                    mapAtName.setText("暂无活动");
                    mapAtprice.setText("暂无活动");
                    Log.e("tag", "新跳转列表带标题的刷新newNearbyHorzontailActicity文件数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only a log line is written, and list and latLngs stay as
                // the index check left them.
                Log.e("tag", "带标题列表数据错误");
            }
        });
    }

    /**
     * 自定义的标题栏适配器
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
     * 自定义的viewpager适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        /**
         * Tab titles by position, in the same order as fragmentList.
         */
        String[] CONTENT = new String[]{"EVENTOR VIP", "艺文现场", "DIY/兴趣", "运动健康", "夜生活", "美食", "公益"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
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
            // The modulo keeps any position inside CONTENT; for example, position 8 would read
            // index 1. toUpperCase changes only Latin letters, so "DIY/兴趣" stays as it is.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }
}
