/*
 * Lets the user review a finished order, using the intent's "orderMap" to fill the header and
 * "order_no" to identify the order. The submit button takes the text from the comment box and the
 * star value from the rating bar. It needs at least 10 characters, then posts uid, order_no, body
 * and star to the comment endpoint. A successful response opens a confirmation dialog whose button
 * returns result code 200 and closes the screen. Tapping the header areas hides the keyboard, and
 * analytics are reported on resume and pause.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.HashMap;

/**
 * 马上评论
 */
public class GoCommentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.bottom_lin_comment)
    private LinearLayout bottom_lin_comment;
    @ViewInject(R.id.at_image)
    private ImageView at_image;
    @ViewInject(R.id.at_name)
    private TextView at_name;
    @ViewInject(R.id.at_place_name)
    private TextView at_place_name;
    @ViewInject(R.id.at_date)
    private TextView at_date;
    @ViewInject(R.id.tickedTypeAndNumber)
    private TextView tickedTypeAndNumber;
    @ViewInject(R.id.xlhr)
    private XLHRatingBar xlhRatingBar;
    @ViewInject(R.id.evaluate)
    private TextView evaluate;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.comment_edt)
    private EditText comment_edt;
    /**
     * The star value sent as "star". It stays 5 unless the rating bar reports a change.
     */
    private int star = 5;
    @ViewInject(R.id.atRating)
    private RatingBar atRating;
    @ViewInject(R.id.goAtDetails)
    private RelativeLayout goAtDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_go_comment);
        // Binds the @ViewInject fields; it has to run before initView, because every field is null
        // until then.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        title.setText("消息反馈");
        // If the extra is missing, only a toast is shown and no listener is attached, so submit
        // and the header taps do nothing.
        final HashMap<String, Object> orderMap = (HashMap<String, Object>) getIntent().getSerializableExtra("orderMap");
        if (orderMap == null) {
            Toast.makeText(getApplicationContext(), "notIntentData", Toast.LENGTH_SHORT).show();
        } else {
            bitmapUtils.display(at_image, orderMap.get("basc_photo").toString());
            at_name.setText(orderMap.get("name").toString());
            at_place_name.setText(orderMap.get("place").toString());
            at_date.setText(orderMap.get("ticket_date") + " " + orderMap.get("activity_start_time"));
            // The count can arrive as a decimal string; for example "2.0" is parsed and cut to 2,
            // giving a label like "VIP x2".
            tickedTypeAndNumber.setText(orderMap.get("ticket_name") + "x" + (int) Double.parseDouble(orderMap.get("number").toString()));

            at_image.setOnClickListener(this);
            evaluate.setOnClickListener(this);
            tickedTypeAndNumber.setOnClickListener(this);
            bottom_lin_comment.setOnClickListener(this);
            goAtDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GoCommentActivity.this, IsDetailsActivity.class);
                    // The order's "aid" value is passed to the details screen as its "id" extra.
                    intent.putExtra("id", orderMap.get("aid").toString());
                    startActivity(intent);
                }
            });
            xlhRatingBar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
                @Override
                public void onChange(int countSelected) {
                    // Stores the latest selected star count; it is sent only when submit is
                    // pressed.
                    star = countSelected;
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counts characters after no trimming, so 9 characters are rejected and
                    // exactly 10 are accepted.
                    if (comment_edt.getText().toString().length() < 10) {
                        showShortToast("评论字数不能少于10个字!");
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("uid", new Util(GoCommentActivity.this.getApplicationContext()).getId());
                        params.addBodyParameter("order_no", getIntent().getStringExtra("order_no"));
                        params.addBodyParameter("body", comment_edt.getText().toString());
                        params.addBodyParameter("star", star + "");
                        Log.e("GoCommentActivtiy", getIntent().getStringExtra("order_no") + "....." + comment_edt.getText().toString() + "wwwwww" + star);
                        // The client uses a 45-second timeout; showD and dismissD bracket the
                        // request.
                        HttpUtils httpUtils = new HttpUtils(45 * 1000);
                        httpUtils.send(POST, "http://api.service.example/Mobile/Index/comment_activity", params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showD("正在提交中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissD();
                                ResultBean rb = JsonUtils(responseInfo.result);
                                // A success value of 0 shows the server's message; any other value
                                // is treated as success.
                                if (rb.getSuccess() == 0) {
                                    showShortToast(rb.getMsg());
                                } else {
                                    showDownloadDialog();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // On failure the progress dialog is closed without any message to
                                // the user.
                                dismissD();
                            }
                        });
                    }
                }
            });
        }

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

    private void showDownloadDialog() {
        final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
        View view = LayoutInflater.from(this).inflate(R.layout.me_quding, null);
        TextView me_seting_grid_quding = (TextView) view.findViewById(R.id.me_seting_grid_quding);

        dialog.setContentView(view);
        me_seting_grid_quding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // The caller gets result code 200 with an empty intent, and the screen closes
                // after the dialog.
                setResult(200, intent);
                GoCommentActivity.this.finish();
            }
        });
        // Touching outside does not close the dialog, so it can only be closed with its button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four header views share this case and only hide the soft keyboard for the
            // comment box.
            case R.id.bottom_lin_comment:
            case R.id.at_image:
            case R.id.evaluate:
            case R.id.tickedTypeAndNumber:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(comment_edt.getWindowToken(), 0); //强制隐藏键盘
                break;

        }
    }
}
