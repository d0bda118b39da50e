/*
 * Shows a paged list of one user's fans, fetched with Volley from the fanslist endpoint in pages
 * of 15. onCreateView resets the page counter and sends the first request through collection_per.
 * That method fills textList, builds the adapter and only then registers this fragment as the
 * list's load-more listener. Each later onLoadingMore compares the server's total count with the
 * rows already requested. It then either asks add for the next page, which appends to the same
 * textList and notifies the existing adapter, or shows a no-more-data toast. The listed user comes
 * from the constructor argument or, failing that, from the host activity's intent.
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
public class ChatFragment extends Fragment implements OnRefreshListener {
    public String[] name = {"张三","李四","刘德华","黎明","郭达","王五"};
    private int[] age = { 23, 34, 12, 34, 53, 64 };
    private int[] index = { 11, 32, 102, 3, 45, 30 };
    private Boolean[] follw = { true,false,true,false,true,false};
	private ArrayList<TogetherBean> textList;
	private PullListView pl;
	private PullListAdapter myAdapter;
	/**
	 * Total number of entries reported by the server; it is written only by the first-page
	 * response and compared in onLoadingMore against yeshuo*15.
	 */
	private int count;
	private String strid;
	/**
	 * 1-based number of the last page requested; it is sent as the index query parameter and is
	 * advanced before each extra page is fetched.
	 */
	private int yeshuo=1;
	/**
	 * Id of the user whose fans are listed, sent as seenuid; with the no-argument constructor it
	 * stays empty until onAttach fills it from the intent.
	 */
	private String nameid="";

	public ChatFragment() {
	}

	@SuppressLint("ValidFragment")
	public ChatFragment(String name) {
		nameid = name;

	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// Falls back to the intent extra only when no id was passed to the constructor, so an
		// explicit argument wins; a missing extra leaves nameid empty.
		if ("".equals(nameid) && a.getIntent().getStringExtra("nameid") != null)
			nameid = a.getIntent().getStringExtra("nameid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View chatView = inflater.inflate(R.layout.activity_tab_chat, container, false);
		strid= new Util(getContext()).getId();
		textList = new ArrayList<TogetherBean>();
		// Resetting the counter here keeps the page number in step with the freshly emptied
		// textList each time the view is recreated.
		yeshuo = 1;
		getActivity().getSharedPreferences("test_otherid", Context.MODE_PRIVATE);
		Log.e("MySecondActivity",nameid);
		pl=(PullListView)chatView.findViewById(R.id.pl);
		pl.setDividerHeight(0);
		pl.setCacheColorHint(0);
		// An empty stored id is sent as "0" so the userid parameter is never blank; the first
		// request asks for page 1 with 15 rows.
		if(strid.equals("")) {
			collection_per("0",this.nameid,yeshuo,15);
		}else{
			collection_per(strid,this.nameid,yeshuo,15);
		}

		return chatView;
	}

	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Simulates a background job.
				SystemClock.sleep(2000);

				// Worked example with count 40: yeshuo 1 gives 40>15 and fetches page 2; yeshuo 2
				// gives 40>30 and fetches page 3; yeshuo 3 gives 40>45, which is false, so the
				// toast is shown. The page is only queued here, and its rows arrive later in add's
				// callback.
				if (count>yeshuo*15) {
					yeshuo=yeshuo+1;
					if(strid.equals("")) {
						add("0",nameid,yeshuo,15);
					}else{
						add(strid,nameid,yeshuo,15);


					}
				} else {
					// doInBackground runs off the UI thread, so the toast is posted to the main
					// looper instead of being shown directly.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(getActivity(), "没有数据了。。。", Toast.LENGTH_LONG)
									.show();
						}

					});
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after the delay and hides the footer whether or not the
				// requested page has arrived yet.
				pl.hideFooterView();// 隐藏底部布局
			}

