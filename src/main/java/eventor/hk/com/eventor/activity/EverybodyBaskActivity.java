/*
 * Displays a paged, pull-to-refresh list of posts for the activity id passed as the "aid" intent
 * extra. getListData requests one page of pagecount items, turns each JSON entry into a
 * BuinessSceneBean appended to the static list, and rebinds the adapter. index holds the next
 * page, totalIndex holds the page count taken from the first response, loading blocks overlapping
 * requests, and requestSeq lets callbacks ignore responses from before a reset. Pull-down, every
 * onResume after the first, and onCreate all start again at page one. The camera button sends
 * logged-in users to PublishedActivity and guests to LoginActivity.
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

public class EverybodyBaskActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.titleName)
    private TextView titleName;
    @ViewInject(R.id.item_listview)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.title_camera_Relativelayout)
    private RelativeLayout camera_Relativelayout;
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;
    private BusinessSceneAdapter businessSceneAdapter;
    private ListView listView1;
    /**
     * Static, so the list is shared by every instance of this activity, and each init call
     * replaces it with a new ArrayList.
     */
    public static List<BuinessSceneBean> list;
    /**
     * One-based number of the next page to fetch; it advances only after a non-empty page has been
     * added.
     */
    private int index = 1;
    private int pagecount =20;

    /**
     * A double because it holds Math.ceil of count/pagecount. It is static and so shared across
     * instances, and it is reset to 1 in onCreate and on every reload.
     */
    public static double totalIndex = 1;
    private boolean isFirst =true ;
    /**
     * True while a request is in flight; getListData will not start another until the matching
     * callback clears it.
     */
    private boolean loading = false;
    /**
     * Incremented on every reset, so a callback whose captured seq no longer matches can tell that
     * its response belongs to a discarded list.
     */
    private int requestSeq = 0;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_camera_Relativelayout :{
                    //判断是否游客身份
                    if( (new Util(context.getApplicationContext()).getId().toString()) != null
                            && !(new Util(context.getApplicationContext()).getId().toString()).equals("") ){
                        SharedPreferences fabuSharedPreferences = getSharedPreferences("fabu_title", MODE_PRIVATE);
                        SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
                        fabu.putString("otheridguamzhu", "现场发布");
                        fabu.commit();
                        Intent intent = new Intent(EverybodyBaskActivity.this,PublishedActivity.class);
                        intent.putExtra("id", "");
                        intent.putExtra("name", "");
                        intent.putExtra("isFirst",true);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first onResume follows onCreate, which has already started a load, so only later
        // resumes reload; onActivityResult with result code 520 sets isFirst again to skip the
        // next reload.
        if(!isFirst){
            list.clear();
            // Bumping requestSeq before clearing loading makes any still-pending response be
            // ignored, so it cannot append to the cleared list.
            requestSeq++;
            loading = false;
            index=1;
            totalIndex=1;
            getListData();
        }
        isFirst = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalmy);
        ViewUtils.inject(this);
        // Either request callback closes this progress dialog through dismissP.
        showP("数据加载中...", "大家在晒");
        totalIndex = 1;
        init();
    }

    private void init() {
        list =new ArrayList<BuinessSceneBean >();
        titleName.setText("大家在晒");
        camera_Relativelayout.setVisibility(View.VISIBLE);
        camera_Relativelayout.setOnClickListener(this);
        // BOTH enables pull-down, which resets to page one, and pull-up, which fetches the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                requestSeq++;
                loading = false;
                index = 1;
                totalIndex = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int px = metric.widthPixels;
        // The horizontal margin scales with screen width as 15/360 of it; for example, a 1080 px
        // wide screen gives 1080*15/360 = 45 px on each side.
        int mar = (px * 15) / 360;

        LinearLayout.LayoutParams li2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        li2.setMargins(mar, 0, mar, 0);
        pullToRefreshListView.setLayoutParams(li2);
        listView1 = pullToRefreshListView.getRefreshableView();

        getListData();
    }



    private void getListData() {//大家在晒：列表
        // Ending the refresh animation here stops the pull indicator spinning when a pull arrives
        // while an earlier request is still pending.
        if (loading) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // Before the first response totalIndex is 1, so page 1 is always allowed. Afterwards,
        // count 45 with pagecount 20 gives totalIndex 3, which allows pages 1 to 3 and then shows
        // the no-more-data toast.
        if (index <= totalIndex) {
            loading = true;
            // Captures the current sequence so the callbacks can compare it with requestSeq after
            // a possible reset.
            final int seq = requestSeq;
            //判断是否游客身份
            String userId = "";
            if (!new Util(context.getApplicationContext()).getId().toString().equals(null) && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                userId = new Util(context.getApplicationContext()).getId().toString();
            } else {
                // A guest with an empty id is sent to the server as loginuserid 0.
                userId = "0";
            }

            RequestParams params = new RequestParams();
            String userurl = "http://api.example:8080/v15/locale/cativitylocaletlist.do?aid=" + getIntent().getStringExtra("aid") + "&loginuserid=" + userId + "&index=" + index + "&pagecount=" + pagecount+"&random="+new Random().toString();
            HttpUtils http = new HttpUtils(45000);
            http.send(HttpRequest.HttpMethod.GET, userurl, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The refresh indicator is stopped even for a stale response, before the
                    // sequence check returns.
                    pullToRefreshListView.onRefreshComplete();
                    if (seq != requestSeq) {
                        return;
                    }
                    loading = false;
                    try {
                        dismissP();
                        dismissD();
                        JSONObject js = new JSONObject(responseInfo.result);
                        if (index == 1) {
                            // The page count is computed only from the first page's response and
                            // is reused for all later pages.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            JSONArray ary = js.getJSONArray("data");
                            //没有数据
                            if(ary!=null&&ary.length()!=0){
                                nodataimage.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                // Every field is read with getString, so a missing key throws
                                // JSONException and lands in the catch block, with loading already
                                // cleared.
                                for(int i=0;i<ary.length();i++){
                                    JSONObject js1 = (JSONObject)ary.get(i);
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
                                    bsb.setIsofficial(js1.getString("isofficial"));//是否是官方
                                    //图片数组
                                    Gson gson = new Gson();
                                    // limagesarray and topicViewlist arrive as JSON strings, which
                                    // Gson parses into typed lists through TypeToken.
                                    List<String> strList = gson.fromJson(js1.getString("limagesarray").toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                    bsb.setLimagesarray(strList);
                                    //标签数组
                                    List<TopicBean> lablelist = gson.fromJson(js1.getString("topicViewlist").toString(), new TypeToken<List<TopicBean>>() {}.getType());
                                    bsb.setTopicViewList(lablelist);
                                    list.add(bsb);
                                }

                                // A new adapter is built over the whole accumulated list for every
                                // page, and setSelection then jumps to the first row of the page
                                // just added: after page 2, index is 2 and the position is
                                // (2-1)*20 = 20.
                                businessSceneAdapter = new BusinessSceneAdapter(getApplicationContext(), bitmapUtils, EverybodyBaskActivity.this, list);
                                pullToRefreshListView.setAdapter(businessSceneAdapter);
                                listView1.setSelection((index - 1) * pagecount);
                                // index advances only after a non-empty page, so an empty later
                                // page leaves it unchanged.
                                index++;
                            }else if(index==1){
                                // An empty first page replaces the list with the no-data image; an
                                // empty later page changes nothing on screen.
                                nodataimage.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.GONE);
                            }


                        }
                    } catch (Exception e) {
                        dismissP();
                        dismissD();
                        e.printStackTrace();
                        Log.e("tag", "我的现场文件数据错误");
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    pullToRefreshListView.onRefreshComplete();
                    // Only the request of the current sequence may clear loading, so a stale
                    // failure cannot unlock a newer pending request.
                    if (seq == requestSeq) {
                        loading = false;
                    }
                    dismissP();
                    dismissD();
                    Log.e("tag", "我的现场文件数据失败");
                }
            });
        } else {
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getApplicationContext(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the handler registered on the camera button in init; the user id from Util
            // decides between the login screen and publishing.
            case R.id.title_camera_Relativelayout :{
                //判断是否游客身份
                if( (new Util(context.getApplicationContext()).getId().toString()) == null
                        || (new Util(context.getApplicationContext()).getId().toString()).equals("") ){//说明游客身份  就跳转登录界面

                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                }else{
                    SharedPreferences fabuSharedPreferences = getSharedPreferences("fabu_title", MODE_PRIVATE);
                    //第二步取得编辑器
                    SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
                    // Stores a marker string in the fabu_title preferences, then launches
                    // PublishedActivity with this screen's aid and name extras and isFirst set to
                    // true.
                    fabu.putString("otheridguamzhu", "现场发布");
                    fabu.commit();
                    //跳转到选择发送名称界面
                    Intent intent = new Intent(this,PublishedActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("aid").toString());
                    intent.putExtra("name", getIntent().getStringExtra("name").toString());
                    intent.putExtra("isFirst",true);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed, and it returns result code 521
        // to the caller just as onBackClick does. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
        setResult(521, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 520 is handled; it marks the next onResume as first so the list is not
        // reloaded.
        switch (resultCode){
            case 520:
                isFirst =true;
                break;
        }
    }
}
