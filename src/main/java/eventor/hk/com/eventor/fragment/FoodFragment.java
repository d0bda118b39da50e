/*
 * Shows a pull-to-refresh list of category 44 items, fetched page by page with HTTP GET and parsed
 * from JSON into LargeTitleBean rows. onCreateView loads the first page and wires two gestures:
 * pull-down resets to page 1 and reloads, and pull-up loads the next page. onResume reloads from
 * page 1 on every resume after the first. getListData sends each request and checks index against
 * totalIndex first; its callback appends the page to list, rebuilds the adapter and advances
 * index. requestId lets only the latest request change the list, and each pull also asks the host
 * activity to load category 44.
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
import eventor.hk.com.eventor.activity.NewNearbyActivity_title1;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its own pagination state. The host must be a BaseActivity, and for the pull gestures it
 * must also be a NewNearbyActivity_title1.
 */
public class FoodFragment extends Fragment{

    /**
     * Next page number to request, per instance, starting at 1.
     */
    private int index= 1;
    /**
     * Number of pages, set from the server's count when page 1 arrives. It stays 1 until then, so
     * exactly one page 1 request passes the guard.
     */
    private double totalIndex = 1;
    /**
     * Rows per page. It is used in the URL, in the totalIndex calculation and in the scroll
     * position after a load.
     */
    private int pagecount=10;
    private PullToRefreshListView pullToRefreshListView;
    private List<LargeTitleBean> list;
    /**
     * Skips the first onResume, because onCreateView has already requested page 1.
     */
    private boolean isFirst=true;
    /**
     * Incremented for each request sent. Only the response whose captured number still matches is
     * applied.
     */
    private int requestId;
    private Context context;
    private BaseActivity mActivity;
    private NormalImageLoader bitmapUtils;
    private ImageView nodataimage;
    private Activity activity;
    /**
     * Constructor used when the system re-creates the fragment. Its dependencies are filled in
     * later by onCreateView from the host.
     */
    public FoodFragment(){
        list = new ArrayList<LargeTitleBean>();
    }

