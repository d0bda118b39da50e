/*
 * Shows category prompts in a grid, outlines one selected cell and can open a page for that
 * category. setSelected records the position, a launch flag and a string, then redraws; the launch
 * happens inside getView when the selected cell is bound while the flag is set. The prompt text
 * picks the target: six fixed names map to a fixed id, five to NewNearbyActivity_title1 and one to
 * BusinessHomepage, and any other name opens SearchListActivity with the prompt as its search
 * term. The stored string is passed along as "str" in every case.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BusinessHomepage;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.NewNearbyActivity_title1;
import eventor.hk.com.eventor.activity.SearchListActivity;
import eventor.hk.com.eventor.bean.CoreBean;

import java.util.ArrayList;

public class MyGridViewAdapter extends BaseAdapter {
	private ArrayList<CoreBean> data;
	private Context context;
	/**
	 * Defaults to 0, so the first cell is outlined before any selection is made.
	 */
	private int pos = 0;
	private String str;
	/**
	 * One-shot flag consumed by getView.
	 */
	private boolean iszhuan =false;
	public MyGridViewAdapter(Context context, ArrayList<CoreBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as a Long rather than the CoreBean.
		return getItemId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the state and redraws. Navigation happens later in getView, the next time the
	 * selected cell is bound while iszhuan is true.
	 */
	public void setSelected(int setpos, boolean iszhuann,String string) {
		str = string;
		pos = setpos;
		iszhuan = iszhuann;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grld_details, null);

			viewHolder = new ViewHolder();

			viewHolder.tv_pername = (TextView) convertView.findViewById(R.id.gridview_tename);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_pername.setText(data.get(position).getPrompt());
		if (pos == position) {
			viewHolder.tv_pername.setBackgroundResource(R.drawable.shape_core_stroke);
			// open the page for the selected category
			if(iszhuan){
				// Cleared before starting the activity, so later rebinds of the same cell do not
				// launch it again.
				iszhuan = false;
				// pos equals position here, so this is the prompt of the cell being bound.
				String Str_is=data.get(pos).getPrompt();
				// For example, selecting "艺文现场" sends id "45" and type 2 to
				// NewNearbyActivity_title1.
				if(Str_is.equals("DIY/兴趣")){
					// The intent is built on the application instance but still started through
					// the adapter's context.
					Intent intent = new Intent(MyApplication.getInstance(),
							NewNearbyActivity_title1.class);
					intent.putExtra("id","47");
					intent.putExtra("name", "DIY/兴趣");
					intent.putExtra("type", 2);
					intent.putExtra("str",str);
					context.startActivity(intent);
				}else if(Str_is.equals("艺文现场")){
					Intent intent = new Intent(MyApplication.getInstance(),
							NewNearbyActivity_title1.class);
					intent.putExtra("id","45");
					intent.putExtra("name", "艺文现场");
					intent.putExtra("type", 2);
					intent.putExtra("str", str);
					context.startActivity(intent);
				}else if(Str_is.equals("夜生活")){
					Intent intent = new Intent(MyApplication.getInstance(),
							NewNearbyActivity_title1.class);
					intent.putExtra("id","46");
					intent.putExtra("name", "夜生活");
					intent.putExtra("type", 2);
					intent.putExtra("str", str);
					context.startActivity(intent);
				}else if(Str_is.equals("美食")){
					// Only "美食" opens BusinessHomepage; the other fixed names open the nearby
					// screen.
					Intent intent = new Intent(MyApplication.getInstance(),
							BusinessHomepage.class);
					intent.putExtra("id","44");
					intent.putExtra("name", "美食");
					intent.putExtra("type", 2);
					intent.putExtra("str", str);
					context.startActivity(intent);
				}
                else if(Str_is.equals("公益")){
                    Intent intent=new Intent(context,
                            NewNearbyActivity_title1.class);
                    intent.putExtra("id","49");
                    intent.putExtra("name", "公益");
                    intent.putExtra("type", 2);
                    intent.putExtra("str", str);
                    context.startActivity(intent);
                } else if(Str_is.equals("运动健康")){
                    Intent intent=new Intent(MyApplication.getInstance(),
                            NewNearbyActivity_title1.class);
                    intent.putExtra("id","48");
                    intent.putExtra("name", "运动健康");
                    intent.putExtra("type", 2);
                    intent.putExtra("str", str);
                    context.startActivity(intent);
				} else {
					// Any prompt not matched above opens a search with fixed id "956", using the
					// prompt as name, title and search term.
					Intent intent=new Intent(context, SearchListActivity.class);
					intent.putExtra("id",
							"956");
					intent.putExtra("name", Str_is);
					intent.putExtra("titleName", Str_is);
					intent.putExtra("searchName",
							Str_is);
					intent.putExtra("type",2);
					intent.putExtra("flag", 2);
					intent.putExtra("str", str);
					context.startActivity(intent);
				}
			}
		} else {
			// Resetting the outline is needed because a recycled view may still carry the selected
			// background.
			viewHolder.tv_pername
					.setBackgroundResource(R.drawable.shape_coregray_stroke);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView tv_pername;
	}
}
