/*
 * Shows another user's "scene" posts in a paged pull-to-refresh list, with a follow button whose
 * look matches the follow state passed in by the launching Intent. onCreate reads the target user
 * id, follow state and tab position from the Intent, then init sets up the list and makes the
 * first getListData call. getListData and its callback share index, totalIndex, requestId and
 * loading: together they page forward, stop after the last page and drop stale responses. Tapping
 * the follow button calls post_userattention, which posts to the attention endpoint and redraws
 * the button from the returned follow value, or opens login when no user id is stored.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalOtherActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Id of the user whose posts are listed and who is followed; onCreate overwrites it from the
     * "byuserid" extra before any request uses it.
     */
    private String byuserid="0";
    /**
     * Follow state as a string; setFollowShowState reads "0" as not followed, "1" as followed and
     * any other value as mutual.
     */
    private String followNumber="0";
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    @ViewInject(R.id.at_new_title_viewpager)
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    public FragmentManager fragmentManager;
    public FragmentTransaction mFragmentTransaction;
    @ViewInject(R.id.activity_selectimg_send)
    private TextView follow;
    @ViewInject(R.id.titleName)
    private TextView titleName;
    @ViewInject(R.id.item_listview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Also used as the divisor for totalIndex and as the page stride passed to setSelection.
     */
    private int pagecount = 20;     // 每页条数
    private int index = 1;          // 当前要加载的页码
    /**
     * Kept as a double because it comes from Math.ceil; the int index is compared against it
     * directly, e.g. count 45 with 20 per page gives 3.0, so pages 1 to 3 load and index 4 is
     * refused.
     */
    public double totalIndex = 1;    // 计算出的总的索引，用于保证用户不滑动到无穷大
    /**
     * Bumped for every list request; each callback compares its captured value with this field, so
     * only the newest response is applied.
     */
    private int requestId;
    public List<BuinessSceneBean> list;
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;
    /**
     * Tab position from the "flagPostion" extra, default 0; setScrollPosition scrolls the tabs to
     * it.
     */
    private   int flagPostion;
    private boolean isFirst=true;
    private boolean loading = false;    // 是否有列表请求尚未返回
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalother);
        // Fills the @ViewInject fields from the layout just set, so it must come after
        // setContentView and before follow, titleName or the list are touched.
        ViewUtils.inject(this);
        titleName.setText(getIntent().getStringExtra("name")+"的现场");
        follow.setVisibility(View.VISIBLE);
        follow.setText("关注");
        follow.setOnClickListener(this);
        byuserid=getIntent().getStringExtra("byuserid");
        followNumber=getIntent().getStringExtra("followNumber");
        // Needs the injected follow view; for "1" or any other non-"0" value it replaces the text
        // set just above.
        setFollowShowState(followNumber);
        flagPostion=getIntent().getIntExtra("flagPostion",0);
        // Lets page 1 pass the guard in getListData; the real total is computed when the page-1
        // response arrives.
        totalIndex = 1;
        init();
    }
    /**
     * 获取共同指数相关的数量
     */
    private void getCommonIndexData() {
        RequestParams params = new RequestParams();
        String userId = "0";
        // Falls back to "0" when the stored id is empty; a new Util is built for each read.
        if ((new Util(getApplicationContext()).getId().toString() != null) && !(new Util(getApplicationContext()).getId().toString().equals(""))) {
            userId = new Util(getApplicationContext()).getId().toString();
        }
        String url = "http://api.sample.example:8080/v15/user/usercommonexponent.do?userid="+userId+"&byuserid="+byuserid+"";
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                dismissP();
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                        JSONArray ary = js.getJSONArray("data");
                        if (ary != null && ary.length() > 0) {
                            ary.getJSONObject(0);
                        }
                    }

                            // These lines sit outside the code check, so the tabs are bound to the
                            // pager after any response that parses as JSON with a "code" field,
                            // succeed or not; a parse error skips them.
                            tabs.setupWithViewPager(viewPager);
                            tabs.setTabsFromPagerAdapter(pagerAdapter);
                            viewPager.setOnPageChangeListener(new PagerListener());

                } catch (Exception e) {
                    Log.e("tag","共同指数数量文件数据错误");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast(s);
                Log.e("tag", "共同指数数量失败" + s);
            }
        });
    }
    private void init() {
        list = new ArrayList<BuinessSceneBean>();
        // BOTH turns on pull-down refresh and pull-up load-more, which go to the two callbacks
        // below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full reset: drop the collected beans, go back to page 1 and reopen the page
                // guard, so the next response refills the list from the start.
                list.clear();
                index = 1;
                totalIndex = 1;
                getListData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fetches only when no list request is outstanding; otherwise the indicator is
                // ended at once so it does not spin with nothing pending.
                if (!loading) getListData();
                else pullToRefreshListView.onRefreshComplete();
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The side margin is 15/360 of the screen width in integer math, e.g. 1080 px gives 16200
        // / 360 = 45 px on each side.
        int mar = metric.widthPixels * 15 / 360;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linearParams.setMargins(mar, 0, mar, 0);
        pullToRefreshListView.setLayoutParams(linearParams);
        getListData();
    }
    private void getListData() {
        // Stops paging once index passes the computed total, e.g. totalIndex 3.0 and index 4 shows
        // the "no more data" toast and sends nothing.
        if (index > totalIndex) {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getApplicationContext(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        } else {
            // Captured so the callback can tell whether a newer request (for example a pull-down)
            // started while this one was in flight.
            final int thisRequest = ++requestId;
            String userId = "0";
            if ((new Util(context.getApplicationContext()).getId().toString() != null) && !(new Util(context.getApplicationContext()).getId().toString().equals(""))) {
                userId = new Util(context.getApplicationContext()).getId().toString();
            }
            RequestParams params = new RequestParams();
            // The listed user goes in as userid and the viewer as loginuserid; the random
            // parameter is the default string of a fresh Random object, which gives the URL a
            // changing suffix.
            String url = "http://api.sample.example:8080/v15/locale/helocaletlist.do?userid=" + byuserid+"&loginuserid="+userId+"&index=" + index + "&pagecount=" + pagecount+"&random="+new Random().toString();
            // Set before sending and cleared in both callbacks, which is what the pull-up handler
            // checks.
            loading = true;
            HttpUtils httpUtils = new HttpUtils(45000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The indicator and the loading flag are cleared before the stale check, so a
                    // dropped response still ends the spinner.
                    pullToRefreshListView.onRefreshComplete();
                    loading = false;
                    try {
                        dismissD();
                        // A stale response leaves list and index untouched; the newer request's
                        // callback does the update.
                        if (thisRequest != requestId) return;
                        JSONObject js = new JSONObject(responseInfo.result);
                        if (index == 1){    // 在index为1时，一定是下拉刷新或者刚进入到页面中，此时列表所有数据将从头开始载入，因此计算一次总索引的个数。
                            // Only on page 1, e.g. count "41" gives 41 / 20 = 2.05, so ceil makes
                            // 3.0; count "0" gives 0.0, which blocks pull-ups until a pull-down
                            // resets it; a missing "count" throws and ends up in the catch below.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            JSONArray ary = js.getJSONArray("data");
                            // An empty page-1 result swaps the list for the no-data image; an
                            // empty later page changes nothing and does not advance index.
                            if (ary == null || ary.length() == 0) {
                                if (index == 1) {
                                    nodataimage.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                }
                            } else {
                                nodataimage.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                // Each element is copied field by field; getString throws on a
                                // missing key, the catch logs it, and index is not advanced for
                                // that page.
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
                                    // limagesarray and topicViewlist come back as JSON-array
                                    // strings, which Gson decodes into typed lists.
                                    List<String> strList = gson.fromJson(js1.getString("limagesarray").toString(), new TypeToken<List<String>>() {}.getType());
                                    bsb.setLimagesarray(strList);
                                    List<TopicBean> lablelist = gson.fromJson(js1.getString("topicViewlist").toString(), new TypeToken<List<TopicBean>>() {}.getType());
                                    bsb.setTopicViewList(lablelist);
                                    list.add(bsb);
                                }
                                // A new adapter is built over the whole collected list on each
                                // page, so the view is rebuilt from all pages loaded so far.
                                BusinessSceneAdapter businessSceneAdapter = new BusinessSceneAdapter(getApplicationContext(), bitmapUtils, PersonalOtherActivity.this, list);
                                pullToRefreshListView.setAdapter(businessSceneAdapter);
                                ListView listView = pullToRefreshListView.getRefreshableView();
                                // Jumps to the first row of the page just added, e.g. after page 2
                                // loads index is still 2, so the position is 20.
                                listView.setSelection((index - 1) * pagecount);
                                // Advanced only after a successful non-empty page, so the next
                                // pull-up asks for the following page.
                                index++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("tag", "商家现场文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // index is left unchanged, so the next pull-up asks for the same page again.
                    pullToRefreshListView.onRefreshComplete();
                    loading = false;
                    dismissD();
                    Log.e("tag", "商家现场文件数据失败");
                }
            });
        }
    }


    /**
     * Takes its pages from the list given to the two-argument constructor; titles come from
     * CONTENT.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        String[] CONTENT = new String[]{"现场", "帖子"};
        public List<Fragment> fragments;
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The position modulo 2 picks one of the two titles; upper-casing leaves the Chinese
            // text as it is.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }
    /**
     * ViewPager监听器
     */
    class PagerListener implements ViewPager.OnPageChangeListener {
        public PagerListener() {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    @Override
    public void onClick(View v) {
        // The follow button is the only view that registers this activity as its click listener.
        switch (v.getId()){
            case R.id.activity_selectimg_send:
                post_userattention(byuserid);
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Posts a 5 ms delayed task that moves the tab indicator to flagPostion; the task reads the
     * field, not the tabIndex argument.
     */
    private void setScrollPosition(int  tabIndex){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabs.setScrollPosition(flagPostion,0f, true);
            }
        }, 5);
    }
    public void post_userattention(String byuserid) {

        // With no stored user id, the user is sent to LoginActivity and no request is made.
        if ((new Util(context.getApplicationContext()).getId().toString() != null) && !(new Util(context.getApplicationContext()).getId().toString().equals(""))) {

            final String userId = new Util(context.getApplicationContext()).getId().toString();
            // Copied into a final local so the anonymous request's getParams can capture it.
            final String byuserid1 = byuserid;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.sample.example:8080/v15/user/userattention.do", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    String string = response.toString();
                    // 去除首尾空白字符
                    Pattern p = Pattern.compile("^\\s+|\\s+$");
                    string = p.matcher(string).replaceAll("");
                    if (string != null && !"".equals(string)) {
                        try {
                            JSONObject jsonObjecttotal = new JSONObject(string);
                            String Str_code = jsonObjecttotal.getString("code");
                            Log.e("关注结果：", jsonObjecttotal.toString());
                            // On "succeed" each data element's integer "follow" is turned into a
                            // string and applied to the button, so the last element sets the final
                            // state, e.g. follow 1 shows "已关注".
                            if (Str_code.equals("succeed")) {

                                Log.e("关注结果：", Str_code);
                                JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String iit= jsonObject.getInt("follow") + "";
                                    setFollowShowState(iit);

                                }

                            } else {
                                Log.e("关注结果..fouze：", "fouze");
                                // On any other code the server's "message" is shown as a toast and
                                // the button keeps its state.
                                Toast.makeText(getApplicationContext(), jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.e("tag", "他人现场关注错误");
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("tag", "他人现场关注失败" + error.toString());
                    Toast.makeText(getApplicationContext(), error.toString() + error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders()
                        throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Sent with the request; the empty api_key value is passed as it stands.
                    headers.put("accept", "application/json");
                    headers.put("api_key", "");
                    return headers;
                }
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The ids go in the form body of the POST rather than in the URL.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", userId);
                    map.put("byuserid", byuserid1);
                    return map;
                }
            };
            // A 10 s timeout, at most one retry, and a backoff multiplier of 1.0, so the retry
            // also waits 10 s.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            // Uses the application-wide Volley queue instead of creating one per call.
            MyApplication.getHttpQueues().add(stringRequest);
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }
    /**
     * followNumber must be non-null because equals is called on it; e.g. "2" falls to the last
     * branch and shows "相互关注".
     */
    private void setFollowShowState(String  followNumber){
        if(followNumber.equals("0")){//未关注
            follow.setBackgroundResource(R.drawable.shape_together_stroke);
            follow.setText("关注");
            follow.setTextColor(Color.BLACK);

        }else if(followNumber.equals("1")){//已关注
            follow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
            follow.setText("已关注");
            follow.setTextColor(Color.WHITE);
        }else{//相互关注
            follow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
            follow.setText("相互关注");
            follow.setTextColor(Color.WHITE);
        }
    }
    //发送请求
    public void post_userattention1(final String byuserid) {
        String userId = "0";
        if ((new Util(context.getApplicationContext()).getId().toString() != null) && !(new Util(context.getApplicationContext()).getId().toString().equals(""))) {
            userId = new Util(context.getApplicationContext()).getId().toString();
        }
        // The two ids go in the query string of a POST, with no form body.
        String url = "http://api.sample.example:8080/v15/user/userattention.do?byuserid=" + byuserid + "&userid=" + userId + "";
        // Builds a new Volley queue on each call instead of using the shared application queue.
        RequestQueue newRequestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String string = response.toString();
                // This pattern strips every whitespace character anywhere in the body, not only at
                // the ends, before the JSON is parsed.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                string = p.matcher(string).replaceAll("");
                if (string != null && !"".equals(string)) {
                    try {
                        JSONObject jsonObjecttotal = new JSONObject(string);
                        // The parsed response is only logged; the follow button is not updated
                        // from it.
                        Log.e("关注结", jsonObjecttotal.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("VOLLER", error.toString());
                // The error is shown as a toast with its text written twice.
                Toast.makeText(context, error.toString() + error, Toast.LENGTH_SHORT).show();
            }
        });
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", "" + stringRequest);
    }
}
