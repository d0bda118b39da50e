/*
 * Signs a user in either with a typed account name and password or through a Weibo, WeChat or QQ
 * authorization, posting each to the server and, on success, recording the returned uid, logo and
 * name through Util before closing. Every clickable view goes through one onClick switch. The
 * social buttons set the type field before authorization starts, and the auth listener reads that
 * field to choose which key in the returned map becomes third_key. After either login succeeds,
 * the uid is posted to mHandler, which registers it with JPush, and the alias callback reposts
 * that message on code 6002. When the server reports uid 0, the phone binding screen is started
 * for a result, and result code 1000 closes this screen too.
 */
package eventor.hk.com.eventor.activity;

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
import android.widget.Toast;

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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NumberLoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.toPhoneLogin)
    private TextView toPhoneLogin;
    @ViewInject(R.id.userValue)
    private EditText userValue;
    @ViewInject(R.id.passZh)
    private TextView passZh;
    @ViewInject(R.id.passValue)
    private EditText passValue;
    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.wx_login)
    private LinearLayout wx_login;
    @ViewInject(R.id.wb_login)
    private LinearLayout wb_login;
    @ViewInject(R.id.qq_login)
    private LinearLayout qq_login;
    /**
     * Holds weibo, weixin or qq from the last social button click; onComplete reads it to pick the
     * key name and sends it both to the server and to the binding screen.
     */
    private String type="";
    /**
     * Filled in onComplete from the authorization map and reused as the uid extra when the binding
     * screen is started.
     */
    private String third_key="";//用户唯一标识
    @ViewInject(R.id.loginLin)
    private LinearLayout loginLin;
    /**
     * Kept as a field so onActivityResult can hand authorization results back to the library.
     */
    public UMShareAPI umShareAPI;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_login);
        // Injection must run before initView, because initView calls methods on the @ViewInject
        // fields, which are null until then.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        umShareAPI=UMShareAPI.get(this);
        title.setText("账号登录");
        loginBtn.setOnClickListener(this);
        toPhoneLogin.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        wb_login.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        passZh.setOnClickListener(this);
        // Touching the container hides the keyboard for both fields; returning false lets the
        // touch continue to any other handling.
        loginLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userValue.getWindowToken(),
                        0);
                imm.hideSoftInputFromWindow(passValue.getWindowToken(),
                        0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toPhoneLogin:
                // Finishing first removes this screen from the back stack, so leaving
                // LoginActivity does not come back here.
                finish();
                Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                // An empty field stops here with a toast and sends no request; text made only of
                // spaces is not empty and passes.
                if (userValue.getText().toString().equals("")){
                    showLongToast("账号不能为空！");
                    break;
                }else if (passValue.getText().toString().equals("")){
                    showLongToast("密码不能为空！");
                    break;
                }
                RequestParams params=new RequestParams();
                params.addBodyParameter("username",userValue.getText().toString());
                params.addBodyParameter("password",passValue.getText().toString());
                // The fixed value 2 is sent as type here, while the social path sends the platform
                // name in the same field.
                params.addBodyParameter("type","2");
                // 45000 is the timeout in milliseconds given to HttpUtils; the callback below runs
                // when the response or an error arrives.
                new HttpUtils(45000).send(POST, "https://www.app-server.example/Mobile/Index/login", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResultBean rb =JsonUtils(responseInfo.result);
                        // A success value of 0 shows the server's msg and keeps the screen open;
                        // any other value is handled as a completed login.
                        if (rb.getSuccess() ==0){
                            showLongToast(rb.getMsg());
                        }else {
                            Util.islogin=true;
                            Util util = new Util(getApplicationContext());
                            util.setId(rb.getData().get("uid").toString());
                            util.setLogo( rb.getData().get("logo").toString());
                            util.setOrther_name(rb.getData().get("orther_name")!=null?rb.getData().get("orther_name").toString():"");
                            // Writes isjudge = lod into the islodinghonme preferences; the social
                            // login branch does not write this flag.
                            sharedPreferences=getSharedPreferences("islodinghonme", MODE_PRIVATE);
                            editor=sharedPreferences.edit();
                            editor.putString("isjudge", "lod");
                            editor.commit();
                            // The uid goes to mHandler rather than to JPush directly, so the alias
                            // is set later on the handler's thread, after this callback returns.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                            // The phone is taken from the username field, so whatever was typed as
                            // the account name is stored as the phone.
                            util.setPhone(userValue.getText().toString());
                            showLongToast("登录成功！");
                            finish();
                        }
                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showShortToast(s);
                    }
                });
                break;
            case R.id.passZh:
                    Intent intents=new Intent(getApplicationContext(),Pass_recoveryActivity.class);
                    startActivity(intents);
                break;
            case R.id.wb_login:
                // Each social case sets type before doOauthVerify, because umAuthListener reads
                // type only when authorization completes.
                SHARE_MEDIA platform= SHARE_MEDIA.SINA;
                type="weibo";
                umShareAPI.doOauthVerify(this, platform,umAuthListener);
                break;
            case R.id.wx_login:
                SHARE_MEDIA platform1= SHARE_MEDIA.WEIXIN;
                type="weixin";
                umShareAPI.doOauthVerify(this, platform1,umAuthListener);
                break;
            case R.id.qq_login:
                SHARE_MEDIA platform2= SHARE_MEDIA.QQ;
                type="qq";
                umShareAPI.doOauthVerify(this, platform2,umAuthListener);
                break;
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Weibo and the final branch, which QQ reaches, read uid, while WeChat reads openid;
            // if the key is absent, third_key becomes null.
            if (type.equals("weibo")){
                third_key=data.get("uid");
            }else if (type.equals("weixin")){
                third_key=data.get("openid");
            }else {
                third_key=data.get("uid");
            }

            RequestParams params=new RequestParams();
            params.addBodyParameter("type",type);
            params.addBodyParameter("third_key",third_key);
            new HttpUtils(45000).send(POST, "https://www.app-server.example/Mobile/Index/third_login", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The dialog opened here is closed in both onSuccess and onFailure.
                    showD("正在登录中...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    ResultBean rb =JsonUtils(responseInfo.result);
                    if (rb.getSuccess() ==0){
                        showShortToast(rb.getMsg());
                    }else {
                        // The uid is parsed as a number, so "0" and "0.0" both count as zero; zero
                        // opens the binding screen with the platform type and third_key, using
                        // request code 1.
                        if (Double.parseDouble(rb.getData().get("uid").toString()) == 0){
                            Intent intent=new Intent(getApplicationContext(),Binding_PhoneActivity.class);
                            intent.putExtra("login_type",type);
                            intent.putExtra("uid",third_key);
                            startActivityForResult(intent,1);
                        }else {
                            Util.islogin=true;
                            Util util = new Util(getApplicationContext());
                            util.setId(rb.getData().get("uid").toString());
                            util.setLogo( rb.getData().get("logo").toString());
                            util.setOrther_name(rb.getData().get("orther_name")!=null?rb.getData().get("orther_name").toString():"");
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                            showLongToast("登录成功！");
                            finish();
                        }

                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    showShortToast(s);
                    dismissD();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets the authorization flow deliver its result to
        // umAuthListener; a result code of 1000 from any started activity also closes this screen.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired so each visible period of this screen is
        // recorded.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The what value shared by both login paths and by the retry in mAliasCallback.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // retry setting the alias after 60 seconds
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };

    /**
     * Collects every alias posted while this activity lives, so a retry or a second login also
     * sends earlier uids as tags; a repeated uid appears only once because this is a set.
     */
    private Set<String> set=new HashSet<>();
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    //调用JPush API设置Alias
                    set.add(msg.obj+"");
                    // msg.obj is the uid string, used both as the alias and as one member of the
                    // tag set.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,set , mAliasCallback);
                    break;
            }
        }
    };
}
