/*
 * Shows each entry, a SingleImageBean, as one full-width banner, extending MyBaseAdapter: it uses
 * the inherited inflater and getItem and overrides setView to build the row. A tap is routed by
 * the bean: page type "1" opens WebViewActivity, otherwise a count_activity of "1" opens
 * Personal_core for that activity, and any other value opens NewSubjectActivity.
 */
package eventor.hk.com.eventor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.NewSubjectActivity;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.WebViewActivity;
import eventor.hk.com.eventor.bean.SingleImageBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;

/**
 * 单张大图
 */
public class HomeSingeImageadapter extends MyBaseAdapter<Object> {

	private Context context;
	public NormalImageLoader bitmapUtils;
	private BaseActivity mActivity;
	private Activity activity;

	public HomeSingeImageadapter(Context context, NormalImageLoader bitmapUtils, BaseActivity mActivity, Activity activity) {
		super(context);
		this.bitmapUtils = bitmapUtils;
		this.context = context;
		this.mActivity = new BaseActivity();
		this.activity = activity;
	}

	@Override
	public View setView(int position, View v, ViewGroup parent) {

		Hoderview h;
		if (v == null) {
			v = inflater.inflate(R.layout.item_home_head00, null);
			h = new Hoderview();
			h.imageview = (ImageView) v.findViewById(R.id.item_home_head00_imageview);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) h.imageview.getLayoutParams();
			// Banner height is inflaterWidht*194/345 in integer arithmetic, then passed through
			// dip2px; a value of 345 gives 194 before conversion. This is done only on inflation,
			// because recycled rows keep their layout params.
			linearParams.height = DisplayUtil.dip2px(activity, Util.inflaterWidht(activity) * 194 / 345);
			h.imageview.setLayoutParams(linearParams);
			v.setTag(h);
		} else {
			h = (Hoderview) v.getTag();
		}

		final SingleImageBean sib = (SingleImageBean) getItem(position);
		// The bean's background path is appended to the site host prefix before the image is
		// loaded.
		bitmapUtils.display(h.imageview, "http://www.sample-app.example" + sib.getBackground_image());
		// page_type and sib are read when the row is bound and captured by the listener below.
		final String page_type = sib.getPage_type();
		h.imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page type "1" opens the bean's url, passed through Util.getURL, in
				// WebViewActivity.
				if (page_type != null && page_type.equals("1")) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", Util.getURL(context, sib.getUrl()));
					activity.startActivity(intent);
				} else {
					// A count_activity of "1" opens that single activity by aid; any other value
					// opens the subject page by subject id, with an empty name.
					if (sib.getCount_activity().equals("1")) {
						Intent intent = new Intent(context, Personal_core.class);
						intent.putExtra("id", sib.getAid().toString());
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(context.getApplicationContext(), NewSubjectActivity.class);
						intent.putExtra("id", sib.getSbujectID());
						intent.putExtra("name", "");
						activity.startActivity(intent);
					}
				}

			}
		});

		return v;
	}

	class Hoderview {
		ImageView imageview;
	}
}
