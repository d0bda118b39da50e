/*
 * Fills rows of a list view from a list of LargeTitleBean items and lets the user collect or
 * uncollect each one over HTTP. getView reuses row views through the Hoderview holder, sets the
 * text, prices, tags and heart icons from the item, and gives both heart icons a shared click
 * handler. That handler posts a collect request, and its callback changes the captured bean or
 * removes it from the list, then calls notifyDataSetChanged. The list reference and the iscollct
 * setting are shared by every row, and setList replaces the list. Only the two heart icons get
 * click handlers here.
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
 *         首页的大标题适配器类
 */
public class ListBigTopicAdapter_scene extends BaseAdapter {
    private boolean isMore = false;
    /**
     * This is one value for the whole adapter, not per row. It starts from the constructor; a
     * non-zero result then uses it to choose between unmarking a row and removing it.
     */
    private int iscollct = 0;
    /**
     * Source of the layout inflater built in the constructor.
     */
    private Context context;
    private LayoutInflater inflater;
    public NormalImageLoader bitmapUtils;
    /**
     * This is the caller's own list object, so the collect callback's removals change the caller's
     * list as well.
     */
    private List<LargeTitleBean> list;
    private BaseActivity mActivity;

    /**
     * The list is kept by reference, and iscollct stays fixed for this adapter's lifetime.
     */
    public ListBigTopicAdapter_scene(Context context, NormalImageLoader bitmapUtils, List<LargeTitleBean> list, BaseActivity mActivity,int iscollct) {
		this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.list = list;
        this.mActivity = mActivity;
        this.iscollct=iscollct;
	}
	
