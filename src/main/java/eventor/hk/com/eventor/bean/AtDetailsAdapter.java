/*
 * Binds a list of parsed JSON rows, each a LinkedTreeMap keyed by field name, into rows of the
 * item_home_atdetails layout, showing name, address, photos, fee label, date text and a VIP mark.
 * The list is held by reference and changed in place. A tap on the collect button posts a collect
 * or uncollect request, and the response writes "is_collect" back into the row, or removes the
 * row, before notifyDataSetChanged redraws. Tapping a row opens Personal_core for a result, and
 * rowOfPoint maps a map point index back to its row.
 */
package eventor.hk.com.eventor.bean;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AtDetailsAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	/**
	 * Shared with whoever passed it in: the collect callback puts "is_collect" values into its
	 * rows and may remove a row, so the caller sees those changes.
	 */
	private ArrayList<LinkedTreeMap<String, Object>> list;
	private boolean isok = false;

	private NormalImageLoader bitmapUtils;
	DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Zero selects the address with distance and keeps uncollected rows in place. Any other value
	 * drops the distance from the address and removes a row once it is uncollected.
	 */
	private int iscollct=0;

	public AtDetailsAdapter(ArrayList<LinkedTreeMap<String, Object>> list,
			BaseActivity mActivity, int iscollct) {
		super();
		this.mActivity = mActivity;
		this.list = list;
		isok = false;
		// Shows R.mipmap.loading_img while a row's image loads.
		bitmapUtils = new NormalImageLoader(R.mipmap.loading_img,mActivity);
		this.iscollct=iscollct;
	}

	public void setIsok(boolean isok) {
		this.isok = isok;
	}
	
	/**
	 * Only swaps the reference; the caller still has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
		isok = false;
		this.list = list;
	}
	
	public ArrayList<LinkedTreeMap<String, Object>> getList() {
		return list;
	}

	/**
	 * The row that a map point was built from: the map screens make points only for rows that
	 * carry a "north" value, so a point's index can be smaller than its row's.
	 */
	public int rowOfPoint(int pointIndex) {
		// Counts rows with a non-empty "north". With rows 0 and 2 carrying one and row 1 without,
		// point 0 gives row 0 and point 1 gives row 2.
		int k = -1;
		for (int i = 0; i < list.size(); i++) {
			Object north = list.get(i).get("north");
			// Because of the short-circuit, k only advances on rows that qualify.
			if (north != null && !north.toString().equals("") && ++k == pointIndex) {
				return i;
			}
		}
		// A point index beyond the qualifying rows comes back unchanged.
		return pointIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Nothing is returned here, so rows are read through getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewBean vb;
		// Inflates and looks up the child views only once per recycled view, caching them in a
		// ViewBean stored as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_home_atdetails, null);
			vb = new ViewBean();
			vb.bg = (RelativeLayout)convertView.findViewById(R.id.bg);
			vb.img = (ImageView) convertView.findViewById(R.id.img);
			vb.collcotionCheck = (ImageButton) convertView
					.findViewById(R.id.collcotionCheck);
			vb.activityName = (TextView) convertView
					.findViewById(R.id.activityName);
			vb.activityAddr = (TextView) convertView
					.findViewById(R.id.activityAddr);
			vb.activityLog = (CircleImageView) convertView
					.findViewById(R.id.activityLog);
			vb.activityType = (TextView) convertView
					.findViewById(R.id.activityType);
			vb.isPay = (TextView) convertView.findViewById(R.id.isPay);
			vb.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
			vb.date = (TextView) convertView.findViewById(R.id.date);
			vb.item_bg = (LinearLayout) convertView
					.findViewById(R.id.item_bg);
			vb.oldPricelayout = (RelativeLayout) convertView
					.findViewById(R.id.oldPricelayout);
			vb.isPaylayout = (RelativeLayout) convertView
					.findViewById(R.id.isPaylayout);
			vb.isVip=(ImageView) convertView.findViewById(R.id.isVip);
			convertView.setTag(vb);
		} else {
			vb = (ViewBean) convertView.getTag();
		}
		
		vb.isPay.setGravity(Gravity.CENTER);
		// Set again on every bind because a recycled view may now show a different position, which
		// the listener captures.
		vb.collcotionCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty id means nobody is logged in, so the login screen opens and no request
				// is sent.
				if (new Util(mActivity).getId().equals("")) {
					 Intent intent = new Intent(mActivity, LoginActivity.class);
					 mActivity.startActivity(intent);
					
				} else {
					RequestParams params = new RequestParams();
					// Taken at click time because vb.isCollect is overwritten when the view is
					// rebound for another row while the request is in flight.
					final int wasCollect = vb.isCollect;
					params.addBodyParameter("uid", new Util(mActivity).getId());
					params.addBodyParameter("aid", getList().get(position).get("id").toString());
					// Type 1 asks to collect, type 2 to uncollect.
					if (wasCollect == 0) {
						params.addBodyParameter("type", "1");
					}
					else {
						params.addBodyParameter("type", "2");
					}
					
					HttpUtils httpUtils = new HttpUtils(45000);
					httpUtils.send(BaseActivity.POST,
						"http://www.backend.example/Mobile/Index/collect_activity", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								if (wasCollect == 0) {
									mActivity.showD("正在收藏...");
								}
								else {
									mActivity.showD("取消收藏...");
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								mActivity.dismissD();
								ResultBean rb = mActivity.JsonUtils(responseInfo.result);
								Log.i("tag", "result===" + responseInfo.result);
								Log.i("tag", "msg===" + rb.getMsg());
								// A success value of 0 shows the server message and flips the flag
								// without removing the row.
								if (rb.getSuccess() == 0) {
									mActivity.showShortToast(rb.getMsg());
									if (wasCollect == 0) {
										getList().get(position).put("is_collect", "1");
									}
									else {
										getList().get(position).put("is_collect", "0");
									}
									
									notifyDataSetChanged();
								}
								else {
									// For any other success value, collecting marks the row and
									// shows a toast. Uncollecting clears the flag in the ordinary
									// list but removes the row when iscollct is non-zero, so the
									// row leaves a collection list.
									isok=true;
									if (wasCollect==0) {
										getList().get(position).put("is_collect", "1");
										mActivity.showShortToast("收藏成功！");
									}
									else {
										if (iscollct==0) {
											getList().get(position).put("is_collect", "0");
										}
										else {
											list.remove(position);
										}
									}
									isok=false;
									notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(
									HttpException e, String s) {
								// On failure only the progress dialog closes; the row keeps its
								// old flag.
								mActivity.dismissD();
							}
						});
				}
			}
		});

		vb.item_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, Personal_core.class);
				intent.putExtra("id", getList().get(position).get("id").toString());
				intent.putExtra("location_txt",vb.activityAddr.getText().toString());
				intent.putExtra("position",position);
				// Passes the row's position and request code 1 so the result can be tied back to
				// this row.
				mActivity.startActivityForResult(intent,1);
			}
		});

		// Parsed as a double so both the string "1" written above and a number such as 1.0 from
		// JSON parsing read as 1.
		vb.isCollect=(int) Double.parseDouble(list.get(position).get("is_collect")
				.toString());
		if (vb.isCollect == 0) {
			vb.collcotionCheck.setImageResource(R.mipmap.collcotion_no);
		}
		else {
			vb.collcotionCheck.setImageResource(R.mipmap.collcotion_yes);
		}

		// a row without a "north" has no position to measure from
		if (list.get(position).get("north") != null && !list.get(position).get("north").toString().equals("")) {
			LatLng p1LL = new LatLng(Util.latitude, Util.longitude);
			LatLng p4LL = new LatLng(Double.parseDouble(list.get(position)
					.get("north").toString()), Double.parseDouble(list.get(position)
					.get("east").toString()));
			DistanceUtil.getDistance(p1LL, p4LL);
		}

		vb.activityName.setText(list.get(position).get("name")
				.toString());
		// With iscollct 0, a row with distance "800m", circle "A" and place "B" reads "800m.A.B";
		// otherwise it reads "A.B".
		if (iscollct==0) {
			vb.activityAddr.setText(list.get(position).get("distance")
					.toString()
					+ "."
					+ list.get(position).get("circlename").toString()
					+ "."
					+ list.get(position).get("place")
							.toString());
		}
		else {
			vb.activityAddr.setText(list.get(position).get("circlename").toString()
					+ "."
					+ list.get(position).get("place")
							.toString());
		}
		
		// 照片
		bitmapUtils.display(vb.img, list.get(position).get(
				"basc_photo").toString());
		
		// 品牌icon
		bitmapUtils.display(
				vb.activityLog,
				"http://www.backend.example"
						+ list.get(position).get("class_photo"));

		vb.activityType.setText(list.get(position)
				.get("class_name").toString());
		vb.oldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		
		// 付费状态
		if (list.get(position).get("fee_type").equals("1")) {
			vb.isPaylayout.setVisibility(View.VISIBLE);
			vb.isPay.setText(list.get(position).get("fee_type_name").toString());

			// The old price box is shown only when "old_price" exists and is non-empty.
			if (list.get(position).get("old_price") != null) {
				if (list.get(position).get("old_price").toString()
						.equals("")) {
					// 没有原價
					vb.oldPricelayout.setVisibility(View.GONE);
				} else {
					// 有原價
					vb.oldPrice.setText(list.get(position)
							.get("old_price").toString());
					vb.oldPricelayout.setVisibility(View.VISIBLE);
				}
			} else {
				// 沒有原價
				vb.oldPricelayout.setVisibility(View.GONE);
			}
		} else if (list.get(position).get("fee_type").equals(
				"2")) {
			vb.oldPricelayout.setVisibility(View.GONE);
			vb.isPay.setText("免费");
			vb.isPaylayout.setVisibility(View.VISIBLE);
		} else if (list.get(position).get("fee_type").equals(
				"3")) {
			vb.oldPricelayout.setVisibility(View.GONE);
			vb.isPaylayout.setVisibility(View.VISIBLE);
			vb.isPay.setText(list.get(position).get("fee_type_name").toString());
		}

		vb.date.setText(list.get(position)
				.get("time_type_name").toString());
		
		// Zero hides the VIP mark; any other number shows it.
		if (Double.parseDouble(list.get(position).get("activity_types").toString())==0) {
			vb.isVip.setVisibility(View.GONE);
		}
		else {
			vb.isVip.setVisibility(View.VISIBLE);
		}
		
		// Keeps the button from taking focus from the row it sits in.
		vb.collcotionCheck.setFocusable(false);
		
		// The cast requires bg to sit directly inside a LinearLayout in the row layout.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) vb.bg.getLayoutParams(); //取控件当前的布局参数
		 // The height keeps a 264:375 ratio to the width value, so a width of 375 gives 264 before
		 // conversion from dp to pixels.
		 linearParams.height =DisplayUtil.dip2px(mActivity, Util.inflaterWidht(mActivity)*264/375);// 按屏幕宽度比例设置高度

		 vb.bg.setLayoutParams(linearParams); //应用布局参数
		return convertView;
	}

	/**
	 * Cached child views of one row, plus the collect flag of the row last bound to them.
	 */
	class ViewBean {
		public RelativeLayout bg;
		public ImageView img;
		public ImageButton collcotionCheck;
		public TextView activityName;
		public TextView activityAddr;
		public CircleImageView activityLog;
		public TextView activityType;
		public TextView isPay;
		public TextView oldPrice;
		public TextView date;
		public TextView activityTag;
		public LinearLayout item_bg;
		public int isCollect;
		public RelativeLayout oldPricelayout;
		public RelativeLayout isPaylayout;
		public ImageView isVip;
	}

}
