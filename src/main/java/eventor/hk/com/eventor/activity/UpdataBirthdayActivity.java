/*
 * Lets the user pick a birthday and sends it to the server. The current date arrives in the date
 * extra and is shown in dateValue; tapping the row opens a date picker popup whose choice replaces
 * that text, and submit posts the user id with the shown text as birthday. A response with success
 * 0 shows the server message and keeps the screen open; otherwise a toast confirms and the screen
 * closes.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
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

import java.util.Calendar;

import pickerview.popwindow.DatePickerPopWin;

/**
 * 选择生日
 */
public class UpdataBirthdayActivity extends BaseActivity {
    @ViewInject(R.id.submit)
    private TextView submit;			//提交
    @ViewInject(R.id.toselect)
    private RelativeLayout toselect;
    @ViewInject(R.id.date)
    private TextView dateValue;
    /**
     * Built once in initView and reused each time the row is tapped.
     */
    private DatePickerPopWin pickerPopWin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_updata_birthday);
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
        // The incoming date is shown as is, so submitting without picking a new one sends this
        // text unchanged.
        dateValue.setText(getIntent().getStringExtra("date"));
        Calendar calendar = Calendar.getInstance();
        // Selectable years run from 1900 to one past the current year, so if the calendar year is
        // Y the last choice is Y+1.
        pickerPopWin = new DatePickerPopWin(this, 1900 , calendar.get(Calendar.YEAR) + 1, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day,
                                            String dateDesc) {
                // Only the formatted dateDesc is kept; the numeric year, month and day are not
                // stored.
                dateValue.setText(dateDesc);
            }
        });
        toselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopWin.showPopWin(UpdataBirthdayActivity.this);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked while no date text is shown.
                if (dateValue.getText().toString().equals(""))
                    showShortToast("请选择日期！");
                else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                    // The birthday is sent in whatever format the picker's dateDesc or the date
                    // extra used.
                    params.addBodyParameter("birthday", dateValue.getText().toString());
                    new HttpUtils(45000).send(BaseActivity.POST, "http://www.sample-host.example/Mobile/Index/set_birthday", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showD("正在提交...");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissD();
                            ResultBean rb = JsonUtils(responseInfo.result);
                            // success 0 shows the server's msg and keeps the screen open; any
                            // other value confirms and finishes without setting a result.
                            if (rb.getSuccess() == 0){
                                showShortToast(rb.getMsg());
                            }else{
                                showShortToast("提交成功！");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissD();
                            // On network failure the chosen date stays on screen so the user can
                            // resubmit.
                            showShortToast("提交失败，请检查网络！");
                        }
                    });
                }
            }
        });
    }
}