	/**
     * 重新刷新一组数据的方法
     * @param list
     */
    public void setList(List<LargeTitleBean> list){
        // A different previously held list is cleared in place before being replaced, so other
        // holders of it see it emptied. Handing back the same list object keeps its rows.
        if (this.list != list) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count comes from the live list, so a removal by the collect callback shows at the
        // next notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids after a removed row move down by one.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Hoderview h = null;
        // Rows are inflated only when the list view has no view to recycle. A reused view brings
        // back its holder through its tag.
        if (v == null) {
            // Inflating with a null parent leaves the XML root's layout params unapplied.
            v = inflater.inflate(R.layout.item_home_list_bigtopic, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }



            // The separator is hidden for the last row only. With 3 items, position 2 hides it and
            // positions 0 and 1 show it. The else branch restores it on a recycled view.
            if(position==list.size()-1||position==list.size()){
                h.line.setVisibility(View.GONE);
            } else {
                h.line.setVisibility(View.VISIBLE);
            }


            // Each branch below sets both the shown and hidden states, because recycled rows keep
            // the previous item's state.
            if (list.size() > 0) {
                final LargeTitleBean ltb = list.get(position);
                bitmapUtils.display(h.imageview, ltb.getBasc_photo());
                h.message.setText(ltb.getName());
                h.message.getPaint().setFakeBoldText(true);

                h.bussiness.setText(ltb.getCircle());

                // The old price shows only when it is non-null, not "0" and not empty, and the fee
                // type is non-null, non-empty and not "3". For example, "120" with fee type "2"
                // appears as "￥120" struck through.
                if (ltb.getOld_price() != null && !ltb.getOld_price().equals("0") && !ltb.getOld_price().equals("")&&ltb.getFee_type()!=null&&!ltb.getFee_type().equals("")&&!ltb.getFee_type().equals("3")) {
                    h.originalPrice.setVisibility(View.VISIBLE);
                    h.originalPrice.setText("￥" + ltb.getOld_price());
                    // The strike flag is added to the paint's existing flag set.
                    h.originalPrice.getPaint().setFlags(h.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    h.originalPrice.setVisibility(View.GONE);
                }

                // For example, "0" shows the free label and "40" shows "￥40".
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
                // The VIP icon appears only for activity_types "1".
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

                // Only is_collect "1" shows the solid heart. Null, "0" or any other value shows
                // the hollow one.
                if (ltb.getIs_collect() != null && ltb.getIs_collect().equals("1")) {
                    h.like_solid.setVisibility(View.VISIBLE);
                    h.like_hollow.setVisibility(View.GONE);
                } else {
                    h.like_solid.setVisibility(View.GONE);
                    h.like_hollow.setVisibility(View.VISIBLE);


                }

                // The listener is rebuilt on every bind with the current ltb, so a recycled row
                // acts on the item it currently shows. Both hearts share it.
                View.OnClickListener listener = new View.OnClickListener() {
                    //封装点击操作
                    @Override
                    public void onClick(View v) {
                        // An empty stored user id opens the login screen instead of sending a
                        // request.
                        if (new Util(mActivity).getId().equals("")) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("uid", new Util(mActivity).getId());
                            params.addBodyParameter("aid", ltb.getId().toString());
                            // A non-null flag other than "0" sends type "2". A null or "0" flag
                            // sends type "1".
                            if(ltb.getIs_collect()!=null&&!ltb.getIs_collect().equals("0")){
                                params.addBodyParameter("type", "2");
                            }
                            else{
                                params.addBodyParameter("type", "1");
                            }
                            // The argument 45000 is the HttpUtils timeout in milliseconds.
                            HttpUtils http = new HttpUtils(45000);
                            //执行发送方法
                            http.send(BaseActivity.POST, "http://www.app.example/Mobile/Index/collect_activity", params, new RequestCallBack<String>() {
                                //开始传输数据接口
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The dialog message uses the same flag test as the request
                                    // type.
                                    if(ltb.getIs_collect()!=null&&!ltb.getIs_collect().equals("0")){
                                        mActivity.showD("取消收藏...");
                                    }
                                    else{
                                        mActivity.showD("正在收藏...");

                                    }
                                }
                                //传输数据成功
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    mActivity.dismissD();
                                    // Later branches test ltb's flag as it stood before this
                                    // response and update ltb itself, so a changed list does not
                                    // redirect them to another row.
                                    ResultBean rb = mActivity.JsonUtils(responseInfo.result);
                                    if (rb.getSuccess() == 0) {
                                        mActivity.showShortToast(rb.getMsg());
                                        // Code 0 toggles the row's flag and shows the server's
                                        // message.
                                        if(ltb.getIs_collect()!=null&&!ltb.getIs_collect().equals("0")){
                                            ltb.setIs_collect("0");
                                        }
                                        else{
                                            ltb.setIs_collect("1");
                                        }


                                        notifyDataSetChanged();
                                    } else {
                                        // With a non-zero result, a collected row is unmarked when
                                        // iscollct is 0 and removed otherwise. An uncollected row
                                        // becomes marked, with a local success toast.
                                        if(ltb.getIs_collect()!=null&&!ltb.getIs_collect().equals("0")){
                                            if(iscollct==0){
                                                ltb.setIs_collect("0");
                                            }
                                            else{
                                                // Removes the first element equal to ltb. For
                                                // example, with iscollct 2 and 4 rows, 3 remain
                                                // after the redraw.
                                                list.remove(ltb);

                                            }
                                        }
                                        else{

                                            // Marks the row as collected, the same outcome as a
                                            // successful collect.
                                            ltb.setIs_collect("1");
                                            mActivity.showShortToast("收藏成功！");

                                        }

                                        // This redraw covers both the flag change and the removal.
                                        notifyDataSetChanged();
                                    }


                                }
                                //传输数据错误
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A failure closes the dialog and leaves the flag and icons
                                    // unchanged.
                                    mActivity.dismissD();
                                }
                            });


                        }
                    }
                };

                // These calls replace any listener left on the recycled icons by an earlier bind.
                h.like_hollow.setOnClickListener(listener);
                h.like_solid.setOnClickListener(listener);
            }
        return v;
    }

    /**
     * Turns milliseconds since the epoch into a year-month-day string with Chinese unit
     * characters, in the default time zone.
     */
    private String getTimeString(long timelong) {
        Date d = new Date(timelong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(d);
    }


    /**
     * Made once per inflated row, this holder caches child views so that rebinding a recycled row
     * skips the lookups.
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
            // The image's parent in the row layout must be a LinearLayout for this cast to
            // succeed.
            android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) imageview.getLayoutParams();
            // The height is computed once per new row. The Util.inflaterWidht value times 243,
            // integer-divided by 345, goes to dip2px. For example, 345 gives 243 and 400 gives
            // 281.
            linearParams.height = DisplayUtil.dip2px(mActivity, Util.inflaterWidht(mActivity)*243/345);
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
