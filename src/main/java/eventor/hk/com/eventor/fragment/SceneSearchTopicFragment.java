/*
 * Runs a text search over scenes and shows the results in a pull-to-refresh list, with a cloud of
 * hot-topic tags from the server shown before any search. A search can come from a tag tap, a
 * pull-down, a later onResume or a caller's refreshData. Each of these resets the shared list,
 * index and totalIndex, then calls getListData, which fetches one page, appends its parsed
 * BuinessSceneBean items and advances index. Pull-up reuses the stored content to fetch the next
 * page. A counter in requestId lets only the newest request's response change the list.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.SceneSearchActivity;
import eventor.hk.com.eventor.adapter.BusinessSceneAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.FlowLayout;
import eventor.hk.com.eventor.widget.TagAdapter;
import eventor.hk.com.eventor.widget.TagFlowLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSearchTopicFragment extends Fragment {
	@ViewInject(R.id.item_listview)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.nodataimage)
	private ImageView nodataimage;
	@ViewInject(R.id.scenesearch_hotTopic_linearlayout)
	private LinearLayout scenesearch_hotTopic_linearlayout;
	/**
	 * One-based number of the next page to request; getListData adds one only after a page that
	 * returned items.
	 */
	private int index = 1;
	/**
	 * Page size sent to the server and used to turn the total count into a page count.
	 */
	private int pagecount = 20;
	/**
	 * Number of pages for the current search, set from the first page's count; it is static, so
	 * every instance shares it.
	 */
	public static double totalIndex = 1;
	/**
	 * Static and shared, it accumulates the items of every page fetched so far, and each
	 * constructor replaces it with an empty list.
	 */
	public static List<BuinessSceneBean> list;
	/**
	 * Last search text, kept so pull-down and pull-up repeat the same query.
	 */
	private String content = "";

	private boolean isFirst = true;//第一次执行onresume
	/**
	 * Raised before each request; a response whose captured number no longer matches is ignored.
	 */
	private int requestId;
	private LayoutInflater inflater;
	private Context context;
	private NormalImageLoader bitmapUtils;
	private BaseActivity mActivity;
	private EditText scenesearch_edit;
	@ViewInject(R.id.scenesearch_flowlayout)
	private TagFlowLayout mFlowLayout;

	public SceneSearchTopicFragment() {
		list = new ArrayList<BuinessSceneBean>();

	}

	/**
	 * Supplies the context, image loader and hosting activity; it leaves scenesearch_edit null,
	 * and tag taps dereference it.
	 */
	@SuppressLint("ValidFragment")
	public SceneSearchTopicFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity) {
		super();
		this.context = context;
		list = new ArrayList<BuinessSceneBean>();
		this.bitmapUtils = bitmapUtils;
		this.mActivity = mActivity;
	}

	/**
	 * The only constructor that sets scenesearch_edit, which a tag tap needs to hide the keyboard
	 * and show the chosen text.
	 */
	@SuppressLint("ValidFragment")
	public SceneSearchTopicFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity,EditText scenesearch_edit) {
		super();
		this.context = context;
		list = new ArrayList<BuinessSceneBean>();
		this.bitmapUtils = bitmapUtils;
		this.mActivity = mActivity;
		this.scenesearch_edit = scenesearch_edit;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after creation, or after setRefresh, is skipped; later resumes rerun
		// the search saved through Util from page one.
		if (!isFirst) {
			list = new ArrayList<BuinessSceneBean>();
			index = 1;
			totalIndex = 1;
			getListData(new Util(getActivity().getApplicationContext()).getSearchContent().toString());
			content = new Util(getActivity().getApplicationContext()).getSearchContent().toString();
		}
		isFirst = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.scenesearchtopic_fragment, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * Hides the hot-topic panel, clears the results and resets paging so the first page's count
	 * sets a new totalIndex.
	 */
	public void refreshData(String searchContent) {
		scenesearch_hotTopic_linearlayout.setVisibility(View.GONE);
		list = new ArrayList<BuinessSceneBean>();
		index = 1;
		totalIndex = 1;
		getListData(searchContent);
		content = searchContent;
	}

	/**
	 * Returns to the idle state: the hot-topic panel shows and both the result list and the
	 * no-data image are hidden.
	 */
	public void norefreshData() {
		scenesearch_hotTopic_linearlayout.setVisibility(View.VISIBLE);
		nodataimage.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
	}

	private void initView() {
		lableList = new ArrayList<String>();
		inflater = LayoutInflater.from(getActivity());

		// Pulling down reruns the current search from page one, and pulling up asks for the next
		// page of that search.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				refreshData(content);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				getListData(content);
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Integer math scales a 15-unit margin on a 360-wide design, for example 1080 * 15 / 360 =
		// 45 pixels on each side.
		final int mar = metric.widthPixels * 15 / 360;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearParams.setMargins(mar, 0, mar, 0);
		pullToRefreshListView.setLayoutParams(linearParams);
		getHotTopicData();

		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Hiding the soft keyboard goes through scenesearch_edit, so a fragment made
				// without it fails here.
				InputMethodManager imm = (InputMethodManager) scenesearch_edit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(scenesearch_edit.getWindowToken(), 0);
				scenesearch_hotTopic_linearlayout.setVisibility(View.GONE);
				list = new ArrayList<BuinessSceneBean>();
				index = 1;
				totalIndex = 1;
				// Tag positions map one to one onto lableList, the list the tag adapter was built
				// from.
				getListData(lableList.get(position).toString());
				content = lableList.get(position).toString();
                // Saves the tag as the search text so a later onResume repeats it, and mActivity
                // must be a SceneSearchActivity for the cast on the next line.
                new Util(getActivity()).setSearchContent(lableList.get(position).toString());
				((SceneSearchActivity)mActivity).refreshData(lableList.get(position).toString());
				scenesearch_edit.setText(lableList.get(position).toString());
				return true;
			}
		});

	}

	/**
	 * Hot-topic strings; it starts empty and is replaced when the hot-topic response succeeds.
	 */
	private List<String> lableList;

	/**
	 * 获取热门话题
	 */
	private void getHotTopicData() {
		String id = "";
		if (new Util(getActivity().getApplicationContext()).getId().toString() != null
				&& !new Util(getActivity().getApplicationContext()).getId().toString().equals("")) {
			id = new Util(getActivity().getApplicationContext()).getId().toString();
		}

		RequestParams params = new RequestParams();

		String url = "http://www.host.example:8080/v15/locale/localehottopic.do?&random=" + new Random().toString();
		HttpUtils hu = new HttpUtils(1000 * 45);
		hu.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject js = new JSONObject(responseInfo.result);
					// Only a "succeed" code fills the tag cloud; any other code, or a parse error
					// caught below, leaves it empty.
					if (js.getString("code") != null && js.getString("code").equals("succeed")) {
						Gson gson = new Gson();
						lableList = gson.fromJson(js.getJSONArray("data").toString(),new TypeToken<List<String>>(){}.getType());
						mFlowLayout.setAdapter(new TagAdapter<String>(lableList)
						{
							@Override
							public View getView(FlowLayout parent, int position, String s)
							{
								TextView tv = (TextView) inflater.inflate(R.layout.item_flowlayout_scenesearchtopic,
										mFlowLayout, false);
								tv.setText(s);
								return tv;
							}

							@Override
							public boolean setSelected(int position, String s){
								// Starts a tag selected only when its text equals "Android".
								return s.equals("Android");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("tag", "现场搜索现场热门话题文件数据错误");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("tag", "现场搜索现场热门话题文件数据失败");

			}
		});

	}

	/**
	 * 获取话题列表
	 * @param searchContent
     */
	private void getListData(String searchContent) {
		// Paging guard: with a count of 45 and page size 20, totalIndex becomes 3, so pages 1 to 3
		// load and a fourth pull shows the toast.
		if (index <= totalIndex) {
			final int thisRequest=++requestId;
			String id = "";
			if (new Util(getActivity().getApplicationContext()).getId().toString() != null
					&& !new Util(getActivity().getApplicationContext()).getId().toString().equals("")) {
				id = new Util(getActivity().getApplicationContext()).getId().toString();
			}else{
				// Without a stored id the request sends loginuserid as 0.
				id = "0";
			}

			RequestParams params = new RequestParams();

			// the search text is user input, so it is encoded before going into the query string
			String encodedContent = searchContent;
			// If encoding throws, the raw text is sent unchanged.
			try {
				encodedContent = URLEncoder.encode(searchContent, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = "http://www.host.example:8080/v15/locale/searchlocale.do?loginuserid="+id+"&searchname="+encodedContent+"&index="
					+ index +"&pagecount="+pagecount+ "&random=" + new Random().toString();
			HttpUtils hu = new HttpUtils(1000 * 45);
			hu.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The refresh indicator and the activity's dialog close before the stale
					// check, so a superseded response still ends the spinner.
					pullToRefreshListView.onRefreshComplete();

					try {

						mActivity.dismissD();
						// A newer search has started since this one, so its items must not be
						// mixed into the list.
						if(thisRequest!=requestId)
							return;
						JSONObject js = new JSONObject(responseInfo.result);
						if (index == 1) {
							// The page count is taken only from the first page's response; for
							// example a count of 41 gives ceil(41 / 20.0) = 3.
							totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
						}
						if (js.getString("code") != null && js.getString("code").equals("succeed")) {
							JSONArray ary = js.getJSONArray("data");
							// An empty page after page one changes nothing and leaves index as it
							// is, while an empty first page shows the no-data image.
							if (ary != null && ary.length() != 0) {
								nodataimage.setVisibility(View.GONE);
								pullToRefreshListView.setVisibility(View.VISIBLE);
								for (int i = 0; i < ary.length(); i++) {
									JSONObject js1 = (JSONObject) ary.get(i);
									BuinessSceneBean bsb = new BuinessSceneBean();
									bsb.setLid(js1.getString("lid"));
									bsb.setBody(js1.getString("body"));
									bsb.setLidcareate_time(js1.getString("lidcareate_time"));
									bsb.setImagecount(js1.getString("imagecount"));
									bsb.setCount_lThumbUp(js1.getString("count_lThumbUp"));
									bsb.setCount_lreply(js1.getString("count_lreply"));
									bsb.setUid(js1.getString("uid"));
									bsb.setUser_name(js1.getString("user_name"));
									bsb.setUser_images(js1.getString("user_images"));
									bsb.setAid(js1.getString("aid"));
									bsb.setActivity_name(js1.getString("activity_name"));
									bsb.setActivity_Business_circle(js1.getString("activity_Business_circle"));
									bsb.setActivity_images(js1.getString("activity_images"));
									bsb.setEstimate(js1.getString("estimate"));
									bsb.setIsVip(js1.getString("isVip"));
									bsb.setIsHot(js1.getString("isHot"));
									bsb.setIsthumbup(js1.getString("isthumbup"));
									bsb.setIsofficial(js1.getString("isofficial"));
									// limagesarray and topicViewlist arrive as JSON arrays whose
									// text Gson decodes into typed lists.
									Gson gson = new Gson();
									//图片
									List<String> strList = gson.fromJson(js1.getString("limagesarray").toString(),
											new TypeToken<List<String>>() {
											}.getType());
									bsb.setLimagesarray(strList);
									//话题
									List<TopicBean> lablelist = gson.fromJson(js1.getString("topicViewlist").toString(),
											new TypeToken<List<TopicBean>>() {
											}.getType());
									bsb.setTopicViewList(lablelist);
									list.add(bsb);
								}
								// The adapter is rebuilt over the whole accumulated list after
								// each page, so earlier pages stay in view.
								BusinessSceneAdapter businessSceneAdapter = new BusinessSceneAdapter(getActivity(), bitmapUtils, getActivity(), list,SceneSearchTopicFragment.this);
								pullToRefreshListView.setAdapter(businessSceneAdapter);
								ListView refreshableView = pullToRefreshListView.getRefreshableView();
								index++;
							} else if (index == 1) {
								nodataimage.setVisibility(View.VISIBLE);
								pullToRefreshListView.setVisibility(View.GONE);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("tag", "主页现场搜索现场文件数据错误");
					}

				}

				@Override
				public void onFailure(HttpException e, String s) {
					// On failure index is not advanced, so the next pull-up asks for the same page
					// again.
					pullToRefreshListView.onRefreshComplete();
					mActivity.dismissD();
					Log.e("tag", "主页现场搜索现场文件数据失败" + s);

				}
			});
		} else {
			// All pages are already loaded, so no request is sent and the pull indicator is closed
			// here.
			pullToRefreshListView.onRefreshComplete();
			Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 520 is handled; it makes the next onResume skip its automatic reload.
		switch (resultCode) {
			case 520:
				setRefresh();
				break;
		}
	}

	/**
	 * Marks the fragment so the next onResume does not rerun the saved search.
	 */
	public void setRefresh() {
		isFirst = true;
	}
}
