/*
 * Binds tiles the same way as HomeGuessYouLikeAdapter, but over an untyped List<Object> whose
 * entries are cast to SmallTitleBean, and the name is drawn in fake bold. getCount reserves one
 * extra slot for a load-more tile when isMore is true, and getView recognises that slot by
 * position == list.size(). Each row is inflated once and its views are kept in a ViewHoleder
 * stored in the tag, so later binds only reset and refill them.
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

/**
 * 水平listview的截面
 */
public class HomeLoadHorizeontalListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private NormalImageLoader bitmapUtils;
	/**
	 * Entries must be SmallTitleBean instances; getView casts each one, and any other type throws
	 * ClassCastException.
	 */
	private List<Object> list;
	private boolean isMore = false;
	private BaseActivity mActivity;

	public HomeLoadHorizeontalListViewAdapter(Context context, List<Object> list_column, NormalImageLoader bitmapUtils, boolean isMore, BaseActivity mActivity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list_column;
		this.bitmapUtils = bitmapUtils;
		this.isMore = isMore;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// One extra slot holds the load-more tile: 4 items with isMore give 5 positions, the last
		// being index 4, which equals list.size().
		return isMore == true ? list.size() + 1 : list.size();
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

			// Both specs are UNSPECIFIED with size 0, so measure lets the image report its natural
			// size; this runs only once per inflated row.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			vh.image.measure(w, h);

			vh.smallVip = (ImageView) convertView.findViewById(R.id.item_homeloadhr_vip_small);
			vh.message = (TextView) convertView.findViewById(R.id.item_homeloadhr_message);
			vh.tradingArea = (TextView) convertView.findViewById(R.id.item_homeloadhr_TradingArea);
			vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_homeloadhr_image_linearLayout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoleder) convertView.getTag();
		}
		// The defaults are reset on every bind so a recycled row does not show the previous tile's
		// image and text.
		vh.image.setImageResource(R.mipmap.loadmore);
		vh.message.setText("加载更多...");
		// The load-more tile uses R.string.loadmore for its label and hides the circle text and
		// the VIP badge.
		if (position == list.size()) {
			vh.image.setImageResource(R.mipmap.loadmore);
			vh.message.setText(context.getResources().getString(R.string.loadmore).toString());

			vh.tradingArea.setVisibility(View.GONE);

			vh.smallVip.setVisibility(View.GONE);

		} else {
			vh.tradingArea.setVisibility(View.VISIBLE);

			if (list.size() > 0) {

				SmallTitleBean stb = (SmallTitleBean) list.get(position);

				if (stb.getActivity_types() != null && stb.getActivity_types().equals("1")) {
					vh.smallVip.setVisibility(View.VISIBLE);
				} else {
					vh.smallVip.setVisibility(View.GONE);
				}

				vh.message.setText(stb.getName());
				// Fake bold is set on the TextView's paint on every bind, so a reused row keeps it
				// too.
				vh.message.getPaint().setFakeBoldText(true);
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
		ImageView image, smallVip;
		LinearLayout linearLayout;
		TextView message, tradingArea;
	}

}
