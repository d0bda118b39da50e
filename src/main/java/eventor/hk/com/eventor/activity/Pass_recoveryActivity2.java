/*
 * Second step of password recovery: shows the phone number passed from the first step, asks the
 * server to send a code to it, and forwards the typed code with the number to the third step. The
 * code is not checked against the server here; only its length is, and the third step submits it.
 * The isSend flag and the countdown field together throttle the send button: a successful send
 * sets isSend and starts a once-per-second countdown that clears isSend when it reaches zero. On
 * resume the screen closes itself if the third step has set Util.is_pass_recovery, leaving the
 * flag for the first step to clear.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

//找回密码第二步
public class Pass_recoveryActivity2 extends BaseActivity {
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.sendcode)
    private Button sendcode;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.submit)
    private Button submit;
    /**
     * Seconds left before another code can be requested; reset to 60 when the countdown ends so
     * the next send starts from the full wait.
     */
    int countdown=60;
    /**
     * True from a successful send until the countdown reaches zero; while true, taps on the send
     * button do nothing.
     */
    private boolean isSend=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_pass_recouvery2);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is left set so the first step, resumed next, also sees it and closes.
        if(Util.is_pass_recovery){
            finish();
        }
    }

    private void initView() {
            title.setText("找回密码");
            phone.setText(getIntent().getStringExtra("phone"));

       submit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Exactly four characters are required, so "123" or "12345" are rejected; what the
               // characters are is not checked.
               if(edit.getText().toString().length()!=4){
                   showShortToast("请输入4位验证码！");
               }else{
                  Intent intent=new Intent(getApplicationContext(),Pass_recoveryActivity3.class);
                   intent.putExtra("code",edit.getText().toString());
                   intent.putExtra("phone",getIntent().getStringExtra("phone"));
                   startActivity(intent);
               }
           }
       });
        sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSend){
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("username", phone.getText().toString());//用户名
                    // 45000 is the connection timeout given to HttpUtils, in milliseconds.
                    HttpUtils http = new HttpUtils(45000);
                    http.send(BaseActivity.POST, "https://www.recovery-service.example/Mobile/Index/send_msg", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showD("正在发送中...");
                        }


                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            ResultBean rb = JsonUtils(responseInfo.result);
                            // A success value of 0 means the server refused; its message is shown
                            // and isSend stays false so the user can retry at once.
                            if (rb.getSuccess()==0) {
                                //失败
                                showLongToast(rb.getMsg());
                            } else {
                                isSend=true;
                                        // 每秒倒计时一次，归零后允许重发
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Each run decrements once and reposts itself a
                                                // second later, so from 60 the button reads "59s"
                                                // after one second and reaches zero after 60 runs,
                                                // about a minute.
                                                countdown=countdown-1;

                                                sendcode.setText(countdown+"s");
                                                if(countdown==0){
                                                    isSend=false;
                                                    sendcode.setText("重发");
                                                    countdown=60;
                                                }else{
                                                    new Handler().postDelayed(this, 1000);
                                                }
                                            }

                                        }, 1000);
                            }
                        }

                        // The dialog is closed and a message is shown. isSend stays false, so the
                        // button can be tapped again.
                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissD();
                            showShortToast("发送失败，请检查网络后重试");
                        }
                    });
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
