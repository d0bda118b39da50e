/*
 * Loads and lists the user comments for one event. onCreate shows a loading indicator, then
 * initView posts the event id (the "aid" intent extra) and the current user's id to the comment
 * endpoint. The response's success code decides the outcome: 0 shows the server's message, 2 shows
 * a no-comments toast, and any other code fills the list through CLAdapter. CLAdapter binds each
 * comment map to a recycled row view.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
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
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.ArrayList;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

/**
 * The screen only reads data; it never changes what it shows after the first response.
 */
public class CommentListActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.listView)
    private ListView listView;

    private CLAdapter clAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_comment_list);
        // Injection has to run after setContentView so that the @ViewInject fields can be found in
        // the inflated layout.
        ViewUtils.inject(this);
        showP("数据加载中...","评论");
        initView();
    }

    private void initView() {
        title.setText("评论");

        RequestParams params = new RequestParams();
        params.addBodyParameter("aid", getIntent().getStringExtra("aid"));
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());

        // Creates a client with a 45-second timeout.
        HttpUtils httpUtils = new HttpUtils(45000);
        httpUtils.send(POST, "http://www.ticketing.example/Mobile/Index/activity_comment", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissP();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                // A success code of 2 means the request worked but the event has no comments, so
                // the list keeps no adapter and stays empty.
                if(rb.getSuccess()==0){
                    showShortToast(rb.getMsg());
                }else if(rb.getSuccess()==2){
                    showShortToast("暂无评论！");
                }else{
                    // rb.getData() is a list of Gson tree maps, one per comment, with string keys
                    // taken from the JSON.
                    clAdapter = new CLAdapter(rb.getData());
                    listView.setAdapter(clAdapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
                showShortToast("评论加载失败，请检查网络！");
            }
        });
    }


    //评论展示
    class CLAdapter extends BaseAdapter{

        /**
         * The list is kept as passed in and is not copied, so its size is the row count.
         */
        private ArrayList<LinkedTreeMap<String,Object>> list;

        public CLAdapter(ArrayList<LinkedTreeMap<String,Object>> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBean vb;
            if(convertView==null){
                // context and bitmapUtils are inherited fields; inflating with a null parent
                // leaves the row root without layout params from the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_comment,null);
                vb = new ViewBean();
                vb.ptimg = (CircleImageView)convertView.findViewById(R.id.ptimg);
                vb.name = (TextView)convertView.findViewById(R.id.name);
                vb.atRating = (RatingBar)convertView.findViewById(R.id.atRating);
                vb.comment_txt = (TextView)convertView.findViewById(R.id.comment_txt);
                vb.time = (TextView)convertView.findViewById(R.id.time);
                convertView.setTag(vb);
            }else{
                vb = (ViewBean)convertView.getTag();
            }
            // The "logo" value is a path relative to the server, so the host is put in front of it
            // before the image is loaded.
            bitmapUtils.display(vb.ptimg,"http://www.ticketing.example" + list.get(position).get("logo").toString());
            vb.name.setText(list.get(position).get("username").toString());
            // "star_leve" may arrive as a number or a string; toString followed by parseFloat
            // handles both, for example 4.0 gives a rating of 4.
            vb.atRating.setRating(Float.parseFloat(list.get(position).get("star_leve").toString()));
            vb.comment_txt.setText(list.get(position).get("body").toString());
            vb.time.setText(list.get(position).get("add_time").toString());

            return convertView;
        }

        /**
         * Holds the row's child views in the row tag so that recycled rows skip findViewById.
         */
        class ViewBean{
            CircleImageView ptimg;
            TextView name;
            RatingBar atRating;
            TextView comment_txt;
            TextView time;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume and pause of the screen to the analytics agent, paired with onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
