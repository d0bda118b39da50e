/*
 * Implements the ticket quantity dialog for one ticket entry passed as a HashMap under the
 * "seleckedinfo" extra. It shows the entry's date, time, name, price and purchase limit. The minus
 * and plus buttons keep the count between 1 and the limit, where 0 means no cap, and refresh the
 * formatted total each time. The order button posts the user id, ticket, field, date and quantity;
 * a non-zero price leads to order confirmation, while a free ticket goes straight to order
 * details. Touching the transparent top area closes the dialog.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
import eventor.hk.com.eventor.utils.Util;

import java.util.HashMap;

// 购票的dialog对话框
public class BuyDialog extends BaseActivity {
    @ViewInject(R.id.btnDecrease)           private Button btnDecrease;             // 减号
    @ViewInject(R.id.btnIncrease)           private Button btnIncrease;             // 加号
    @ViewInject(R.id.tvAmount)              private TextView tvAmount;              // 购票张数
    @ViewInject(R.id.topView)               private View topView;                   // 上面点击消失透明界面
    @ViewInject(R.id.to_place_order)        private Button to_place_order;          // 合计总价
    @ViewInject(R.id.tickedInfo)            private TextView tickedInfo;            // 票种信息
    @ViewInject(R.id.tickedPrice)           private TextView tickedPrice;           // 票的单价
    @ViewInject(R.id.ticket_limit)          private TextView ticket_limit;          // 票种信息限票

    /**
     * Always starts from the initial text of tvAmount and is kept in step with that text on every
     * change.
     */
    private int ticket_number;                      // 票的张数
    /**
     * 0 means unlimited; any other value is the maximum count allowed.
     */
    private int ticket_limit_number;                // 限制的票的张数
    /**
     * Assigned near the end of initView, before any click can use it.
     */
    private double unitPrice;                       // 票的单价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy);
        ViewUtils.inject(this);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {

        // Reads the starting count from the layout text, which must be an integer or parseInt
        // throws.
        ticket_number = Integer.parseInt(tvAmount.getText().toString());
        //数量加减
        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never drops below 1, so decrementing from 1 only shows a toast.
                if (ticket_number == 1) {
                    showShortToast("最少购买1张票！");
                } else {
                    ticket_number = ticket_number - 1;
                    tvAmount.setText(ticket_number + "");
                    // Example: 3 tickets at 12.5 each gives "合计：￥37.50".
                    to_place_order.setText("合计：￥" + String.format("%.2f", ticket_number * unitPrice));
                }
            }
        });
        // 点击增加票的数量
        btnIncrease.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // With no limit every press adds one ticket.
                if (ticket_limit_number == 0) {
                    ticket_number = ticket_number + 1;
                    tvAmount.setText(ticket_number + "");
                    to_place_order.setText("合计：￥" + String.format("%.2f", ticket_number * unitPrice));
                } else if (ticket_number < ticket_limit_number) {
                    ticket_number = ticket_number + 1;
                    tvAmount.setText(ticket_number + "");
                    to_place_order.setText("合计：￥" + String.format("%.2f", ticket_number * unitPrice));
                } else
                    showShortToast("该票限购" + ticket_limit_number + "张");
            }
        });
        // 点击上方透明区域关闭对话框
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on this area, including the initial press, closes the dialog.
                finish();
                // 不消费触摸事件
                return false;
            }
        });

        //传过来的一条票的信息
        final HashMap<String, Object> tickedInfoMap = (HashMap<String, Object>) getIntent().getSerializableExtra("seleckedinfo");
        // The date, time, name and price keys must all be present; a missing key throws on
        // toString.
        tickedInfo.setText(tickedInfoMap.get("date").toString() + " " + tickedInfoMap.get("time").toString() + " " + tickedInfoMap.get("name").toString());
        tickedPrice.setText("￥" + tickedInfoMap.get("price").toString());
        // The limit may arrive as a decimal string, so it is parsed as a double and truncated:
        // "5.0" becomes 5.
        ticket_limit_number = (int) Double.parseDouble(tickedInfoMap.get("ticket_limit").toString());
        if (ticket_limit_number == 0) {
            ticket_limit.setText("无限制");
        } else {
            // The label uses the raw string, so a value of "5.0" shows as "限购5.0张".
            ticket_limit.setText("限购" + tickedInfoMap.get("ticket_limit").toString() + "张");
        }
        // The initial total is the raw price string for one ticket, not formatted to two decimals
        // like later totals.
        to_place_order.setText("合计：￥" + tickedInfoMap.get("price").toString());
        unitPrice = Double.parseDouble(tickedInfoMap.get("price").toString());


        to_place_order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("ticket_id", tickedInfoMap.get("ticket_id").toString());
                params.addBodyParameter("field_id", tickedInfoMap.get("field_id").toString());
                params.addBodyParameter("date", tickedInfoMap.get("date").toString());
                // The quantity is read from the displayed text, which always matches
                // ticket_number.
                params.addBodyParameter("number", tvAmount.getText().toString());
                HttpUtils httpUtils = new HttpUtils(45000);
                httpUtils.send(POST, "http://www.host.example/Mobile/Index/buy", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("数据提交中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissD();

                                // A success value of 0 means the server rejected the order, and
                                // its message is shown in a toast.
                                ResultBean rb = JsonUtils(responseInfo.result);
                                if (rb.getSuccess() == 0) {
                                    showLongToast(rb.getMsg());

                                } else if (Double.parseDouble(tickedInfoMap.get("price").toString()) != 0.0) {


                                    // A paid ticket goes to order confirmation with type 1, and
                                    // this dialog closes.
                                    Intent intent = new Intent(getApplicationContext(), ConfirmOrderActivity.class);
                                    intent.putExtra("order_no", rb.getData().get("order_no").toString());//字符型
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A free ticket, with a price of exactly 0.0, opens order
                                    // details directly for result code 1, and this dialog stays
                                    // open.
                                    MyApplication.ShuAct();
                                    Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                                    intent.putExtra("order_no", rb.getData().get("order_no").toString());//字符型
                                    startActivityForResult(intent, 1);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String message) {
                                dismissD();
                                // Any network failure shows a retry toast; the order is not
                                // resubmitted automatically.
                                showShortToast("网络连接失败，请重试");

                            }
                        });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking needs each onResume call to be paired with an onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
