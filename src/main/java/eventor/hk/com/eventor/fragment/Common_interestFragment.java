/*
 * Loads the common-interest entries for the current user and the user in byuserid, parses them
 * with Gson into CommonInterestBean objects and hands them to Util.initWordCommonInterest to lay
 * out in the word-wrap view. onCreateView loads once after inflating; every later onResume loads
 * again. The request carries no page parameters, and each successful reply replaces list as a
 * whole.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.bean.CommonInterestBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.WordWrapView_commonInterest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Common_interestFragment extends Fragment {

	private ImageView nodataimage;
	private WordWrapView_commonInterest wordwrap;
	private int pagecount = 3;
	private int index = 1;
	@SuppressWarnings("unused")
	private double totalIndex = 1.0;

	/**
	 * True until the first onResume, which is skipped because onCreateView has just started a
	 * load.
	 */
	private boolean isFirst = true;

	private Context context;

	public Common_interestFragment() {

	}

	private List<CommonInterestBean> list;
	private NormalImageLoader bitmapUtils;

	private BaseActivity mActivity;
	private String byuserid;

	@SuppressLint("ValidFragment")
	public Common_interestFragment(Context context, NormalImageLoader bitmapUtils,
			BaseActivity mActivity, String byuserid) {
		this.context = context;
		list = new ArrayList<CommonInterestBean>();
		this.bitmapUtils = bitmapUtils;
		this.mActivity = mActivity;
		this.byuserid = byuserid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume after the first requests the whole set again.
		if (!isFirst) {
			getListData();
		}
		isFirst = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without the arg constructor, mActivity, context, bitmapUtils, list and byuserid are all
		// filled from the host activity, which must be a BaseActivity.
		if (mActivity == null) {
			// re-created by the system through the no-argument constructor
			mActivity = (BaseActivity) getActivity();
			context = mActivity;
			bitmapUtils = mActivity.bitmapUtils;
			list = new ArrayList<CommonInterestBean>();
			byuserid = mActivity.getIntent().getStringExtra("byuserid");
		}
		View v = inflater.inflate(R.layout.item_workwrapview, null);
		nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
		wordwrap = (WordWrapView_commonInterest) v.findViewById(R.id.item_view_wordwrap);
		getListData();
		return v;
	}

	private void getListData() {
		RequestParams params = new RequestParams();
		String url;
		String userid;
		if (context == null) {
			context = getActivity();
		}
		// Uses the stored user id when non-empty, otherwise sends user 0.
		if (new Util(context.getApplicationContext()).getId().toString() != null
				&& !new Util(context.getApplicationContext()).getId()
						.toString().equals("")) {
			userid = new Util(context.getApplicationContext()).getId()
					.toString();
		} else {
			userid = ("0");
		}
		url = "http://www.app-server.example:8080/v15/activity/interest.do?userid="
				+ userid + "&byuserid=" + byuserid;
		HttpUtils httpUtils = new HttpUtils(45000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							mActivity.dismissD();
							JSONObject js = new JSONObject(responseInfo.result);
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {

								JSONArray topicary = js.getJSONArray("data");
								if (topicary != null && topicary.length() > 0) {
									// The old list is emptied and then replaced by the list Gson
									// builds from the data array.
									list.clear();
									Gson gson = new Gson();
									list = gson.fromJson(
											topicary.toString(),
											new TypeToken<List<CommonInterestBean>>() {
											}.getType());
									// Util.initWordCommonInterest receives the parsed list, the
									// word-wrap view and the host activity.
									Util.initWordCommonInterest(list,
											wordwrap, getActivity());

								} else {
									// An empty or absent data array shows the no-data image; a
									// code other than succeed changes nothing.
									nodataimage.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// JSON or Gson errors are only logged; the view keeps what it showed
							// before.
							Log.e("tag", "共同指数共同去过文件数据错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure calls dismissD and logs the message; the view is left as it was.
						mActivity.dismissD();
						Log.e("tag", "共同指数共同去过数据失败" + msg);
					}
				});
	}
}
