/*
 * Shows the user's current sex as a check mark and submits a new one as soon as the user taps an
 * option. The starting value arrives as the "sex" intent extra. Each tap first moves the mark,
 * then posts the user id and the chosen value to the server. A successful reply closes the screen,
 * while a network failure puts the marks back to match the extra so the display again shows the
 * stored value.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class UpdataSexActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.select_male)
    private RelativeLayout select_male;
    @ViewInject(R.id.male_img)
    private ImageView male_img;
    @ViewInject(R.id.select_female)
    private RelativeLayout select_female;
    @ViewInject(R.id.female_img)
    private ImageView female_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_updata_sex);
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
        title.setText("性别");

        // Only the two exact values 男 and 女 show a mark; any other string leaves both images as
        // the layout defines them.
        if (getIntent().getStringExtra("sex").equals("男")) {
            male_img.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("sex").equals("女")) {
            female_img.setVisibility(View.VISIBLE);
        }

        select_female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mark moves before the request so the choice shows at once; onFailure undoes
                // it if the request cannot be sent.
                female_img.setVisibility(View.VISIBLE);
                male_img.setVisibility(View.GONE);

                setSex("女");
            }
        });


        select_male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                female_img.setVisibility(View.GONE);
                male_img.setVisibility(View.VISIBLE);

                setSex("男");
            }
        });


    }

    //提交修改
    private void setSex(String sex) {


        // Each tap sends its own request, so tapping both options in quick succession can send two
        // submissions.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("sex", sex);

        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "http://www.citylife.example/Mobile/Index/reset_sex", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showD("正在提交...");//显示loading对话框
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();

                // success 0 means the server refused; its message is shown and the screen stays
                // open with the new mark still displayed.
                ResultBean rb = JsonUtils(responseInfo.result);


                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                } else {
                    showShortToast("提交成功！");
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissD();
                // Literal-first equals, so a missing extra hides both marks instead of throwing.
                String oldSex = getIntent().getStringExtra("sex");
                male_img.setVisibility("男".equals(oldSex) ? View.VISIBLE : View.GONE);
                female_img.setVisibility("女".equals(oldSex) ? View.VISIBLE : View.GONE);
                showShortToast("提交失败，请检查网络后重试");
            }
        });
    }
}
