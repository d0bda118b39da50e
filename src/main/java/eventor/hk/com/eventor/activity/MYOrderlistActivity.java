/*
 * Shows the ticket choices for one event and places an order for one of them. On creation it reads
 * the event id from the intent and fetches the pre-order JSON once, which fills the cover image,
 * the title, a horizontal strip of sale dates and the ticket list for the first date. Tapping a
 * date fetches the same endpoint again and swaps in that date's tickets. Tapping a ticket records
 * its id, field id, unit price and limit, resets the count to one and binds the purchase button to
 * the current date. The plus and minus buttons keep the count within the limit, and the purchase
 * button posts the order and opens a follow-up screen.
 */
package eventor.hk.com.eventor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.OrderlAdapter;
import eventor.hk.com.eventor.adapter.OrderlHorizontal;
import eventor.hk.com.eventor.bean.OrderBean;
import eventor.hk.com.eventor.bean.OrderhorizontalBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.HorizontalListView;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYOrderlistActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalListView horizontalListView;
    private ImageView order_iamge,back_id;
    private NoScrollListView lv_order;
    private TextView TV_per_purchase;
    private String[] content = new String[]{
            "票类描述票类描述票类描述票类描述票类描述票类描述票类", "票类描述票类描述票类描述票类描述票类描述票类描述票类eeetfefefefe", "票类描述票类描述票类描述票类描述票类描述票类描述票类啦啦啦。。。。"};
    private String[] nub = new String[]{
            "334", "45", "78"};
    private String[] pr = new String[]{
            "34", "5", "7"};
    private String[] date = new String[]{
            "今天", "明天", "后天", "23日", "24日", "25日", "26日"};
    private String[] week = new String[]{
            "周一", "周二", "周三", "周四", "周五", "周六", "周七"
    };
    private int[] shuju = new int[]{
            0, 1, 2, 3, 4, 5, 6
    };
    /**
     * Ticket count being ordered. Minus keeps it at 1 or more, plus keeps it below the limit, and
     * every ticket tap resets it to 1.
     */
    private int numbetr = 1;
    /**
     * Purchase limit of the selected ticket, kept as text. It stays empty until a ticket is
     * tapped, which makes the plus button do nothing; "0" means no limit.
     */
    private String Strnu="";

    /**
     * Tickets for the current date. Each fetch replaces the whole list, and the ticket click
     * handler reads it by index.
     */
    private ArrayList<OrderBean> data;
    private OrderlAdapter orderlAdapter;
    private OrderlHorizontal orderlHorizontal;
    private TextView oredr_title,textdata;

    private String aid;
    /**
     * Field id of the selected ticket, sent as field_id on purchase.
     */
    private String fideid;
    private TextView order_money,tv_poreder_number,tvorder_xiangou;
    private double unitPrice;
    private int piaonumberm = 1;
    /**
     * Sale dates built from the dateKey array, one per key in server order. Both the date strip
     * adapter and the ticket click handler index into it.
     */
    private ArrayList<OrderhorizontalBean> databean;
    /**
     * Id of the selected ticket, sent as ticket_id on purchase.
     */
    private String idstr;
    private ScrollView scrollview_myorder;
    /**
     * Unit price of the selected ticket, parsed from its price text. The purchase callback uses a
     * value of zero to pick the details screen over the confirmation screen.
     */
    private Double totalprice = 1.0;
    /**
     * Index of the selected date in databean. It starts at 0, so a ticket tapped before any date
     * is chosen goes with the first date.
     */
    private int ticketPostion;
    /**
     * Date key, in epoch seconds, of the selected date. It is captured on each ticket tap and
     * passed to submit.
     */
    private long Strdataoneage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderlist);
        aid = getIntent().getStringExtra("aid");
        // init must run first, because the listener setup and the response handler both use the
        // view fields it assigns.
        init();  //控件初始化
        //横向listView 变化
        horizontalListViewonitem();
        //数据，默认第一个时间
        Orderdata();
        lv_orderid();
    }

    private void lv_orderid() {

        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Looks up the date key from the stored date index at tap time, so the order uses
                // whichever date was last picked in the strip.
                Strdataoneage=databean.get(ticketPostion).getTiem();
                orderlAdapter.setSelectedPosition(i);
                orderlAdapter.notifyDataSetChanged();

                fideid=data.get(i).getFielid();
                String s1 = data.get(i).getOrderlprice();
                idstr = data.get(i).getContentid();

                order_money.setVisibility(View.VISIBLE);

                // The price text was built from a Double, such as "34.0", so parsing it back gives
                // 34.0.
                totalprice = Double.parseDouble(s1);
                // Switching tickets restarts the count at 1, so a count chosen for one ticket is
                // never carried over to another ticket's limit.
                numbetr = 1;
                tv_poreder_number.setText(""+numbetr);
                Strnu=data.get(i).getOrdernomber();
                order_money.setText(data.get(i).getOrderlprice());

                // A limit of "0" hides the limit note. Any other value, such as "4", shows 限购4张.
                if (Strnu.equals("0")){
                    tvorder_xiangou.setVisibility(View.GONE);
                }else {
                    tvorder_xiangou.setText("限购" + Strnu + "张");
                    tvorder_xiangou.setVisibility(View.VISIBLE);
                }

                // Rebinds the purchase button with this date. The button has no click listener
                // until the first ticket is tapped.
                submit(Long.toString(Strdataoneage));
            }
        });
    }

    private void horizontalListViewonitem() {

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ticketPostion=position;
                // Hides the price and limit of the ticket picked for the previous date, since the
                // ticket list is about to be replaced.
                order_money.setVisibility(View.GONE);
               tvorder_xiangou.setVisibility(View.GONE);
                orderlHorizontal.setSelectedPosition(position);

                // Refetches only the ticket list, using this date's key. The image, title and date
                // strip are left as they are.
                OrderdataAgen(databean.get(position).getTiem());

                orderlHorizontal.notifyDataSetChanged();
            }
        });
    }

    /**
     * 控件初始化
     */
    private void init() {
        scrollview_myorder = (ScrollView) findViewById(R.id.scrollview_myorder);
        textdata = (TextView) findViewById(R.id.textdata);
        back_id = (ImageView) findViewById(R.id.back_id);
        back_id.setOnClickListener(this);

        order_iamge =  (ImageView) findViewById(R.id.order_iamge);
        tvorder_xiangou= (TextView) findViewById(R.id.order_xiangou);
        oredr_title= (TextView) findViewById(R.id.oredr_title);
        horizontalListView = (HorizontalListView) findViewById(R.id.home_listview_guessyoulike_horizontallistview);
        lv_order = (NoScrollListView) findViewById(R.id.lv_order);
        lv_order.setDividerHeight(0);
        // The plus, minus and back buttons all go to this activity's onClick, which dispatches by
        // view id.
        TextView tv_poreder_add = (TextView) findViewById(R.id.item_oreder_add);
        tv_poreder_add.setOnClickListener(this);
        tv_poreder_number = (TextView) findViewById(R.id.item_oreder_number);
        tv_poreder_number.setText(""+numbetr);
        TextView tv_poreder_reduce = (TextView) findViewById(R.id.item_oreder_reduce);
        tv_poreder_reduce.setOnClickListener(this);
        // The purchase button gets its click listener later, in submit.
        TV_per_purchase = (TextView) findViewById(R.id.per_purchase);
        order_money = (TextView) findViewById(R.id.order_money);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back_id:
              finish();
                break;
         case R.id.item_oreder_add:
               // Plus is ignored while Strnu is empty, that is, until a ticket has been tapped.
               if (!(Strnu.equals(""))){
        int jishuan=     Integer.parseInt(Strnu);
                   // A limit of 0 is treated as a cap of 9999.
                   if (jishuan==0){
                       jishuan=9999;
                   }
                   // For example, with a limit of 3, a count of 2 goes to 3, while a count of 3
                   // fails the test and shows the over-limit toast.
                   if (numbetr    < jishuan){
                numbetr++;
                tv_poreder_number.setText(""+numbetr);
                // intValue drops the fraction before multiplying. A price of 34.0 at count 2 shows
                // ￥68, and 12.5 at count 2 shows ￥24.
                int j=totalprice.intValue();
                int h=j*numbetr;
                order_money.setText("￥"+h);
            }else {
                Toast.makeText(this,"您已经超过限购数量!",Toast.LENGTH_LONG).show();
            }
        }
        break;
        case R.id.item_oreder_reduce:
            // The count never goes below 1. At 1, minus does nothing.
            if (numbetr>1){
                numbetr--;
                tv_poreder_number.setText(""+numbetr);
                int j=totalprice.intValue();
                int h=j*numbetr;

                order_money.setText("￥"+h);
            }
            break;
    }
    }


    private void Orderdata() {
        // The query carries the event id from the intent and the current user's id from Util.
        String url = "http://www.ticketing.example:8080/v15/order/pre-order.do?aid=" + aid + "&userid=" + new Util(getApplicationContext()).getId();
        // Requests go on the application-wide Volley queue from MyApplication.
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response) {
                        String string = response.toString();
                        // Removes every tab, CR and LF from the body before parsing, including any
                        // that appear inside string values.
                        Pattern p = Pattern.compile("\t|\r|\n");
                        Matcher m = p.matcher(string);
                        string = m.replaceAll("");
                        // An empty body skips every view update.
                        if (string != null && !"".equals(string)) {
                            try {
                                JSONObject jsonObjecttotal = new JSONObject(string);
                                bitmapUtils.display(order_iamge, jsonObjecttotal.getString("basc_photo"));



                                JSONArray jsonArraydata = jsonObjecttotal.getJSONArray("dateKey");

                                int jsonArraydatalentth =jsonArraydata.length();//时间长度

                                // A single key of 0 marks an event with no date choice. The
                                // server's dateFormat text replaces the date strip, but the loop
                                // below still builds one entry for that key.
                                if (jsonArraydatalentth==1){
                                    long ta =jsonArraydata.getLong(0);
                                    int taint=(int)ta;
                                    if (taint==0){
                                        textdata.setVisibility(View.VISIBLE);
                                        textdata.setText(jsonObjecttotal.getString("dateFormat"));
                                        horizontalListView.setVisibility(View.GONE);
                                    }
                                }

                                databean = new ArrayList<OrderhorizontalBean>();
                                // EEEE formats the full weekday name in the device's default
                                // locale.
                                SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
                                Calendar calendar = Calendar.getInstance();

                                int i;
                                // The first key decides which date's tickets appear on open. An
                                // empty dateKey array makes getLong(0) throw here; the exception
                                // is caught below, databean stays empty and no adapter is set.
                                Long Strdataones=jsonArraydata.getLong(0);
                                for (i = 0; i < jsonArraydatalentth; i++) {


                                    long Strdata = jsonArraydata.getLong(i);

                                    // Keys are in seconds, and Date expects milliseconds. Strdata
                                    // is a long, so the product by 1000 is computed in long
                                    // arithmetic.
                                    Date dat = new Date(1000 * Strdata);
                                    calendar.setTime(dat);
                                    dateFm.format(dat);
                                    OrderhorizontalBean orderhorizontalBean = new OrderhorizontalBean();
                                    // Calendar.MONTH counts from 0, hence the +1: a month index of
                                    // 2 gives 3月.
                                    orderhorizontalBean.setOrderdate(calendar.get(calendar.MONTH) + 1 + "月" + calendar.get(calendar.DAY_OF_MONTH) + "日");
                                    orderhorizontalBean.setOrderweek(dateFm.format(dat));
                                    // Keeps the raw key so that both the date click and the ticket
                                    // click can send it back unchanged.
                                    orderhorizontalBean.setTiem(Strdata);
                                    orderhorizontalBean.setAdat(i);
                                    databean.add(orderhorizontalBean);

                                    Log.e("下单时间月轴周", calendar.get(calendar.DAY_OF_MONTH) + (calendar.get(calendar.MONTH) + 1) + dateFm.format(dat));
                                }


                                //控件数组数据赋值
                                orderlHorizontal = new OrderlHorizontal(MYOrderlistActivity.this, databean);
                                horizontalListView.setAdapter(orderlHorizontal);
                                data = new ArrayList<OrderBean>();


                                // tickets is an object whose keys are the date keys written as
                                // decimal text, which is what Strdataones + "" produces.
                                JSONArray jsons = jsonObjecttotal.getJSONObject("tickets").getJSONArray(Strdataones + "");

                                for ( i = 0; i < jsons.length(); i++) {

                                    JSONObject json = jsons.getJSONObject(i);
                                    String Str_id = json.getString("id");
                                    String Str_ticket_name = json.getString("ticket_name");
                                    Double Str_true_price = json.getDouble("true_price");
                                    int Str_ticket_limit = json.getInt("ticket_limit");

                                    Log.e("可以购买票的数量1", Str_ticket_limit + "");
                                    int intnumber = json.getInt("number");
                                    String Str_ticket_explain = json.getString("ticket_explain");
                                    String order_field_id = json.getString("field_id");
                                    OrderBean orderBean = new OrderBean();
                                    orderBean.setFielid(order_field_id);
                                    orderBean.setOrdercontent(Str_ticket_explain);
                                    orderBean.setOrderlprice(Str_true_price + "");
                                    // The limit is stored as text and read back by the ticket
                                    // click handler into Strnu.
                                    orderBean.setOrdernomber(Str_ticket_limit + "");
                                    orderBean.setOrderpiao(Str_ticket_name);
                                    orderBean.setContentid(Str_id + "");

                                    // number becomes the orderpiaomuber text: 0 gives "0", 1 to 10
                                    // give that number, and -1 or anything above 10 gives "". Any
                                    // other negative value also passes the middle test, so -3
                                    // gives "-3".
                                    if (intnumber == 0) {
                                        orderBean.setOrderpiaomuber("0");
                                    } else if (intnumber <= 10 && intnumber != -1) {
                                        orderBean.setOrderpiaomuber(intnumber + "");
                                    } else {
                                        orderBean.setOrderpiaomuber("");
                                    }


                                    data.add(orderBean);                                    //订单详情控件listview赋值
                                }
                                orderlAdapter = new OrderlAdapter(MYOrderlistActivity.this, data);
                                lv_order.setAdapter(orderlAdapter);
                                String Strtitle =jsonObjecttotal.getString("description");
                                oredr_title.setText(Strtitle);
                                // Returns the page to the top once the lists are rebuilt.
                                scrollview_myorder.scrollTo(0, 0);

                            } catch (JSONException e) {
                                // A missing key or a wrong type aborts the rest of the update.
                                // Views already set before the failure keep their new values.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                /**錯誤回呼層
                 * 可以看看錯誤response的值
                 */

                Toast.makeText(MYOrderlistActivity.this, volleyError.toString() + "", Toast.LENGTH_SHORT).show();


            }
        });
        //自己設定timeout要多久與retry次數
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                10000,//timeout time
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//retry times
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);


    }

    private void OrderdataAgen(long dateKey) {
        // This is the same request as in Orderdata. Only the ticket list is rebuilt, from the
        // tickets entry for the given key.
        String url = "http://www.ticketing.example:8080/v15/order/pre-order.do?aid=" + aid + "&userid=" + new Util(getApplicationContext()).getId();
        RequestQueue newRequestQueue = MyApplication.getHttpQueues();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String string = response.toString();
                        Pattern p = Pattern.compile("\t|\r|\n");
                        Matcher m = p.matcher(string);
                        string = m.replaceAll("");
                        if (string != null && !"".equals(string)) {
                            try {
                                JSONObject jsonObjecttotal = new JSONObject(string);

                                data = new ArrayList<OrderBean>();


                                // A key with no entry throws here, and the exception is caught
                                // below, so the adapter on screen is not replaced.
                                JSONArray jsons = jsonObjecttotal.getJSONObject("tickets").getJSONArray(dateKey + "");

                                for (int i = 0; i < jsons.length(); i++) {

                                    JSONObject json = jsons.getJSONObject(i);
                                    String Str_id = json.getString("id");
                                    String Str_ticket_name = json.getString("ticket_name");
                                    Double Str_true_price = json.getDouble("true_price");
                                    int Str_ticket_limit = json.getInt("ticket_limit");

                                    Log.e("可以购买票的数量", Str_ticket_limit + "");
                                    String Str_ticket_explain = json.getString("ticket_explain");
                                    int intnumber = json.getInt("number");


                                    String order_field_id = json.getString("field_id");
                                    OrderBean orderBean = new OrderBean();
                                    orderBean.setFielid(order_field_id);
                                    orderBean.setOrdercontent(Str_ticket_explain);
                                    orderBean.setOrderlprice(Str_true_price + "");
                                    orderBean.setOrdernomber(Str_ticket_limit + "");
                                    orderBean.setOrderpiao(Str_ticket_name);
                                    orderBean.setContentid(Str_id);

                                    // Same mapping of number to text as in Orderdata.
                                    if (intnumber == 0) {
                                        orderBean.setOrderpiaomuber("0");
                                    } else if (intnumber <= 10 && intnumber != -1) {
                                        orderBean.setOrderpiaomuber(intnumber + "");
                                    } else {
                                        orderBean.setOrderpiaomuber("");
                                    }


                                    data.add(orderBean);                                    //订单详情控件listview赋值
                                }
                                orderlAdapter = new OrderlAdapter(MYOrderlistActivity.this, data);
                                lv_order.setAdapter(orderlAdapter);
                                // Returns the page to the top after the new ticket list is set.
                                scrollview_myorder.scrollTo(0, 0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                /**錯誤回呼層
                 * 可以看看錯誤response的值
                 */

                Toast.makeText(MYOrderlistActivity.this, volleyError.toString() + "", Toast.LENGTH_SHORT).show();


            }
        });
        //自己設定timeout要多久與retry次數
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                10000,//timeout time
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//retry times
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);


    }

    //下单时间启动点击
    private void submit(final String tiem) {

        // Replaces any earlier listener, so the button always posts with the date from the latest
        // ticket tap.
        TV_per_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ticket id, field id and count are read from the fields when the button is
                // pressed, while the date was fixed when the listener was bound.
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
                params.addBodyParameter("ticket_id", idstr);
                params.addBodyParameter("field_id", fideid);
                params.addBodyParameter("date", tiem);
                params.addBodyParameter("number", numbetr + "");
                Log.e("关于订单", "uid=" + new Util(getApplicationContext()).getId() + "     ticket_id="+idstr+"       ield_id="+fideid+"       date"+ tiem+"      number"+numbetr);
                // xUtils client with a 45000 ms timeout.
                HttpUtils http = new HttpUtils(45000);
                http.send(BaseActivity.POST,
                        "http://www.ticketing.example/Mobile/Index/buy",
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Shows a progress message while the post is under way. The
                                // success and failure callbacks both dismiss it.
                                showD("数据提交中...");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> rt) {
                                dismissD();
                                ResultBean rb = JsonUtils(rt.result);
                                // A success value of 0 means the server refused the order. Its
                                // message is shown and this screen stays open.
                                if (rb.getSuccess() == 0) {
                                    showLongToast(rb.getMsg());
                                } else {

                               // totalprice holds the unit price, not count times price. A nonzero
                               // price opens ConfirmOrderActivity with order_no and type 1, then
                               // closes this screen.
                               if (!(totalprice==0)) {
                                    Intent intent = new Intent(getApplicationContext(), ConfirmOrderActivity.class);
                                        intent.putExtra("order_no", rb.getData().get("order_no").toString());
                                        intent.putExtra("type", 1);//确认订单标记
                                    startActivity(intent);
                                     finish();
                                  } else {
                                       // With a zero price, this branch calls MyApplication.ShuAct
                                       // and then opens OrderDetailsActivity for a result with
                                       // request code 1. This screen stays open.
                                       MyApplication.ShuAct();

                                       Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
                                             intent.putExtra("order_no", rb.getData().get("order_no").toString());
                                       startActivityForResult(intent, 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // On failure only the dialog and a toast change, and the button
                                // stays bound, so pressing it again retries the same order.
                                dismissD();
                                showShortToast("网络连接失败，请重试");
                            }
                        });
            }
        });
    }


    //URL获取图片

    public static Bitmap getHttpBitmap(String url) {
        // Fetches and decodes the image on the calling thread. Android refuses network access on
        // the main thread, so callers must run elsewhere.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // A connect timeout of 0 means waiting without limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and an IOException also leaves
            // the result null.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
