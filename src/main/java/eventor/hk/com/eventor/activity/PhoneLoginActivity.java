/*
 * A phone-number login screen: the user requests an SMS code for the number typed in, then posts
 * the number and code to a login endpoint. A successful login stores the profile fields through
 * Util, writes a flag to shared preferences, sets the static Util.islogin flag and closes the
 * screen. It also posts the user id to mHandler, which hands it to JPush as alias and tag;
 * mAliasCallback re-posts the same message a minute later when JPush answers 6002. The code button
 * is locked by isSend while a self-reposting Runnable counts countdownSeconds down from 60, and
 * onResume closes the screen whenever the static login flag is already set.
 */
package eventor.hk.com.eventor.activity;

import static com.lidroid.xutils.http.HttpRequest.HttpMethod.POST;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener  {

    @ViewInject(R.id.loginLin)
    private LinearLayout loginLin;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.userValue)
    private EditText userValue;
    @ViewInject(R.id.codeValue)
    private EditText codeValue;
    @ViewInject(R.id.Verification_code)
    private TextView Verification_code;
    @ViewInject(R.id.toUserLogin)
    private TextView toUserLogin;
    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.toAgreement)
    private TextView toAgreement;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Seconds left before another code can be requested; each tick lowers it by one and it is put
     * back to 60 when it reaches 0.
     */
    int countdownSeconds = 60;
    /**
     * True from a code request the server accepted until the countdown ends; while true, taps on
     * the code button are ignored.
     */
    private boolean isSend = false;
    // 极光推送
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * JPush reports the alias/tag result here. Code 0 needs nothing; for 6002 the same alias is
     * queued again on mHandler, so the registration is retried until another code comes back.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // 1000 * 60 = 60000 ms, so the retry runs one minute later with the alias
                    // carried as obj.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    String logs = "Failed with errorCode = " + code;
            }
        }

    };
    /**
     * Tags sent along with the alias. It is a field that is only ever added to, so it holds every
     * alias this activity has passed to JPush, not just the latest.
     */
    private Set<String> set=new HashSet<String>();
    /**
     * Created without a Looper while the activity is constructed, so it runs on the main thread;
     * the JPush call is made from here both on first login and on the delayed retries.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:

                    // msg.obj + "" turns the alias into a String, which is also sent as a tag.
                    set.add(msg.obj+"");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, set, mAliasCallback);
                    break;
                default:
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_phone_login);
        // Must follow setContentView so the @ViewInject fields can be found, and must precede
        // initView, which uses them.
        ViewUtils.inject(this);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Once the static flag is set, coming back to this screen (for example from a screen
        // started here) closes it instead of showing the form again.
        if(Util.islogin==true){
            finish();
        }
    }
    /**
     *
     * 控件初始化
     */
    private void initView(){
        title.setText("手机登录");
        Verification_code.setOnClickListener(this);
        toUserLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        toAgreement.setOnClickListener(this);
        // Touching the background hides the keyboard for both fields; returning false lets the
        // touch go on to other handlers.
        loginLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userValue.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(codeValue.getWindowToken(), 0);
                return false;
            }
        });
    }
    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginBtn:

                // The phone number goes as "username" and the SMS code as "password", with "type"
                // fixed at "1"; nothing is checked locally, so empty fields are left for the
                // server to reject.
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", userValue.getText().toString());
                params.addBodyParameter("password", codeValue.getText().toString());
                params.addBodyParameter("type", "1");

                // 45000 ms connection timeout; the callbacks below update views directly.
                new HttpUtils(45000).send(POST,
                        "https://www.api-host.example/Mobile/Index/login",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("正在登录中...");
                            }
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissD();
                                // A success value of 0 means rejected and the server's msg is
                                // shown; any other value is treated as a login.
                                ResultBean rb = JsonUtils(responseInfo.result);
                                if (rb.getSuccess() == 0) {
                                    showLongToast(rb.getMsg());
                                } else {

                                    Util util=new Util(getApplicationContext());
                                    // uid and logo are read with no null check, so an accepted
                                    // response must contain both; orther_name is optional and is
                                    // stored as "" when missing.
                                    util.setId(rb.getData().get("uid").toString());
                                    util.setLogo(rb.getData().get("logo").toString());
                                    if(rb.getData().get("orther_name")!=null){
                                        util.setOrther_name(rb.getData().get("orther_name").toString());
                                    }else {
                                        util.setOrther_name("");
                                    }
                                    // commit() writes the "isjudge" flag synchronously before the
                                    // screen closes.
                                    sharedPreferences=getSharedPreferences("islodinghonme", Context.MODE_PRIVATE);
                                    editor=sharedPreferences.edit();
                                    editor.putString("isjudge","lod");
                                    editor.commit();
                                    Util.islogin=true;
                                    // The uid goes through mHandler's queue and is not handed to
                                    // JPush directly, so a later 6002 retry uses the same path.
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                                    // The number stored is whatever the field holds when the
                                    // response arrives.
                                    util.setPhone(userValue.getText().toString());
                                    showLongToast("登录成功！");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String message) {
                                dismissD();
                                showLongToast("登录失败，请检查网络！");
                            }
                        });
                break;
            case R.id.Verification_code:

                // One request per countdown: the button is inert until isSend is cleared at 0
                // seconds.
                if(!isSend){
                    // Only an empty number is rejected here; any other text is sent as is.
                    if (userValue.getText().toString().equals("")) {
                        showLongToast("手机号码不能为空！");
                    } else {

                        RequestParams params1 = new RequestParams();
                        params1.addBodyParameter("username", userValue.getText().toString());
                        new HttpUtils(45000).send(POST,
                                "http://www.api-host.example/Mobile/Index/send_msg",
                                params1, new RequestCallBack<String>() {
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
                                            // Set only after the server accepts, so a failed or
                                            // rejected send leaves the button usable at once.
                                            isSend = true;
                                            /** 按钮倒计时60s*/
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    countdownSeconds--;
                                                    Verification_code.setText(countdownSeconds + "s");
                                                    if (countdownSeconds == 0) {
                                                        isSend = false;
                                                        Verification_code.setText("重新获取");
                                                        countdownSeconds = 60;
                                                    } else {
                                                        new Handler().postDelayed(this, 1000);
                                                    }

                                                }
                                            }, 1000);
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException e, String message) {
                                        dismissD();
                                        showLongToast("验证码发送失败，请检查网络！");
                                    }
                                });
                    }
                }
                break;
            case R.id.toAgreement:
                Intent intent1=new Intent(getApplicationContext(),AgreementActivity.class);
                startActivity(intent1);
                break;
            case R.id.toUserLogin:
                // This screen stays on the back stack; onResume closes it if a login was completed
                // meanwhile.
                Intent intent=new Intent(getApplicationContext(),NumberLoginActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session that onResume started.
        MobclickAgent.onPause(this);
    }
}
