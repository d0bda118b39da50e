/*
 * Shows a paged, searchable list of on-site activities fetched over HTTP, and hands the tapped
 * row's name and id back to the calling screen with result code 256. initData wires up three
 * triggers: an Enter-key search, pull-to-refresh and load-more. Each of them calls getListData
 * with the current search text. index and totalIndex are shared paging state: search and refresh
 * reset them and clear topicList, while load-more reuses them. topicList is the adapter's own
 * backing list, so it is changed in place and the adapter is notified. requestId tags each request
 * so that only the newest response fills the list.
 */
package eventor.hk.com.eventor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter_scene;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import refreshview.XRefreshView;

/*
添加现场活动链接界面
 */
public class SceneListAcitvity extends BaseActivity
{
    /**
     * Hosts the pull and load gestures; it is hidden in favour of nodataimage when the first page
     * comes back empty.
     */
    @ViewInject(R.id.custom_view_scene)
    private XRefreshView outView;
    @ViewInject(R.id.typeView_scene)
    private ListView atView;
    @ViewInject(R.id.nodataimage_scene)
    private ImageView nodataimage;
    @ViewInject(R.id.searchContent)
    private EditText searchContent;
    @ViewInject(R.id.titleName)
    private TextView titleName;//标题名

    private ListBigTopicAdapter_scene listBigTopicAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and appended to rather than replaced;
     * item clicks read it by list position.
     */
    private List<LargeTitleBean> topicList;//存放数据列表

