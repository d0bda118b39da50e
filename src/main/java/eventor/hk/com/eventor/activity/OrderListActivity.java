/*
 * Shows the user's orders as a paged list with pull-to-refresh and pull-to-load-more. Each page is
 * fetched by POSTing firstrow, listrow and the uid from Util to the order_list endpoint, and the
 * rows are added to alllist, which OrderAdapter renders. initView wires the list and refresh
 * listeners and starts the first load; onRefresh restarts from offset 0 through refreshData, and
 * onLoadMore moves the offset forward by 10. Row taps, long presses and row buttons open other
 * screens for a result. onActivityResult then uses the stored row positions to patch a row in
 * place, delete it through del_order, or reload the list.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;

import java.io.Serializable;
import java.util.ArrayList;

import refreshview.XRefreshView;

/**
 * Host screen for the order list; every server reply is handled on the xUtils callbacks, which
 * update alllist and the adapter directly.
 */
public class OrderListActivity extends BaseActivity {
    @ViewInject(R.id.orderView)
    private ListView orderView;
    private OrderAdapter orderAdapter;

    /**
     * Pages received so far, in server order. refreshData replaces this object, and every
     * successful load appends to it; the adapter is handed this same reference when it is created
     * or when setList is called.
     */
    private  ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<>();
    /**
     * Offset of the most recently requested page, moved in steps of 10 to match listrow; for
     * example, after two load-mores it is 20 and asks for rows 20 to 29.
     */
    private  int firstrow = 0;

    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Row whose comment screen is open; onActivityResult code 200 marks this row as commented.
     */
    private int commentPosition;
    /**
     * Row whose details screen is open; onActivityResult code 300 writes the new pay_status into
     * this row.
     */
    private int todetailsPosition;
    /**
     * Row chosen by long press, read by the delete request once the confirm dialog returns code
     * 121.
     */
    private int delposition=0;

