/*
 * Shows posts made at one shop's scene as a paged list, ten per HTTP GET, appending each page to
 * the rows already shown. onCreateView, later onResume calls and a handler message with what 200
 * all go through getListData. Its callback parses each post from the JSON reply, including two
 * nested lists read with Gson, adds the page to list, rebuilds the adapter, sizes the ListView to
 * its rows and moves index on. index, totalIndex and requestId are shared by those calls and
 * callbacks: totalIndex is taken from page 1's count to stop requests past the last page, and
 * requestId keeps only the newest request's reply. After each accepted reply with code "succeed",
 * dataLoadComplete, if set, gets the number of pages loaded.
 */
package eventor.hk.com.eventor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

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
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.adapter.BusinessSceneAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.DataLoadComplete;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessSceneFragment extends Fragment {

    private Context context;
    private ListView listView;
    private NormalImageLoader bitmapUtils;
    private BaseActivity mActivity;
    /**
     * Posts of every loaded page in request order; each page rebuilds the adapter over this same
     * list.
     */
    private List<BuinessSceneBean> list;
    private String shopId;
    private ImageView nodataimage;
    private int index = 1; // 第几次请求
    private int pagecount = 10; // 每页个数
    private double totalIndex = 1; // 总共页数
    /**
     * Stays true until the first onResume, so that resume does not repeat the load made in
     * onCreateView.
     */
    private boolean isFirst = true;
    /**
     * Bumped for every request sent; a callback whose captured number no longer matches drops its
     * reply.
     */
    private int requestId;
    /**
     * Null when the no-argument constructor built the fragment, hence the guard before calling it.
     */
    private DataLoadComplete dataLoadComplete;

    //状态：刷新列表
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loads the next page onto the list; errors inside the asynchronous reply are
                // handled in its callback, not in this catch.
                case 200:
                    try {
                        getListData();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "更新列表失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    /**
     * This constructor sets list, mActivity and shopId, which getListData needs. A fragment the
     * system re-creates through the no-argument constructor takes them from its activity in
     * onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BusinessSceneFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity, String shopId,
                                 DataLoadComplete dataLoadComplete) {
        super();
        this.context = context;
        this.list = new ArrayList<BuinessSceneBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
        this.shopId = shopId;
        this.dataLoadComplete = dataLoadComplete;
    }

    public BusinessSceneFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes empty the list, tell the current adapter so the view drops the old rows,
        // and reload from page 1.
        if (!isFirst) {
            list.clear();
            if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            index = 1;
            // Setting totalIndex back to 1 lets page 1 pass the guard; its reply recomputes the
            // page count.
            totalIndex = 1;
            getListData();
        }
        isFirst = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
            list = new ArrayList<BuinessSceneBean>();
            // A missing "shopid" extra leaves this null, which encodeParam sends as the text
            // "null".
            shopId = mActivity.getIntent().getStringExtra("shopid");
        }
        View v = inflater.inflate(R.layout.item_listview_business, null);
        nodataimage = (ImageView) v.findViewById(R.id.nodataimage);
        listView = (ListView) v.findViewById(R.id.item_listview);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        // Horizontal margin scaled from 15 units of a 360-wide design: a 1080 px screen gives 1080
        // * 15 / 360 = 45 px on each side.
        int mar = (screenWidth * 15) / 360;
        // Replaces the list's layout params with LinearLayout ones that fill the parent, with
        // margins only on the left and right.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        linearParams.setMargins(mar, 0, mar, 0);
        listView.setLayoutParams(linearParams);
        // Page 1 is requested here, before the handler is registered.
        getListData();
        MyApplication.getInstance().setListHandler1("businessSceneFragment", handler);

        return v;
    }

    private void getListData() {
        // Before page 1's reply totalIndex is 1, so page 1 is always allowed; a count of 0 later
        // makes every call only show the no-more-data toast.
        if (index <= totalIndex) {
            final int thisRequest=++requestId;

            RequestParams params = new RequestParams();

            String userId;
            if (context == null) {
                context = getActivity();
            }
            // An empty id from Util is sent as "0".
            if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("")) {
                userId = new Util(context.getApplicationContext()).getId().toString();
            } else {
                userId = "0";
            }

            // Random's toString is the default Object form, class name plus the new instance's
            // hash code, so this value usually differs and each request URL differs with it.
            String url = "http://www.sample-host.example:8080/v15/locale/shoplocaletlist.do?shopid=" + encodeParam(shopId) + "&loginuserid=" + encodeParam(userId) + "&index=" + index + "&pagecount=" + pagecount
                    + "&random=" + new Random().toString();
            HttpUtils httpUtils = new HttpUtils(45 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Called before the staleness check, so stale replies also call dismissD.
                        mActivity.dismissD();
                        // Drops the reply of any request that a newer one has replaced.
                        if(thisRequest!=requestId)
                            return;
                        JSONObject js = new JSONObject(responseInfo.result);
                        // This runs before the code check below, so page 1 updates totalIndex even
                        // when code is not "succeed"; a reply without count throws and is only
                        // logged.
                        if (index == 1) {
                            // Rounds up: count 11 with pagecount 10 gives 1.1, so totalIndex is 2;
                            // count 10 gives exactly 1.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }

                        if (js.getString("code") != null && js.getString("code").equals("succeed")) {
                            JSONArray ary = js.getJSONArray("data");

                            // An empty first page hides the list; an empty later page leaves index
                            // unchanged, so the next call asks for that page again.
                            if (ary == null || ary.length() == 0) {
                                //加载不到更多数据
                                if (index == 1) {
                                    nodataimage.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }

                            } else {
                                nodataimage.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                List<BuinessSceneBean> page = new ArrayList<BuinessSceneBean>();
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

                                    // These two fields hold JSON arrays as text: limagesarray
                                    // becomes a list of strings and topicViewlist a list of
                                    // TopicBean. Text that is not such an array makes Gson throw,
                                    // and the catch below handles it.
                                    Gson gson = new Gson();
                                    List<String> strList = gson.fromJson(js1.getString("limagesarray").toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                    bsb.setLimagesarray(strList);

                                    List<TopicBean> lablelist = gson.fromJson(js1.getString("topicViewlist").toString(), new TypeToken<List<TopicBean>>() {
                                    }.getType());
                                    bsb.setTopicViewList(lablelist);
                                    page.add(bsb);
                                }
                                list.addAll(page);

                                // Passes the host activity for both the context and the activity
                                // argument, and the whole list, not only this page.
                                BusinessSceneAdapter businessSceneAdapter = new BusinessSceneAdapter(getActivity(), bitmapUtils, getActivity(), list);
                                listView.setAdapter(businessSceneAdapter);
                                // Must come after setAdapter, since the height is measured from
                                // the new adapter's rows.
                                setListViewHeightBasedOnChildren(listView);

                                // Advances only after rows were added, so the following call
                                // requests the next page.
                                index++;
                            }
                            if(dataLoadComplete != null){
                                // index - 1 equals the pages loaded so far; an empty first page
                                // reports 0.
                                dataLoadComplete.onLoadComplete(index -1);
                            }
                        }
                    } catch (Exception e) {
                        // If parsing fails partway, no row of the page is added to the list, and
                        // index is not advanced.
                        e.printStackTrace();
                        Log.e("tag", "商家现场文件数据错误");
                    }
                }


                @Override
                public void onFailure(HttpException e, String s) {
                    // index stays as it was, so the next call retries the same page.
                    mActivity.dismissD();
                    Log.e("tag", "商家现场文件数据失败");

                }
            });

        } else {
            // Reached once index has passed totalIndex, e.g. index 3 with totalIndex 2.
            Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * null becomes the text "null"; UTF-8 is supported on every Java platform, so the unencoded
     * fallback is never used in practice.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Sets the ListView's height to show all rows at once, building and measuring each row the
     * adapter gives and adding the gaps between rows.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is unspecified size, so each row reports its natural height.
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Subtracts 45 px per gap between rows: 3 rows of 200 px with a 0 px divider give 600 + 0
        // - 90 = 510. It runs only after a non-empty page, so the count is at least 1 and a single
        // row gets no adjustment.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) - (listAdapter.getCount() - 1) * 45;
        listView.setLayoutParams(params);
    }
}
