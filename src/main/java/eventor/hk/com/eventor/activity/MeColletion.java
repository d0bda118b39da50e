/*
 * Shows the user's collected activities in a pull-to-refresh list, loaded page by page from the
 * server. getListData sends a GET with the user id, page index, page size and current location,
 * then parses the JSON "data" array into LargeTitleBean rows appended to list. onCreate, pull-down
 * and every onResume after the first reset the paging state and reload from page 1, while pull-up
 * asks for the next page. totalIndex, computed from the server's "count" on page 1, gates further
 * requests. requestId tags each request so only the newest response is applied. When page 1 is
 * empty, a placeholder image and text replace the list.
 */
package eventor.hk.com.eventor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MeColletion extends BaseActivity {
    
    /**
     * Page size sent as "pagecount" and used to compute the page total and the scroll position of
     * a newly appended page.
     */
    private int pagecount = 20;
    /**
     * 1-based number of the next page to request; it is incremented only after a page with rows
     * has been applied.
     */
    private int index = 1;
    /**
     * Number of pages the server reports. It starts at 1 so the first request always passes the
     * index <= totalIndex gate.
     */
    private double totalIndex = 1;
    /**
     * Sequence number of the latest request; each response compares its own captured number
     * against it to detect that a newer request superseded it.
     */
    private int requestId;
    private PullToRefreshListView pullToRefreshListView;
    private List<LargeTitleBean> list;
    private String byuserid;
    private ImageView me_collectioniv;
    private TextView me_collectiontv;
    /**
     * onCreate already loads page 1, so the first onResume after it must not load again; later
     * resumes, such as returning from another screen, do reload.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst == false) {
            // A fresh list is created here, whereas pull-down clears the same list in place.
            // Either works because every successful page builds a new adapter over the current
            // list.
            list = new ArrayList<LargeTitleBean>();
            index = 1;
            totalIndex = 1;
            getListData();
        }
        isFirst = false;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mecollention);
        me_collectioniv = (ImageView) findViewById(R.id.me_collectioniv);
        me_collectiontv = (TextView) findViewById(R.id.me_collectiontv);
        list = new ArrayList<LargeTitleBean>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.item_listview);
        getListData();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                list.clear();
                index = 1;
                totalIndex = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        ImageView view = (ImageView) findViewById(R.id.back_id);
        RelativeLayout back_id_Relative = (RelativeLayout) findViewById(R.id.back_id_Relative);
        back_id_Relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    /**
     * Requests page `index` when it is within the known page count, otherwise stops the refresh
     * indicator and shows a "no more data" toast. Page 1 must be requested with index and
     * totalIndex already reset to 1, because the total is only recomputed when index is 1.
     */
    private void getListData() {
        if (index <= totalIndex) {
            // The value is captured in a final local so the callback can tell whether another
            // request started after this one.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            String userId;
            // An empty id falls back to "0" for both user parameters.
            if (new Util(this).getId().toString() == null || new Util(this).getId().toString().equals("")) {
                userId = "0";
            } else {
                userId = new Util(this).getId().toString();
            }
            // The same id is sent as both userid and byuserid. The city name is percent-encoded
            // with Uri.encode, while the coordinates come from Util's static fields.
            String url = "http://www.app-host.example:8080/v15/activity/collection.do?userid=" + userId + "&byuserid=" + userId + "&index=" + index + "&pagecount=" + pagecount + "&north=" + Util.latitude + "&east=" + Util.longitude + "&location=" + Uri.encode(Util.cityName);
            // The 45000 passed to HttpUtils is the connection timeout in milliseconds.
            HttpUtils http = new HttpUtils(45000);
            http.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                 // The indicator is stopped before the staleness check, so a
                                 // superseded response still ends the spinner.
                                 pullToRefreshListView.onRefreshComplete();
                                if (thisRequest != requestId) {
                                    return;
                                }
                                JSONObject js = new JSONObject(responseInfo.result);
                                // A missing "code" or "count" key makes getString throw
                                // JSONException, which lands in the catch below. In that case
                                // nothing is applied and index stays unchanged.
                                if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                    if (index == 1) {
                                        // Example: count "45" with pagecount 20 gives ceil(45.0 /
                                        // 20) = ceil(2.25) = 3 pages. The page-1 request then sets
                                        // index to 2, and after page 3 index becomes 4 and fails
                                        // the gate.
                                        totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                                    }
                                    JSONArray topicary = js.getJSONArray("data");
                                    if (topicary != null && topicary.length() > 0) {
                                        for (int i = 0; i < topicary.length(); i++) {
                                            // The list is made visible again for each row, in case
                                            // an earlier empty result had hidden it.
                                            pullToRefreshListView.setVisibility(View.VISIBLE);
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
                                            list.add(ltb);
                                        }
                                        // The adapter is rebuilt over the whole accumulated list
                                        // each time, so the list view shows every page loaded so
                                        // far.
                                        ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(context, bitmapUtils, list, MeColletion.this, 0);
                                        pullToRefreshListView.setAdapter(listBigTopicAdapter);
                                        ListView listView1 = pullToRefreshListView.getRefreshableView();
                                        // Scrolls to the first row of the page just appended. For
                                        // example, when page 2 arrives index is still 2, so the
                                        // selection is (2 - 1) * 20 = 20, the first new row; index
                                        // is then advanced.
                                        listView1.setSelection((index - 1) * pagecount);
                                        index++;
                                    } else if (index == 1) {
                                    	me_collectioniv.setVisibility(View.VISIBLE);
                                    	me_collectiontv.setVisibility(View.VISIBLE);
                                        pullToRefreshListView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("tag","共同指数共同去过文件数据错误"+e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // index is left unchanged, so the next pull-up requests the same page
                            // again.
                            pullToRefreshListView.onRefreshComplete();
                            Log.e("tag","共同指数共同去过数据失败"+s);
                        }
                    });
        } else {
            // Reached when every known page has been loaded. The refresh gesture must still be
            // completed or its indicator would keep spinning.
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(this, "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }
}
