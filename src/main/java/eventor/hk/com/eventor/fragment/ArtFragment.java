/*
 * Shows one paged list of activities in a pull-to-refresh list, loading it over HTTP page by page
 * and appending each page to the rows already shown. onCreateView sends the first request.
 * Pull-down and every resume after the first reset the paging state and start again from page 1,
 * while pull-up asks for the next page. The fields index, totalIndex, list and requestId are
 * shared between these triggers and the asynchronous callback in getListData, which parses the
 * response, rebuilds the adapter over the whole accumulated list and only then advances index.
 * Both pulls also call getListData on the host, which must be a NewNearbyActivity_title1 for the
 * cast to succeed.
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

public class ArtFragment extends Fragment {

    private ImageView nodataimage;
    private Context context;
    private PullToRefreshListView pullToRefreshListView;
    private List<LargeTitleBean> list;
    /**
     * 1-based number of the next page to request. It advances only after a non-empty page has
     * parsed, so a failed or empty page is requested again on the next pull.
     */
    private int index = 1;
    /**
     * Number of pages, a double because it comes from Math.ceil. It starts at 1 so the first
     * request passes the index <= totalIndex check before any count is known.
     */
    private double totalIndex = 1;
    /**
     * Page size sent to the server, also used to derive totalIndex and the row to scroll to.
     */
    private int pagecount = 10;
    private NormalImageLoader bitmapUtils;
    /**
     * Lets onResume skip the reload on the first resume, because onCreateView has already sent the
     * page 1 request.
     */
    private boolean isFirst = true;
    /**
     * Incremented for each request sent. A response whose number is no longer the latest is
     * dropped, so a slow older page is not appended after a reset.
     */
    private int requestId;
    private BaseActivity mActivity;
    private Activity activity;

    /**
     * Used when the system re-creates the fragment. The other collaborators stay null until
     * onCreateView fills them from the host activity.
     */
    public ArtFragment() {
        list = new ArrayList<LargeTitleBean>();
    }

    /**
     * Stores the collaborators directly. Because mActivity is set here, the fallback in
     * onCreateView is skipped.
     */
    @SuppressLint("ValidFragment")
    public ArtFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity) {
        this.context = context;
        list = new ArrayList<>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
    }

    @SuppressLint("ValidFragment")
    public ArtFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity, Activity activity) {
        this.context = context;
        list = new ArrayList<>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume after the first reloads from page 1 and replaces list, so rows already
        // shown are not duplicated.
        if (!isFirst) {
            list = new ArrayList<LargeTitleBean>();
            index = 1;
            totalIndex = 1;
            getListData();
        }
        isFirst = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            activity = mActivity;
        }
        View v = inflater.inflate(R.layout.item_listview, null);
        nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.item_listview);
        getListData();

        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replacing list rather than clearing it leaves the current adapter holding the
                // old rows until the next successful response installs a new adapter.
                list = new ArrayList<LargeTitleBean>();
                index = 1;
                totalIndex = 1;
                getListData();
                ((NewNearbyActivity_title1) activity).getListData("45", 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The host call receives index before it changes, because index advances only in
                // the asynchronous success callback. It therefore gets the same page number this
                // fragment has just requested.
                getListData();
                ((NewNearbyActivity_title1) activity).getListData("45", index);
            }
        });
        return v;
    }

    private void getListData() {
        // Example: a first-page count of 23 with pagecount 10 gives totalIndex 3. Pages 1 to 3 are
        // fetched, and the fourth pull-up falls to the else branch.
        if (index <= totalIndex) {
            final int thisRequest=++requestId;
            RequestParams params = new RequestParams();
            params.setHeader("versions", "v20160908");
            // The request sends userid 0 whenever Util reports an empty id.
            String userId = "0";
            if (new Util(getActivity()).getId().toString() != null && !new Util(getActivity()).getId().toString().equals("")) {
                userId = new Util(getActivity()).getId().toString();
            }
            // Position comes from the static Util fields at the moment of the request. The city
            // name is URI-encoded because it may contain spaces or non-ASCII text.
            String url = "http://www.service-host.example:8080/" + "v15/home/to-toloadClassify.do?id=45" + "&userid=" + userId + "&Indx=" + index +
                    "&pagecount=" + pagecount + "&north=" + Util.latitude + "&east=" + Util.longitude + "&location=" + Uri.encode(Util.cityName);

            // 45 * 1000 sets a 45 000 ms timeout. The callback runs later, so nothing after send
            // may rely on the response.
            new HttpUtils(45 * 1000).send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        mActivity.dismissD();
                        // Any missing key or malformed value below throws into the catch, which
                        // only logs. Rows of a page are only added to list once the whole page
                        // parsed, the adapter is not replaced and index does not advance.
                        pullToRefreshListView.onRefreshComplete();
                        // The spinner is stopped and dismissD is called before this check, so even
                        // a dropped stale response ends the refresh gesture.
                        if(thisRequest!=requestId)
                            return;

                        JSONObject js = new JSONObject(responseInfo.result);
                        ListTitlelBean lb = new ListTitlelBean();
                        lb.setId(js.getString("id"));
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));

                        // Number of pages, taken from the total count on the first page
                        if (index == 1) {
                            // A count of 0 gives totalIndex 0. After the no-data image is shown,
                            // every further pull-up goes straight to the no-more-data toast.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        js.getJSONArray("data");
                        JSONArray topicary = js.getJSONArray("activitylist");
                        if (topicary.length() != 0) {
                            nodataimage.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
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

                            // 加载数据
                            ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context, bitmapUtils, list, mActivity, 0);
                            pullToRefreshListView.setAdapter(listBigTopicAdapter);
                            ListView listView1 = pullToRefreshListView.getRefreshableView();
                            // Example: when page 3 loads, index is still 3, so the selection is
                            // row 20, the first row of that page with pagecount 10.
                            listView1.setSelection((index - 1) * pagecount);
                            index++;
                        } else if (index == 1) {
                            nodataimage.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "新跳转列表带标题的刷新newNearbyHorzontailActicity文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String message) {
                    // Stops the refresh indicator and leaves index unchanged, so the next pull-up
                    // retries the same page.
                    pullToRefreshListView.onRefreshComplete();
                    mActivity.dismissD();
                    Log.e("tag", "带标题列表数据错误");
                }
            });
        } else {
            // Reached once index has passed totalIndex. onRefreshComplete is still needed to end
            // the pull gesture the user started.
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the paging state without sending a request, so the next getListData call fetches page
     * 1. requestId is left unchanged.
     */
    public void resetNumberCount() {
        list = new ArrayList<LargeTitleBean>();
        index = 1;
        totalIndex = 1;
    }
}
