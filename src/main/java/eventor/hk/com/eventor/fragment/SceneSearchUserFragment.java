/*
 * Shows a user search screen: a grid of hot users fetched once when the view is set up, and a
 * pull-to-refresh list of search results loaded page by page from the backend. refreshData or a
 * pull-down starts a new search at page 1, and pull-up fetches the next page with the last search
 * text; norefreshData hides the results and shows the hot-user block again. The paging state
 * (index, totalIndex, pagecount) and the requestId counter are shared by every getListData call,
 * and requestId lets only the newest response update the list. After the first resume, each
 * onResume repeats the search with the text saved in Util, except for the one resume that follows
 * a setRefresh call.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.adapter.SceneSearchUserGridAdapter;
import eventor.hk.com.eventor.adapter.SceneSearchUserListAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.UserInfoBean;
import eventor.hk.com.eventor.utils.MyGridView;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Scene search user  现场搜索用户
 *
 */
public class SceneSearchUserFragment extends Fragment {
    @ViewInject(R.id.scenesearch_gridview)
    private MyGridView scenesearch_gridview;

    @ViewInject(R.id.item_listview)
    private PullToRefreshListView pullToRefreshListView;

    //数据是否为空
    @ViewInject(R.id.nodataimage)
    private ImageView nodataimage;

    //布局
    @ViewInject(R.id.scenesearch_hotUser_linearlayout)
    private LinearLayout scenesearch_hotUser_linearlayout;

    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance of this fragment; each constructor replaces it
     * with a new empty list and each new search clears it, while the search results themselves are
     * kept in searchList.
     */
    public static List<BuinessSceneBean> list;
    /**
     * Hot users shown in the grid; the grid click handler indexes it by position, so it is
     * replaced in the same step that sets the grid adapter.
     */
    private List<UserInfoBean> uibList;
    /**
     * All result pages gathered for the current search; it is cleared when page 1 arrives, and
     * later pages are appended to it.
     */
    private List<UserInfoBean> searchList = new ArrayList<UserInfoBean>();
    /**
     * Next page number to request, starting at 1; it moves forward only after a non-empty page
     * arrives.
     */
    private int index = 1;
    /**
     * Page total for the current search, ceil(count / pagecount) from the page-1 response; it
     * starts at 1 so page 1 can always be requested, and it is static, so instances share it.
     */
    public static double totalIndex = 1;
    private int pagecount = 20;
    /**
     * Last search text, reused by pull-down and pull-up.
     */
    private String content = "";
    /**
     * Makes the first onResume skip the reload; setRefresh sets it again to skip the next one.
     */
    private boolean isFirst = true;
    /**
     * Incremented for each list request; a callback whose captured number no longer equals it
     * ignores its response.
     */
    private int requestId;

    private Context context;
    private NormalImageLoader bitmapUtils;
    private BaseActivity mActivity;

    /**
     * Used when the system re-creates the fragment; context, bitmapUtils and mActivity stay null
     * until initView takes them from the host activity.
     */
    public SceneSearchUserFragment() {
        list = new ArrayList<BuinessSceneBean>();
    }

    /**
     * Supplies the context, image loader and host activity directly; the host is also used to
     * dismiss its dialog after each list request.
     */
    @SuppressLint("ValidFragment")
    public SceneSearchUserFragment(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity) {
        this.context = context;
        list = new ArrayList<BuinessSceneBean>();
        this.bitmapUtils = bitmapUtils;
        this.mActivity = mActivity;
    }

