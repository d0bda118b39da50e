/*
 * Shows one order's details, loaded from the server by order number, and switches buttons and
 * sections on or off from the payment status and from each ticket's use state. onCreate reads
 * order_no and binds the views, then initView sets up the click handlers and calls
 * getOrderDetaildata. That call's success callback fills every view and stores the coordinates,
 * phone, aid and status that the click handlers later read. For an unpaid order it also starts a
 * one-second countdown on handler, which onDestroy clears. Screens started for result trigger a
 * reload when they return 200, and both that reload and the back click report result 300 to this
 * screen's caller.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.CoreAdapter;
import eventor.hk.com.eventor.bean.CoreBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.utils.XLHRatingBar;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the shared click listener for goAtDetails, fankou, commentDetailsLayout, goLookAddr and
 * goPhone. The delete, refund and pay buttons get their own anonymous listeners in initView.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.appointm)
    private ImageView appointm;
    @ViewInject(R.id.noreturn)
    private ImageView noreturn;
    @ViewInject(R.id.orderdeatils_line1)
    private ImageView orderdeatils_line1;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.at_image)
    private ImageView at_image;
    @ViewInject(R.id.at_name)
    private TextView at_name;
    @ViewInject(R.id.per_vip_tu)
    private ImageView per_vip_tu;
    @ViewInject(R.id.per_appointment)
    private TextView per_appointment;
    @ViewInject(R.id.no)
    private TextView no;
    @ViewInject(R.id.at_place_name)
    private TextView at_place_name;
    @ViewInject(R.id.tickedTypeAndNumber)
    private TextView tickedTypeAndNumber;
    @ViewInject(R.id.goAtDetails)
    private RelativeLayout goAtDetails;
    @ViewInject(R.id.at_date)
    private TextView at_date;
    @ViewInject(R.id.at_address)
    private TextView at_address;
    @ViewInject(R.id.cyDetials)
    private TextView cyDetials;
    @ViewInject(R.id.gongshi)
    private TextView gongshi;
    @ViewInject(R.id.order_number)
    private TextView order_number;
    @ViewInject(R.id.order_phone)
    private TextView order_phone;
    @ViewInject(R.id.order_time)
    private TextView order_time;
    @ViewInject(R.id.at_ordertext)
    private TextView at_ordertext;
    @ViewInject(R.id.at_phone)
    private TextView at_phone;
    @ViewInject(R.id.atRating)
    private RatingBar atRating;
    @ViewInject(R.id.piaohao)
    private TextView piaohao;

    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.totalPrice)
    private TextView totalPrice;
    @ViewInject(R.id.fankou)
    private TextView fankou;
    @ViewInject(R.id.ticketView)
    private NoScrollListView ticketView;
    @ViewInject(R.id.dellbutton)
    private Button dellbutton;
    @ViewInject(R.id.xlhr)
    private XLHRatingBar xLHRatingBar;
    @ViewInject(R.id.commentDetailsLayout)
    private RelativeLayout commentDetailsLayout;
    @ViewInject(R.id.applyRefund)
    private Button applyRefund;
    /**
     * Bound to the same view id as at_ordertext, so both fields point at one TextView and the two
     * date setText calls write the same text to it.
     */
    @ViewInject(R.id.at_ordertext)
    private TextView order_str;
    @ViewInject(R.id.at_riqi)
    private LinearLayout at_riqi;
    @ViewInject(R.id.ticket_LinearLayout)
    private LinearLayout ticket_LinearLayout;
    @ViewInject(R.id.paytimeLayout)
    private LinearLayout paytimeLayout;
    @ViewInject(R.id.time_txt1)
    private TextView time_txt1;
    @ViewInject(R.id.time_txt2)
    private TextView time_txt2;
    @ViewInject(R.id.time_txt3)
    private TextView time_txt3;
    @ViewInject(R.id.time_txt4)
    private TextView time_txt4;
    @ViewInject(R.id.goPay)
    private Button goPay;
    /**
     * Order number read from the launching intent in onCreate and handed to dell by the delete
     * button.
     */
    private String ceshi;
    /**
     * Remaining payment time in milliseconds: set from remain_time seconds times 1000, lowered by
     * 1000 on each startTime tick, and the countdown ends when it is exactly 0.
     */
    private long SurplusTimeLong; // 剩余时间
    /**
     * Static, so the value belongs to the class rather than to one screen. It is rewritten from
     * pay_status on every successful load and read by the refund button's listener.
     */
    public static int status; // 状态
    /**
     * Map passed in by the caller under "orderMap" and forwarded unchanged to the comment screen.
     * The response callback declares its own local orderMap, which hides this field inside that
     * callback.
     */
    private HashMap<String, Object> orderMap;
    @ViewInject(R.id.corenoscrlllistviewor)
    private NoScrollListView corenoscrlllistviewor;
    private PAdapter pAdapter;
    @ViewInject(R.id.goLookAddr)
    private RelativeLayout goLookAddr; // 路线规划
    @ViewInject(R.id.goPhone)
    private RelativeLayout goPhone; // 拨打电话
    private int is_comment;
    private int is_quit;
    /**
     * Coordinates start at 0 and stay there until a load succeeds; goLookAddr passes them to route
     * planning.
     */
    private double north = 0; // 纬度
    private double east = 0; // 经度
    private String txt1 = ""; // 标题
    private String txt2 = ""; // 详情
    /**
     * Number dialled by goPhone; it holds an empty string until a load succeeds.
     */
    private String phoneValue = ""; // 电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_order_details);
        // Requires the launching intent to carry order_no; if it is missing, toString is called on
        // null and onCreate throws.
        ceshi = getIntent().getStringExtra("order_no").toString();
        // Must run before initView, because every @ViewInject field is null until injection fills
        // it.
        ViewUtils.inject(this);
        // The progress dialog shown here is dismissed only in getOrderDetaildata's callbacks, on
        // both the server-error and the failure paths.
        showP("数据加载中...", "订单详情");
        initView();
    }

    // 当此界面跳转回来 刷新页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child returning 200 reloads the order; ApplyRefundActivity and GoCommentActivity
        // are started for result with request code 1. Setting 300 passes the change on to whoever
        // opened this screen.
        if (resultCode == 200) {
            getOrderDetaildata();
            setResult(300);
        }
    }

    // 初始化控件
    private void initView() {
        title.setText("订单详情");
        goAtDetails.setOnClickListener(this);
        fankou.setOnClickListener(this);
        // May be null if the caller sent no map; it is only forwarded, never read here.
        orderMap = (HashMap<String, Object>) getIntent().getSerializableExtra("orderMap");
        // 删除订单
        dellbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dell(ceshi);
            }
        });
        // 申请退款
        applyRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refund is allowed only when status is not 0, 2, 3, 4 or 6. For example, status
                // 1 opens ApplyRefundActivity, while status 0 makes the tap do nothing.
                if (OrderDetailsActivity.status != 0 && OrderDetailsActivity.status != 2 && OrderDetailsActivity.status != 3 && OrderDetailsActivity.status != 4 && OrderDetailsActivity.status != 6) {
                    Intent intent = new Intent(getApplicationContext(), ApplyRefundActivity.class);
                    intent.putExtra("order_no", getIntent().getStringExtra("order_no"));
                    startActivityForResult(intent, 1);
                }
            }
        });
        // 支付
        goPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 goes to the payment screen. It is started without a result, so returning
                // from it does not reload this order.
                Intent intent = new Intent(getApplicationContext(), ConfirmOrderActivity.class);
                intent.putExtra("order_no", getIntent().getStringExtra("order_no"));
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        commentDetailsLayout.setOnClickListener(this);
        goLookAddr.setOnClickListener(this);
        goPhone.setOnClickListener(this);
        // Runs last so every listener is in place before the first response arrives.
        getOrderDetaildata();
    }

    // 获取订单详情数据
    private void getOrderDetaildata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
        Log.e(",,,,,,,", "" + getIntent().getStringExtra("order_no"));

        // 45-second timeout for the POST that sends uid and order_no.
        HttpUtils utils = new HttpUtils(45 * 1000);
        utils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/Mobile/Index/order_detail", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result);
                // A success value of 0 means the server rejected the request; its message is shown
                // and the screen keeps its layout defaults.
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                    dismissP();
                } else {
                    // Gson turns the JSON object into a LinkedTreeMap whose numbers are Doubles.
                    // That is why each numeric field is read through Double.parseDouble and then
                    // cast, so a pay_status of 1.0 becomes 1.
                    LinkedTreeMap<String, Object> orderMap = (LinkedTreeMap<String, Object>) rb.getData();
                    Gson gson = new Gson();
                    // notices is a JSON array, so toString gives a form such as "[Bring ID, No
                    // pets]".
                    String str = orderMap.get("notices").toString();

                    // 去掉开头的"["和结尾的"]"
                    String sttt = str.substring(1, str.length() - 1);
                    Log.e("orderdetals11", sttt);

                    // 用","把字符串分裂为数组
                    String[] trr = sttt.split(",");
                    ArrayList<CoreBean> data = new ArrayList<>();
                    for (int i = 0; i < trr.length; i++) {
                        CoreBean coreBean = new CoreBean();
                        coreBean.setPrompt(trr[i]);
                        data.add(coreBean);
                    }
                    CoreAdapter coreAdapter = new CoreAdapter(OrderDetailsActivity.this, data);
                    corenoscrlllistviewor.setAdapter(coreAdapter);

                    status = (int) Double.parseDouble(orderMap.get("pay_status").toString());
                    // 待付款
                    if (status == 0) {
                        paytimeLayout.setVisibility(View.VISIBLE);
                        // The int cast applies to the parsed seconds before the multiply, so 90.5
                        // becomes 90 and then 90000 ms.
                        SurplusTimeLong = (int) Double.parseDouble(orderMap.get("remain_time").toString()) * 1000;

                        // 主线程更新UI
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Because startTime subtracts before it displays, a start of 90000
                                // ms shows 01:29 first. A remain_time of 0 closes the screen with
                                // result 2000 on the very first tick.
                                if (SurplusTimeLong == 0) {
                                    handler.removeCallbacks(this);
                                    setResult(2000);
                                    finish();
                                } else {
                                    startTime(); // 更新时间
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 0);
                    }
                    String datestr = orderMap.get("date_format").toString();
                    order_str.setText(datestr);
                    at_ordertext.setText(datestr);

                    String need_phone_appointment = orderMap.get("need_phone_appointment").toString();
                    String can_return = orderMap.get("can_return").toString();
                    String is_vip=orderMap.get("is_vip").toString();
                    // 退款
                    if (Double.parseDouble(can_return) == 1) {
                        no.setText("随时退");
                        noreturn.setImageResource(R.mipmap.core_anytimeretreat);
                        applyRefund.setVisibility(View.VISIBLE);
                    } else {
                        applyRefund.setVisibility(View.GONE);
                    }
                    // 预约
                    if (Double.parseDouble(need_phone_appointment) != 1) {
                        per_appointment.setText("免预约");
                        appointm.setImageResource(R.mipmap.core_freebespeak);
                    }
                    // 公式
                    if (Double.parseDouble(is_vip) != 1) {
                        gongshi.setVisibility(View.GONE);
                        per_vip_tu.setVisibility(View.GONE);
                    }
                    // aid
                    aid = orderMap.get("aid").toString();
                    // 头像
                    bitmapUtils.display(at_image, orderMap.get("basc_photo").toString());
                    // 名字
                    at_name.setText(orderMap.get("name").toString());
                    // 活动地点
                    at_place_name.setText(orderMap.get("place").toString());
                    // 时间
                    at_date.setText(orderMap.get("ticket_date") + " " + orderMap.get("activity_start_time"));
                    // 票的种类和数量
                    tickedTypeAndNumber.setText(orderMap.get("ticket_name") + "x" + (int) Double.parseDouble(orderMap.get("number").toString()));
                    pAdapter = new PAdapter((ArrayList) orderMap.get("ticket_no_list"));
                    // Same list as the adapter's, read again by the status switch to check each
                    // ticket's is_use.
                    ArrayList<LinkedTreeMap<String, Object>> maplist=(ArrayList) orderMap.get("ticket_no_list");
                    ticketView.setAdapter(pAdapter);
                    // 活动地址
                    if (orderMap.get("address").toString().length() > 15) {
                        at_address.setText(orderMap.get("address").toString().substring(0, 15) + "...");
                    } else {
                        at_address.setText(orderMap.get("address").toString());
                    }
                    // 联系电话
                    at_phone.setText(orderMap.get("phone").toString());
                    // 重要信息
                    cyDetials.setText(orderMap.get("apply_notice").toString());
                    // 订单号
                    order_number.setText(orderMap.get("order_no").toString());
                    // 手机号
                    order_phone.setText(orderMap.get("username").toString());
                    // 下单时间
                    order_time.setText(orderMap.get("add_time").toString());
                    // 单价
                    unitPrice.setText("￥" + (int) (Double.parseDouble(orderMap.get("ticket_money").toString()) / ((int) Double.parseDouble(orderMap.get("number").toString()))));
                    // 数量
                    number.setText("" + (int) Double.parseDouble(orderMap.get("number").toString()));
                    // With no voucher the total is ticket_money. Otherwise it shows the difference
                    // truncated to int, for example 200 minus 50 gives ￥150, followed by the
                    // voucher value in the map's own string form.
                    if (Double.parseDouble(orderMap.get("prefer_money").toString()) == 0) {
                        totalPrice.setText("￥" + (int) Double.parseDouble(orderMap.get("ticket_money").toString()));
                    } else {
                        totalPrice.setText("￥" + (int) (Double.parseDouble(orderMap.get("ticket_money").toString()) - Double.parseDouble(orderMap.get("prefer_money").toString())) + "(礼品券-￥" + orderMap.get("prefer_money") + ")");
                    }


                    status = (int) Double.parseDouble(orderMap.get("pay_status").toString()); // 状态

                    // The rating bar is left untouched when star_leve is empty; otherwise the
                    // value is truncated, so 4.5 selects 4.
                    if (!orderMap.get("star_leve").toString().equals("")) {
                        xLHRatingBar.setCountSelected((int) Float.parseFloat(orderMap.get("star_leve").toString()));
                    }

                    phoneValue = orderMap.get("phone").toString();
                    is_comment = (int) Double.parseDouble(orderMap.get("is_comment").toString());
                    is_quit = (int) Double.parseDouble(orderMap.get("is_quit").toString());
                    north = Double.parseDouble(orderMap.get("north").toString());
                    east = Double.parseDouble(orderMap.get("east").toString());
                    // Title for route planning, made of the circle name and the activity name
                    // joined by a dot.
                    txt1 = orderMap.get("circlename") + "." + orderMap.get("name");
                    txt2 = orderMap.get("address").toString();

                    // 订单状态变化
                    switch (status) {
                        // Unpaid: pay and delete are offered, and the countdown row stays visible.
                        case 0:

                            tickedTypeAndNumber.setVisibility(View.VISIBLE);
                            goPay.setVisibility(View.VISIBLE);
                            fankou.setVisibility(View.GONE);
                            commentDetailsLayout.setVisibility(View.GONE);
                            paytimeLayout.setVisibility(View.VISIBLE);
                            orderdeatils_line1.setVisibility(View.GONE);
                            at_riqi.setVisibility(View.VISIBLE);
                            ticket_LinearLayout.setVisibility(View.GONE);
                            applyRefund.setVisibility(View.GONE);
                            dellbutton.setVisibility(View.VISIBLE);
                            break;
                        // Paid: an empty ticket list changes nothing. When every ticket has is_use
                        // 1 the comment entry appears. Otherwise refund appears only if can_return
                        // is 1 and no ticket is used: [0,0] shows it, [1,0] hides it.
                        case 1: // 已支付

                            if(maplist.size()>0){
                                int allflag=1;
                                for(int i=0;i<maplist.size();i++){
                                    if((int) Double.parseDouble(maplist.get(i).get("is_use").toString())!=1){
                                        allflag=0;
                                    }
                                }
                                if(allflag==1){
                                    tickedTypeAndNumber.setVisibility(View.VISIBLE);
                                    goPay.setVisibility(View.GONE);
                                    fankou.setVisibility(View.VISIBLE);
                                    commentDetailsLayout.setVisibility(View.GONE);
                                    paytimeLayout.setVisibility(View.GONE);
                                    orderdeatils_line1.setVisibility(View.GONE);
                                    at_riqi.setVisibility(View.VISIBLE);
                                    ticket_LinearLayout.setVisibility(View.VISIBLE);
                                    applyRefund.setVisibility(View.GONE);
                                    dellbutton.setVisibility(View.GONE);
                                }else{
                                    int flag=0;
                                    for(int i=0;i<maplist.size();i++){
                                        if((int) Double.parseDouble(maplist.get(i).get("is_use").toString())==1){
                                            flag=1;
                                        }

                                    }
                                    tickedTypeAndNumber.setVisibility(View.GONE);
                                    goPay.setVisibility(View.GONE);
                                    fankou.setVisibility(View.GONE);
                                    commentDetailsLayout.setVisibility(View.GONE);
                                    paytimeLayout.setVisibility(View.GONE);
                                    orderdeatils_line1.setVisibility(View.GONE);
                                    at_riqi.setVisibility(View.VISIBLE);
                                    ticket_LinearLayout.setVisibility(View.VISIBLE);
                                    if(Double.parseDouble(can_return)==1){
                                        if(flag==0){
                                            applyRefund.setVisibility(View.VISIBLE);
                                            dellbutton.setVisibility(View.GONE);
                                            applyRefund.setBackgroundResource(R.drawable.shape_btn_hei);
                                        }else{
                                            applyRefund.setVisibility(View.GONE);
                                            dellbutton.setVisibility(View.GONE);
                                        }
                                    }else{
                                        applyRefund.setVisibility(View.GONE);
                                        dellbutton.setVisibility(View.GONE);
                                    }
                                }
                            }
                            break;
                        // Statuses 2 and 3 share this layout: the ticket list is shown and every
                        // action is hidden.
                        case 2:
                            tickedTypeAndNumber.setVisibility(View.GONE);
                            goPay.setVisibility(View.GONE);
                            fankou.setVisibility(View.GONE);
                            commentDetailsLayout.setVisibility(View.GONE);
                            paytimeLayout.setVisibility(View.GONE);
                            orderdeatils_line1.setVisibility(View.GONE);
                            at_riqi.setVisibility(View.VISIBLE);
                            ticket_LinearLayout.setVisibility(View.VISIBLE);
                            applyRefund.setVisibility(View.GONE);
                            dellbutton.setVisibility(View.GONE);
                            break;
                        case 3:
                            tickedTypeAndNumber.setVisibility(View.GONE);
                            goPay.setVisibility(View.GONE);
                            fankou.setVisibility(View.GONE);
                            commentDetailsLayout.setVisibility(View.GONE);
                            paytimeLayout.setVisibility(View.GONE);
                            orderdeatils_line1.setVisibility(View.GONE);
                            at_riqi.setVisibility(View.VISIBLE);
                            ticket_LinearLayout.setVisibility(View.VISIBLE);
                            applyRefund.setVisibility(View.GONE);
                            dellbutton.setVisibility(View.GONE);
                            break;
                        // With is_comment 0, the comment entry appears only when every ticket is
                        // used, and an empty list shows comment details instead. A nonzero
                        // is_comment shows comment details and hides the ticket list.
                        case 6:
                            if ((int) Double.parseDouble(orderMap.get("is_comment").toString()) == 0) {

                                if(maplist.size()>0){
                                    int flag=1;
                                    for(int i=0;i<maplist.size();i++){
                                        if((int) Double.parseDouble(maplist.get(i).get("is_use").toString())!=1){
                                            flag=0;
                                        }
                                    }
                                    if(flag==1){
                                        tickedTypeAndNumber.setVisibility(View.VISIBLE);
                                        goPay.setVisibility(View.GONE);
                                        fankou.setVisibility(View.VISIBLE);
                                        commentDetailsLayout.setVisibility(View.GONE);
                                        paytimeLayout.setVisibility(View.GONE);
                                        orderdeatils_line1.setVisibility(View.VISIBLE);
                                        at_riqi.setVisibility(View.VISIBLE);
                                        ticket_LinearLayout.setVisibility(View.VISIBLE);
                                        applyRefund.setVisibility(View.GONE);
                                        dellbutton.setVisibility(View.GONE);
                                    }else{
                                        tickedTypeAndNumber.setVisibility(View.GONE);
                                        goPay.setVisibility(View.GONE);
                                        fankou.setVisibility(View.GONE);
                                        commentDetailsLayout.setVisibility(View.GONE);
                                        paytimeLayout.setVisibility(View.GONE);
                                        orderdeatils_line1.setVisibility(View.GONE);
                                        at_riqi.setVisibility(View.VISIBLE);
                                        ticket_LinearLayout.setVisibility(View.VISIBLE);
                                        applyRefund.setVisibility(View.GONE);
                                        dellbutton.setVisibility(View.GONE);
                                    }

                                }else{
                                    tickedTypeAndNumber.setVisibility(View.GONE);
                                    goPay.setVisibility(View.GONE);
                                    fankou.setVisibility(View.GONE);
                                    commentDetailsLayout.setVisibility(View.VISIBLE);
                                    paytimeLayout.setVisibility(View.GONE);
                                    orderdeatils_line1.setVisibility(View.GONE);
                                    at_riqi.setVisibility(View.VISIBLE);
                                    ticket_LinearLayout.setVisibility(View.VISIBLE);
                                    applyRefund.setVisibility(View.GONE);
                                    dellbutton.setVisibility(View.GONE);
                                }
                            } else {
                                tickedTypeAndNumber.setVisibility(View.VISIBLE);
                                goPay.setVisibility(View.GONE);
                                fankou.setVisibility(View.GONE);
                                commentDetailsLayout.setVisibility(View.VISIBLE);
                                paytimeLayout.setVisibility(View.GONE);
                                orderdeatils_line1.setVisibility(View.VISIBLE);
                                at_riqi.setVisibility(View.VISIBLE);
                                ticket_LinearLayout.setVisibility(View.GONE);
                                applyRefund.setVisibility(View.GONE);
                                dellbutton.setVisibility(View.GONE);
                            }
                            break;
                    }
                    // Reached only after every field above parsed without an exception; that is
                    // when the progress dialog closes.
                    dismissP();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("...", "" + s);
                dismissP();
                showShortToast("网络错误，请稍后重试");
            }
        });
    }

    // 主线程更新页面
    private Handler handler = new Handler();
    private int isChange = 0;

    // 开始时间
    private void startTime() {
        SurplusTimeLong -= 1000;
        long Hour = (SurplusTimeLong / 1000) / 3600;
        long Minute = (SurplusTimeLong % (3600 * 1000)) / (60 * 1000);
        long Second_ = (SurplusTimeLong % (60 * 1000)) / 1000;
        String Hour_ = "";
        String Minute_ = String.format("%02d", Minute);
        String Second__ = String.format("%02d", Second_);
        time_txt1.setVisibility(View.VISIBLE);
        time_txt2.setVisibility(View.VISIBLE);
        time_txt3.setVisibility(View.VISIBLE);
        time_txt4.setVisibility(View.VISIBLE);

        // Each zero-padded pair is split into its tens and units digits, for example "07" becomes
        // "0" and "7".
        time_txt1.setText(Minute_.substring(0, 1));
        time_txt2.setText(Minute_.substring(1));
        time_txt3.setText(Second__.substring(0, 1));
        time_txt4.setText(Second__.substring(1));
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goAtDetails: // 跳转到活动介绍
                Intent intent = new Intent(OrderDetailsActivity.this, Personal_core.class);
                // aid is empty until the first successful load.
                intent.putExtra("id", aid);
                startActivity(intent);
                break;
            case R.id.fankou: // 去评论
                Intent intent_ = new Intent(getApplicationContext(), GoCommentActivity.class);
                intent_.putExtra("order_no", getIntent().getStringExtra("order_no"));
                intent_.putExtra("orderMap",orderMap);
                // Request code 1, so a 200 result from the comment screen reloads this order.
                startActivityForResult(intent_, 1);
                break;
            case R.id.commentDetailsLayout: // 查看评价详情
                Intent intent3 = new Intent(getApplicationContext(), CommentDetailsActivity.class);
                intent3.putExtra("order_no", getIntent().getStringExtra("order_no"));
                intent3.putExtra("aid",aid);
                startActivity(intent3);
                break;
            case R.id.goLookAddr: // 路线规划
                Intent intent2 = new Intent(getApplicationContext(), RoutePlanningActivity.class);
                intent2.putExtra("lat", north);
                intent2.putExtra("lng", east);
                intent2.putExtra("txt1", txt1);
                intent2.putExtra("txt2", txt2);
                startActivity(intent2);
                break;
            case R.id.goPhone: // 拨打电话
                // The call starts only if CALL_PHONE is already granted; otherwise the tap does
                // nothing, as no permission is requested here.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneValue));
                if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                break;
        }
    }

    // 当界面可见是 调用 页面统计方法
    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics: the onResume call here and the onPause call below must stay paired.
        MobclickAgent.onResume(this);
    }

    // 当界面不可见时 调用页面统计方法
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the countdown runnable so it cannot touch views or call finish after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private String aid = "";

    // 票列表
    class PAdapter extends BaseAdapter {

        private ArrayList<LinkedTreeMap<String, Object>> list = new ArrayList<LinkedTreeMap<String, Object>>();

        public PAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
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
            ViewBean vb = null;
            if (convertView == null) {
                // Inflates a row only when no recycled view exists, and stores its child views in
                // a ViewBean tag so later calls skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ticketview, null);
                vb = new ViewBean();
                vb.ticketDetails = (TextView) convertView.findViewById(R.id.ticketDetails);
                vb.ticketNumber = (TextView) convertView.findViewById(R.id.ticketNumber);
                vb.checkbox = (ImageButton) convertView.findViewById(R.id.checkbox);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            vb.checkbox.setVisibility(View.INVISIBLE);
            // Rows are numbered from 1, with the price truncated, so the first ticket named Adult
            // at 80.0 shows "1.Adult   ￥80".
            vb.ticketDetails.setText((position + 1) + "." + list.get(position).get("ticket_name").toString() + "   ￥" + ((int) Double.parseDouble(list.get(position).get("ticket_price").toString())));

            vb.is_use = (int) Double.parseDouble(list.get(position).get("is_use").toString());
            // An is_use of 0 shows the ticket number in grey. Values 1 to 4 show yellow status
            // text, and any other value sets only the colour.
            if (vb.is_use != 0) {
                vb.ticketNumber.setTextColor(0xFFFFD100);
                if (vb.is_use == 1) {
                    vb.ticketNumber.setText("已使用");
                } else if (vb.is_use == 2) {
                    vb.ticketNumber.setText("退款审核中");
                } else if (vb.is_use == 3) {
                    vb.ticketNumber.setText("退款成功");
                    // Rendering a refunded ticket hides the comment button on the activity, after
                    // the status switch has already set it.
                    fankou.setVisibility(View.GONE);
                } else if (vb.is_use == 4) {
                    vb.ticketNumber.setText("票已过期");
                }
            } else {
                vb.ticketNumber.setText(list.get(position).get("ticket_no").toString());
                vb.ticketNumber.setTextColor(0xFF666872);
            }

            return convertView;
        }

        /**
         * Row holder that keeps one row's views and its last is_use value together.
         */
        class ViewBean {
            TextView ticketDetails;
            TextView ticketNumber;
            ImageButton checkbox;
            int is_use;
        }
    }

    // 删除订单
    private void dell(String dingdan) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
        HttpUtils httpUtils = new HttpUtils(45 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/Mobile/Index/del_order", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("正在删除...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast("网络错误，请稍后重试");
            }
        });
    }

    @Override
    public void onBackClick(View v) {
        Intent intent = new Intent();
        setResult(300, intent);
        finish();
    }

}
