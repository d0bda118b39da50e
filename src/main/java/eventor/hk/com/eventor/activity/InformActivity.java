/*
 * Shows a report form for one item, whose id arrives in the intent extra "lid", and posts the
 * entered report text to the server. InformAdapter fills the list and also returns the text
 * through getInformContent. The title-bar submit button checks that this text is not empty before
 * it calls submitInformContent. A reply whose "code" is "succeed" replaces the list and button
 * with a success panel. Any other reply, a parse error or a network failure leaves the form as it
 * is and shows a failure toast.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.InformAdapter;
import eventor.hk.com.eventor.utils.Util;

import org.json.JSONObject;

/**
 * 举报页面
 */
public class InformActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.item_listview)
    private ListView listView;
    @ViewInject(R.id.titleName)
    private TextView titleName;
    @ViewInject(R.id.activity_selectimg_submit)
    private TextView submit;
    //提交后显示的布局
    @ViewInject(R.id.informSuccess_linearLayout)
    private LinearLayout informSuccess_linearLayout;

    /**
     * Created in init, which passes this activity as both constructor arguments; onClick submits
     * only while it is non-null, and submitInformContent reads the report text back from it.
     */
    private InformAdapter adapter;
    //获取举报的id
    private String lid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        ViewUtils.inject(this);

        init();

    }

    private void init() {
        //获取举报的id
        lid = getIntent().getStringExtra("lid");
        titleName.setText("举报");
        // The submit view is shown only while the form is usable; a successful report hides it
        // again.
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        adapter = new InformAdapter(this, this);
        listView.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //提交
            case R.id.activity_selectimg_submit:
                if (adapter != null) {
                    // The report is sent only when getInformContent returns a non-null value whose
                    // string form is not empty; otherwise a toast asks for content and no request
                    // is made.
                    if (adapter.getInformContent() != null && !adapter.getInformContent().toString().equals("")) {
                        submitInformContent();

                    } else {
                        showShortToast("举报内容不能为空");

                    }

                }

                break;
            default:
                break;

        }
    }

    //上传数据
    private void submitInformContent() {

        RequestParams params = new RequestParams();
        //得到用户id
        String userId;
        // An empty id from Util is replaced by "0", so the request always carries a userid value.
        if (new Util(getApplicationContext()).getId().toString() != null && !new Util(getApplicationContext()).getId().toString().equals("")) {
            userId = new Util(getApplicationContext()).getId().toString();
        } else {
            userId = "0";
        }
        //参数设置
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("lid", lid);
        params.addBodyParameter("content", adapter.getInformContent().toString());
        String url = "http://www.app-server.example:8080/v15/locale/localeReport.do";

        // The request gives up after 30000 ms, and onFailure then runs.
        HttpUtils httpUtils = new HttpUtils(30000);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed first in both onSuccess and onFailure.
                showD("数据上传中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissD();
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    // getString throws when "code" is missing, so that reply, or a body that is
                    // not JSON, goes to the catch below and shows the same failure toast as a code
                    // other than "succeed".
                    if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                        //提交成功后隐藏相关界面
                        Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                        // Hiding the list and the submit button stops a second report from being
                        // sent from this screen.
                        listView.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                        informSuccess_linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "举报失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    showShortToast("举报失败");
                    Log.e("tag", "举报数据错误");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissD();
                showShortToast("举报失败");
                Log.e("tag", "举报数据失败" + s);
            }
        });
    }
}
