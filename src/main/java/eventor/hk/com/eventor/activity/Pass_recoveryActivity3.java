/*
 * Final step of password recovery: checks the new password and its confirmation, then posts the
 * phone number and code carried in from the second step together with the password to the server.
 * On a success response it sets Util.is_pass_recovery and closes. The earlier two steps see that
 * flag as they resume and close themselves in turn.
 */
package eventor.hk.com.eventor.activity;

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

//找回密码第三步
public class Pass_recoveryActivity3 extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.edit1)
    private EditText edit1;
    @ViewInject(R.id.submit)
    private Button submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_pass_recovery3);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        title.setText("找回密码");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length must be 6 to 16 inclusive: 5 characters fall through to the length
                // message, 16 pass. The length is checked before the confirmation, so a short
                // password reports only the length error.
                if(edit.getText().toString().length()>=6&&edit.getText().toString().length()<=16){
                     if(edit1.getText().toString().equals("")){
                         showShortToast("请再次输入新密码！");
                     }else{
                         // Only the first field is sent, so the confirmation must match it
                         // exactly; a mismatch returns before any request is made.
                         if(!edit1.getText().toString().equals(edit.getText().toString())){
                             showShortToast("您两次密码输入不一致！");
                             return;
                         }

                         //密码找回接口
                         RequestParams params = new RequestParams();
                         // Both extras come from the intent built by the second step; the code has
                         // not been checked anywhere before this request.
                         params.addBodyParameter("username", getIntent().getStringExtra("phone"));//用户名
                         params.addBodyParameter("code", getIntent().getStringExtra("code"));//验证码
                         params.addBodyParameter("password", edit.getText().toString());//密码
                         HttpUtils http = new HttpUtils(45000);
                         http.send(BaseActivity.POST, "https://www.recovery-service.example/Mobile/Index/find_password", params, new RequestCallBack<String>() {
                             @Override
                             public void onStart() {
                                 super.onStart();
                                 // The dialog shown here is closed in both onSuccess and
                                 // onFailure.
                                 showD("正在提交...");
                             }

                             // The dialog is closed and a message is shown. The user can submit
                             // again with the same inputs.
                             @Override
                             public void onFailure(HttpException e, String s) {
                                 dismissD();
                                 showShortToast("网络异常，请稍后重试！");
                             }

                             @Override
                             public void onSuccess(ResponseInfo<String> responseInfo) {
                                 dismissD();
                                 ResultBean rb = JsonUtils(responseInfo.result);
                                 // A success value of 0 means the server refused; its message is
                                 // shown and the screen stays open for another try.
                                 if (rb.getSuccess()==0) {
                                     //失败
                                     showShortToast(rb.getMsg());
                                 } else {
                                     // The flag must be set before finish() so the second step,
                                     // resumed next, already sees it and closes in turn.
                                     Util.is_pass_recovery=true;
                                     showShortToast("密码找回成功！");

                                     finish();
                                 }
                             }

                         });

                     }
                }else{
                    showShortToast("密码6-16位之间！");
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
}
