/*
 * Shows whether WeChat, QQ and Weibo are bound to the account, and binds an unbound one on tap.
 * Flags arrive as intent extras and set each row's label. A tap on an unbound row records the
 * platform in type and starts Umeng OAuth. On completion the listener takes the platform's user
 * key from the returned map and posts it, with type and the user's id, to the third_login
 * endpoint. A successful reply flips that platform's flag and label. type is shared between the
 * click handler and both callbacks, so it names the platform of the most recent tap.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.Map;

/**
 * 帐号绑定
 */
public class AccountBinding extends BaseActivity implements View.OnClickListener{
    /**
     * Obtained in onCreate; each OAuth request goes through it with umAuthListener as the
     * callback.
     */
    public UMShareAPI umShareAPI;
    private TextView wx;// 微信显示
    private TextView weibo;// 微博显示
    private TextView qq;// QQ显示
    /**
     * Any nonzero value counts as bound, and a bound platform's row ignores taps. The flag is set
     * to 1 only after the server confirms a binding.
     */
    private int is_wx = 0;// 是否绑定微信 1是0否
    private int is_weibo = 0;// 是否绑定微博 1是0否
    private int is_qq = 0;// 是否绑定QQ 1是0否
    /**
     * Set to weixin, qq or weibo just before OAuth starts. umAuthListener and the HTTP callback
     * read it later to pick the id key and the row to update. It stays empty until the first tap.
     */
    private String type = "";
    /**
     * Platform user key taken from the OAuth result and sent as third_key.
     */
    private String third_key = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountbing);
        ViewUtils.inject(this);
        umShareAPI = UMShareAPI.get(this);
        // A missing extra defaults to 0, so the platform shows as unbound.
        is_wx = getIntent().getIntExtra("my_weixin", 0);// 0是没有帮 1是绑定了
        is_weibo = getIntent().getIntExtra("my_weibo", 0);// 0是没有帮 1是绑定了
        is_qq = getIntent().getIntExtra("my_qq", 0);// 0是没有帮 1是绑定了
        qq = (TextView) findViewById(R.id.qq);
        wx = (TextView) findViewById(R.id.wx);
        weibo = (TextView) findViewById(R.id.weibo);
        //返回控件
        ImageView back_id = (ImageView) findViewById(R.id.back_id);
        RelativeLayout back_id_Relative = (RelativeLayout) findViewById(R.id.back_id_Relative);
        back_id_Relative.setOnClickListener(this);
        //微信
        RelativeLayout el_weixin = (RelativeLayout) findViewById(R.id.el_weixin);
        el_weixin.setOnClickListener(this);
        //Qq
        RelativeLayout el_qq = (RelativeLayout) findViewById(R.id.el_qq);
        el_qq.setOnClickListener(this);
        //微博
        RelativeLayout el_weibo = (RelativeLayout) findViewById(R.id.el_weibo);
        el_weibo.setOnClickListener(this);
        // Only 0 shows as unbound; any other value shows as bound.
        if (is_qq == 0) {
            qq.setText("未绑定");
        } else {
            qq.setText("已绑定");
        }
        if (is_wx == 0) {
            wx.setText("未绑定");
        } else {
            wx.setText("已绑定");
        }
        if (is_weibo == 0) {
            weibo.setText("未绑定");
        } else {
            weibo.setText("已绑定");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_id_Relative:// 返回
                finish();
                break;
            case R.id.el_weixin:// 绑定微信
                // Nothing happens on a bound row; this screen offers no unbinding.
                if (is_wx == 0) {// 判断没有绑定访问微信
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    type = "weixin";
                    // The outcome arrives asynchronously in umAuthListener.
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.el_qq:// 绑定QQ
                if (is_qq == 0) {// 判断没有绑定访问QQ
                    SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                    type = "qq";
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.el_weibo:// 绑定微博
                if (is_weibo == 0) {// 判断没有绑定访问新浪微博
                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                    type = "weibo";
                    umShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
        }
    }

    /**
     * Each callback reads type when it runs rather than capturing it when the listener is built.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Key by platform: weibo and qq take uid, weixin takes openid. Example: type weixin
            // with data {openid=X} sends third_key X. A missing key yields null from the map.
            if (type.equals("weibo")){
                third_key=data.get("uid");
            }else if (type.equals("weixin")){
                third_key=data.get("openid");
            }else {
                third_key=data.get("uid");
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("type", type);
            params.addBodyParameter("third_key", third_key);
            // The uid sent is the value Util.getId returns for the application context.
            params.addBodyParameter("uid", new Util(getApplicationContext()).getId() );
            // 45000 is the connection timeout in milliseconds, that is 45 seconds.
            new HttpUtils(45000).send(BaseActivity.POST,
                    "https://app.example/Mobile/Index/third_login",
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // showD pairs with dismissD in both onSuccess and onFailure, so the
                            // dialog closes on either outcome.
                            showD("");
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            ResultBean rb = JsonUtils(responseInfo.result);
                            // 0 means the server refused the binding. Its message is shown and the
                            // flag and label stay unbound, so the row can be tapped again.
                            if (rb.getSuccess() == 0) {
                                showShortToast(rb.getMsg());
                            } else {
                                showLongToast("绑定成功！");
                                // Branches on type; the final else covers weibo.
                                if (type.equals("qq")){
                                    is_qq=1;
                                    qq.setText("已绑定");
                                }else if (type.equals("weixin")){
                                    wx.setText("已绑定");
                                    is_wx=1;
                                }else {
                                    weibo.setText("已绑定");
                                    is_weibo=1;
                                }
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            showShortToast(msg);
                            dismissD();
                        }
                    });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On OAuth error or cancel only a toast appears; no request is sent and the flags stay
            // as they were.
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
}
