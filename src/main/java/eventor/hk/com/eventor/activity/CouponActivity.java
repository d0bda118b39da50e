/*
 * Lists the user's coupons in pages of 10 rows, fetched by POST through xUtils, and lets the user
 * redeem a coupon code. initData loads the first page and builds a CouponAdapter over alllist. The
 * load-more listener fetches the next offset and appends to that same list. A successful
 * redemption resets the offset and list, then calls initData again. When started with the extra
 * type=1 together with an order_no, the screen acts as a picker. Tapping an unused coupon, or the
 * "不使用" (don't use) button, returns a price and coupon_id with result code 1000.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import eventor.hk.com.eventor.widget.CustomerFooter;

import java.util.ArrayList;

import refreshview.XRefreshView;

public class CouponActivity extends BaseActivity {
    @ViewInject(R.id.rightBtn)
    private TextView rightBtn;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.couponNumber)
    private TextView couponNumber;
    @ViewInject(R.id.exchange)
    private Button exchange;
    @ViewInject(R.id.custom_view)
    private XRefreshView outView;
    @ViewInject(R.id.couponView)
    private ListView couponView;
    @ViewInject(R.id.coupon_edt)
    private EditText coupon_edt;
    @ViewInject(R.id.emptyView)
    private TextView emptyView;
    private CouponAdapter couponAdapter;
    /**
     * Every loaded row in display order, each a map keyed by server field names such as name,
     * money, is_use and coupon_id. The adapter holds a reference to this list, and redemption
     * replaces it with a new one.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<>();
    /**
     * Row offset sent as firstrow. It steps by 10 to match listrow=10, so page n starts at offset
     * 10*(n-1).
     */
    private int curPage = 0;
    /**
     * 1 means picker mode: order_no is sent with each list request, the "don't use" button shows,
     * and taps on rows return a result. Any other value leaves the list view-only.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_mycoupon);
        ViewUtils.inject(this);
        // The progress shown here is closed by dismissP in every branch of initData's callbacks.
        showP("数据加载中...", "我的礼券");
        initView();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        title.setText("我的礼券");
        title.setTextColor(0xff000000);
        if (type == 1) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // "Don't use" returns price 0.0 and coupon_id "0" under the same result code 1000
                // as picking a coupon, so the caller tells the two apart by the values.
                intent.putExtra("price", Double.parseDouble("0"));
                intent.putExtra("coupon_id", "0");
                setResult(1000, intent);
                finish();
            }
        });
        rightBtn.setText("不使用");
        // Only pull-up loading is enabled. onRefresh is left empty, so the list never reloads from
        // the top by pulling down.
        outView.setPullRefreshEnable(false);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter(this));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                RequestParams params = new RequestParams();
                // The offset advances before the request is sent. Each failure path below
                // subtracts 10 again, so the next pull retries the same page. Example: at offset
                // 0, a pull sends firstrow=10. A reply with success 2 puts curPage back to 0.
                curPage = curPage + 10;
                params.addBodyParameter("uid", new Util(CouponActivity.this.getApplicationContext()).getId());
                params.addBodyParameter("firstrow", curPage + "");
                params.addBodyParameter("listrow", "10");
                if (type == 1) {
                    params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
                }
                HttpUtils httpUtils = new HttpUtils(45 * 1000);
                httpUtils.send(POST, "http://www.app.example/Mobile/Index/coupon_list", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultBean rb = JsonUtils(responseInfo.result);
                        outView.stopLoadMore();
                        // success 0 is a server error carrying a message, success 2 means no rows
                        // at this offset, and any other value carries data.list.
                        if (rb.getSuccess() == 0) {
                            curPage = curPage - 10;
                            showShortToast(rb.getMsg());
                            dismissD();
                        } else if (rb.getSuccess() == 2) {
                            curPage = curPage - 10;
                            showShortToast("最后一页了");
                            dismissD();
                        } else {
                            // The new rows are appended to alllist and the adapter is pointed back
                            // at it. This also covers the case where initData had installed an
                            // adapter over a separate empty list.
                            ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get("list");
                            alllist.addAll(list);
                            couponAdapter.setList(alllist);
                            couponAdapter.notifyDataSetChanged();
                            dismissD();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        outView.stopLoadMore();
                        curPage = curPage - 10;
                        dismissD();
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
        couponView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // Numbers in these maps are turned into strings and parsed as double before
                    // truncating, so a value such as "1.0" still counts as 1. The row is read
                    // through getList because getItem returns null.
                    if ((int) (Double.parseDouble((couponAdapter.getList().get(position)).get("is_use").toString())) == 1) {
                        showShortToast("该礼券已被使用！");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("price", Double.parseDouble((couponAdapter.getList().get(position)).get("money").toString()));
                        intent.putExtra("coupon_id", (couponAdapter.getList().get(position)).get("coupon_id").toString());
                        setResult(1000, intent);
                        finish();
                    }
                }
            }
        });
        // Loads the first page once the listeners are in place. The result arrives asynchronously,
        // and the adapter is only assigned in its callback.
        initData();
        couponView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.emptyview,null));
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon_edt.getText().toString().equals("")) {
                    showShortToast("请输入礼券号！");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", new Util(CouponActivity.this.getApplicationContext()).getId());
                    params.addBodyParameter("code", coupon_edt.getText().toString());
                    HttpUtils httpUtils = new HttpUtils(45 * 1000);
                    httpUtils.send(POST, "http://www.app.example/Mobile/Index/exchange_coupon", params, new RequestCallBack<String>() {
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
                                showShortToast("兑换成功！");
                                // Redemption adds a coupon server-side, so paging restarts at
                                // offset 0 with a fresh alllist. initData then builds a new
                                // adapter over that list rather than appending to the old rows.
                                curPage = 0;
                                alllist = new ArrayList<LinkedTreeMap<String, Object>>();
                                initData();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissD();
                            showShortToast(s);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests rows from the current curPage offset and replaces the list's adapter on success. On
     * success 2 it shows the empty view and an adapter over a separate empty list. Otherwise it
     * appends to alllist before building the adapter, so callers reset alllist first when they
     * want a clean list.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(this.getApplicationContext()).getId());
        params.addBodyParameter("firstrow", curPage + "");
        params.addBodyParameter("listrow", "10");
        if (type == 1) {
            params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
        }
        HttpUtils httpUtils = new HttpUtils(45 * 1000);
        httpUtils.send(POST, "http://www.app.example/Mobile/Index/coupon_list", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result);
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                    dismissP();
                } else if (rb.getSuccess() == 2) {
                    showShortToast("暂无礼券");
                    dismissP();
                    emptyView.setVisibility(View.VISIBLE);
                    couponAdapter = new CouponAdapter(new ArrayList<LinkedTreeMap<String, Object>>());
                    couponView.setAdapter(couponAdapter);
                }else {
                    emptyView.setVisibility(View.GONE);
                    // count also comes back as a number string and is parsed as double, then
                    // truncated, for the label. For example, "3.0" displays as 3.
                    couponNumber.setText((int) (Double.parseDouble(rb.getData().get("count").toString())) + "张可用的礼券");
                    ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get("list");
                    alllist.addAll(list);
                    couponAdapter = new CouponAdapter(alllist);
                    couponView.setAdapter(couponAdapter);
                    dismissP();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                showShortToast(s);
            }
        });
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

    /**
     * Backs the list with the shared map rows. The activity reads rows through getList, since
     * getItem and getItemId return placeholder values.
     */
    class CouponAdapter extends BaseAdapter {
        private ArrayList<LinkedTreeMap<String, Object>> list;

        public CouponAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBean vb;
            // The view-holder is created only when a row view is inflated fresh. Recycled views
            // reuse the holder stored in their tag, so every field below must be set on each call
            // to clear the previous row's state.
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
                vb.couponName = (TextView) convertView.findViewById(R.id.couponName);
                vb.couponHint = (TextView) convertView.findViewById(R.id.couponHint);
                vb.couponEffectivedate = (TextView) convertView.findViewById(R.id.couponEffectivedate);
                vb.couponPrice = (TextView) convertView.findViewById(R.id.couponPrice);
                vb.left_img = (ImageView) convertView.findViewById(R.id.left_img);
                vb.right_img = (ImageView) convertView.findViewById(R.id.right_img);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            vb.couponName.setText(list.get(position).get("name").toString());
            // max_money of 0 hides the limit hint, and any other value shows limit_name. Both
            // branches set visibility because recycled rows keep their last state.
            if (Double.parseDouble(list.get(position).get("max_money").toString()) == 0) {
                vb.couponHint.setVisibility(View.GONE);
            } else {
                vb.couponHint.setVisibility(View.VISIBLE);
                vb.couponHint.setText(list.get(position).get("limit_name").toString());
            }
            vb.couponEffectivedate.setText("有效期" + list.get(position).get("start_date") + "至" + list.get(position).get("end_date"));
            vb.couponPrice.setText(list.get(position).get("money") + "元");
            // is_use of 1 selects the coupon_black2/coupon_right2 images, and anything else
            // selects the yellow pair. This is the same test the picker uses to refuse a used
            // coupon.
            if ((int) (Double.parseDouble(list.get(position).get("is_use").toString())) == 1) {
                vb.left_img.setImageResource(R.mipmap.coupon_black2);
                vb.right_img.setImageResource(R.mipmap.coupon_right2);
            } else {
                vb.left_img.setImageResource(R.mipmap.coupon_yellow_1);
                vb.right_img.setImageResource(R.mipmap.coupon_yellow_2);
            }
            return convertView;
        }

        class ViewBean {
            TextView couponName;
            TextView couponHint;
            TextView couponEffectivedate;
            TextView couponPrice;
            ImageView left_img;
            ImageView right_img;
        }
    }
}
