/*
 * Handles login with an account name and password. A tap on the login button checks that both
 * fields are non-empty, POSTs them with type "2", and parses the JSON reply into a ResultBean.
 * When the reply's success flag is nonzero, it stores the user data through Util, sets
 * Util.islogin, writes a preference flag, queues an alias message on mHandler and finishes the
 * host activity. mHandler registers the uid with JPush as both alias and tag, and mAliasCallback
 * re-queues that message after a delay when code 6002 comes back. Touching the outer layout hides
 * the soft keyboard, and the recovery text opens Pass_recoveryActivity.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.Pass_recoveryActivity;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.HashSet;
import java.util.Set;

public class LoginNumberFragment extends Fragment implements View.OnClickListener {


    @ViewInject(R.id.userValue)
    private EditText userValue;
    @ViewInject(R.id.passZh)
    private TextView passZh;


    @ViewInject(R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(R.id.passValue)
    private EditText passValue;

    @ViewInject(R.id.loginLin)
    private LinearLayout loginLin;

    private Context context;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Tag set passed to JPush; it keeps every uid this instance has handled, and because it is a
     * HashSet a retried uid is stored only once.
     */
    private Set<String> set = new HashSet<>();


    /**
     * Required by the framework to re-create the fragment; on that path context and activity stay
     * null.
     */
    public LoginNumberFragment() {

    }

    /**
     * Arguments passed here are not kept when the framework re-creates the fragment, hence the
     * lint suppression.
     */
    @SuppressLint("ValidFragment")
    public LoginNumberFragment(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's params are not resolved against
        // container.
        View v = inflater.inflate(R.layout.login_number_fragment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields; it must run before initView, which dereferences them.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        loginBtn.setOnClickListener(this);
        passZh.setOnClickListener(this);
        loginLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

    }

    /**
     * 清空数据
     */
    public void reset() {
        userValue.setText("");
        passValue.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.passZh:
                Intent intents = new Intent(getActivity(), Pass_recoveryActivity.class);
                startActivity(intents);
                break;
            case R.id.loginBtn:
                // Only exactly empty text is rejected; a value made of spaces passes and is sent.
                if (userValue.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "账号不能为空！", Toast.LENGTH_LONG).show();
                } else if (passValue.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    RequestParams loginParams = new RequestParams();
                    loginParams.addBodyParameter("username", userValue.getText().toString());
                    loginParams.addBodyParameter("password", passValue.getText().toString());
                    loginParams.addBodyParameter("type", "2");
                    // 45000 is the connection timeout in milliseconds; the callback methods below
                    // run once the request finishes.
                    new HttpUtils(45000).send(HttpRequest.HttpMethod.POST, "https://www.app-service.example/Mobile/Index/login", loginParams, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            ResultBean rb = gson.fromJson(responseInfo.result, ResultBean.class);
                            // A success value of 0 means the server refused the login, and its msg
                            // is shown as is.
                            if (rb.getSuccess() == 0) {
                                Toast.makeText(getActivity(), rb.getMsg(), Toast.LENGTH_LONG).show();
                            } else {
                                Util.islogin = true;
                                Util util = new Util(getActivity());
                                // uid and logo must be present in data, since toString is called
                                // on them directly; only orther_name may be absent, and it is then
                                // stored as an empty string.
                                util.setId(rb.getData().get("uid").toString());
                                util.setLogo(rb.getData().get("logo").toString());
                                if (rb.getData().get("orther_name") != null) {
                                    util.setOrther_name(rb.getData().get("orther_name").toString());
                                } else {
                                    util.setOrther_name("");
                                }
                                // Writes isjudge = "lod" into the private "islodinghonme"
                                // preferences; commit writes synchronously before the activity is
                                // finished.
                                sharedPreferences = getActivity().getSharedPreferences("islodinghonme", android.content.Context.MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.putString("isjudge", "lod");
                                editor.commit();
                                // Alias registration is queued rather than called here, so it runs
                                // on mHandler after this callback returns.
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                                util.setPhone(userValue.getText().toString());
                                Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_LONG).show();
                                getActivity().finish();

                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(getActivity(), "登录失败，请检查网络！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
        }
    }

    /**
     * One message id serves both the first alias request and each delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created without an explicit looper, so messages run on the thread that built the fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:

                    // 调用 JPush 接口来设置别名。
                    set.add(msg.obj + "");
                    // The uid string is passed both as the alias and, inside set, as a tag.
                    JPushInterface.setAliasAndTags(getActivity(),
                            (String) msg.obj,
                            set,
                            mAliasCallback);
                    break;
                default:
            }
        }
    };
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // Code 0 needs no further work.
                case 0:
                    break;
                // The same alias is re-sent after 1000 * 60 = 60000 ms, and every further 6002
                // result schedules another retry.
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
            }

        }
    };

}
