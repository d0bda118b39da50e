/*
 * A phone-binding screen for a user who arrived through a third-party login, with an SMS code
 * button and a submit button. Both buttons first require a non-empty number that passes
 * Util.isMobileNO, and submit also requires a code of exactly four characters. A confirmed code
 * request starts a 60-second countdown on countdownHandler, shown on the sendcode button, and
 * isSend blocks further requests while it runs. Submission posts the number, the code, and the
 * login_type and uid intent extras. On success it stores the returned user data through Util, sets
 * Util.islogin, queues a push alias registration on mHandler, and finishes with result 1000.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import eventor.hk.com.eventor.utils.Util;

import java.util.HashSet;
import java.util.Set;

public class Binding_PhoneActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.sendcode)
    private Button sendcode;
    @ViewInject(R.id.submit)
    private Button submit;

    /**
     * Countdown seconds; each tick lowers it by one, and it goes back to 60 at zero.
     */
    int s = 60;
    /**
     * Set to true after a confirmed send and back to false when the countdown ends.
     */
    private boolean isSend = false;
    /**
     * Holds only the countdown ticks, so that onDestroy can remove them.
     */
    private final Handler countdownHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_binding_phone);
        // Must come before initView, because the injected button and field references are null
        // until this call.
        ViewUtils.inject(this); // 注入view和事件
        initView();
    }

    private void initView() {
        title.setText("绑定手机号");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (empty number, then number format, then code length) and
                // stop at the first failure, each with its own toast. For example, the code
                // "12345" is rejected for being 5 characters.
                if (phone.getText().toString().equals("")) {
                    showShortToast("请输入手机号码！");
                    return;
                }
                if (!Util.isMobileNO(phone.getText().toString())) {
                    showShortToast("请输入正确的手机号码！");
                    return;
                }
                if (edit.getText().toString().length() != 4) {
                    showShortToast("请输入4位验证码！");
                    return;
                }
                RequestParams params = new RequestParams();
                // The caller must supply the login_type and uid extras; when either is absent,
                // getStringExtra yields null.
                params.addBodyParameter("type", getIntent().getStringExtra("login_type"));
                params.addBodyParameter("username", phone.getText().toString());
                params.addBodyParameter("code", edit.getText().toString());
                params.addBodyParameter("third_key", getIntent().getStringExtra("uid"));
                // A 45-second timeout: 45 * 1000 ms.
                HttpUtils httpUtils = new HttpUtils(45 * 1000);
                httpUtils.send(BaseActivity.POST, "https://www.app-server.example/Mobile/Index/third_login", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("正在登陆中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // A success value of 0 is a refusal; the server's message is shown and the
                        // user stays on this screen.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else {
                            // 更新用户登录信息
                            Util.islogin = true;
                            Util util = new Util(getApplicationContext());
                            // uid and logo must be present in the response data, while a missing
                            // orther_name is stored as an empty string.
                            util.setId(rb.getData().get("uid").toString());
                            util.setLogo(rb.getData().get("logo").toString());
                            if (rb.getData().get("orther_name") != null)
                                util.setOrther_name(rb.getData().get("orther_name").toString());
                            else
                                util.setOrther_name("");

                            // 更新极光推送
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));

                            // The phone is saved from the field's current text once the server has
                            // accepted the bind.
                            util.setPhone(phone.getText().toString());
                            showLongToast("登录成功！");
                            // Result code 1000 lets an activity that started this screen for a
                            // result know that the login went through.
                            setResult(1000);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        showShortToast("登录失败，请检查网络！");
                    }
                });

            }
        });
        sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated before the isSend check, so an invalid number still gets
                // a toast while the countdown is running.
                if (phone.getText().toString().equals("")) {
                    showShortToast("请输入手机号码！");
                    return;
                }
                if (!Util.isMobileNO(phone.getText().toString())) {
                    showShortToast("请输入正确的手机号码！");
                    return;
                }

                // During the countdown, taps pass validation but send no request.
                if (!isSend) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("username", phone.getText().toString());
                    HttpUtils httpUtils = new HttpUtils(45 * 1000);
                    httpUtils.send(BaseActivity.POST, "http://www.app-server.example/Mobile/Index/send_msg", params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showD("正在发送中...");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            ResultBean rb = JsonUtils(responseInfo.result);
                            if (rb.getSuccess() == 0) {
                                showLongToast(rb.getMsg());
                            } else {
                                // isSend is set only after the server confirms, so a refused or
                                // failed send can be retried right away.
                                isSend = true;
                                // Ticks start one second after a confirmed send and re-post
                                // themselves. From 60 the button shows 59s down to 1s; at s == 0
                                // it shows "重发", which clears isSend and resets s to 60.
                                countdownHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        s--;
                                        sendcode.setText(s + "s");
                                        if (s == 0) {
                                            isSend = false;
                                            sendcode.setText("重发");
                                            s = 60;
                                        } else {
                                            countdownHandler.postDelayed(this, 1000);
                                        }
                                    }
                                }, 1000);

                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissD();
                            showShortToast("发送失败，请检查网络后重试");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears queued ticks first, so no tick updates the button after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //====================================================
// 极光推送
//====================================================
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 finishes, and code 6002 re-sends the same alias through mHandler after 60 seconds;
     * other codes are not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };
    /**
     * Collects every alias handled so far; the whole set goes out as tags with each call, and a
     * HashSet keeps repeats of a uid from appearing twice.
     */
    private Set<String> set = new HashSet<String>();
    /**
     * All alias registration, including the delayed retries from mAliasCallback, runs through this
     * main-thread handler.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // msg.obj + "" gives a String form of the alias; a null obj would become
                    // "null".
                    set.add(msg.obj + "");
                    // 调用JPush API设置Alias
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, set, mAliasCallback);
                    break;
            }
        }
    };
}
