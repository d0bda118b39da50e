/*
 * Shows one shop's activities as a paged list, loading ten per HTTP GET and appending each page to
 * the rows already shown. onCreateView, later onResume calls and a handler message with what 100
 * all go through getListData. Its callback parses the JSON reply, adds the rows to list, rebuilds
 * the adapter, makes the ListView tall enough for every row and moves index on. index, totalIndex
 * and requestId are shared by those calls and callbacks: totalIndex comes from page 1's count and
 * blocks requests past the last page, while requestId lets only the newest request's reply count.
 * After each accepted reply with code "succeed", dataLoadComplete, if set, gets the number of
 * pages loaded so far.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.DataLoadComplete;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessActivityFragment extends Fragment {

    private Context context;
    public ListView listView;
    private NormalImageLoader bitmapUtils;
    private BaseActivity mActivity;
    /**
     * Rows of every loaded page in request order; the adapter is rebuilt over this same list each
     * time, and onResume clears it before reloading.
     */
    private List<LargeTitleBean> list;
    private String shopId;
    private ImageView nodataimage;
    private int index = 1; // 第几次请求
    private int pagecount = 10; // 每页个数
    private double totalIndex = 1; // 总共页数
    //状态：刷新列表
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loads the next page and appends it rather than starting over from page 1. Only
                // errors thrown before the request is sent land in this catch, since the reply is
                // handled later in the callback.
                case 100:
                    try {
                        getListData();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "更新列表失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    /**
     * Stays true until the first onResume, whose reload the initial load in onCreateView makes
     * redundant.
     */
    private boolean isFirst = true;
    /**
     * Bumped for every request sent; each callback keeps its own number and drops its reply if a
     * newer request has started since.
     */
    private int requestId;
    /**
     * Null when the fragment was built by the no-argument constructor, so the call on it is
     * guarded.
     */
    private DataLoadComplete dataLoadComplete;

    /**
     * This constructor sets list, mActivity and shopId, which getListData needs. A fragment the
     * system re-creates through the no-argument constructor takes them from its activity in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BusinessActivityFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity, String shopId,
                                    DataLoadComplete dataLoadComplete) {
        super();
        this.context = context;
        this.list = new ArrayList<LargeTitleBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
        this.shopId = shopId;
        this.dataLoadComplete = dataLoadComplete;
    }

    public BusinessActivityFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already requested page 1, so the first resume is skipped. Later resumes
        // reset the list and paging and reload page 1.
        if (!isFirst) {//第一次时不再加载，防止重复加载
            list.clear();
            if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            // Resetting totalIndex to 1 lets the guard in getListData pass for page 1, whose reply
            // then sets the real page count again.
            index = 1;
            totalIndex = 1;
            getListData();
        }
        isFirst = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            list = new ArrayList<LargeTitleBean>();
            // With no "shopid" extra this is null, and encodeParam then sends the text "null" as
            // the shop id.
            shopId = mActivity.getIntent().getStringExtra("shopid");
        }
        View v = inflater.inflate(R.layout.item_listview_business, null);
        nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
        listView = (ListView) v.findViewById(R.id.item_listview);

        // Page 1 is requested here, before the handler is registered; the first onResume skips its
        // reload because of this call.
        getListData();
        MyApplication.getInstance().setListHandler0("businessActivityFragment", handler);
        return v;
    }

    private void getListData() {
        // Before page 1's reply totalIndex is 1, so page 1 can always be requested. Afterwards it
        // holds the page count; a count of 0 makes it 0, and every later call only shows the
        // no-more-data toast.
        if (index <= totalIndex) {
            final int thisRequest=++requestId;

            RequestParams params = new RequestParams();
            String userId;
            // Falls back to the host activity when no context was passed in.
            if (context == null) {
                context = getActivity();
            }
            // An empty id from Util is sent as user "0".
            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                userId = new Util(context.getApplicationContext()).getId().toString();
            } else {
                userId = "0";
            }
            // 商家活动数据数据
            String url = "http://www.sample-host.example:8080/v15/activity/shop-activity.do?shopid=" + encodeParam(shopId) + "&userid="
                    + encodeParam(userId) + "&index=" + index + "&pagecount=" + pagecount + "&north=" + encodeParam(Util.latitude) + "&east="
                    + encodeParam(Util.longitude) + "&location=" + encodeParam(Util.cityName);
            // Each request gets a fresh HttpUtils with a 45 000 ms timeout.
            HttpUtils httpUtils = new HttpUtils(45 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Runs before the staleness check, so every reply, stale or not, calls
                        // dismissD.
                        mActivity.dismissD();
                        // A newer request exists, so this reply is dropped without touching list,
                        // index or the views.
                        if(thisRequest!=requestId)
                            return;
                        JSONObject js = new JSONObject(responseInfo.result);
                        // Any other code leaves list and index as they were and skips the
                        // dataLoadComplete call.
                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            JSONArray topicary = js.getJSONArray("data");


                            if (index == 1) {
                                // Only page 1 sets the page count, rounding up: count 23 with
                                // pagecount 10 gives 2.3, so totalIndex becomes 3 and pages 1 to 3
                                // may be requested.
                                totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                            }

                            // An empty first page hides the list. An empty page leaves index
                            // unchanged.
                            if (topicary.length() == 0) {
                                //没有数据
                                if (index == 1) {
                                    nodataimage.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            } else {
                                nodataimage.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);


                                // Rows are gathered here first, so a missing key that throws
                                // partway adds none of this page to list and leaves index
                                // unchanged.
                                List<LargeTitleBean> page = new ArrayList<LargeTitleBean>();
                                for (int i = 0; i < topicary.length(); i++) {
                                    JSONObject js2 = topicary.getJSONObject(i);
                                    LargeTitleBean ltb = new LargeTitleBean();
                                    ltb.setId(js2.getString("id"));
                                    ltb.setName(js2.getString("name"));
                                    ltb.setBasc_photo(js2.getString("basc_photo"));
                                    ltb.setCircle(js2.getString("circle"));
                                    ltb.setFront_tag(js2.getString("front_tag"));
                                    ltb.setActivity_types(js2.getString("activity_types"));
                                    ltb.setFee_type(js2.getString("fee_type"));
                                    ltb.setTrue_price(js2.getString("true_price"));
                                    ltb.setOld_price(js2.getString("old_price"));
                                    ltb.setEast(js2.getString("east"));
                                    ltb.setNorth(js2.getString("north"));
                                    ltb.setActivity_start_date(js2.getString("activity_start_date"));
                                    ltb.setActivity_end_date(js2.getString("activity_end_date"));
                                    ltb.setTime_type(js2.getString("time_type"));
                                    ltb.setIs_collect(js2.getString("is_collect"));
                                    ltb.setStatus_tag(js2.getString("status_tag"));
                                    ltb.setDistance(js2.getString("distance"));
                                    ltb.setTime_tag(js2.getString("time_tag"));
                                    page.add(ltb);
                                }
                                list.addAll(page);

                                // A new adapter over the whole list replaces the old one on every
                                // page.
                                ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context, bitmapUtils, list,
                                        mActivity, 0);
                                listView.setAdapter(listBigTopicAdapter);
                                // Must follow setAdapter, because the height is measured from the
                                // new adapter's rows.
                                setListViewHeightBasedOnChildren(listView);

                                index++;
                            }
                            if(dataLoadComplete != null){
                                // index - 1 is the number of pages loaded so far; after an empty
                                // first page it is 0.
                                dataLoadComplete.onLoadComplete(index -1);
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON or view error lands here and is only logged; list and index
                        // keep their state.
                        Log.e("tag", "商家活动文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // index is unchanged, so the next call asks for the same page again.
                    mActivity.dismissD();
                    Log.e("tag", "商家活动文件数据失败");
                }
            });

        } else {
            // Reached once index passes totalIndex, e.g. index 4 with totalIndex 3.
            Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Sizes the ListView to show every row at once by building and measuring each row the adapter
     * gives and summing their heights plus the gaps between rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs 0 mean unspecified size, so each row reports its natural height.
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider and 5 extra pixels per gap: 3 rows of 100 px with a 2 px divider give
        // 300 + 4 + 10 = 314. It runs only after a non-empty page, so the count is at least 1.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + (listAdapter.getCount() - 1) * 5;
        listView.setLayoutParams(params);
    }


    /**
     * String.valueOf turns null into the text "null"; every Java platform supports UTF-8, so the
     * catch returns unencoded text only in theory.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Scales 20 units of a 360-wide design to the screen width in pixels: 1080 px gives 1080 * 20
     * / 360 = 60, with integer division rounding down.
     */
    private int getpadding() {
        int screenWidth;
        int padding;
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        padding = (screenWidth * 20) / 360;
        return padding;
    }

}