;
		}.execute();
	}
	/**
	 * Fetches the first page. Unlike add, it records the total count and replaces the adapter, so
	 * it has to run before any load-more request.
	 */
	private void collection_per(String userid,String seenuid, int index,int pagecount) {
		String urlstr = "http://www.app-server.example:8080/v15/user/fanslist.do?userid=" + userid +"&seenuid="+seenuid+"&index="+index+"&pagecount="+pagecount;
		// json解析地址
		RequestQueue mQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlstr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String getText = response.toString();
						//删除回车、制表符等符号
						Pattern p = Pattern.compile("\t|\r|\n");
						Matcher m = p.matcher(getText);
						getText = m.replaceAll("");

						if (getText != null && !"".equals(getText)) {
							try {
								JSONObject jsonObjecttotal = new JSONObject(getText);
								Log.e("初始化结果：粉丝" , jsonObjecttotal.toString());
								String secced = jsonObjecttotal.getString("code");
								// count is read before the code check, so it is updated even when
								// code is not "succeed"; a missing count key throws JSONException
								// and skips the whole page.
								count=jsonObjecttotal.getInt("count");
								if(secced.equals("succeed")) {
									JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
									Log.e("页数",jsonArray.length()+"");
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jsonObject = jsonArray.getJSONObject(i);
										int id = jsonObject.getInt("userid");
										String logo = jsonObject.getString("user_logo");
										int sex=jsonObject.getInt("sex");
										int isVip = jsonObject.getInt("user_isvip");
										// Inside the loop this local index shadows the page-index
										// parameter and holds the row's user_kindexponent value.
										int index = jsonObject.getInt("user_kindexponent");
										int Scene=jsonObject.getInt("user_islocale");
										//是否关注过；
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
										together.setSex(sex+"");
										together.setCarman(Scene+"");
										textList.add(together);
									}
									myAdapter = new PullListAdapter(getActivity(), textList,strid);
									pl.setAdapter(myAdapter);
									// The load-more listener is registered only after a successful
									// first page, so add never runs before myAdapter exists.
									pl.setOnRefreshListener(ChatFragment.this);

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
				Toast.makeText(getActivity(),error.toString()+error,Toast.LENGTH_SHORT).show();

			}
		});
		/*
		 * Volley 中的重试机制
		 * */
		RetryPolicy policy = new DefaultRetryPolicy(10000,1, 1.0f);
		// The policy gives a 10-second timeout, one retry and a backoff multiplier of 1.0, so the
		// retry also waits 10 seconds.
		stringRequest.setRetryPolicy(policy);
		mQueue.add(stringRequest);
		Log.v("shujuceshi", "" + stringRequest);
	}
	/**
	 * Fetches a later page with the same query and row parsing as collection_per and appends the
	 * rows to textList. The total count is not refreshed here.
	 */
	private void add(String userid,String seenuid, int index,int pagecount) {
		String urlstr = "http://www.app-server.example:8080/v15/user/fanslist.do?userid=" + userid +"&seenuid="+seenuid+"&index="+index+"&pagecount="+pagecount;
		// json解析地址
		RequestQueue mQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, urlstr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String getText = response.toString();

						//删除回车、制表符等符号
						Pattern p = Pattern.compile("\t|\r|\n");
						Matcher m = p.matcher(getText);
						getText = m.replaceAll("");

						if (getText != null && !"".equals(getText)) {
							try {
								JSONObject jsonObjecttotal = new JSONObject(getText);
								String secced = jsonObjecttotal.getString("code");
								if(secced.equals("succeed")) {
									JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										Log.e("五条结果：", jsonObjecttotal.toString());
										int id = jsonObject.getInt("userid");
										String logo = jsonObject.getString("user_logo");
										int sex=jsonObject.getInt("sex");
										int isVip = jsonObject.getInt("user_isvip");
										int index = jsonObject.getInt("user_kindexponent");
										int Scene = jsonObject.getInt("user_islocale");
										//是否关注过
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
										together.setSex(sex+"");
										together.setCarman(Scene+"");
										textList.add(together);
									}
									// Notifying the adapter built in collection_per redraws the
									// list after the new rows have been appended to textList.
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
				Toast.makeText(getActivity(),error.toString()+error,Toast.LENGTH_SHORT).show();

			}
		});
		/*
		 * Volley 中的重试机制
		 * */
		RetryPolicy policy = new DefaultRetryPolicy(10000,1, 1.0f);
		stringRequest.setRetryPolicy(policy);
		mQueue.add(stringRequest);
		Log.v("shujuceshi", "" + stringRequest);
	}
}
