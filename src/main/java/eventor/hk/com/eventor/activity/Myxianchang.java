/*
 * Shows a paged list of the current user's messages of one classify, loaded with Volley GET
 * requests, and lets the user mark them read or delete them with xUtils POST requests. Pull-down
 * clears the list and starts again at page 1, pull-up asks for the next page, and onResume reloads
 * from page 1 after the first resume. The fields index, totalIndex and requestId hold the paging
 * state shared by every load path. The adapter reports the selected message codes into codeList,
 * which the bottom bar's buttons send to the server. After a successful mark or delete, the list
 * and adapter are dropped and getListData rebuilds them.
 */
package eventor.hk.com.eventor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.MyScenePullListAdapter;
import eventor.hk.com.eventor.bean.MyNewsBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed for the constructor that takes a BaseActivity. The host is cast
 * to Me_fragmentNews in several callbacks, so it must be that type whenever those paths run.
 */
@SuppressLint("ValidFragment")
public class Myxianchang extends Fragment implements OnRefreshListener,
		View.OnClickListener {

	/**
	 * Pull-to-refresh list in mode BOTH, so each gesture direction runs its own reload.
	 */
	private PullToRefreshListView pl;
	/**
	 * Built lazily by the first non-empty page; mark and delete set it to null so the next load
	 * builds a fresh one.
	 */
	private MyScenePullListAdapter myAdapter;
	/**
	 * 1-based number of the next page to request; it only grows after a page that returned data.
	 */
	private int index = 1;
	/**
	 * Page count from the server's count, set only when page 1 is parsed; loading stops once index
	 * passes it.
	 */
	private double totalIndex = 1; // 总页数
	private int pagecount = 20; // 每页20条数据
	/**
	 * Counter of issued list requests; each response compares its own number with this and drops
	 * itself if a newer request has started.
	 */
	private int requestId;
	/**
	 * Message codes currently selected in the adapter; sent, joined by Util.join, as the mcode
	 * parameter.
	 */
	private List<String> codeList;

	/**
	 * Bottom bar holding the mark-all, mark-read and delete buttons; shown only while selection is
	 * on.
	 */
	private RelativeLayout me_botom;
	private BaseActivity activity;
	private ImageView nodataimage;
	public TextView allmark_meNew; // 全部标记已读
	public TextView markAsRead_meNew; // 标记已读
	public TextView delete_meNew; // 删除

	/**
	 * Page parameters of the last clicked item; being a field, it keeps its value for a later item
	 * that has none.
	 */
	private LinkedTreeMap<String, Object> map = new LinkedTreeMap<String, Object>();
	private ArrayList<MyNewsBean> list_mnb;
	/**
	 * Target page name of the last clicked item; an item with an empty or "null" page name reuses
	 * the earlier one.
	 */
	private String pagename;

	/**
	 * Lets onResume skip reloading on the first resume, since onCreateView has already started the
	 * first load.
	 */
	private boolean isFirst = true;
	private boolean issign;

	/**
	 * Used when the system re-creates the fragment; activity is then filled in by onAttach.
	 */
	public Myxianchang(){
	}

	@SuppressLint("ValidFragment")
	public Myxianchang(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// Only fills activity when no constructor supplied one and the host is a BaseActivity.
		if (activity == null && a instanceof BaseActivity)
			activity = (BaseActivity) a;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh list and code list are made each time the view is built, so pages from an
		// earlier view aren't kept.
		View view = inflater.inflate(R.layout.myscene, null);
		list_mnb = new ArrayList<MyNewsBean>();
		codeList = new ArrayList<String>();
		pl = (PullToRefreshListView) view.findViewById(R.id.pl);
		nodataimage = (ImageView) view.findViewById(R.id.nodataimage);
		me_botom = (RelativeLayout) view.findViewById(R.id.me_botom);
		allmark_meNew = (TextView) view.findViewById(R.id.allmark_meNew);
		markAsRead_meNew = (TextView) view.findViewById(R.id.markAsRead_meNew);
		delete_meNew = (TextView) view.findViewById(R.id.delete_meNew);

		allmark_meNew.setOnClickListener(this);
		markAsRead_meNew.setOnClickListener(this);
		delete_meNew.setOnClickListener(this);

		// The first page is requested before the refresh listener is set; its response reaches pl
		// through the field.
		getListData();
		pl.setMode(PullToRefreshBase.Mode.BOTH);
		pl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets paging to page 1 and empties the list so the reloaded pages
				// replace the old ones instead of being appended.
				list_mnb.clear();
				index = 1;
				totalIndex = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current index, so it requests the page after the last one
				// loaded, or only shows the no-more toast.
				getListData();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume after the first reloads from page 1, so changes made on other screens show
		// up here.
		if (isFirst == false) {
			list_mnb.clear();
			index = 1;
			totalIndex = 1;
			getListData();
		}
		isFirst = false;
	}

	/**
	 * Passes the edit flag to the adapter; does nothing before the first page has built it.
	 */
	public void setIsEdit(boolean isE) {
		if (myAdapter != null) {
			myAdapter.setEditState(isE);
		}
	}

	/**
	 * Turns selection circles on or off in the adapter and shows the bottom bar only while they
	 * are on.
	 */
	public void showSelectCircle(boolean issign) {
		if (list_mnb != null) {
			this.issign = issign;
			if (myAdapter != null) {
				myAdapter.selsetion(issign);
				myAdapter.notifyDataSetChanged();
			}
			if (issign) {
				me_botom.setVisibility(View.VISIBLE);
			} else {
				me_botom.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 获取消息列表中选中的message_code
	 */
	public void setMarkAsReadColor(List<String> list) {
		// Copies the adapter's selection into codeList; an empty selection disables the mark-read
		// button and greys it with gray3, a non-empty one enables it with gray1.
		codeList.clear();
		if (list.size() > 0) {
			codeList.addAll(list);
			markAsRead_meNew.setClickable(true);
			markAsRead_meNew.setTextColor(getResources().getColor(R.color.gray1));
		} else {
			markAsRead_meNew.setClickable(false);
			markAsRead_meNew.setTextColor(getResources().getColor(R.color.gray3));
		}
	}

	/*
	* 单项点击已读
	* @param message_code
	* */
	public void setClickAlreadyRead(String message_code){
		// Replaces any selection with the single tapped code, and resets paging so the reload
		// after success starts at page 1.
		codeList.clear();
		codeList.add(message_code);
		index = 1;
		totalIndex = 1;
		setMarkRead();
	}

	/**
	 * Opens the screen named by a message's page name, passing the first page parameter's "value"
	 * as the extra that screen reads.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (list_mnb.size() > 0) {
				// A missing, empty or "null" page name leaves the earlier pagename in place.
				if (list_mnb.get(position).getPagename() != null
						&& !list_mnb.get(position).getPagename().equals("")
						&& !list_mnb.get(position).getPagename().equals("null")) {
					pagename = list_mnb.get(position).getPagename();
				}
				// Only page names other than these three read page parameters; a null first
				// parameter ends the click without opening anything.
				if (!pagename.equals("messagelist") && !pagename.equals("home")
						&& !pagename.equals("discountcoupon")) {
					if (list_mnb.get(position).getPageparameter() != null
							&& list_mnb.get(position).getPageparameter().size() > 0) {
						if (list_mnb.get(position).getPageparameter().get(0) == null) {
							return;
						}
						map = list_mnb
								.get(position).getPageparameter().get(0);
					}
				}
				if (pagename.equals("localethumbup")
						|| pagename.equals("localereply")
						|| pagename.equals("localehot")) {
					String value = map.get("value").toString();
					Intent intent = new Intent(getActivity(),
							SceneDetailsActivity.class);
					intent.putExtra("lid", value);
					getActivity().startActivity(intent);
				} else if (pagename.equals("ordernotuse")
						|| pagename.equals("hasuseorder")) {
					String value = map.get("value").toString();
					Intent intent = new Intent(getActivity(),
							OrderDetailsActivity.class);
					intent.putExtra("order_no", value);
					getActivity().startActivity(intent);
				} else if (pagename.equals("activity")) {
					String value = map.get("value").toString();
					Intent intent = new Intent(getActivity(),
							Personal_core.class);
					intent.putExtra("id", value);
					getActivity().startActivity(intent);
				} else if (pagename.equals("userbyAttention")) {
					String value = map.get("value").toString();
					Intent intent = new Intent(getActivity(),
							Other_informant.class);
					intent.putExtra("byid", value);
					getActivity().startActivity(intent);
				} else if (pagename.equals("discountcoupon")) {
					Intent mIntent = new Intent(getActivity(), MeCoupon.class);
					mIntent.putExtra("type", 2);
					getActivity().startActivity(mIntent);
				} else if (pagename.equals("evaluatefeedback")) {
					// Needs both the home handler and a non-empty user id; it then loads the order
					// and opens the comment screen from getOrderData's callback.
					if (MyApplication.getInstance().getHomeMeFragmentHandler() == null)
						return;
					if (new Util(getActivity().getApplicationContext()).getId()
							.toString() != null
							&& !new Util(getActivity().getApplicationContext())
									.getId().toString().equals("")) {
						String value = map.get("value").toString();
						getOrderData(getActivity(), value);
					}
				}
			}
		}
	};

	@Override
	public void onLoadingMore() {
		// Waits two seconds on a worker thread, then starts the next page load, and refreshes the
		// adapter on the UI thread afterwards.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				getListData();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				myAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private void getListData() {
		// Example: count 45 with pagecount 20 gives totalIndex ceil(2.25) = 3, so pages 1 to 3 are
		// requested and a fourth call only shows the toast.
		if (index <= totalIndex) {
			// Taken before sending so a slower response to an older request can see a newer one
			// was issued and skip itself.
			final int thisRequest = ++requestId;
			String userid;
			// With no stored user id, "0" is sent as the userid.
			if (new Util(getActivity().getApplicationContext()).getId()
					.toString() != null
					&& !new Util(getActivity().getApplicationContext()).getId()
							.toString().equals("")) {
				userid = new Util(getActivity().getApplicationContext()).getId()
						.toString();
			} else {
				userid = "0";
			}
			// The page number and page size go in the query, so the server returns rows (index -
			// 1) * pagecount onward.
			String url = "http://www.host.example:8080/v15/message/myinformmessgelist.do?classify=colale&userid="
					+ userid + "&index=" + index + "&pagecount=" + pagecount;
			RequestQueue requestQueue = MyApplication.getHttpQueues();
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// The refresh spinner is stopped before the staleness check, so even a
							// dropped response ends the gesture.
							pl.onRefreshComplete();
							if (thisRequest != requestId) return;
							String responseUtil = s.toString();
							// Tabs and line breaks are stripped from the whole body before it is
							// parsed as JSON.
							Pattern patten = Pattern.compile("\t|\r|\n");
							Matcher matcher = patten.matcher(responseUtil);
							String responseData = matcher.replaceAll("");
							if (responseData == null || "".equals(responseData)) {
								return;
							}
							try {
								JSONObject jsonObjecttotal = new JSONObject(
										responseData);
								String secced = jsonObjecttotal
										.getString("code");
								// The total is read only from page 1's response, and before the
								// code is checked, so a failed page 1 still sets it.
								if (index == 1) {
									totalIndex = (Math.ceil(Double
											.valueOf(jsonObjecttotal
													.getString("count"))
											/ pagecount));
								}
								if (secced.equals("succeed")) {
									ArrayList<MyNewsBean> list_ = new ArrayList<MyNewsBean>();
									if (jsonObjecttotal.getJSONArray("data") != null
											&& jsonObjecttotal
													.getJSONArray("data")
													.length() > 0) {
										nodataimage.setVisibility(View.GONE);
										pl.setVisibility(View.VISIBLE);
										JSONArray jsonArray = jsonObjecttotal
												.getJSONArray("data");
										Gson gson = new Gson();
										list_ = gson
												.fromJson(
														jsonArray.toString(),
														new TypeToken<List<MyNewsBean>>() {
														}.getType());
										list_mnb.addAll(list_);
										// Scans all loaded messages, not just the new page: the
										// first with messageisread "0" turns the red point on and
										// stops the scan; if none match, the last call leaves it
										// off.
										for (MyNewsBean mnb : list_mnb) {
											if (mnb.getMessageisread() != null
													&& !mnb.getMessageisread()
															.equals("null")
													&& !mnb.getMessageisread()
															.equals("")
													&& mnb.getMessageisread()
															.equals("0")) {
												((Me_fragmentNews) activity)
														.showSceneRedPoint(true);
												break;
											} else {
												((Me_fragmentNews) activity)
														.showSceneRedPoint(false);
											}
										}
										// The first non-empty page builds the adapter in non-edit
										// state; later pages hand over the grown list and ask the
										// host to update its right-hand text.
										if (myAdapter == null) {
											myAdapter = new MyScenePullListAdapter(
													getActivity(), list_mnb,Myxianchang.this,
													false, activity);
										} else {
											myAdapter.setList(list_mnb);
											myAdapter.notifyDataSetChanged();
											((Me_fragmentNews) activity)
												.setRightTextShow();
										}
										pl.setAdapter(myAdapter);
										// Scrolls to the first row of the page just added; for
										// index 2 with pagecount 20 that is position 20.
										ListView lv = pl
												.getRefreshableView();
										// 定位到新加载页的第一条
										lv.setSelection((index - 1)
												* pagecount);
										// Advanced only after a non-empty page, so an empty later
										// page leaves index where it was and the next pull asks
										// for it again.
										index++;
									} else if (index == 1) {
										// Only an empty first page shows the no-data image and
										// hides the list and bottom bar; an empty later page
										// changes nothing.
										nodataimage.setVisibility(View.VISIBLE);
										pl.setVisibility(View.GONE);
										((Me_fragmentNews) activity)
												.setRightTextShow();
										me_botom.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							pl.onRefreshComplete();
							// Returns when the fragment has no activity, because the toast needs
							// one as its context.
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(),
									volleyError.toString() + volleyError,
									Toast.LENGTH_SHORT).show();
						}
					});
			// 设置超时时间的参数
			RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
			// Volley waits 10 seconds, then retries once; with multiplier 1.0 the retry's timeout
			// grows to 20 seconds.
			stringRequest.setRetryPolicy(mRetryPolicy);
			requestQueue.add(stringRequest);
		} else {
			// Posted to the UI thread because onLoadingMore calls this method from a worker
			// thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pl.onRefreshComplete();
					Toast.makeText(getActivity(), "亲，没有更多数据了！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/*
	 * 与getListData相同，但以编辑状态创建适配器
	 * */
	private void getUpdataListData() {
		// Differs from getListData in three ways: it leaves the refresh spinner running, builds
		// the adapter in edit state with the bottom bar shown, and adds pages through addList.
		if (index <= totalIndex) {
			final int thisRequest = ++requestId;
			String userid;
			if (new Util(getActivity().getApplicationContext()).getId()
					.toString() != null
					&& !new Util(getActivity().getApplicationContext()).getId()
							.toString().equals("")) {
				userid = new Util(getActivity().getApplicationContext()).getId()
						.toString();
			} else {
				userid = "0";
			}
			String url = "http://www.host.example:8080/v15/message/myinformmessgelist.do?classify=colale&userid="
					+ userid + "&index=" + index + "&pagecount=" + pagecount;
			RequestQueue requestQueue = MyApplication.getHttpQueues();
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// Same staleness guard as getListData; both share requestId, so either
							// path makes the other's older responses drop themselves.
							if (thisRequest != requestId) return;
							String responseUtil = s.toString();
							Pattern patten = Pattern.compile("\t|\r|\n");
							Matcher matcher = patten.matcher(responseUtil);
							String responseData = matcher.replaceAll("");
							if (responseData == null || "".equals(responseData)) {
								return;
							}
							try {
								JSONObject jsonObjecttotal = new JSONObject(
										responseData);
								String secced = jsonObjecttotal
										.getString("code");
								if (index == 1) {
									totalIndex = (Math.ceil(Double
											.valueOf(jsonObjecttotal
													.getString("count"))
											/ pagecount));
								}
								if (secced.equals("succeed")) {
									ArrayList<MyNewsBean> list_ = new ArrayList<MyNewsBean>();
									if (jsonObjecttotal.getJSONArray("data") != null
											&& jsonObjecttotal
													.getJSONArray("data")
													.length() > 0) {
										nodataimage.setVisibility(View.GONE);
										pl.setVisibility(View.VISIBLE);
										JSONArray jsonArray = jsonObjecttotal
												.getJSONArray("data");
										Gson gson = new Gson();
										list_ = gson
												.fromJson(
														jsonArray.toString(),
														new TypeToken<List<MyNewsBean>>() {
														}.getType());
										list_mnb.addAll(list_);
										// The edit-state adapter is only built on the first
										// non-empty page; later pages pass the grown list to
										// addList.
										if (myAdapter == null) {
											myAdapter = new MyScenePullListAdapter(
													getActivity(), list_mnb,Myxianchang.this,
													true, activity);
     										me_botom.setVisibility(View.VISIBLE);
										} else {
											myAdapter.addList(list_mnb);
											myAdapter.notifyDataSetChanged();
										}
										pl.setAdapter(myAdapter);
										ListView lv = pl
												.getRefreshableView();
										// 定位到新加载页的第一条
										lv.setSelection((index - 1)
												* pagecount);
										index++;
									} else if (index == 1) {
										nodataimage.setVisibility(View.VISIBLE);
										pl.setVisibility(View.GONE);
										((Me_fragmentNews) activity)
												.setRightTextShow();
										me_botom.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Toast.makeText(getActivity(),
									volleyError.toString() + volleyError,
									Toast.LENGTH_SHORT).show();
						}
					});
			// 设置超时时间的参数
			RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
			stringRequest.setRetryPolicy(mRetryPolicy);
			requestQueue.add(stringRequest);
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "亲，没有更多数据了！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * Dispatches the bottom bar's three buttons; mark-read and delete need a non-empty selection,
	 * otherwise they show a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allmark_meNew:
			if (myAdapter != null) {
				myAdapter.allMark();
			}
			break;
		case R.id.markAsRead_meNew:
			if (codeList.size() > 0) {
				// Paging is reset here because setMarkRead does not reset it, and its success path
				// reloads through getListData.
				index = 1;
				totalIndex = 1;
				setMarkRead();
			} else {
				Toast.makeText(getActivity(), "您的选择为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_meNew:
			if (codeList.size() > 0) {
				// The list is cleared before the request, so it stays empty if the delete fails,
				// until another reload.
				list_mnb.clear();
				index = 1;
				totalIndex = 1;
				deleteMessage();
			} else {
				Toast.makeText(getActivity(), "您的选择为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 标记为已读
	 */
	private void setMarkRead() {
		// Sends every selected code in one request; on success it rebuilds the list from page 1,
		// which relies on the caller having reset index.
		RequestParams params = new RequestParams();
		String userid;
		// With no stored user id, "0" is sent as the userid.
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		// Util.join turns the selected codes into the single mcode value the server reads.
		params.addBodyParameter("mcode", Util.join(codeList));

		String url = "http://www.host.example:8080/v15/message/informread.do";
		// The xUtils client uses a 30-second timeout.
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "标记失败" + msg,
								Toast.LENGTH_SHORT).show();
						Log.e("tag", "标记已读数据失败" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							// Only a "succeed" code reloads; any other code shows a toast, and a
							// body that isn't JSON is only logged.
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {
								((Me_fragmentNews) activity).setRightTextShow();
								list_mnb.clear();
								// The old adapter is cleared and released so the next getListData
								// builds a new, non-edit one.
								myAdapter.clear();
								myAdapter = null;
								getListData();
							} else {
								Toast.makeText(getActivity(), "标记失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.e("tag", "标记已读数据错误");
						}
					}
				});
	}

	/**
	 * Marks one message read by its code without touching codeList, and resets paging itself in
	 * the success path before reloading.
	 */
	public void setMarkRead(String message_code) {
		RequestParams params = new RequestParams();
		String userid;
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("mcode",message_code);

		String url = "http://www.host.example:8080/v15/message/informread.do";
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "标记失败" + msg,
								Toast.LENGTH_SHORT).show();
						Log.e("tag", "标记已读数据失败" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {
								((Me_fragmentNews) activity).setRightTextShow();
								list_mnb.clear();
								myAdapter.clear();
								myAdapter = null;
								// Reset here, not before the request, so a failed mark leaves the
								// current paging as it was.
								index = 1;
								totalIndex = 1;
								getListData();
							} else {
								Toast.makeText(getActivity(), "标记失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.e("tag", "标记已读数据错误");
						}
					}
				});
	}

	/*
	 * 删除选中的消息
	 */
	private void deleteMessage() {
		// Posts the selected codes to the delete service; on "succeed" it drops the adapter and
		// reloads from page 1, after onClick has reset paging.
		RequestParams params = new RequestParams();
		String userid;
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		// The same joined codes as in setMarkRead, so the selection controls which messages are
		// deleted.
		params.addBodyParameter("mcode", Util.join(codeList));

		String url = "http://www.host.example:8080/v15/message/informdelete.do";
		HttpUtils httpUtils = new HttpUtils(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "删除失败" + msg,
								Toast.LENGTH_SHORT).show();
						Log.e("tag", "删除数据失败" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {
								((Me_fragmentNews) activity).setRightTextShow();
								// The list was already cleared in onClick; clearing again also
								// drops any page that loaded while the delete was pending.
								list_mnb.clear();
								myAdapter.clear();
								myAdapter = null;
								getListData();
							} else {
								Toast.makeText(getActivity(), "删除失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Log.e("tag", "删除数据错误");
						}
					}
				});
	}

	/**
	 * 获取订单详情
	 * @param context
	 * @param order_no
	 */
	private void getOrderData(final Context context, final String order_no) {
		// Posts the order number with the user id to the order-detail service, with a 45-second
		// client timeout.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new Util(context).getId().toString());
		params.addBodyParameter("order_no", order_no);
		// 获得http请求
		HttpUtils httpUtils = new HttpUtils(45 * 1000);
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.host.example/Mobile/Index/order_detail", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("...", msg.toString());
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 用Gson解析返回的数据
						Gson gson = new Gson();
						ResultBean rb = gson.fromJson(responseInfo.result,
								ResultBean.class);
						// A zero success flag only logs the message; any other value opens the
						// comment screen with the order data.
						if (rb.getSuccess() == 0) {
							Log.e("tag", "" + rb.getMsg());
						} else {
							// The order data is a Gson LinkedTreeMap, which is Serializable, so it
							// can go into the intent extras as is.
							LinkedTreeMap<String, Object> orderMap = rb
									.getData();
							Intent goIntent = new Intent(context,
									GoCommentActivity.class);
							goIntent.putExtra("order_no", order_no);
							goIntent.putExtra("orderMap", orderMap);
							// The comment screen starts in a new task and is kept out of the
							// recents list.
							goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							getActivity().startActivity(goIntent);
						}
					}
				});

	}

}
