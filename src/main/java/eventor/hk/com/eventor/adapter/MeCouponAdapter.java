/*
 * Renders coupon rows from maps of coupon fields, recycling row views through a ViewHoled stored
 * as the view tag. Each value is read as an Object and converted through toString, so numeric
 * fields are parsed with parseDouble before comparing or showing them. A zero money value hides
 * the limit text, the price shows as a truncated whole number, and is_use equal to 1 picks the
 * gray background.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import eventor.hk.com.eventor.R;

import java.util.ArrayList;

public class MeCouponAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LinkedTreeMap<String, Object>> list;

	public MeCouponAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> list) {
		this.context = context;
		this.list = list;

	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
		this.list = list;
	}
	public ArrayList<LinkedTreeMap<String, Object>> getList(){
		return list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoled viewHoled = null;
		if (convertView == null) {
			// The tag set below lets recycled rows skip the findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.mecouponitem, null);
			viewHoled = new ViewHoled();
			viewHoled.tv_content = (TextView) convertView.findViewById(R.id.mecoup_content);
			viewHoled.tv_data = (TextView) convertView.findViewById(R.id.mecoup_data);
			viewHoled.tv_title = (TextView) convertView.findViewById(R.id.mecoup_title);
			viewHoled.tv_pired = (TextView) convertView.findViewById(R.id.mecoup_price);
			viewHoled.mecoup_homeLinearLayout = (LinearLayout) convertView.findViewById(R.id.mecoup_homeLinearLayout);
			convertView.setTag(viewHoled);
		} else {
			viewHoled = (ViewHoled) convertView.getTag();
		}

		viewHoled.tv_title.setText(list.get(position).get("name").toString());
		// Parsing through toString accepts both "5" and "5.0"; a missing money key throws on the
		// null.
		if(Double.parseDouble(list.get(position).get("money").toString())==0){
			viewHoled.tv_content.setVisibility(View.GONE);
		}else{
			viewHoled.tv_content.setVisibility(View.VISIBLE);
			// Visibility is set on both branches because a recycled row may still carry the other
			// state.
			viewHoled.tv_content.setText(list.get(position).get("limit_name").toString());
		}
		// The dates are concatenated as they are, so a missing key prints as "null".
		viewHoled.tv_data.setText("有效期"+list.get(position).get("start_date")+"至"+list.get(position).get("end_date"));
		// The cast truncates, so 12.8 shows as "12元".
		viewHoled.tv_pired.setText((int)Double.parseDouble(list.get(position).get("money").toString())+"元");
		// is_use is parsed as a double and truncated, so 1.0 counts as used and gets the gray
		// background.
		if((int)Double.parseDouble(list.get(position).get("is_use").toString())==1) {
			viewHoled.mecoup_homeLinearLayout.setBackgroundResource(R.mipmap.mecoupoanbarkgruond_gray);
		}else{
			viewHoled.mecoup_homeLinearLayout.setBackgroundResource(R.mipmap.mecoupoanbarkgruond);
		}

		return convertView;
	}

	private final class ViewHoled {
		private TextView tv_title;
		private TextView tv_data;
		private TextView tv_pired;
		private TextView tv_content;
		private LinearLayout mecoup_homeLinearLayout;
	}
}
