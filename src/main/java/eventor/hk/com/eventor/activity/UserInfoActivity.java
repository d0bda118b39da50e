/*
 * Profile hub screen. On every resume it either closes, when the static Util.islogin flag is set,
 * or posts the stored user id to fetch profile data. That data fills in the name, avatar, blurred
 * header background and the order, message and VIP indicators. A single onClick, registered for
 * eight views in initView, routes taps to the order, message, ticket, collection, coupon,
 * settings, profile-editing and share screens. The avatar is loaded through the inherited
 * bitmapUtils, while a separate worker thread builds the blurred background and hands it back to
 * the UI thread.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header background: holds the blurred avatar, or is cleared when the profile has no logo.
     */
    @ViewInject(R.id.info_bg)
    private ImageView info_bg;
    @ViewInject(R.id.ptimg)
    private CircleImageView ptimg;
    @ViewInject(R.id.nametxt)
    private TextView nametxt;
    @ViewInject(R.id.me)
    private RelativeLayout me;
    @ViewInject(R.id.isVip)
    private ImageView isVip;
    @ViewInject(R.id.toMyOrder)
    private LinearLayout toMyOrder;
    /**
     * Marker shown only when is_comment equals 1.
     */
    @ViewInject(R.id.orderView)
    private View orderView;
    @ViewInject(R.id.toSetting)
    private ImageButton toSetting;
    @ViewInject(R.id.goMSG)
    private LinearLayout goMsg;
    /**
     * Marker hidden only when is_information equals 0.
     */
    @ViewInject(R.id.msgView)
    private View msgView;
    @ViewInject(R.id.myCollect)
    private LinearLayout myCollect;
    @ViewInject(R.id.myTicket)
    private LinearLayout myTicket;
    @ViewInject(R.id.goshare)
    private LinearLayout goshare;
    @ViewInject(R.id.goCouPon)
    private LinearLayout goCoupon;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_userinfo);
        ViewUtils.inject(this);
        initView();
    }


    private void initView() {

        ptimg.setOnClickListener(this);
        toSetting.setOnClickListener(this);
        toMyOrder.setOnClickListener(this);
        myTicket.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        goCoupon.setOnClickListener(this);
        goMsg.setOnClickListener(this);
        goshare.setOnClickListener(this);

        // Header height is derived from the width Util.inflaterWidht reports, scaled by 440/375
        // and passed through DisplayUtil.dip2px; e.g. a width of 375 gives 440 before conversion,
        // so the header keeps the same proportions across screen widths.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) me.getLayoutParams();

        linearParams.height = DisplayUtil.dip2px(this, Util.inflaterWidht(this) * 440 / 375);

        me.setLayoutParams(linearParams);
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initView reach this switch, and each registered id has its own
        // branch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.toSetting://设置
                intent = new Intent(getApplicationContext(), MysettingActivity.class);
                // Settings is the only target opened with startActivityForResult, using request
                // code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.goMSG:
                intent = new Intent(getApplicationContext(), MSGActivity.class);
                startActivity(intent);
                break;
            case R.id.myTicket:
                intent = new Intent(getApplicationContext(), MyTicketActivity.class);
                startActivity(intent);
                break;
            case R.id.toMyOrder:
                intent = new Intent(getApplicationContext(), OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.myCollect:
                intent = new Intent(getApplicationContext(), CollectListActivity.class);
                startActivity(intent);
                break;
            case R.id.ptimg:
                // The profile editor opens only when a user id is stored; with an empty id the tap
                // does nothing.
                if (!new Util(getApplicationContext()).getId().equals("")) {
                    intent = new Intent(getApplicationContext(), SttingUserinfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.goCouPon:
                intent = new Intent(getApplicationContext(), CouponActivity.class);
                // CouponActivity receives a type extra of 2 when opened from this screen.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.goshare:
                // ShareDialog receives the image URL, description, title and link as extras to
                // build the share content.
                intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", "CITYLIFE大家-撩醒你的城 精选有态度的美食与潮流享乐生活");
                intent.putExtra("title", "一起成为CITYLIFE");
                intent.putExtra("url", "http://www.citylife.example/User/");
                startActivity(intent);
                break;
        }

    }

    private void refreshData() {

        RequestParams params = new RequestParams();
        // The profile is requested with the stored user id as the only body parameter.
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());

        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "https://www.citylife.example/Mobile/Index/my_information", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showD("数据加载中...");//显示loading对话框
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();

                ResultBean rb = JsonUtils(responseInfo.result);


                // success 0 shows the server's message and leaves whatever values were already on
                // screen.
                if (rb.getSuccess() == 0) {
                    showLongToast(rb.getMsg());
                } else {
                    LinkedTreeMap<String, Object> data = rb.getData();

                    nametxt.setText(data.get("other_name").toString());
                    // A non-empty logo is a server-relative path prefixed with the site host, and
                    // the same full address feeds both the avatar and the blur.
                    if (!data.get("logo").toString().equals("")) {
                        bitmapUtils.display(ptimg, "http://www.citylife.example" + data.get("logo"));
                        refreshBlur("http://www.citylife.example" + data.get("logo"));
                    } else {
                        // Without a logo the header is cleared and the avatar falls back to the
                        // bundled image, so a picture from an earlier load does not linger after a
                        // refresh.
                        info_bg.setImageBitmap(null);
                        ptimg.setImageResource(R.mipmap.logo_home);
                    }


                    // Gson parses untyped JSON numbers as Double, so toString gives forms like
                    // 1.0; parseDouble accepts both 1 and 1.0 before the comparison.
                    if (Double.parseDouble(data.get("is_comment").toString()) == 1) {
                        orderView.setVisibility(View.VISIBLE);
                    } else {
                        orderView.setVisibility(View.GONE);
                    }

                    if ((Double.parseDouble(data.get("is_information").toString())) == 0) {
                        msgView.setVisibility(View.GONE);
                    } else {
                        msgView.setVisibility(View.VISIBLE);
                    }

                    // The badge is made visible in both branches; only its image distinguishes VIP
                    // from non-VIP.
                    if (Double.parseDouble(data.get("vip").toString()) == 1) {

                        isVip.setVisibility(View.VISIBLE);
                        isVip.setImageResource(R.mipmap.vip_userinfo_yes);
                    } else {

                        isVip.setVisibility(View.VISIBLE);
                        isVip.setImageResource(R.mipmap.vip_no);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissD();
                showLongToast("网络连接失败，请稍后重试");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, including returns from the screens opened in onClick, so edits
        // made there show up here.
        if (Util.islogin) {
            finish();
        } else {
            refreshData();
        }
    }

    private void refreshBlur(final String imgUrl) {
        // Runs on its own thread to keep the main thread free while FastBlurUtil.GetUrlBitmap
        // builds the bitmap from the URL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 3);
                // Views may only be touched on the UI thread, so the result is posted back through
                // MyApplication.runOnUIThread, where CENTER_CROP fills the header without
                // distortion.
                MyApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        info_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        info_bg.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }
}