    /**
     * 生命周期
     * OnResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, so only later returns to this fragment rerun the search from
        // page 1 with the text stored in Util.
        if (!isFirst) {
            list.clear();
            index = 1;
            totalIndex = 1;
            getListData(new Util(this.getActivity().getApplicationContext()).getSearchContent().toString());
            content = new Util(this.getActivity().getApplicationContext()).getSearchContent().toString();
        }
        isFirst = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout attributes are not turned into
        // layout params.
        View v = inflater.inflate(R.layout.scenesearchuser_fragment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields; it must run before initView, which uses those views.
        ViewUtils.inject(this);
        initView();
    }

    //根据搜索内容刷新数据
    public void refreshData(String searchContent) {
        // Starts a new search: hides the hot users and resets paging to page 1 so the index <=
        // totalIndex check passes, then sends the request. Pull-down also comes through here.
        scenesearch_hotUser_linearlayout.setVisibility(View.GONE);
        list.clear();
        index = 1;
        totalIndex = 1;
        getListData(searchContent);
        content = searchContent;
    }

    public void norefreshData() {
        // Shows the hot users again and hides both the result list and the no-data image; it sends
        // no request and leaves searchList as it is.
        scenesearch_hotUser_linearlayout.setVisibility(View.VISIBLE);
        nodataimage.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
    }

    private void initView() {
        uibList = new ArrayList<UserInfoBean>();
        if (mActivity == null) {
            // re-created by the system through the no-argument constructor
            mActivity = (BaseActivity) getActivity();
            context = mActivity;
            bitmapUtils = mActivity.bitmapUtils;
        }

        inflater = LayoutInflater.from(this.getActivity());

        // BOTH enables pull-down, which starts a new search with the saved text, and pull-up,
        // which loads the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refreshData(content);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getListData(content);
                    }
                });

        DisplayMetrics metric = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // Horizontal margin set to 15/360 of the screen width with integer math: a 1080 px screen
        // gives 45 px, and 720 px gives 30 px.
        int mar = metric.widthPixels * 15 / 360;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.setMargins(mar, 0, mar, 0);
        pullToRefreshListView.setLayoutParams(linearParams); // 通过设置LinearLayout.LayoutParams参数设置控件的margin值

        // Hot users load once each time the view is created; the result list stays empty until a
        // search runs.
        getHotUserData();

        scenesearch_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the profile of the tapped hot user and passes its id as the byid extra;
                // position indexes uibList, which getHotUserData sets together with the grid's
                // adapter.
                Intent intent = new Intent(context,
                        Other_informant.class);
                intent.putExtra("byid",
                        uibList.get(position).getUserid());
                SceneSearchUserFragment.this.getActivity()
                        .startActivity(intent);
            }
        });
    }

    //根据搜索内容返回数据
    private void getListData(final String searchContent) {
        // Page guard: with count 45 and pagecount 20, totalIndex is ceil(2.25) = 3, so pages 1 to
        // 3 are requested and the fourth call shows the no-more-data toast.
        if (index <= totalIndex) {
            // Captured so the callback can tell whether a newer request has started since this
            // one.
            final int thisRequest=++requestId;
            String userId = "";
            // A stored user id is sent as loginuserid; without one, 0 is sent.
            if (new Util(this.getActivity().getApplicationContext()).getId()
                    .toString() != null
                    && !new Util(this.getActivity()
                    .getApplicationContext()).getId().toString()
                    .equals("")) {
                userId = new Util(this.getActivity()
                        .getApplicationContext()).getId().toString();
            } else {
                userId = "0";
            }
            RequestParams params = new RequestParams();
            // 搜索内容作为查询参数需进行URL编码
            String encodedContent;
            try {
                // String.valueOf turns a null search text into the text null before it is encoded.
                encodedContent = URLEncoder.encode(String.valueOf(searchContent), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedContent = String.valueOf(searchContent);
            }
            String url = "http://www.app-backend.example:8080/v15/user/searchuser.do?"
                    + "loginuserid=" + userId + "&searchname=" + encodedContent
                    + "&index=" + index + "&pagecount=" + pagecount + "&random="
                    + new Random().toString();

            // The int passed to HttpUtils is the connection timeout in milliseconds, here 45
            // seconds.
            HttpUtils httpUtils = new HttpUtils(45000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The refresh indicator and the host's dialog close before the stale
                            // check, so outdated responses close them too.
                            pullToRefreshListView.onRefreshComplete();

                            try {
                                mActivity.dismissD();
                                // A newer request was sent after this one; dropping this response
                                // keeps an older search from overwriting newer results.
                                if(thisRequest!=requestId)
                                    return;
                                JSONObject js = new JSONObject(
                                        responseInfo.result);
                                // The page total is read from page 1 only, before the code check:
                                // count 41 with pagecount 20 gives ceil(2.05) = 3.
                                if (index == 1) {
                                    totalIndex = Math
                                            .ceil((Double.valueOf(js.getString("count"))) / (double) pagecount);
                                }
                                if (js.getString("code") != null
                                        && js.getString("code").equals(
                                        "succeed")) {
                                    if (js.getJSONArray("data") != null
                                            && js.getJSONArray("data")
                                            .length() != 0) {
                                        js.getJSONArray("data");
                                        nodataimage.setVisibility(View.GONE);
                                        pullToRefreshListView
                                                .setVisibility(View.VISIBLE);
                                        Gson gson = new Gson();
                                        // This local list holds just this page; it leaves the
                                        // uibList field used by the hot-user grid untouched.
                                        List<UserInfoBean> uibList = gson
                                                .fromJson(
                                                        js.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<List<UserInfoBean>>() {
                                                        }
                                                                .getType());
                                        // Page 1 replaces earlier results; later pages append to
                                        // them.
                                        if (index == 1) {
                                            searchList.clear();
                                        }
                                        searchList.addAll(uibList);
                                        // A new adapter over the full searchList is set after
                                        // every page.
                                        SceneSearchUserListAdapter sceneSearchUserListAdapter = new SceneSearchUserListAdapter(
                                                context, bitmapUtils,
                                                searchList,
                                                SceneSearchUserFragment.this
                                                        .getActivity());
                                        pullToRefreshListView.setAdapter(sceneSearchUserListAdapter);
                                        ListView listView1 = pullToRefreshListView.getRefreshableView();

                                        // Advanced only after a non-empty page, so an empty later
                                        // page leaves index where it was.
                                        index++;
                                    } else if (index == 1) {
                                        nodataimage.setVisibility(View.VISIBLE);
                                        pullToRefreshListView
                                                .setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse error, including a missing count, code or data field,
                                // is logged here and the page is dropped with index unchanged.
                                e.printStackTrace();
                                Log.e("tag", "主页现场搜索现场文件数据错误");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On a network failure the paging state is kept, so the next pull-up
                            // requests the same page again.
                            pullToRefreshListView.onRefreshComplete();
                            mActivity.dismissD();
                            Log.e("tag", "主页现场搜索现场文件数据失败" + s);
                        }
                    });
        } else {
            // Past the last page: the pull indicator stops and the user is told there is no more
            // data.
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(getActivity(),
                    "亲，没有更多数据了！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Fetches the hot users for the grid with the same user id rule as getListData; it has no
     * paging and no request counter.
     */
    private void getHotUserData() {
        String userId = "";
        if (new Util(this.getActivity().getApplicationContext()).getId()
                .toString() != null
                && !new Util(this.getActivity().getApplicationContext())
                .getId().toString().equals("")) {
            userId = new Util(this.getActivity().getApplicationContext())
                    .getId().toString();
        } else {
            userId = "0";
        }
        RequestParams params = new RequestParams();
        String url = "http://www.app-backend.example:8080/v15/locale/userhottopic.do?"
                + "loginuserid=" + userId + "&random="
                + new Random().toString();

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
                            JSONObject js = new JSONObject(responseInfo.result);

                            // Only a succeed code updates the grid; any other code leaves the grid
                            // as it was.
                            if (js.getString("code") != null
                                    && js.getString("code").equals("succeed")) {
                                Gson gson = new Gson();

                                // The field is replaced together with the grid adapter, so grid
                                // positions and click lookups stay in step.
                                uibList = gson
                                        .fromJson(
                                                js.getJSONArray("data")
                                                        .toString(),
                                                new TypeToken<List<UserInfoBean>>() {
                                                }.getType());
                                SceneSearchUserGridAdapter ssuAdapter = new SceneSearchUserGridAdapter(
                                        getActivity(), bitmapUtils, uibList,
                                        getActivity());
                                scenesearch_gridview.setAdapter(ssuAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("tag", "现场搜索现场热门用户文件数据错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("tag", "现场搜索现场热门用户文件数据失败");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 520 has an effect: it makes the next onResume skip its reload.
        switch (resultCode) {
            case 520:
                setRefresh();
                break;
            default:
                break;
        }
    }

    public void setRefresh() {
        // The next onResume then reloads nothing and only clears this flag.
        isFirst = true;
    }
}
