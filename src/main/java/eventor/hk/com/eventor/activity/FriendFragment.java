/*
 * Loads a paged list of users from the followed-users endpoint for the user whose id is in nameid,
 * and shows it in a PullListView with 15 rows per page. onCreateView resets the page to 1 and
 * calls collection_per. Its success callback fills textList, stores the server's total in count,
 * builds the adapter and only then registers this fragment as the load-more listener. Each
 * load-more runs MyAsyncTask, which either requests the next page through add or shows a
 * no-more-data toast. add appends to the same textList and refreshes the adapter that the first
 * page created.
 */
package eventor.hk.com.eventor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.TogetherBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.OnRefreshListener;
import eventor.hk.com.eventor.widget.PullListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FriendFragment extends Fragment implements OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String[] name = {"张三", "李四", "刘德华", "黎明", "郭达", "王五"};
    private int[] age = {23, 34, 12, 34, 53, 64};
    private int[] index = {11, 32, 102, 3, 45, 30};
    private Boolean[] follw = {true, false, true, false, true, false};
    private PullListAdapter myAdapter;
    private PullListView pl;
    /**
     * Id of the current user, read from Util in onCreateView; an empty value is sent to the server
     * as "0".
     */
    private String strid;
    private ArrayList<TogetherBean> textList;
    /**
     * Total number of rows reported by the first-page response; MyAsyncTask compares it with the
     * rows already requested.
     */
    private int count;

    /**
     * Current 1-based page number; each page holds 15 rows.
     */
    private int yeshuo = 1;

    /**
     * Used when the framework recreates the fragment; nameid then stays "" until onAttach can take
     * it from the intent.
     */
    public FriendFragment() {
    }

    @SuppressLint("ValidFragment")
    public FriendFragment(String nameid) {
        this.nameid = nameid;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Falls back to the host activity's "nameid" extra only when no id came from the
        // constructor and the extra exists, so nameid is never set to null here.
        if ("".equals(nameid) && a.getIntent().getStringExtra("nameid") != null)
            nameid = a.getIntent().getStringExtra("nameid");
    }


    /**
     * Sent as seenuid in every request; it holds "" until the constructor or onAttach sets it.
     */
    private String nameid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View friendView = inflater.inflate(R.layout.activity_tab_friend,
                container, false);
        strid = new Util(getContext()).getId();

        getActivity().getSharedPreferences("guanzhu_otherid", Context.MODE_PRIVATE);
        Log.e("MySecondActivity", nameid);
        textList = new ArrayList<TogetherBean>();
        // Resets paging whenever the view is rebuilt, together with the new empty textList, so the
        // first request always starts from page 1.
        yeshuo = 1;
        pl = (PullListView) friendView.findViewById(R.id.pl);
        pl.setDividerHeight(0);
        pl.setCacheColorHint(0);

        // Without a stored user id the request is sent with userid 0.
        if (strid.equals("")) {
            collection_per("0", nameid, yeshuo, 15);
        } else {
            collection_per(strid, nameid, yeshuo, 15);
        }

        return friendView;
    }


    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread, so the pull footer stays visible for about two seconds
            // before the page check.
            SystemClock.sleep(2000);
            // For example, with count 20, page 1 gives 20 > 15, so page 2 is requested. At page 2
            // the check is 20 > 30, which fails, and the toast is shown instead.
            if (count > yeshuo * 15) {
                // The page number advances before the request is sent, so the next load-more is
                // tested against the new page.
                yeshuo++;
                if (strid.equals("")) {
                    add("0", nameid, yeshuo, 15);
                } else {
                    add(strid, nameid, yeshuo, 15);
                }
            } else {
                // doInBackground runs off the main thread, so the toast is posted to the main
                // looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "没有数据了。。。", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread right after the sleep and check, so the footer hides before
            // add's response arrives; the rows then appear through notifyDataSetChanged.
            pl.hideFooterView();
        }

    }

    @Override
    public void onLoadingMore() {
        // Each load-more gesture starts a new task.
        new MyAsyncTask().execute();
    }


    private void collection_per(String userid, String seenuid, int yeshuo, int xiaoye) {

        // Page and size go straight into the query string; for example page 2 with size 15 gives
        // "&index=2&pagecount=15".
        String url = "http://api.service.example:8080/v15/user/myattentionlist.do?userid=" + userid + "&seenuid=" + seenuid +
                "&index=" + yeshuo + "&pagecount=" + xiaoye;
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String string = response.toString();
                        // Tabs and line breaks are removed. Spaces inside JSON string values
                        // are kept: "a b" stays "a b".
                        Pattern p = Pattern.compile("\t|\r|\n");
                        Matcher m = p.matcher(string);
                        String dest = "";
                        dest = m.replaceAll("");
                        // A body that is empty after stripping is skipped without any parsing.
                        if (dest != null && !"".equals(dest)) {
                            try {
                                JSONObject jsonObjecttotal = new JSONObject(dest);
                                String secced = jsonObjecttotal
                                        .getString("code");
                                // count is read before the code check, so a response without
                                // "count" throws and is caught below, and nothing is added.
                                count = jsonObjecttotal.getInt("count");
                                // Only the exact code "succeed" fills the list; any other code is
                                // just logged.
                                if (secced.equals("succeed")) {
                                    Log.e("初始化结果：", jsonObjecttotal.toString());
                                    JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
                                    Log.e("页数", jsonArray.length() + "");
                                    // Every element needs all the keys read below; a missing key
                                    // throws and ends the loop, keeping rows already added but
                                    // leaving the adapter and listener unset.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                                        int id = jsonObject.getInt("userid");
                                        String logo = jsonObject.getString("user_logo");
                                        int sex = jsonObject.getInt("sex");


                                        int isVip = jsonObject.getInt("user_isvip");
                                        int index = jsonObject.getInt("user_kindexponent");
                                        int Scene = jsonObject.getInt("user_islocale");
                                        int follows = jsonObject.getInt("user_isfollow");
                                        String other_name = jsonObject.getString("username");
                                        int age = jsonObject.getInt("userage");
                                        TogetherBean together = new TogetherBean();
                                        together.setId(id + "");
                                        Log.e("被关注的人的id", id + "");
                                        together.setTogethername(other_name);
                                        together.setTogetherage(age);
                                        together.setTogetherindex(index);
                                        together.setVip(isVip + "");
                                        Log.e("vip.....", isVip + "");
                                        together.setGuanzhu(follows + "");
                                        together.setTogeterhead(logo);
                                        together.setSex(sex + "");
                                        together.setCarman(Scene + "");
                                        textList.add(together);


                                    }
                                    // The adapter and the refresh listener are created only here,
                                    // so load-more cannot start until a first page has loaded
                                    // successfully.
                                    myAdapter = new PullListAdapter(getActivity(), textList, strid);
                                    pl.setAdapter(myAdapter);
                                    pl.setOnRefreshListener(FriendFragment.this);
                                }
                                Log.e("粉丝结果：", jsonObjecttotal.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error shows the Volley error text as a short toast.
                Toast.makeText(getActivity(), error.toString() + error,
                        Toast.LENGTH_SHORT).show();
            }

        });
        // Uses a 10-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 10 seconds.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,
                1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", stringRequest + "");
    }

    private void add(String userid, String seenuid, int yeshuo, int xiaoye) {

        // Same endpoint and query as collection_per, but the results are added to the existing
        // list instead of building a new adapter.
        String url = "http://api.service.example:8080/v15/user/myattentionlist.do?userid=" + userid + "&seenuid=" + seenuid +
                "&index=" + yeshuo + "&pagecount=" + xiaoye;
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String string = response.toString();
                Pattern p = Pattern.compile("\t|\r|\n");
                Matcher m = p.matcher(string);
                String dest = "";
                dest = m.replaceAll("");
                if (dest != null && !"".equals(dest)) {
                    try {
                        JSONObject jsonObjecttotal = new JSONObject(dest);
                        String secced = jsonObjecttotal
                                .getString("code");
                        // This response's "count" is not read, so the total from the first page
                        // stays in use.
                        if (secced.equals("succeed")) {
                            JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.e("五条结果：", jsonObjecttotal.toString());

                                int id = jsonObject.getInt("userid");
                                String logo = jsonObject.getString("user_logo");
                                int sex = jsonObject.getInt("sex");
                                int isVip = jsonObject.getInt("user_isvip");
                                int index = jsonObject.getInt("user_kindexponent");
                                int Scene = jsonObject.getInt("user_islocale");
                                int follows = jsonObject.getInt("user_isfollow");
                                String other_name = jsonObject.getString("username");
                                int age = jsonObject.getInt("userage");


                                TogetherBean together = new TogetherBean();
                                together.setId(id + "");
                                Log.e("被关注的人的id", id + "");
                                together.setTogethername(other_name);
                                together.setTogetherage(age);
                                together.setTogetherindex(index);
                                together.setVip(isVip + "");
                                together.setGuanzhu(follows + "");
                                together.setTogeterhead(logo);
                                together.setSex(sex + "");
                                together.setCarman(Scene + "");
                                textList.add(together);

                            }
                            // Refreshes the adapter built by collection_per so the appended rows
                            // appear; it depends on that first load having succeeded.
                            myAdapter.notifyDataSetChanged();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), error.toString() + error, Toast.LENGTH_SHORT).show();
            }

        });
        RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", stringRequest + "");
    }

}
