/*
 * Binds a list of LargeTitleBean items to rows of a list view and lets the user collect or
 * uncollect each item over HTTP. getView reuses row views through the Hoderview holder, fills the
 * text, prices, tags and heart icons from the item, and attaches click handlers. Tapping the image
 * opens Personal_core for the item. Tapping either heart posts a collect request, and its callback
 * edits that same bean, or removes it from the list, before calling notifyDataSetChanged to
 * redraw. The list reference and iscollct are shared by every row, and setList swaps the list.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类说明
 *         首页中的大标题适配类
 */
public class ListBigTopicAdapter extends BaseAdapter {
    private boolean isMore = false;
    /**
     * This is shared by every row rather than kept per item. The constructor sets it. It decides
     * whether a non-zero server result removes the row or only clears its flag.
     */
    private int iscollct = 0;

    /**
     * Used to build the inflater and as the source context of the Intent that opens Personal_core.
     */
    private Context context;
    private LayoutInflater inflater;
    public NormalImageLoader bitmapUtils;
    /**
     * The constructor keeps the caller's list object, so a removal made by the collect callback
     * also shows up in the caller's list.
     */
    private List<LargeTitleBean> list;
    /**
     * Supplies the progress dialog, toasts, JSON parsing and activity launches that the row
     * handlers use.
     */
    private BaseActivity mActivity;

