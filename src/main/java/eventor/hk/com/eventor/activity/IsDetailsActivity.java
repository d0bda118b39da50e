/*
 * Shows one event's details, fetched from the server by the "id" extra. From here the user can
 * favourite the event, share it, open its route map, call its phone number, follow its link, or
 * pick a date and ticket before buying. onCreate injects the views and calls initView, which wires
 * the listeners and posts the detail request. Its callback fills two linked photo carousels and
 * the text, then either switches to the appointment layout or builds the date strip and requests
 * tickets for the first date. Date and ticket choices live as "isCheck" flags in the adapters'
 * maps and are copied into selectedInfo, which the buy screen receives; leaving returns the row
 * position and favourite state with result code 520.
 */
package eventor.hk.com.eventor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.CirclePageIndicator;
import eventor.hk.com.eventor.widget.HorizontalListView;
import eventor.hk.com.eventor.widget.MyScrollView;
import eventor.hk.com.hklibrary.BGAStickyNavLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the click listener for most buttons, and onClick picks the action by view id.
 * The favourite icon, the date strip and the ticket rows use their own anonymous listeners
 * instead.
 */
public class IsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * share1 and share both call toShare. They sit in the two header variants that the scroll
     * listener swaps between.
     */
    @ViewInject(R.id.share1)
    private ImageButton share1;
    //顶部布局
    @ViewInject(R.id.topLayout)
    private FrameLayout topLayout;
    /**
     * Back arrow; its click returns the same result as the hardware back key.
     */
    @ViewInject(R.id.toback)
    private ImageView toback;

    @ViewInject(R.id.share)
    private ImageButton share;

    /**
     * Made focusable and given focus in initView, so focus starts on this block rather than on the
     * ticket list.
     */
    @ViewInject(R.id.dtop)
    private LinearLayout dtop;
    /**
     * Top photo carousel; its scroll events set BtmviewPager to the same page index.
     */
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.home_pagerindicator)
    private CirclePageIndicator home_pagerindicator;

    /**
     * Ticket-purchase section, shown only when fee_type is not 3.
     */
    @ViewInject(R.id.topurchaselayout)
    private LinearLayout topurchaselayout;

    /**
     * Link button. It acts only when url is non-empty, and its background is switched to the "no"
     * shape when the server sends an empty url.
     */
    @ViewInject(R.id.goLook)
    private LinearLayout goLook;

    /**
     * Pages of the top carousel, one ImageView per photo URL. initAds fills it and its
     * PagerAdapter indexes it directly by position.
     */
    private ArrayList<View> viewArray = new ArrayList<>();

    /**
     * Next page index for the top carousel's timer, written just before each setCurrentItem call.
     */
    private int i = 0;
    /**
     * The choice passed to BuyDialog under "seleckedinfo". It holds "date" from the date strip
     * plus time, name, price, ticket_limit, ticket_id and field_id from the chosen ticket. Keys
     * are overwritten in place, so it holds the latest choice.
     */
    private HashMap<String, Object> selectedInfo = new HashMap<>();
    /**
     * 人气
     */
    @ViewInject(R.id.atRating)
    private RatingBar atRating;
    /**
     * 收藏
     */
    @ViewInject(R.id.collcotionCheck)
    private ImageView collcotionCheck;
    /**
     * Favourite state, 0 or 1. It is seeded from the detail record's is_collect and flipped after
     * each successful toggle. It decides the toggle request type and is sent back to the caller as
     * a string.
     */
    private int isCollect;
    /**
     * 标题
     */
    @ViewInject(R.id.at_title)
    private TextView at_title;
    /**
     * 类型
     */
    @ViewInject(R.id.atType)
    private TextView atType;
    /**
     * 描述
     */
    @ViewInject(R.id.atDescribe)
    private TextView atDescribe;
    /**
     * 地址
     */
    @ViewInject(R.id.atAddress)
    private TextView atAddress;
    /**
     * 时间
     */
    @ViewInject(R.id.atTimeLayout)
    private LinearLayout atTimeLayout;
    /**
     * 头像
     */
    @ViewInject(R.id.ptimg)
    private CircleImageView ptimg;
    /**
     * 日期
     */
    @ViewInject(R.id.dateView)
    private HorizontalListView dateView;
    /**
     * 场次
     */
    @ViewInject(R.id.ScreeningsView)
    private ListView ScreeningsView;
    /**
     * 所有评论
     */
    @ViewInject(R.id.allComment)
    private TextView allComment;
    /**
     * 详细地址
     */
    @ViewInject(R.id.detailsAddress)
    private TextView detailsAddress;
    /**
     * 拨打电话
     */
    @ViewInject(R.id.dialTelephone)
    private ImageButton dialTelephone;
    /**
     * 最新动态
     */
    private String body;
    /**
     * 活动预约说明
     */
    @ViewInject(R.id.apply_notice)
    private TextView apply_notice;
    /**
     * 约看时间布局
     */
    @ViewInject(R.id.toLooklayout)
    private RelativeLayout toLooklayout;
    /**
     * 约看日期
     */
    @ViewInject(R.id.dateTime)
    private TextView dateTime;
    /**
     * 约看收费说明
     */
    @ViewInject(R.id.price)
    private TextView price;

    /**
     * Lower carousel showing blurred copies of the same photos, so its page indices match
     * viewPager's.
     */
    @ViewInject(R.id.BtmviewPager)
    private ViewPager BtmviewPager;

    @ViewInject(R.id.Btmhome_pagerindicator)
    private CirclePageIndicator Btmpagerindicator;

    /**
     * Sticky container whose scroll offset drives the header swapping and fading set up at the end
     * of initView.
     */
    @ViewInject(R.id.bsl)
    private BGAStickyNavLayout bsl;

    @ViewInject(R.id.msv)
    private MyScrollView msv;

    @ViewInject(R.id.toBuy)
    private LinearLayout toBuy;

    @ViewInject(R.id.toDetails)
    private TextView toDetails;

    /**
     * Raw is_show value; goLook opens url in an external browser only when it equals 2.
     */
    private double is_show;

    @ViewInject(R.id.xView)
    private View xView;

    @ViewInject(R.id.hintLayout)
    private LinearLayout hintLayout;

    @ViewInject(R.id.is_return)
    private TextView is_return;

    @ViewInject(R.id.is_about)
    private TextView is_about;

    @ViewInject(R.id.vip_ok)
    private TextView vip_ok;

    @ViewInject(R.id.mapLayout)
    private RelativeLayout mapLayout;

    @ViewInject(R.id.lookMap)
    private ImageButton lookMap;
    /**
     * 按钮布局1
     */
    @ViewInject(R.id.btnStyle1)
    private LinearLayout btnStyle1;

    /**
     * 按钮布局2
     */
    @ViewInject(R.id.btnStyle2)
    private TextView btnStyle2;

    /**
     * 约看布局
     */
    @ViewInject(R.id.lookTypelayout)
    private LinearLayout lookTypelayout;

    /**
     * Latitude and longitude passed to RoutePlanningActivity. They stay 0 until the detail
     * response arrives.
     */
    private double north = 0;
    private double east = 0;

    /**
     * Route labels: txt1 joins circlename and place with a dot (for example "A" and "B" give
     * "A.B"), and txt2 is the street address.
     */
    private String txt1 = "";
    private String txt2 = "";

    /**
     * Target of goLook. Empty means there is no link and the button does nothing.
     */
    private String url = "";

    /**
     * Number dialed both by dialTelephone and by the hint dialog's "call" result.
     */
    private String phoneValue = "";

    @ViewInject(R.id.topBtmLayout)
    private FrameLayout topBtmLayout;
    /**
     * First photo URL, used as the share image; it stays empty until initAds runs.
     */
    private String logo1 = "";

    /**
     * Reservation type from the detail record. With 2 the buy button goes through HintDialog
     * first; with any other value it goes straight to login or purchase.
     */
    private int order_type = 0;


    /**
     * Each carousel timer reposts itself on its own handler. Both handlers are cleared in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private Handler handler1 = new Handler();

    /**
     * Header background whose alpha follows the scroll offset; it starts fully transparent.
     */
    @ViewInject(R.id.Rel)
    private RelativeLayout topView;

    /**
     * ViewUtils.inject must run after setContentView so the annotated fields can find their views.
     * It must also run before initView, which uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_isdetails);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event (repeat count 0) finishes the screen. Held-key repeats and
        // all other keys return false without acting.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            // The incoming position extra is echoed back unchanged (0 if absent) so the caller can
            // match the result to its row. isCollect travels as the string "0" or "1".
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("isCollect", String.valueOf(isCollect));
            setResult(520, intent);
            finish();
            return true;
        }


        return false;
    }

    /**
     * Opens ShareDialog with the first photo, a fixed description, the shown title, a detail link
     * built from the id extra, and a text under the "weibo" key. The title is read from at_title,
     * so sharing before the detail response arrives sends whatever that view holds.
     */
    private void toShare() {
        Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
        intent.putExtra("imageurl", logo1);
        intent.putExtra("desc", getString(R.string.sharedetails));
        intent.putExtra("title", at_title.getText().toString());
        intent.putExtra("url", "http://www.events-demo.example/User/Index/detail/aid/" + getIntent().getStringExtra("id"));
        intent.putExtra("weibo", "#EVENTOR#城会玩的良心推荐:" + at_title.getText() + " @示例活动号");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // btnStyle2 and toDetails open the same LookDetailsActivity with body, the "body"
            // field of the detail record.
            case R.id.btnStyle2:
                intent = new Intent(getApplicationContext(), LookDetailsActivity.class);
                intent.putExtra("url", body);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_colse, R.anim.activity_open);
                break;
            case R.id.toDetails:
                intent = new Intent(getApplicationContext(), LookDetailsActivity.class);
                intent.putExtra("url", body);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_colse, R.anim.activity_open);
                break;
            // The comment list receives the event id as "aid", the same key the server requests
            // use.
            case R.id.allComment:
                intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            // mapLayout and lookMap are two entry points to the same route screen with identical
            // extras.
            case R.id.mapLayout:
                intent = new Intent(getApplicationContext(), RoutePlanningActivity.class);
                intent.putExtra("lat", north);
                intent.putExtra("lng", east);
                intent.putExtra("txt1", txt1);
                intent.putExtra("txt2", txt2);
                startActivity(intent);
                break;
            case R.id.lookMap:
                intent = new Intent(getApplicationContext(), RoutePlanningActivity.class);
                intent.putExtra("lat", north);
                intent.putExtra("lng", east);
                intent.putExtra("txt1", txt1);
                intent.putExtra("txt2", txt2);
                startActivity(intent);
                break;
            case R.id.dialTelephone:
                // ACTION_CALL dials without asking the user, so it needs CALL_PHONE. When that
                // permission is not already granted, nothing happens and no permission request is
                // made.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneValue));
                //检查是否获得了权限（Android6.0运行时权限）
                if (ActivityCompat.checkSelfPermission(IsDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            case R.id.toback:
                intent = new Intent();
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                intent.putExtra("isCollect", String.valueOf(isCollect));
                setResult(520, intent);
                finish();
                break;
            case R.id.share:
                toShare();
                break;
            case R.id.goLook:
                //去看
                if (!url.equals("")) {
                    // is_show is parsed as a double, so a server value of 2 arrives as 2.0 and
                    // still compares equal.
                    if (is_show == 2) {
                        //跳转到浏览器
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getApplicationContext(), ChainActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.share1:
                toShare();
                break;
            case R.id.toBuy:

                // A ticket counts as chosen if any row map has isCheck "1". Before the first
                // ticket response sriAdapter is null, so the loop is skipped and the "choose a
                // ticket" toast is shown.
                int is_select = 0;
                for (int i = 0; sriAdapter != null && i < sriAdapter.getList().size(); i++) {
                    if (sriAdapter.getList().get(i).get("isCheck").toString().equals("1")) {
                        is_select = 1;
                    }
                }

                if (is_select == 0) {
                    showShortToast("请选择票！");
                } else {
                    // With order_type 2, HintDialog is shown and its result comes back under
                    // request code 222. onActivityResult then either dials or continues to
                    // purchase.
                    if (order_type == 2) {
                        //需预约
                        intent = new Intent(getApplicationContext(), HintDialog.class);
                        startActivityForResult(intent, 222);
                    } else {
                        //免预约
                        if (new Util(getApplicationContext()).getId().equals("")) {
                            intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(), BuyDialog.class);
                            // selectedInfo is a HashMap, so it travels as a Serializable extra.
                            intent.putExtra("seleckedinfo", selectedInfo);
                            startActivity(intent);
                        }
                    }
                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 222, from HintDialog, is handled. Result 1 dials phoneValue under the
        // same permission check as the call button.
        switch (requestCode) {
            case 222:
                switch (resultCode) {
                    case 1:
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneValue));
                        //检查是否获得了权限（Android6.0运行时权限）
                        if (ActivityCompat.checkSelfPermission(IsDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                        break;
                    // Every other result code goes on to login or purchase, including
                    // RESULT_CANCELED (0), which arrives when the dialog closes without setting
                    // one.
                    default:
                        //购票
                        if (new Util(getApplicationContext()).getId().equals("")) {
                            intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(), BuyDialog.class);
                            intent.putExtra("seleckedinfo", selectedInfo);
                            startActivity(intent);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Runs once, from onCreate. It attaches the click listeners, the carousel sync, and the date
     * and favourite handlers, posts the detail request, and sets up the scroll-driven header. The
     * detail request is asynchronous, so everything it fills keeps its layout defaults until the
     * response arrives.
     */
    private void initView() {
        toback.setOnClickListener(this);
        dialTelephone.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        share.setOnClickListener(this);
        share1.setOnClickListener(this);
        // Only onPageScrolled is used. Each scroll event of the top pager sets BtmviewPager to the
        // same index, keeping the blurred backdrop on the photo being shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                BtmviewPager.setCurrentItem(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Choosing a date marks only that row as checked, stores its date, and reloads tickets for
        // that date's id. The ticket list is replaced when the response arrives.
        dateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: with 4 dates and a tap on position 2, the flags become
                // "0","0","1","0".
                for (int i = 0; i < dateAdapter.getList().size(); i++) {
                    if (i == position) {
                        dateAdapter.getList().get(i).put("isCheck", "1");
                    } else {
                        dateAdapter.getList().get(i).put("isCheck", "0");
                    }
                }
                dateAdapter.notifyDataSetChanged();
                selectedInfo.put("date", dateAdapter.getList().get(position).get("date").toString());


                RequestParams params1 = new RequestParams();
                params1.addBodyParameter("field_id", dateAdapter.getList().get(position).get("id").toString());
                params1.addBodyParameter("aid", getIntent().getStringExtra("id"));
                // 45000 is the timeout in milliseconds given to xUtils' HttpUtils.
                new HttpUtils(45000).send(
                        POST,
                        "http://www.events-demo.example/Mobile/Index/field_ticket",
                        params1,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("数据加载中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                // success 0 means the server refused the request. Its msg is shown
                                // and the previous ticket list stays.
                                if (rb.getSuccess() == 0) {
                                    showLongToast(rb.getMsg());
                                    dismissD();
                                } else {
                                    //默认选中第一张有余票的票
                                    int is_select = 0, k = 0;

                                    for (int i = 0; i < rb.getData().size(); i++) {
                                        if (Double.parseDouble(rb.getData().get(i).get("number").toString()) == 0) {
                                            rb.getData().get(i).put("isCheck", "0");
                                        } else {
                                            if (is_select == 0) {
                                                rb.getData().get(i).put("isCheck", "1");
                                                is_select = 1;
                                                k = i;
                                            } else {
                                                rb.getData().get(i).put("isCheck", "0");
                                            }
                                        }
                                    }
                                    // Reuses the adapter created by the first ticket load and
                                    // swaps its list.
                                    sriAdapter.setList(rb.getData());
                                    sriAdapter.notifyDataSetChanged();
                                    // The size check keeps get(k) off an empty list. In that case
                                    // selectedInfo keeps the previous ticket's values next to the
                                    // new date.
                                    if (rb.getData().size() > 0) {
                                        selectTicket(rb.getData().get(k));
                                    }

                                    dismissD();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dismissD();
                            }
                        });
            }
        });

        // The ticket list is made non-focusable and dtop takes focus instead.
        ScreeningsView.setFocusable(false);
        dtop.requestFocus();
        dtop.setFocusable(true);
        toDetails.setOnClickListener(this);
        btnStyle2.setOnClickListener(this);
        toBuy.setOnClickListener(this);
        allComment.setOnClickListener(this);
        lookMap.setOnClickListener(this);
        goLook.setOnClickListener(this);
        // Favourite toggle: it first requires login, then sends type "1" to add or "2" to remove
        // depending on isCollect. The local state and icon change only after a success response.
        collcotionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (new Util(getApplicationContext()).getId().equals("")) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                    params.addBodyParameter("aid", getIntent().getStringExtra("id"));

                    if (isCollect == 0) {
                        params.addBodyParameter("type", "1");
                    } else {
                        params.addBodyParameter("type", "2");
                    }

                    new HttpUtils(45000).send(
                            POST,
                            "http://www.events-demo.example/Mobile/Index/collect_activity",
                            params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The loading text reflects the direction of the toggle, read
                                    // from isCollect before it changes.
                                    if (isCollect == 0) {
                                        showD("正在收藏...");
                                    } else {
                                        showD("取消收藏...");
                                    }
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    dismissD();
                                    ResultBean rb = JsonUtils(responseInfo.result);
                                    if (rb.getSuccess() == 0) {
                                        showShortToast(rb.getMsg());
                                    } else {
                                        // Flips the state and the icon; a success toast is shown
                                        // only when adding.
                                        if (isCollect == 0) {
                                            isCollect = 1;
                                            collcotionCheck.setImageResource(R.mipmap.collcotion_yes);
                                            showShortToast("收藏成功！");
                                        } else {
                                            isCollect = 0;
                                            collcotionCheck.setImageResource(R.mipmap.collcotion_no);
                                        }
                                    }
                                }

                                // On network failure only the dialog closes; isCollect and the
                                // icon stay as they were.
                                @Override
                                public void onFailure(HttpException e, String s) {
                                    dismissD();
                                }
                            });
                }
            }
        });

        // Detail request. uid is added only when a user is logged in, so the server can report
        // is_collect for that user.
        RequestParams params = new RequestParams();
        params.addBodyParameter("aid", getIntent().getStringExtra("id"));


        if (!new Util(getApplicationContext()).getId().equals("")) {
            params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        }

        new HttpUtils(45000).send(
                POST,
                "http://www.events-demo.example/Mobile/Index/activity_detail",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("正在加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // JsonUtils gives a single-object result whose data is a Gson
                        // LinkedTreeMap. Numbers in such a map arrive as Double, hence the
                        // toString-then-parseDouble pattern used throughout.
                        ResultBean rb = JsonUtils(responseInfo.result);
                        if (rb.getSuccess() == 0) {
                            showLongToast(rb.getMsg());
                            dismissD();
                        } else {
                            LinkedTreeMap<String, Object> data = rb.getData();
                            // Both carousels get the same photo list, so their pages match one to
                            // one. initAds also sets logo1 from the first entry.
                            initAds((ArrayList<String>) data.get("photo"), viewPager, home_pagerindicator);
                            initAds1((ArrayList<String>) data.get("photo"), BtmviewPager, Btmpagerindicator);
                            north = Double.parseDouble(data.get("north").toString());
                            east = Double.parseDouble(data.get("east").toString());
                            at_title.setText(data.get("name").toString());

                            txt1 = data.get("circlename").toString() + "." + data.get("place").toString();
                            txt2 = data.get("address").toString();

                            // With zero comments the rating bar is made INVISIBLE, which keeps its
                            // space, instead of showing an empty score.
                            if (Double.parseDouble(data.get("count_comment").toString()) == 0) {
                                atRating.setVisibility(View.INVISIBLE);
                            } else {
                                atRating.setVisibility(View.VISIBLE);
                                atRating.setRating(Float.parseFloat(data.get("star_leve").toString()));
                            }


                            if (Double.parseDouble(data.get("is_collect").toString()) == 0) {
                                //未收藏
                                collcotionCheck.setImageResource(R.mipmap.collcotion_no);
                            } else {
                                collcotionCheck.setImageResource(R.mipmap.collcotion_yes);
                            }
                            // is_collect arrives as a number such as 1.0 and is cast to int after
                            // parsing.
                            isCollect = (int) Double.parseDouble(data.get("is_collect").toString());


                            // class_photo is a path appended to the site base, while the carousel
                            // photos are used as full URLs.
                            bitmapUtils.display(ptimg, "http://www.events-demo.example" + data.get("class_photo").toString());
                            atType.setText(data.get("class_name").toString());
                            atDescribe.setText(data.get("small_description").toString());
                            // The count is cast to int so that 12.0 shows as "12" before the
                            // comment suffix.
                            allComment.setText((int) Double.parseDouble(data.get("count_comment").toString()) + "条评论");
                            // The short address comes from the launching intent's location_txt
                            // extra, not from this response.
                            atAddress.setText(getIntent().getStringExtra("location_txt"));
                            detailsAddress.setText(data.get("address").toString());
                            apply_notice.setText(data.get("apply_notice").toString());

                            phoneValue = data.get("phone").toString();
                            is_show = Double.parseDouble(data.get("is_show").toString());
                            //最新动态
                            body = data.get("body").toString();
                            //预约类型
                            order_type = (int) Double.parseDouble(data.get("order_type").toString());

                            url = data.get("url").toString();
                            if (url.equals("")) {
                                //没有链接时改变按钮颜色
                                goLook.setBackgroundResource(R.drawable.shape_go_look_no);
                            }


                            // fee_type 3 selects the appointment layout. No dates or tickets are
                            // loaded, time and price come as ready display names, and the dialog
                            // is dismissed here because no second request follows.
                            if ((int) Double.parseDouble(data.get("fee_type").toString()) == 3) {
                                //约看
                                btnStyle2.setVisibility(View.VISIBLE);
                                btnStyle1.setVisibility(View.GONE);
                                lookTypelayout.setVisibility(View.VISIBLE);
                                atTimeLayout.setVisibility(View.GONE);
                                dateTime.setText(data.get("time_type_name").toString());
                                price.setText(data.get("fee_type_name").toString());
                                toLooklayout.setVisibility(View.VISIBLE);
                                topurchaselayout.setVisibility(View.GONE);
                                xView.setVisibility(View.GONE);

                                dismissD();

                            } else {
                                //购票
                                btnStyle2.setVisibility(View.GONE);
                                btnStyle1.setVisibility(View.VISIBLE);
                                lookTypelayout.setVisibility(View.GONE);
                                atTimeLayout.setVisibility(View.VISIBLE);
                                toLooklayout.setVisibility(View.GONE);
                                topurchaselayout.setVisibility(View.VISIBLE);
                                hintLayout.setVisibility(View.VISIBLE);


                                //vip验证开关（activity_types）：值等于0时不显示，否则显示
                                if (Double.parseDouble(rb.getData().get("activity_types").toString()) == 0) {
                                    vip_ok.setVisibility(View.GONE);
                                } else {
                                    vip_ok.setVisibility(View.VISIBLE);
                                }


                                //退票规则（retreat_type）：值等于2时不可退，否则随时退
                                if (Double.parseDouble(rb.getData().get("retreat_type").toString()) == 2) {
                                    is_return.setText("不可退");
                                    // setCompoundDrawables draws with the drawable's own bounds,
                                    // so they are first set to its minimum size. Without bounds
                                    // the icon would not be drawn.
                                    Drawable drawable = getResources().getDrawable(R.mipmap.no_quit);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    is_return.setCompoundDrawables(drawable, null, null, null);

                                } else {
                                    is_return.setText("随时退");
                                    Drawable drawable = getResources().getDrawable(R.mipmap.may_quit);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    is_return.setCompoundDrawables(drawable, null, null, null);
                                }


                                //预约（order_type）：值等于2时需预约，否则免预约
                                if (Double.parseDouble(rb.getData().get("order_type").toString()) == 2) {
                                    is_about.setText("需预约");
                                    Drawable drawable = getResources().getDrawable(R.mipmap.no_bespeak);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    is_about.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    is_about.setText("免预约");
                                    Drawable drawable = getResources().getDrawable(R.mipmap.may_bespeak);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    is_about.setCompoundDrawables(drawable, null, null, null);
                                }


                                //计算时间
                                ArrayList<LinkedTreeMap<String, Object>> dateList = new ArrayList<LinkedTreeMap<String, Object>>();

                                // Flattens the "date" arrays of every field into one strip, in
                                // field order. For example, two fields with 2 and 3 dates give 5
                                // entries, and only the first is marked checked.
                                ArrayList<LinkedTreeMap<String, Object>> fieldList = (ArrayList<LinkedTreeMap<String, Object>>) data.get("field");
                                for (int i = 0; i < fieldList.size(); i++) {
                                    dateList.addAll((ArrayList<LinkedTreeMap<String, Object>>) fieldList.get(i).get("date"));
                                }
                                for (int i = 0; i < dateList.size(); i++) {
                                    if (i == 0) {
                                        dateList.get(i).put("isCheck", "1");
                                    } else {
                                        dateList.get(i).put("isCheck", "0");
                                    }
                                }

                                dateAdapter = new DateAdapter(dateList);
                                dateView.setAdapter(dateAdapter);
                                // With no dates there is nothing to request, so the dialog closes
                                // here and sriAdapter stays unset.
                                if (dateList.isEmpty()) {
                                    dismissD();
                                    return;
                                }
                                selectedInfo.put("date", dateList.get(0).get("date").toString());


                                // Loads tickets for the first date. This callback has no onStart,
                                // so the dialog shown for the detail request stays up until this
                                // request finishes.
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("field_id", dateList.get(0).get("id").toString());
                                params.addBodyParameter("aid", getIntent().getStringExtra("id"));
                                new HttpUtils(45000).send(
                                        POST,
                                        "http://www.events-demo.example/Mobile/Index/field_ticket",
                                        params,
                                        new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                                                if (rb.getSuccess() == 0) {
                                                    showLongToast(rb.getMsg());
                                                    dismissD();
                                                } else {
                                                    //默认选中第一张有余票的票
                                                    int is_select = 0, k = 0;

                                                    for (int i = 0; i < rb.getData().size(); i++) {
                                                        if (Double.parseDouble(rb.getData().get(i).get("number").toString()) == 0) {
                                                            rb.getData().get(i).put("isCheck", "0");
                                                        } else {
                                                            if (is_select == 0) {
                                                                rb.getData().get(i).put("isCheck", "1");
                                                                is_select = 1;
                                                                k = i;
                                                            } else {
                                                                rb.getData().get(i).put("isCheck", "0");
                                                            }
                                                        }
                                                    }


                                                    // Unlike the date-click path, the choice is recorded
                                                    // before the adapter exists. This response creates
                                                    // sriAdapter, which the buy button and later date
                                                    // clicks reuse.
                                                    if (rb.getData().size() > 0) {
                                                        selectTicket(rb.getData().get(k));
                                                    }

                                                    sriAdapter = new SriAdapter(rb.getData());
                                                    ScreeningsView.setAdapter(sriAdapter);
                                                    dismissD();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                dismissD();
                                            }
                                        });


                            }


                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                    }
                });


        // The header background starts fully transparent, and the scroll listener below raises its
        // alpha.
        topView.getBackground().setAlpha(0);

        // A scroll offset above 5 swaps topLayout for topBtmLayout, and 5 or less swaps them back.
        // Between 6 and 229 the alpha equals the offset, so scrollY 100 gives alpha 100 of 255;
        // above 230 the alpha is held at 230.
        bsl.setOnScrollListener(new BGAStickyNavLayout.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int oldt) {
                if (scrollY > 5) {
                    topLayout.setVisibility(View.INVISIBLE);
                    topBtmLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    topBtmLayout.setVisibility(View.GONE);
                }

                if (scrollY > 5 && scrollY < 230) {
                    topView.getBackground().setAlpha(scrollY);
                } else if (scrollY > 230) {
                    topView.getBackground().setAlpha(230);
                }

            }
        });

    }

    /**
     * Runs FastBlurUtil.GetUrlBitmap on a new thread so the main thread is not held. The bitmap is
     * applied through MyApplication.runOnUIThread because views may only be changed on the UI
     * thread.
     */
    private void refreshBlur(final String imgUrl, final ImageView img) {
        new Thread(new Runnable() {
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 3);
                MyApplication.runOnUIThread(new Runnable() {
                    public void run() {
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        img.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds one ImageView page per URL, sets a PagerAdapter over viewArray, links the indicator,
     * and starts a 4-second auto-advance loop. The list must hold at least one URL, since get(0)
     * is read for logo1.
     */
    private void initAds(ArrayList<String> list, final ViewPager vp, CirclePageIndicator ci) {
        logo1 = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_img, null);
            bitmapUtils.display(imageView, list.get(i).toString());
            viewArray.add(imageView);
        }
        // Pages are kept in viewArray and added or removed by index. instantiateItem returns the
        // page view itself, so isViewFromObject can compare by identity.
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewArray.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View view, int position, Object object) {
                ((ViewPager) view).removeView(viewArray.get(position));
            }

            @Override
            public Object instantiateItem(View view, int position) {
                ((ViewPager) view).addView(viewArray.get(position), 0);
                return viewArray.get(position);
            }
        });
        ci.setViewPager(vp);
        // 每间隔4s切换图片
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vp.getCurrentItem() == viewArray.size() - 1) {
                    i = 0;
                } else {
                    i = vp.getCurrentItem() + 1;
                }
                vp.setCurrentItem(i, true);
                handler.postDelayed(this, 4000);
            }
        }, 4000);
    }

    /**
     * Pages of the lower carousel. Each is added before its blurred bitmap arrives, so a page may
     * show no image at first.
     */
    private ArrayList<ImageView> viewArray1 = new ArrayList<>();

    /**
     * Next page index for the lower carousel's timer, the counterpart of i.
     */
    private int x = 0;

    /**
     * Works like initAds, but each page image is filled asynchronously by refreshBlur and logo1 is
     * left unchanged.
     */
    private void initAds1(ArrayList<String> list, final ViewPager vp, CirclePageIndicator ci) {
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_img, null);
            refreshBlur(list.get(i).toString(), imageView);
            viewArray1.add(imageView);
        }

        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewArray1.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View view, int position, Object object) {
                ((ViewPager) view).removeView(viewArray1.get(position));
            }

            @Override
            public Object instantiateItem(View view, int position) {
                ((ViewPager) view).addView(viewArray1.get(position), 0);
                return viewArray1.get(position);
            }
        });
        ci.setViewPager(vp);
        // 每间隔4s切换图片
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vp.getCurrentItem() == viewArray1.size() - 1) {
                    x = 0;
                } else {
                    x = vp.getCurrentItem() + 1;
                }
                vp.setCurrentItem(x, true);
                handler1.postDelayed(this, 4000);
            }
        }, 4000);
    }


    /**
     * MobclickAgent analytics expects paired calls: onResume here and onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Clears both carousel handlers so their self-reposting runnables stop and no longer touch
     * this activity's pagers.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 日期
     */
    private DateAdapter dateAdapter;

    /**
     * Horizontal date strip over maps with "date", an optional "week", "id" and "isCheck". The
     * selection lives in each map's isCheck flag, so notifyDataSetChanged is enough to redraw it.
     */
    class DateAdapter extends BaseAdapter {
        private ArrayList<LinkedTreeMap<String, Object>> list;

        DateAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        /**
         * Replaces the list without notifying, so callers must call notifyDataSetChanged
         * afterwards.
         */
        public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        public ArrayList<LinkedTreeMap<String, Object>> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return fixed placeholders. Callers read rows through getList and
         * the position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewBean tag, so findViewById runs only when a row is
         * first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewBean vb;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_details_date, null);
                vb = new ViewBean();

                vb.bg = (LinearLayout) convertView.findViewById(R.id.bg);
                vb.topdate = (TextView) convertView.findViewById(R.id.topdate);
                vb.bottomdate = (TextView) convertView.findViewById(R.id.bottomdate);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            list.toString();
            LinkedTreeMap<String, Object> map = list.get(position);
            // Without "week", the row shows only the date on the top line and hides the bottom
            // one. Otherwise the week goes on top and the date below.
            if (map.get("week") == null) {
                vb.bottomdate.setVisibility(View.GONE);
                vb.topdate.setText(map.get("date").toString());
            } else {
                vb.bottomdate.setVisibility(View.VISIBLE);
                vb.topdate.setText(map.get("week").toString());
                vb.bottomdate.setText(map.get("date").toString());
            }


            // Colours are set for both states on every bind, because a recycled row may still show
            // the other state.
            if (map.get("isCheck").toString().equals("0")) {
                vb.bg.setBackgroundColor(0xFFFFFFFF);
                vb.topdate.setTextColor(0x90666872);
                vb.bottomdate.setTextColor(0x90666872);
            } else {
                vb.bg.setBackgroundResource(R.drawable.shape_details_date_selectok);
                vb.topdate.setTextColor(0xFF000000);
                vb.bottomdate.setTextColor(0xFF000000);
            }

            return convertView;
        }

        class ViewBean {
            LinearLayout bg;
            TextView topdate;
            TextView bottomdate;
        }

    }

    /**
     * Copies the ticket fields BuyDialog needs into selectedInfo. "date" is left as set by the
     * date choice.
     */
    private void selectTicket(LinkedTreeMap<String, Object> t) {
        selectedInfo.put("time", t.get("start_time").toString());
        selectedInfo.put("name", t.get("ticket_name").toString());
        selectedInfo.put("price", t.get("true_price").toString());
        selectedInfo.put("ticket_limit", t.get("ticket_limit").toString());
        selectedInfo.put("ticket_id", t.get("id").toString());
        selectedInfo.put("field_id", t.get("field_id").toString());
    }

    /**
     * 场次
     */
    private SriAdapter sriAdapter;

    /**
     * Ticket list over maps with start_time, ticket_name, ticket_explain, true_price, old_price,
     * number, ticket_limit, id, field_id and isCheck. Row clicks keep exactly one row checked.
     */
    class SriAdapter extends BaseAdapter {
        private ArrayList<LinkedTreeMap<String, Object>> list;

        public SriAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            list.toString();
            this.list = list;
        }

        public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
            list.toString();
            this.list = list;
        }

        public ArrayList<LinkedTreeMap<String, Object>> getList() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewBean vb;
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_details_screenings, null);
                vb.time = (TextView) convertView.findViewById(R.id.time);
                vb.tickedType = (TextView) convertView.findViewById(R.id.tickedType);
                vb.checkOpen = (CheckBox) convertView.findViewById(R.id.checkOpen);
                vb.introduce = (TextView) convertView.findViewById(R.id.introduce);
                vb.newPrice = (TextView) convertView.findViewById(R.id.newPrice);
                vb.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
                vb.checkScreenings = (ImageButton) convertView.findViewById(R.id.checkScreenings);
                vb.is_sell_out = (TextView) convertView.findViewById(R.id.is_sell_out);

                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }

            vb.position = position;

            // Draws the old price struck through next to the current price.
            vb.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            vb.time.setText(list.get(vb.position).get("start_time").toString());
            vb.tickedType.setText(list.get(vb.position).get("ticket_name").toString());


            // The explanation toggle is hidden when ticket_explain is empty.
            if (list.get(vb.position).get("ticket_explain").toString().equals("")) {
                vb.checkOpen.setVisibility(View.GONE);
            } else {
                vb.checkOpen.setVisibility(View.VISIBLE);
            }

            vb.introduce.setText(list.get(vb.position).get("ticket_explain").toString());
            final ViewBean bean = vb;
            // The listener is attached again on every bind, so it always acts on the ViewBean this
            // row currently uses.
            vb.checkOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bean.introduce.setVisibility(View.VISIBLE);
                    } else {
                        bean.introduce.setVisibility(View.INVISIBLE);
                    }
                }
            });


            // A focusable button inside a ListView row takes focus from the row. Making it
            // non-focusable keeps the row's own click handling working.
            vb.checkScreenings.setFocusable(false);

            vb.newPrice.setText("￥" + list.get(vb.position).get("true_price").toString());

            // old_price 0 means there is no earlier price, so the struck-through text is hidden.
            if (Double.parseDouble(list.get(vb.position).get("old_price").toString()) == 0) {
                vb.oldPrice.setVisibility(View.GONE);
            } else {
                vb.oldPrice.setText("￥" + list.get(vb.position).get("old_price").toString());
                vb.oldPrice.setVisibility(View.VISIBLE);
            }

            // Sold-out rows (number 0) show the label and hide the select button, so they cannot
            // be picked by tapping.
            if (Double.parseDouble(list.get(position).get("number").toString()) == 0) {
                //售罄
                vb.is_sell_out.setVisibility(View.VISIBLE);
                vb.checkScreenings.setVisibility(View.GONE);
            } else {
                //继续
                vb.is_sell_out.setVisibility(View.GONE);
                vb.checkScreenings.setVisibility(View.VISIBLE);
            }

            if (list.get(vb.position).get("isCheck").toString().equals("0")) {
                vb.checkScreenings.setImageResource(R.mipmap.oval_1);
            } else {
                vb.checkScreenings.setImageResource(R.mipmap.oval_2);
            }

            // Tapping the select circle makes this the only checked ticket and writes its fields
            // into selectedInfo, as selectTicket does. The chosen date is kept.
            vb.checkScreenings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    for (int i = 0; i < sriAdapter.getList().size(); i++) {
                        if (i == position) {
                            sriAdapter.getList().get(i).put("isCheck", "1");
                        } else {
                            sriAdapter.getList().get(i).put("isCheck", "0");
                        }
                    }
                    sriAdapter.notifyDataSetChanged();


                    selectedInfo.put("time", getList().get(position).get("start_time").toString());

                    selectedInfo.put("name", getList().get(position).get("ticket_name").toString());
                    selectedInfo.put("price", getList().get(position).get("true_price").toString());
                    selectedInfo.put("ticket_limit", getList().get(position).get("ticket_limit").toString());
                    selectedInfo.put("ticket_id", getList().get(position).get("id").toString());
                    selectedInfo.put("field_id", getList().get(position).get("field_id").toString());

                }
            });
            return convertView;
        }

        /**
         * position is stored per row, while the click handler uses the position captured in
         * getView.
         */
        class ViewBean {
            int position;
            TextView time;
            TextView tickedType;
            CheckBox checkOpen;
            TextView introduce;
            TextView newPrice;
            TextView oldPrice;
            ImageButton checkScreenings;
            TextView is_sell_out;
        }
    }


}
