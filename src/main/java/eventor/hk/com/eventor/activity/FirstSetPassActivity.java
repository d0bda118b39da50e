/*
 * Lets the user set a password. Submit validates the two fields; if they pass, it posts the stored
 * user id with the password. On success it records the change in a static field of
 * SttingUserinfoActivity and closes the screen. The request shows a dialog in onStart that each
 * callback dismisses.
 */
package eventor.hk.com.eventor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class FirstSetPassActivity extends BaseActivity{
    @ViewInject(R.id.title)
    private TextView title ;
    @ViewInject(R.id.passValue)
    private EditText passValue ;
    @ViewInject(R.id.confirmPassValue)
    private EditText confirmPassValue ;
    @ViewInject(R.id.submit)
    private Button submit ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_set_pass2);
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        title.setText("设置密码");
        title.setTextColor(Color.BLACK);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty password, then
                // empty confirmation, then mismatch. For example, an empty password with a filled
                // confirmation reports only the missing password.
                if(passValue.getText().toString().equals("")){
                    showLongToast("请输入密码！");
                }else if(confirmPassValue.getText().toString().equals("")){
                    showLongToast("请输入确认密码！");
                }else if(!confirmPassValue.getText().toString().equals(passValue.getText().toString())) {
                    showLongToast("你两次密码输入不一致！");
                }else{
                    final RequestParams params = new RequestParams();
                    params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
                    params.addBodyParameter("password",passValue.getText().toString());
                    // Only the first password field is sent; the confirmation is used solely for
                    // the equality check.
                    new HttpUtils(45000).send(POST,
                            "https://api.example/Mobile/Index/set_password",params,new RequestCallBack<String>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    showD("密码设置中...");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    dismissD();
                                    ResultBean rb = JsonUtils(responseInfo.result);
                                    // A success value of 0 carries the server's message and keeps
                                    // the screen open for another try.
                                    if (rb.getSuccess() == 0) {
                                        showLongToast(rb.getMsg());
                                    } else {
                                        showLongToast("恭喜！密码设置成功！");
                                        // The static flag is written before finish and stays 1 for
                                        // the life of the process, since nothing here resets it.
                                        SttingUserinfoActivity.ISsettingpass =1;
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    dismissD();
                                    // A network failure leaves both fields filled, so the user can
                                    // submit again.
                                    showLongToast("密码设置失败，请检查网络后重试！");
                                }
                            });
                }

            }
        });
    }

    /**
     * Analytics session tracking is paired across onResume and onPause.
     */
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
}
