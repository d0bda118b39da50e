/*
 * A list adapter that draws TogetherBean rows: name, age, similarity index, avatar, a sex dot,
 * camera and VIP badges, and a follow button whose label comes from the guanzhu field. Row views
 * are recycled through a ViewHolder kept in the view's tag. Tapping another user's avatar opens
 * Other_informant with that user's id; tapping the follow button posts to the userattention
 * endpoint through the app-wide Volley queue, and the follow value in the reply updates both the
 * matching beans and the tapped button. The id given to the constructor is sent as the acting
 * user's id.
 */
package eventor.hk.com.eventor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.TogetherBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullListAdapter extends BaseAdapter{

	private Context context = null;
	private ArrayList<TogetherBean> list = null;
	/**
	 * Overwritten on every getView call, so it is only meaningful during that call; the listeners
	 * capture position and the button itself, not this field.
	 */
	private ViewHolder viewHolder;
	private int currentPosition = 0;
	private TextView currentBtn;
	private String id;
	/**
	 * Code and follow value from the latest follow reply; each reply overwrites them.
	 */
	private String Str_code;
	private String followStatus;
	/**
	 * Image loader that uses me_logo as its placeholder.
	 */
	private NormalImageLoader bitmapUtils;
	/**
	 * The list is held by reference, so the adapter shows whatever the caller puts in it; id
	 * becomes the userid parameter of follow requests.
	 */
	public PullListAdapter(Context context,ArrayList<TogetherBean> list,String id) {
		this.context = context;
		this.list = list;
		this.id=id;
		bitmapUtils = new NormalImageLoader(R.mipmap.me_logo, context);
	}

	public int getCount() {
		return list.size();
	}


	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids are just positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_probablytogether, null);
			viewHolder = new ViewHolder();
			viewHolder.vhtogethernmae=(TextView)convertView.findViewById(R.id.tv_togethername);
			viewHolder.vhtogetherage=(TextView)convertView.findViewById(R.id.tv_togetherage);
			viewHolder.vhtogetherfollow=(TextView)convertView.findViewById(R.id.togetherfollow);
			viewHolder.vhtogetherindex=(TextView)convertView.findViewById(R.id.tv_togetherindex);
			viewHolder.mefragment_head=(CircleImageView)convertView.findViewById(R.id.mefragment_head);
			viewHolder.mequan=(CircleImageView)convertView.findViewById(R.id.mequan);
			viewHolder.vip_together=(ImageView)convertView.findViewById(R.id.vip_together);
			viewHolder.carman=(ImageView)convertView.findViewById(R.id.iv_togethercamera);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sex "1" shows a grey dot and "2" a red one; anything else hides the dot but keeps its
		// space. Every branch sets visibility because a recycled row keeps the previous row's
		// state.
		String sexStr=list.get(position).getSex();
		if(sexStr.equals("1")){
			viewHolder.mequan.setVisibility(View.VISIBLE);
			viewHolder.mequan.setBackgroundResource(R.drawable.design_grau_point);
		}else if(sexStr.equals("2")){
			viewHolder.mequan.setVisibility(View.VISIBLE);
			viewHolder.mequan.setBackgroundResource(R.drawable.design_red_point);
		}else {
			viewHolder.mequan.setVisibility(View.INVISIBLE);
		}

		// The follow button is removed (GONE) on the logged-in user's own row, found by comparing
		// ids with Util's stored id.
		if(list.get(position).getId().toString().equals(new Util(context.getApplicationContext()).getId().toString())){
			viewHolder.vhtogetherfollow.setVisibility(View.GONE);
		}else{
			viewHolder.vhtogetherfollow.setVisibility(View.VISIBLE);
		}
		// Only "0" hides the camera icon; any other value shows it.
		if(list.get(position).getCarman().equals("0")){
			viewHolder.carman.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.carman.setVisibility(View.VISIBLE);
		}
		String Strvip=list.get(position).getVip();
		Log.e("Strvip","是否是vip"+Strvip);
		// Only "1" shows the VIP badge.
		if(Strvip.equals("1")){
			viewHolder.vip_together.setVisibility(View.VISIBLE);
		}else{
			viewHolder.vip_together.setVisibility(View.GONE);
		}
		// A null, empty or literal "null" path all count as no avatar.
		if(list.get(position).getTogeterhead()==null||list.get(position).getTogeterhead().equals("")||list.get(position).getTogeterhead().equals("null")){

			// 没有头像地址时取消这一行之前的加载
			bitmapUtils.display(viewHolder.mefragment_head, null);
			viewHolder.mefragment_head.setImageResource(R.mipmap.me_logo);
		}else {
			// The bean holds a path relative to the server, so the host is prefixed.
			bitmapUtils.display(viewHolder.mefragment_head, "http://www.api-host.example"+list.get(position).getTogeterhead());
		}
		viewHolder.vhtogethernmae.setText(list.get(position).getTogethername()+"，");
		viewHolder.vhtogetherage.setText(""+list.get(position).getTogetherage());
		viewHolder.vhtogetherindex.setText("同类指数："+list.get(position).getTogetherindex());
		String guanzhuStr=list.get(position).getGuanzhu();
		// "0" means not followed and "1" followed; any other value is shown as mutual.
		if(guanzhuStr.equals("0")){
			viewHolder.vhtogetherfollow.setBackgroundResource(R.drawable.shape_together_stroke);
			viewHolder.vhtogetherfollow.setText("关注");
			viewHolder.vhtogetherfollow.setTextColor(Color.BLACK);
		}else if(guanzhuStr.equals("1")){
			viewHolder.vhtogetherfollow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
			viewHolder.vhtogetherfollow.setText("已关注");
			viewHolder.vhtogetherfollow.setTextColor(Color.WHITE);
		}else{
			viewHolder.vhtogetherfollow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
			viewHolder.vhtogetherfollow.setText("相互关注");
			viewHolder.vhtogetherfollow.setTextColor(Color.WHITE);
		}
		// The avatar click checks the ids again, so tapping your own avatar does nothing.
		viewHolder.mefragment_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                  if(!list.get(position).getId().toString().equals(new Util(context.getApplicationContext()).getId().toString())){
					  Intent intent=new Intent(context,Other_informant.class);
					  intent.putExtra("byid",list.get(position).getId());
					  context.startActivity(intent);
				  }
			}
		});
		// A fresh listener on each bind, so a recycled button always acts for the row it now
		// shows.
		viewHolder.vhtogetherfollow.setOnClickListener(new BtnListener(position, viewHolder.vhtogetherfollow));
		return convertView;
	}
	/**
	 * Sends a follow toggle for the row's user, with the adapter's id as the acting user, and
	 * gives the reply the button to repaint.
	 */
	class BtnListener implements View.OnClickListener {
		private TextView Btn;
		private int position;
		public BtnListener(int position,TextView currentBtn) {
			this.position = position;
			this.Btn = currentBtn;
		}
		@Override
		public void onClick(View v) {
			post_userattention(list.get(position).getId(),id,Btn);
		}
	}

	private final class ViewHolder{
			private TextView vhtogethernmae;
			private TextView vhtogetherage;
			private TextView vhtogetherfollow;
			private TextView vhtogetherindex;
			private CircleImageView mefragment_head,mequan;
			private ImageView vip_together,carman;
}

	public void post_userattention(final String byuserid, String id , final TextView currentBtnn) {
		// Both ids go in the query string even though the method is POST; byuserid is the user
		// being followed.
		String url = "http://www.api-host.example:8080/v15/user/userattention.do?byuserid="+byuserid+"&userid="+id;
		// The app-wide queue, so the request outlives this adapter's rows.
		RequestQueue newRequestQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			public void onResponse(String response) {
				String string=response.toString();
				// Tabs, carriage returns and newlines are removed before parsing; an empty body is
				// then ignored without any message.
				Pattern p = Pattern.compile("\t|\r|\n");
				Matcher m = p.matcher(string);
				string = m.replaceAll("");
				if(null != string && !"".equals(string)){
					try {
						JSONObject jsonObjecttotal = new JSONObject(string);
						Log.e("关注结", jsonObjecttotal.toString());
						Str_code=jsonObjecttotal.getString("code");
						Log.e("关注结果：", Str_code);
						// Only "succeed" counts as success; otherwise the server's message is
						// toasted. A missing key throws JSONException, which is caught and
						// printed, leaving the button unchanged.
						if(Str_code.equals("succeed")){
							JSONArray jsonArray = jsonObjecttotal.getJSONArray("data");
							// Each element of data updates the beans and the button, so with
							// several elements the last follow value wins.
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								followStatus=""+jsonObject.getInt("follow");
								// the row's bean keeps the new state, so the row shows it when it is drawn again
								for (TogetherBean t : list) if (byuserid.equals(t.getId())) t.setGuanzhu(followStatus);
								// "1" followed, "0" not followed, "2" mutual; any other value
								// leaves the button as it was, though the bean still gets it.
								if(followStatus.equals("1")){
									currentBtnn.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
									currentBtnn.setText("已关注");
									currentBtnn.setTextColor(Color.WHITE);
								}else if(followStatus.equals("0")){
									currentBtnn.setBackgroundResource(R.drawable.shape_together_stroke);
									currentBtnn.setText("关注");
									currentBtnn.setTextColor(Color.BLACK);
								} else if(followStatus.equals("2")) {
									currentBtnn.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
									currentBtnn.setText("相互关注");
									currentBtnn.setTextColor(Color.WHITE);
								}
							}
						}else{
							Toast.makeText(context, jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v("VOLLER",error.toString());
				Toast.makeText(context, error.toString()+error, Toast.LENGTH_SHORT).show();
			}
		});
		// 10 s timeout and one retry; with backoff 1.0 the retry's timeout becomes 10000 + 10000 ×
		// 1.0 = 20000 ms.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10*1000,1,1.0f);
		stringRequest.setRetryPolicy(retryPolicy);
		newRequestQueue.add(stringRequest);
		Log.v("shujuceshi",""+stringRequest);
	}
}
