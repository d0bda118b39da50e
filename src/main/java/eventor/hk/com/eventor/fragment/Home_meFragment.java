/*
 * Shows the signed-in user's profile tab. The profile summary is fetched with Volley when the view
 * is created and on every resume, and its values fill the name, avatar, age, constellation,
 * follow, fan and collection counts, gender colours, unread-message badge and verification label.
 * Each resume also fetches carousel images into an ImageCycleView. Taps go through one click
 * handler to other activities, and some branches first write the current user id into
 * SharedPreferences. A Handler registered with MyApplication lets other code trigger a profile
 * reload by sending message 300, and the verification status kept from the last profile response
 * decides which VIP page startIntent opens.
 */
package eventor.hk.com.eventor.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.Bimp;
import eventor.hk.com.eventor.activity.FileUtils;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.MeColletion;
import eventor.hk.com.eventor.activity.MeCoupon;
import eventor.hk.com.eventor.activity.MeMyActivity;
import eventor.hk.com.eventor.activity.Me_fragmentNews;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.MyFollw;
import eventor.hk.com.eventor.activity.MyTicketActivity;
import eventor.hk.com.eventor.activity.MysettingActivity;
import eventor.hk.com.eventor.activity.OrderListActivity;
import eventor.hk.com.eventor.activity.PersonalMyActivity;
import eventor.hk.com.eventor.activity.PublishedActivity;
import eventor.hk.com.eventor.activity.SttingUserinfoActivity;
import eventor.hk.com.eventor.activity.VipActivity;
import eventor.hk.com.eventor.bean.BannerBean;
import eventor.hk.com.eventor.bean.ResultBean;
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

/**
 * 我的首页
 */

