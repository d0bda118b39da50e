/*
 * Shows a pull-to-refresh list of people linked to an activity: either those who may go along with
 * the user, or, for any other title extra, those who liked it on site. onCreate picks one of two
 * endpoints from the title extra and loads page 1. Pull-down clears and reloads page 1, and
 * pull-up asks for the next page while it does not pass the page total. Four request methods share
 * yeshuo (current page), totalIndex (page total), textList and myAdapter. First-page loaders build
 * a new list and adapter, while append loaders add to textList and notify the existing adapter.
 * totalIndex starts at 1, so pull-up cannot fetch page 2 until a first-page response has set a
 * larger total.
 */
package eventor.hk.com.eventor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.TogetherBean;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*可能同行列表*/
public class Together extends Activity
{
    /**
     * Rows behind the adapter. First-page loaders replace it with a new list; append loaders add
     * to it and rely on myAdapter having been built over this same list.
     */
    private ArrayList<TogetherBean> textList;
    public String[] name=new String[]{
            "张三","李四","刘德华","黎明","郭达","王五"
    };
    private int[]age=new int[]{
            23,34,12,34,53,64
    };
    private int[] index=new int[]{
            11,32,102,3,45,30
    };
    private Boolean[] follw=new Boolean[]{
            true,false,true,false,true,false
    };
    private ListView listView1;
    private String uid;
    private String strid;
    private String nameid;
    private int count;
    /**
     * Created anew by each successful first-page load; the append loaders only notify it.
     */
    private PullListAdapter myAdapter;
    /**
     * Pull-to-refresh wrapper. Every request callback, success or error, calls onRefreshComplete
     * on it so the spinner stops.
     */
    private PullToRefreshListView pl;
    /**
     * Comma-stripped title extra. The exact text 活动详情 selects the together endpoint; anything else
     * selects the on-site likes endpoint.
     */
    private String title="";
    /**
     * 1-based number of the last requested page. Pull-up raises it before requesting, and the
     * append loaders lower it again when the server does not answer succeed or the request fails.
     */
    private int  yeshuo=1;
    /**
     * Page total from Math.ceil, kept as a double. It starts at 1, so before any response a
     * pull-up stops at once with the no-more-data toast.
     */
    private double totalIndex=1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.together);
        // The refreshable ListView inside the wrapper is kept so each loader can call setSelection
        // after a load.
        pl=(PullToRefreshListView)findViewById(R.id.pl);
        listView1 = pl.getRefreshableView();
        TextView together_title=(TextView)findViewById(R.id.together_title);
        RelativeLayout back_id_Relative=(RelativeLayout)findViewById(R.id.back_id_Relative);
        ImageView view=(ImageView)findViewById(R.id.back_id);
        back_id_Relative.setOnClickListener(new View.OnClickListener()
        {/*返回键的监听点击事件*/
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //获得用户id
        uid=new Util(this).getId();
        //活动id
        strid=getIntent().getStringExtra("lid").replace(",","");

        // Both extras must be present, since replace is called directly on what getStringExtra
        // returns. Commas are removed from both the activity id and the title before use.
        title=getIntent().getStringExtra("title").replace(",","");
        // This test fixes which pair of loaders is used for the life of the activity; both pull
        // listeners below repeat the same test.
        if(title.equals("活动详情"))
        {
            // An empty user id is sent as 0, so a user with no stored id requests page 1 of 20
            // rows with uid=0.
            if(uid.equals(""))
            {//活动可能同行
                collection_per("0", strid, yeshuo, 20);
            }else
            {
                collection_per(uid, strid, yeshuo, 20);
            }
        } else
        {
            // Only this branch changes the header text; the together branch keeps whatever the
            // layout shows.
            together_title.setText("点赞的人");
            if(uid.equals(""))
            {
                    xianchang( "0",strid,yeshuo,20);
            }else
            {
                    xianchang( uid,strid,yeshuo,20);
            }
        }
       //刷新列表监听事件
        pl.setMode(PullToRefreshBase.Mode.BOTH);
        // OnRefreshListener2 gives a separate callback for each direction, and Mode.BOTH enables
        // both.
        pl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //下拉请求网络数据
                if(textList!=null)
                {
                    textList.clear();
                }
                // Resetting page and total here means a total left over from an earlier load
                // cannot allow pull-up past the new data until page 1 answers again.
                yeshuo=1;
                totalIndex=1;
                if(title.equals("活动详情"))
                {
                    if(uid.equals(""))
                    {
                        collection_per("0", strid, yeshuo, 20);
                    }else
                    {
                        collection_per(uid, strid, yeshuo, 20);
                    }
                } else
                {
                    if(uid.equals(""))
                    {
                             xianchang( "0",strid,yeshuo,20);
                    }else
                    {
                             xianchang( uid,strid,yeshuo,20);
                    }
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //上拉
                yeshuo+=1;
                // With totalIndex 3, pulls ask for pages 2 and 3. The next pull makes yeshuo 4,
                // fails this test and only shows the toast; yeshuo stays raised until a pull-down
                // resets it.
                if(yeshuo<=totalIndex)
                {
                    if(title.equals("活动详情"))
                    {
                        if(uid.equals(""))
                        {
                            add("0",strid,yeshuo,20);
                        }else
                        {
                            add(uid,strid,yeshuo,20);
                        }
                    } else
                    {
                        if(uid.equals(""))
                        {
                              addxianchagn("0",strid,yeshuo,20);
                        }else
                        {
                              addxianchagn(uid,strid,yeshuo,20);
                        }
                    }
                }
                else
                {
                    // No request is made in this branch, so the spinner has to be stopped here.
                    pl.onRefreshComplete();
                    Toast.makeText(getApplicationContext(),"亲，没有更多数据了...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /*活动可能同行的人*/
    private void collection_per(String userid,String aid,int index,final int pagecount)
    {
        // Page 1-based index and rows per page go as index and pagecount; the activity id goes in
        // aid and the user id, or 0, goes in uid.
        String url="http://api.example:8080/v15/activity/together.do?aid="+aid+"&uid="+userid+"&index="+index+"&pagecount="+pagecount;
        // MyApplication supplies the shared Volley queue. Volley delivers responses on the main
        // thread, which is why the listeners can touch views directly.
        RequestQueue newRequestQueue=MyApplication.getHttpQueues();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Completing the refresh first means the spinner ends even when the body is empty
                // or cannot be parsed.
                pl.onRefreshComplete();
                String str1=response.toString();
                // This pattern trims leading and trailing whitespace from the body before
                // parsing. An empty result is dropped
                // silently, with no toast and no list change.
                Pattern p= Pattern.compile("^\\s+|\\s+$");
                Matcher m=p.matcher(str1);
                String str2=m.replaceAll("");
                if(str2==null||"".equals(str2))
                {}
                else
                {
                    try
                    {
                        JSONObject jsonObjecttotal=new JSONObject(str2);
                        String    strcode=jsonObjecttotal.getString("code");
                        if(yeshuo==1&&strcode.equals("succeed"))
                        {
                            // The page total is computed only while on page 1 and the code is
                            // succeed. For example, count 45 and pagecount 20 give 45/20 = 2.25,
                            // rounded up to 3 pages. A count of 0 gives 0, so the first pull-up
                            // already reports no more data.
                            totalIndex= Math.ceil(Double.valueOf(jsonObjecttotal.getInt("count"))/pagecount);
                        }
                        // Any other code leaves the list, adapter and page number untouched and
                        // shows nothing to the user.
                        if(strcode.equals("succeed"))
                        {
                            final JSONArray jsonArray=jsonObjecttotal.getJSONArray("data");
                            // A fresh list, not the old one, becomes the adapter's data, so a
                            // first page always fully replaces what was shown.
                            textList=new ArrayList<TogetherBean>();
                            // Each item must hold every key read below. getInt and getString throw
                            // JSONException on a missing or non-numeric value, which abandons the
                            // rest of the page.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                final JSONObject jsonObject=jsonArray.getJSONObject(i);
                                final int id=jsonObject.getInt("id");//被关注的人的id
                                Log.e("可能同行的人id",id+"");
                                String logo=jsonObject.getString("logo");//背景头像
                                final  int sex=jsonObject.getInt("sex");//性别
                                Log.e("可能同行的人性别",sex+"");
                                int isVip=jsonObject.getInt("isVip");
                                Log.e("isvip",isVip+"");
                                // This index is the row's score taken from the item; it is a local
                                // that shadows the page parameter of the same name.
                                int index = jsonObject.getInt("index");
                                int Scene=jsonObject.getInt("scene");//情景
                                final int follows=jsonObject.getInt("follow");//是否被关注
                                String other_name=jsonObject.getString("other_name");
                                int age=jsonObject.getInt("age");
                                // Ids and flags are turned into strings for the bean, while age
                                // and index are passed as ints.
                                TogetherBean  together=new TogetherBean();
                                together.setId(id + "");
                                Log.e("被关注的人的id",id+"");
                                together.setTogethername(other_name);//用户
                                together.setTogetherage(age);//年龄
                                together.setTogetherindex(index);//指数
                                together.setVip(isVip+"");//会员
                                together.setGuanzhu(follows + "");
                                together.setTogeterhead(logo);//头像
                                together.setSex(sex + "");            //性别
                                together.setCarman(Scene+"");//情景
                                textList.add(together);
                            }
                            // The current user id is read again from Util rather than from the uid
                            // field, so an empty stored id reaches the adapter as is and not as 0.
                            myAdapter=new PullListAdapter(Together.this,textList,new Util(Together.this).getId());
                            pl.setAdapter(myAdapter);
                            // On page 1 this is (1-1)*20 = 0, which scrolls to the first row.
                            listView1.setSelection((yeshuo-1)*pagecount);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A parse error only prints the stack trace. The refresh was already
                        // completed above, and no toast appears.
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Timeouts and HTTP errors leave the current list in place and show the error
                // text.
                pl.onRefreshComplete();
                Toast.makeText(Together.this,error.toString()+error,Toast.LENGTH_SHORT).show();
            }
        });
        // 10000 ms per attempt, one retry, and a backoff multiplier of 1.0 so the retry also waits
        // 10 s. A stalled request can take about 20 s before the error listener runs.
        DefaultRetryPolicy retryPolicy=new DefaultRetryPolicy(10000,1,1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi",stringRequest+"");
    }
    /**
     * Fetches the next together page and appends it. It is called only from pull-up, after yeshuo
     * has been raised to the page being asked for.
     */
    private void add(String userid,String aid,int index,final int pagecount)
    {
        String url="http://api.example:8080/v15/activity/together.do?aid="+aid+"&uid="+userid+"&index="+index+"&pagecount="+pagecount;
        RequestQueue newRequestQueue=MyApplication.getHttpQueues();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                pl.onRefreshComplete();
                String str1=response.toString();
                Pattern p= Pattern.compile("^\\s+|\\s+$");
                Matcher m=p.matcher(str1);
                String str2=m.replaceAll("");
                if(str2==null||"".equals(str2))
                {}
                else
                {
                    try
                    {
                        JSONObject jsonObjecttotal=new JSONObject(str2);
                        String    strcode=jsonObjecttotal.getString("code");
                        // As in collection_per, the page total here is computed only after the
                        // code is "succeed". It is recalculated only when yeshuo is 1.
                        if(strcode.equals("succeed"))
                        {
                            // yeshuo is read when the response arrives, not when the request was
                            // sent. It can only be 1 here if a pull-down or another callback has
                            // lowered it in the meantime.
                            if(yeshuo==1)
                            {
                                totalIndex= Math.ceil(Double.valueOf(jsonObjecttotal.getInt("count"))/pagecount);
                            }
                            final JSONArray jsonArray=jsonObjecttotal.getJSONArray("data");
                            // Rows are appended to the list the adapter already holds; no new list
                            // or adapter is made.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                final JSONObject jsonObject=jsonArray.getJSONObject(i);
                                final int id=jsonObject.getInt("id");//被关注的人的id
                                String logo=jsonObject.getString("logo");//背景头像
                                final  int sex=jsonObject.getInt("sex");//性别
                                int isVip=jsonObject.getInt("isVip");
                                int index = jsonObject.getInt("index");
                                int Scene=jsonObject.getInt("scene");//情景
                                final int follows=jsonObject.getInt("follow");//是否被关注
                                String other_name=jsonObject.getString("other_name");
                                int age=jsonObject.getInt("age");
                                TogetherBean  together=new TogetherBean();
                                together.setId(id + "");
                                Log.e("被关注的人的id",id+"");
                                together.setTogethername(other_name);//用户
                                together.setTogetherage(age);//年龄
                                together.setTogetherindex(index);//指数
                                together.setVip(isVip+"");//会员
                                together.setGuanzhu(follows + "");
                                together.setTogeterhead(logo);//头像
                                together.setSex(sex + "");            //性别
                                together.setCarman(Scene+"");//情景
                                textList.add(together);
                            }
                            // notifyDataSetChanged makes the existing adapter show the rows just
                            // appended.
                            myAdapter.notifyDataSetChanged();
                            // Page 3 with 20 rows selects position (3-1)*20 = 40, the first new
                            // row, so the list does not jump back to the top.
                            listView1.setSelection((yeshuo-1)*pagecount);
                        }
                        else
                        {
                            // Lowering the page means the next pull-up asks for this same page
                            // again. A failed page 3 makes yeshuo 2, and the next pull requests 3
                            // once more.
                            yeshuo-=1;
                        }
                    }
                    catch (JSONException e)
                    {
                        // Unlike a non-succeed code, a parse error does not lower yeshuo, so the
                        // next pull-up asks for the page after the one that failed.
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pl.onRefreshComplete();
                // Timeouts and HTTP errors get the same page rollback as a non-succeed code.
                yeshuo-=1;
                Toast.makeText(Together.this,error.toString()+error,Toast.LENGTH_SHORT).show();
            }
        });
        DefaultRetryPolicy retryPolicy=new DefaultRetryPolicy(10000,1,1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi", stringRequest + "");
    }
    /*现场点赞的人*/
    private void xianchang(String userid,String lid,int index,final int pagecount)
    {
        // Loads the first page of people who liked the activity on site. This endpoint takes
        // userid and lid instead of uid and aid, with the same index and pagecount paging.
        String url="http://api.example:8080/v15/user/localethmbupuserlist.do?userid="+userid+"&lid="+lid+"&index="+index+"&pagecount="+pagecount;
        RequestQueue newRequestQueue=MyApplication.getHttpQueues();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                pl.onRefreshComplete();
                String str1=response.toString();
                Pattern p= Pattern.compile("^\\s+|\\s+$");
                Matcher m=p.matcher(str1);
                String str2=m.replaceAll("");
                if(str2==null||"".equals(str2))
                {}
                else
                {
                    try
                    {
                        JSONObject jsonObjecttotal=new JSONObject(str2);
                        String    strcode=jsonObjecttotal.getString("code");
                        // Same page-total rule as the together loader. A count of 20 with
                        // pagecount 20 gives exactly 1 page, so the first pull-up shows the
                        // no-more-data toast.
                        if(yeshuo==1&&strcode.equals("succeed"))
                        {
                            totalIndex= Math.ceil(Double.valueOf(jsonObjecttotal.getInt("count"))/pagecount);
                        }
                        if(strcode.equals("succeed"))
                        {
                            final JSONArray jsonArray=jsonObjecttotal.getJSONArray("data");
                            textList=new ArrayList<TogetherBean>();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                final JSONObject jsonObject=jsonArray.getJSONObject(i);
                                // Key names differ from together.do but map onto the same bean
                                // fields. userid goes to id, user_logo to the head image,
                                // user_isvip to vip, user_kindexponent to index, user_islocale to
                                // the scene field, user_isfollow to the follow flag, and username
                                // and userage to name and age.
                                final int id=jsonObject.getInt("userid");//被关注的人的id
                                String logo=jsonObject.getString("user_logo");//背景头像
                                final  int sex=jsonObject.getInt("sex");//性别
                                int isVip=jsonObject.getInt("user_isvip");
                                int index = jsonObject.getInt("user_kindexponent");
                                int Scene=jsonObject.getInt("user_islocale");//情景
                                final int follows=jsonObject.getInt("user_isfollow");//是否被关注
                                String other_name=jsonObject.getString("username");
                                int age=jsonObject.getInt("userage");
                                TogetherBean  together=new TogetherBean();
                                together.setId(id + "");
                                Log.e("被关注的人的id",id+"");
                                together.setTogethername(other_name);//用户
                                together.setTogetherage(age);//年龄
                                together.setTogetherindex(index);//指数
                                together.setVip(isVip+"");//会员
                                together.setGuanzhu(follows + "");
                                together.setTogeterhead(logo);//头像
                                together.setSex(sex + "");            //性别
                                together.setCarman(Scene+"");//情景
                                textList.add(together);
                            }
                            // As in the together loader, each successful first page replaces both
                            // the list and the adapter.
                            myAdapter=new PullListAdapter(Together.this,textList,new Util(Together.this).getId());
                            pl.setAdapter(myAdapter);
                            listView1.setSelection((yeshuo-1)*pagecount);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A parse error is only printed; the list and page number stay as they
                        // were.
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pl.onRefreshComplete();
                Toast.makeText(Together.this,error.toString()+error,Toast.LENGTH_SHORT).show();
            }
        });
        // Same retry policy as the other loaders: one retry of 10 s with no growth in timeout.
        DefaultRetryPolicy retryPolicy=new DefaultRetryPolicy(10000,1,1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi",stringRequest+"");
    }
    /**
     * Appends the next page of on-site likes, the counterpart of add for the likes endpoint. It is
     * called only from pull-up.
     */
    private void addxianchagn(String userid,String lid,int index,final int pagecount)
    {
        String url="http://api.example:8080/v15/user/localethmbupuserlist.do?userid="+userid+"&lid="+lid+"&index="+index+"&pagecount="+pagecount;
        RequestQueue newRequestQueue=MyApplication.getHttpQueues();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                pl.onRefreshComplete();
                String str1=response.toString();
                Pattern p= Pattern.compile("^\\s+|\\s+$");
                Matcher m=p.matcher(str1);
                String str2=m.replaceAll("");
                if(str2==null||"".equals(str2))
                {}
                else
                {
                    try
                    {
                        JSONObject jsonObjecttotal=new JSONObject(str2);
                        String    strcode=jsonObjecttotal.getString("code");
                        if(strcode.equals("succeed"))
                        {
                            // The total is recalculated only if yeshuo has dropped back to 1 by
                            // the time this response arrives.
                            if(yeshuo==1)
                            {
                                totalIndex= Math.ceil(Double.valueOf(jsonObjecttotal.getInt("count"))/pagecount);
                            }
                        final JSONArray jsonArray=jsonObjecttotal.getJSONArray("data");
                         for(int i=0;i<jsonArray.length();i++)
                         {
                            final JSONObject jsonObject=jsonArray.getJSONObject(i);
                            final int id=jsonObject.getInt("userid");//被关注的人的id
                            String logo=jsonObject.getString("user_logo");//背景头像
                            final  int sex=jsonObject.getInt("sex");//性别
                            int isVip=jsonObject.getInt("user_isvip");
                            int index = jsonObject.getInt("user_kindexponent");
                            int Scene=jsonObject.getInt("user_islocale");//情景
                            final int follows=jsonObject.getInt("user_isfollow");//是否被关注
                            String other_name=jsonObject.getString("username");
                            int age=jsonObject.getInt("userage");
                            TogetherBean  together=new TogetherBean();
                            together.setId(id + "");
                            Log.e("被关注的人的id",id+"");
                            together.setTogethername(other_name);//用户
                            together.setTogetherage(age);//年龄
                            together.setTogetherindex(index);//指数
                            together.setVip(isVip+"");//会员
                            together.setGuanzhu(follows + "");
                            together.setTogeterhead(logo);//头像
                            together.setSex(sex + "");            //性别
                            together.setCarman(Scene+"");//情景
                            textList.add(together);
                         }
                        // The existing adapter shows the appended rows, and the selection below
                        // lands on the first row of the new page, as in add.
                        myAdapter.notifyDataSetChanged();
                        listView1.setSelection((yeshuo-1)*pagecount);
                    }
                    else
                    {
                        // Rolls back the page number on a non-succeed code, so the next pull-up
                        // requests the same page again.
                        yeshuo-=1;
                    }
                    }
                    catch (JSONException e)
                    {
                        // As in add, a parse error leaves yeshuo raised, so the failed page is
                        // skipped on the next pull-up.
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pl.onRefreshComplete();
                // Network failures also roll the page back, so the next pull-up retries the same
                // page.
                yeshuo-=1;
                Toast.makeText(Together.this,error.toString()+error,Toast.LENGTH_SHORT).show();
            }
        });
        DefaultRetryPolicy retryPolicy=new DefaultRetryPolicy(10000,1,1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        newRequestQueue.add(stringRequest);
        Log.v("shujuceshi",stringRequest+"");
    }
}
