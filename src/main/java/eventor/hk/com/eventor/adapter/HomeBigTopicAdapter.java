/*
 * Binds each entry of a HomeBean's data list, cast to LargeTitleBean, into a card row showing a
 * cover image, title, circle, prices, distance, time and status tags, and a favourite heart.
 * getView reuses rows through the Hoderview holder, fills them from the bean and attaches click
 * listeners: the cover opens Personal_core, and either heart posts a collect or uncollect request
 * through xUtils HttpUtils. The request callback changes the shared list in place and calls
 * notifyDataSetChanged so the heart icons are redrawn. A BBProgressDialog built with this
 * adapter's handler shows progress while the request runs, and the handler re-posts itself every
 * 200 ms once it receives a message.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.NewNearbyActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.bean.HomeBean;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.BBProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 大话题
 */
public class HomeBigTopicAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    public NormalImageLoader bitmapUtils;
    /**
     * Rows taken from hb.getData(); the collect callback changes flags in this same list and may
     * remove entries from it, so getCount follows those changes.
     */
    private List<Object> list;
    /**
     * True only when hb reports isMore as the string "1"; null or any other value leaves it false.
     */
    private boolean isMore;
    /**
     * Decides what a non-zero response does to a collected item: 0 clears the row's flag, any
     * other value removes the row from list.
     */
    private int iscollct = 0;
    private BaseActivity mActivity;
    private HomeBean hb;
    /**
     * Created in the constructor with handler; shown from the request's onStart and dismissed on
     * success or failure.
     */
    private BBProgressDialog bbProgressDialog;
    private Activity activity;

    public HomeBigTopicAdapter(Context context, NormalImageLoader bitmapUtils, HomeBean hb, BaseActivity mActivity, int iscollct, Activity activity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.hb = hb;
        this.list = hb.getData();
        if (hb.getIsMore() != null && hb.getIsMore().equals("1")) {
            this.isMore = true;
        }
        this.mActivity = new BaseActivity();
        this.iscollct = iscollct;
        this.activity = activity;
        // Field initialisers run before the constructor body, so handler already exists when it is
        // passed to the dialog here.
        bbProgressDialog = new BBProgressDialog(activity, handler);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final LargeTitleBean ltb;
        Hoderview h;
        // Inflate only when there is no recycled row; otherwise the holder stored in the tag saves
        // the findViewById calls and the image-height setup.
        if (v == null) {
            v = inflater.inflate(R.layout.item_home_head02, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }
        // Opens NewNearbyActivity for the whole topic, with a fixed id extra, trueId and name from
        // hb, and type 2; it is set on every bind because the view may be recycled.
        h.loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context.getApplicationContext(), NewNearbyActivity.class);
                intent.putExtra("id", "959");
                intent.putExtra("trueId", hb.getId());
                intent.putExtra("name", hb.getName());
                intent.putExtra("type", 2);
                activity.startActivity(intent);
            }
        });
        // Shows the divider under every row except the last: with 3 items, positions 0 and 1 show
        // it and position 2 hides it.
        if (position != list.size() - 1 && position != list.size()) {
            h.line.setVisibility(View.VISIBLE);
        } else {
            h.line.setVisibility(View.GONE);
        }

        // A position equal to list.size() gets a row with every section hidden; all other
        // positions show the bottom layout and the title tag.
        if (isMore && position == list.size()) {
            h.loadMore.setVisibility(View.GONE);
            h.linearLayout.setVisibility(View.GONE);
            h.titleFlag.setVisibility(View.GONE);
            h.vip.setVisibility(View.GONE);
            h.line.setVisibility(View.GONE);
        } else {
            h.loadMore.setVisibility(View.GONE);
            h.linearLayout.setVisibility(View.VISIBLE);
            h.titleFlag.setVisibility(View.VISIBLE);
            // With an empty list the row is returned before any data or listeners are bound.
            if (list.size() > 0) {
                ltb = (LargeTitleBean) list.get(position);
                bitmapUtils.display(h.imageview, ltb.getBasc_photo());
                h.message.setText(ltb.getName());
                TextPaint tp = h.message.getPaint();
                // Fake bold is set on the TextView's own paint, so it stays set on this view when
                // it is recycled.
                tp.setFakeBoldText(true);
                h.bussiness.setText(ltb.getCircle());

                // The original price shows only when it is non-null, not "0" and not empty; for
                // example "120" appears as ￥120 with a line through it.
                if (ltb.getOld_price() != null && !ltb.getOld_price().equals("0") && !ltb.getOld_price().equals("")) {
                    h.originalPrice.setVisibility(View.VISIBLE);
                    h.originalPrice.setText("￥" + ltb.getOld_price());
                    // The strike flag is added to the paint's existing flag set.
                    h.originalPrice.getPaint().setFlags(h.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    h.originalPrice.setVisibility(View.GONE);
                }

                // A real price of exactly "0" reads 免费; any other value is prefixed with ￥.
                if (ltb.getTrue_price() != null && ltb.getTrue_price().equals("0")) {
                    h.nowPrice.setText("免费");
                } else {
                    h.nowPrice.setText("￥" + ltb.getTrue_price());
                }
                h.distance.setText(ltb.getDistance());
                h.date.setText(ltb.getTime_tag());
                if (ltb.getStatus_tag() != null && !ltb.getStatus_tag().equals("")) {
                    h.saleState.setVisibility(View.VISIBLE);
                    h.saleState.setText(ltb.getStatus_tag());
                } else {
                    h.saleState.setVisibility(View.GONE);
                }

                // Activity type "1" marks a VIP event; each tag here sets both VISIBLE and GONE
                // explicitly so a recycled row never keeps the previous item's state.
                if (ltb.getActivity_types() != null && ltb.getActivity_types().equals("1")) {
                    h.vip.setVisibility(View.VISIBLE);
                } else {
                    h.vip.setVisibility(View.GONE);
                }

                if (ltb.getFront_tag() != null && !ltb.getFront_tag().equals("")) {
                    h.titleFlag.setVisibility(View.VISIBLE);
                    h.titleFlag.setText(ltb.getFront_tag());
                } else {
                    h.titleFlag.setVisibility(View.GONE);
                }
                // is_collect
                if (ltb.getIs_collect() != null && ltb.getIs_collect().equals("1")) {
                    h.like_solid.setVisibility(View.VISIBLE);
                    h.like_hollow.setVisibility(View.GONE);
                } else {
                    h.like_solid.setVisibility(View.GONE);
                    h.like_hollow.setVisibility(View.VISIBLE);
                }
            } else {
                return v;
            }

            // Opens Personal_core for this item with its id, distance text and row position, using
            // request code 1 through startActivityForResult.
            h.imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Personal_core.class);
                    intent.putExtra("id", ltb.getId());
                    intent.putExtra("location_txt", ltb.getDistance().toString());
                    intent.putExtra("position", position);
                    activity.startActivityForResult(intent, 1);
                }
            });
            // One listener serves both heart icons; it reads ltb, captured when the row was bound,
            // to choose between collecting and uncollecting.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored user id the tap opens LoginActivity and no request is sent.
                    if (new Util(MyApplication.getInstance()).getId().equals("")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("uid", new Util(MyApplication.getInstance()).getId());
                        params.addBodyParameter("aid", ltb.getId().toString());
                        // type 2 is sent when the item is currently collected (flag non-null and
                        // not "0"); type 1 is sent otherwise, including when the flag is null.
                        if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                            params.addBodyParameter("type", "2");
                        } else {
                            params.addBodyParameter("type", "1");
                        }
                        // 45000 ms timeout; a new HttpUtils is created for each tap.
                        HttpUtils http = new HttpUtils(45000);
                        http.send(BaseActivity.POST, "http://www.sample-app.example/Mobile/Index/collect_activity", params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The progress text uses the same collected test as the type
                                // parameter, so the text always matches the request being sent.
                                if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                    bbProgressDialog.showProgress("取消收藏...");
                                } else {
                                    bbProgressDialog.showProgress("正在收藏...");
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                bbProgressDialog.dismissProgress();
                                // The response body is parsed by mActivity.JsonUtils into a
                                // ResultBean, whose success code picks the branch below.
                                ResultBean rb = mActivity.JsonUtils(responseInfo.result);
                                // Code 0: show the server's message and flip the stored flag from
                                // ltb's old value, so the next bind swaps the solid and hollow
                                // hearts.
                                if (rb.getSuccess() == 0) {
                                    Toast.makeText(activity, rb.getMsg(), Toast.LENGTH_SHORT).show();
                                    if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                        ((LargeTitleBean) list.get(position)).setIs_collect("0");
                                    } else {
                                        ((LargeTitleBean) list.get(position)).setIs_collect("1");
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // Other codes: a collected item is cleared when iscollct is 0
                                    // and removed from list otherwise; an uncollected item is
                                    // marked collected and a local toast is shown.
                                    if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                        if (iscollct == 0) {
                                            ((LargeTitleBean) list.get(position)).setIs_collect("0");
                                        } else {
                                            // Removing an entry shifts later entries down one
                                            // index and lowers getCount; notifyDataSetChanged
                                            // below rebinds the rows so their captured positions
                                            // match again.
                                            list.remove(position);
                                        }
                                    } else {
                                        ((LargeTitleBean) list.get(position)).setIs_collect("1");
                                        Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
                                    }
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // On a network failure only the dialog is closed; the flag and the
                                // list stay unchanged.
                                bbProgressDialog.dismissProgress();
                            }
                        });

                    }

                }
            };
            h.like_hollow.setOnClickListener(listener);
            h.like_solid.setOnClickListener(listener);
        }
        return v;
    }

    /**
     * Holds one row's views; its constructor also sets the cover image height as a fixed ratio of
     * the width.
     */
    private class Hoderview {
        private ImageView imageview, vip, like_hollow, like_solid;
        private TextView message, date, distance, bussiness, saleState, originalPrice, nowPrice, titleFlag, loadMore, line;
        private LinearLayout linearLayout;

        public Hoderview(View v) {
            imageview = (ImageView) v.findViewById(R.id.item_home_head02_imageview);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageview.getLayoutParams();
            // Height is dip2px of inflaterWidht*243/345 in integer arithmetic: a value of 360
            // gives 87480/345 = 253 with the fraction dropped, which is then converted to pixels.
            linearParams.height = DisplayUtil.dip2px(activity, Util.inflaterWidht(activity) * 243 / 345);
            imageview.setLayoutParams(linearParams);
            vip = (ImageView) v.findViewById(R.id.item_home_head02_vipIcon);
            like_hollow = (ImageView) v.findViewById(R.id.item_home_head02_like_hollow);
            like_solid = (ImageView) v.findViewById(R.id.item_home_head02_like_solid);
            message = (TextView) v.findViewById(R.id.item_homeload_head02_message);
            date = (TextView) v.findViewById(R.id.item_homeload_head02_date);

            distance = (TextView) v.findViewById(R.id.item_homeload_head02_distance);
            bussiness = (TextView) v.findViewById(R.id.item_homeload_head02_Business_circle);
            saleState = (TextView) v.findViewById(R.id.item_homeload_head02_sale_State);
            originalPrice = (TextView) v.findViewById(R.id.item_homeload_head02_Original_price);
            nowPrice = (TextView) v.findViewById(R.id.item_homeload_head02_Now_price);
            titleFlag = (TextView) v.findViewById(R.id.item_home_head02_titleflag);
            loadMore = (TextView) v.findViewById(R.id.item_home_head00_loadmoreTextView);
            line = (TextView) v.findViewById(R.id.item_homeload_head02_Line);
            linearLayout = (LinearLayout) v.findViewById(R.id.item_home_head02_bottomLinearlayout);
        }

    }

    /**
     * Each message runs handlerText on the dialog and queues message 1 again after 200 ms, so once
     * started it repeats at that interval; nothing in this class removes the queued messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bbProgressDialog.handlerText();
            sendEmptyMessageDelayed(1, 200);
        }
    };

    /**
     * Formats milliseconds since the epoch with the yyyy年MM月dd日 pattern, using the default time
     * zone.
     */
    private String getTimeString(long timelong) {
        Date d = new Date(timelong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);
    }

}
