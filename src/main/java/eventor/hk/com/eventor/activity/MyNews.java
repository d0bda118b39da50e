/*
 * Shows the current user's information messages as a paged pull-to-refresh list. Pages are fetched
 * with Volley and parsed with Gson into MyNewsBean rows. Paging state is shared through index,
 * totalIndex and pagecount: each non-empty successful page is appended and advances index. Pulling
 * down, resuming, or a successful mark-read or delete clears the rows and reloads from page 1.
 * codeList holds the selected message codes, which the bottom-bar actions post with xUtils. The
 * host activity is cast to Me_fragmentNews to update its red point and header text.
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
import eventor.hk.com.eventor.adapter.MyNewsPullListAdapter;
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

@SuppressLint("ValidFragment")
public class MyNews extends Fragment implements OnRefreshListener,
		View.OnClickListener {
	private PullToRefreshListView pl;
	private ImageView nodataimage;
	/**
	 * Message codes sent by the mark-read and delete actions, joined by Util.join into the mcode
	 * parameter. It is replaced wholesale, never appended to across calls.
	 */
	private List<String> codeList;
	private MyNewsPullListAdapter myAdapter;
	/**
	 * Rows from every page loaded since the last reset, in load order; a row's position in this
	 * list is the tapped position used by itemListener.
	 */
	private ArrayList<MyNewsBean> list_mnb;
	/**
	 * Set by the one-argument constructor or, failing that, in onAttach; network callbacks cast it
	 * to Me_fragmentNews.
	 */
	private BaseActivity activity;
	/**
	 * Next page number to request, starting at 1; it advances only after a successful page that
	 * had rows.
	 */
	private int index = 1;
	/**
	 * Page count derived from the server total on the first page, for example count 45 with
	 * pagecount 20 gives ceil(2.25) = 3.
	 */
	private double totalIndex = 1;
	private int pagecount = 20;
	/**
	 * Incremented for every list request; a response whose captured number no longer matches is
	 * ignored, so only the newest request updates the list.
	 */
	private int requestId;
	public TextView allmark_meNew, markAsRead_meNew, delete_meNew;
	private RelativeLayout me_botom;
	private boolean issign;
	private String pagename;
	/**
	 * Page parameters of the last tapped row that had any; the value carries over to later taps
	 * whose row sets none.
	 */
	private LinkedTreeMap<String, Object> map = new LinkedTreeMap<String, Object>();
	/**
	 * Lets the first onResume skip a reload, since onCreateView has already requested page 1.
	 */
	private boolean isFirst = true;

	/**
	 * The framework re-creates fragments through a public no-argument constructor; activity is
	 * then filled in by onAttach.
	 */
	public MyNews() {
	}

	@SuppressLint("ValidFragment")
	public MyNews(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// A constructor-supplied activity wins; the attached one is used only when none was given
		// and it is a BaseActivity.
		if (activity == null && a instanceof BaseActivity)
			activity = (BaseActivity) a;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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

		// Page 1 is requested before the pull listener is set; the response arrives later on the
		// main thread.
		getListData();
		// BOTH enables pull-down to reload and pull-up to load the next page.
		pl.setMode(PullToRefreshBase.Mode.BOTH);
		pl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing rows and resetting both counters makes getListData ask for page 1 and
				// recompute totalIndex.
				list_mnb.clear();
				index = 1;
				totalIndex = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Once index passes totalIndex, this only ends the refresh and shows the
				// end-of-data toast.
				getListData();
			}

		});

		return view;
	}

	public void onResume() {
		super.onResume();
		// Every return to this fragment after the first reloads from page 1, so edits made
		// elsewhere show up.
		if (!isFirst) {
			list_mnb.clear();
			index = 1;
			totalIndex = 1;
			getListData();
		}
		isFirst = false;
	}

	/**
	 * Does nothing until the first page has built the adapter.
	 */
	public void setIsEdit(boolean isE) {
		if (myAdapter != null)
			myAdapter.setEditState(isE);
	}

	/**
	 * Turns selection mode on or off in the adapter and shows the bottom action bar only while it
	 * is on.
	 */
	public void showSelectCircle(boolean issign) {
		if (list_mnb != null) {
			this.issign = issign;
			if (myAdapter != null) {
				myAdapter.selsetion(issign);
				myAdapter.notifyDataSetChanged();
			}
			if (issign)
				me_botom.setVisibility(View.VISIBLE);
			else
				me_botom.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the selection. A non-empty list enables mark-as-read with gray1 text, and an empty
	 * one disables it with gray3 text.
	 */
	public void setMarkAsReadColor(List<String> list) {
		codeList.clear();
		if (list.size() > 0) {
			codeList.addAll(list);
			markAsRead_meNew.setClickable(true);
			markAsRead_meNew.setTextColor(getResources()
					.getColor(R.color.gray1));
		} else {
			markAsRead_meNew.setClickable(false);
			markAsRead_meNew.setTextColor(getResources()
					.getColor(R.color.gray3));
		}
	}

	/**
	 * Marks one message read at once, discarding any previous selection.
	 */
	public void setClickAlreadyRead(String listcode) {
		codeList.clear();
		codeList.add(listcode);
		setMarkRead();
	}

	@Override
	public void onLoadingMore() {
		// Waits two seconds off the main thread and then asks for the next page. The end-of-data
		// branch of getListData posts to the UI thread for this reason.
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
		// True once every page is loaded: with totalIndex 3, the request for index 4 lands here.
		if (index > totalIndex) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					pl.onRefreshComplete();
					Toast.makeText(getActivity(), "\u4eb2\uff0c\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86\uff01", Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			// The number is captured so the response can tell whether a newer request has started
			// since.
			final int thisRequest = ++requestId;
			String userid;
			// An empty user id is sent as "0".
			if (new Util(getActivity().getApplicationContext()).getId()
					.toString() != null
					&& !new Util(getActivity().getApplicationContext())
							.getId().toString().equals("")) {
				userid = new Util(getActivity().getApplicationContext())
						.getId().toString();
			} else {
				userid = "0";
			}
			String url = "http://www.app-host.example:8080/v15/message/myinformmessgelist.do?classify=information&userid=" + userid +"&index="+index+"&pagecount="+pagecount;
			RequestQueue queue = MyApplication.getHttpQueues();
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The refresh indicator is ended before the staleness check, so even a
							// dropped response stops the spinner.
							pl.onRefreshComplete();
							if (thisRequest != requestId) return;
							String json = response.toString();
							// strip tabs and line breaks before parsing
							Pattern p = Pattern.compile("\t|\r|\n");
							Matcher m = p.matcher(json);
							json = m.replaceAll("");

							if (json != null && !"".equals(json)) {
								try {
									JSONObject jsonObjecttotal = new JSONObject(
											json);
									String secced = jsonObjecttotal
											.getString("code");
									// totalIndex is taken only from page 1; counts returned on
									// later pages are ignored.
									if (index == 1)
										totalIndex = Math
												.ceil(Double.valueOf(jsonObjecttotal
														.getString("count"))
														/ pagecount);
									// Any code other than "succeed" leaves the list and views
									// unchanged.
									if (secced.equals("succeed")) {
										JSONArray jsonArrayNor = new JSONArray();
										if (jsonObjecttotal
												.getJSONArray("data") != null
												&& jsonObjecttotal
														.getJSONArray(
																"data")
														.length() > 0) {
											nodataimage
													.setVisibility(View.GONE);
											pl.setVisibility(View.VISIBLE);
											jsonArrayNor = jsonObjecttotal
													.getJSONArray("data");
											Gson gson = new Gson();
											ArrayList<MyNewsBean> list_mnb1 = gson
													.fromJson(
															jsonArrayNor
																	.toString(),
															new TypeToken<List<MyNewsBean>>() {
															}.getType());
											list_mnb.addAll(list_mnb1);
											// show the red point as soon as one unread message is found
											for (MyNewsBean mnb : list_mnb) {
												if (mnb.getMessageisread() != null
														&& !mnb.getMessageisread()
																.equals(
																		"null")
														&& !mnb.getMessageisread()
																.equals("")) {
													if (mnb.getMessageisread()
															.equals("0")) {
														((Me_fragmentNews) activity)
																.showActivityRedPoint(true);
														break;
													}
												}
												((Me_fragmentNews) activity)
														.showActivityRedPoint(false);
											}

											// The adapter is built once with its flag false; later
											// pages hand it the grown list through setList.
											if (myAdapter == null) {
												myAdapter = new MyNewsPullListAdapter(
														getActivity(),
														list_mnb,
														MyNews.this,
														false, activity);
											} else {
												myAdapter.setList(list_mnb);
												myAdapter
														.notifyDataSetChanged();
											}
											pl.setAdapter(myAdapter);
											ListView listview = pl
													.getRefreshableView();
											// Scrolls to the first row of the page just added: for
											// index 3 and pagecount 20 that is position 40.
											listview.setSelection((index - 1)
													* pagecount);
											index++;
										} else if (index == 1) {
											nodataimage
													.setVisibility(View.VISIBLE);
											pl.setVisibility(View.GONE);
											((Me_fragmentNews) activity)
													.setRightTextShow();
											me_botom.setVisibility(View.GONE);

										}
									}

								} catch (JSONException e1) {
									// A malformed body is only logged, so the list keeps its
									// previous rows and index does not advance.
									e1.printStackTrace();
								}
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request also ends the refresh so the list does not stay in
							// its loading state.
							pl.onRefreshComplete();
							Toast.makeText(getActivity(),
									error.toString() + error, Toast.LENGTH_SHORT)
									.show();
						}
					});
			// Volley waits 10 seconds and retries once; the backoff multiplier of 1.0 keeps the
			// second attempt at 10 seconds too.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
			stringRequest.setRetryPolicy(retryPolicy);
			queue.add(stringRequest);
		}

	}

	/**
	 * Same paging request as getListData, but it never ends the pull refresh. A first build uses
	 * the adapter flag true and shows the bottom bar, and later pages go through addList. It
	 * shares requestId, so its requests and getListData's supersede each other.
	 */
	private void getUpdataListData() {
		if (index > totalIndex) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), "\u4eb2\uff0c\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86\uff01", Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			final int thisRequest = ++requestId;
			String userid;
			if (new Util(getActivity().getApplicationContext()).getId()
					.toString() != null
					&& !new Util(getActivity().getApplicationContext())
							.getId().toString().equals("")) {
				userid = new Util(getActivity().getApplicationContext())
						.getId().toString();
			} else {
				userid = "0";
			}
			String url = "http://www.app-host.example:8080/v15/message/myinformmessgelist.do?classify=information&userid=" + userid +"&index="+index+"&pagecount="+pagecount;
			RequestQueue queue = MyApplication.getHttpQueues();
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (thisRequest != requestId) return;
							String json = response.toString();
							// strip tabs and line breaks before parsing
							Pattern p = Pattern.compile("\t|\r|\n");
							Matcher m = p.matcher(json);
							json = m.replaceAll("");

							if (json != null && !"".equals(json)) {
								try {
									JSONObject jsonObjecttotal = new JSONObject(
											json);
									String secced = jsonObjecttotal
											.getString("code");
									// As in getListData, totalIndex is recomputed only when page 1
									// is loaded.
									if (index == 1)
										totalIndex = Math
												.ceil(Double.valueOf(jsonObjecttotal
														.getString("count"))
														/ pagecount);
									if (secced.equals("succeed")) {
										JSONArray jsonArrayNor = new JSONArray();
										if (jsonObjecttotal
												.getJSONArray("data") != null
												&& jsonObjecttotal
														.getJSONArray(
																"data")
														.length() > 0) {
											nodataimage
													.setVisibility(View.GONE);
											pl.setVisibility(View.VISIBLE);
											jsonArrayNor = jsonObjecttotal
													.getJSONArray("data");
											Gson gson = new Gson();
											ArrayList<MyNewsBean> list_mnb1 = gson
													.fromJson(
															jsonArrayNor
																	.toString(),
															new TypeToken<List<MyNewsBean>>() {
															}.getType());
											list_mnb.addAll(list_mnb1);
											if (myAdapter == null) {
												myAdapter = new MyNewsPullListAdapter(
														getActivity(),
														list_mnb,
														MyNews.this, true,
														activity);
												me_botom
														.setVisibility(View.VISIBLE);
											} else {
												myAdapter.addList(list_mnb);
												myAdapter
														.notifyDataSetChanged();
											}
											pl.setAdapter(myAdapter);
											ListView listview = pl
													.getRefreshableView();
											listview.setSelection((index - 1)
													* pagecount);
											index++;
										} else if (index == 1) {
											nodataimage
													.setVisibility(View.VISIBLE);
											pl.setVisibility(View.GONE);
											((Me_fragmentNews) activity)
													.setRightTextShow();
											me_botom.setVisibility(View.GONE);

										}
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getActivity(),
									error.toString() + error, Toast.LENGTH_SHORT)
									.show();
						}
					});
			// Same 10-second, single-retry policy as the main list request.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
			stringRequest.setRetryPolicy(retryPolicy);
			queue.add(stringRequest);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allmark_meNew:
			// Ignored before the first page has created the adapter.
			if (myAdapter != null)
				myAdapter.allMark();
			break;
		case R.id.markAsRead_meNew:
			// Rows stay on screen while the request runs; setMarkRead clears them only after the
			// server reports success.
			if (codeList.size() > 0) {
				index = 1;
				totalIndex = 1;
				setMarkRead();
			} else {
				Toast.makeText(getActivity(), "\u60a8\u7684\u9009\u62e9\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_meNew:
			if (codeList.size() > 0) {
				// Rows are cleared before the delete request is sent, and the counters are reset
				// here because deleteMessage's success path does not reset them.
				list_mnb.clear();
				index = 1;
				totalIndex = 1;
				deleteMessage();
			} else {
				Toast.makeText(getActivity(), "\u60a8\u7684\u9009\u62e9\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts every selected code as one joined mcode value together with the user id.
	 */
	private void setMarkRead() {
		RequestParams params = new RequestParams();
		String userid;
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("mcode", Util.join(codeList));
		String url = "http://www.app-host.example:8080/v15/message/informread.do";
		// xUtils request with a 30-second timeout.
		HttpUtils hu = new HttpUtils(30 * 1000);
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					JSONObject js = new JSONObject(responseInfo.result);
					// On success the adapter is emptied and dropped, so getListData builds a new
					// one. The counters are reset so the reload starts at page 1.
					if (js.getString("code") != null
							&& js.getString("code").equals("succeed")) {
						((Me_fragmentNews) activity).setRightTextShow();
						list_mnb.clear();
						myAdapter.clear();
						myAdapter = null;
						index = 1;
						totalIndex = 1;
						getListData();
					} else {
						Toast.makeText(getActivity(), "\u6807\u8bb0\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception, including a non-JSON body, is logged and the list is left as
					// it was.
					Log.e("tag", "\u6807\u8bb0\u5df2\u8bfb\u6570\u636e\u9519\u8bef");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "\u6807\u8bb0\u5931\u8d25" + msg, Toast.LENGTH_SHORT).show();
				Log.e("tag", "\u6807\u8bb0\u5df2\u8bfb\u6570\u636e\u5931\u8d25" + msg);
			}
		});

	}

	/**
	 * Public variant for a single caller-supplied code; it does not read or change codeList.
	 */
	public void setMarkRead(String mcode) {
		RequestParams params = new RequestParams();
		String userid;
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("mcode", mcode);
		String url = "http://www.app-host.example:8080/v15/message/informread.do";
		HttpUtils hu = new HttpUtils(30 * 1000);
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					// Success handling matches the list variant: header update, full reset, then
					// reload of page 1.
					JSONObject js = new JSONObject(responseInfo.result);
					if (js.getString("code") != null
							&& js.getString("code").equals("succeed")) {
						((Me_fragmentNews) activity).setRightTextShow();
						list_mnb.clear();
						myAdapter.clear();
						myAdapter = null;
						index = 1;
						totalIndex = 1;
						getListData();
					} else {
						Toast.makeText(getActivity(), "\u6807\u8bb0\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("tag", "\u6807\u8bb0\u5df2\u8bfb\u6570\u636e\u9519\u8bef");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "\u6807\u8bb0\u5931\u8d25" + msg, Toast.LENGTH_SHORT).show();
				Log.e("tag", "\u6807\u8bb0\u5df2\u8bfb\u6570\u636e\u5931\u8d25" + msg);
			}
		});

	}

	/**
	 * Sends the selected codes to the delete endpoint with the same user id fallback as the other
	 * requests.
	 */
	private void deleteMessage() {
		RequestParams params = new RequestParams();
		String userid;
		if (new Util(getActivity()).getId().toString() != null
				&& !new Util(getActivity()).getId().toString().equals("")) {
			userid = new Util(getActivity()).getId().toString();
		} else {
			userid = "0";
		}
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("mcode", Util.join(codeList));
		String url = "http://www.app-host.example:8080/v15/message/informdelete.do";
		HttpUtils hu = new HttpUtils(30 * 1000);
		hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only a "succeed" code clears the adapter and reloads; any other code shows a
					// failure toast.
					JSONObject js = new JSONObject(responseInfo.result);
					if (js.getString("code") != null
							&& js.getString("code").equals("succeed")) {
						((Me_fragmentNews) activity).setRightTextShow();
						list_mnb.clear();
						myAdapter.clear();
						myAdapter = null;
						getListData();
					} else {
						Toast.makeText(getActivity(), "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("tag", "\u5220\u9664\u6570\u636e\u9519\u8bef");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getActivity(), "\u5220\u9664\u5931\u8d25" + msg, Toast.LENGTH_SHORT).show();
				Log.e("tag", "\u5220\u9664\u6570\u636e\u5931\u8d25" + msg);
			}
		});

	}

	/**
	 * Resolves the tapped row's target page name and parameter map, then opens the matching
	 * screen. A blank or "null" page name keeps the one from the previous tap.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View v,
				int position, long id) {
			if (list_mnb.size() > 0) {
				if (list_mnb.get(position).getPagename() != null
						&& !list_mnb.get(position).getPagename().equals("")
						&& !list_mnb.get(position).getPagename().equals("null")) {
					pagename = list_mnb.get(position).getPagename();
				}
				// messagelist, home and discountcoupon never read map. Other names take the first
				// page parameter, and a null first entry ends the tap.
				if (pagename != null
						&& (!pagename.equals("messagelist")
								&& !pagename.equals("home") && !pagename
									.equals("discountcoupon"))) {
					if (list_mnb.get(position).getPageparameter() != null
							&& list_mnb.get(position).getPageparameter().size() > 0) {
						if (list_mnb.get(position).getPageparameter().get(0) == null)
							return;
						else {
							map = list_mnb
									.get(position).getPageparameter().get(0);
						}
					}
				}
				// Each branch reads the navigation target from the "value" key of map.
				if (pagename.equals("localethumbup")
						|| pagename.equals("localereply")
						|| pagename.equals("localehot")) {
					String lid = map.get("value").toString();
					Intent intent_pull = new Intent(getActivity(),
							SceneDetailsActivity.class);
					intent_pull.putExtra("lid", lid);
					getActivity().startActivity(intent_pull);
				}
				else if (pagename.equals("ordernotuse")
						|| pagename.equals("hasuseorder")) {
					String order_no = map.get("value").toString();
					Intent intent = new Intent(getActivity(),
							OrderDetailsActivity.class);
					intent.putExtra("order_no", order_no);
					getActivity().startActivity(intent);
				}
				else if (pagename.equals("activity")) {
					String byid = map.get("value").toString();
					Intent intent_pull = new Intent(getActivity(),
							Personal_core.class);
					intent_pull.putExtra("id", byid);
					getActivity().startActivity(intent_pull);
				} else if (pagename.equals("userbyAttention")) {
					String byUserId = map.get("value").toString();
					Intent intent_pull = new Intent(getActivity(),
								Other_informant.class);
					intent_pull.putExtra("byid", byUserId);
					getActivity().startActivity(intent_pull);
				} else if (pagename.equals("discountcoupon")) {
					Intent intent = new Intent(getActivity(), MeCoupon.class);
					intent.putExtra("type", 2);
					getActivity().startActivity(intent);
				}
				else if (pagename.equals("evaluatefeedback")) {
					// Nothing happens unless the home handler exists and a user id is stored.
					if ((MyApplication.getInstance()
							.getHomeMeFragmentHandler()) == null) {
						return;
					}
					if (new Util(getActivity().getApplicationContext())
							.getId().toString() == null
							|| new Util(getActivity().getApplicationContext())
									.getId().toString().equals("")) {
						return;
					}
					String order_no = map.get("value").toString();
					getOrderData(getActivity(),order_no);
				}
				
			}
		}
	};

	/**
	 * Fetches the order details needed before opening the comment screen.
	 */
	private void getOrderData(final Context context, final String order_no) {
		RequestParams params = new RequestParams();
		// Unlike the message requests, the user id is sent as-is with no "0" fallback.
		params.addBodyParameter("uid",
				new Util(context).getId().toString());
		params.addBodyParameter("order_no", order_no);
		String url = "http://www.app-host.example/Mobile/Index/order_detail";
		// A 45-second timeout for the order detail request.
		HttpUtils http = new HttpUtils(45 * 1000);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						ResultBean rb = gson.fromJson(responseInfo.result,
								ResultBean.class);
						// A success value of 0 only logs the server message; any other value opens
						// GoCommentActivity with the order number and returned data map.
						if (rb.getSuccess() == 0) {
							Log.e("tag", "" + rb.getMsg());
						} else {
							LinkedTreeMap<String, Object> orderMap = rb.getData();
							Intent goIntent = new Intent(context,
									GoCommentActivity.class);

							goIntent.putExtra("order_no", order_no);
							goIntent.putExtra("orderMap", orderMap);
							// Started as a new task and kept out of the recent-apps list.
							goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							getActivity().startActivity(goIntent);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures are only logged; the tap shows nothing to the user.
						Log.e("...", msg.toString());
					}
				});
	}
}
