/*
 * Shows the logged-in user's own on-site posts as a paged, pull-to-refresh list fetched over HTTP.
 * onCreate injects the views and calls init, which wires pull-down (reset to page 1 and reload)
 * and pull-up (next page) to getListData. getListData sends one GET per page, and its callback
 * parses each JSON item into a BuinessSceneBean, appends it to the static list and rebuilds the
 * adapter. The paging state in index, totalIndex, loadingIndex and requestId is shared by all
 * these paths. The publish button opens the publish screen, or the login screen when no user id is
 * stored.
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

/**
 * 我的现场
 */
public class PersonalMyActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.titleName)
    private TextView titleName;
    //全局list
    public static List<BuinessSceneBean> list;
    //当前在第几页
    private int index = 1;
    //每页多少条
    private int pagecount = 20;
    //一共有多少页
    public static double totalIndex = 1;
    /**
     * Incremented for each request sent; a response whose captured number no longer matches is
     * discarded, so a reply to an older request cannot append to a list that was cleared since.
     */
    private int requestId;
    //适配器
    private BusinessSceneAdapter businessSceneAdapter;

    @ViewInject(R.id.item_listview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of the pull-to-refresh widget, set in init; used to scroll to the first row
     * of a newly appended page.
     */
    private ListView listView1;
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;

    @ViewInject(R.id.title_camera_Relativelayout)
    private RelativeLayout camera_Relativelayout;

    //用来控制初始的数据请求
    private boolean isFirst = true;
    //正在请求的页码，0表示没有请求
    private int loadingIndex = 0;

    // 与onClick相同的发布按钮处理
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_camera_Relativelayout:
                    if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                        SharedPreferences fabuSharedPreferences = getSharedPreferences("fabu_title", MODE_PRIVATE);
                        SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
                        fabu.putString("otheridguamzhu", "现场发布");
                        fabu.commit();
                        Intent intent = new Intent(PersonalMyActivity.this, PublishedActivity.class);
                        intent.putExtra("id", "");
                        intent.putExtra("name", "");
                        intent.putExtra("isFirst", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * isFirst is false on every return after the initial creation, so the list is emptied and page
     * 1 refetched; onCreate already loads, so the first resume skips this. onActivityResult runs
     * before onResume, so a 520 result sets isFirst back to true and that return also skips the
     * reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //判断是否为第一次进来的
        if (!isFirst) {
            list.clear();
            //当前在第几页
            index = 1;
            //一共有多少页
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
        showP("数据加载中...","我的现场");
        // totalIndex is static and shared by all instances, so it is reset before the first load;
        // otherwise a count of 0 left by an earlier instance would give 0 pages and page 1 would
        // be refused.
        totalIndex = 1;
        init();
    }

    private void init() {
        // Created before any request so the refresh callbacks and the response handler can clear
        // it and append to it.
        list = new ArrayList<BuinessSceneBean>();
        titleName.setText("我的现场");
        camera_Relativelayout.setVisibility(View.VISIBLE);
        camera_Relativelayout.setOnClickListener(this);
        //给listview添加各种监听
        //设置模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听器
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Resetting index and totalIndex to 1 makes getListData fetch page 1 again
                        // and recompute the page count from that reply.
                        list.clear();
                        //当前在第几页
                        index = 1;
                        //一共有多少页
                        totalIndex = 1;
                        getListData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up fetches page index, which the previous success already advanced;
                        // once index passes totalIndex, getListData shows a toast instead.
                        getListData();
                    }
                });
        //设置边距
        LinearLayout.LayoutParams linearParams = null;
        //屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Side margin scaled from a 360-unit-wide design: on a 1080-pixel-wide screen, 15 * 1080 /
        // 360 = 45 pixels per side.
        int mar = 15 * metric.widthPixels / 360;
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.setMargins(mar, 0, mar, 0);
        pullToRefreshListView.setLayoutParams(linearParams);
        //获取listview对象
        listView1 = pullToRefreshListView.getRefreshableView();
        //加载数据
        getListData();
    }

    private void getListData() {
        // A request for this same page is still in flight (loadingIndex returns to 0 when it
        // completes), so only the refresh spinner is stopped and no duplicate is sent.
        if (loadingIndex == index) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // totalIndex comes from Math.ceil: with count 45 and 20 per page, 45 / 20 = 2.25 rounds up
        // to 3, so pages 1 to 3 are fetched and a pull-up for page 4 shows the no-more-data toast.
        // A count of 0 gives 0, and pulls stop here until a pull-down resets it.
        if (index <= totalIndex) {
            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                String userId = new Util(context.getApplicationContext()).getId().toString();
                // Captured so the callback can tell whether a newer request has been sent since.
                final int thisRequest = ++requestId;

                // 利用xutils框架进行网络请求
                RequestParams params = new RequestParams();
                String url = "http://api.example:8080/v15/locale/helocaletlist.do?userid=" + userId
                        + "&loginuserid=" + userId + "&index=" + index + "&pagecount=" + pagecount + "&random=" + new Random().toString();
                // 45000 is the connection timeout in milliseconds given to HttpUtils.
                HttpUtils http = new HttpUtils(45000);
                // Set before sending, so a second pull for the same page during this request stops
                // at the check above.
                loadingIndex = index;
                http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pullToRefreshListView.onRefreshComplete();
                        // Cleared before the stale-response check, so even a discarded reply lets
                        // the next request go out.
                        loadingIndex = 0;
                        try {
                            dismissP();
                            dismissD();
                            // A newer request was sent, for example by a pull-down during a page-2
                            // load: that resets index to 1, which passes the loadingIndex check.
                            // This older reply is dropped.
                            if (thisRequest != requestId) {
                                return;
                            }
                            JSONObject js = new JSONObject(responseInfo.result);
                            //第一页时计算总页数
                            if (index == 1) {
                                // Computed before the code check, so a reply without a numeric
                                // count throws and is caught below without touching the list.
                                totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                            }

                            // A reply whose code is not succeed leaves the list and index
                            // unchanged.
                            if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                                JSONArray ary = js.getJSONArray("data");
                                if (ary != null && ary.length() != 0) {
                                    nodataimage.setVisibility(View.GONE);
                                    pullToRefreshListView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < ary.length(); i++) {
                                        // Each getString throws JSONException on a missing key,
                                        // which ends the loop and is caught below; index is then
                                        // not advanced.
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
                                        //当前用户是否赞过现场
                                        bsb.setIsthumbup(js1.getString("isthumbup"));
                                        bsb.setIsofficial(js1.getString("isofficial"));

                                        // limagesarray and topicViewlist arrive as JSON text and
                                        // are parsed by Gson into typed lists; the TypeToken keeps
                                        // the generic element type.
                                        Gson gson = new Gson();
                                        //将json字符串转换成list集合
                                        List<String> strList = gson.fromJson(
                                                js1.getString("limagesarray").toString(),
                                                new TypeToken<List<String>>() {
                                                }.getType());

                                        bsb.setLimagesarray(strList);

                                        //将标签字符串转为List
                                        List<TopicBean> lablelist = gson.fromJson(
                                                js1.getString("topicViewlist").toString(),
                                                new TypeToken<List<TopicBean>>() {
                                                }.getType());
                                        bsb.setTopicViewList(lablelist);

                                        list.add(bsb);
                                    }
                                    // A new adapter over the whole shared list is set after each
                                    // page, which returns the ListView to the top; the selection
                                    // below moves it back.
                                    businessSceneAdapter = new BusinessSceneAdapter(
                                            getApplicationContext(), bitmapUtils, PersonalMyActivity.this, list);
                                    pullToRefreshListView.setAdapter(businessSceneAdapter);
                                    // Scrolls to the first row of the page just added: for page 3
                                    // with 20 per page, (3 - 1) * 20 = row 40.
                                    listView1.setSelection((index - 1) * pagecount);

                                    // Advanced only after a non-empty page, so an empty or failed
                                    // reply leaves the next pull on the same page.
                                    index++;
                                } else if (index == 1) {
                                    nodataimage.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("tag", "我的现场文件数据错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure also clears loadingIndex and leaves index unchanged, so the next
                        // pull retries the same page.
                        pullToRefreshListView.onRefreshComplete();
                        loadingIndex = 0;
                        dismissP();
                        dismissD();
                        Log.e("tag", "我的现场文件数据失败");
                    }
                });
            } else {
                // Without a stored user id nothing is requested; the initial progress dialog is
                // closed and the user is told to log in.
                pullToRefreshListView.onRefreshComplete();
                dismissP();
                showShortToast("您还没有登录");
            }
        } else {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getApplicationContext(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发布
            case R.id.title_camera_Relativelayout:
                //判断用户是否登陆
                if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                    //当前标题
                    SharedPreferences fabuSharedPreferences = getSharedPreferences("fabu_title", MODE_PRIVATE);
                    SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
                    // Stores the publish-screen title under this key in the fabu_title preferences
                    // before the publish activity starts; commit writes it synchronously.
                    fabu.putString("otheridguamzhu", "现场发布");
                    fabu.commit();
                    Intent intent = new Intent(PersonalMyActivity.this, PublishedActivity.class);
                    intent.putExtra("id", "");
                    intent.putExtra("name", "");
                    intent.putExtra("isFirst", true);
                    startActivity(intent);
                } else {
                    // No stored user id, so the login screen opens instead of the publish screen.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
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

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a back press is handled; repeats from a held key fall
                // through and return false.
                if (event.getRepeatCount() == 0) {
                    Intent intent = new Intent();
                    // Result code 521 goes to the calling activity, both here and from
                    // onBackClick.
                    setResult(521, intent);
                    finish();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onBackClick(View v) {
        Intent intent = new Intent();
        setResult(521, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is read; any other code leaves isFirst false, so the following onResume
        // reloads from page 1.
        switch (resultCode) {
            case 520:
                isFirst = true;
                break;
            default:
                break;
        }
    }
}
