/*
 * Shows one category's activity items in a pull-to-refresh list, using a list of items handed in
 * by the creating code. When that list is non-empty, onCreateView binds it to a
 * ListBigTopicAdapter and wires both pull directions to GetDataTask. GetDataTask waits about a
 * second off the main thread and then ends the refresh animation. getListData and volleygetData
 * each request one page of up to 20 items for the category id, using xUtils and Volley
 * respectively. Each parses the JSON reply into LargeTitleBean objects and refills the same list.
 * Both share the index and totalIndex paging counters, so the first reply must arrive before
 * totalIndex can limit later pages.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its state lives only in fields set by the constructors, so an instance rebuilt by the system
 * through the no-argument constructor has a null list and shows an empty list view.
 */
public class NewsViewPagerFragment extends Fragment {
    private PullToRefreshListView pullToRefreshListView;
    private BaseActivity mActivity;
    private Context context;
    private NormalImageLoader bitmapUtils;
    /**
     * Both fetch methods clear and refill this same object, so after a reply it holds only the
     * newest page, and the change is seen by whoever passed it in.
     */
    private List<LargeTitleBean> list;
    /**
     * Category id sent as the id query parameter.
     */
    private int id;
    /**
     * Zero-based page number to request next; raised by one only after a reply parses fully.
     */
    private int index = 0;
    /**
     * Page count derived from the server's count field and set only while index is 0; starting at
     * 0 still lets the first request through, since 0 <= 0.
     */
    private double totalIndex = 0;

