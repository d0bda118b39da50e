/*
 * Shows one shop's homepage, identified by the "shopid" intent extra. It requests the shop's data
 * over HTTP and fills the header with the name, logo, follow state, verification badge and short
 * description. Below the header, two fragment pages sit in a tab-linked pager inside a
 * pull-up-to-refresh scroll view. The selected page index is kept in flagNum, so a pull-up
 * messages that page's application handler and then closes the indicator after a one-second
 * background wait. headHeight is measured once after layout and compared with the scroll offset on
 * each touch to show or hide the title background.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.BusinessInfoBean;
import eventor.hk.com.eventor.fragment.BusinessActivityFragment;
import eventor.hk.com.eventor.fragment.BusinessSceneFragment;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.AutoHeightViewPager;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessHomepage extends BaseActivity {
    @ViewInject(R.id.isAuthentication)                              private ImageView isAuthentication;                             // 身份认证
    @ViewInject(R.id.viewpager_business)                            private AutoHeightViewPager viewPager;                          // Viewpager控件
    @ViewInject(R.id.tabs_business)                                 private TabLayout tabs;                                         // 标签
    @ViewInject(R.id.ptimg_business)                                private CircleImageView ptimg_business;                         // 肖像图片
    @ViewInject(R.id.ptimg_Relativelayout)                          private RelativeLayout ptimg_Relativelayout;                    // 包含肖像图片的布局
    /**
     * Same view id as rightImg1 above, so this field and rightImg1 refer to the same view; this
     * one is the field given the click listener.
     */
    @ViewInject(R.id.rightImg1)                              		private ImageButton rightImg1;                             // 分享图标
    @ViewInject(R.id.rightImg1)                              		private ImageView to_share1;                             // 分享图标
    @ViewInject(R.id.rightImg1_business_RelativeLayout)              private RelativeLayout to_share_RelativeLayout;                          // 包含分享图标的布局
    @ViewInject(R.id.rightImg1_business)                                private ImageButton to_share;                             // 分享图标
    @ViewInject(R.id.follow_textview)                               private TextView follow_textview;                               // 关注
    @ViewInject(R.id.followAndBusiness_Relativelayout)              private RelativeLayout followAndBusiness_Relativelayout;                               // 包含关注的布局
    @ViewInject(R.id.head_linearlayout_business)                    private LinearLayout head_linearlayout;                                // scorllowview包含的总的的linearlayout
    @ViewInject(R.id.headview_business)                             private LinearLayout headview_business;
    @ViewInject(R.id.bussinessTitle) 								private TextView bussinessTitle;                                // 名称
    @ViewInject(R.id.businessIntroduce)                             private TextView businessIntroduce;                             // 商家简介
    @ViewInject(R.id.businessDetails)                               private TextView businessDetails;                             // 商家详情
    @ViewInject(R.id.scrollView_business)                           private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.titlebg_business)                              private RelativeLayout titlebg_business;

    /**
     * Handed to both fragments in initData, so it must be created before the fragment list is
     * built and is shared by the header and both pages.
     */
    public NormalImageLoader bitmapUtils;                                                           // 图片异步加载类对象声明
    /**
     * Built from the logo path in the shop response; it stays null until that response arrives,
     * and the share intent passes whatever it holds at click time.
     */
    private String iamgeurl;
    private ScrollView scrollView1;
    /**
     * Stays 0 until the header has been laid out, so until then any scroll position, including 0,
     * shows the title background on touch.
     */
    private int headHeight = 0;
    /**
     * Index of the selected pager page (0 or 1), set by PagerListener and read on pull-up to pick
     * which application handler gets a message.
     */
    private int flagNum = 0;
    private boolean isTabClick = false;

    private MyPagerAdapter pagerAdapter;
    private String Strname;
    private String Str_per_detailstitle;
    private String shopId;
    private List<Fragment> fragmentList;
    /**
     * Set from the shop response's is_follow field and again from the follow request's reply.
     */
    private boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_homepage);
        ViewUtils.inject(this);
        // The loading dialog opened here is closed by dismissD in both the success and failure
        // callbacks of the shop info request.
        showD("数据加载中...");
        initData();
    }

    private void initData() {

        shopId = getIntent().getStringExtra("shopid");
        // The request runs asynchronously, and its callback writes only to views that were already
        // injected in onCreate.
        getBusinessInfoData();
        bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, this);

        // Only pulling up from the bottom triggers a refresh, which is why onPullDownToRefresh is
        // left empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("lastUpdateLabel");
        scrollView.getLoadingLayoutProxy().setPullLabel("PULLLABLE");
        scrollView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
        scrollView.getLoadingLayoutProxy().setReleaseLabel("上拉加载...");
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, on the second tab flagNum is 1, so handler1 receives message code
                // 200; any other value sends no message.
                if (flagNum == 0) {
                    MyApplication.getInstance().getapplyListHandler0().sendEmptyMessage(100);
                } else if (flagNum == 1) {
                    MyApplication.getInstance().getapplyListHandler1().sendEmptyMessage(200);
                }
                // The indicator is closed by a fixed one-second timer, not by the handlers
                // finishing their work.
                new GetDataTask().execute();
            }
        });
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new BusinessActivityFragment(context, bitmapUtils, BusinessHomepage.this, shopId, null));
        fragmentList.add(new BusinessSceneFragment(context, bitmapUtils, BusinessHomepage.this, shopId, null));

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild
        // either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from MyPagerAdapter.getPageTitle, in the same order as fragmentList.
        tabs.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new PagerListener());
        //分享、关注、商家详情的点击事件
        to_share.setOnClickListener(listener);
        to_share1.setOnClickListener(listener);
        follow_textview.setOnClickListener(listener);
        businessDetails.setOnClickListener(listener);
        bussinessTitle.getPaint().setFakeBoldText(true);

        // The inner ScrollView is what actually scrolls; the pager gets a reference to it, and the
        // touch listener below reads its scroll offset.
        scrollView1 = scrollView.getRefreshableView();
        viewPager.setScrollView(scrollView1);
        getheight();


        scrollView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: if the header is 500 px tall, headHeight is 384, so a scrollY of 400
                // shows the title background and 300 hides it.
                if (v.getScrollY() >= headHeight) {
                    titlebg_business.setVisibility(View.VISIBLE);
                } else {
                    titlebg_business.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed so the scroll view still scrolls.
                return false;
            }
        });
    }

    private void share() {
        Intent intent = new Intent(getApplicationContext(), ShareDialog.class);
        startActivity(intent);
    }

    private void getheight() {
        ViewTreeObserver obsetver = headview_business.getViewTreeObserver();
        obsetver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener makes the measurement happen once; later header size
                // changes do not update headHeight.
                headview_business.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                // Header height minus a fixed 116 px becomes the scroll threshold used by the
                // touch listener.
                headHeight = headview_business.getHeight() - 116;
            }
        });
    }


    private void getBusinessInfoData() {
        RequestParams params = new RequestParams();
        String userId = null;
        // A logged-out user has an empty id, in which case the request is sent with uid "0".
        if(new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals("")){
             userId = new Util(context.getApplicationContext()).getId().toString();
        }else{
             userId = "0";
        }
        String url = "http://www.host.example:8080/v15/activity/shop.do?uid="+userId+"&shopid=" + shopId;

        // Timeout of 45000 ms for this client.
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        try {
                            Gson gson = new Gson();
                            // If the shop name or logo is null, the toString calls throw and the
                            // catch below leaves the remaining header fields at their layout
                            // defaults.
                            BusinessInfoBean bib = gson.fromJson(responseInfo.result, BusinessInfoBean.class);
                            Strname = bib.getSmall_name().toString();
                            bussinessTitle.setText(Strname);
                            // The response carries only a logo path, which is appended to the site
                            // host to form the image URL used for display and sharing.
                            iamgeurl=  "http://www.host.example"+  bib.getLogo().toString();

                            Log.e("tupian",iamgeurl);
                            bitmapUtils.display(ptimg_business, iamgeurl);
                           // An is_follow value of exactly "1" selects the filled "已关注" style;
                           // null or any other value selects the outlined "关注" style.
                           if (bib.getIs_follow()!=null&&bib.getIs_follow().equals("1")){
                               isFollow=true;
                               follow_textview.setText("已关注");
                               follow_textview.setTextColor(getResources().getColor(R.color.white));
                               follow_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_yellow_full));
                           }else{
                               isFollow=false;
                               follow_textview.setText("关注");
                               follow_textview.setTextColor(getResources().getColor(R.color.gray1));
                               follow_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_grey_stroke));
                           }



                            // Only an is_check value of "2" shows the verification badge.
                            if (bib.getIs_check()!=null&& bib.getIs_check().equals("2")) {
                                isAuthentication.setVisibility(View.VISIBLE);
                            } else {
                                isAuthentication.setVisibility(View.GONE);
                            }
                            Str_per_detailstitle = bib.getSmall_description();
                            businessIntroduce.setText(Str_per_detailstitle);

                        } catch (Exception e) {
                            // Reached by JSON parse errors or null fields; views set before the
                            // failure keep their new values.
                            Log.e("tag", "商家信息文件数据错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message) {
                        dismissD();
                        // On failure the header keeps its layout defaults and nothing is retried.
                        Log.e("tag", "商家信息数据失败" + message);
                    }
                });
    }

    //点击关注事件
    private void setFollow(){
       // With a logged-in user this posts shopid and userid and restyles the button from the
       // server's reply; without one it opens the login screen instead.
       RequestParams params=new RequestParams();
       if ( new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals("")) {
           String userId = new Util(context.getApplicationContext()).getId().toString();
           params.addBodyParameter("shopid",shopId);
           params.addBodyParameter("userid",userId);
           String url="http://www.host.example:8080/v15/user/userattentionshop.do";
           final HttpUtils httpUtils = new HttpUtils(45000);
           httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
               @Override
               public void onStart() {
                   super.onStart();
               }

               @Override
               public void onSuccess(ResponseInfo<String> responseInfo) {
                   dismissD();

                   try {
                       JSONObject js = new JSONObject(responseInfo.result);
                       // count must parse as an integer above 0; a missing key or non-numeric
                       // value throws and ends up in the catch below.
                       if (js.getString("count")!=null&& Integer.parseInt(js.getString("count"))>0) {
                           JSONArray ary = js.getJSONArray("data");
                           // An empty data array leaves the button as it is.
                           if(ary.length()==0){

                           }else{
                               JSONObject js1 = (JSONObject) ary.get(0);
                               // The button style follows the is_follow value the server returns
                               // in data[0], not a local toggle, so it shows the server's state
                               // after each click.
                               if (js1.getString("is_follow")!=null&& js1.getString("is_follow").equals("1")) {

                                   isFollow=false;
                                   follow_textview.setText("已关注");
                                   follow_textview.setTextColor(getResources().getColor(R.color.white));
                                   follow_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_yellow_full));
                               }else{
                                   isFollow=true;
                                   follow_textview.setText("关注");
                                   follow_textview.setTextColor(getResources().getColor(R.color.gray1));
                                   follow_textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_grey_stroke));
                               }

                           }

                       }
                   } catch (Exception e) {
                       Log.e("tag", "点击关注数据错误");
                   }
               }
               @Override
               public void onFailure(HttpException e, String message) {
                   dismissD();
                   Log.e("tag", "点击关注数据失败" + message);
               }
           });
       }else{
           //未登录到登录界面登录
           startActivity(new Intent(getApplicationContext(), LoginActivity.class));
       }

   }


    /**
     * One listener handles share, follow and details; it dispatches on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Rebuilt on every click with the current user id, so it reflects a login made after
            // the page opened.
            String url = "http://www.host.example/User/Index/shop?shopid=" + shopId +
                    "&uid=" + new Util(getApplicationContext()).getId();
            switch (v.getId()) {
                case R.id.rightImg1_business_RelativeLayout:            // 跳转分享
                case R.id.rightImg1_business:            // 跳转分享
                // All three share ids open the same share dialog with the logo URL, shop name and
                // the shop page URL as extras.
                case R.id.rightImg1:            // 跳转分享
                    Intent intentmoneyy = new Intent(BusinessHomepage.this, ShareDialog.class);
                    // iamgeurl and Strname are null if the shop info has not loaded yet.
                    intentmoneyy.putExtra("imageurl", iamgeurl);
                    intentmoneyy.putExtra("desc", "APPNAME-从身边海量信息中为你和朋友精选好去处");
                    intentmoneyy.putExtra("title", Strname);
                    intentmoneyy.putExtra("url", url);
                    BusinessHomepage.this.startActivity(intentmoneyy);
                    break;
                case R.id.follow_textview:                              // 跳转关注
                    setFollow();
                    break;

                case R.id.businessDetails:                              // 跳转商家详情

                    Intent intent=new Intent(getApplicationContext(),BusinessDetailsActivity.class);
                    // The details screen receives the shop id under the key "per_aid".
                    intent.putExtra("per_aid",shopId);
                    startActivity(intent);

                    break;

                default:
                    break;
            }
        }
    };

    // viewpager滑动监听
    class PagerListener implements ViewPager.OnPageChangeListener {
        public PagerListener() {
            super();
        }

        public void onPageScrollStateChanged(int state) {

        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         * <p/>
         * <p>Reports resulting from the same scroll action may not necessarily arrive in
         * the same order as will be reflected by the return values of
         * {@link android.support.v4.view.ViewPager#getCurrentItem()} and
         * {@link android.support.v4.view.ViewPager#getScrollX()}.</p>
         *
         * @param position             Position index of the first page currently being displayed.
         *                             Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param num Position index of the new selected page.
         */
        public void onPageSelected(int num) {
            // Only positions 0 and 1 exist; any other value leaves flagNum unchanged.
            switch (num) {
                case 0:
                    flagNum = 0;
                    break;
                case 1:
                    flagNum = 1;
                    break;
                default:
                    break;
            }


        }
    }

    // 延时后结束上拉刷新
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Fixed 1000 ms pause; an interruption just ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the pause and closes the pull-up indicator.
            scrollView.onRefreshComplete();
        }
    }


    /**
     * Supplies pages from a caller-provided fragment list and titles from CONTENT.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;
        /**
         * Titles are in the same order as the fragments added in initData.
         */
        String[] CONTENT = new String[]{"活动", "现场"};

        /**
         * With this constructor fragments stays null until setList is called, and getCount
         * dereferences it.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public void setList(List<Fragment> fragments) {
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
            // The modulo wraps positions past the title count, e.g. position 2 gives "活动";
            // upper-casing does not change these Chinese titles.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }
}
