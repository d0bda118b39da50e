/*
 * Lets the user choose interests from a list supplied by the server and saves the choices.
 * initView wires the submit button first, then posts the user id to fetch the list; the progress
 * view opened in onCreate closes when that reply arrives. Each entry is a map with "id", "name"
 * and "is_show". initWord1 turns each entry into a check box in the wrapping layout, and each box
 * writes "1" or "0" back into its entry's "is_show". On submit, the ids whose "is_show" is 1 are
 * joined with "+" and posted, and a successful save closes the screen.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.WordWrapView;

import java.util.ArrayList;

public class InterestActivity extends BaseActivity {

    @ViewInject(R.id.back_id)
    private ImageView back_id;
    @ViewInject(R.id.view_wordwrap)
    private WordWrapView view_wordwrap;
    /**
     * Rebuilt on every submit tap from the checked entries; it stays empty when nothing is
     * checked.
     */
    private String idArray = "";

    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * Shared state: the check boxes edit "is_show" in place, the submit handler reads it, and a
     * successful list request replaces it whole. Until then it is empty, so an early submit posts
     * an empty interest_id.
     */
    private ArrayList<LinkedTreeMap<String, Object>> interestList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_interest);
        ViewUtils.inject(this);

        showP("数据加载中...", "兴趣");

        initView();
        back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    private void initView() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每次提交都按当前选择重新拼接
                idArray = "";
                for (int i = 0; i < interestList.size(); i++) {
                    // The value is parsed as a double and then cut to int, so a number such as 1.0
                    // from the reply and the strings "1"/"0" written by the boxes are both read.
                    // Example: entries with ids 3 and 7 checked produce "3+7".
                    if((int)Double.parseDouble(interestList.get(i).get("is_show").toString())==1){
                        if(idArray.equals("")){
                            idArray=interestList.get(i).get("id").toString();
                        }else{
                            idArray=idArray+"+"+interestList.get(i).get("id").toString();
                        }
                    }

                }

                RequestParams params = new RequestParams();
                // Util supplies the current user id sent with the saved choices.
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("interest_id", idArray);
                HttpUtils httpUtils = new HttpUtils(45000);
                httpUtils.send(BaseActivity.POST, "http://www.app-server.example/Mobile/Index/save_interest", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("正在提交...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissD();
                        ResultBean rb = JsonUtils(responseInfo.result);
                        // A success value of 0 shows the server's message and keeps the screen
                        // open for another try; any other value counts as saved and closes it.
                        if (rb.getSuccess() == 0) {
                            showShortToast(rb.getMsg());
                        } else {
                            showShortToast("设置成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissD();
                        // The dialog is closed here as well, so a network error does not leave it
                        // on screen.
                        showShortToast("提交失败，请检查网络！");
                    }
                });

            }
        });

        /**
         * 获取自己的兴趣
         */
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(POST, "http://www.app-server.example/Mobile/Index/interest_list", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissP();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                // Reply handling for the list: 0 shows the server message, 2 means there are no
                // interests, and any other value stores the data and builds the boxes.
                if (rb.getSuccess() == 0) {
                    showShortToast(rb.getMsg());
                } else if (rb.getSuccess() == 2) {
                    showShortToast("暂无数据！");
                } else {
                    interestList = rb.getData();
                    initWord1();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                showShortToast("加载失败，请检查网络！");
            }
        });
    }
    /**
     * 初始化流式布局
     */
    public void initWord1() {
        // Clearing first stops a rebuild from adding a second set of boxes.
        view_wordwrap.removeAllViews();

        for (int i = 0; i < interestList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_interest, null);
            CheckBox txt = (CheckBox) view.findViewById(R.id.checkbox);
            // The saved state is applied before the listener is attached, so this initial
            // setChecked does not write back into the entry.
            if((int)Double.parseDouble(interestList.get(i).get("is_show").toString())==1){
                txt.setChecked(true);
            }else{
                txt.setChecked(false);
            }
            // The index is copied into a final local so the listener updates the entry this box
            // was built from; boxes are added in list order, so box i always matches entry i.
            final int finalI = i;
            txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        interestList.get(finalI).put("is_show","1");
                    }else {
                        interestList.get(finalI).put("is_show","0");
                    }
                }
            });
            txt.setText(interestList.get(i).get("name").toString());
            view_wordwrap.addView(view);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that onPause ends.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
