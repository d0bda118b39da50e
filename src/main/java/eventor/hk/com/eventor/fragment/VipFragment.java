/*
 * Shows a member-area list of activities in a pull-to-refresh list, loading it one page at a time
 * from a server and appending each page to the items already shown. onCreateView inflates the
 * layout, starts the first load and wires pull-down to reset paging and reload from page 1, and
 * pull-up to fetch the next page; both gestures also call getListData on the host activity. The
 * fields index, totalIndex, list and requestId form the shared paging state that getListData reads
 * and its success callback advances. An empty first page swaps the list for a placeholder image,
 * and volleygetData is a second loader with the same parsing that runs through the shared Volley
 * queue.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.NewNearbyActivity_title1;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员专区
 */
public class VipFragment extends Fragment {

    private ImageView nodataimage;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * One-based number of the next page to request; it only advances after a page with items has
     * been appended.
     */
    private int index = 1;
    /**
     * Total page count from the server, set on the first page as ceil(count / pagecount); double
     * because Math.ceil returns one, and 1 beforehand so the first request passes the index <=
     * totalIndex check.
     */
    private double totalIndex =1;
    private  int pagecount = 10;
    /**
     * Lets onResume skip its reload on the first resume, since onCreateView has already started
     * the initial load.
     */
    private boolean isFirst = true;
    /**
     * Incremented for each request sent; a response whose captured id no longer matches is
     * dropped, so a reply from before a reset cannot append stale rows.
     */
    private int requestId;
    private Context context;
    /**
     * Accumulated items across all loaded pages; resets replace it with a new list rather than
     * clearing it, so an adapter built earlier keeps its old list.
     */
    private List<LargeTitleBean> list;
    private NormalImageLoader bitmapUtils;
    private BaseActivity mActivity;
	private Activity activity;

