/*
 * Shows another user's profile. onCreate reads the viewed user's id from the "byid" extra and the
 * signed-in id from Util, then collection_per sends a GET through the shared Volley queue. Its
 * response fills the text counters, avatar, VIP badge, follow buttons, sex banner and image
 * carousel. The two follow buttons call post_userattention, which sends a POST and switches which
 * button is visible based on the returned follow value. onClick sends taps on counters and
 * sections to other activities with uisid, which is only set once the profile response has been
 * parsed; an empty signed-in id sends the user to LoginActivity instead.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.imagecycle.ADInfo;
import eventor.hk.com.eventor.imagecycle.ImageCycleView;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.ImageShower;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Other_informant extends FragmentActivity implements View.OnClickListener {
    private ImageView back_id;
    private TextView tv_meconstellation;
    private ChatFragment chatFragment;
    private ImageCycleView imageCycleView;
    private RelativeLayout me_sexxbanck;
    private CircleImageView me_man;
    private CircleImageView me_woman;
    private CircleImageView circleImageView;
    private TextView other_name;
    private TextView other_age;
    /**
     * Only one of these two buttons is shown at a time, depending on the follow state from either
     * request; both send the same toggle request.
     */
    private TextView meframgt_guanzhu, meframgt_guanzhuwei;//关注与我
    private LinearLayout other_xianchang;
    private LinearLayout earh_other_linearlayout;
    private LinearLayout xin_other_linearlayout;
    private LinearLayout hobby_other_linearlayout;
    private TextView other_guanzhunumber;
    private TextView other_fans;
    private TextView other_index;
    private TextView been;
    private TextView identical;
    private TextView been_muber;
    private TextView identical_number;
    private TextView xin_otherxu_other, xin_otherxu_othertv;
    private ViewPager viewpager;
    private ArrayList<View> viewArray = new ArrayList<View>();
    private MyApplication app;
    /**
     * Signed-in user's id, read once in onCreate; an empty string is treated as not logged in and
     * sends taps to LoginActivity.
     */
    private String Loding;
    private Handler handler = new Handler();
    /**
     * Target page index for the auto-scroll runnable, recomputed on every tick from the pager's
     * current item.
     */
    private int i = 0;
    /**
     * Receives every carousel entry string alongside lAdInfo while the profile response is parsed.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Carousel entries built from "imagecarousel"; its size decides whether the carousel cycles,
     * both in collection_per and in onResume.
     */
    private List<ADInfo> lAdInfo = new ArrayList<ADInfo>();
    /**
     * Id of the profile being viewed, taken from the "byid" extra and sent as byuserid in both
     * requests.
     */
    private String strID;
    /**
     * Set from the response's "userid", so it stays null until collection_per succeeds; every
     * navigation case in onClick forwards it.
     */
    private String uisid;//传到其他地方的id
    private String username;//传到其他地方的用户名
    /**
     * Follow state from "user_isfollow", later forwarded as a string in the "followNumber" extra.
     */
    private int setguanzhu;
    private CircleImageView mefragment_head;
    /**
     * Relative avatar path; the host prefix is added when loading it and when opening ImageShower.
     */
    private String logo;//头像
    private ImageView vip_together;
    /**
     * Image loader created with loading_img as its placeholder; it must exist before the profile
     * response arrives.
     */
    private NormalImageLoader bitmapUtils;

    /**
     * Advances the pager one page and reposts itself every 4000 ms, so it keeps running until
     * handler.removeCallbacks(run) is called.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Wraps after the last page: with 3 pages, current item 2 gives i = 0, and current
            // item 1 gives i = 2.
            if (viewpager.getCurrentItem() == viewArray.size() - 1) {
                i = 0;
            } else {
                i = viewpager.getCurrentItem() + 1;
            }
            viewpager.setCurrentItem(i, true);
            // Reposting from inside run() is what makes the scroll repeat; each tick schedules
            // only the next one.
            handler.postDelayed(this, 4000);
        }
    };

    /**
     * Order matters: setContentView must come before init because init calls findViewById, and
     * bitmapUtils and the views must exist before the collection_per response uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherinformant);
        bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, this);
        init();
        Intent idbyid = getIntent();
        strID = idbyid.getStringExtra("byid");
        // Loding is read here once; collection_per reads the signed-in id again from its own Util
        // instance.
        Loding = new Util(Other_informant.this).getId();
        collection_per(strID);//别人的详情信息
        // Both follow buttons use the same listener body because the server decides whether the
        // POST follows or unfollows.
        meframgt_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means nobody is signed in, so LoginActivity opens and no request is
                // sent.
                if (Loding.equals("")) {//判断是否有id
                    Intent intent = new Intent(Other_informant.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    post_userattention(strID);//点击关注取消关注
                }
            }
        });
        // Same behaviour as the listener above, for the button shown in the other follow state.
        meframgt_guanzhuwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Loding.equals("")) {//判断是否有id
                    Intent intent = new Intent(Other_informant.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    post_userattention(strID);//点击关注取消关注
                }
            }
        });
    }

    /**
     * Stops the carousel's timer while the activity is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        imageCycleView.pause();
    }

    /**
     * Restarts the carousel only when there are at least two images, matching the setup in
     * collection_per; with 0 or 1 image it stays still.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lAdInfo.size() > 1) {
            imageCycleView.start();
        }
    }

    /**
     * Binds every view field and registers this activity as the click listener for the navigation
     * targets; it runs before any request, so the response callbacks can rely on these fields.
     */
    private void init() {
        imageCycleView = (ImageCycleView) findViewById(R.id.imagecycleview_me);
        back_id = (ImageView) findViewById(R.id.back_id);
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Other_informant.this.finish();
            }
        });
        me_sexxbanck = (RelativeLayout) findViewById(R.id.me_sexxbanck);
        // Each section icon and its surrounding row are handled by the same case in onClick, so
        // tapping either one opens the same screen.
        ImageView earh_other = (ImageView) findViewById(R.id.earh_other);
        earh_other.setOnClickListener(this);
        ImageView xin_other = (ImageView) findViewById(R.id.xin_other);
        xin_other.setOnClickListener(this);
        ImageView hobby_other = (ImageView) findViewById(R.id.hobby_other);
        hobby_other.setOnClickListener(this);
        other_xianchang = (LinearLayout) findViewById(R.id.other_xianchang);
        earh_other_linearlayout = (LinearLayout) findViewById(R.id.earh_other_linearlayout);
        xin_other_linearlayout = (LinearLayout) findViewById(R.id.xin_other_linearlayout);
        hobby_other_linearlayout = (LinearLayout) findViewById(R.id.hobby_other_linearlayout);
        earh_other_linearlayout.setOnClickListener(this);
        xin_other_linearlayout.setOnClickListener(this);
        hobby_other_linearlayout.setOnClickListener(this);
        TextView other_xiancheng = (TextView) findViewById(R.id.other_xiancheng);
        other_xiancheng.setOnClickListener(this);

        // These fields are read later by the response callbacks and the follow listeners, so they
        // have to be bound here.
        meframgt_guanzhuwei = (TextView) findViewById(R.id.meframgt_guanzhuwei);
        viewpager = (ViewPager) findViewById(R.id.viewPager);
        me_man = (CircleImageView) findViewById(R.id.me_man);
        me_woman = (CircleImageView) findViewById(R.id.me_woman);
        meframgt_guanzhu = (TextView) findViewById(R.id.meframgt_guanzhu);
        other_name = (TextView) findViewById(R.id.other_name);
        other_age = (TextView) findViewById(R.id.other_age);
        tv_meconstellation = (TextView) findViewById(R.id.tv_meconstellation);
        other_guanzhunumber = (TextView) findViewById(R.id.other_guanzhunumber);
        other_guanzhunumber.setOnClickListener(this);
        other_fans = (TextView) findViewById(R.id.other_fans);
        other_fans.setOnClickListener(this);
        other_index = (TextView) findViewById(R.id.other_index);
        other_index.setOnClickListener(this);
        been = (TextView) findViewById(R.id.been);
        been.setOnClickListener(this);
        identical = (TextView) findViewById(R.id.identical);
        identical.setOnClickListener(this);
        been_muber = (TextView) findViewById(R.id.been_muber);
        been_muber.setOnClickListener(this);
        identical_number = (TextView) findViewById(R.id.identical_number);
        identical_number.setOnClickListener(this);
        xin_otherxu_other = (TextView) findViewById(R.id.xin_otherxu_other);
        xin_otherxu_other.setOnClickListener(this);
        xin_otherxu_othertv = (TextView) findViewById(R.id.xin_otherxu_othertv);
        xin_otherxu_othertv.setOnClickListener(this);
        mefragment_head = (CircleImageView) findViewById(R.id.mefragment_head);
        mefragment_head.setOnClickListener(this);
        vip_together = (ImageView) findViewById(R.id.vip_together);

    }

    //自动滚动的viewPager
    public void viewPagerSet(final List<String> listt) {
        // Builds one page view per list entry from item_img, measures it with UNSPECIFIED specs to
        // get its natural size, and appends it to viewArray.
        for (int i = 0; i < listt.size(); i++) {
            final ImageView v = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_img, null);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
            int height = v.getMeasuredHeight();
            int width = v.getMeasuredWidth();

            // Height is width * 194 / 345 with integer division; for example, width 690 gives
            // height 388, and width 0 gives 0.
            int heitht = width * 194 / 345;
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(width, heitht);
            v.setLayoutParams(par);
            viewArray.add(v);
        }

        // Pages come straight from viewArray by position, so the adapter count and the views
        // always match that list.
        viewpager.setAdapter(new PagerAdapter() {

            //判断当前视图是否来自某个对象
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Identity comparison between a page view and the key object that instantiateItem
                // returned.
                return arg0 == arg1;
            }

            //获得size
            @Override
            public int getCount() {
                return viewArray.size();
            }

            //销毁图片
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                // Removes the view that was added for this position in instantiateItem.
                container.removeView(viewArray.get(position));

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view for this position; views are reused and never inflated
                // here.
                container.addView(viewArray.get(position));

                return position;
            }
        });
        // Clearing any pending tick before posting keeps only one chain of runnables going, so
        // calling this again does not speed up the scrolling.
        handler.removeCallbacks(run);
        // The first automatic page change happens 4000 ms after setup.
        handler.postDelayed(run, 4000);
    }

    //别人的详情信息
    private void collection_per(final String strID) {
        // The userid parameter is the signed-in id read fresh from Util, and byuserid is the
        // viewed profile's id.
        String URL = "http://www.sample-host.example:8080/v15/user/otherhome.do?" + "userid=" + new Util(getApplicationContext()).getId() + "&byuserid=" + strID;
        // Uses the app-wide Volley queue, so callbacks are delivered on the main thread and can
        // update views directly.
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Leading and trailing whitespace is stripped with a regex; for example, "
                        // {...}\n" becomes "{...}" before parsing.
                        String string = response.toString();
                        //去除首尾空白字符
                        Pattern p = Pattern.compile("^\\s+|\\s+$");
                        Matcher m = p.matcher(string);
                        string = m.replaceAll("");

                        // An empty body after trimming is ignored silently, and no view changes.
                        if ("".equals(string) || string == null) {
                            return;
                        } else {
                            try {

                                // A parse error or a missing key throws JSONException, which the
                                // catch below shows as a toast; views set before the failing key
                                // keep their new values.
                                JSONObject jsonObjecttotal = new JSONObject(string);
                                String scc = jsonObjecttotal.getString("code");
                                // Only a "succeed" code fills the page; any other code is dropped
                                // without a message.
                                if (scc.equals("succeed")) {
                                    JSONArray jsonarry = jsonObjecttotal.getJSONArray("data");
                                    // Every entry writes to the same views and fields, so with
                                    // several entries the last one wins.
                                    for (int i = 0; i < jsonarry.length(); i++) {
                                        JSONObject obj = jsonarry.getJSONObject(i);
                                        // The numeric id is turned into a string; onClick forwards
                                        // it to the other screens.
                                        uisid = obj.getInt("userid") + "";
                                        username = obj.getString("username");
                                        Log.e("详情信息id", "" + uisid);
                                        //---------------用户名
                                        other_name.setText(obj.getString("username"));
                                        //---------------年龄
                                        other_age.setText("年龄：" + obj.getInt("userage"));
                                        //---------------星座
                                        tv_meconstellation.setText("星座：" + obj.getString("user_Constellation"));
                                        //-------------关注
                                        other_guanzhunumber.setText("" + obj.getString("user_followcount"));
                                        //---------fans
                                        other_fans.setText("" + obj.getInt("user_byfollowcount"));
                                        //-------------指数
                                        other_index.setText("" + obj.getInt("user_kindexponent"));
                                        //----------去过
                                        been.setText("去过：" + obj.getInt("user_beencount"));
                                        //---------------相同
                                        identical.setText("相同：" + obj.getInt("user_common_beencount"));
                                        //-------------收藏
                                        been_muber.setText("收藏：" + obj.getInt("user_collectcount"));
                                        //------------相同
                                        identical_number.setText("相同：" + obj.getInt("user_common_collectcount"));
                                        //兴趣
                                        xin_otherxu_other.setText("兴趣：" + obj.getInt("user_interestcount"));
                                        //---相同兴趣
                                        xin_otherxu_othertv.setText("相同：" + obj.getInt("user_common_interestcount"));
                                        // An empty logo skips loading, so the avatar keeps its
                                        // layout image.
                                        logo = obj.getString("user_logo");
                                        //--------图片
                                        if (!logo.equals("")) {
                                            bitmapUtils.display(mefragment_head, "http://www.sample-host.example" + logo);
                                        }
                                        // Only the value 1 shows the VIP badge; any other value
                                        // hides it.
                                        int isvip = obj.getInt("user_isvip");
                                        Log.e("isvip", "是否是vip：" + isvip);
                                        if (isvip == 1) {
                                            vip_together.setVisibility(View.VISIBLE);
                                        } else {
                                            vip_together.setVisibility(View.GONE);
                                        }
                                        setguanzhu = obj.getInt("user_isfollow");
                                        //setguanzhu等于1表示关注等于0表示未关注，等于2表示相互关注
                                        if (setguanzhu == 1) {
                                            // With state 1, meframgt_guanzhu is shown and
                                            // meframgt_guanzhuwei is hidden; state 0 leaves both
                                            // as the layout set them, and every other value shows
                                            // meframgt_guanzhu with the mutual-follow text.
                                            meframgt_guanzhu.setVisibility(View.VISIBLE);
                                            meframgt_guanzhuwei.setVisibility(View.GONE);
                                        } else if (setguanzhu == 0) {

                                        } else {
                                            meframgt_guanzhu.setVisibility(View.VISIBLE);
                                            meframgt_guanzhu.setText("互相关注");
                                            meframgt_guanzhuwei.setVisibility(View.GONE);
                                        }
                                        //性別
                                        int sex = obj.getInt("sex");
                                        Log.e("详情信息性别", sex + "");
                                        // Sex 1 leaves the banner and icons as laid out, 2 sets a
                                        // fixed banner colour and shows only me_woman, and any
                                        // other value sets another fixed colour and hides both
                                        // icons.
                                        if (sex == 1) {
                                        } else if (sex == 2) {
                                            me_sexxbanck.setBackgroundColor(Color.rgb(255, 116, 209));
                                            me_woman.setVisibility(View.VISIBLE);
                                            me_man.setVisibility(View.GONE);
                                        } else {
                                            me_sexxbanck.setBackgroundColor(Color.rgb(87, 87, 87));
                                            me_woman.setVisibility(View.GONE);
                                            me_man.setVisibility(View.GONE);
                                        }
                                        // With imagecount 0 the carousel array is not read at all,
                                        // so lAdInfo keeps whatever it held before (empty on first
                                        // load).
                                        int imagecount = obj.getInt("imagecount");
                                        if (imagecount == 0) {
                                        } else {

                                            JSONArray jrr = obj.getJSONArray("imagecarousel");
                                            // Cleared before refilling, so repeated responses do
                                            // not duplicate slides.
                                            lAdInfo.clear();
                                            for (int j = 0; j < jrr.length(); j++) {

                                                // Each element is taken as its string form and used
                                                // directly as the image URL.
                                                String	str = jrr.get(j).toString();
                                                list.add(str);
                                                //------图片轮播
                                                ADInfo info = new ADInfo();
                                                info.setUrl(str);

                                                // Content labels are numbered by position, for
                                                // example "picture-->0" for the first image.
                                                info.setContent("picture-->" + j);
                                                lAdInfo.add(info);
                                            }
                                            // Cycling is only turned on with two or more images;
                                            // one image shows as a still slide.
                                            if (lAdInfo.size() > 1) {
                                                imageCycleView.setCycle(true);
                                            } else {
                                                imageCycleView.setCycle(false);
                                            }
                                            // The data is set after the cycle flag so the view
                                            // knows the mode when it builds its pages.
                                            imageCycleView.setData(lAdInfo);
                                            imageCycleView.setLlIndicatorShow(false);
                                            // The timer starts only in cycling mode, with 3000 ms
                                            // per slide; onResume applies the same size check when
                                            // the activity returns.
                                            if (lAdInfo.size() > 1) {
                                                imageCycleView.setWheelTime(3000);
                                                imageCycleView.start();
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Shows the exception text to the user; the views keep whatever
                                // was already set.
                                Toast.makeText(Other_informant.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, HTTP errors and connection failures all end here, after the
                        // retry policy has run out.
                        Toast.makeText(Other_informant.this, error.toString() + error, Toast.LENGTH_SHORT).show();
                    }
                });
        // Each attempt gets a 10-second timeout and one retry; the backoff multiplier of 1.0 keeps
        // the retry's timeout at 10 seconds as well.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", "" + stringRequest);
    }

    /**
     * 加载图片
     *
     * @param url
     * @return bitmap
     */

    //点击关注取消关注
    public void post_userattention(String byuserid) {
        // Sent as a POST with both ids in the query string and no body; the response reports the
        // new follow state.
        String url = "http://www.sample-host.example:8080/v15/user/userattention.do?" + "byuserid=" + byuserid + "&userid=" + Loding;
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same whitespace trimming as in collection_per; an empty result is
                        // dropped without changing the buttons.
                        String string = response.toString();
                        //去除首尾空白字符
                        Pattern p = Pattern.compile("^\\s+|\\s+$");
                        Matcher m = p.matcher(string);
                        string = m.replaceAll("");
                        if ("".equals(string) || string == null) {
                            return;
                        } else {
                            try {

                                JSONObject jsonObjecttotal = new JSONObject(string);
                                String Str_code = jsonObjecttotal.getString("code");
                                Log.e("关注结果：", jsonObjecttotal.toString());
                                // On "succeed", each entry of "data" sets the button state, so the
                                // last entry decides what is shown.
                                if (Str_code.equals("succeed")) {
                                    Log.e("关注结果：", Str_code);
                                    JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // The int is turned into a string and compared with "0"
                                        // and "1"; every other value, such as 2, takes the
                                        // mutual-follow branch.
                                        String iit = jsonObject.getInt("follow") + "";
                                        Log.e("关注结果.jieuo：", "" + iit);
                                        // State 0 shows meframgt_guanzhuwei and hides
                                        // meframgt_guanzhu.
                                        if (iit.equals("0")) {
                                            Log.e("关注结果..为关注：", "" + iit);
                                            //未关注
                                            meframgt_guanzhu.setVisibility(View.GONE);
                                            meframgt_guanzhuwei.setVisibility(View.VISIBLE);
                                        } else if (iit.equals("1")) {
                                            //已关注
                                            Log.e("关注结果..关注：", "" + iit);
                                            // State 1 shows meframgt_guanzhu with the followed
                                            // text.
                                            meframgt_guanzhu.setVisibility(View.VISIBLE);
                                            meframgt_guanzhuwei.setVisibility(View.GONE);
                                            meframgt_guanzhu.setText("已关注");
                                        } else {
                                            Log.e("关注结果..相互关注：", "" + iit);
                                            // Any other state also shows meframgt_guanzhu, but
                                            // with the mutual-follow text.
                                            meframgt_guanzhu.setVisibility(View.VISIBLE);
                                            meframgt_guanzhuwei.setVisibility(View.GONE);
                                            meframgt_guanzhu.setText("相互关注");
                                        }
                                    }
                                } else {
                                    Log.e("关注结果..fouze：", "fouze");
                                    // The server's "message" is shown; if that key is missing, the
                                    // JSONException below is only logged.
                                    Toast.makeText(Other_informant.this, jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Unlike collection_per, parse failures here only print a stack
                                // trace, so the user sees no message.
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Other_informant.this, error.toString() + error, Toast.LENGTH_SHORT).show();
                    }
                });


        // Same policy as the profile request: a 10-second timeout, one retry and no growth in
        // timeout.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", "" + stringRequest);
    }


    @Override
    public void onClick(View v) {
        // Most cases forward uisid, which stays null until the profile response has been parsed.
        switch (v.getId()) {
            // Opens the full-size avatar by passing the host plus logo as "StrImageview".
            case R.id.mefragment_head:
                //点击放大图片
                Intent intent = new Intent(Other_informant.this, ImageShower.class);
                intent.putExtra("StrImageview", "http://www.sample-host.example" + logo);
                startActivity(intent);
                break;
            case R.id.other_guanzhunumber:
                //关注
                SharedPreferences myguanzhuSharedPreferences = getSharedPreferences("guanzhu_otherid", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editorguanzhu = myguanzhuSharedPreferences.edit();
                editorguanzhu.putString("otheridguamzhu", uisid);
                editorguanzhu.commit();
                Intent intent1 = new Intent(Other_informant.this, MyFollw.class);
                intent1.putExtra("nameid", uisid);
                // The extra "meid" = 1 is only sent from this case; the fans case opens MyFollw
                // without it.
                intent1.putExtra("meid", 1);
                startActivity(intent1);
                break;
            case R.id.other_fans:
                // The fans path stores the id under a different file and key,
                // "test_otherid"/"otherid", before opening MyFollw.
                SharedPreferences mySharedPreferences = getSharedPreferences("test_otherid", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("otherid", uisid);
                editor.commit();
                Intent intent12 = new Intent(Other_informant.this, MyFollw.class);
                intent12.putExtra("nameid", uisid);
                startActivity(intent12);
                break;
            // JointIndexActivity gets flagPostion 0 from index, earh, been and identical, 1 from
            // xin, been_muber and identical_number, and 2 from hobby, xin_otherxu_other and
            // xin_otherxu_othertv.
            case R.id.other_index://点击指数
                Intent graphIntent = new Intent(getApplicationContext(), JointIndexActivity.class);
                graphIntent.putExtra("byuserid", uisid);
                graphIntent.putExtra("flagPostion", 0);
                startActivity(graphIntent);
                break;
            case R.id.earh_other_linearlayout:
            // The row and its icon fall through to the same code.
            case R.id.earh_other:
                Intent indexIntent = new Intent(getApplicationContext(), JointIndexActivity.class);
                indexIntent.putExtra("byuserid", uisid);
                indexIntent.putExtra("flagPostion", 0);
                startActivity(indexIntent);

                break;
            case R.id.been://去过
                Intent bennIntent = new Intent(getApplicationContext(), JointIndexActivity.class);
                bennIntent.putExtra("byuserid", uisid);
                bennIntent.putExtra("flagPostion", 0);
                startActivity(bennIntent);
                break;
            case R.id.identical://相同
                Intent ideal = new Intent(getApplicationContext(), JointIndexActivity.class);
                ideal.putExtra("byuserid", uisid);
                ideal.putExtra("flagPostion", 0);
                startActivity(ideal);
                break;
            case R.id.xin_other_linearlayout:
            // The row and the icon share this case and open tab 1.
            case R.id.xin_other://兴趣
                Intent xinquIntent = new Intent(getApplicationContext(), JointIndexActivity.class);
                xinquIntent.putExtra("byuserid", uisid);
                xinquIntent.putExtra("flagPostion", 1);
                startActivity(xinquIntent);
                break;
            case R.id.been_muber://收藏
            {
                Intent beensintent = new Intent(getApplicationContext(), JointIndexActivity.class);
                beensintent.putExtra("byuserid", uisid);
                beensintent.putExtra("flagPostion", 1);
                startActivity(beensintent);
            }
            break;
            case R.id.identical_number://相同
                Intent identicals = new Intent(getApplicationContext(), JointIndexActivity.class);
                identicals.putExtra("byuserid", uisid);
                identicals.putExtra("flagPostion", 1);
                startActivity(identicals);
                break;
            case R.id.hobby_other_linearlayout:
            // The row and the icon share this case and open tab 2.
            case R.id.hobby_other://爱好
                Intent loveintent = new Intent(getApplicationContext(), JointIndexActivity.class);
                loveintent.putExtra("byuserid", uisid);
                loveintent.putExtra("flagPostion", 2);
                startActivity(loveintent);
                break;
            case R.id.xin_otherxu_other://兴趣
                Intent xinquothela = new Intent(getApplicationContext(), JointIndexActivity.class);
                xinquothela.putExtra("byuserid", uisid);
                xinquothela.putExtra("flagPostion", 2);
                startActivity(xinquothela);
                break;
            case R.id.xin_otherxu_othertv://相同兴趣
                Intent xinquxinther = new Intent(getApplicationContext(), JointIndexActivity.class);
                xinquxinther.putExtra("byuserid", uisid);
                xinquxinther.putExtra("flagPostion", 2);
                startActivity(xinquxinther);
                break;
            case R.id.other_xianchang:
                // Opening PersonalMyActivity needs a signed-in id; when Loding is empty,
                // LoginActivity opens instead.
                if (Loding.equals("")) {//判断是否有id
                    Intent intentg = new Intent(Other_informant.this, LoginActivity.class);
                    startActivity(intentg);

                } else {
                    Intent getuserxiancheng = new Intent(getApplicationContext(), PersonalMyActivity.class);
                    startActivity(getuserxiancheng);
                }
                break;
            case R.id.other_xiancheng:
                // Passes the viewed user's id, name and follow state; setguanzhu is sent as a
                // string, for example 2 becomes "2".
                Intent getuserxiancheng = new Intent(getApplicationContext(), PersonalOtherActivity.class);
                getuserxiancheng.putExtra("byuserid", uisid);
                getuserxiancheng.putExtra("name", username);
                getuserxiancheng.putExtra("followNumber", String.valueOf(setguanzhu));
                getuserxiancheng.putExtra("flagPostion", 0);
                startActivity(getuserxiancheng);
                break;
            default:
                break;
        }
    }
}
