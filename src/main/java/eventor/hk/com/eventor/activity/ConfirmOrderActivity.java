/*
 * Shows one pending order for confirmation, lets the user choose a coupon and a payment channel,
 * and submits the order. initView fetches the order by "order_no", fills in the event details and
 * the amount due, and starts a countdown of the order's remaining time on a Handler. When the
 * countdown reaches zero the screen closes with result 2000. Coupon choices come back through
 * onActivityResult and update payMoeny and coupon_id. submitOrder sends those values, then either
 * opens the order details directly for a free order or hands the amount to PayUtil.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.PayCallBack;
import eventor.hk.com.eventor.utils.PayUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.HorizontalListView;

import java.text.DecimalFormat;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

public class ConfirmOrderActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.at_address)
    private TextView at_address;
    @ViewInject(R.id.at_image)
    private ImageView at_image;
    @ViewInject(R.id.at_name)
    private TextView at_name;
    @ViewInject(R.id.couponNumber)
    private TextView couponNumber;
    @ViewInject(R.id.payPrice)
    private TextView payPrice;
    @ViewInject(R.id.to_place_order)
    private Button to_place_order;
    @ViewInject(R.id.useCoupon)
    private RelativeLayout useCoupon;
    @ViewInject(R.id.wxRadio)
    private RadioButton wxRadio;
    @ViewInject(R.id.zfbRadio)
    private RadioButton zfbRadio;
    @ViewInject(R.id.payLayout)
    private LinearLayout payLayout;
    /**
     * ticket_price_and_type and con_count_down are looked up by hand in onCreate rather than
     * injected.
     */
    private TextView ticket_price_and_type;

    @ViewInject(R.id.time_txt1)
    private TextView time_txt1;
    @ViewInject(R.id.time_txt2)
    private TextView time_txt2;
    @ViewInject(R.id.time_txt3)
    private TextView time_txt3;
    @ViewInject(R.id.time_txt4)
    private TextView time_txt4;

    @ViewInject(R.id.ticket_price_and_number)
    private TextView ticket_price_and_number;

    @ViewInject(R.id.ticket_details)
    private TextView ticket_details;

    private TextView con_count_down;

    /**
     * The "type" intent extra; coupons can be picked only when it is 1, and for other values the
     * coupon label shows that it cannot be changed.
     */
    private int type = 0;

    /**
     * Set to 1 once payment is started; nothing in this class reads it.
     */
    private int istoPay  = 0;

    /**
     * The chosen coupon's id; it stays an empty string when no coupon is applied, and it is sent
     * in that form.
     */
    private String coupon_id = "";

    /**
     * The order map from check_order, filled in onSuccess; onActivityResult reads it, so it must
     * be loaded before a coupon result comes back.
     */
    private LinkedTreeMap<String,Object> orderInfo;

    private Handler handler = new Handler();

    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数

    /**
     * The amount still due. When it is zero, the payment method is left out of the submit request
     * and payment is skipped.
     */
    private double payMoeny;

    private String couponNumberText;

    private CharSequence placeOrderText;




    /**
     * Milliseconds left on the order, counted down by 1000 on each tick of the Handler.
     */
    private long SurplusTimeLong;

    @ViewInject(R.id.home_listview_guessyoulike_horizontallistview)
    private HorizontalListView horizontalListView;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_confirm_order);
        ticket_price_and_type = (TextView)findViewById(R.id.ticket_price_and_type);
        con_count_down = (TextView)findViewById(R.id.con_count_down);
        ViewUtils.inject(this);
        initView();
    }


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

    @Override
    protected void onDestroy() {
        // Removes the pending countdown runnable so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        title.setText("确认订单");
        title.setTextColor(Color.BLACK);
        // WeChat Pay is the default channel, which submitOrder maps to method "微信" and payType 2.
        wxRadio.setChecked(true);
        type = getIntent().getIntExtra("type",0);
        // Keeps the original button label so it can be restored after a coupon makes the order
        // free and then is changed again.
        placeOrderText = to_place_order.getText();

        // The two listeners keep at most one payment option checked: checking either one unchecks
        // the other.
        wxRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked&&zfbRadio.isChecked()){
                    zfbRadio.setChecked(false);
                }
            }
        });

        zfbRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked&&wxRadio.isChecked()){
                    wxRadio.setChecked(false);
                }
            }
        });


        useCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==1){
                    Intent intent = new Intent(getApplicationContext(),MeCoupon.class);
                    intent.putExtra("type",1);
                    intent.putExtra("order_no",getIntent().getStringExtra("order_no"));
                    // Request code 1; the coupon screen replies with result 1000 (coupon chosen)
                    // or 1001 (coupon cleared).
                    startActivityForResult(intent,1);
                }
            }
        });

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no",getIntent().getStringExtra("order_no"));
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(POST, "http://www.ticketing.example/Mobile/Index/check_order", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showP("数据加载中...","确认订单");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result);
                if(rb.getSuccess()==0){
                    dismissP();
                    showLongToast(rb.getMsg());
                }else{
                    orderInfo = rb.getData();
                    at_name.setText(orderInfo.get("name").toString());
                    at_address.setText(orderInfo.get("place").toString());
                    bitmapUtils.display(at_image,orderInfo.get("basc_photo").toString());



                    if(type==1){
                        // Gson reads untyped JSON numbers as Double, so toString gives text such
                        // as "3.0"; parsing it and casting to int shows "(3张可用)".
                        couponNumber.setText("(" + (int)Double.parseDouble(orderInfo.get("count_coupon").toString()) + "张可用)");
                        couponNumberText = "(" + (int)Double.parseDouble(orderInfo.get("count_coupon").toString()) + "张可用)";
                    }else{
                        couponNumber.setText("不可更改");
                        couponNumberText = "不可更改";
                    }
                    // The amount due is ticket_money minus prefer_money. For example, 200 and 20
                    // give "应付：￥180.00", and 180.0 is stored in payMoeny.
                    payPrice.setText("应付：￥" + df.format(Double.parseDouble(orderInfo.get("ticket_money").toString()) - Double.parseDouble(orderInfo.get("prefer_money").toString())));
                    payMoeny = Double.parseDouble(orderInfo.get("ticket_money").toString()) - Double.parseDouble(orderInfo.get("prefer_money").toString());
                    if( Double.parseDouble(orderInfo.get("prefer_money").toString()) == 0 ){

                        // Shows the unit price as the total divided by the count. For example,
                        // ticket_money 200 and number 2 give "￥100.00x2".
                        ticket_price_and_number.setText("￥"+df.format(Double.parseDouble(orderInfo.get("ticket_money").toString())/Double.parseDouble(orderInfo.get("number").toString()))+ "x" + (int)Double.parseDouble(orderInfo.get("number").toString()));
                    }else{
                        // prefer_money is added to the text unformatted, so a Double such as 20.0
                        // shows as "20.0".
                        ticket_price_and_number.setText("￥"+df.format(Double.parseDouble(orderInfo.get("ticket_money").toString())/Double.parseDouble(orderInfo.get("number").toString()))+ "x" + (int)Double.parseDouble(orderInfo.get("number").toString()) + "(礼品券-" +  orderInfo.get("prefer_money") + ")");
                    }
                    ticket_details.setText("" + orderInfo.get("date_format"));
                    ticket_price_and_type.setText("" + orderInfo.get("ticket_name"));
                    // remain_time is in seconds. The cast drops any fraction, so SurplusTimeLong
                    // is always a multiple of 1000 and the check for exactly 0 can be reached by
                    // steps of 1000.
                    SurplusTimeLong = (int)Double.parseDouble(orderInfo.get("remain_time").toString()) * 1000;
                    Log.e("倒计时时间",orderInfo.get("remain_time").toString());
                    // Starts at once and posts itself again every second. Each tick first checks
                    // for zero, and only then calls startTime to subtract a second and redraw the
                    // label.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(SurplusTimeLong==0){
                                handler.removeCallbacks(this);
                                // Result 2000 tells the calling screen that the order expired
                                // before it was confirmed.
                                ConfirmOrderActivity.this.setResult(2000);
                                ConfirmOrderActivity.this.finish();
                            }else{
                                startTime();
                                handler.postDelayed(this,1000);

                            }
                        }
                    }, 0);


                    dismissP();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                showShortToast("加载失败，请检查网络");
            }
        });

        to_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    private void startTime() {
        // Subtracts one second before formatting, so the first tick already shows one second less
        // than the server value.
        SurplusTimeLong = SurplusTimeLong - 1000;

        long hour = (SurplusTimeLong)/1000/3600;
        // Takes the minutes within the current hour and the seconds within the current minute. For
        // example, 124000 ms gives minute 2 and second 4.
        long minute = (SurplusTimeLong)%(1*60*60*1000)/(60*1000);
        long second = (SurplusTimeLong)%(1*60*1000)/1000;
        String date = new String();
        String hourStr = String.format("%02d", hour);
        String minuteStr = String.format("%02d", minute);
        String secondStr = String.format("%02d", second);
        // The label shows only "mm:ss". With 124000 ms left it reads "02:04".
        date = minuteStr.substring(0)+ ":"+secondStr.substring(0);
        con_count_down.setText(date);
    }

    private void submitOrder(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no",getIntent().getStringExtra("order_no"));
        // The payment method is sent only when money is still owed; a free order goes without it.
        if(payMoeny!=0){
            if(wxRadio.isChecked()){
                params.addBodyParameter("method","微信");
            }else{
                params.addBodyParameter("method","支付宝");
            }
        }

       params.addBodyParameter("coupon_id",coupon_id);


        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(POST, "https://www.ticketing.example/Mobile/Index/submit_order", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("正在提交...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                ResultBean rb = JsonUtils(responseInfo.result);
                if(rb.getSuccess()==0){
                    showShortToast(rb.getMsg());
                }else{
                    if(payMoeny==0){
                        // Both routes through a successful submit call MyApplication.ShuAct() and
                        // then open the order details for the same order_no.
                        MyApplication.ShuAct();
                        Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
                        intent.putExtra("order_no",getIntent().getStringExtra("order_no"));
                        startActivityForResult(intent,1);
                    }else{
                        istoPay =1;
                        int payType;
                        if(wxRadio.isChecked()){
                            // PayUtil receives 2 for WeChat Pay and 1 for Alipay, together with
                            // payMoeny as a string such as "180.0".
                            payType = 2;
                        }else{
                            payType = 1;
                        }
                        new PayUtil(ConfirmOrderActivity.this).pay(payType, at_name.getText().toString(), payMoeny + "", getIntent().getStringExtra("order_no"), new PayCallBack() {
                            @Override
                            public void onGetOrderIdStart() {
                            }
                            @Override
                            public void onGetOrderIdFinish() {
                            }
                            @Override
                            public void onPaySuccess() {
                                MyApplication.ShuAct();
                                Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                intent.putExtra("order_no",getIntent().getStringExtra("order_no"));
                                startActivityForResult(intent,1);
                            }
                            @Override
                            public void onPayError() {
                                // After a failed payment, the screen moves on to the order details
                                // only when the order came in with type 1; otherwise the user
                                // stays on this screen.
                                if(type==1){
                                    MyApplication.ShuAct();
                                    Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                    intent.putExtra("order_no",getIntent().getStringExtra("order_no"));
                                    startActivityForResult(intent,1);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast("提交失败，请检查网络");
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 carries the coupon's "price". The new amount due is ticket_money minus that
        // price, and it replaces the value based on prefer_money.
        if(resultCode==1000){
            coupon_id  = data.getStringExtra("coupon_id");
            // If money is still due, for example ticket 200 with coupon 30 giving "应付：￥170.00",
            // the payment options are shown. Otherwise the order becomes free.
            if((Double.parseDouble(orderInfo.get("ticket_money").toString())-data.getDoubleExtra("price",0.00))>0){
              // A price of 0.00 means no discount, so the label goes back to the count of usable
              // coupons instead of "-￥0.0".
              if(data.getDoubleExtra("price",0.00)==0.00){
                  couponNumber.setText("("+(int)Double.parseDouble(orderInfo.get("count_coupon").toString())+"张可用)");
              }else{
                  couponNumber.setText("-￥" + data.getDoubleExtra("price",0.00));
              }

                payPrice.setText("应付：￥" + df.format(Double.parseDouble(orderInfo.get("ticket_money").toString())-data.getDoubleExtra("price",0.00)));
                payLayout.setVisibility(View.VISIBLE);
                to_place_order.setText(placeOrderText);
                payMoeny = Double.parseDouble(orderInfo.get("ticket_money").toString())-data.getDoubleExtra("price",0.00);
            }else{
                if(data.getDoubleExtra("price",0.00)==0.00){
                    couponNumber.setText("("+(int)Double.parseDouble(orderInfo.get("count_coupon").toString())+"张可用)");
                }else{
                    couponNumber.setText("-￥" + data.getDoubleExtra("price",0.00));
                }
                payPrice.setText("免费");
                to_place_order.setText("立即预定");
                // A free order hides the payment choice and sets payMoeny to 0, so submitOrder
                // sends no method and skips PayUtil.
                payLayout.setVisibility(View.GONE);
                payMoeny = 0;
            }
        }

        // Result 1001 clears the coupon. The amount due is computed again from ticket_money minus
        // the returned "price", which defaults to 0.00 when that extra is missing.
        if(resultCode==1001){
            coupon_id  = "";
            couponNumber.setText("(" + (int)Double.parseDouble(orderInfo.get("count_coupon").toString()) + "张可用)");
            payPrice.setText("应付：￥" + df.format(Double.parseDouble(orderInfo.get("ticket_money").toString()) - data.getDoubleExtra("price", 0.00)));
            payLayout.setVisibility(View.VISIBLE);
            to_place_order.setText(placeOrderText);
            payMoeny = Double.parseDouble(orderInfo.get("ticket_money").toString()) - data.getDoubleExtra("price", 0.00);
        }


    }
}
