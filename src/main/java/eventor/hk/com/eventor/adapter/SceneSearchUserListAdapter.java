/*
 * Binds a list of UserInfoBean search results to ListView rows, each showing avatar, gender dot,
 * VIP and on-site badges, name, age, a "同类指数" score and a follow button. getView reuses recycled
 * rows through a holder kept in the view tag. It hangs two click handlers on each row: the avatar
 * opens Other_informant for any user other than the logged-in one, and the follow button goes
 * through BtnListener to post_userattention. That method posts to the userattention endpoint on
 * the shared Volley queue from MyApplication. The reply restyles the tapped button and writes the
 * new follow state into the matching bean of the shared list, so the row keeps that state when it
 * is drawn again.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.bean.UserInfoBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneSearchUserListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so post_userattention's updates to the beans show through
     * getCount and getView; the caller must call notifyDataSetChanged after changing the list
     * itself.
     */
    private List<UserInfoBean> list;
    /**
     * Used only to start LoginActivity when no logged-in id exists; every other intent and toast
     * goes through context.
     */
    private  Activity activity;

    public NormalImageLoader bitmapUtils;

    public SceneSearchUserListAdapter(Context context, NormalImageLoader bitmapUtils, List<UserInfoBean> list,Activity activity) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bitmapUtils = bitmapUtils;
        this.list = list;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the user id, so it changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // 定义一个Holderview,优化ListView的性能，减少findviewbyid的调用次数，节约资源
        Hoderview h = null;
        // A recycled row still shows the last user bound to it, which is why most fields below are
        // set in every branch rather than only when a value is present.
        if (v == null) {
            v = inflater.inflate(R.layout.item_scenesearchuser, null);
            h = new Hoderview(v);
            v.setTag(h);
        } else {
            h = (Hoderview) v.getTag();
        }
        final UserInfoBean uib = list.get(position);
        // The logo is a path relative to the service host; a null or empty path falls back to
        // me_logo so a recycled row does not keep the previous user's picture.
        if (uib.getUser_logo() != null && !uib.getUser_logo().equals("")) {
            bitmapUtils.display(h.item_scenesearchuser_top, "http://www.service.example"+uib.getUser_logo());
        }else{
            h.item_scenesearchuser_top.setImageResource(R.mipmap.me_logo);
        }

        // "1" shows the VIP badge and any other non-empty value hides it; null or empty leaves the
        // badge as the recycled row had it.
        if (uib.getUser_isvip()!=null&&!uib.getUser_isvip().equals("")){
            if (uib.getUser_isvip().equals("1")){
                h.vip.setVisibility(View.VISIBLE);
            }else{
                h.vip.setVisibility(View.GONE);
            }
        }

        // "1" shows the grey dot and "2" the red dot; any other non-empty value hides the dot.
        if (uib.getSex() != null && !uib.getSex().equals("")) {
            if (uib.getSex().equals("1")){
                h.item_scenesearchuser_bottom.setVisibility(View.VISIBLE);
                h.item_scenesearchuser_bottom.setBackgroundResource(R.drawable.design_grau_point);
            }else if (uib.getSex().equals("2")){
                h.item_scenesearchuser_bottom.setVisibility(View.VISIBLE);
                h.item_scenesearchuser_bottom.setBackgroundResource(R.drawable.design_red_point);
            }else{
                h.item_scenesearchuser_bottom.setVisibility(View.GONE);
            }
        }

        if (uib.getUser_islocale()!=null&&!uib.getUser_islocale().equals("")){
            // "1" shows the camera badge and any other non-empty value hides it.
            if (uib.getUser_islocale().equals("1")) {
                h.imageView_camera.setVisibility(View.VISIBLE);
            }else{
                h.imageView_camera.setVisibility(View.GONE);
            }
        }

        // Hides the follow button on the logged-in user's own row by comparing with the id from a
        // fresh Util; the follow styling below still runs but stays invisible.
        if (uib.getUserid()!=null&&!uib.getUserid().equals("")){
            if (uib.getUserid().toString().equals(new Util(context.getApplicationContext()).getId().toString())){
                h.vhtogetherfollow.setVisibility(View.GONE);
            }else{
                h.vhtogetherfollow.setVisibility(View.VISIBLE);
            }
        }

        // Name and age are cleared when missing so a recycled row does not show the previous
        // user's text.
        if (uib.getUsername()!=null&&!uib.getUsername().equals("")){
            h.name.setText(uib.getUsername().toString());
        }else{
            h.name.setText("");
        }

        if (uib.getUserage()!=null&&!uib.getUserage().equals("")){
            h.age.setText(uib.getUserage().toString());
        }else{
            h.age.setText("");
        }

        // For example, "85" shows as "同类指数：85".
        if (uib.getUser_kindexponent()!=null&&!uib.getUser_kindexponent().equals("")){
            h.commondIndex.setText("同类指数："+uib.getUser_kindexponent().toString());
        }

        // "0" gives the outlined 关注 style with black text and "1" the yellow 已关注 style; any other
        // non-empty value, such as the "2" that post_userattention stores, shows 相互关注.
        if (uib.getUser_isfollow()!=null&&!uib.getUser_isfollow().equals("")){
            if (uib.getUser_isfollow().equals("0")) {
                h.vhtogetherfollow.setBackgroundResource(R.drawable.shape_together_stroke);
                h.vhtogetherfollow.setText("关注");
                h.vhtogetherfollow.setTextColor(Color.BLACK);
            }else if(uib.getUser_isfollow().equals("1")){
                h.vhtogetherfollow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
                h.vhtogetherfollow.setText("已关注");
                h.vhtogetherfollow.setTextColor(Color.WHITE);
            }else{
                h.vhtogetherfollow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
                h.vhtogetherfollow.setText("相互关注");
                h.vhtogetherfollow.setTextColor(Color.WHITE);
            }
        }

        // uib is captured per bind, so the listener opens the user who was shown when the row was
        // last bound; tapping your own avatar does nothing.
        h.item_scenesearchuser_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uib.getUserid().toString().equals(new Util(context.getApplicationContext()).getId().toString())){
                    Intent intent = new Intent(context, Other_informant.class);
                    intent.putExtra("byid",uib.getUserid().toString());
                    context.startActivity(intent);
                }
            }
        });
        // A new listener is set on every bind, carrying this row's button, so the reply restyles
        // the button that was tapped.
        h.vhtogetherfollow.setOnClickListener(new BtnListener(position,h.vhtogetherfollow));
        return v;
    }

    // 内部类
    private class Hoderview {

        /**
         * Found once per inflated row; top is the avatar and bottom the gender dot that getView
         * colours.
         */
        private CircleImageView item_scenesearchuser_top;
        private CircleImageView item_scenesearchuser_bottom;
        private TextView name;
        private TextView age;
        private TextView commondIndex;
        private TextView vhtogetherfollow;
        private ImageView imageView_camera;
        private ImageView vip;
        public Hoderview(View v) {
            item_scenesearchuser_top = (CircleImageView) v.findViewById(R.id.item_scenesearchuser_top);
            item_scenesearchuser_bottom = (CircleImageView) v.findViewById(R.id.item_scenesearchuser_bottom);
            name = (TextView) v.findViewById(R.id.item_scenesearchuser_name);
            age = (TextView) v.findViewById(R.id.item_scenesearchuser_age);
            commondIndex = (TextView) v.findViewById(R.id.item_scenesearchuser_index);
            vhtogetherfollow = (TextView) v.findViewById(R.id.item_scenesearchuser_follow);
            imageView_camera = (ImageView) v.findViewById(R.id.item_scenesearchuser_camera);
            vip = (ImageView) v.findViewById(R.id.item_scenesearchuser_vip);
        }
    }
    /*添加关注人*/
    public void post_userattention(final String byuserid,final TextView currentBtnn) {

        // Posts only when a logged-in id exists; otherwise the stored activity opens LoginActivity
        // and no request is sent.
        if (new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals("")){
            String userId=new Util(context.getApplicationContext()).getId().toString();
            // Both ids travel as query parameters of a POST with no body.
            String url="http://www.service.example:8080/v15/user/userattention.do?byuserid="+byuserid+"&userid="+userId;
            RequestQueue newRequestQueue = MyApplication.getHttpQueues();
            // 创建StringRequest
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String string = response.toString();
                            // Tabs, carriage returns and line feeds are removed before parsing.
                            Pattern p = Pattern.compile("\t|\r|\n");  //去掉换行、制表符
                            Matcher m = p.matcher(string);
                            string = m.replaceAll("");

                            // An empty reply is ignored, leaving the button unchanged.
                            if (string != null && !"".equals(string)) {
                                try {
                                    JSONObject jsonObjecttotal = new JSONObject(string);
                                    // On "succeed" the data array carries the new state; any other
                                    // code shows the server's "message" as a toast.
                                    if (jsonObjecttotal.getString("code")!=null&&jsonObjecttotal.getString("code").equals("succeed")){
                                        JSONArray jsonArray=jsonObjecttotal.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                                            // the row's bean keeps the new state, so the row shows it when it is drawn again
                                            for (UserInfoBean b : list) if (byuserid.equals(b.getUserid())) b.setUser_isfollow(jsonObject.getInt("follow") + "");
                                            // follow 1 is followed, 0 not followed and 2 mutual,
                                            // matching getView's branches. For example,
                                            // {"follow":2} sets the bean to "2" and the button to
                                            // 相互关注. Any other value updates the bean but leaves
                                            // the button as it was.
                                            if ((jsonObject.getInt("follow")+"").equals("1")) {
                                                currentBtnn.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
                                                currentBtnn.setText("已关注");
                                                currentBtnn.setTextColor(Color.WHITE);
                                            }else if (((jsonObject.getInt("follow")+"")).equals("0")){
                                                currentBtnn.setBackgroundResource(R.drawable.shape_together_stroke);
                                                currentBtnn.setText("关注");
                                                currentBtnn.setTextColor(Color.BLACK);
                                            }else if (((jsonObject.getInt("follow")+"")).equals("2")){
                                                currentBtnn.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
                                                currentBtnn.setText("相互关注");
                                                currentBtnn.setTextColor(Color.WHITE);
                                            }
                                        }
                                    }else{
                                        Toast.makeText(context, jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    // A malformed reply or a missing key ends here, with the
                                    // button and beans left as they were.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.v("VOLLER",error.toString());
                    // Network errors and timeouts are shown to the user as a toast.
                    Toast.makeText(context,error.toString()+error,Toast.LENGTH_SHORT).show();
                }
            });
            // 10000 ms timeout with one retry; Volley grows the retry's timeout by the multiplier,
            // to 10000 + 10000 × 1.0 = 20000 ms.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            // Volley delivers the reply on the main thread, which is why the listeners above can
            // touch views and show toasts directly.
            newRequestQueue.add(stringRequest);

            Log.v("shujuceshi", stringRequest+"");
        }else {
            Intent intent =new Intent(context, LoginActivity.class);
            activity.startActivity(intent);
        }
    }
    /**
     * Keeps the position and button from bind time; the user id is read from the list only when
     * the button is clicked.
     */
    class BtnListener implements View.OnClickListener {

        private int position;
        private TextView Btn;//当前按钮

        public BtnListener(int position,TextView currentBtn) {
            this.position = position;//将外部传入的参数，记录在内部类中
            Btn=currentBtn;
        }

        @Override
        public void onClick(View v) {
            post_userattention(list.get(position).getUserid(),Btn);
        }
    }

}