    /**
     * context and the helpers stay null here until onCreateView takes them from the host.
     */
    public VipFragment(){
        list = new ArrayList<LargeTitleBean>();
    }
    @SuppressLint("ValidFragment")
	public VipFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity){
        this.context = context;
        this.list = new ArrayList<>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
    }
    @SuppressLint("ValidFragment")
	public VipFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity,Activity activity){
        this.context = context;
        this.list = new ArrayList<>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
		this.activity = activity;
    }

    /**
     * onResume时（首次除外）重新加载列表
     */
    @Override
    public void onResume() {
        // Each later resume discards the loaded pages and requests page 1 again, so the list
        // reflects changes made while the fragment was hidden.
        super.onResume();
        if(!isFirst){
            list = new ArrayList<LargeTitleBean>();
            index = 1;
            totalIndex = 1 ;
            getListData();
        }
        isFirst =false;
    }
    /**
     * 设置listview上拉下拉刷新的文字
     */
    private void setRefreshText(PullToRefreshListView pullToRefreshListView) {
        // The proxy for (true, false) covers only the top pull-down header and (false, true) only
        // the bottom pull-up footer, so each gets its own label set.
        ILoadingLayout startLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null mActivity means none of the argument constructors ran; the host activity then
        // supplies context, the image loader and activity, all of which later code uses.
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            activity = mActivity;
        }
        // Inflated with a null parent, so the root's layout params come from the fragment
        // container rather than from the layout file.
        View v = inflater.inflate(R.layout.item_listview,null);
        nodataimage =  (ImageView) v.findViewById(R.id.nodataimage);
        pullToRefreshListView = (PullToRefreshListView)v.findViewById(R.id.item_listview);
        // The first page is requested before the refresh mode and listener are set; the request is
        // asynchronous, so its callback runs after this method returns.
        getListData();
        // BOTH enables pull-down at the top and pull-up at the bottom; the listener below must
        // implement OnRefreshListener2 to receive them separately.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        setRefreshText(pullToRefreshListView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: a new empty list, page 1 and totalIndex 1 so the
                // check in getListData lets the request through.
                list = new ArrayList<LargeTitleBean>();
                index = 1;
                totalIndex = 1;
                getListData();
                ((NewNearbyActivity_title1)activity).getListData("-1",1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Requests page index; if every page is already loaded, getListData ends the
                // refresh and shows a toast instead of sending a request.
                getListData();
                ((NewNearbyActivity_title1)activity).getListData("-1",index);
            }
        });
        return v;
    }

    /**
     * 获取数据列表
     */
    private void getListData(){
        // Stops once all pages are loaded; for example count 23 with pagecount 10 gives totalIndex
        // 3, and after page 3 index becomes 4, so the next pull takes the else branch.
        if(index<=totalIndex) {
            // Captures the id for this request so the callback can tell whether a newer request
            // replaced it.
            final int thisRequest=++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions","v20160908");
            String userId;
            // The user id falls back to "0" when Util returns an empty id, so the query always
            // carries a userid value.
            if (new Util(getActivity()).getId().toString() != null && !new Util(getActivity()).getId().toString().equals("")) {
                userId = new Util(getActivity()).getId().toString();
            } else {

                userId = "0";
            }
            // The query sends the page number, page size, stored latitude and longitude, and the
            // URI-encoded city name so spaces or non-ASCII names stay valid in the URL.
            String url = "http://www.host.example:8080/v15/home/to-toloadClassify.do?id=-1&userid=" + userId + "&Indx=" + index + "&pagecount=" + pagecount + "&north="+Util.latitude+"&east="+Util.longitude+"&location="+Uri.encode(Util.cityName);

            // GET through xUtils with a 45-second timeout; results arrive in the callback below.
            HttpUtils http = new HttpUtils(45000);
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The dialog is dismissed and the refresh indicator stopped before the
                        // stale check, so a dropped response still ends the loading state.
                        mActivity.dismissD();
                        pullToRefreshListView.onRefreshComplete();
                        if(thisRequest!=requestId)
                            return;
                        JSONObject js = new JSONObject(responseInfo.result);
                        final ListTitlelBean lb = new ListTitlelBean();
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if (index == 1) {
                            // Only the first page sets the page total; for example count "23"
                            // gives ceil(2.3) = 3 pages.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        JSONArray ary = js.getJSONArray("data");
                        final JSONArray topicary = js.getJSONArray("activitylist");
                        // A non-empty page is appended and shown; an empty later page changes
                        // nothing and leaves index unchanged, so the next pull asks for the same
                        // page again.
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                            // Rows go into a temporary page first, so a missing field that makes
                            // getString throw leaves list without a partial page.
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
                            lb.setTopiclist(list);
                            // A new adapter is set over the whole accumulated list on every page,
                            // which resets the scroll position and is why the next line scrolls
                            // back.
                            ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context, bitmapUtils, list, mActivity, 0);
                            pullToRefreshListView.setAdapter(listBigTopicAdapter);
                            ListView listView1 = pullToRefreshListView.getRefreshableView();
                            // Scrolls to the first row of the page just added; with index 2 and
                            // pagecount 10 that is position 10.
                            listView1.setSelection((index - 1) * pagecount);
                            index++;

                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            nodataimage.setImageResource(R.mipmap.nodatavip);
                            pullToRefreshListView.setVisibility(View.GONE);
                        }
                    }
                    catch(Exception e) {
                        // Any JSON parse or missing-field error ends here, leaving list and index
                        // as they were.
                        Log.e("tag", "新跳转列表带标题的刷新newNearbyHorzontailActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure index is not advanced, so the next pull retries the
                    // same page.
                    pullToRefreshListView.onRefreshComplete();
                    mActivity.dismissD();
                    Log.e("tag","带标题列表数据错误");
                }
            });
        }else{
        	// The refresh must still be completed here, or the pull indicator keeps spinning
        	// because no callback runs.
        	pullToRefreshListView.onRefreshComplete();
        	Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * volley获取数据
     *
     */
    private void volleygetData() {
        // Same loader through Volley; it uses a fixed page size of 20 in both the URL and the
        // page-count math, whatever pagecount holds.
        if (index <= totalIndex) {
            RequestParams params = new RequestParams();
            String userId;
            if (new Util(getActivity()).getId().toString() != null && !new Util(getActivity()).getId().toString().equals("")) {
                userId = new Util(getActivity()).getId().toString();
            } else {
                userId = "0";
            }
            String url = "http://www.host.example:8080/v15/home/to-toloadClassify.do?id=-1&Userid=" + userId + "&Indx=" + index + "&pagecount=20&north="+Util.latitude+"&east="+Util.longitude;
            StringRequest re = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Completes the refresh before parsing, so the indicator stops even if
                            // parsing throws.
                            pullToRefreshListView.onRefreshComplete();
                            try {
                                JSONObject js = new JSONObject(response);
                                final ListTitlelBean lb = new ListTitlelBean();
                                lb.setId(js.getString("id"));
                                lb.setName(js.getString("name"));
                                lb.setCount(js.getString("count"));
                                if(index == 1) {
                                    totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                                }
                                JSONArray ary = js.getJSONArray("data");
                                JSONArray topicary = js.getJSONArray("activitylist");
                                List<LargeTitleBean> page = new ArrayList<LargeTitleBean>();
                                for(int i=0;i<topicary.length();i++){
                                    JSONObject js2 = topicary.getJSONObject(i);
                                    final LargeTitleBean ltb = new LargeTitleBean();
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
                                    page.add(ltb);
                                }
                                // As in getListData, rows are collected into a temporary page
                                // first, so a parse error appends nothing.
                                list.addAll(page);
                                lb.setTopiclist(list);
                                ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context,bitmapUtils, list,mActivity,0);
                                pullToRefreshListView.setAdapter(listBigTopicAdapter);
                            } catch (Exception e) {
                                Log.e("tag", "主banner数据错误");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("tag", "error=" + error);

                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are supplied by overriding getHeaders on the request, which Volley
                    // calls when it sends the request.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("accept", "application/json");
                    headers.put("api_key", "");
                    return headers;
                }
            };
            // Added to the application-wide queue from MyApplication, which dispatches the request
            // and delivers the response to the listener above.
            MyApplication.getHttpQueues().add(re);
        } else {
            mActivity.showShortToast("没有更多数据了");
        }
    }

    /**
     * 清空列表并重置分页计数
     */
    public void resetNumberCount(){
        // Same reset as pull-down but with no request sent; the caller has to trigger the next
        // load for page 1 to be fetched.
        list = new ArrayList<LargeTitleBean>();
        index = 1;
        totalIndex = 1 ;
    }
}
