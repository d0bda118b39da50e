/*
 * Static text page: onCreate inflates the layout, injects the two TextViews, then fills them from
 * pageTitle and pageText, which subclasses override to reuse this page with other text. The
 * analytics agent is told of each resume and pause.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;

//用户协议（静态页面；其他静态页面可继承并换标题和正文）
public class AgreementActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.agreement_text)
    private TextView agreement_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_agreement);
        // Must run before the setText calls, since the injected fields stay null until then.
        ViewUtils.inject(this);
        title.setText(pageTitle());
        agreement_text.setText(pageText());
    }

    protected int pageTitle() {
        return R.string.agreement_title;
    }

    protected int pageText() {
        return R.string.agreement_text;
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
