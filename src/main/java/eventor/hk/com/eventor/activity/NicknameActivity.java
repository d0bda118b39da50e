/*
 * One edit screen serves three fields, chosen by the int extra "type". Type 1 sets true_name, 2
 * sets other_name and 3 binds an email, and each sets the endpoint, the POST key and the success
 * toast. Submit rejects empty input, then posts the stored uid with the typed value. On success it
 * returns the text under "name" with result code 520 and finishes. A server refusal shows the
 * server's message, and a network failure shows a retry prompt.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 更改姓名
 */
public class NicknameActivity extends BaseActivity {

    @ViewInject(R.id.back_id)
    private ImageView back_id;

    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.edit)
    private EditText edit;
    /**
     * Endpoint, POST field name and success toast, all set once in initView from the type extra.
     */
    private String GO_URL;
    private String keyName;
    private String result_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_updata_all);
        ViewUtils.inject(this);
        initView();
        back_id.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        // Callers must pass 1, 2 or 3, since for any other value these three fields are never set.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            GO_URL = "http://www.app-host.example/Mobile/Index/reset_true_name";
            result_hint = "姓名修改成功！";
            keyName = "true_name";
        } else if (type == 2) {
            GO_URL = "http://www.app-host.example/Mobile/Index/reset_other_name";
            result_hint = "姓名修改成功！";
            keyName = "other_name";
        } else if (type == 3) {
            result_hint = "邮箱绑定成功！";
            GO_URL = "http://www.app-host.example/Mobile/Index/set_email";
            keyName = "email";
        }

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused; input such as a single space is sent as
                // typed.
                if (edit.getText().toString().equals("")) {
                    showShortToast("输入内容不能为空");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                    params.addBodyParameter(keyName, edit.getText().toString());
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, GO_URL
                            , params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog opened here is closed in both onSuccess and
                            // onFailure.
                            showD("正在提交...");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            ResultBean rb = JsonUtils(responseInfo.result);
                            // success 0 means the server refused the change, and its msg is shown
                            // while the screen stays open for another try.
                            if (rb.getSuccess() == 0) {
                                showShortToast(rb.getMsg());
                            } else {
                                Intent intent = new Intent();
                                // The text is read again at reply time, so the caller gets what
                                // the field holds then, under the same "name" key for all three
                                // types.
                                intent.putExtra("name", edit.getText().toString());
                                setResult(520, intent);
                                showShortToast(result_hint);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            dismissD();
                            showShortToast("提交失败，请检查网络后重试");
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session calls are paired, onResume with onPause, so time on this screen is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
