/*
 * Loads the refund page for the order whose number arrives in the launching intent, then lets the
 * user choose how many tickets to refund and one refund reason before submitting. initView sends
 * the load request. Its callback fills the order views, stores the ticket limit and unit price,
 * and marks the first reason as checked. The stepper buttons and the reason list then change
 * shared state: the ticket count and the "isCheck" flags stored in the adapter's maps. The submit
 * handler reads that state to build the apply request, and on success it returns result code 200
 * to the caller and closes.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.util.ArrayList;

/**
 * 申请退款
 */
public class ApplyRefundActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.at_image)
    private ImageView at_image;
    @ViewInject(R.id.at_name)
    private TextView at_name;
    @ViewInject(R.id.at_place_name)
    private TextView at_place_name;
    @ViewInject(R.id.at_date)
    private TextView at_date;
    @ViewInject(R.id.to_place_order)
    private TextView to_place_order;
    //减对象
    @ViewInject(R.id.btnDecrease)
    private Button btnDecrease;
    //票数量
    @ViewInject(R.id.tvAmount)
    private TextView tvAmount;
    //加对象
    @ViewInject(R.id.btnIncrease)
    private Button btnIncrease;
    //退款原因
    @ViewInject(R.id.refund_reason_View)
    private NoScrollListView refund_reason_View;
    //提交按钮
    @ViewInject(R.id.submit)
    private Button submit;

    /**
     * ticket_number is the count the user chose to refund. It is kept between 1 and
     * ticket_limit_number, which the load response fills from its "number" field.
     */
    private int ticket_number,ticket_limit_number;
    /**
     * Price of one ticket from the load response, multiplied by ticket_number each time the count
     * changes.
     */
    private double unitPrice;

    /**
     * Stays null until the load request succeeds, so the submit handler checks it before reading
     * any reason.
     */
    private ArAdapter arAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_apply_refund);
        // Injection has to run before initView, because every @ViewInject field is null until it
        // does.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        title.setText("申请退款");
        showP("数据加载中...", "申请退款");
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
        // The request runs asynchronously with a 45000 ms timeout, so the listeners set below are
        // in place before any response arrives.
        new HttpUtils(45000).send(POST, "http://app.example/Mobile/Index/refund_page",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissP();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // A success value of 0 means the server refused the request; its message
                        // is shown and the views stay unfilled.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else {
                            LinkedTreeMap<String, Object> orderMap=rb.getData();//订单内容
                            bitmapUtils.display(at_image,orderMap.get("basc_photo").toString());
                            at_name.setText(orderMap.get("name").toString());
                            at_place_name.setText(orderMap.get("place").toString());
                            at_date.setText(orderMap.get("ticket_date") + " " + orderMap.get("activity_start_time"));
                            // Gson stores JSON numbers in a LinkedTreeMap as Double, so the text
                            // looks like "3.0". Parsing it as a double and casting turns it into
                            // 3, where Integer.parseInt would throw.
                            ticket_limit_number=(int)Double.parseDouble(orderMap.get("number").toString());
                            unitPrice=Double.parseDouble(orderMap.get("dan_price").toString());
                            to_place_order.setText("￥" + unitPrice);

                            // Every reason map gets an "isCheck" flag of "1" or "0". Exactly one
                            // reason, the first, starts checked, so a reason_id exists to submit
                            // even if the user never taps the list.
                            ArrayList<LinkedTreeMap<String, Object>> refundList=(ArrayList) rb.getData().get("reason");
                            for (int i = 0; i < refundList.size(); i++) {
                                if (i==0){
                                    refundList.get(i).put("isCheck","1");
                                }else{
                                    refundList.get(i).put("isCheck","0");
                                }
                            }
                            arAdapter=new ArAdapter(refundList);
                            refund_reason_View.setAdapter(arAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissP();
                        showShortToast("数据加载失败，请稍后重试！");
                    }
                });

        // The starting count comes from the text the layout gives tvAmount, and is read before the
        // load response arrives.
        ticket_number=Integer.parseInt(tvAmount.getText().toString());
        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1. At 1, the decrease button only shows a toast.
                if (ticket_number==1){
                    showShortToast("至少退1张票！");
                }else{
                    ticket_number-=1;
                    tvAmount.setText("" + ticket_number);
                    // The shown total is the count times the unit price as a double, so 2 tickets
                    // at 50.0 display "￥100.0".
                    to_place_order.setText("￥" + (ticket_number * unitPrice));
                }
            }
        });

        btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound comes from the server. With a limit of 3 and a count of 3, the
                // increase button only shows a toast.
                if (ticket_number>=ticket_limit_number){
                    showShortToast("只能退这么多啦！");
                }else{
                    ticket_number+=1;
                    tvAmount.setText("" + ticket_number);
                    to_place_order.setText("￥" + (ticket_number * unitPrice));
                }
            }
        });

        refund_reason_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets the tapped row to "1" and every other row to "0", which keeps exactly one
                // reason checked. notifyDataSetChanged then redraws the radio images.
                for (int j = 0; j < arAdapter.getList().size(); j++) {
                    if (j==i){
                        arAdapter.getList().get(j).put("isCheck", "1");
                    }else{
                        arAdapter.getList().get(j).put("isCheck", "0");
                    }
                }
                arAdapter.notifyDataSetChanged();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arAdapter == null) {
                    showShortToast("数据未加载，请稍后重试！");
                    return;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("order_no",getIntent().getStringExtra("order_no"));
                params.addBodyParameter("number",""+ticket_number);
                // Adds the reason_id of whichever entry is flagged "1". The single-selection rule
                // above means one value is sent.
                for (int i = 0; i < arAdapter.getList().size(); i++) {
                    if (arAdapter.getList().get(i).get("isCheck").equals("1")) {
                        params.addBodyParameter("reason_id", arAdapter.getList().get(i).get("reason_id").toString());
                    }
                }
                new HttpUtils(45000).send(POST, "http://app.example/Mobile/Index/apply_refund", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("正在提交...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissD();
                                ResultBean rb = JsonUtils(responseInfo.result);
                                if (rb.getSuccess() == 0) {
                                    showShortToast(rb.getMsg());
                                } else {
                                    showShortToast("提交成功！");
                                    // Result code 200 tells the launching screen that the refund
                                    // was submitted.
                                    setResult(200);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dismissD();
                                showShortToast("提交失败，请稍后重试！");
                            }
                        });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; it is paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * List adapter that shares the reason maps with the activity's click handlers. Each map
     * supplies the "reason" text and the "isCheck" flag that getView turns into a radio state.
     */
    class ArAdapter extends BaseAdapter{

        private ArrayList<LinkedTreeMap<String, Object>> list;

        public ArAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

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

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewBean vb;
            // Reuses a recycled row when one is given. The ViewBean stored as its tag avoids
            // another findViewById for each bind.
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_refund_reason, null);
                vb.radio = (ImageView) convertView.findViewById(R.id.radio);
                vb.rrTxt = (TextView) convertView.findViewById(R.id.rrTxt);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            vb.rrTxt.setText(list.get(i).get("reason").toString());
            // "0" draws the unchecked oval and colour. Any other flag value draws the checked
            // style.
            if (list.get(i).get("isCheck").toString().equals("0")) {
                vb.radio.setImageResource(R.mipmap.oval_1);
                vb.rrTxt.setTextColor(getResources().getColor(R.color.radio_no));
            }else{
                vb.radio.setImageResource(R.mipmap.oval_2);
                vb.rrTxt.setTextColor(getResources().getColor(R.color.radio_ok));
            }
            return convertView;
        }

        /**
         * Row holder that caches the radio image and reason text views of one inflated row.
         */
        class ViewBean {
            ImageView radio;
            TextView rrTxt;
        }
    }
}
