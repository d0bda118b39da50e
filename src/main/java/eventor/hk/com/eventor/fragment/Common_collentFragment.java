/*
 * Shows, in a pull-to-refresh list, the items the server's collection endpoint returns for the
 * current user and the user in byuserid, loaded page by page. onCreateView starts the first load
 * and wires pull-down to reset paging and pull-up to load the next page. onResume reloads from
 * page one after the first resume. getListData sends the GET request, and its callback parses
 * items straight into list, rebuilds the adapter and scrolls to the new page. On a parse error it
 * removes any rows added by that reply. index, totalIndex and requestId are shared by these paths
 * and decide whether a request is sent and whether its reply is used.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Common_collentFragment extends Fragment {
	private ImageView nodataimage;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Page size: sent to the server, divided into its count for totalIndex and multiplied by the
	 * page number for the scroll offset.
	 */
	private int pagecount = 20;
	/**
	 * 1-based next page to request; only a non-empty page advances it.
	 */
	private int index = 1;
	/**
	 * Page total from Math.ceil(count / pagecount); 1.0 at start so the first request is allowed.
	 */
	private double totalIndex = 1.0;
	private boolean isFirst = true;
	/**
	 * Incremented per request; only the reply to the latest one is used.
	 */
	private int requestId;

	private Context context;

	public Common_collentFragment() {

	}

	private List<LargeTitleBean> list;
	private NormalImageLoader bitmapUtils;

	private BaseActivity mActivity;

	private String byuserid;

	@SuppressLint("ValidFragment")
	public Common_collentFragment(Context context, NormalImageLoader bitmapUtils,
			BaseActivity mActivity, String byuserid) {
		this.context = context;
		list = new ArrayList<LargeTitleBean>();
		this.bitmapUtils = bitmapUtils;
		this.mActivity = mActivity;
		this.byuserid = byuserid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the first resume, since onCreateView has just loaded page one, and otherwise
		// restarts paging from page one.
		if (!isFirst) {
			list = new ArrayList<LargeTitleBean>();
			index = 1;
			totalIndex = 1;
			getListData();
		}
		isFirst = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mActivity == null) {
			// re-created by the system through the no-argument constructor
			mActivity = (BaseActivity) getActivity();
			context = mActivity;
			bitmapUtils = mActivity.bitmapUtils;
			list = new ArrayList<LargeTitleBean>();
			byuserid = mActivity.getIntent().getStringExtra("byuserid");
		}
		View v = inflater.inflate(R.layout.item_listview, null);
		nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.item_listview);

		getListData();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						list = new ArrayList<LargeTitleBean>();
						index = 1;
						totalIndex = 1;
						getListData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getListData();
					}
				});
		return v;
	}

	private void getListData() {
		// Example: count 41 with pagecount 20 gives totalIndex 3; once index reaches 4 the else
		// branch reports no more data.
		if (index <= totalIndex) {
			// Captured so the callback can drop replies overtaken by a newer request, such as a
			// pull-down issued while a pull-up is loading.
			final int thisRequest=++requestId;
			RequestParams params = new RequestParams();
			String url;
			String userId;
			if (context == null) {
				context = getActivity();
			}
			// Falls back to user 0 when the stored id is empty.
			if (new Util(context.getApplicationContext()).getId().toString() != null
					&& !new Util(context.getApplicationContext()).getId()
							.toString().equals("")) {
				userId = new Util(context.getApplicationContext()).getId()
						.toString();
			} else {
				userId = ("0");
			}
			url = "http://www.app-server.example:8080/v15/activity/collection.do?userid=" + userId
					+ "&byuserid=" + byuserid + "&index=" + index
					+ "&pagecount=" + pagecount + "&north" + "=" + Util.latitude
					+ "&" + "east" + "=" + Util.longitude + "&" + "location"
					+ "=" + Uri.encode(Util.cityName);
			HttpUtils httpUtils = new HttpUtils(45000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Row count before this reply, kept so the catch block can remove rows
							// this reply added.
							final int start = list.size();
							try {
								mActivity.dismissD();
								pullToRefreshListView.onRefreshComplete();
								// The stale check comes after the indicator is completed and
								// dismissD is called, so an old reply still ends them.
								if(thisRequest!=requestId)
									return;
								JSONObject js = new JSONObject(
										responseInfo.result);
								if (js.getString("code") != null
										&& js.getString("code").equals(
												"succeed")) {
									// The server's count is read only on page one.
									if (index == 1) {
										totalIndex = Math.ceil(Double
												.valueOf(js.getString("count"))
												/ pagecount);
									}
									JSONArray topicary = js.getJSONArray("data");
									// On page one an empty array shows the no-data image; on later
									// pages it leaves list, index and views unchanged.
									if (topicary != null && topicary.length() > 0) {
										for (int i = 0; i < topicary.length(); i++) {
											nodataimage.setVisibility(View.GONE);
											pullToRefreshListView
													.setVisibility(View.VISIBLE);
											JSONObject js2 = topicary
													.getJSONObject(i);
											LargeTitleBean ltb = new LargeTitleBean();
											
											ltb.setId(js2.getString("id"));
											ltb.setName(js2.getString("name"));
											ltb.setBasc_photo(js2
													.getString("basc_photo"));
											ltb.setCircle(js2
													.getString("circle"));
											ltb.setFront_tag(js2
													.getString("front_tag"));
											ltb.setActivity_types(js2.getString("activity_types"));
											ltb.setFee_type(js2
													.getString("fee_type"));
											ltb.setTrue_price(js2
													.getString("true_price"));
											ltb.setOld_price(js2
													.getString("old_price"));
											ltb.setEast(js2
													.getString("east"));
											ltb.setNorth(js2
													.getString("north"));
											ltb.setActivity_start_date(js2
													.getString("activity_start_date"));
											ltb.setActivity_end_date(js2
													.getString("activity_end_date"));
											ltb.setTime_type(js2
													.getString("time_type"));
											ltb.setIs_collect(js2
													.getString("is_collect"));
											ltb.setStatus_tag(js2
													.getString("status_tag"));
											ltb.setDistance(js2
													.getString("distance"));
											ltb.setTime_tag(js2
													.getString("time_tag"));
											ltb.setIsbeen(js2
													.getString("isbeen"));
											ltb.setIscollent(js2
													.getString("iscollent"));
											// Rows are appended to list one by one, so a failure
											// part way leaves earlier rows of this page in list
											// until the catch removes them.
											list.add(ltb);
										}

										// A new adapter over the full list replaces the old one
										// after every page.
										ListBigTopicAdapter listBigTopicAdapter = new ListBigTopicAdapter(
												context, bitmapUtils, list,
												mActivity, 0);
										pullToRefreshListView
												.setAdapter(listBigTopicAdapter);
										ListView listView1 = pullToRefreshListView
												.getRefreshableView();
										// Moves to the first new row: after page 2 with pagecount
										// 20, row 20.
										listView1
												.setSelection((index - 1)
														* pagecount);
										index++;

									} else if (index == 1) {
										nodataimage.setVisibility(View.VISIBLE);
										pullToRefreshListView
												.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								Log.e("tag", "共同指数共同去过文件数据错误");
								// Rollback example: 20 rows before the reply and a missing field
								// on the fifth item means four rows were added, and they are
								// removed back down to 20.
								while (list.size() > start) {
									list.remove(list.size() - 1);
								}
								Toast.makeText(context, "数据加载失败，请下拉重试",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the indicator is ended, dismissD is called and the
							// message is logged.
							pullToRefreshListView.onRefreshComplete();
							mActivity.dismissD();
							Log.e("tag", "共同指数共同去过数据失败" + msg);
						}
					});
		} else {
			// Completing the refresh here stops the pull-up indicator even though no request is
			// sent.
			pullToRefreshListView.onRefreshComplete();
			Toast.makeText(getActivity(), "亲，没有更多数据了！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
