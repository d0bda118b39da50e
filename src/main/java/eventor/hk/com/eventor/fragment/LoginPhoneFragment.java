/*
 * Handles login with a phone number and a verification code, and can also request that code.
 * Requesting a code POSTs the number; on success it sets isSend and starts a once-per-second
 * countdown on countdownHandler that blocks new requests until it reaches zero. Login POSTs the
 * number and code with type "1", showing and dismissing the host's progress dialog through
 * mActivity. On success it stores the user data through Util, sets the preference flag and
 * Util.islogin, and queues a JPush alias on mHandler. It then finishes the host and opens
 * PerfectPersonalDataActivity when the reply's data has add equal to "1". onDestroy clears the
 * countdown so that it stops once the fragment is gone.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import eventor.hk.com.eventor.activity.AgreementActivity;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.PerfectPersonalDataActivity;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.HashSet;
import java.util.Set;

public class LoginPhoneFragment extends Fragment implements View.OnClickListener {


    @ViewInject(R.id.loginBtn)
    private Button loginBtn;

    @ViewInject(R.id.userValue)
    private EditText userValue;
    @ViewInject(R.id.codeValue)
    private EditText codeValue;

    @ViewInject(R.id.Verification_code)
    private TextView Verification_code;
    @ViewInject(R.id.loginLin)
    private LinearLayout loginLin;
    private Context context;
    private Activity activity;
    private BaseActivity mActivity;
    /**
     * Countdown seconds. Each tick decrements it, and it is put back to 60 when it reaches 0.
     */
    int s = 60;
    /**
     * True from a successful code send until the countdown reaches 0; while it is true, taps on
     * Verification_code do nothing.
     */
    private boolean isSend = false;
    /**
     * Runs the countdown runnable. onDestroy clears it, so this handler must only carry the
     * countdown.
     */
    private final Handler countdownHandler = new Handler();

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    @ViewInject(R.id.toAgreement)
    private TextView toAgreement;


    private Set<String> set = new HashSet<>();

    /**
     * Used when the framework re-creates the fragment; onViewCreated then fills the null fields
     * from the host.
     */
    public LoginPhoneFragment() {

    }

    @SuppressLint("ValidFragment")
    public LoginPhoneFragment(Context context, Activity activity, BaseActivity mActivity) {
        this.context = context;
        this.activity = activity;
        this.mActivity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_phone_fragment, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the host activity when the fields were not passed in. mActivity is only
        // set if the host is a BaseActivity, and the request callbacks below call it, so such a
        // host is required on this path.
        if (mActivity == null && getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }
        if (activity == null) {
            activity = getActivity();
        }
        if (context == null) {
            context = getActivity();
        }
        // Fills the @ViewInject fields; initView needs them set.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Verification_code.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        toAgreement.setOnClickListener(this);
        loginLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the context field, which onViewCreated has already made non-null, to reach
                // the input method service.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // false keeps the touch unconsumed so child views still react.
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:


                // No empty-field check is done here; blank values are sent, and the server's
                // success flag decides the result.
                RequestParams loginParams = new RequestParams();
                loginParams.addBodyParameter("username", userValue.getText().toString());
                // The verification code is sent under the "password" key.
                loginParams.addBodyParameter("password", codeValue.getText().toString());
                loginParams.addBodyParameter("type", "1");
                new HttpUtils(45000).send(HttpRequest.HttpMethod.POST, "https://www.app-service.example/Mobile/Index/login", loginParams, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Every outcome of the request dismisses this dialog, in onSuccess or in
                        // onFailure.
                        mActivity.showD("正在登录中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mActivity.dismissD();
                        Gson gson = new Gson();
                        ResultBean rb = gson.fromJson(responseInfo.result, ResultBean.class);
                        // A success value of 0 shows the server's msg, and the user stays on the
                        // screen.
                        if (rb.getSuccess() == 0) {
                            Toast.makeText(getActivity(), rb.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Util util = new Util(getActivity());
                            // uid and logo must be present in data; only orther_name may be
                            // missing, and it then falls back to an empty string.
                            util.setId(rb.getData().get("uid").toString());
                            util.setLogo(rb.getData().get("logo").toString());
                            if (rb.getData().get("orther_name") != null) {
                                util.setOrther_name(rb.getData().get("orther_name").toString());
                            } else {
                                util.setOrther_name("");
                            }
                            sharedPreferences = getActivity().getSharedPreferences("islodinghonme", android.content.Context.MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            editor.putString("isjudge", "lod");
                            editor.commit();
                            Util.islogin = true;
                            // Queues the JPush alias for the uid; it is handled on mHandler after
                            // this callback returns.
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
                            util.setPhone(userValue.getText().toString());
                            Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_LONG).show();
                            // The host is finished before the profile screen is started, so
                            // leaving that screen does not return to login.
                            activity.finish();
                            // add must be present and print as exactly "1"; any other value or a
                            // missing key skips the profile screen.
                            if (rb.getData().get("add") != null && rb.getData().get("add").toString().equals("1")) {
                                Intent intent = new Intent(getActivity(), PerfectPersonalDataActivity.class);
                                startActivity(intent);
                            }


                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mActivity.dismissD();
                        mActivity.showLongToast("登录失败，请检查网络！");
                    }
                });
                break;
            case R.id.Verification_code:
                // While a countdown is running the tap is ignored, with no message shown.
                if (!isSend) {
                    // Only exactly empty text is rejected; the number is not checked in any other
                    // way.
                    if (userValue.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        RequestParams codeParams = new RequestParams();
                        codeParams.addBodyParameter("username", userValue.getText().toString());
                        new HttpUtils(45000).send(HttpRequest.HttpMethod.POST, "http://www.app-service.example/Mobile/Index/send_msg", codeParams, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                mActivity.showD("正在发送中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                mActivity.dismissD();
                                Gson gson = new Gson();
                                ResultBean rb = gson.fromJson(responseInfo.result, ResultBean.class);
                                if (rb.getSuccess() == 0) {
                                    Toast.makeText(getActivity(), rb.getMsg(), Toast.LENGTH_LONG).show();
                                } else {
                                    // Set only after the server accepts the request, so a refusal
                                    // or a network failure leaves the button usable at once.
                                    isSend = true;
                                    // 每秒倒计时一次，到 0 后可再次获取验证码
                                    countdownHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            s = s - 1;
                                            // API 23 and above take the color through
                                            // ContextCompat; older versions read it from
                                            // Resources, and both use gray3.
                                            int version = Build.VERSION.SDK_INT;
                                            if (version >= 23) {
                                                Verification_code.setTextColor(ContextCompat.getColor(context, R.color.gray3));
                                            } else {
                                                Verification_code.setTextColor(context.getResources().getColor(R.color.gray3));
                                            }
                                            Verification_code.setText("再次获取" + s + "s");
                                            // Reaching 0 ends the countdown without rescheduling,
                                            // which also ends the blocking of code requests.
                                            if (s == 0) {
                                                isSend = false;
                                                if (version >= 23) {
                                                    Verification_code.setTextColor(ContextCompat.getColor(context, R.color.gray1));
                                                } else {
                                                    Verification_code.setTextColor(context.getResources().getColor(R.color.gray1));
                                                }
                                                Verification_code.setText("再次获取");
                                                s = 60;
                                            } else {

                                                // Passing this re-posts the same runnable, which
                                                // keeps a single countdown chain alive.
                                                countdownHandler.postDelayed(this, 1000);
                                            }


                                        }
                                    }, 1000);

                                }

                            }

                            // Inside this callback the parameter s hides the countdown field s and
                            // holds the failure message.
                            @Override
                            public void onFailure(HttpException e, String s) {
                                mActivity.dismissD();
                                mActivity.showLongToast("验证码发送失败，请检查网络！");
                            }
                        });

                    }
                }

                break;

            // Opens the agreement screen; it sends no request.
            case R.id.toAgreement:
                Intent agrement = new Intent(getActivity(), AgreementActivity.class);
                startActivity(agrement);
                break;
        }
    }

    /**
     * One message id serves both the first alias request and each delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Created without an explicit looper, so messages are handled on the thread that built the
     * fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:

                    // 调用 JPush 接口来设置别名。
                    set.add(msg.obj + "");
                    // The uid string is sent as the alias and is also added as a tag through set.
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
                case 0:
                    break;
                // The same alias is re-queued after 60000 ms, and each further 6002 result
                // schedules another attempt.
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

    @Override
    public void onDestroy() {
        // A null token removes every pending countdown runnable, so no tick touches the views
        // after destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
