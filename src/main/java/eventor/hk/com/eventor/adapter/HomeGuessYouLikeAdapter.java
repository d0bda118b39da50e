/*
 * Binds SmallTitleBean tiles, each with an image, name, circle text and a small VIP badge, and can
 * add one trailing load-more tile. getCount adds that extra slot when isMore is true, and getView
 * recognises it by position == list.size(); rows are recycled through the ViewHoleder stored in
 * the view's tag.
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
import eventor.hk.com.eventor.bean.SmallTitleBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.List;

public class HomeGuessYouLikeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private NormalImageLoader bitmapUtils;
	private List<SmallTitleBean> list;
	private boolean isMore = false;
	private BaseActivity mActivity;

	public HomeGuessYouLikeAdapter(Context context,List<SmallTitleBean> list_column,NormalImageLoader bitmapUtils,boolean isMore, BaseActivity mActivity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list_column;
		this.bitmapUtils = bitmapUtils;
		this.isMore = isMore ;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// With isMore set, 5 items give a count of 6, and position 5 is the load-more tile.
		return isMore == true ? list.size()+1 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoleder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_head000, null);
			vh = new ViewHoleder();
			vh.image = (ImageView) convertView.findViewById(R.id.item_homeloadhr_image);
			vh.smallVip = (ImageView) convertView.findViewById(R.id.item_homeloadhr_vip_small);

			vh.message = (TextView) convertView.findViewById(R.id.item_homeloadhr_message);
			vh.tradingArea = (TextView) convertView.findViewById(R.id.item_homeloadhr_TradingArea);
			vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_homeloadhr_image_linearLayout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoleder) convertView.getTag();
		}
		// The defaults are reset on every bind because a recycled view may still show the previous
		// tile's image and text.
		vh.image.setImageResource(R.mipmap.loadmore);
		vh.message.setText("加载更多...");
		// The load-more tile takes its label from R.string.loadmore and hides both the circle text
		// and the VIP badge.
		if (position == list.size()) {
			vh.image.setImageResource(R.mipmap.loadmore);
			vh.message.setText(context.getResources().getString(R.string.loadmore).toString());
			vh.tradingArea.setVisibility(View.GONE);
			vh.smallVip.setVisibility(View.GONE);

		} else {
			// Makes the circle text visible again, since a recycled load-more tile may have hidden
			// it.
			vh.tradingArea.setVisibility(View.VISIBLE);

			if (list.size() > 0) {

				SmallTitleBean stb = list.get(position);

				// Activity type "1" shows the small VIP badge; every other value, including null,
				// hides it.
				if (stb.getActivity_types() != null && stb.getActivity_types().equals("1")) {
					vh.smallVip.setVisibility(View.VISIBLE);
				} else {
					vh.smallVip.setVisibility(View.GONE);
				}

				vh.message.setText(stb.getName());
				vh.tradingArea.setText(stb.getCircle());
				bitmapUtils.display(vh.image, stb.getBasc_photo());

			} else {
				// Placeholder image used when the list is empty.
				vh.image.setImageResource(R.mipmap.loading_img);
			}
		}
		
		return convertView;
	}
	class ViewHoleder {
		ImageView image,smallVip;
		LinearLayout linearLayout;
		TextView message,tradingArea;
	}

}
