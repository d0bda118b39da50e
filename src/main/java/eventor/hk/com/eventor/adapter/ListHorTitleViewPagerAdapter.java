/*
 * Turns a shared list of topics into a ViewPager that always reports seven pages. Each page is a
 * pull-to-refresh list bound to a new ListBigTopicAdapter over the same list object. Pulling in
 * either direction starts GetDataTask, which waits about a second off the UI thread and then ends
 * the refresh animation. volleygetData fetches one page of activities for id and index, replaces
 * the shared list's contents and rebinds mPullListView. Both mPullListView and listBigTopicAdapter
 * are overwritten by each instantiateItem, so they point at the page created most recently.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListTitlelBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListHorTitleViewPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Context context;
	private NormalImageLoader bitmapUtils;
	private List<LargeTitleBean> list;
	/**
	 * Holds only the last list instantiated; volleygetData updates this one page even though every
	 * page shows the same data.
	 */
	private PullToRefreshListView mPullListView;
	private ListBigTopicAdapter listBigTopicAdapter;
	/**
	 * Page number sent as Indx; volleygetData fetches only while it is at most totalIndex.
	 */
	private int index = 0;
	/**
	 * Starts at 0, so the first call with index 0 passes the check before any count is known.
	 */
	private double totalIndex = 0;
	private BaseActivity mActivity;
	/**
	 * Classification id placed in the request query.
	 */
	private int id;
	private ListView listView;
	public ListHorTitleViewPagerAdapter(Context context,
			List<LargeTitleBean> list, NormalImageLoader bitmapUtils,
			BaseActivity mActivity, int index, int id) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.bitmapUtils = bitmapUtils;
		this.mActivity = mActivity;
		this.index = index;
		this.id = id;
	}

	@Override
	public int getCount() {
		return 7; //返回页数
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent because the view is attached to the container explicitly
		// below.
		View v = inflater.inflate(R.layout.item_listview, null);
		mPullListView = (PullToRefreshListView) v
				.findViewById(R.id.item_listview);
		// All pages share the list passed in, so a change to its contents shows on every page that
		// rebinds.
		listBigTopicAdapter = new ListBigTopicAdapter(context
				, bitmapUtils, list, mActivity,0);
		// BOTH enables pull-down and pull-up, each routed to its own callback below.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setAdapter(listBigTopicAdapter);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("tag", "下拉刷新");
						new GetDataTask(refreshView).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("tag", "上拉加载");
						new GetDataTask(refreshView).execute();
					}

				});

		container.addView(v);
		// Returning the view itself is what isViewFromObject compares by identity.
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the View returned from instantiateItem for this position.
		container.removeView((View) object);
	}


	private void volleygetData(){
		if(index <= totalIndex){
			RequestParams params = new RequestParams();
			String userId;
			// An empty id string falls back to user id "0".
			if(new Util(context.getApplicationContext()).getId().toString() == null ||
					new Util(context.getApplicationContext()).getId().toString().equals("")){
				userId = "0";
			}else{
				userId = new Util(context.getApplicationContext()).getId().toString();
			}
			// Page size 20 here must match the divisor used for totalIndex.
			String url="http://app.example:8080/v15/home/to-toloadClassify.do?id="+id+"" +
					"&Userid="+userId+"&Indx="+index+"&pagecount=20&north="+ Util.latitude
					+"&east="+ Util.longitude+"";
			StringRequest re = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					// Called before parsing, so a malformed response still stops the refresh
					// indicator.
					mPullListView.onRefreshComplete();
					//解析json结构
					JSONObject js;
					try {
						js = new JSONObject(s);
						ListTitlelBean lb=new ListTitlelBean();
						lb.setId(js.getString("id"));					//主题id
						lb.setName(js.getString("name"));				//主题名称
						lb.setCount(js.getString("count"));				//每个数据项总数
						if(index==0){
							//设置总页数
							totalIndex=Math.ceil(Double.valueOf(js.getString("count"))/20);

						}
						// The result is not kept, but without a "data" array this throws and the
						// catch leaves the list unchanged.
						js.getJSONArray("data");
						JSONArray topicary=js.getJSONArray("activitylist");

						List<LargeTitleBean> items = new ArrayList<LargeTitleBean>();
						// Each field is read with getString, so one missing key on any item aborts
						// the whole page.
						for(int i=0;i<topicary.length();i++){
							JSONObject js2=topicary.getJSONObject(i);
							LargeTitleBean ltb=new LargeTitleBean();
							ltb.setId(js2.getString("id"));					//活动id
							ltb.setName(js2.getString("name"));				//主题名称
							ltb.setBasc_photo(js2.getString("basc_photo"));	//图片
							ltb.setCircle(js2.getString("circle"));	        //区域
							ltb.setFront_tag(js2.getString("front_tag"));	//前景标
							ltb.setActivity_types(js2.getString("activity_types"));//活动类型
							ltb.setFee_type(js2.getString("fee_type"));    //费用类型
							ltb.setTrue_price(js2.getString("true_price"));//真实价格
							ltb.setOld_price(js2.getString("old_price"));  //原价格
							ltb.setEast(js2.getString("east"));
							ltb.setNorth(js2.getString("north"));
							ltb.setActivity_start_date(js2.getString("activity_start_date"));//开始时间
							ltb.setActivity_end_date(js2.getString("activity_end_date"));	 //结束时间
							ltb.setTime_type(js2.getString("time_type")); //时间类型
							ltb.setIs_collect(js2.getString("is_collect"));//是否收藏
							ltb.setStatus_tag(js2.getString("status_tag"));//状态标
							ltb.setDistance(js2.getString("distance"));

							items.add(ltb);
						}
						// Clearing and refilling mutates the caller's list in place rather than
						// swapping the reference.
						list.clear();
						list.addAll(items);
						lb.setTopiclist(list);
						// A fresh adapter is set on mPullListView, the most recently instantiated
						// page.
						listBigTopicAdapter = new ListBigTopicAdapter(context
								, bitmapUtils, list, mActivity,0);
						mPullListView.setAdapter(listBigTopicAdapter);

						mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
					} catch (Exception e) {
						Log.e("tag", "主banner数据错误");
					}
				}
			},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors are only logged and the list keeps its previous contents.
					Log.i("tag","error="+error);
				}
			}
			){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("accept", "application/json");
					headers.put("api_key", "");
					return headers;
				}
			};
			// Volley delivers the listeners on the main thread, so they can touch the views
			// directly.
			MyApplication.getHttpQueues().add(re);
		}
	}
	/**
	 * Simulates a refresh: sleeps on a worker thread, then completes the given view's refresh on
	 * the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		private final PullToRefreshBase<ListView> refreshView;

		GetDataTask(PullToRefreshBase<ListView> refreshView) {
			this.refreshView = refreshView;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// An interrupt is swallowed, so onPostExecute still runs and ends the refresh.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			Log.e("tag", "异步执行正在刷新");

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("tag", "停止刷新");
			// 停止刷新
			refreshView.onRefreshComplete();

		}

	}
}
