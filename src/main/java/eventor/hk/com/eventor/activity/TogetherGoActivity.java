/*
 * Lets the user pick a starting location plus added locations and send them as a list to the
 * result screen. The start point lives in location1Map and is seeded from the shared Util
 * coordinates. The added points live in the SlAdapter list, which backs the non-scrolling list
 * view. Both picks go through SearchLocationActivity with startActivityForResult: request code 1
 * replaces the start point and code 2 appends a point. onActivityResult only acts on result code
 * 500. The search button copies the added points, appends the start point last and starts
 * TogetherResultActivity with them.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TogetherGoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title) // 标题
	private TextView title;
	@ViewInject(R.id.actionSeek) // 搜索
	private Button actionSeek;
	@ViewInject(R.id.select_lct1) // 请选择地点
	private LinearLayout select_lct1;
	@ViewInject(R.id.add_lct) // 请选择地点列表
	private LinearLayout add_lct;
	@ViewInject(R.id.lct1txt)
	private TextView lct1txt;
	@ViewInject(R.id.locationView)
	private NoScrollListView locationView;
	/**
	 * The starting point as "lat"/"lng" doubles, seeded from Util in initView and overwritten when
	 * a request-code-1 pick comes back; it is never stored in the adapter list.
	 */
	private HashMap<String, Double> location1Map = new HashMap<String, Double>();
	private SlAdapter slAdapter;
	/**
	 * Scratch list rebuilt on every accepted result, used only for the duplicate check in
	 * onActivityResult.
	 */
	private ArrayList<HashMap<String, Double>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_together_go);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		actionSeek.setOnClickListener(this);

		title.setText("组队出发");

		select_lct1.setOnClickListener(this);
		add_lct.setOnClickListener(this);

		location1Map.put("lat", Util.latitude);
		location1Map.put("lng", Util.longitude);

		// The adapter starts with an empty list, so getList() is non-null from here on and onClick
		// can read its size.
		slAdapter = new SlAdapter(new ArrayList<HashMap<String, Object>>());
		locationView.setAdapter(slAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 500 carries the picked place as a Serializable map with "lat", "lng" and
		// "locationName"; any other result code, such as a cancelled search, is ignored.
		if (resultCode == 500) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) data
					.getSerializableExtra("location");

			list = new ArrayList<HashMap<String, Double>>();
			// Runs one step more than the adapter holds, so the start point is compared too: with
			// 2 added points, i = 0 and 1 copy those points and i = 2 appends location1Map.
			for (int i = 0; i < slAdapter.getList().size() + 1; i++) {
				HashMap<String, Double> selectMap = new HashMap<String, Double>();
				if (i < slAdapter.getList().size()) {
					selectMap
							.put("lat",
									(Double) slAdapter.getList().get(i)
											.get("lat"));
					selectMap
							.put("lng",
									(Double) slAdapter.getList().get(i)
											.get("lng"));
					list.add(selectMap);
				} else {
					list.add(location1Map);
				}
			}
			// Flag set to 1 when the picked coordinates match any existing point; then nothing is
			// added or replaced.
			int isOk = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("lat") == Double.parseDouble(map.get("lat")
						.toString())
						&& (list.get(i).get("lng") == Double.parseDouble(map
								.get("lng").toString()))) {
					isOk = 1;
				}
			}
			if (isOk == 1) {
				showShortToast("不能重复添加相同位置！");
			} else {
				// The request codes match the ones passed to startActivityForResult in onClick.
				if (requestCode == 1) {
					lct1txt.setText(map.get("locationName").toString());
					location1Map.put("lat", (Double) map.get("lat"));
					location1Map.put("lng", (Double) map.get("lng"));
				} else if (requestCode == 2) {
					slAdapter.getList().add(map);
					slAdapter.notifyDataSetChanged();
				}
			}

		}

	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_lct1: // 选择地点1
			Intent i2 = new Intent(getApplicationContext(),
					SearchLocationActivity.class);
			startActivityForResult(i2, 1);
			break;

		case R.id.add_lct: // 新增
			// With 4 added points plus the start point the route already has 5, so no further
			// search is opened.
			if (slAdapter.getList().size() == 4) {
				showShortToast("最多添加5个点");
			} else {
				Intent i3 = new Intent(getApplicationContext(),
						SearchLocationActivity.class);
				startActivityForResult(i3, 2);
			}
			break;

		case R.id.actionSeek: // 搜索
			// At least one added point is required, because together with the start point that
			// makes the minimum of two.
			if (slAdapter.getList() == null) {
				showShortToast("最少输入两个点！");
			} else {
				if (slAdapter.getList().size() == 0) {
					showShortToast("最少输入两个点！");
				} else {
					ArrayList<HashMap<String, Object>> lctList = new ArrayList<HashMap<String, Object>>();

					lctList.addAll(slAdapter.getList());

					// The start point is sent last with a fixed label, so the result screen gets
					// the added points first and the user's own point at the end.
					HashMap<String, Object> lctMap = new HashMap<String, Object>();
					lctMap.put("lat", location1Map.get("lat"));
					lctMap.put("lng", location1Map.get("lng"));
					lctMap.put("locationName", "我在这里");
					lctList.add(lctMap);

					Intent intent = new Intent(getApplicationContext(), TogetherResultActivity.class);
					intent.putExtra("lct", lctList);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adapter over the added locations; onActivityResult and the delete buttons change the list it
	 * returns from getList() in place and then call notifyDataSetChanged.
	 */
	class SlAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> list;

		public SlAdapter(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		public ArrayList<HashMap<String, Object>> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the ViewBean stored as the recycled view's tag so findViewById runs only when
			// a row is first inflated.
			ViewBean vb = null;
			if (convertView == null) {
				vb = new ViewBean();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_together, null);
				vb.delete = (ImageButton) convertView.findViewById(R.id.delete);
				vb.locationtxt = (TextView) convertView
						.findViewById(R.id.locationtxt);
				convertView.setTag(vb);
			} else {
				vb = (ViewBean) convertView.getTag();
			}
			vb.locationtxt.setText(list.get(position).get("locationName")
					.toString());
			// A new listener is set on every bind, so the captured position always matches the row
			// currently shown; removing it shifts later rows up.
			vb.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SlAdapter.this.getList().remove(position);
					SlAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewBean {
			ImageButton delete;
			TextView locationtxt;
		}
	}
}
