/*
 * Binds TogetherBean shop rows to a ListView, showing a certification label, name, activity and
 * on-site counts, an avatar and a follow button. Tapping the avatar opens BusinessHomepage with
 * the row's id as "shopid". Tapping follow posts that shop id, together with the user id passed to
 * the constructor, to the userattentionshop endpoint through the shared Volley queue. The reply
 * restyles only the tapped button from its is_follow flag; the bean's guanzhu value is not
 * changed.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import eventor.hk.com.eventor.activity.BusinessHomepage;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.bean.TogetherBean;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPullListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * A scratch reference reassigned on every getView call; each row's own holder lives in that
	 * row's tag.
	 */
	private  ViewHolder viewHolder;
	private ArrayList<TogetherBean> list = null;
	/**
	 * Sent as the userid of every follow request from this adapter.
	 */
	private String id;
	private NormalImageLoader bitmapUtils;

	public ShopPullListAdapter(Context context, ArrayList<TogetherBean> lis,String id) {
		this.context = context;
		list = lis;
		this.id=id;
		// One loader per adapter, built with the me_logo resource.
		bitmapUtils = new NormalImageLoader(R.mipmap.me_logo, context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.itemshop_probablytogether, null);
			viewHolder = new ViewHolder();
			viewHolder.vhtogethernmae = (TextView) convertView.findViewById(R.id.tv_togethername);
			viewHolder.vhtogetherage = (TextView) convertView.findViewById(R.id.tv_togetherage);
			viewHolder.vhtogetherfollow = (TextView) convertView.findViewById(R.id.togetherfollow);
			viewHolder.vhtogetherindex = (TextView) convertView.findViewById(R.id.tv_togetherindex);
			viewHolder.mefragment_head = (CircleImageView) convertView.findViewById(R.id.mefragment_head);
			viewHolder.myhuodong=(TextView)convertView.findViewById(R.id.myhuodong);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// "0" gives the outlined 未认证 label; any other value shows 认证.
		if (list.get(position).getSex().equals("0")) {
			viewHolder.vhtogethernmae.setBackgroundResource(R.drawable.shape_together_stroke);
			viewHolder.vhtogethernmae.setText("未认证");
		}else{
			viewHolder.vhtogethernmae.setText("认证");
		}

		viewHolder.vhtogetherage.setText(list.get(position).getTogethername());
		// For example, a value of "3" shows as "活动：3".
		viewHolder.myhuodong.setText("活动："+list.get(position).getVip());
		viewHolder.vhtogetherindex.setText("现场："+list.get(position).getTogetherindex());
		// "0" gives the outlined 关注 style with black text and "1" the yellow 已关注 style.
		String guanzhuStr=list.get(position).getGuanzhu();
		if (guanzhuStr.equals("0")) {
			viewHolder.vhtogetherfollow.setBackgroundResource(R.drawable.shape_together_stroke);
			viewHolder.vhtogetherfollow.setText("关注");
			viewHolder.vhtogetherfollow.setTextColor(Color.BLACK);
		}else if (guanzhuStr.equals("1")) {
			viewHolder.vhtogetherfollow.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
			viewHolder.vhtogetherfollow.setText("已关注");
			viewHolder.vhtogetherfollow.setTextColor(Color.WHITE);
		}
		// The head path is relative to the service host.
		bitmapUtils.display(viewHolder.mefragment_head, "http://www.service.example"+list.get(position).getTogeterhead());
		viewHolder.mefragment_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentshaopid = new Intent(context, BusinessHomepage.class);
				// The row's id is passed as the shop id and is also what BtnListener sends in the
				// follow request.
				intentshaopid.putExtra("shopid",list.get(position).getId());
				context.startActivity(intentshaopid);
			}
		});
		// A new listener per bind, so the reply restyles this row's button.
		viewHolder.vhtogetherfollow.setOnClickListener(new BtnListener(position,viewHolder.vhtogetherfollow));
		return convertView;
	}


	/**
	 * Both ids travel as query parameters of a POST with no body; the reply is stripped of tabs
	 * and line breaks, then parsed.
	 */
	public void post_userattention(String shopid, String userid,final TextView currentBtnn) {
		String url="http://203.0.113.10/app//user/userattentionshop.do?shopid="+shopid+"&userid="+userid;
		RequestQueue newRequestQueue = MyApplication.getHttpQueues();
		// 创建StringRequest
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String string = response.toString();
						Pattern p = Pattern.compile("\t|\r|\n");  //去掉换行、制表符
						Matcher m = p.matcher(string);
						string = m.replaceAll("");

						if (string != null && !"".equals(string)) {
							try {
								JSONObject jsonObjecttotal = new JSONObject(string);
								String Str_code = jsonObjecttotal.getString("code");//状态码
								Log.e("关注结果：", jsonObjecttotal.toString());
								// On "succeed" each entry's is_follow sets the button; any other
								// code shows the server's "message" as a toast.
								if (Str_code.equals("succeed")){
									JSONArray is_follow = jsonObjecttotal.getJSONArray("data");
									for (int i = 0; i < is_follow.length(); i++) {
										// 0 shows 关注; any non-zero value, such as 1, shows 已关注.
										int intis = is_follow.getJSONObject(i).getInt("is_follow");
										if (intis == 0) {
											Log.e("取消：", "取消成功！");
											currentBtnn.setBackgroundResource(R.drawable.shape_together_stroke);
											currentBtnn.setText("关注");
											currentBtnn.setTextColor(Color.BLACK);
										} else {
											currentBtnn.setBackgroundResource(R.drawable.shape_togetheryellow_stroke);
											currentBtnn.setText("已关注");
											currentBtnn.setTextColor(Color.WHITE);
										}
									}
								}else{
									Toast.makeText(context, jsonObjecttotal.getString("message"), Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// A malformed reply or a missing key ends here, with the button
								// unchanged.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context,error.toString()+error,Toast.LENGTH_SHORT).show();
			}
		});
		// 10000 ms timeout with one retry, whose timeout Volley grows to 20000 ms.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
		stringRequest.setRetryPolicy(retryPolicy);
		newRequestQueue.add(stringRequest);

		Log.v("shujuceshi", stringRequest+"");
	}

	/**
	 * Views found once per inflated row and reused through the row's tag.
	 */
	private final class ViewHolder {
		private TextView vhtogethernmae, vhtogetherage, vhtogetherfollow, vhtogetherindex,myhuodong;
		private CircleImageView mefragment_head;
	}
	class BtnListener implements View.OnClickListener {

		private int position;
		private TextView Btn;//当前按钮

		public BtnListener(int position,TextView currentBtn) {
			this.position = position;//将外部传入的参数，记录在内部类中
			Btn=currentBtn;
		}

		@Override
		public void onClick(View v) {
			// Reads the shop id from the list at click time and sends the adapter's user id with
			// it.
			post_userattention(list.get(position).getId(),id,Btn);
		}
	}
}