    @ViewInject(R.id.custom_view)
    private XRefreshView outView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject fills the @ViewInject fields, so it must run before initView; otherwise
        // orderView, title and outView would still be null there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_order_list);
        ViewUtils.inject(this);
        initView();

    }

    /** Shows alllist; the adapter is only created once a load has returned orders. */
    private void showOrders(){
        // The adapter is still null when the first load returned no rows or failed, so the first
        // refresh or load-more that returns rows creates and binds it here.
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(alllist);
            orderView.setAdapter(orderAdapter);
        } else {
            orderAdapter.setList(alllist);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads from the start. The empty list is pushed to the adapter before the request is sent,
     * so the old rows disappear at once rather than when the reply arrives.
     */
    private void refreshData(){
        firstrow = 0;
        alllist = new ArrayList<>();
        if (orderAdapter != null) {
            orderAdapter.setList(alllist);
            orderAdapter.notifyDataSetChanged();
        }
        RequestParams params=new RequestParams();
        params.addBodyParameter("firstrow",firstrow+"");
        params.addBodyParameter("listrow","10");
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        new HttpUtils(45000).send(POST, "http://app-server.example/Mobile/Index/order_list", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the header animation on both success and failure so the pull header does
                // not stay in the refreshing state.
                outView.stopRefresh();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                // Reply code 0 shows the server's message, code 2 means there are no rows, and any
                // other code carries data rows.
                if(rb.getSuccess() == 0){
                    showShortToast(rb.getMsg());
                }else if(rb.getSuccess() == 2){
                    showShortToast("暂无订单哦!");
                }else {
                    // Appends to the new list created at the start of refreshData, so the result
                    // replaces the earlier rows rather than adding to them.
                    alllist.addAll(rb.getData());
                    showOrders();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                outView.stopRefresh();
            }
        });
    }



    private void initView() {
        orderView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the row and opens the confirm dialog with request code 88. Returning true
                // consumes the long press, so the item click listener does not also fire.
                delposition=position;
                Intent intent=new Intent(getApplicationContext(),IsDeleteDialog.class);
                startActivityForResult(intent,88);

                return true;
            }
        });
        orderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(),OrderDetailsActivity.class);
                // Sends the order number and the whole row map; the map is passed as Serializable
                // because LinkedTreeMap implements Serializable.
                intent.putExtra("order_no",orderAdapter.getList().get(position).get("order_no").toString());
                intent.putExtra("orderMap",(Serializable) alllist.get(position));
                todetailsPosition = position;
                startActivityForResult(intent,1);
            }
        });

        // Pull-to-refresh and pull-to-load are on, while automatic refresh and automatic load-more
        // are off, so loads start only from a gesture or from startRefresh.
        outView.setPullRefreshEnable(true);
        outView.setAutoRefresh(false);
        outView.setPullLoadEnable(true);
        outView.setPinnedTime(1000);
        outView.setAutoLoadMore(false);
        outView.setCustomFooterView(new CustomerFooter(this));
        outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Moves the offset before sending; for example, 0 becomes 10 and the request asks
                // for rows 10 to 19.
                firstrow = firstrow+10;
                RequestParams params=new RequestParams();
                params.addBodyParameter("firstrow",firstrow+"");
                params.addBodyParameter("listrow","10");
                params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
                new HttpUtils(45000).send(POST, "http://app-server.example/Mobile/Index/order_list", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        outView.stopLoadMore();
                        ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                        if(rb.getSuccess() == 0){
                            showShortToast(rb.getMsg());
                        }else if(rb.getSuccess() == 2){
                            // Code 2 here means the server has no more rows after this offset.
                            showShortToast("最后一页了！");
                        }else {
                            // Adds this page to the end of the existing rows and refreshes or
                            // creates the adapter.
                            alllist.addAll(rb.getData());
                            showOrders();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        outView.stopLoadMore();
                        // Rolls the offset back so the next load-more asks for the same page
                        // again; for example, 10 goes back to 0.
                        firstrow = firstrow-10;
                    }
                });
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        //标题
        title.setText("我的订单");
        // Sets the screen title, then starts the first page load.
        title.setTextColor(Color.BLACK);
        // First load for offset 0. It shows a progress dialog through showP and dismissP instead
        // of the pull header, because no pull gesture started it.
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid",new Util(getApplicationContext()).getId());
        params.addBodyParameter("firstrow","0");
        params.addBodyParameter("listrow","10");
        new HttpUtils(45000).send(POST, "http://app-server.example/Mobile/Index/order_list", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showP("数据加载中...","");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissP();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                if(rb.getSuccess() == 0){
                    showShortToast(rb.getMsg());
                }else if(rb.getSuccess() == 2){
                    showShortToast("暂无订单！");
                }else {
                    ArrayList<LinkedTreeMap<String, Object>> list = rb.getData();
                    alllist.addAll(list);
                    // Creates and binds the adapter directly over alllist. This callback belongs
                    // to the request sent once from initView.
                    orderAdapter = new OrderAdapter(alllist);
                    orderView.setAdapter(orderAdapter);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                dismissP();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooses what to do by resultCode alone; requestCode is not checked, so codes 1 and 88
        // are handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==200){
            // Sets is_comment to "1" as a string; getView parses it with Double.parseDouble, so
            // the row moves to its commented state in case 6.
            orderAdapter.getList().get(commentPosition).put("is_comment","1");
            orderAdapter.notifyDataSetChanged();
        }else if (resultCode==300){
            // Copies the static status from OrderDetailsActivity into the row. getView calls
            // toString and parseDouble on it, so a value such as 6 becomes "6" and then 6.
            orderAdapter.getList().get(todetailsPosition).put("pay_status",OrderDetailsActivity.status);
            // Status 6 also triggers a full reload through refreshData, which clears the list and
            // fetches offset 0 again.
            if (OrderDetailsActivity.status==6){
                refreshData();
            }
            orderAdapter.notifyDataSetChanged();
        }
        // This is a separate if, not part of the chain above, so code 121 is tested regardless of
        // the earlier branches.
        if(resultCode==121){
            RequestParams param=new RequestParams();
            param.addBodyParameter("uid",new Util(getApplicationContext()).getId());
            // Identifies the order to delete by the order_no of the row saved on long press.
            param.addBodyParameter("order_no",orderAdapter.getList().get(delposition).get("order_no").toString());
            new HttpUtils(45000).send(POST, "http://app-server.example/Mobile/Index/del_order", param, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showD("正在删除...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissD();
                    ResultBean rb = JsonUtils(responseInfo.result);
                    if(rb.getSuccess() == 0){
                        showShortToast(rb.getMsg());
                    }else {
                        showShortToast("删除成功！");
                        // Removes the row only from the local list once the server confirms,
                        // without reloading; the rows below it move up one position.
                        orderAdapter.getList().remove(delposition);
                        orderAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dismissD();
                }
            });
        }
        // startRefresh runs the pull header and calls onRefresh, which reloads through
        // refreshData.
        if (resultCode==2000){
            outView.startRefresh();
        }
    }

    /**
     * Renders one order map per row. The list it holds is the same object the activity appends to,
     * so notifyDataSetChanged is enough after alllist grows.
     */
    class OrderAdapter extends BaseAdapter {
        private ArrayList<LinkedTreeMap<String, Object>> list;

        public OrderAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        /**
         * Replaces the backing list; callers follow this with notifyDataSetChanged.
         */
        public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
            this.list = list;
        }

        public ArrayList<LinkedTreeMap<String, Object>> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns null and ID 0 for every row; the click handlers read rows through getList() or
         * alllist instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled row views through the ViewBean stored in the tag, and rebinds every
         * field from the map at this position on each call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewBean vb;
            if (convertView == null) {
                vb = new ViewBean();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
                vb.at_image = (ImageView) convertView.findViewById(R.id.at_image);
                vb.at_name = (TextView) convertView.findViewById(R.id.at_name);
                vb.ticketType = (TextView) convertView.findViewById(R.id.ticketType);
                vb.at_date = (TextView) convertView.findViewById(R.id.at_date);
                vb.orderdatevalue = (TextView) convertView.findViewById(R.id.orderdatevalue);
                vb.state = (TextView) convertView.findViewById(R.id.state);
                vb.price = (TextView) convertView.findViewById(R.id.price);
                vb.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
                vb.toPay = (Button) convertView.findViewById(R.id.toPay);
                vb.hintpay = (TextView) convertView.findViewById(R.id.hintpay);
                convertView.setTag(vb);
            } else {
                vb = (ViewBean) convertView.getTag();
            }
            // Sets the image height from the screen width at a 115:375 ratio. The multiplication
            // comes before the integer division; for example, 360*115/375 gives 110 (110.4
            // truncated), which is then converted with dip2px.
            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) vb.at_image.getLayoutParams();
            linearParams.height = DisplayUtil.dip2px(OrderListActivity.this,Util.inflaterWidht(OrderListActivity.this)*115/375);

            vb.at_image.setLayoutParams(linearParams);
            // A focusable Button inside a ListView row would take focus and stop item clicks, so
            // it is made non-focusable to keep the row clickable.
            vb.toPay.setFocusable(false);

            bitmapUtils.display(vb.at_image, list.get(position).get("basc_photo").toString());
            vb.at_name.setText(list.get(position).get("name").toString());
            vb.ticketType.setText(list.get(position).get("ticket_name").toString());
            vb.at_date.setText(list.get(position).get("start_date") + " " + list.get(position).get("activity_start_time"));
            vb.orderdatevalue.setText(list.get(position).get("add_time").toString());
            // Gson's LinkedTreeMap stores JSON numbers as Double, so a status of 1 arrives as 1.0,
            // becomes the string "1.0", and is parsed and truncated to 1.
            vb.status = (int)Double.parseDouble(list.get(position).get("pay_status").toString());
            // Each case sets the label text and colour, the button text, background and text
            // colour, and the hint visibility, because a recycled row still carries the previous
            // row's values. An unlisted status changes none of these views.
            switch (vb.status) {
                case 0://未支付
                    vb.state.setText("未支付");
                    vb.state.setTextColor(Color.parseColor("#FFD100"));
                    vb.toPay.setText("立即支付");
                    vb.toPay.setBackgroundResource(R.drawable.shape_btn);
                    vb.toPay.setTextColor(Color.WHITE);
                    vb.hintpay.setVisibility(View.VISIBLE);
                    break;
                case 1://已支付
                    vb.state.setTextColor(Color.parseColor("#FFD100"));
                    // Matches only when the value is the Boolean.TRUE instance; a string such as
                    // "true" takes the else branch.
                    if (list.get(position).get("ticket_all_used")==Boolean.TRUE){
                        vb.state.setText("已使用");
                        vb.toPay.setText("评价反馈");
                    }else{
                        vb.state.setText("已支付");
                        vb.toPay.setText("查看详情");
                    }
                    vb.toPay.setBackgroundResource(R.drawable.shape_btn);
                    vb.toPay.setTextColor(Color.WHITE);
                    vb.hintpay.setVisibility(View.GONE);
                    break;
                case 2://退款审核通过
                    vb.state.setText("退款审核通过");
                    vb.state.setTextColor(Color.parseColor("#575757"));
                    vb.toPay.setText("查看详情");
                    vb.toPay.setBackgroundResource(R.drawable.shape_btnstyle_order);
                    vb.toPay.setTextColor(Color.WHITE);
                    vb.hintpay.setVisibility(View.GONE);
                    break;
                case 3://退款审核中
                    vb.state.setText("退款审核中");
                    vb.state.setTextColor(Color.parseColor("#FFD100"));
                    vb.toPay.setText("查看详情");
                    vb.toPay.setBackgroundResource(R.drawable.shape_btnstyle_order);
                    vb.toPay.setTextColor(Color.WHITE);
                    vb.hintpay.setVisibility(View.GONE);
                    break;
                // Status 6 splits on is_comment: a value of 0 is shown the same way as status 1,
                // and any other value shows the commented label with the details button.
                case 6:
                    if ((int)Double.parseDouble(list.get(position).get("is_comment").toString())==0){
                        vb.state.setTextColor(Color.parseColor("#FFD100"));
                        if (list.get(position).get("ticket_all_used")==Boolean.TRUE){
                            vb.state.setText("已使用");
                            vb.toPay.setText("评价反馈");
                        }else{
                            vb.state.setText("已支付");
                            vb.toPay.setText("查看详情");
                        }
                        vb.toPay.setBackgroundResource(R.drawable.shape_btn);
                        vb.toPay.setTextColor(Color.WHITE);
                    }else{
                        vb.state.setText("已评价");
                        vb.state.setTextColor(Color.parseColor("#E8452C"));
                        vb.toPay.setText("查看详情");
                        vb.toPay.setBackgroundResource(R.drawable.shape_btnstyle_order);
                        vb.toPay.setTextColor(Color.WHITE);
                    }
                    vb.hintpay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Unit price is ticket_money divided by number, both truncated to int first; for
            // example, 300.0 and 3.0 give "￥100x3". A number of 0 would throw ArithmeticException
            // from the integer division.
            vb.price.setText("￥" + (int) (Double.parseDouble(list.get(position).get("ticket_money").toString()) / (int) Double.parseDouble(list.get(position).get("number").toString())) + "" + "x" + (int) Double.parseDouble(list.get(position).get("number").toString()));

            // When prefer_money is zero only the total is shown; otherwise the coupon amount is
            // added, for example pay_money 80.0 and prefer_money 20.0 give "实付：￥80(礼品券-20)".
            // Status 0 uses the 应付 label and every other status uses 实付.
            if (Double.parseDouble(list.get(position).get("prefer_money").toString()) == 0){
                if (vb.status == 0){
                    vb.totalPrice.setText("应付：￥"+(int)Double.parseDouble(list.get(position).get("pay_money").toString()));
                }else{
                    vb.totalPrice.setText("实付：￥" +(int)Double.parseDouble(list.get(position).get("pay_money").toString()));
                }
            }else{
                if (vb.status == 0){
                    vb.totalPrice.setText("应付：￥" + (int)Double.parseDouble(list.get(position).get("pay_money").toString()) + "(礼品券-" + (int)Double.parseDouble(list.get(position).get("prefer_money").toString().toString())+")");
                }else{
                    vb.totalPrice.setText("实付：￥" + (int)Double.parseDouble(list.get(position).get("pay_money").toString()) + "(礼品券-" + (int)Double.parseDouble(list.get(position).get("prefer_money").toString())+")");
                }
            }

            // Final copy of the holder so the anonymous listener can read the status bound for
            // this row.
            final ViewBean bean =vb;
            // A new listener is set on each bind, so position always matches the row currently
            // shown. It acts on ACTION_DOWN and returns true for every event, which consumes the
            // gesture, so the button's own click never fires and the action starts as soon as the
            // finger goes down.
            vb.toPay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            switch (bean.status){
                                case 0:
                                    // Unpaid orders open ConfirmOrderActivity with type 2 through
                                    // startActivity, so no result comes back to update this row.
                                    Intent intent=new Intent(getApplicationContext(),ConfirmOrderActivity.class);
                                    intent.putExtra("order_no",list.get(position).get("order_no").toString());
                                    intent.putExtra("orderMap", (Serializable) list.get(position));
                                    intent.putExtra("type",2);
                                    startActivity(intent);
                                    break;

                                case 1:
                                    if (list.get(position).get("ticket_all_used")==Boolean.TRUE){
                                        Intent intent1=new Intent(getApplicationContext(),GoCommentActivity.class);
                                        intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                        intent1.putExtra("orderMap", (Serializable) list.get(position));
                                        // Records the row before launching so that result code 200
                                        // in onActivityResult marks the correct row; every launch
                                        // from this listener uses request code 1.
                                        commentPosition=position;
                                        startActivityForResult(intent1,1);
                                    }else{
                                        Intent intent1=new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                        intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                        intent1.putExtra("orderMap", (Serializable) list.get(position));
                                        todetailsPosition = position;
                                        startActivityForResult(intent1,1);
                                    }
                                    break;
                                case 6:
                                    // Uses the same is_comment and ticket_all_used split as the
                                    // status 6 branch in the rendering switch, so the button
                                    // action matches the label shown.
                                    if ((int)Double.parseDouble(list.get(position).get("is_comment").toString())==0){
                                        if (list.get(position).get("ticket_all_used")==Boolean.TRUE){
                                            Intent intent1=new Intent(getApplicationContext(),GoCommentActivity.class);
                                            intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                            intent1.putExtra("orderMap", (Serializable) list.get(position));
                                            commentPosition=position;
                                            startActivityForResult(intent1,1);
                                        }else{
                                            Intent intent1=new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                            intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                            intent1.putExtra("orderMap", (Serializable) list.get(position));
                                            todetailsPosition = position;
                                            startActivityForResult(intent1,1);
                                        }
                                    }else{
                                        Intent intent1=new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                        intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                        intent1.putExtra("orderMap", (Serializable) list.get(position));
                                        todetailsPosition = position;
                                        startActivityForResult(intent1,1);
                                    }
                                    break;
                                // Both refresh states open the details screen and record the row
                                // for a later code-300 update.
                                case 2:
                                case 3:
                                    Intent intent1=new Intent(getApplicationContext(),OrderDetailsActivity.class);
                                    intent1.putExtra("order_no",list.get(position).get("order_no").toString());
                                    intent1.putExtra("orderMap", (Serializable) list.get(position));
                                    todetailsPosition = position;
                                    startActivityForResult(intent1,1);
                                    break;

                            }
                            break;
                    }
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Holder cached in each row's tag. status keeps the value parsed at the last bind so the
         * touch listener can pick an action without parsing again.
         */
        class ViewBean {
            ImageView at_image;
            TextView at_name, ticketType, at_date, orderdatevalue, state, price, totalPrice, hintpay;
            Button toPay;
            int status;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen; it is paired with
        // MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }

}
