/*
 * Loads and shows one feedback entry for an order: the linked activity's image, name, place, date
 * and start time, star rating, comment text and comment time. initView wires the header click,
 * then posts uid and the order_no intent extra to the comment_detail endpoint. On success it fills
 * the views from the returned map, and it shows a toast on failure or on a success code of 0.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import eventor.hk.com.eventor.utils.XLHRatingBar;

public class CommentDetailsActivity extends BaseActivity {
    @ViewInject(R.id.goAtDetails)
    private RelativeLayout goAtDetails;
    @ViewInject(R.id.at_image)
    private ImageView at_image;
    @ViewInject(R.id.at_name)
    private TextView at_name;
    @ViewInject(R.id.at_place_name)
    private TextView at_place_name;
    @ViewInject(R.id.at_date)
    private TextView at_date;
    @ViewInject(R.id.atRating)
    private XLHRatingBar atRating;
    @ViewInject(R.id.comment_txt)
    private TextView comment_txt;
    @ViewInject(R.id.comment_time)
    private TextView comment_time;

    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_comment_details);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        goAtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The aid extra from the launching intent is passed on to Personal_core under the
                // key id.
                Intent intent = new Intent(CommentDetailsActivity.this,Personal_core.class);
                intent.putExtra("id", getIntent().getStringExtra("aid"));
                startActivity(intent);
            }
        });
        title.setText("反馈详情");
        // The progress dialog opened here is closed in both the success and the failure callbacks.
        showP("数据加载中...", "反馈详情");
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("order_no",getIntent().getStringExtra("order_no"));
        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "http://www.app-server.example/Mobile/Index/comment_detail",params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissP();
                ResultBean rb = JsonUtils(responseInfo.result);
                if(rb.getSuccess() == 0 ){
                    showShortToast(rb.getMsg());
                }else{
                    LinkedTreeMap<String,Object> orderMap = rb.getData();
                    bitmapUtils.display(at_image, orderMap.get("basc_photo").toString());//显示图片
                    at_name.setText(orderMap.get("name").toString());//活动名称
                    at_place_name.setText(orderMap.get("place").toString());//地点
                    // The ticket date and the start time are joined with a single space, date
                    // first.
                    at_date.setText(orderMap.get("ticket_date")+" "+orderMap.get("activity_start_time"));//日期
                    // The rating is parsed as a float and then cast to int, which drops the
                    // fraction: "4.5" selects 4 and "3.9" selects 3.
                    atRating.setCountSelected((int)Float.parseFloat(orderMap.get("star_leve").toString()));//设置评分
                    comment_txt.setText(orderMap.get("body").toString());//评论内容
                    comment_time.setText(orderMap.get("add_time").toString());//评论时间
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                showShortToast("数据加载失败，请检查网络");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent, as the other screens do, so that
        // time on this screen is tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
