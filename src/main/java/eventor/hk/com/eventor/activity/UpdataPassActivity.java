/*
 * Lets a signed-in user change their password. The submit handler checks the three text fields in
 * order and stops at the first failed check with a toast. Only when every check passes does it
 * post the stored user id with the new and old passwords to the server. The xUtils callback shows
 * a loading dialog while the request runs, then closes the screen on a non-zero success flag. The
 * back area simply finishes the activity, and analytics session timing is paired in onResume and
 * onPause.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class UpdataPassActivity extends BaseActivity {

    @ViewInject(R.id.back_id_Relative)
    private RelativeLayout back_id_Relative;
    @ViewInject(R.id.oldPass)
    private EditText oldPass;
    @ViewInject(R.id.newPass)
    private EditText newPass;
    @ViewInject(R.id.newPass2)
    private EditText newPass2;
    @ViewInject(R.id.submit)
    private TextView submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_set_pass1);
        // Must run after setContentView so the @ViewInject fields bind to views of the inflated
        // layout; initView then relies on them being set.
        ViewUtils.inject(this);
        initView();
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

    private void initView() {
        back_id_Relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failing one shows a toast; e.g. an
                // old password present and a new one of 5 characters stops at the length check
                // before the confirmation is looked at.
                if (oldPass.getText().toString().equals("")) {
                    showLongToast("请输入旧密码！");
                } else if (newPass.getText().toString().length() < 8) {
                    showShortToast("密码不能少于8个字符！");
                } else if (newPass.getText().toString().equals("")) {
                    showLongToast("请输入新密码！");
                } else if (newPass2.getText().toString().equals("")) {
                    showLongToast("请输入确认新密码！");
                } else if (!newPass.getText().toString().equals(newPass2.getText().toString())) {
                    showLongToast("你两次密码输入不一致！");
                } else {
                    RequestParams params = new RequestParams();
                    // The user id comes from the app's Util store and tells the server whose
                    // password to change.
                    params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                    params.addBodyParameter("password", newPass.getText().toString());
                    params.addBodyParameter("oldpass", oldPass.getText().toString());
                    // Connection timeout of 45 seconds (the xUtils constructor takes
                    // milliseconds).
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, "https://www.citylife.example/Mobile/Index/reset_password", params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showD("正在提交中...");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            // JsonUtils turns the raw response into a ResultBean; success 0 means
                            // the server refused and its message is shown, while any other value
                            // counts as a completed change.
                            ResultBean rb = JsonUtils(responseInfo.result);

                            if (rb.getSuccess() == 0) {
                                showLongToast(rb.getMsg());
                            } else {
                                showLongToast("密码修改成功！");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The dialog is dismissed on both outcomes so a failed request does
                            // not leave it on screen, and the fields keep their text for a retry.
                            dismissD();
                            showLongToast("网络错误，密码修改失败！");
                        }
                    });
                }
            }
        });

    }
}
