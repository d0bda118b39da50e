/*
 * Shows the "common index" between the current user (id from Util, or "0") and another user, whose
 * id comes in the intent extra "byuserid". initView builds three fragment pages (been, collected,
 * interest) in a ViewPager and then calls getCommonIndexData to fetch the counts for the pair.
 * When that reply succeeds, the counts go into the tab titles and into fields. The tab strip is
 * then linked to the pager, and both move to the page given by the "flagPostion" extra.
 * PagerListener then updates the header text to the shared count for each page the user selects.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import eventor.hk.com.eventor.fragment.Common_beenFragment;
import eventor.hk.com.eventor.fragment.Common_collentFragment;
import eventor.hk.com.eventor.fragment.Common_interestFragment;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联合主页
 */
public class JointIndexActivity extends BaseActivity implements View.OnClickListener {


    //滑动标题栏
    @ViewInject(R.id.tabs)
    private TabLayout tabs;
    /**
     * Holds the three pages whose order (0 been, 1 collected, 2 interest) CONTENT, flagPostion and
     * PagerListener all depend on.
     */
    @ViewInject(R.id.at_new_title_viewpager)
    private ViewPager viewPager;
    //标题
    @ViewInject(R.id.title)
    private TextView title;
    public FragmentManager fragmentManager;
    public FragmentTransaction mFragmentTransaction;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;
    //对方用户的Id
    private String byuserid;
    /**
     * The shared counts are copied from the reply so that PagerListener can show them when pages
     * change; they are null until the reply arrives.
     */
    private String user_common_beencount;
    private String user_common_collectcount;
    private String user_common_circlecount;
    private String user_common_interestcount;
    //显示数量的文本框
    @ViewInject(R.id.topTextTag)
    private TextView topTextTag;
    //标签索引
    private int flagPostion;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * Tab titles, looked up by page index. Entries 0-2 are overwritten with totals after the
     * reply, and only those three are shown, one per page.
     */
    private String[] CONTENT =
            new String[]{"去过", "收藏", "圈子", "兴趣"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jointindex);
        ViewUtils.inject(this);
        // The progress view is titled with the "name" extra and closed by both callbacks of
        // getCommonIndexData.
        showP("数据加载中...",getIntent().getStringExtra("name"));
        title.setText("共同指数");
        //取到对方用户ID
        byuserid = getIntent().getStringExtra("byuserid");
        //取到点击栏位置
        flagPostion=getIntent().getIntExtra("flagPostion",0);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //获取指数数据
    private void getCommonIndexData() {

        RequestParams params = new RequestParams();

        String userId;
        // An empty id from Util is sent as "0".
        if (new Util(getApplicationContext()).getId().toString() != null && !new Util(getApplicationContext()).getId().toString().equals("")) {
            userId = new Util(getApplicationContext()).getId().toString();
        } else {
            userId = "0";
        }
        // Both ids go in the query string, so the params object stays empty.
        String url = "http://www.app-server.example:8080/v15/user/usercommonexponent.do?userid=" + userId + "&byuserid=" + byuserid;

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
                          // Only the first element of "data" is read.
                          JSONObject js1=ary.getJSONObject(0);
                            //取到总数量
                            CONTENT[0] = "去过:"+ js1.getString("user_beencount");
                            CONTENT[1] = "收藏:"+ js1.getString("user_collectcount");
                            // Index 2 is relabelled as interest to match the third page, so it
                            // replaces the default circle title.
                            CONTENT[2] = "兴趣:"+ js1.getString("user_interestcount");
                            //给顶部的共同指数赋值
                            user_common_beencount = js1.getString("user_common_beencount");
                            user_common_collectcount = js1.getString("user_common_collectcount");
                            user_common_circlecount = js1.getString("user_common_circlecount");
                            user_common_interestcount = js1.getString("user_common_interestcount");
                            // A flagPostion outside 0-2 leaves the header text unchanged.
                            switch(flagPostion){
                                case 0:
                                    topTextTag.setText("擦肩而过:"+js1.getString("user_common_beencount"));
                                    break;
                                case 1:
                                    topTextTag.setText("共同收藏:"+js1.getString("user_common_collectcount"));
                                    break;
                                case 2:
                                    topTextTag.setText("共同兴趣:"+js1.getString("user_common_interestcount"));
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("tag", "共同指数数量文件数据错误");
                }
                // The tabs are linked only now, after CONTENT has been updated, so the titles they
                // take from getPageTitle carry the counts. After a parse error they are still
                // linked, but with the default titles.
                tabs.setupWithViewPager(viewPager);
                tabs.setTabsFromPagerAdapter(pagerAdapter);
                // Moves the tab indicator and the pager to the requested page before the listener
                // is attached, so this first move does not trigger onPageSelected.
                setScrollPosition(flagPostion);
                viewPager.setCurrentItem(flagPostion);
                //监听切换
                viewPager.setOnPageChangeListener(new PagerListener());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                dismissP();
                // Shows the failure text passed to onFailure; on this path the tabs are never
                // linked to the pager.
                showShortToast(s);
                Log.e("tag", "共同指数数量失败" + s);
            }
        });

    }

    private void initView() {


        fragmentManager = getSupportFragmentManager();
        mFragmentTransaction = fragmentManager.beginTransaction();
        fragmentList = new ArrayList<>();
        //添加Fragment
        fragmentList.add(new Common_beenFragment(context, bitmapUtils,this,byuserid));
        fragmentList.add(new Common_collentFragment(context, bitmapUtils,this,byuserid));
        // The list order fixes the page indexes used everywhere else in this activity.
        fragmentList.add(new Common_interestFragment(context, bitmapUtils,this,byuserid));

        //设置预加载页数
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);



        //加载数据
        getCommonIndexData();

    }


    /**
     * Serves the pre-built fragment list as pages and takes each page's title from CONTENT.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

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
            // With three pages and four titles the modulo leaves indexes 0-2 unchanged;
            // toUpperCase changes only Latin letters.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    class PagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int offsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // Each page shows the shared count stored from the reply; before the reply arrives
            // these read "null".
            switch (position) {
                case 0:
                    topTextTag.setText("擦肩而过:"+user_common_beencount);
                    break;
                case 1:
                    topTextTag.setText("共同收藏:"+user_common_collectcount);
                    break;
                case 2:
                    topTextTag.setText("共同兴趣:"+user_common_interestcount);
                    break;

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    //默认滑动到相应位置
    private void setScrollPosition(final int position) {

        // The Handler is created on the main thread, so after 5 ms the runnable runs there, once
        // the current setup pass has returned. It scrolls the tab strip to the flagPostion field
        // with no offset and also moves the indicator.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabs.setScrollPosition(flagPostion, 0, true);
            }
        }, 5);
    }
}
