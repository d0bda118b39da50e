/*
 * Lists the user's coupons in a pull-to-refresh list and lets the user redeem a coupon code. When
 * launched with intent extra type 1, the screen picks a coupon for an order: an order number is
 * sent with each request, and tapping an unused coupon returns its price and id to the caller.
 * initData loads rows from offset curPage and installs a new adapter over alllist; pull-up
 * advances curPage by PAGE_SIZE and appends the next rows into the same list. Pull-down does not
 * reload and only ends the refresh after a one-second background delay. Server replies are parsed
 * with JsonUtils into a ResultBean: success 0 carries an error message, 2 means no more data, and
 * any other value carries "list" and "count" in its data.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.MeCouponAdapter;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;

public class MeCoupon extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView pl;
    private TextView nonuse, emptyView, usableCouponCount, mecouponexchange, coupon_rule;
    private EditText coupon_code_editText;
    private MeCouponAdapter adapter;

    /**
     * Row offset sent as "firstrow", not a page number: it goes 0, 10, 20 and so on as pages are
     * appended.
     */
    private int curPage = 0;
    public static final int PAGE_SIZE = 10;
    /**
     * 1 means coupon-selection mode, enabling the tap-to-return behaviour and the "don't use"
     * option; 0 means browsing only.
     */
    private int type = 0;
    /**
     * Every row loaded so far across pages; the adapter shows this same list.
     */
    private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mecoupon);
        pl = (PullToRefreshListView) findViewById(R.id.pl);
        nonuse = (TextView) findViewById(R.id.nonuse);
        emptyView = (TextView) findViewById(R.id.emptyView);
        usableCouponCount = (TextView) findViewById(R.id.usableCouponCount);
        coupon_rule = (TextView) findViewById(R.id.coupon_rule);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            nonuse.setVisibility(View.VISIBLE);
        }
        mecouponexchange = (TextView) findViewById(R.id.mecouponexchange);
        coupon_code_editText = (EditText) findViewById(R.id.coupon_code_editText);
        nonuse.setOnClickListener(this);
        mecouponexchange.setOnClickListener(this);
        coupon_rule.setOnClickListener(this);
        final ListView listView = pl.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (type == 1) {
                    // position is shifted by one relative to the adapter list, so position 1 is
                    // the first coupon. Numeric JSON values arrive as Object numbers, so "is_use"
                    // is read through its string form: for example "1.0" gives 1.0, which casts to
                    // 1, meaning the coupon is already used.
                    if ((int) Double.parseDouble(adapter.getList().get(position - 1).get("is_use").toString()) == 1) {
                        showShortToast("该优惠券已被使用！");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("price", Double.parseDouble(adapter.getList().get(position - 1).get("money").toString()));
                        intent.putExtra("coupon_id", adapter.getList().get(position - 1).get("coupon_id").toString());
                        // Result code 1000 tells the caller a coupon was chosen, with "price" as a
                        // double and "coupon_id" as a string.
                        setResult(1000, intent);
                        finish();
                    }
                }
            }
        });
        initData();
        pl.setEmptyView(LayoutInflater.from(this).inflate(R.layout.emptyview, null));
        pl.setMode(PullToRefreshBase.Mode.BOTH);
        pl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches nothing; GetDataTask only delays and then completes the
                // refresh gesture.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RequestParams params = new RequestParams();
                // The offset is advanced before sending and rolled back on a server error, on the
                // last-page reply and on network failure, so the next pull-up asks for the same
                // offset again.
                curPage = curPage + PAGE_SIZE;
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("firstrow", curPage + "");
                params.addBodyParameter("listrow", PAGE_SIZE + "");
                if (type == 1) {
                    params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
                }
                HttpUtils http = new HttpUtils(45000);
                http.send(BaseActivity.POST, "http://www.app-host.example/Mobile/Index/coupon_list", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pl.onRefreshComplete();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        if (rb.getSuccess() == 0) {
                            curPage = curPage - PAGE_SIZE;
                            showShortToast(rb.getMsg());
                            dismissD();
                        } else if (rb.getSuccess() == 2) {
                            curPage = curPage - PAGE_SIZE;
                            showShortToast("最后一页了");
                            dismissD();
                        } else {
                            ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get("list");
                            alllist.addAll(list);
                            // The adapter is still null when the initial load has not yet
                            // succeeded, so the first appended page creates and attaches it.
                            if (adapter == null) {
                                adapter = new MeCouponAdapter(MeCoupon.this, alllist);
                                pl.setAdapter(adapter);
                            }
                            adapter.setList(alllist);
                            adapter.notifyDataSetChanged();
                            dismissD();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        pl.onRefreshComplete();
                        curPage = curPage - PAGE_SIZE;
                        dismissD();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonuse:
                Intent intent = new Intent();
                intent.putExtra("coupon_id", "");
                // Result code 1001 with an empty coupon_id tells the caller that no coupon will be
                // used.
                setResult(1001, intent);
                finish();
                break;
            case R.id.mecouponexchange:
                // An empty code is rejected locally before any request is sent.
                if (coupon_code_editText.getText().toString().equals("")) {
                    showShortToast("请输入优惠券号码！");
                    return;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("code", coupon_code_editText.getText().toString());
                HttpUtils http = new HttpUtils(45000);
                http.send(BaseActivity.POST, "http://www.app-host.example/Mobile/Index/exchange_coupon", params, new RequestCallBack<String>() {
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
                            // The false flag makes the dialog show the server's error message
                            // instead of the success view.
                            showDownloadDialog(false, rb.getMsg());
                        } else {
                            showShortToast("兑换成功！");
                            showDownloadDialog(true, "");
                            // After a successful redemption, paging restarts from offset 0 with a
                            // new list. initData then rebuilds the adapter, which also refreshes
                            // the usable-coupon count.
                            curPage = 0;
                            alllist = new ArrayList<>();
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        showShortToast("兑换失败！");
                    }
                });
                break;
            case R.id.coupon_rule:
                Intent intent1 = new Intent(getApplicationContext(), CouponRuleActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows either the success view or the error box, both sized from the screen width. Each
     * view's tap dismisses the dialog, and touching outside does not.
     */
    private void showDownloadDialog(boolean isExchange, String message) {
        final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
        View popWin = LayoutInflater.from(this).inflate(R.layout.mecoupondialog, null);
        TextView layoutman = (TextView) popWin.findViewById(R.id.select_male);
        TextView exchange_success = (TextView) popWin.findViewById(R.id.exchange_success);
        TextView couponitem_message = (TextView) popWin.findViewById(R.id.couponitem_message);
        RelativeLayout dialogbox_RelativeLayout = (RelativeLayout) popWin.findViewById(R.id.dialogbox_RelativeLayout);
        // Both sides are fractions of the screen width, not of its height. A 1080-pixel-wide
        // screen gives about 840 by 441 pixels.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(setParams(0.7777777777777778), setParams(0.4083333333333333));
        if (isExchange) {
            exchange_success.setVisibility(View.VISIBLE);
            dialogbox_RelativeLayout.setVisibility(View.GONE);
            exchange_success.setLayoutParams(linearParams);

        } else {
            exchange_success.setVisibility(View.GONE);
            dialogbox_RelativeLayout.setVisibility(View.VISIBLE);
            dialogbox_RelativeLayout.setLayoutParams(linearParams);
            couponitem_message.setText(message);
        }
        dialog.setContentView(popWin);
        layoutman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exchange_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touching outside does not close the dialog, so the user has to tap the close text or the
        // success view.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 按屏幕宽度的比例换算像素大小
     */
    private int setParams(double proportion) {
        // Multiplies the display width in pixels by the fraction, truncating to an int.
        return (int) (getWindowManager().getDefaultDisplay().getWidth() * proportion);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the rows starting at curPage. On success it replaces the adapter, so it is the
        // path used for first load and after a redemption, with alllist expected to be empty or
        // reset beforehand.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("firstrow", curPage + "");
        params.addBodyParameter("listrow", PAGE_SIZE + "");
        if (type == 1) {
            params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
        }
        HttpUtils http = new HttpUtils(45000);
        http.send(BaseActivity.POST, "http://www.app-host.example/Mobile/Index/coupon_list", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean rb = JsonUtils(responseInfo.result);
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                } else if (rb.getSuccess() == 2) {
                    showShortToast("暂无优惠券");
                    dismissP();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The count arrives as a number, so it is parsed as a double and truncated:
                    // for example "3.0" is shown as 3.
                    usableCouponCount.setText((int) Double.parseDouble(rb.getData().get("count").toString()) + "张优惠券可用");
                    ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get("list");
                    alllist.addAll(list);
                    adapter = new MeCouponAdapter(MeCoupon.this, alllist);
                    pl.setAdapter(adapter);
                    dismissP();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Sleeps one second on a background thread so the UI thread stays free. onPostExecute then
     * runs on the UI thread and ends the pull-down indicator.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pl.onRefreshComplete();
        }
    }
}
