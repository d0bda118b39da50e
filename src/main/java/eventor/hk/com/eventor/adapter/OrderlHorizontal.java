/*
 * Renders a row of date and weekday cells from OrderhorizontalBean items and highlights one of
 * them. getView reuses inflated rows through a ViewHolder kept as the view tag, fills both texts,
 * then styles the row by comparing its position with selectedPosition. setSelectedPosition only
 * stores the index, so the caller must refresh the list (for example with notifyDataSetChanged)
 * before the highlight moves.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.OrderhorizontalBean;

import java.util.ArrayList;

public class OrderlHorizontal extends BaseAdapter {
	private Context context;
	
	private  ArrayList<OrderhorizontalBean> horizontals;
	/**
	 * Starts at 0, so the first item is highlighted before anything is picked; a value outside
	 * 0..count-1 highlights no row.
	 */
	private int selectedPosition=0;


    public OrderlHorizontal(Context context, ArrayList<OrderhorizontalBean> horizontals) {
		this.context = context;
		this.horizontals = horizontals;
    }

	@Override
	public int getCount() {
		return horizontals.size();
	}

	@Override
	public Object getItem(int position) {
		return  horizontals.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_order_horizontal, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.order_date);
			holder.tv_week = (TextView) convertView
					.findViewById(R.id.order_week);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.order_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_date.setText(horizontals.get(position).getOrderdate());
		holder.tv_week.setText(horizontals.get(position).getOrderweek());

		// Both branches set the background and both text colors because a recycled row keeps the
		// previous row's styling; for example, a view that drew selected item 0 would stay red
		// when reused for item 3 without the else branch.
		if (selectedPosition == position) {
			holder.linearLayout.setBackgroundResource(R.drawable.shape_order_red);
			holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_week.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.linearLayout.setBackgroundColor(Color.WHITE);
			holder.tv_date.setTextColor(context.getResources().getColor(R.color.gray3));
			holder.tv_week.setTextColor(context.getResources().getColor(R.color.gray3));
		}
		return convertView;
	}
	private final class ViewHolder {
		private TextView tv_date;
		private TextView tv_week;
		private LinearLayout linearLayout;
	}
}
