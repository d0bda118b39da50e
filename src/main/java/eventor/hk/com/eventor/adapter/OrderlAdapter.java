/*
 * Shows ticket options from OrderBean as rows with content, price, ticket name and a
 * remaining-count label, and draws one chosen row in a highlighted style. isEnabled turns off rows
 * whose count is exactly "0", so the list ignores taps on sold-out tickets. setSelectedPosition
 * only stores the index, and the highlight appears when rows are next drawn. Str_number is a
 * scratch field that each isEnabled and getView call overwrites.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.OrderBean;

import java.util.ArrayList;

public class OrderlAdapter extends BaseAdapter {
	private ArrayList<OrderBean> data;
	private Context context;
	private String Str_number;
	/**
	 * -1 means no row is selected, since no list position equals it.
	 */
	private int SelectedPositon =-1;
	public OrderlAdapter(Context context, ArrayList<OrderBean> data) {
		this.data = data;
		this.context = context;

	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int selectedPosition) {
		SelectedPositon=selectedPosition;
		
	}
	@Override
	public boolean isEnabled(int position) {
		Str_number =data.get(position).getOrderpiaomuber();
		// Only the exact string "0" disables a row; a null or empty count leaves it enabled.
		if(!"0".equals(Str_number)){
			return true;
		}
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tiem_orderl, null);
			viewHolder = new ViewHolder();
			
			viewHolder.view = convertView.findViewById(R.id.view_tiem);
			viewHolder.tv_contenxt = (TextView) convertView.findViewById(R.id.item_contentent);
			viewHolder.tv_number = (TextView) convertView.findViewById(R.id.per_number);
			viewHolder.tv_pirce = (TextView) convertView.findViewById(R.id.jiage);
			viewHolder.tv_piaoname = (TextView) convertView.findViewById(R.id.item_vip);
			viewHolder.linearLayout=(LinearLayout) convertView.findViewById(R.id.paizhaobei);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.tv_contenxt.setText(data.get(position).getOrdercontent());
		// The price is shown after a full-width currency sign, with no formatting of the number.
		viewHolder.tv_pirce.setText("￥"+data.get(position).getOrderlprice());
		Str_number =data.get(position).getOrderpiaomuber();
		viewHolder.tv_piaoname.setText(data.get(position).getOrderpiao());
		
		// The selected row gets the red shape and white text; any other row gets the outline shape
		// with red (255, 95, 95) text and divider.
		if (SelectedPositon == position) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_order_red);
			viewHolder.tv_number.setTextColor(Color.WHITE);
			viewHolder.tv_contenxt.setTextColor(Color.WHITE);
			viewHolder.tv_pirce.setTextColor(Color.WHITE);
			viewHolder.tv_piaoname.setTextColor(Color.WHITE);
			viewHolder.view.setBackgroundColor(Color.WHITE);
		}else{
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_order_wu);
			viewHolder.tv_number.setTextColor(Color.rgb(255, 95, 95));
			viewHolder.tv_contenxt.setTextColor(Color.rgb(255, 95, 95));
			viewHolder.tv_pirce.setTextColor(Color.rgb(255, 95, 95));
			viewHolder.tv_piaoname.setTextColor(Color.rgb(255, 95, 95));
			viewHolder.view.setBackgroundColor(Color.rgb(255, 95, 95));
		}
			// This check runs after the selection styling and overrides it, so a selected row
			// whose count is "0" is still drawn pale (253, 211, 211) with the sold-out label.
			if ("0".equals(Str_number)) {
				viewHolder.view.setBackgroundColor(Color.rgb(253, 211, 211));
				viewHolder.tv_number.setTextColor(Color.rgb(253, 211, 211));
				viewHolder.tv_contenxt.setTextColor(Color.rgb(253, 211, 211));
				viewHolder.tv_pirce.setTextColor(Color.rgb(253, 211, 211));
				viewHolder.tv_piaoname.setTextColor(Color.rgb(253, 211, 211));
				viewHolder.linearLayout.setBackgroundResource(R.drawable.shape_order_shouqing);
				viewHolder.tv_number.setText("已售罄");
				Log.e("是否售罄", Str_number);
			}else if (Str_number == null || Str_number.equals("")) {
				viewHolder.tv_number.setText("");
				Log.e("不限制", String.valueOf(Str_number));
			}else {
				// Any other count is shown inside the remaining-tickets text; for example, "5"
				// yields that text with 5 in the middle.
				viewHolder.tv_number.setVisibility(View.VISIBLE);
				viewHolder.tv_number.setText("仅剩"+data.get(position).getOrderpiaomuber()+"张");
				Log.e("剩余票", Str_number);
			}
		return convertView;
	}
	
	
	/**
	 * Holds one row's views in the convertView tag for reuse.
	 */
	private final class ViewHolder {
		private TextView tv_contenxt;
		private TextView tv_number;
		private TextView tv_pirce;
		private View view;
		private TextView tv_piaoname;
		private LinearLayout linearLayout;
		
	}

	
}
