/*
 * Collects user feedback. On creation it posts the stored user id to an information endpoint and
 * prefills the phone field from the response's data. The submit button checks the text length,
 * then posts the id, the text and the phone, and closes the screen on success. Each request shows
 * a dialog in onStart that both of its callbacks dismiss, and the back row finishes the activity.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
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

public class FeedBackActivity extends BaseActivity {
    @ViewInject(R.id.feedback_edit)
    private EditText feedback_edit;
    @ViewInject(R.id.phone_edit)
    private EditText phone_edit;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.back_id_Relative)
    private RelativeLayout back_id_Relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_feed_back);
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

        // This first request runs as soon as the view is set up, independently of any submit.
        final RequestParams params =new RequestParams();
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        HttpUtils httpUtilsphone =new HttpUtils(45000);
        httpUtilsphone.send(POST, "https://api.example/Mobile/Index/my_information",
                params,new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb =JsonUtils(responseInfo.result);
                        // A success value of 0 means the server rejected the call, and its message
                        // is shown; any other value reads phone from the returned data map.
                        if(rb.getSuccess()==0){
                            showLongToast(rb.getMsg());
                        }else{
                            LinkedTreeMap<String,Object>data  =rb.getData();
                            phone_edit.setText(data.get("phone").toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                    }
                });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked on the raw text, so nine characters are rejected and ten
                // are accepted, counting spaces.
                if(feedback_edit.getText().toString().length() < 10){
                    showShortToast("文字不能少于10个！");
                }else{

                    final RequestParams  params1 =new RequestParams();
                    params1.addBodyParameter("uid",new Util(getApplicationContext()).getId());
                    params1.addBodyParameter("suggest",feedback_edit.getText().toString());
                    // The phone field's content is sent under the username key, whether it is the
                    // prefilled value or one the user typed.
                    params1.addBodyParameter("username",phone_edit.getText().toString());
                    HttpUtils httpUtilsphone =new HttpUtils(45000);
                    httpUtilsphone.send(BaseActivity.POST, "http://api.example/Mobile/Index/submit_suggest",
                            params1,new RequestCallBack<String>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    showD("正在提交...");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    dismissD();
                                    ResultBean rb =JsonUtils(responseInfo.result);
                                    // When the server rejects the call the screen stays open for a
                                    // retry; only success finishes it.
                                    if(rb.getSuccess()==0){
                                        showShortToast(rb.getMsg());
                                    }else{
                                        showShortToast("提交成功！");
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    dismissD();
                                    // A network failure only shows a toast, and the entered text
                                    // stays in the fields.
                                    showShortToast("提交失败，请检查网络后重试！");
                                }
                            });
                }

            }
        });
    }
    /**
     * The MobclickAgent calls in onResume and onPause are paired so Umeng analytics can track the
     * session on this screen.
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
