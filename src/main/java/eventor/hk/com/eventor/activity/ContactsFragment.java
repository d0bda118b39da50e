/*
 * Shows a pull-up list of shops that a user follows, fetched 20 rows per page over Volley.
 * onCreateView requests page 1 through collection_per, which builds the adapter and registers this
 * fragment as the list's refresh listener only after a successful reply. Later pages come from
 * onLoadingMore, which calls add while the server's reported total still exceeds the pages already
 * fetched. Both loaders append to the shared textList and update the shared count field, so each
 * page's rows join the same list the adapter shows.
 */
package eventor.hk.com.eventor.activity;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.ShopPullListAdapter;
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

public class ContactsFragment extends Fragment implements OnRefreshListener {

	private PullListView pl;
	private ArrayList<TogetherBean> textList;
	private ShopPullListAdapter myAdapter;
	public String[] name = { "张三", "李四", "刘德华", "黎明", "郭达", "王五" };
	private int[] age = { 23, 34, 12, 34, 53, 64};
	private int[] index = { 11, 32, 102, 3, 45, 30};
	private Boolean[] follw = { true, false, true, false, true, false};
	/**
	 * One-based number of the last page requested. The page size is fixed at 20 here, in
	 * onLoadingMore and in both request calls.
	 */
	private int yeshuo=1;
	/**
	 * Total row count from the most recent server reply. onLoadingMore compares it with yeshuo*20
	 * to decide whether another page exists.
	 */
	private int count;
	private String strid;
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState ) {
		super.onCreateView(inflater, container, savedInstanceState );
		View contactsView = inflater.inflate(R.layout.activity_tab_contacts,
			container, false);
		Util u=new Util(getContext());
		// The id from Util is used as both userid and byuserid in every request this fragment
		// sends.
		strid = u.getId();

		// A new list and page counter are set on each view creation, so a rebuilt view starts
		// again from page 1 instead of appending to old rows.
		textList = new ArrayList<TogetherBean>();
		yeshuo = 1;

		pl = (PullListView) contactsView.findViewById(R.id.pl);

		pl.setDividerHeight(0);
		
		pl.setCacheColorHint(0);
		// The first page is always page 1 with 20 rows. Until its reply succeeds, no adapter or
		// refresh listener is set, so pulling up cannot trigger onLoadingMore.
		collection_per(strid,strid,1,20);
		return contactsView;
	}
	@Override
	public void onLoadingMore() {
	    new AsyncTask<Void, Void, Void>() {

	        @Override
	        protected Void doInBackground(Void... params) {
	            //休眠两秒，模拟耗时操作
	            SystemClock.sleep(2000);
	            // Example: count=45. With yeshuo=1, 45>20 requests page 2. With yeshuo=2, 45>40
	            // requests page 3. With yeshuo=3, 45>60 is false and the "no more data" toast
	            // shows.
	            if (count > yeshuo*20) {
	            	yeshuo++;
	            	add(strid,strid,yeshuo, 20);
								}else {
		             		// doInBackground is not on the main thread, so the toast is posted to
		             		// the main looper's Handler.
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

	        // Runs on the main thread right after the sleep. The footer is hidden whether or not a
	        // request was queued, and any new rows arrive later through add's Volley callback.
	        protected void onPostExecute(Void result) {
	            //隐藏上拉加载更多的布局
	        	pl.hideFooterView();
	        }

	    }.execute();
	}
	// 关注
	private void collection_per(String  userid,final String byuserid,
			int index, int pagecount) {
		String url = "http://www.app.example:8080/v15/user/userattentionshoplist.do?userid="
				+ userid + "&byuserid=" + byuserid + "&index=" + index + "&pagecount="
				+ pagecount;
		RequestQueue mQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void onResponse(String response) {
						String sString = response.toString();
						// Removes tabs, carriage returns and newlines from the whole body before
						// JSON parsing. An empty result ends the callback with no change.
						Pattern p = Pattern.compile("\t|\r|\n");
						Matcher m = p.matcher(sString);
						sString = m.replaceAll("");

						if (sString == null || "".equals(sString)) {
							return;
						}
						JSONObject jsonObjecttotal;
						try {
							jsonObjecttotal = new JSONObject(sString);
							String secced = jsonObjecttotal.getString("code");
							// count is read before code is checked, so a reply without a numeric
							// "count" throws JSONException. The catch then logs it and adds no
							// rows.
							count = jsonObjecttotal.getInt("count");
							if (secced.equals("succeed")) {
								JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
								Log.e("页数", jsonArray.length() + "");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									int id=jsonObject.getInt("shopid");
									String logo = jsonObject.getString("image");
									// Fields map onto the bean as the code has them:
									// authentication goes to sex, activitycount to vip,
									// localecount to the index and follow to guanzhu. The numeric
									// values are stored as strings.
									int sex = jsonObject.getInt("authentication");
									int isVip = jsonObject.getInt("activitycount");
									int index =jsonObject.getInt("localecount");
									int follows=jsonObject.getInt("follow");
									String other_name = jsonObject.getString("name");
									TogetherBean together = new TogetherBean();
									together.setId(id + "");
									Log.e("被关注的人的id", id + "");
									together.setTogethername(other_name);
									together.setTogetherindex(index);
									together.setVip(isVip+"");
									together.setGuanzhu(follows+"");
									together.setTogeterhead(logo);
									together.setSex(sex + "");
									// Only this first-page loader records each row's position
									// within its reply via setMyidid. Rows appended by add leave
									// it unset.
									together.setMyidid(i);
									textList.add(together);
								}
								
								// The adapter is built over the shared textList, so add can later
								// append to that list and call notifyDataSetChanged. The listener
								// is registered only here, which guarantees myAdapter exists
								// whenever add's callback runs.
								myAdapter = new ShopPullListAdapter(getActivity(), textList, strid);
								pl.setAdapter(myAdapter);
								pl.setOnRefreshListener(ContactsFragment.this);
							} 
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ContactsFragment.this.getActivity(),
								error.toString()+error, Toast.LENGTH_SHORT).show();
					}
				});
		// 10-second initial timeout with one retry. Volley grows the timeout by the 1.0
		// multiplier, so the retry waits up to 20 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(stringRequest);
		Log.v("shujuceshi", stringRequest + "");
	}
	/**
	 * Fetches a later page and appends its rows to textList. It is called from onLoadingMore's
	 * worker thread and relies on Volley delivering the reply on the main thread, where the
	 * adapter is notified.
	 */
	private void add(String  userid,String byuserid,
			int index, int pagecount) {
		String url = "http://www.app.example:8080/v15/user/userattentionshoplist.do?userid="
				+ userid + "&byuserid=" + byuserid + "&index=" + index + "&pagecount="
				+ pagecount;
		RequestQueue mQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unused")
					@Override
					public void onResponse(String response) {
						String sString = response.toString();
						Pattern p = Pattern.compile("\t|\r|\n");
						Matcher m = p.matcher(sString);
						sString = m.replaceAll("");

						if (sString == null || "".equals(sString)) {
							return;
						}
						JSONObject jsonObjecttotal;
						try {
							jsonObjecttotal = new JSONObject(sString);
							String secced = jsonObjecttotal.getString("code");
							count = jsonObjecttotal.getInt("count");
							if (secced.equals("succeed")) {
								JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
								Log.e("页数", jsonArray.length() + "");
								
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									int id=jsonObject.getInt("shopid");
									String logo = jsonObject.getString("image");
									int sex = jsonObject.getInt("authentication");
									int isVip = jsonObject.getInt("activitycount");
									int index =jsonObject.getInt("localecount");
									int follows=jsonObject.getInt("follow");
									String other_name = jsonObject.getString("name");
									TogetherBean together = new TogetherBean();
									together.setId(id + "");
									Log.e("被关注的人的id", id + "");
									together.setTogethername(other_name);
									together.setTogetherindex(index);
									together.setVip(isVip+"");
									together.setGuanzhu(follows+"");
									together.setTogeterhead(logo);
									together.setSex(sex + "");
									textList.add(together);
								}
								myAdapter.notifyDataSetChanged();
							} 
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ContactsFragment.this.getActivity(),
								error.toString()+error, Toast.LENGTH_SHORT).show();
					}
				});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mQueue.add(stringRequest);
		Log.v("shujuceshi", stringRequest + "");
	}
}
