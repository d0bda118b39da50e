/*
 * Supplies the pages of the home header's swipeable countdown strip from a list of TimeTitleBean
 * objects. instantiateItem inflates a fresh item_home_head01_1 view for each page and fills the
 * picture, name, mark, prices and countdown. It also wires a click that opens Personal_core, adds
 * the view to the container and returns the view itself as the page key. isViewFromObject matches
 * that key by identity and destroyItem removes the same view, so all three methods depend on the
 * view being the key.
 */
package eventor.hk.com.eventor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.bean.TimeTitleBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.widget.TimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 首页头部的滑动窗口部分
 **/
@SuppressLint("SimpleDateFormat")
public class HorizeontalTimeAdapter1 extends PagerAdapter {

	private LayoutInflater inflater;
	private NormalImageLoader bitmapUtils;
	private Context context;
	/**
	 * Holds plain Object elements; instantiateItem casts each one to TimeTitleBean.
	 */
	private List<Object> list;

	public HorizeontalTimeAdapter1(Context context, List<Object> list,NormalImageLoader bitmapUtils) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.list=list;
		this.bitmapUtils=bitmapUtils;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// This holder lives only for one call and is not stored as a tag, since every page is
		// inflated anew rather than recycled.
		ViewHolder vh = new ViewHolder();
		View view = inflater.inflate(R.layout.item_home_head01_1, null);
		vh.imageview = (ImageView) view.findViewById(R.id.item_home_head01_imageview);
		vh.time= (TimeTextView) view.findViewById(R.id.home_load01_timeTextview);
		vh.originalPrice = (TextView) view.findViewById(R.id.item_head01_Original_price);
		vh.nowPrice = (TextView) view.findViewById(R.id.item_head01_Now_price);
		vh.name = (TextView) view.findViewById(R.id.home_load01_1_name);
		vh.titleName = (TextView) view.findViewById(R.id.home_load01_starttime);
		vh.relativeLayout= (RelativeLayout) view.findViewById(R.id.item_home_head01_loadmoreRelativeLayout);
		vh.linearLayouttitle=(LinearLayout) view.findViewById(R.id.home_load01_title);
		vh.wholeLinearLayout=(LinearLayout) view.findViewById(R.id.home_load01_1_wholeLinearLayout);
		
		if (list.size() > 0) {
			final TimeTitleBean ttb = (TimeTitleBean) list.get(position);
			// The image loader is called only for a non-null, non-empty picture path.
			if (ttb.getPicture() != null) {
				if (!ttb.getPicture().equals(""))
					bitmapUtils.display(vh.imageview, ttb.getPicture());// 加载图片
			}
			TextPaint tp=vh.name.getPaint();
			tp.setFakeBoldText(true);
			vh.name.setText(ttb.getName());
			vh.titleName.setText(ttb.getMark());
			vh.originalPrice.setText("￥"+ttb.getOld_price());
			//↓设置 中间画一条中划线
			vh.originalPrice.getPaint().setFlags(vh.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Only the exact string "0" shows the free label; any other value is printed after the
			// yuan sign.
			if ( ttb.getTrue_price()!=null &&ttb.getTrue_price().equals("0")) {
				vh.nowPrice.setText("免费");
			} else {
				vh.nowPrice.setText("￥"+ttb.getTrue_price());
			}
			
			 
			String end_date = ttb.getActivity_end_date() == null ? null : ttb.getActivity_end_date().toString();
			if(end_date !=null && !end_date.equals("")
					){	
				  SimpleDateFormat sdf = new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
				  long time = 0;
				try {
					// If parsing fails, time stays 0, the time>1000 check below skips the
					// countdown, and the view is left unset.
					time = sdf.parse(end_date).getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}  
				  if(time>1000){
					    		              
						// The remaining time is clamped at 0, so a past end date shows zeros. For
						// example, l = 90,061,000 ms gives day 1, hour 1, min 1 and s 1; folding
						// the day into hours then yields setTime("00", "25", "1", "1").
						long  l=Math.max(0, time-System.currentTimeMillis());
	    			    long day=l/(24*60*60*1000);
	    			    long hour=(l/(60*60*1000)-day*24);
	    			    long min=((l/(60*1000))-day*24*60-hour*60);
	    			    long s=(l/1000-day*24*60*60-hour*60*60-min*60);
	    			    if(day>0){
	    			    	hour=hour+day*24;
	    			    }
						vh.time.setTime("00", hour+"", min+"", s+"");
				  }
			}
			
		//点击整个倒计时布局的点击跳转事件
		vh.wholeLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context, Personal_core.class);
					intent.putExtra("id", ttb.getActivityID());
					intent.putExtra("location_txt", "");
					intent.putExtra("position", position);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an
					// Activity; position is the page index, and this adapter always passes an
					// empty location_txt.
					intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}

		// The view is added before it is returned because destroyItem later removes this same
		// object from the container.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	class ViewHolder{
		private ImageView imageview;//活动的图片
		private TextView originalPrice;//原始价格
		private TextView nowPrice;//现在价格
		private TimeTextView time;//倒计时
		private TextView titleName;
		private TextView name;
		private LinearLayout wholeLinearLayout;
		private RelativeLayout	relativeLayout;
		private LinearLayout linearLayouttitle;//在顶部有个一个显示时间的地方
	}
}
