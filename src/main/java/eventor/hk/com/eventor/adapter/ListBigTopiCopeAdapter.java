/*
 * Adapter for a list of LargeTitleBean items in a large-topic list, keeping the image loader, the
 * activity and an iscollct value passed at construction. getView inflates item_home_list_bigtopic
 * for a new row and caches its child views in a Hoderview tag. The holder constructor also sets
 * the image height once per inflated view. setList swaps in a new list and calls
 * notifyDataSetChanged so an attached list redraws.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

import java.util.List;

/**
 * 大专题列表的适配器
 **/
public class ListBigTopiCopeAdapter extends BaseAdapter {

	private boolean isMore = false;
	/**
	 * This defaults to 0, but the constructor always overwrites it with the caller's value.
	 */
	private int iscollct =0;
	public NormalImageLoader bitmapUtils;
	private BaseActivity mActivity;
	private Context context;
	private List<LargeTitleBean> list;
	private LayoutInflater inflater;

	public ListBigTopiCopeAdapter(Context context,
			NormalImageLoader bitmapUtils, List<LargeTitleBean> list,
			BaseActivity mActivity, int iscollct) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		this.list = list;
		this.mActivity = mActivity;
		this.iscollct = iscollct;
	}

	/**
	 * The old list, unless it is the new one, is cleared in place before the reference is swapped. Any other holder of that
	 * list sees it emptied.
	 */
	public void setList(List<LargeTitleBean> list) {
		// Passing the current list again skips the clear, so its contents survive and only a
		// redraw happens.
		if (this.list != list) {
			this.list.clear();
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view,  ViewGroup arg2) {
		Hoderview hoder;
		// The holder is built only for newly inflated views; recycled views reuse the tag, so the
		// image sizing in the holder constructor also runs once per view.
		if (view == null) {
			view = inflater.inflate(
					R.layout.item_home_list_bigtopic, null);
			hoder = new Hoderview(view);
			view.setTag(hoder);
		} else {
			hoder = (Hoderview) view.getTag();
		}
		
		return view;
	}

	private class Hoderview {
		private ImageView imageview;
		private ImageView vip;
		private ImageView like_hollow;
		private ImageView like_solid;
		private TextView message;
		private TextView date;
		private TextView distance;
		private TextView bussiness;
		private TextView saleState;
		private TextView originalPrice;
		private TextView nowPrice;

		private TextView titleFlag;

		private TextView loadMore;
		private TextView line;
		private LinearLayout linearLayout;

		public Hoderview(View view) {
			imageview = (ImageView) view
					.findViewById(R.id.item_home_head02_imageview);
			
			// The cast requires the image's parent in item_home_list_bigtopic to be a
			// LinearLayout, because the layout params type follows the parent.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageview
					.getLayoutParams();
			// The value from Util.inflaterWidht(mActivity) is scaled by 243/345 in integer
			// arithmetic and then passed through DisplayUtil.dip2px; for example, a value of 345
			// gives 243 before conversion. mActivity is set in the constructor, so it is in place
			// before any holder is built.
			linearParams.height = DisplayUtil.dip2px(mActivity,
					Util.inflaterWidht(mActivity)*243/345);
			imageview.setLayoutParams(linearParams);
			
			vip = (ImageView) view.findViewById(R.id.item_home_head02_vipIcon);
			like_hollow = (ImageView) view
					.findViewById(R.id.item_home_head02_like_hollow);
			like_solid = (ImageView) view
					.findViewById(R.id.item_home_head02_like_solid);
			message = (TextView) view
					.findViewById(R.id.item_homeload_head02_message);
			date = (TextView) view.findViewById(R.id.item_homeload_head02_date);
			distance = (TextView) view
					.findViewById(R.id.item_homeload_head02_distance);
			bussiness = (TextView) view
					.findViewById(R.id.item_homeload_head02_Business_circle);
			saleState = (TextView) view
					.findViewById(R.id.item_homeload_head02_sale_State);
			originalPrice = (TextView) view
					.findViewById(R.id.item_homeload_head02_Original_price);
			nowPrice = (TextView) view
					.findViewById(R.id.item_homeload_head02_Now_price);
			titleFlag = (TextView) view
					.findViewById(R.id.item_home_head02_titleflag);
			loadMore = (TextView) view
					.findViewById(R.id.item_home_head00_loadmoreTextView);
			line = (TextView) view.findViewById(R.id.item_homeload_head02_Line);
			linearLayout = (LinearLayout) view
					.findViewById(R.id.item_home_head02_bottomLinearlayout);
		}

	}
}
