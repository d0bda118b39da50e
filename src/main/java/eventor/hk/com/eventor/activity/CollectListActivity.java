/*
 * Lists the user's saved items in pages of 10 inside an XRefreshView that supports pull-to-refresh
 * and load-more. initData resets the row offset and the list, requests the first page, reverses it
 * and builds a new AtDetailsAdapter. onLoadMore advances the offset by 10 and appends the next
 * page to the same list. Both requests post uid, listrow and firstrow to the collect_list endpoint
 * and branch on the result's success code: 0 shows the server message, 2 means no more data, and
 * any other value carries data. A detail screen that returns result code 520 removes or updates
 * one row in place.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;

import java.util.ArrayList;
import java.util.Collections;

import refreshview.XRefreshView;

/**
 * 我的收藏列表
 */
public class CollectListActivity extends BaseActivity {
    @ViewInject(R.id.custom_view)
    private XRefreshView outView; //刷新控件

    /**
     * A row offset, not a page number: 0 for the first page, then 10, 20 and so on, matching the
     * listrow of 10.
     */
    private int curpage = 0; //记录当前页数

    private ArrayList<LinkedTreeMap<String,Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>(); //收藏列表

    private AtDetailsAdapter atDetailsAdapter;

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_collect_list);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // atDetailsAdapter exists only after a first successful load, and the returned position
        // indexes its current list.
        if(resultCode == 520){
            if(data.getIntExtra("isCollect",0)==0) {
                // getIntExtra returns an int, so this is the index-based remove. An isCollect of
                // 0, or a missing extra, drops the row; a missing position targets row 0.
                atDetailsAdapter.getList().remove(data.getIntExtra("position", 0));
            }else{
                // Any other isCollect value is written back into the row's is_collect entry, and
                // the row stays in the list.
                atDetailsAdapter.getList().get(data.getIntExtra("position", 0)).put("is_collect",data.getIntExtra("isCollect",0));
            }
            atDetailsAdapter.notifyDataSetChanged();
        }
    }

    //初始化数据方法
    private void initData() {
        // A fresh list and a zero offset make pull-to-refresh start over instead of appending to
        // the old rows.
        alllist = new ArrayList<LinkedTreeMap<String, Object>>();
        curpage = 0;
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        params.addBodyParameter("listrow", "10");
        params.addBodyParameter("firstrow", ""+curpage);
        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "http://www.app-server.example/Mobile/Index/collect_list",params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showD("数据加载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                outView.stopRefresh();
                dismissD();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                if(rb.getSuccess() == 0){
                    //返回错误提示
                    showShortToast(rb.getMsg());
                }else if(rb.getSuccess() == 2){
                    showShortToast("暂无数据！");
                }else{
                    // Stores this page's size in the static Util.refresh_num, which every
                    // successful load overwrites.
                    Util.refresh_num = rb.getData().size();//记录返回条数
                    ArrayList<LinkedTreeMap<String,Object>> desclist = rb.getData();
                    // Only the first page is reversed before display; pages from onLoadMore are
                    // appended in server order.
                    Collections.reverse(desclist);
                    alllist.addAll(desclist);
                    // A new adapter is created on each refresh, so load-more and onActivityResult
                    // depend on this line having run at least once.
                    atDetailsAdapter = new AtDetailsAdapter(alllist,CollectListActivity.this,1);
                    listView.setAdapter(atDetailsAdapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //返回错误
                outView.stopRefresh();
                dismissD();
                showShortToast("数据加载失败，请稍后重试！");
            }
        });
    }


    private void initView() {
        outView.setPullRefreshEnable(true);//启用下拉刷新
        outView.setAutoRefresh(false);// 关闭自动刷新
        outView.setPullLoadEnable(true);// 启用加载更多
        outView.setPinnedTime(1000);// 设置刷新成功后停留的时间
        outView.setAutoLoadMore(false);//关闭自动加载更多（滚动到底部）
        outView.setCustomFooterView(new CustomerFooter(this));//设置自定义底部
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }
            @Override
            public void onLoadMore(boolean isSlience) {
                //加载更多
                curpage = curpage + 10;
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("listrow", "10");
                params.addBodyParameter("firstrow", ""+curpage);
                HttpUtils http = new HttpUtils(45000);
                http.send(POST, "http://www.app-server.example/Mobile/Index/collect_list",params,new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showD("数据加载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        outView.stopRefresh();
                        dismissD();
                        outView.stopLoadMore();
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        if(rb.getSuccess() == 0){
                            //返回错误提示
                            showShortToast(rb.getMsg());
                        }else if(rb.getSuccess() == 2){
                            showShortToast("最后一页了！");
                        }else{
                            Util.refresh_num = rb.getData().size();//记录返回条数
                            alllist.addAll(rb.getData());
                            atDetailsAdapter.setList(alllist);
                            atDetailsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        //返回错误
                        curpage = curpage - 10;
                        outView.stopLoadMore();
                        dismissD();
                    }
                });
            }

            @Override
            public void onRelease(float direction) {
                //下拉释放事件

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                //头部下拉事件

            }
        });
        title.setText("我的收藏");
        initData();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent so that the time spent on this
        // screen is tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