    /**
     * Needed by the framework to re-create the fragment; it leaves every field at its default.
     */
    public NewsViewPagerFragment(){
    }
    /**
     * The lint suppression covers fragments with argument constructors; values passed this way are
     * not kept in a Bundle and are lost if the system re-creates the fragment.
     */
    @SuppressLint("ValidFragment")
    public NewsViewPagerFragment(int id){
        this.id=id;
    }
    /**
     * Only constructor that sets list, context, image loader and activity, which onCreateView and
     * both fetch methods need.
     */
    @SuppressLint("ValidFragment")
    public NewsViewPagerFragment(Context context, List<LargeTitleBean> list, NormalImageLoader bitmapUtils, BaseActivity mActivity,int id) {
        this.context=context;
        this.list=list;
        this.bitmapUtils=bitmapUtils;
        this.mActivity=mActivity;
        this.id=id;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View v = inflater.inflate(R.layout.item_listview,null);
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.item_listview);
        // A null or empty list skips all setup, leaving the pull-to-refresh view with no adapter
        // and no refresh listener.
        if(list!=null&&list.size()!=0){
            ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context,bitmapUtils,list,mActivity,0);
            pullToRefreshListView.setAdapter(listBigTopicAdapter);
            // BOTH turns on pull-down and pull-up. Pull-up runs the same timed task.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    Log.e("tag", "执行下拉刷新");
                    // Starts only the timed task; no page is requested from here.
                    new GetDataTask().execute();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    Log.e("tag", "执行上拉加载刷新");
                    new GetDataTask().execute();
                }
            });
        }
        return v;
    }
    private void getListData() {
            // Example: count 45 gives totalIndex ceil(45 / 20) = ceil(2.25) = 3, so pages 0 to 3
            // pass this check and at index 4 the toast is shown instead.
            if(index<=totalIndex){
                RequestParams params = new RequestParams();
                String userId="";
                // An empty stored id falls back to user id 0; Util is constructed anew for each
                // read of the id.
                if(new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals(""))
                    userId=new Util(context.getApplicationContext()).getId().toString();
                else
                    userId="0";
                // Page size 20 in the query must match the divisor used for totalIndex below.
                String url = "http://api.example:8080/v15/home/to-toloadClassify.do?id="+id+"&userid="+userId+"&Indx="+index+"&pagecount=20&north="+Util.latitude+"&east="+Util.longitude;
                // Request timeout of 45 000 ms.
                new HttpUtils(45 * 1000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so it closes even when the JSON
                        // is malformed.
                        mActivity.dismissD();
                        try {
                            pullToRefreshListView.onRefreshComplete();
                            JSONObject js = new JSONObject(responseInfo.result);
                            ListTitlelBean lb = new ListTitlelBean();
                            lb.setId(js.getString("id"));
                            lb.setName(js.getString("name"));
                            lb.setCount(js.getString("count"));
                            // Only the reply to the first page sets the page count; later replies
                            // keep it.
                            if(index==0)
                                totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                            // only checks that the "data" array is present
                            js.getJSONArray("data");
                            JSONArray topicary=js.getJSONArray("activitylist");
                            Log.e("tag", "正在获取数据");
                            // Clearing before the loop means a parse error partway through leaves
                            // the list holding only the items read so far.
                            list.clear();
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
                                list.add(ltb);
                            }
                            lb.setTopiclist(list);
                            pullToRefreshListView.onRefreshComplete();
                            // Reached only when parsing succeeded, so a failed or malformed reply
                            // leaves index alone and the same page is asked for next time.
                            index++;
                        }
                        catch (Exception e) {
                            Log.e("tag", "新跳转列表带标题的刷新newNearbyHorzontailActicity文件数据错误");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // index is left unchanged here.
                        mActivity.dismissD();
                        Log.e("tag", "带标题列表错误");
                    }
                });
            }else{
                // Reached once index passes totalIndex; no request is sent.
                mActivity.showShortToast("亲，没有更多数据了！");
            }
    }

    private void volleygetData() {
        // Same paging guard as getListData, but when pages run out this method does nothing and
        // shows no toast.
        if(index<=totalIndex){
            RequestParams params = new RequestParams();
            String userId="";
            if(new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals(""))
                userId=new Util(context.getApplicationContext()).getId().toString();
            else
                userId="0";
            String url="http://api.example:8080/v15/home/to-toloadClassify.do?id="+id+"&Userid="+userId+"&Indx="+index+"&pagecount=20&north="+ Util.latitude+"&east="+Util.longitude;
            StringRequest re = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    // The refresh animation is ended before parsing, so it stops on malformed
                    // replies too.
                    pullToRefreshListView.onRefreshComplete();
                    try {
                        JSONObject js = new JSONObject(response);
                        ListTitlelBean lb = new ListTitlelBean();
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if(index==0)
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / 20);
                        // only checks that the "data" array is present
                        js.getJSONArray("data");
                        JSONArray topicary=js.getJSONArray("activitylist");
                        list.clear();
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
                            list.add(ltb);
                        }
                        lb.setTopiclist(list);
                        // Adapter, mode and listeners are attached only after a reply parses,
                        // whereas onCreateView attaches them up front; each reply replaces any
                        // earlier adapter with a new one.
                        ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context,bitmapUtils,list,mActivity,0);
                        pullToRefreshListView.setAdapter(listBigTopicAdapter);
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                            @Override
                            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                Log.e("tag","执行下拉刷新");
                                new GetDataTask().execute();
                            }
                            @Override
                            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                Log.e("tag","执行上拉加载刷新");
                                new GetDataTask().execute();
                            }
                        });
                    }
                    catch (Exception e) {
                        Log.e("tag", "主banner数据错误");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the pull animation and index are left as they were.
                    Log.i("tag", "error=" + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers sent with the request: a JSON accept type and an api_key entry.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("accept", "application/json");
                    headers.put("api_key",  "");
                    return headers;
                }
            };
            // Queued on the app-wide Volley queue, which sends it off the main thread and delivers
            // the listener calls back on the main thread.
            MyApplication.getHttpQueues().add(re);
        }
    }
    /**
     * Background task with no input or result; its only visible effect is ending the
     * pull-to-refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // A one-second pause keeps the refresh indicator on screen; an interrupt cuts it
                // short and is ignored.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            Log.e("tag", "异步执行正在刷新");
            return null;
        }
        @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
            // Call onRefreshComplete when the list has been refreshed.
             Log.e("tag", "停止刷新");
            // onPostExecute runs on the main thread, which this view call requires.
            pullToRefreshListView.onRefreshComplete();
            }
    }
}
