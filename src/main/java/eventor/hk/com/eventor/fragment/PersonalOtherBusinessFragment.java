/*
 * Shows a paged, pull-to-refresh list of scene posts for the user id in byuserid, fetched as JSON
 * over HTTP GET and rendered through BusinessSceneAdapter. Paging state is shared by all callers
 * of getListData: index is the next 1-based page to request, and totalIndex is the page count
 * taken from the first page's "count". The shared list collects beans across pages. onCreateView
 * wires pull-down (reset to page 1 and reload) and pull-up (next page) and loads the first page;
 * every onResume after the first repeats the reset. requestId tags each request so that only the
 * newest response is applied.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.adapter.BusinessSceneAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.DataLoadComplete;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalOtherBusinessFragment extends Fragment {
    /**
     * Next page to request, starting at 1; it moves forward only after a successful, non-empty
     * page.
     */
    private int index;
    /**
     * Page count, ceil(count / pagecount); it starts at 1 so the first request always passes the
     * gate in getListData.
     */
    public double totalIndex=1;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Accumulates beans from every loaded page; each adapter is built over this same list, so
	 * clearing it and notifying empties the view.
	 */
	public List<BuinessSceneBean> list;
	private Context context;
	private NormalImageLoader bitmapUtils;
	private BaseActivity mActivity;
	private ImageView  nodataimage;
	private String byuserid;
	 /*
     必须设置数据加载完成的回调接口
     */


    private DataLoadComplete dataLoadComplete;

    /**
     * 每页加载的条数
     */
    private int pagecount=20;
	
    /**
     * Collaborators passed here are lost if the system recreates the fragment through the
     * no-argument constructor; onCreateView detects that case by mActivity being null.
     */
    @SuppressLint("ValidFragment")
    public PersonalOtherBusinessFragment(Context context, NormalImageLoader bitmapUtils,
                                         BaseActivity mActivity, DataLoadComplete dataLoadComplete,
                                         String byuserid) {
        this.context = context;
        list = new ArrayList<BuinessSceneBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
        this.dataLoadComplete=dataLoadComplete;
        this.byuserid=byuserid;
    	index = 1;
    	totalIndex = 1;
    }
    /**
     * Same setup as the constructor above, except mActivity is a newly constructed BaseActivity
     * and dataLoadComplete stays null.
     */
    @SuppressLint("ValidFragment")
    public PersonalOtherBusinessFragment(Context context, NormalImageLoader bitmapUtils, String byuserid) {
        this.context = context;
        list = new ArrayList<BuinessSceneBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = new BaseActivity();
        this.byuserid=byuserid;
    	index = 1;
    	totalIndex = 1;
    }
    /**
     * Leaves mActivity null, which makes onCreateView restore its fields from the host activity.
     */
    public PersonalOtherBusinessFragment() {
        super();
    }

    /**
     * Cleared by the first onResume, so that resume does not repeat the load onCreateView has just
     * started.
     */
    private boolean isFirst=true;
    /**
     * Raised once per request; a response whose captured number no longer matches belongs to an
     * older request and is ignored.
     */
    private int requestId;
    private BusinessSceneAdapter businessSceneAdapter;
    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload from page 1 so changes made elsewhere appear.
        if(!isFirst)
        {
        	list.clear();
        	// Notifies right after clearing so the adapter, which shares this list, redraws empty
        	// before the new page arrives.
        	if (businessSceneAdapter != null) businessSceneAdapter.notifyDataSetChanged();
        	index = 1;
            totalIndex =1;
			getListData();
        }
        isFirst=false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            list = new ArrayList<BuinessSceneBean>();
            // The target user comes from the host intent's "byuserid" extra, so the host must
            // supply it.
            byuserid = mActivity.getIntent().getStringExtra("byuserid");
            index = 1;
        }
        View v=inflater.inflate(R.layout.item_listview, null);
        nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
        pullToRefreshListView = (PullToRefreshListView) v
                .findViewById(R.id.item_listview);
        // BOTH enables the pull-down and pull-up gestures handled below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: clear and notify, reset both counters, then request
                // page 1.
                list.clear();
                if (businessSceneAdapter != null) businessSceneAdapter.notifyDataSetChanged();
                index = 1;
                totalIndex =1;
                getListData();
            }
            //滚动到最后一个
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests page index as it stands; getListData itself shows the no-more-data
                // toast once index exceeds totalIndex.
                getListData();
            }

        });
        WindowManager wm2 = getActivity().getWindowManager();
	    DisplayMetrics metric = new DisplayMetrics(); 
	    wm2.getDefaultDisplay().getMetrics(metric);
        // Side margin is 15/360 of the screen width with integer division, e.g. 1080 px gives 45
        // px on each side.
        int mar=metric.widthPixels*15/360;
        LinearLayout.LayoutParams linearParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT); //创建一个LayoutParams

        linearParams.setMargins(mar, 0, mar, 0);//通过自定义坐标来放置你的控件

        pullToRefreshListView.setLayoutParams(linearParams);//使控件按照设置的LayoutParams来显示
       
        // Loads the first page each time the view is created.
        getListData();
        return v;
    }

    /**
     * Requests page index when it does not exceed totalIndex, otherwise ends the refresh animation
     * and shows a toast. The logged-in id goes out as loginuserid, with "0" when it is empty. The
     * callback appends parsed beans to list and sets a fresh adapter.
     */
    private void getListData() {
        // totalIndex is a double holding ceil's result; before any response it is 1, which admits
        // page 1.
        if(index<=totalIndex){
          final String userId;
          // Uses the host activity when no context was set.
          if (context == null) {
              context = getActivity();
          }
          if(new Util(context.getApplicationContext()).getId().toString()!=null&&!new Util(context.getApplicationContext()).getId().toString().equals("")){
			  userId=new Util(context.getApplicationContext()).getId().toString();
		  }else{
			  userId="0";
		  }
            RequestParams params = new RequestParams();
            String url = "http://www.app-server.example:8080/v15/locale/helocaletlist.do?userid="+byuserid+"&loginuserid="+userId+"&index="+index+"&pagecount="+pagecount;
            // 45000 ms timeout.
            HttpUtils httpUtils = new HttpUtils(45000);
            // Captured for the staleness check in onSuccess.
            final int thisRequest=++requestId;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The refresh ends even for a stale response, because this runs before the
                    // check.
                    pullToRefreshListView.onRefreshComplete();
                    try {
                        mActivity.dismissD();
                        if(thisRequest!=requestId)
                            return;
                        JSONObject js = new JSONObject(responseInfo.result);
                        // Only the first page sets the page count, e.g. count "45" / 20 = 2.25
                        // becomes 3.
                        if (index == 1) {
                        	totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            JSONArray ary = js.getJSONArray("data");
                            // An empty array shows the no-data image only on page 1; on later
                            // pages nothing changes and index stays, so the next pull-up asks for
                            // the same page.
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
                                    Gson gson=new Gson();
                                    // These two fields hold JSON array text that Gson turns into
                                    // typed lists; a missing key makes getString throw and ends
                                    // the loop.
                                    List<String> strList =gson.fromJson(js1.getString("limagesarray").toString(), new TypeToken<List<String>>(){}.getType());
                                    bsb.setLimagesarray(strList);
                                    List<TopicBean> lablelist =gson.fromJson(js1.getString("topicViewlist").toString(), new TypeToken<List<TopicBean>>(){}.getType());
                                    bsb.setTopicViewList(lablelist);
                                    list.add(bsb);
                            }
                            // A new adapter over the whole list is set after every page, which
                            // resets the scroll position, so it is restored below.
                            businessSceneAdapter = new BusinessSceneAdapter(getActivity(), bitmapUtils, getActivity(), list);
                            pullToRefreshListView.setAdapter(businessSceneAdapter);
                            ListView listView1 = pullToRefreshListView.getRefreshableView();
                            // Scrolls to the first row of the page just added, e.g. after page 2
                            // with pagecount 20 it selects row 20.
                            listView1.setSelection((index - 1) * pagecount);
                        	// Advanced only here, so failed or empty pages are requested again on
                        	// the next pull.
                        	index++;
							} else if (index == 1) {
								nodataimage.setVisibility(View.VISIBLE);
								pullToRefreshListView.setVisibility(View.GONE);
							}
                        }

                    } catch (Exception e) {
                        // Any parse error leaves the beans added so far in list, without a new
                        // adapter and without advancing index.
                        e.printStackTrace();
                        Log.e("tag", "商家现场文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The refresh ends and index is unchanged, so the next pull retries the same
                    // page.
                    pullToRefreshListView.onRefreshComplete();
                    mActivity.dismissD();
                    Log.e("tag", "商家现场文件数据失败");
                }
            });
        } else {
            // index is past totalIndex, so no request is made.
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
    }
}
