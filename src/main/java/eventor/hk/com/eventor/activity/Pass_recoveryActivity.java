/*
 * First step of password recovery: reads a phone number, checks it, and opens the second step with
 * the number as the "phone" extra. On resume it closes itself when the shared
 * Util.is_pass_recovery flag is set, which the third step sets after a successful reset. This
 * screen is the one that clears the flag again.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.Util;

//密码找回
public class Pass_recoveryActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.submit)
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_pass_recover);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared here rather than in the second step because this screen is the last
        // one resumed as the stack unwinds from step three; clearing it earlier would leave this
        // screen open.
        if(Util.is_pass_recovery){
            finish();
            Util.is_pass_recovery=false;
        }
    }

    private void initView() {
        title.setText("找回密码");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit.getText().toString().equals("")){
                    showShortToast("请输入手机号码！");
                }else{
                    // Reached only for non-empty input; the early return keeps an invalid number
                    // from being passed on.
                    if(!Util.isMobileNO(edit.getText().toString())){
                        showShortToast("你输入的手机号码不存在！");
                        return;
                    }

                    Intent intent=new Intent(getApplicationContext(),Pass_recoveryActivity2.class);
                    intent.putExtra("phone",edit.getText().toString());
                    startActivity(intent);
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
