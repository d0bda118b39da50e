/*
 * Lets a user who signed in through a third-party account bind a phone number: they ask for an SMS
 * code, type it in, and submit it with the login type and third-party key that the launching
 * intent carries. A successful code request starts a 60-second countdown on countdownHandler, and
 * isSend blocks further requests until the countdown ends. A successful bind stores the returned
 * uid, logo and other name through Util and sets Util.islogin. It then queues a push alias
 * registration on mHandler, opens PerfectPersonalDataActivity and finishes with result 1000.
 * onResume closes the screen once Util.islogin is true, and onDestroy drops any countdown ticks
 * still queued.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.userValue)
    private EditText userValue;
    @ViewInject(R.id.codeValue)
    private EditText codeValue;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    @ViewInject(R.id.Verification_code)
    private TextView Verification_code;
    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.loginLin)
    private LinearLayout loginLin;
    @ViewInject(R.id.toAgreement)
    private TextView toAgreement;
    /**
     * Seconds left before another code may be requested; each countdown tick lowers it by one, and
     * it goes back to 60 when it reaches zero.
     */
    int s = 60;
    /**
     * Set to true only after the server confirms a code was sent, and back to false when the
     * countdown reaches zero.
     */
    private boolean isSend = false;
    /**
     * Kept apart from mHandler so that onDestroy can clear only the countdown's queued ticks.
     */
    private final Handler countdownHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phoneumber);
        // Must run before initView, because the @ViewInject fields stay null until injection and
        // the listener setup would throw.
        ViewUtils.inject(this); // 注入view和事件
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // If the login flag is already set when this screen comes back to the front, it closes
        // itself instead of showing the bind form again.
        if (Util.islogin)
            finish();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        Verification_code.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        toAgreement.setOnClickListener(this);
        // Any touch on the outer layout hides the keyboard for both fields; returning false leaves
        // the event unconsumed, so normal touch handling still runs.
        loginLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userValue.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(codeValue.getWindowToken(), 0);

                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginBtn: // 登录
                RequestParams params = new RequestParams();
                // getStringExtra returns null when the caller supplied no login_type or uid extra.
                params.addBodyParameter("type", getIntent().getStringExtra("login_type"));
                // The number and code are sent exactly as typed, with no check here.
                params.addBodyParameter("username", userValue.getText().toString());
                params.addBodyParameter("code", codeValue.getText().toString());
                params.addBodyParameter("third_key", getIntent().getStringExtra("uid"));
                // 45 * 1000 ms gives the request a 45-second timeout.
                HttpUtils httpUtils = new HttpUtils(45 * 1000);
                httpUtils.send(POST, "https://www.app-server.example/Mobile/Index/third_login", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("正在绑定中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // A success value of 0 means the server refused; its message is shown and
                        // the form stays open for another try.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else {
                            // 更新用户登录信息
                            Util.islogin = true;
                            Util util = new Util(getApplicationContext());
                            // uid and logo are dereferenced without a null check, while
                            // orther_name is optional and is stored as an empty string when
                            // absent.
                            util.setId(rb.getData().get("uid").toString());
                            util.setLogo(rb.getData().get("logo").toString());
                            if (rb.getData().get("orther_name") != null)
                                util.setOrther_name(rb.getData().get("orther_name").toString());
                            else
                                util.setOrther_name("");

                            // 更新极光推送
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                            // The stored phone is read from the field when the response arrives,
                            // not the value that was sent.
                            util.setPhone(userValue.getText().toString());
                            showLongToast("绑定成功！");
                            //绑定完成，跳转至个人信息完善界面
                            startActivity(new Intent(getApplicationContext(), PerfectPersonalDataActivity.class));
                            // Result code 1000 tells an activity that started this screen for a
                            // result that the bind completed.
                            setResult(1000);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        showShortToast("绑定失败，请检查网络后重试");
                    }
                });

                break;
            case R.id.Verification_code: // 发送验证码
                // While the countdown runs, taps on the code button do nothing and show no
                // message.
                if (!isSend) {
                    if (userValue.getText().toString().equals("")) {
                        showLongToast("手机号码不能为空！");
                        return;
                    }
                    params = new RequestParams();
                    params.addBodyParameter("username", userValue.getText().toString());
                    httpUtils = new HttpUtils(45 * 1000);
                    httpUtils.send(POST, "http://www.app-server.example/Mobile/Index/send_msg", params, new RequestCallBack<String>() {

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
                                // isSend changes only on a confirmed send, so after a refusal or a
                                // network failure the user can tap again right away.
                                isSend = true;
                                // The first tick comes after one second and each tick re-posts
                                // itself. Starting from 60, the ticks show 59s down to 1s; on the
                                // 60th tick s is 0, so the grey "0s" text is replaced at once by
                                // the plain label in the normal colour, and s returns to 60.
                                countdownHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        s--;
                                        // Picks the colour lookup by SDK level:
                                        // ContextCompat.getColor from API 23, Resources.getColor
                                        // below it.
                                        if (Build.VERSION.SDK_INT >= 23)
                                            Verification_code.setTextColor(ContextCompat.getColor(context, R.color.gray3));
                                        else
                                            Verification_code.setTextColor(context.getResources().getColor(R.color.gray3));
                                        Verification_code.setText("再次获取" + s + "s");
                                        if (s == 0) {
                                            isSend = false;
                                            if (Build.VERSION.SDK_INT >= 23)
                                                Verification_code.setTextColor(ContextCompat.getColor(context, R.color.gray1));
                                            else
                                                Verification_code.setTextColor(context.getResources().getColor(R.color.gray1));
                                            Verification_code.setText("再次获取");
                                            s = 60;
                                        } else {
                                            // Re-posts this same Runnable, so only one tick chain
                                            // runs per successful send.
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

                break;
            case R.id.toAgreement:
                Intent intent = new Intent(getApplicationContext(), AgreementActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears pending ticks before teardown so that no tick updates the view of a destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //====================================================
// 极光推送
//====================================================
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 ends the exchange, and code 6002 queues the same alias again on mHandler after 60
     * seconds; any other code is not retried.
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
     * Every alias that passes through mHandler is added here and sent as the tag set; being a
     * HashSet, repeated uids are not duplicated.
     */
    private Set<String> set = new HashSet<String>();
    /**
     * Runs on the main thread; the alias registration and its timed retries all go through this
     * handler.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Concatenating with "" turns msg.obj into a String; a null obj would become
                    // the text "null".
                    set.add(msg.obj + "");
                    // 调用JPush API设置Alias
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, set, mAliasCallback);
                    break;
            }
        }
    };
}
