/*
 * Binds home-page activity rows from a list of HybridsBean objects while skipping the list's first
 * element. getCount, getItem, getItemId and getView all shift by one, so row 0 shows list element
 * 1. getView reuses a cached Hoderview, sizes the image from the screen width and loads the photo.
 * It then fills the name, prices, status tag and VIP icon, and attaches a click that opens
 * Personal_core for that activity.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.bean.HybridsBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.List;

/**
 * 首页活动列表，列表的第一项不显示
 **/
public class HybridsAdapter extends BaseAdapter {
	private NormalImageLoader bitmapUtils;
	private Activity activity;
	private Context context;
	private List<Object> list;
	private boolean isMore;
	private LayoutInflater inflater;

	public HybridsAdapter(Context context, NormalImageLoader bitmapUtils,
			List<Object> list_column, Activity activity) {
		this.bitmapUtils = bitmapUtils;
		this.list = list_column;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		// For example, a list of 4 elements yields 3 rows, showing elements 1 to 3.
		return list.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return (position + 1);
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Hoderview hoder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_home_head03, null);
			hoder = new Hoderview(view);
			view.setTag(hoder);
		} else {
			hoder = (Hoderview) view.getTag();
		}

		final HybridsBean hbb = (HybridsBean) list.get(position + 1);
		
		/** ↓　宽度的处理 */
		WindowManager wm = activity.getWindowManager();
		// The height uses integer arithmetic on the display width. For example, width 1080 gives
		// 1080*50/360 = 150, then (1080-150)/2 = 465, then 465*109/155 = 327 px; it is set again
		// on every bind.
		int width=wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)hoder.imageview.getLayoutParams();
		linearParams.height = (width-width*50/360)/2*109/155;
		hoder.imageview.setLayoutParams(linearParams);
		
		/** ↓　加载图片 */
		bitmapUtils.display(hoder.imageview,
				 hbb.getBasc_photo());
		
		/** ↓　名称*/
		hoder.message.setText(hbb.getName());
		TextPaint tPaint = hoder.message.getPaint();
		tPaint.setFakeBoldText(true);
		
		/** ↓　价格*/
		if (hbb.getOld_price() != null && !hbb.getOld_price().equals("0") && !hbb.getOld_price().equals("")) {
			hoder.originalPrice.setVisibility(View.VISIBLE);
			hoder.originalPrice.setText("￥"+hbb.getOld_price());
			hoder.originalPrice.getPaint().setFlags(hoder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		}else{
			hoder.originalPrice.setVisibility(View.GONE);
		}
		// Only the exact string "0" shows the free label; any other value is printed after the
		// yuan sign.
		if ( hbb.getTrue_price()!=null && hbb.getTrue_price().equals("0")) {
			hoder.nowPrice.setText("免费");
		} else {
			hoder.nowPrice.setText("￥"+hbb.getTrue_price());
		}
		
		/** ↓　报名 已过期 等等*/
		if (hbb.getStatus_tag() != null && !hbb.getStatus_tag().equals("")) {
			// As with the old price, a null or empty tag hides the label, so recycled rows drop
			// stale text.
			hoder.saleState.setVisibility(View.VISIBLE);
			hoder.saleState.setText(hbb.getStatus_tag());
		} else {
			hoder.saleState.setVisibility(View.GONE);
		}
		
		/** ↓　判断是否显示VIP图标 */
		if (hbb.getActivity_types() != null
				&& hbb.getActivity_types().equals("1"))
			hoder.vip.setVisibility(View.VISIBLE);
		else
			hoder.vip.setVisibility(View.GONE);
		
		// The listener is replaced on each bind and captures this row's bean. The position extra
		// is the adapter row, one less than the list index, and getDistance() must be non-null
		// here because toString is called on it.
		hoder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, Personal_core.class);
				intent.putExtra("id", hbb.getId());
				intent.putExtra("location_txt", hbb.getDistance().toString());
				intent.putExtra("position", position);
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private class Hoderview {
		private ImageView imageview;
		private ImageView vip;
		private TextView message;
		private TextView saleState;
		private TextView originalPrice;
		private TextView nowPrice;
		private LinearLayout linearLayout;
		public Hoderview(View view) {
			imageview = (ImageView) view
					.findViewById(R.id.item_homeloadhr_image);
			vip = (ImageView) view.findViewById(R.id.item_homeloadhr_vip_small);
			message = (TextView) view.findViewById(R.id.item_homeloadhr_message);
			saleState = (TextView) view.findViewById(R.id.item_homeloadhr_sale_State);
			originalPrice = (TextView) view.findViewById(R.id.item_homeloadhr_Original_price);
			nowPrice = (TextView) view.findViewById(R.id.item_homeloadhr_Now_price);
			linearLayout=(LinearLayout) view.findViewById(R.id.item_homeload03_LinearLayout);
		}

	}

}