    /**
     * Leaves the activity field unset. onCreateView will not fill it, because mActivity is not
     * null.
     */
    @SuppressLint("ValidFragment")
    public FoodFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity){

        this.context=context;
        list=new ArrayList<LargeTitleBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
    }

    /**
     * Sets every dependency, including the activity that the pull listeners cast to
     * NewNearbyActivity_title1.
     */
    @SuppressLint("ValidFragment")
    public FoodFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity ,Activity activity){

        this.context=context;
        list=new ArrayList<LargeTitleBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
        this.activity=activity;
    }


    /**
     * Each resume after the first clears the rows and reloads page 1, so the list reflects the
     * server again after the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isFirst){

            list = new ArrayList<LargeTitleBean>();
            index=1;
            totalIndex=1;
            getListData();
        }
        isFirst=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // A null mActivity means the no-argument constructor ran. Context, image loader and
        // activity are then all taken from the host, which must be a BaseActivity.
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            activity = mActivity;
        }

        // The view is inflated without a parent, so container layout params are not applied.
        final View v = inflater.inflate(R.layout.item_listview, null);
        nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
        // 获取到分类列表
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.item_listview);

        // The request starts before the listener is set, but its callback cannot arrive until this
        // method has returned the view.
        getListData();

        // 上下拉刷新效果
        pullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        // 拉动刷新监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting before the call makes the guard pass and makes the response replace
                // the rows instead of adding to them.
                list = new ArrayList<LargeTitleBean>();
                index=1;
                totalIndex=1;
                getListData();
                ((NewNearbyActivity_title1)activity).getListData("44",1);
            }

            // The index passed to the host is the page just requested, because the fragment's own
            // response, which advances index, has not arrived yet.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                getListData();
                ((NewNearbyActivity_title1)activity).getListData("44",index);
            }
        });

        return v;
    }

    /**
     * 获取listview数据
     */
    private void getListData(){

        // Stops at the last page. With a count of 35, totalIndex is ceil(3.5) = 4, and once page 4
        // has loaded, index 5 fails this test. A count of 0 gives totalIndex 0, so later calls all
        // report no more data until a reset.
        if (index <= totalIndex) {
            // Captured by the callback to tell whether a newer request has replaced this one.
            final int thisRequest=++requestId;
            // 请求参数
            final RequestParams params = new RequestParams();
            // 添加到请求的header部
            params.setHeader("versions",
                    "v20160908");
            String userId ;
            // An empty id from Util is sent as userid 0.
            if(new Util(getActivity()).getId().toString()==null||new Util(getActivity()).getId().toString().equals("")){

                userId="0";
            }else{

                userId=new Util(getActivity()).getId().toString();
            }
            // Query string: category 44, user, page number, page size, latitude, longitude and
            // URI-encoded city from Util's static fields.
            String URL = "http://www.sample-host.example:8080/v15/home/to-toloadClassify.do?id=44&userid="+userId+"&Indx="+index
                    + "&pagecount="+pagecount+"&north="+ Util.latitude+"&east="+Util.longitude+"&location="+ Uri.encode(Util.cityName);

            // Connection timeout of 45000 ms. The request completes asynchronously through the
            // callback below.
            HttpUtils http = new HttpUtils(45000);
            http.send(HttpRequest.HttpMethod.GET, URL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // These run before the staleness check, so a replaced request
                                // still closes the dialog and ends the refresh animation.
                                mActivity.dismissD();
                                pullToRefreshListView.onRefreshComplete();
                                // Discards any response except the one for the most recent
                                // request.
                                if(thisRequest!=requestId)
                                    return;
                                JSONObject js = new JSONObject(responseInfo.result);
                                ListTitlelBean lb = new ListTitlelBean();
                                lb.setId(js.getString("id"));
                                lb.setName(js.getString("name"));
                                lb.setCount(js.getString("count"));
                                // The page total is computed only from the page 1 response,
                                // rounding up: a count of 10 gives 1 page, and 11 gives 2.
                                if (index==1){
                                    totalIndex= Math.ceil(Double.valueOf( js.getString("count"))/pagecount);
                                }

                                js.getJSONArray("data");
                                JSONArray topicary = js
                                        .getJSONArray("activitylist");

                                // An empty first page shows the no-data image and hides the list, and
                                // index stays put.
                                if (topicary.length()!=0) {
                                    nodataimage.setVisibility(View.GONE);
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    // 添加大标题的集合
                                    List<LargeTitleBean> page = new ArrayList<LargeTitleBean>();
                                    for (int i = 0; i < topicary.length(); i++) {
                                        JSONObject js2 = topicary
                                                .getJSONObject(i);
                                        LargeTitleBean ltb = new LargeTitleBean();
                                        ltb.setId(js2.getString("id"));
                                        ltb.setName(js2.getString("name"));
                                        ltb.setBasc_photo(js2
                                                .getString("basc_photo"));
                                        ltb.setCircle(js2.getString("circle"));
                                        ltb.setFront_tag(js2
                                                .getString("front_tag"));
                                        ltb.setActivity_types(js2
                                                .getString("activity_types"));
                                        ltb.setFee_type(js2
                                                .getString("fee_type"));
                                        ltb.setTrue_price(js2
                                                .getString("true_price"));
                                        ltb.setOld_price(js2
                                                .getString("old_price"));
                                        ltb.setEast(js2.getString("east"));
                                        ltb.setNorth(js2.getString("north"));
                                        ltb.setActivity_start_date(js2
                                                .getString("activity_start_date"));
                                        ltb.setActivity_end_date(js2
                                                .getString("activity_end_date"));
                                        ltb.setTime_type(js2.getString("time_type"));
                                        ltb.setIs_collect(js2.getString("is_collect"));
                                        ltb.setStatus_tag(js2.getString("status_tag"));
                                        ltb.setDistance(js2.getString("distance"));
                                        ltb.setTime_tag(js2.getString("time_tag"));
                                        // 将大标题集合添加到list中
                                        page.add(ltb);
                                    }
                                    // Rows join list only after the whole page has parsed, so a
                                    // bad row keeps the whole page out.
                                    list.addAll(page);

                                    lb.setTopiclist(list);
                                    // A new adapter over the full accumulated list is set for
                                    // every page.
                                    ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(
                                            context, bitmapUtils, list, mActivity,0);
                                    pullToRefreshListView
                                            .setAdapter(listBigTopicAdapter);

                                    ListView listView1 = pullToRefreshListView
                                            .getRefreshableView();
                                    // Moves the selection to the first new row. For page 2 that is
                                    // (2-1)*10 = 10.
                                    listView1.setSelection((index-1)*pagecount);

                                    // Advanced only after a non-empty page has been shown, so the
                                    // next pull-up asks for the next page.
                                    index++;

                                }else if (index == 1) {
                                    // The no-data image appears only when page 1 is empty. An
                                    // empty later page leaves the existing rows visible.
                                    nodataimage.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {

                                // Any missing key ends up here. Rows of a page are only added to
                                // list once the whole page parsed, and index is not advanced.
                                Log.e("tag","新跳转列表带标题的刷新newNearbyHorzontailActicity文件数据错误");
                            }
                        }

                        // Not gated by requestId, so a failure of any request, including a
                        // replaced one, ends the refresh animation and closes the dialog.
                        @Override
                        public void onFailure(HttpException e,
                                              String s) {
                            pullToRefreshListView.onRefreshComplete();
                            // A failure leaves index unchanged.
                            mActivity.dismissD();
                            Log.e("tag","带标题列表数据错误");
                        }
                    });
        } else {

            // Ends the pull gesture that started this call, then tells the user no more pages
            // remain.
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets paging and clears the rows without requesting. The next getListData call loads page
     * 1.
     */
    public void resetNumberCount(){
        list = new ArrayList<LargeTitleBean>();
        index=1;
        totalIndex=1;
    }
}