public class Home_meFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initUI looks up every control from it, so initUI can
     * only run after inflation.
     */
    private View view;

    //获得控件
    private ImageView vip_together;//合作vip
    private CircleImageView imageView, man, woan;
    private TextView tv_me_name, me_age, personal_data, me_message;
    private TextView tv_meconstellation;//星座
    //用户id
    private String StrImageview, Loding;
    private RelativeLayout translate, me_yanse;
    private LinearLayout me_fans_linearlayout, me_myfollow_linearlayout;
    private TextView me_fans;
    private TextView renzhengid, me_myfollow, me_collection;
    /**
     * Verification status copied from isattestationvip in the last profile response; until one
     * arrives it keeps the int default 0, so startIntent would open the renzheng == 0 page.
     */
    private int renzheng;

    /**
     * Loads avatar images with the loading_img mipmap as placeholder; created before initUI and
     * personal_home because the response callback uses it.
     */
    public NormalImageLoader bitmapUtils;
    private ArrayList<View> viewArray;
    private ViewPager viewPager;

    private ImageCycleView imageCycleView;
    private List<BannerBean> listBanner = new ArrayList<BannerBean>();

    private int i = 0;
    /**
     * liststr gets each raw image string and lAdInfo the ADInfo objects actually handed to the
     * carousel; post_userattention clears both before refilling so images never pile up across
     * resumes.
     */
    private List<String> liststr = new ArrayList<String>();//广告图片List<String>集合

    private List<ADInfo> lAdInfo = new ArrayList<ADInfo>();

    private int isVip = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel's automatic switching while the fragment is not in front;
        // post_userattention, called from onResume, starts it again when there is more than one
        // image.
        imageCycleView.pause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.main_tab3_fragment, container, false);
        bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, getActivity());
        // Captures the user id now; onResume reads it again, so a login done on another screen is
        // seen on return.
        Loding = new Util(getActivity()).getId();

        // Views must be found before personal_home queues its request, because the response
        // callback writes straight into these fields.
        initUI();
        personal_home();
        return view;
    }


    private void initUI() {

        me_fans_linearlayout = (LinearLayout) view.findViewById(R.id.me_fans_linearlayout);
        me_myfollow_linearlayout = (LinearLayout) view.findViewById(R.id.me_myfollow_linearlayout);
        me_fans_linearlayout.setOnClickListener(this);
        me_myfollow_linearlayout.setOnClickListener(this);
        // Stores this fragment's handler in the application under the key homeMeFragment, which is
        // how other screens can reach it and send message 300 to reload the profile.
        MyApplication.getInstance().setHomeMeFragmentHandler("homeMeFragment", handler);

        //无限循环广告
        imageCycleView = (ImageCycleView) view.findViewById(R.id.imagecycleview_me);
        //获得ID
        RelativeLayout me_setup = (RelativeLayout) view.findViewById(R.id.me_setup);
        me_setup.setOnClickListener(this);

        //优惠券
        RelativeLayout me_upon = (RelativeLayout) view.findViewById(R.id.me_upon);
        me_upon.setOnClickListener(this);

        //合作
        RelativeLayout me_vip = (RelativeLayout) view.findViewById(R.id.me_vip);
        me_vip.setOnClickListener(this);

        //殿堂
        RelativeLayout merela_collection = (RelativeLayout) view.findViewById(R.id.merela_collection);
        merela_collection.setOnClickListener(this);
        TextView me_bianji = (TextView) view.findViewById(R.id.me_bianji);
        me_bianji.setOnClickListener(this);

        RelativeLayout me_xianchang = (RelativeLayout) view.findViewById(R.id.me_xianchang);
        me_xianchang.setOnClickListener(this);

        RelativeLayout me_activity = (RelativeLayout) view.findViewById(R.id.me_activity);
        me_activity.setOnClickListener(this);

        //我的票
        RelativeLayout me_ticket = (RelativeLayout) view.findViewById(R.id.me_ticket);
        me_ticket.setOnClickListener(this);

        RelativeLayout mymessage = (RelativeLayout) view.findViewById(R.id.mymessage);
        mymessage.setOnClickListener(this);
        renzhengid = (TextView) view.findViewById(R.id.renzhengid);
        me_message = (TextView) view.findViewById(R.id.me_message);

        me_yanse = (RelativeLayout) view.findViewById(R.id.me_yanse);
        woan = (CircleImageView) view.findViewById(R.id.me_woman);
        man = (CircleImageView) view.findViewById(R.id.me_man);

        me_collection = (TextView) view.findViewById(R.id.me_collection);

        me_myfollow = (TextView) view.findViewById(R.id.me_myfollow);

        tv_meconstellation = (TextView) view.findViewById(R.id.tv_meconstellation);

        // Finds the same view id as me_myfollow, so the follow count itself becomes clickable and
        // lands in the me_myfollow case of onClick.
        TextView tv_follow = (TextView) view.findViewById(R.id.me_myfollow);
        tv_follow.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        //头像
        imageView = (CircleImageView) view.findViewById(R.id.mefragment_head);
        personal_data = (TextView) view.findViewById(R.id.meframgt_guanzhu);

        translate = (RelativeLayout) view.findViewById(R.id.mefragment_translate);

        //我的昵称
        tv_me_name = (TextView) view.findViewById(R.id.me_name);

        //年龄
        me_age = (TextView) view.findViewById(R.id.me_age);

        vip_together = (ImageView) view.findViewById(R.id.vip_together);
        //粉丝数
        me_fans = (TextView) view.findViewById(R.id.me_fans);
        // The fan count is clickable as well as its surrounding layout; both ids share one case in
        // onClick.
        me_fans.setOnClickListener(this);

        translate.setOnClickListener(this);
        personal_data.setOnClickListener(this);
        imageView.setOnClickListener(this);
        personal_home();
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; a click from a view whose id has no case here does nothing.
        switch (v.getId()) {
            case R.id.mefragment_head:
                Intent intent = new Intent(getContext(), ImageShower.class);
                // Passes the avatar URL from the last profile response; before any response it is
                // null.
                intent.putExtra("StrImageview", StrImageview);
                startActivity(intent);
                break;
            //编辑发布
            case R.id.me_bianji:
                // Writes a marker string under key otheridguamzhu in the fabu_title preferences
                // before opening the publish screen; commit writes synchronously, so the value is
                // stored before PublishedActivity starts.
                SharedPreferences fabuSharedPreferences = getActivity().getSharedPreferences("fabu_title", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editfabu = fabuSharedPreferences.edit();
                editfabu.putString("otheridguamzhu", "背景发布");
                editfabu.commit();
                Intent intent_fabu = new Intent(getActivity(), PublishedActivity.class);
                intent_fabu.putExtra("isFirst", true);
                intent_fabu.putExtra("id", "0");
                intent_fabu.putExtra("name", "");
                startActivityForResult(intent_fabu, 1);
                break;
            case R.id.meframgt_guanzhu:

                Intent intent_editCount = new Intent(getContext(), SttingUserinfoActivity.class);
                startActivity(intent_editCount);
                break;
            case R.id.me_myfollow:
            case R.id.me_myfollow_linearlayout:
                // Follow list: saves the current id in guanzhu_otherid under otheridguamzhu and
                // adds meid = 1; the fans case below opens the same MyFollw screen but uses
                // test_otherid with key otherid and sends no meid extra.
                SharedPreferences myguanzhuSharedPreferences = getActivity().getSharedPreferences("guanzhu_otherid", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editorguanzhu = myguanzhuSharedPreferences.edit();
                editorguanzhu.putString("otheridguamzhu", new Util(getActivity().getApplicationContext()).getId());
                editorguanzhu.commit();
                Intent intentguanzhu = new Intent(getContext(), MyFollw.class);
                intentguanzhu.putExtra("nameid", new Util(getActivity().getApplicationContext()).getId().toString());
                intentguanzhu.putExtra("meid",1);
                startActivity(intentguanzhu);
                break;
            case R.id.me_fans:
            case R.id.me_fans_linearlayout:
                SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("test_otherid", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("otherid", new Util(getActivity().getApplicationContext()).getId());
                editor.commit();
                Intent intentfans = new Intent(getContext(), MyFollw.class);
                intentfans.putExtra("nameid", new Util(getActivity().getApplicationContext()).getId().toString());
                startActivity(intentfans);
                break;
            //消息
            case R.id.mymessage:
                startActivity(new Intent(getActivity(), Me_fragmentNews.class));
                break;
            //我的现场
            case R.id.me_xianchang:
                // An empty id from Util is taken as not logged in and opens LoginActivity instead
                // of the personal page.
                if (Loding.equals("")) {
                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent_login);
                } else {
                    Intent intent_meactivity = new Intent(getActivity(), PersonalMyActivity.class);
                    startActivityForResult(intent_meactivity, 1);
                }
                break;
            //我的活动
            case R.id.me_activity:
                Intent intent_me = new Intent(getActivity(), MeMyActivity.class);
                intent_me.putExtra("name", "我的活动");
                startActivity(intent_me);
                break;
            case R.id.mefragment_translate:
                startActivity(new Intent(getContext(), OrderListActivity.class));
                break;
            //我的票
            case R.id.me_ticket:
                startActivity(new Intent(getActivity(), MyTicketActivity.class));
                break;
            //殿堂
            case R.id.merela_collection:
                startActivity(new Intent(getActivity(), MeColletion.class));
                break;
            case R.id.me_upon:
                Intent intent_myCopon = new Intent(getActivity(), MeCoupon.class);
                startActivity(intent_myCopon);
                break;
            case R.id.me_vip:
                // The page opened depends on renzheng as set by the last profile response.
                startIntent();
                break;
            case R.id.me_setup:
                startActivity(new Intent(getActivity(), MysettingActivity.class));

                break;
        }

    }


    /**
     * 根据认证状态打开对应的VIP页面
     */
    private void startIntent() {
        // Maps status to a VIP page, each with the current user id as uid: -1 gives entervip, 0
        // gives join_ok, 1 gives vips, and any other value, for example 2, gives viperror.
        if (renzheng == -1) {
            Intent intent_Vip = new Intent(getActivity(), VipActivity.class);
            intent_Vip.putExtra("url", "http://www.app-service.example/user/vip/entervip?uid=" + new Util(getActivity()).getId());
            startActivity(intent_Vip);
        } else if (renzheng == 0) {
            Intent intent_Vip = new Intent(getActivity(), VipActivity.class);
            intent_Vip.putExtra("url", "http://www.app-service.example/user/vip/join_ok?uid=" + new Util(getActivity()).getId());
            startActivity(intent_Vip);
        } else if (renzheng == 1) {
            Intent intent_Vip = new Intent(getActivity(), VipActivity.class);
            intent_Vip.putExtra("url", "http://www.app-service.example/user/vip/vips?uid=" + new Util(getActivity()).getId());
            startActivity(intent_Vip);
        } else {
            Intent intent_Vip = new Intent(getActivity(), VipActivity.class);
            intent_Vip.putExtra("url", "http://www.app-service.example/user/vip/viperror?uid=" + new Util(getActivity()).getId());
            startActivity(intent_Vip);
        }
    }

    //请求个人信息
    private void refreshData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getActivity()).getId());

        HttpUtils http = new HttpUtils(45000);//超时时间
        http.send(HttpRequest.HttpMethod.POST,
                "https://www.app-service.example/Mobile/Index/my_information",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Gson gson = new Gson();
                        ResultBean rb = gson.fromJson(responseInfo.result, ResultBean.class);
                        if (rb.getSuccess() == 0) {
                            Toast.makeText(getActivity(), rb.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            LinkedTreeMap<String, Object> data = rb.getData();

                            isVip = (int) Double.parseDouble(data.get("vip").toString());
                            switch (isVip) {
                                case 0:
                                    Intent intent_entervip = new Intent(getActivity(), VipActivity.class);
                                    intent_entervip.putExtra("url", "http://www.app-service.example/user/vip/join_ok?uid=" + new Util(getActivity()).getId());
                                    startActivity(intent_entervip);
                                    break;
                                case 1:
                                    Intent intent_vip = new Intent(getActivity(), VipActivity.class);
                                    intent_vip.putExtra("url", "http://www.app-service.example/user/vip/vips?uid=" + new Util(getActivity()).getId());
                                    startActivity(intent_vip);
                                    break;
                                case 2:
                                    Intent intent_viperror = new Intent(getActivity(), VipActivity.class);
                                    intent_viperror.putExtra("url", "http://www.app-service.example/user/vip/viperror?uid=" + new Util(getActivity()).getId());
                                    startActivity(intent_viperror);
                                    break;
                                case 4://申请
                                    Intent intent_Vip = new Intent(getActivity(), VipActivity.class);
                                    intent_Vip.putExtra("url", "http://www.app-service.example/user/vip/entervip?uid=" + new Util(getActivity()).getId());
                                    startActivity(intent_Vip);
                                    break;
                                default:
                                    break;
                            }
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getActivity(), "fail" + s, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume because the user may have logged in or out while another screen
        // was showing.
        Loding = new Util(getActivity()).getId();
        // Both the carousel and the profile are requested on every resume, so returning to the tab
        // always shows fresh data.
        post_userattention();//   关注轮播图
        personal_home();
    }


    /**
     * 我的首页
     */
    private void personal_home() {
        // The user id from Util is appended as the userid query parameter; the app-wide queue
        // comes from MyApplication, so all requests share one queue.
        String URL = "http://www.app-service.example:8080/v15/user/myhome.do?userid=" + new Util(getActivity().getApplicationContext()).getId();
        final RequestQueue newRequestQueue = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String string = response.toString();
                // Removes tabs, carriage returns and newlines from the whole body before parsing,
                // for example a body split over several lines becomes one line; any of these
                // characters inside a JSON string value are removed too.
                Pattern p = Pattern.compile("\t|\r|\n");//去掉换行、制表符
                Matcher m = p.matcher(string);
                string = m.replaceAll("");

                try {
                    // An empty body leaves every view showing what it had before.
                    if (string == null || "".equals(string)) {
                    } else {
                        JSONObject jsonObjecttotal = new JSONObject(string);
                        JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                        // Every element of data writes the same views, so if the array holds
                        // several users the last one is what stays on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            //用户
                            tv_me_name.setText(jsonObject.getString("username"));
                            //头像
                            StrImageview = "http://www.app-service.example" + jsonObject.getString("user_logo");
                            bitmapUtils.display(imageView, StrImageview);

                            //年纪
                            int agrint = jsonObject.getInt("userage");
                            if (agrint == -1) {
                                me_age.setText("年龄：" + agrint + "");
                            } else {
                                me_age.setText("年龄：" + agrint);
                            }
                            //星座
                            String strcon = jsonObject.getString("user_Constellation");
                            tv_meconstellation.setText("星座：" + strcon);

                            // The VIP badge shows only when user_isvip is exactly 1; 0, 2 or any
                            // other value hides it.
                            int is_vip = jsonObject.getInt("user_isvip");
                            Log.e("user_isvip", is_vip + "");
                            if (is_vip != 1) {
                                vip_together.setVisibility(View.GONE);
                            } else {
                                vip_together.setVisibility(View.VISIBLE);
                            }
                            //关注
                            int user_followcount = jsonObject.getInt("user_followcount");
                            me_myfollow.setText(user_followcount + "");

                            //粉丝
                            int user_byfollowcount = jsonObject.getInt("user_byfollowcount");
                            me_fans.setText(user_byfollowcount + "");
                            //收藏
                            int collection = jsonObject.getInt("user_collectcount");
                            me_collection.setText(collection + "");
                            //性别
                            int sex = jsonObject.getInt("sex");
                            // Gender code 1 shows the male icon on a blue bar, 2 the female icon
                            // on a pink bar, and any other value hides both icons with INVISIBLE,
                            // which keeps their space, on a grey bar.
                            if (sex == 1) {
                                woan.setVisibility(View.GONE);
                                man.setVisibility(View.VISIBLE);
                                me_yanse.setBackgroundColor(Color.rgb(0, 159, 232));
                            } else if (sex == 2) {
                                woan.setVisibility(View.VISIBLE);
                                man.setVisibility(View.GONE);
                                me_yanse.setBackgroundColor(Color.rgb(255, 116, 209));
                            } else {
                                man.setVisibility(View.INVISIBLE);
                                woan.setVisibility(View.INVISIBLE);
                                me_yanse.setBackgroundColor(Color.rgb(87, 87, 87));

                            }
                            //消息
                            String strmessage = jsonObject.getInt("messagecount") + "";
                            if (!strmessage.equals("0")) {

                                me_message.setVisibility(View.VISIBLE);
                                me_message.setText(strmessage);

                            } else {
                                me_message.setVisibility(View.GONE);
                            }
                            Log.e("messagecount", jsonObject.getInt("messagecount") + "");
                            //认证
                            renzheng = jsonObject.getInt("isattestationvip");
                            if (renzheng == -1) {
                                renzhengid.setText("未认证");
                            } else if (renzheng == 0) {
                                renzhengid.setText("未审批");
                            } else if (renzheng == 1) {
                                renzhengid.setText("通过");
                            } else {
                                renzhengid.setText("不通过");
                            }
                        }

                    }

                } catch (JSONException e) {
                    // A missing key or wrong type stops processing at that point; views already
                    // set earlier in the same element keep their new values, so the screen can be
                    // partly updated.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error is shown as a short toast; the views keep their
                // previous contents.
                Toast.makeText(getActivity(), error.toString() + error, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so this allows
        // two attempts in total: 10 s for the first and 20 s for the retry.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,//设置超时时间
                1,//重试次数
                1.0f);//超时时间乘数
        stringRequest.setRetryPolicy(retryPolicy);
        // 将请求加入队列中
        newRequestQueue.add(stringRequest);

    }


    /**
     * Created on the main thread with the fragment, so handleMessage runs on the UI thread; only
     * what == 300 triggers a reload and other codes are ignored. The catch covers only errors
     * raised while building and queuing the request, because the response arrives later on its own
     * callback.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 300:
                    try {
                        personal_home();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "更新列表失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    };

    String BASEPATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath(); // 存储目录

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Loads the carousel images for the current user; it runs on each resume and follows the same
     * fetch, strip and parse pattern as personal_home.
     */
    public void post_userattention() {
        String url1 = "http://www.app-service.example:8080/v15/user/userhomecarouse.do?userid=" + new Util(getActivity().getApplicationContext()).getId();
        final RequestQueue newRequestQueue1 = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String string = response.toString();
                Pattern p = Pattern.compile("\t|\r|\n");//去掉换行、制表符
                string = p.matcher(string).replaceAll("");


                if (string == null || "".equals(string)) {
                } else {
                    try {
                        JSONObject jsonObjecttotal = new JSONObject(string);
                        Log.e("关注结", jsonObjecttotal.toString());
                        // Only code "succeed" replaces the carousel; any other code leaves the
                        // current images and their cycling as they were.
                        String Str_code = jsonObjecttotal.getString("code");

                        Log.e("关注结果：", Str_code);
                        if (Str_code.equals("succeed")) {
                            JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                            liststr.clear();

                            // On every successful load this also empties the static Bimp
                            // collections, resets Bimp.max to 0 and calls FileUtils.deleteDir, so
                            // whatever other screens keep in those places is dropped whenever the
                            // tab resumes.
                            Bimp.bmp.clear();
                            Bimp.drr.clear();
                            Bimp.max = 0;
                            FileUtils.deleteDir();
                            lAdInfo.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                final String stradd = jsonObject.getString("image");
                                liststr.add(jsonObject.getString("image"));
                                ADInfo info = new ADInfo();
                                info.setUrl(stradd);
                                // The content is only a position label; for example the third
                                // image gets "picture-->2".
                                info.setContent("picture-->" + i);
                                lAdInfo.add(info);
                            }
                            // Looping is turned on only with two or more images; one image or an
                            // empty list gives a static carousel.
                            if (lAdInfo.size() > 1) {
                                // 设置循环，在调用setData方法前调用
                                imageCycleView.setCycle(true);
                            } else {
                                imageCycleView.setCycle(false);
                            }
                            imageCycleView.setData(lAdInfo);
                            // The page indicator is hidden whatever the number of images.
                            imageCycleView.setLlIndicatorShow(false);
                            // Automatic switching every 3000 ms starts only with two or more
                            // images; with one or none nothing is started, and onPause stops any
                            // switching that is running.
                            if (lAdInfo.size() > 1) {
                                imageCycleView.setWheelTime(3000);//切换间隔时间
                                imageCycleView.start();
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("VOLLER", error.toString());
                // Carousel errors are logged under tag VOLLER and also shown as a toast, so a
                // failing resume can show two toasts, one from each request.
                Toast.makeText(getActivity(), error.toString() + error, Toast.LENGTH_SHORT).show();
            }
        });

        // 设置超时时间，重试次数，以及超时时间乘数
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,//设置超时时间
                1,//重试次数
                1.0f);//超时时间乘数
        stringRequest.setRetryPolicy(retryPolicy);


        // 将请求加入队列中
        newRequestQueue1.add(stringRequest);
        // Logs the request object just after it is queued; the response arrives later on the
        // callbacks above.
        Log.v("shujuceshi", stringRequest + "");
    }


}
