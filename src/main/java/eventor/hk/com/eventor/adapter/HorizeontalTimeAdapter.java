/*
 * Binds rows of TimeTitleBean items for the home header countdown list, using the inflater
 * inherited from MyBaseAdapter. setView inflates item_home_head01 for a new row view and caches
 * its child views in a Hoderview tag. It then toggles visibility by position: from index 5 on,
 * only the load-more layout is shown, while indices 0 to 4 show the picture, prices, countdown,
 * start time and title bar.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.TimeTitleBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.widget.TimeTextView;

/**
 * 首页头布局的倒计时列表，第5项起只显示"加载更多"。
 **/
public class HorizeontalTimeAdapter extends MyBaseAdapter<TimeTitleBean> {

	public NormalImageLoader bitmapUtils;
	private Context context;
	public HorizeontalTimeAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View setView(int position, View view, ViewGroup arg2) {
		Hoderview hoder;
		// A recycled row already carries its Hoderview in the tag, so the findViewById lookups run
		// only when a new row view is inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.item_home_head01, null);
			hoder = new Hoderview(view);
			view.setTag(hoder);
		} else {
			hoder = (Hoderview) view.getTag();
		}

		TimeTitleBean ttb = (TimeTitleBean) getItem(position);
		 // Both branches set the visibility of all seven views because a recycled view may come
		 // from a row on the other side of the cutoff; for example, a view first used at position
		 // 6 and reused at position 2 would otherwise keep its picture and prices hidden.
		 if(position>=5){
			 
			 hoder.relativeLayout.setVisibility(View.VISIBLE);
			 hoder.imageview.setVisibility(View.GONE);
			 hoder.originalPrice.setVisibility(View.GONE);
			 hoder.nowPrice.setVisibility(View.GONE);
			 hoder.time.setVisibility(View.GONE);
			 hoder.starttime.setVisibility(View.GONE);
			 hoder.linearLayouttitle.setVisibility(View.GONE);
			 
			
		 }else{
			 hoder.relativeLayout.setVisibility(View.GONE);
			 hoder.imageview.setVisibility(View.VISIBLE);
			 hoder.originalPrice.setVisibility(View.VISIBLE);
			 hoder.nowPrice.setVisibility(View.VISIBLE);
			 hoder.time.setVisibility(View.VISIBLE);
			 hoder.starttime.setVisibility(View.VISIBLE);
			 hoder.linearLayouttitle.setVisibility(View.VISIBLE);
			 // OR-ing the strike-through flag keeps the paint's other flags, and repeating it on a
			 // recycled row changes nothing.
			 hoder.originalPrice.getPaint().setFlags(hoder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		 }
		
		return view;
	}

	private class Hoderview {
		private ImageView imageview;//活动的图片
		private TextView originalPrice;//原始价格
		private TextView nowPrice;//现在价格
		private TimeTextView time;//倒计时
		private TextView starttime;//开始的时间
		
		private RelativeLayout	relativeLayout;//加载更多
		private LinearLayout linearLayouttitle;//在顶部有个一个显示时间的地方
		public Hoderview(View view) {
			imageview = (ImageView) view.findViewById(R.id.item_home_head01_imageview);
			time= (TimeTextView) view.findViewById(R.id.home_load01_timeTextview);
			originalPrice = (TextView) view.findViewById(R.id.item_head01_Original_price);
			nowPrice = (TextView) view.findViewById(R.id.item_head01_Now_price);
			starttime=(TextView) view.findViewById(R.id.home_load01_starttime);
			
			relativeLayout= (RelativeLayout) view.findViewById(R.id.item_home_head01_loadmoreRelativeLayout);
			linearLayouttitle=(LinearLayout) view.findViewById(R.id.home_load01_title);
		}

	}
}
