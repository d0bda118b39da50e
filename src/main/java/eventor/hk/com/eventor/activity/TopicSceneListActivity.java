/*
 * Shows a paged, pull-to-refresh list of scene posts for one topic, whose id and title arrive as
 * intent extras. getListData fetches the page numbered by index, parses each JSON item into a
 * BuinessSceneBean appended to the shared list, rebuilds the adapter and advances index;
 * totalIndex, worked out from the first page's count, stops further paging. Pull-down, and every
 * resume after the first, clears the list and restarts from page 1, while pull-up asks for the
 * next page unless a request is still running. The camera button opens the publish screen for
 * users with an id and the login screen otherwise, and the two back paths finish with different
 * result codes.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.BusinessSceneAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSceneListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives this one; init replaces it with a new
     * empty list, and the adapter is rebuilt over this same list after each page.
     */
    public static List<BuinessSceneBean> list = null;
    private BusinessSceneAdapter adapter;
    private String tid;
    /**
     * Page size sent as pagecount, also used to turn the server's count into a page total and to
     * compute the scroll position after each page.
     */
    private int pagecount = 20;//每页返回值
    /**
     * 1-based number of the next page to request; it only advances after a page with items
     * arrives, and is reset to 1 on refresh.
     */
    private int index = 1;
    /**
     * Page total, a double because it comes from Math.ceil; it starts at 1 so the first request
     * passes the index check before any count is known.
     */
    public static double totalIndex = 1;//总页数
    /**
     * Counts requests sent; each response compares its own number with this to drop answers that a
     * newer request has replaced.
     */
    private int requestId;

    @ViewInject(R.id.item_listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;
    private ListView listView1;
    /**
     * Lets the first onResume, which follows onCreate's own load, skip a second reload;
     * onActivityResult can set it again to skip one more.
     */
    private boolean isFirst = true;
    /**
     * True while a request is in flight, so pull-up does not send a second page request at the
     * same time.
     */
    private boolean isLoading = false;
    @ViewInject(R.id.titleName)
    private TextView titleName;
    @ViewInject(R.id.title_camera_Relativelayout)
    private RelativeLayout camera_Relativelayout;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Later resumes reload from page 1; clearing the list and notifying first keeps the
        // adapter from showing old rows while the fetch runs.
        if (!isFirst) {
            list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            index = 1;
            totalIndex = 1;
            getListData();
        }
        isFirst = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personalmy);
        ViewUtils.inject(this);
        showP("数据加载中...","话题现场");
        // Reset because totalIndex is static and may still hold the page count from an earlier
        // instance, which could block the first request.
        totalIndex = 1;
        init();
    }

    private void init() {
        tid = getIntent().getStringExtra("tid");

        list = new ArrayList<BuinessSceneBean>();
        // Requires the name extra; without it the toString call throws NullPointerException.
        titleName.setText(getIntent().getStringExtra("name").toString());
        camera_Relativelayout.setVisibility(View.VISIBLE);
        camera_Relativelayout.setOnClickListener(this);
        // BOTH enables pull-down to refresh and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts paging: rows are cleared and index and totalIndex go
                        // back to 1 so the page-1 response recomputes the total.
                        list.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        index = 1;
                        totalIndex = 1;
                        getListData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // While a request runs, the pull is only closed, since the running request
                        // will append its page and advance index itself.
                        if (!isLoading) getListData();
                        else listView.onRefreshComplete();
                    }

                });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Side margin is 15/360 of the screen width, multiplied before the integer division; a
        // 1080 px wide screen gives 1080*15/360 = 45 px.
        int mar = dm.widthPixels * 15/360;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.FILL_PARENT);
        linearParams.setMargins(mar, 0, mar, 0);// 设置距离
        listView.setLayoutParams(linearParams);
        // The inner ListView is kept so setSelection can scroll it after each page loads.
        listView1 = listView.getRefreshableView();
        getListData();
    }

    private void getListData() {
        // With count 45 and pagecount 20, totalIndex becomes ceil(2.25) = 3, so pages 1 to 3 are
        // fetched and the call for index 4 falls through to the no-more-data toast.
        if (index <= totalIndex) {
            // Taking the next id before sending marks this request as the newest; any earlier one
            // still in flight is dropped when it returns.
            final int thisRequest = ++requestId;
            String uid ;
            // Users without a stored id are sent as userid 0.
            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals(""))
                uid = new Util(context.getApplicationContext()).getId().toString();
            else
                uid = "0";
            RequestParams params = new RequestParams();
            // All query values go in the URL; random takes the toString of a fresh Random object,
            // so the query string carries a value that varies between calls.
            String url = "http://www.sample-host.example:8080/v15/locale/topiclocale.do?tid=" + tid
                    + "&userid=" + uid + "&index=" + index + "&pagecount=" + pagecount+"&random="+new Random().toString();
            isLoading = true;
            new HttpUtils(45000).send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // The refresh indicator, loading flag and dialogs are cleared before
                            // the stale-response check, so even a dropped response ends the pull
                            // animation.
                            listView.onRefreshComplete();
                            isLoading = false;


                            try {
                                dismissP();
                                dismissD();
                                // A response that is not from the newest request is ignored, so a
                                // reply sent before a pull-down refresh cannot append old rows to
                                // the cleared list.
                                if (thisRequest != requestId) return;
                                JSONObject js = new JSONObject(arg0.result);
                                // The total is only worked out on page 1, from the count field,
                                // read even when code is not succeed; a missing or non-numeric
                                // count throws into the catch below.
                                if (index == 1) {
                                    totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);// 首页时计算总页数
                                }

                                // Items are only read when code is succeed; any other code leaves
                                // the list, index and views as they are.
                                if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                    JSONArray ary = js.getJSONArray("data");
                                    if (ary != null && ary.length() != 0) {
                                        nodataimage.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    // Every key read below must exist in each item, since
                                    // getString throws on a missing key and ends the loop in the
                                    // catch.
                                    for (int i = 0; i < ary.length(); i++) {

                                        JSONObject js1 = (JSONObject) ary.get(i);
                                        BuinessSceneBean bsb = new BuinessSceneBean();
                                        bsb.setLid(js1.getString("lid"));
                                        bsb.setBody(js1.getString("body"));
                                        bsb.setLidcareate_time(js1.getString("lidcareate_time"));
                                        bsb.setImagecount(js1.getString("imagecount"));
                                        bsb.setCount_lThumbUp(js1.getString("count_lThumbUp"));
                                        bsb.setCount_lreply(js1.getString("count_lreply"));
                                        bsb.setUid(js1.getString("uid"));
                                        bsb.setUser_name(js1.getString("user_name"));
                                        bsb.setUser_images(js1.getString("user_images"));
                                        bsb.setAid(js1.getString("aid"));
                                        bsb.setActivity_name(js1.getString("activity_name"));
                                        bsb.setActivity_Business_circle(js1.getString("activity_Business_circle"));
                                        bsb.setActivity_images(js1.getString("activity_images"));
                                        bsb.setEstimate(js1.getString("estimate"));
                                        bsb.setIsVip(js1.getString("isVip"));
                                        bsb.setIsHot(js1.getString("isHot"));
                                        bsb.setIsthumbup(js1.getString("isthumbup"));
                                        bsb.setIsofficial(js1.getString("isofficial"));
                                        Gson gson = new Gson();
                                        // limagesarray and topicViewlist arrive as JSON text and
                                        // are parsed with Gson into a list of strings and a list
                                        // of TopicBean.
                                        List<String> strList =
                                                gson.fromJson(js1.getString("limagesarray").toString(), new TypeToken<List<String>>() {
                                                }.getType());
                                        bsb.setLimagesarray(strList);
                                        List<TopicBean> lablelist =
                                                gson.fromJson(js1.getString("topicViewlist").toString(),
                                                        new TypeToken<List<TopicBean>>() {
                                                        }.getType());
                                        bsb.setTopicViewList(lablelist);
                                        list.add(bsb);
                                    }
                                    // A new adapter over the whole list is set after each page,
                                    // which puts the list back at its top, so the next step
                                    // scrolls down again.
                                    adapter = new BusinessSceneAdapter(
                                            getApplicationContext(), bitmapUtils, TopicSceneListActivity.this, list);
                                    listView.setAdapter(adapter);
                                    // Scrolls to the first row of the page just added; after page
                                    // 2 (index 2) that is row (2-1)*20 = 20.
                                    listView1.setSelection((index - 1)
                                            * pagecount);
                                    // index only advances when the page had items, so an empty
                                    // later page is requested again on the next pull-up.
                                    index++;

                                } else if (index == 1) {
                                        nodataimage.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                }
                                }
                            } catch (Exception e) {
                                // Parse errors only close the dialogs and log; the refresh
                                // indicator and loading flag were already cleared above.
                                dismissP();
                                dismissD();
                                e.printStackTrace();
                                Log.e("tag","我的现场文件数据错误");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // Failure does not check requestId; it ends the pull, clears the
                            // loading flag and closes the dialogs, and index stays so the same
                            // page can be retried.
                            listView.onRefreshComplete();
                            isLoading = false;
                            dismissP();
                            dismissD();
                            Log.e("tag","我的现场文件数据失败");

                        }
                    });
        } else {
            // Once index passes totalIndex no request is sent; the pull is closed and a
            // no-more-data toast is shown.
            listView.onRefreshComplete();
            Toast.makeText(getApplicationContext(), "亲，没有更多数据了！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_camera_Relativelayout:

                // A non-empty stored id counts as signed in.
                if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals(""))
                {
                // Stores a marker under fabu_title before opening PublishedActivity with empty id
                // and name extras and isFirst true.
                SharedPreferences fabuSharedPreferences = getSharedPreferences(
                        "fabu_title", MODE_PRIVATE);
                SharedPreferences.Editor fabu = fabuSharedPreferences
                        .edit();
                fabu.putString("otheridguamzhu", "现场发布");
                fabu.commit();
                Intent intent = new Intent(this, PublishedActivity.class);
                intent.putExtra("id", "");
                intent.putExtra("name", "");
                intent.putExtra("isFirst", true);
                startActivity(intent);
                }
                else {
                    Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, ignoring key repeats; the hardware back key
        // returns result 521, while onBackClick below returns 520.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(521, intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick(View v) {

        Intent intent = new Intent();
        setResult(520, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 520 from a started screen sets isFirst, so the next onResume skips its reload;
        // other codes leave the resume reload in place.
        switch (resultCode) {

            case 520:
                isFirst = true;
                break;

            default:
                break;
        }
    }

}