    /**
     * The list is stored by reference and not copied, and iscollct is fixed here for the life of
     * the adapter.
     */
    public ListBigTopicAdapter(Context context, NormalImageLoader bitmapUtils, List<LargeTitleBean> list, BaseActivity mActivity, int iscollct) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.list = list;
        this.mActivity = mActivity;
        this.iscollct = iscollct;
    }

    /**
     * 重新刷新一组数据的方法
     *
     * @param list
     */
    public void setList(List<LargeTitleBean> list) {
        // A different old list object is emptied in place before the reference is swapped, so
        // anything else holding that object sees it empty. Passing in the list already held keeps
        // its rows.
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The size is read live, so a row removed by the collect callback is gone from the count
        // at the next notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every id after a removed row shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled view already carries its holder as a tag, so views are inflated only when
        // there is none to reuse.
        Hoderview h = null;
        if (v == null) {
            // With a null parent, the layout params on the row's XML root are not applied.
            v = inflater.inflate(R.layout.item_home_list_bigtopic, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }


        // Only the last row hides its separator. For 5 items, position 4 hides it and positions 0
        // to 3 show it. The else branch is needed because a recycled view may still have it
        // hidden.
        if (position == list.size() - 1 || position == list.size()) {
            h.line.setVisibility(View.GONE);
        } else {
            h.line.setVisibility(View.VISIBLE);
        }


        // Each branch below sets both the shown and the hidden state, because a recycled row keeps
        // whatever the previous item left on it.
        if (list.size() > 0) {
            final LargeTitleBean ltb = list.get(position);
            bitmapUtils.display(h.imageview, ltb.getBasc_photo());
            h.message.setText(ltb.getName());
            h.message.getPaint().setFakeBoldText(true);

            h.bussiness.setText(ltb.getCircle());

            // The struck-through old price appears only when it is non-null, not "0" and not
            // empty, and the fee type is non-null, non-empty and not "3". For example, old "88"
            // with fee type "1" shows "￥88", while fee type "3" hides it.
            if (ltb.getOld_price() != null && !ltb.getOld_price().equals("0") && !ltb.getOld_price().equals("")&&ltb.getFee_type()!=null&&!ltb.getFee_type().equals("")&&!ltb.getFee_type().equals("3")) {
                h.originalPrice.setVisibility(View.VISIBLE);
                h.originalPrice.setText("￥" + ltb.getOld_price());
                // The strike flag is added to the paint's existing flag set.
                h.originalPrice.getPaint().setFlags(h.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                h.originalPrice.setVisibility(View.GONE);
            }

            // A true price of "0" shows the free label, and "25" shows "￥25".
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
            // The VIP icon is shown only when activity_types is exactly "1".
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

            // The solid heart is shown only for is_collect "1". Null, "0" and any other value show
            // the hollow heart.
            if (ltb.getIs_collect() != null && ltb.getIs_collect().equals("1")) {
                h.like_solid.setVisibility(View.VISIBLE);
                h.like_hollow.setVisibility(View.GONE);
            } else {
                h.like_solid.setVisibility(View.GONE);
                h.like_hollow.setVisibility(View.VISIBLE);


            }


            // A new listener replaces the old one on each bind, so a recycled view opens the item
            // it now shows, not the one it showed before.
            h.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Personal_core.class);
                    intent.putExtra("id", ltb.getId());
                    intent.putExtra("location_txt", ltb.getDistance().toString());
                    intent.putExtra("position", position);
                    intent.putExtra("iscollct", ltb.getIs_collect());
                    // Request code 1 sends the result back to mActivity's onActivityResult, along
                    // with the row position passed as an extra.
                    mActivity.startActivityForResult(intent, 1);
                }

            });

            // One listener serves both hearts, so either icon toggles according to the bean's flag
            // and not according to which icon was tapped.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored user id, the login screen opens and no request is sent.
                    if (new Util(mActivity).getId().equals("")) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("uid", new Util(mActivity).getId());
                        params.addBodyParameter("aid", ltb.getId().toString());
                        // Any non-null flag other than "0" sends type "2". This test is wider than
                        // the icon's check for "1". A null or "0" flag sends type "1".
                        if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                            params.addBodyParameter("type", "2");
                        } else {
                            params.addBodyParameter("type", "1");
                        }
                        // 45000 is passed to HttpUtils as its timeout, in milliseconds.
                        HttpUtils http = new HttpUtils(45000);

                        http.send(BaseActivity.POST, "http://www.app.example/Mobile/Index/collect_activity", params, new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog text follows the same flag test as the request type,
                                // so it matches the action that was sent.
                                if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                    mActivity.showD("取消收藏...");

                                } else {
                                    mActivity.showD("正在收藏...");
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                mActivity.dismissD();
                                // The branches below read ltb's flag as it was before this
                                // response and write to ltb itself, so a changed list does not
                                // redirect them to another row.
                                ResultBean rb = mActivity.JsonUtils(responseInfo.result);
                                if (rb.getSuccess() == 0) {
                                    mActivity.showShortToast(rb.getMsg());
                                    // Server code 0 flips the row's flag, then shows the server's
                                    // message.
                                    if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                        ltb.setIs_collect("0");
                                    } else {
                                        ltb.setIs_collect("1");
                                    }


                                    notifyDataSetChanged();
                                } else {
                                    // For a non-zero result, a collected row with iscollct 0 is
                                    // unmarked. With any other iscollct value the row is removed.
                                    // An uncollected row is marked and a local success toast is
                                    // shown.
                                    if (ltb.getIs_collect() != null && !ltb.getIs_collect().equals("0")) {
                                        if (iscollct == 0) {
                                            ltb.setIs_collect("0");
                                        } else {
                                            // List.remove(Object) drops the first element equal to
                                            // ltb. For example, with iscollct 1 and 5 rows, the
                                            // count becomes 4 after the redraw below.
                                            list.remove(ltb);

                                        }
                                    } else {

                                        ltb.setIs_collect("1");
                                        mActivity.showShortToast("收藏成功！");

                                    }

                                    // A redraw is needed after either a flag change or a removal,
                                    // because both change what getView shows.
                                    notifyDataSetChanged();
                                }


                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // On failure only the dialog closes. The flag and icons stay as
                                // they were, so the user can tap again.
                                mActivity.dismissD();
                            }
                        });


                    }
                }
            };

            // setOnClickListener replaces the previous bind's listener on these recycled icons.
            h.like_hollow.setOnClickListener(listener);
            h.like_solid.setOnClickListener(listener);
        }
        return v;
    }

    /**
     * Formats milliseconds since the epoch with the Chinese year, month and day pattern, using the
     * device's default time zone.
     */
    private String getTimeString(long timelong) {
        Date d = new Date(timelong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);
    }

    /**
     * The holder is created once per inflated row and caches its child views so recycled rows skip
     * findViewById.
     */
    private class Hoderview {

        private ImageView imageview;
        private ImageView vip;
        private ImageView like_hollow;
        private ImageView like_solid;
        private TextView message;
        private TextView date;
        private TextView distance;
        private TextView bussiness;
        private TextView saleState;
        private TextView originalPrice;
        private TextView nowPrice;
        private TextView titleFlag;
        private TextView loadMore;
        private TextView line;
        private LinearLayout linearLayout;

        public Hoderview(View v) {
            imageview = (ImageView) v.findViewById(R.id.item_home_head02_imageview);
            // The cast needs the image's parent in item_home_list_bigtopic to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageview.getLayoutParams();
            // The height is set once, when the row is created. The value from Util.inflaterWidht
            // is scaled by 243/345 with integer division and then converted by dip2px. For
            // example, 360 gives 87480/345, which is 253 before conversion.
            linearParams.height = DisplayUtil.dip2px(mActivity, Util.inflaterWidht(mActivity) * 243 / 345);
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

}