    /**
     * Page count, computed from the server's count on page 1 only. Starting at 1.0 lets the first
     * request pass the guard in getListData.
     */
    private double totalIndex = 1.0d;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page has been added.
     */
    private int index = 1;
    private int pagecount = 10;
    /**
     * Incremented for every request sent; a response whose captured number differs from this one
     * is ignored.
     */
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list_acitvity);
        ViewUtils.inject(this);
        initData();
    }

    private void initData()
    {
        topicList = new ArrayList<>();
        titleName.setText("添加活动链接");
        // The first load uses an empty search term.
        getListData("");

        //监听现场活动关键字搜索框
        searchContent.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter counts; returning false lets the EditText still
                // handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (searchContent.getText().toString().equals(""))
                    {
                        showShortToast("请输入搜索内容！");
                    } else
                    {
                        // Clearing the rows and resetting paging before the request means page 1
                        // passes the guard again and recomputes totalIndex for the new term.
                        topicList.clear();
                        if (listBigTopicAdapter != null)
                        {
                            listBigTopicAdapter.notifyDataSetChanged();
                        }
                        index = 1;
                        totalIndex = 1.0d;
                        //执行搜索
                        getListData(searchContent.getText().toString());
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                        {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });

        // Pull refresh and load-more are both enabled but neither fires on its own, so pages after
        // the first need a pull from the user.
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);//关闭自动刷新
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter((this)));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh clears the list and restarts paging with the typed search term.
                topicList.clear();//清空列表中之前添加的数据
                if (listBigTopicAdapter != null)
                {
                    listBigTopicAdapter.notifyDataSetChanged();
                }
                index = 1;
                totalIndex = 1.0d;
                getListData(searchContent.getText().toString());
            }

            @Override
            public void onLoadMore(boolean isSlience)
            {
                // Requests the next page of the typed search. When index is past totalIndex,
                // no request is sent and a toast is shown instead.
                getListData(searchContent.getText().toString());
            }

            @Override
            public void onRelease(float direction)
            {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY)
            {

            }
        });
        atView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The caller receives the row's name and id and must match result code 256.
                Intent intent = new Intent();
                intent.putExtra("name", topicList.get(position).getName());
                intent.putExtra("id", topicList.get(position).getId());
                setResult(256, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //获取现场活动列表数据
    public void getListData(String content)
    {
        // Stops once index passes totalIndex. For example, count 23 with pagecount 10 gives
        // totalIndex 3.0, so after pages 1 to 3 index is 4 and load-more shows the toast instead.
        if (index <= totalIndex)
        {
            // The number is captured in the callback's closure and compared when the response
            // arrives.
            final int thisRequest = ++requestId;
            RequestParams params = new RequestParams();
            String id = "";
            // When Util reports no id, "0" is sent as the user id.
            if (new Util(getApplicationContext()).getId().toString() == null || new Util(getApplicationContext()).getId().toString().equals(""))
            {
                id = "0";
            } else
            {
                id = new Util(getApplicationContext()).getId().toString();
            }
            // The search term and user id are URL-encoded; the page number, page size and the
            // coordinates held in Util are appended as they are.
            String url = "http://www.api.example:8080/v15/home/Searchlocalecativity.do?search=" + encodeQueryValue(content) + "&userid=" + encodeQueryValue(id) + "&Indx=" + index +
                    "&pagecount=" + pagecount + "&north=" + Util.latitude + "&east=" + Util.longitude;
            // 45000 ms timeout for this request.
            HttpUtils http = new HttpUtils(45000);
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    // The spinners stop before the staleness check, so even an outdated response
                    // ends the refresh or load animation.
                    dismissD();
                    outView.stopRefresh();
                    outView.stopLoadMore();
                    if (thisRequest != requestId)
                    {
                        return;
                    }
                    try
                    {
                        JSONObject js = new JSONObject(responseInfo.result);
                        ListBean lb = new ListBean();
                        lb.setName(js.getString("name"));
                        lb.setCount(js.getString("count"));
                        if (index == 1)
                        {
                            // For example, a count of "23" gives ceil(23 / 10) = 3.0 pages.
                            totalIndex = Math.ceil(Double.valueOf(js.getString("count")) / pagecount);
                        }
                        JSONArray topicary = js.getJSONArray("data");
                        // An empty data array on page 1 hides the whole refresh view and shows the
                        // no-data image. An empty later page keeps the rows already shown.
                        if (topicary.length() != 0)
                        {
                            nodataimage.setVisibility(View.GONE);
                            outView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < topicary.length(); i++)
                            {
                                JSONObject js2 = topicary.getJSONObject(i);
                                LargeTitleBean ltb = new LargeTitleBean();
                                ltb.setId(js2.getString("id"));
                                ltb.setName(js2.getString("name"));
                                ltb.setBasc_photo(js2.getString("basc_photo"));
                                ltb.setCircle(js2.getString("circle"));
                                ltb.setFront_tag(js2.getString("front_tag"));
                                ltb.setActivity_types(js2.getString("activity_types"));
                                ltb.setFee_type(js2.getString("fee_type"));

                                ltb.setTrue_price(js2.getString("true_price"));
                                ltb.setOld_price(js2.getString("old_price"));
                                ltb.setEast(js2.getString("east"));
                                ltb.setNorth(js2.getString("north"));
                                ltb.setActivity_start_date(js2.getString("activity_start_date"));
                                ltb.setActivity_end_date(js2.getString("activity_end_date"));
                                ltb.setTime_type(js2.getString("time_type"));
                                ltb.setIs_collect(js2.getString("is_collect"));
                                ltb.setStatus_tag(js2.getString("status_tag"));
                                ltb.setDistance(js2.getString("distance"));
                                ltb.setTime_tag(js2.getString("time_tag"));

                                topicList.add(ltb);
                            }
                            lb.setTopiclist(topicList);
                            // The first non-empty page creates the adapter over topicList; later
                            // pages only notify it, because they appended to the same list.
                            if (listBigTopicAdapter == null)
                            {
                                listBigTopicAdapter = new ListBigTopicAdapter_scene(getApplicationContext(), bitmapUtils,
                                        topicList, SceneListAcitvity.this, 0);
                                atView.setAdapter(listBigTopicAdapter);
                            } else
                            {
                                listBigTopicAdapter.notifyDataSetChanged();
                            }
                            // Scrolls to the first row of the page just added. Page 2 lands on
                            // position 10.
                            atView.setSelection((index - 1) * pagecount);
                            index++;
                        } else if (index == 1)
                        {
                            nodataimage.setVisibility(View.VISIBLE);
                            outView.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        Log.e("tag", "发布现场活动列表文件数据错误");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s)
                {
                    // On failure the spinners stop and the library's message is shown; paging
                    // state is unchanged, so a retry requests the same page.
                    dismissD();
                    outView.stopRefresh();
                    outView.stopLoadMore();
                    showShortToast(s);
                    Log.e("tag", "发布现场活动列表文件数据失败");
                }
            });
        } else
        {
            // No request is sent when all pages are loaded.
            outView.stopLoadMore();
            showShortToast("亲，没有更多数据了");
        }
    }

    /**
     * Encodes with UTF-8 form encoding, so a space becomes '+'. It returns an empty string if the
     * charset is rejected.
     */
    private static String encodeQueryValue(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Defers entirely to the base class.
        return super.onKeyDown(keyCode, event);
    }
}
