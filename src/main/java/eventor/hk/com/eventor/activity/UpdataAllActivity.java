/*
 * Lets the user edit one profile field: the type extra (1 true name, 2 nickname, 3 email) picks
 * the title, hint, endpoint, form key and success message. Submit posts the user id plus the typed
 * text under that key; a response whose success is 0 shows its message and keeps the screen open,
 * while any other value returns RESULT_CODE with a back extra and closes.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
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

/**
 * 修改姓名 绑定邮箱
 */
public class UpdataAllActivity extends BaseActivity {
    /**
     * Returned to the caller only after a successful submit, so the caller can tell the field
     * changed.
     */
    public static final int RESULT_CODE = 1;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.submit)
    private TextView submit;
    private String result_hint;
    /**
     * Form field name for the typed text, chosen per type to match the endpoint.
     */
    private String keyName;
    @ViewInject(R.id.back_id_Relative)
    private RelativeLayout back_id_Relative;
    @ViewInject(R.id.title)
    private TextView title;
    private String GO_URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_updata_all);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        back_id_Relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to 0 when the extra is absent, which matches none of the branches below.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1){
            title.setText("填写姓名");
            edit.setHint("请填写您的姓名");
            GO_URL = "http://www.sample-host.example/Mobile/Index/reset_true_name";
            result_hint = "姓名修改成功！";
            keyName = "true_name";
        }else if (type == 2){
            title.setText("修改昵称");
            edit.setHint("请填写您的昵称");
            GO_URL = "http://www.sample-host.example/Mobile/Index/reset_other_name";
            result_hint = "姓名修改成功！";
            keyName = "other_name";
        }else if (type == 3){
            title.setText("绑定邮箱");
            edit.setHint("请输入您的邮箱");
            result_hint = "邮箱绑定成功！";
            GO_URL = "http://www.sample-host.example/Mobile/Index/set_email";
            keyName = "email";
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                // Sent as typed, with no trimming or empty check, under the key chosen by type.
                params.addBodyParameter(keyName, edit.getText().toString());
                new HttpUtils(45000).send(BaseActivity.POST, GO_URL, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opens when the request starts, and each outcome
                        // below closes it.
                        showD("正在提交...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // JsonUtils turns the body into a ResultBean; success 0 shows its msg and
                        // keeps the screen open for another try.
                        if (rb.getSuccess() == 0){
                            showShortToast(rb.getMsg());
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("back", "Back Data");
                            // setResult has to come before finish for the caller to receive
                            // RESULT_CODE and the back extra.
                            setResult(RESULT_CODE, intent);

                            finish();
                            showShortToast(result_hint);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        // A network failure keeps the typed text on screen so the user can
                        // resubmit.
                        showShortToast("提交失败，请检查网络后重试");
                    }
                });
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
