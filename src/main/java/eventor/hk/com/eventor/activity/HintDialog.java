/*
 * Shows a full-screen prompt with two buttons and finishes with a result code so the starting
 * activity can choose what to do next. go_about returns 1 and already_about returns 2, and
 * analytics are reported on resume and pause.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;

public class HintDialog extends BaseActivity {
    @ViewInject(R.id.already_about)
    private Button already_about;
    @ViewInject(R.id.go_about)
    private Button go_about;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_dialog);
        ViewUtils.inject(this);
        // The fullscreen flag is set after the content view, and it hides the status bar while the
        // prompt is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        go_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 marks the go_about choice; a back press returns neither code.
                setResult(1);
                finish();
            }
        });
        already_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2);
                finish();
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
