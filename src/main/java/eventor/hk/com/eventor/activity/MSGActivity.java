/*
 * Shows the signed-in user's messages in a paged list with pull-up loading and a multi-select
 * delete mode. Each row is a Gson LinkedTreeMap to which the code adds two string flags: "isedit",
 * which shows the checkbox, and "ischeck", which marks the row selected. The adapter reads both
 * flags when drawing. alllist is the master list handed to the adapter. initView loads the first
 * ten rows, and onLoadMore appends more rows using curPage as the server row offset. Delete posts
 * the selected ids, removes those rows locally and adjusts the offset to match.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CustomerFooter;

import java.util.ArrayList;

import refreshview.XRefreshView;

/**
 * 消息页面
 */

public class MSGActivity extends BaseActivity {
	@ViewInject(R.id.listView)
	private ListView listView;
	private MAdapter mAdapter;
	@ViewInject(R.id.custom_view)
	private XRefreshView outView;
	/**
	 * Server row offset of the last requested page. The first load sends 0 directly, each
	 * load-more adds 10 before requesting, a failed load subtracts 10 back, and each deleted row
	 * subtracts 1.
	 */
	private int curPage = 0;

	private ArrayList<LinkedTreeMap<String, Object>> alllist = new ArrayList<LinkedTreeMap<String, Object>>();
	@ViewInject(R.id.rightsb)
	private TextView rightsb;
	@ViewInject(R.id.txt1)
	private TextView txt1;
	@ViewInject(R.id.txt2)
	private TextView txt2;
	@ViewInject(R.id.editLayout)
	private LinearLayout editLayout;

	private String deleteList = "";
	/**
	 * Select-all toggle state; reset to 0 after a delete and after every load.
	 */
	private int isAll = 0;// 0未全选，1是全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_msg);
		ViewUtils.inject(this);
		showP("数据加载中...", "我的提醒");
		initView();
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

	private void initView() {
		// Only pull-up loading is active; onRefresh is empty.
		outView.setPullRefreshEnable(false);
		outView.setAutoRefresh(false);
		outView.setPullLoadEnable(true);
		outView.setPinnedTime(1000);
		outView.setAutoLoadMore(false);
		outView.setCustomFooterView(new CustomerFooter(this));
		// Enters edit mode by flagging every row editable, so the adapter shows checkboxes in
		// place of the type icon.
		rightsb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editLayout.setVisibility(View.VISIBLE);
				rightsb.setVisibility(View.GONE);
				for (int i = 0; i < alllist.size(); i++) {
					alllist.get(i).put("isedit", "1");
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Toggles every row between selected and unselected, driven by isAll rather than by the
		// rows' current flags.
		txt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isAll == 0) {
					for (int i = 0; i < alllist.size(); i++) {
						alllist.get(i).put("ischeck", "1");
					}
					isAll = 1;
					mAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < alllist.size(); i++) {
						alllist.get(i).put("ischeck", "0");
					}
					isAll = 0;
					mAdapter.notifyDataSetChanged();
				}

			}
		});
		// Joins the selected ids with "+": rows with id 5 and 9 checked give "5+9". An empty
		// result means nothing was chosen and no request is sent.
		txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteList = "";
				for (int i = 0; i < alllist.size(); i++) {
					// Every row must carry "ischeck"; both load paths set it before rows reach
					// alllist.
					if (alllist.get(i).get("ischeck").toString().equals("1")) {
						if (deleteList.equals("")) {
							deleteList = alllist.get(i).get("id").toString();
						} else {
							deleteList = deleteList + "+" + alllist.get(i).get("id").toString();
						}
					}
				}
				if (deleteList.equals("")) {
					showShortToast("请选择要删除的消息！");
				} else {
					RequestParams params = new RequestParams();
					params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
					params.addBodyParameter("information_id", deleteList);
					new HttpUtils(45000).send(POST, "http://www.service.example/Mobile/Index/del_information", params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showD("正在删除中...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissD();
							ResultBean rb = JsonUtils(responseInfo.result);
							if (rb.getSuccess() == 0) {
								showShortToast(rb.getMsg());
							} else {
								showShortToast("删除成功！");
								// i-- after a removal makes the row that shifted into index i get
								// checked next. curPage-- keeps the offset aligned with the
								// server. For example, after the first page of 10 (curPage 0),
								// deleting 2 leaves curPage at -2; the next load adds 10 and
								// requests from row 8, the first row after the 8 still shown.
								for (int i = 0; i < alllist.size(); i++) {
									if (alllist.get(i).get("ischeck").toString().equals("1")) {
										alllist.remove(i);
										i--;
										curPage--;
									}
								}
								// Once a load has succeeded, getList() is alllist itself, so this
								// clears the flags on the same maps.
								for (int i = 0; i < mAdapter.getList().size(); i++) {
									mAdapter.getList().get(i).put("isedit", "0");
									mAdapter.getList().get(i).put("ischeck", "0");
								}
								rightsb.setVisibility(View.VISIBLE);
								editLayout.setVisibility(View.GONE);
								isAll = 0;
								mAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							dismissD();
							showShortToast("删除失败！");
						}
					});
				}
			}
		});
		// Starts empty; setList swaps in alllist once data arrives.
		mAdapter = new MAdapter(new ArrayList<LinkedTreeMap<String, Object>>());
		listView.setAdapter(mAdapter);
		outView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore(boolean b) {
				// The offset moves before the request. After the first page this requests firstrow
				// 10.
				curPage = curPage + 10;
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
				params.addBodyParameter("firstrow", "" + curPage);
				params.addBodyParameter("listrow", "10");
				// Loading leaves edit mode, and the success branches clear the row flags to match.
				editLayout.setVisibility(View.GONE);
				rightsb.setVisibility(View.VISIBLE);
				new HttpUtils(45000).send(POST, "http://www.service.example/Mobile/Index/information", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showD("正在加载中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissD();
						outView.stopLoadMore();
						ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
						if (rb.getSuccess() == 0) {
							showShortToast(rb.getMsg());
						} else if (rb.getSuccess() == 2) {
							for (int i = 0; i < alllist.size(); i++) {
								alllist.get(i).put("isedit", "0");
								alllist.get(i).put("ischeck", "0");
							}
							mAdapter.notifyDataSetChanged();
							showShortToast("最后一页了！");
							isAll = 0;
						} else {
							alllist.addAll(rb.getData());
							// New rows arrive without flags, so every row is reset, which also
							// drops any selection made before loading.
							for (int i = 0; i < alllist.size(); i++) {
								alllist.get(i).put("isedit", "0");
								alllist.get(i).put("ischeck", "0");
							}
							mAdapter.setList(alllist);
							mAdapter.notifyDataSetChanged();
							isAll = 0;
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dismissD();
						outView.stopLoadMore();
						curPage = curPage - 10;
					}
				});
			}

			@Override
			public void onHeaderMove(double v, int i) {

			}

			@Override
			public void onRelease(float v) {

			}
		});
		// The initial request covers rows 0 to 9. The progress view shown in onCreate is dismissed
		// on success and on failure.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
		params.addBodyParameter("firstrow", "0");
		params.addBodyParameter("listrow", "10");
		new HttpUtils(45000).send(POST, "http://www.service.example/Mobile/Index/information", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissP();
				ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
				if (rb.getSuccess() == 0) {
					showShortToast(rb.getMsg());
				} else if (rb.getSuccess() == 2) {
					showShortToast("暂无消息！");
				} else {
					// Flags are added before the rows join alllist, so the adapter never reads a
					// missing key.
					for (int i = 0; i < rb.getData().size(); i++) {
						rb.getData().get(i).put("isedit", "0");
						rb.getData().get(i).put("ischeck", "0");
					}
					alllist.addAll(rb.getData());
					mAdapter.setList(alllist);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dismissP();

			}
		});
	}

	/**
	 * Renders rows straight from its list. setList stores the given reference, so later edits to
	 * alllist appear after notifyDataSetChanged.
	 */
	class MAdapter extends BaseAdapter {
		private ArrayList<LinkedTreeMap<String, Object>> list;

		public MAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
			this.list = list;
		}

		public void setList(ArrayList<LinkedTreeMap<String, Object>> list) {
			this.list = list;
		}

		public ArrayList<LinkedTreeMap<String, Object>> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewBean vb = null;
			// Inflates a row only when no recycled view is given, caching its child views in the
			// tag for reuse.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
				vb = new ViewBean();
				vb.msg_img = (ImageView) view.findViewById(R.id.msg_img);
				vb.imgtype = (ImageView) view.findViewById(R.id.imgtype);
				vb.checkbox = (ImageView) view.findViewById(R.id.checkbox);
				vb.msg_txt = (TextView) view.findViewById(R.id.msg_txt);
				vb.msg_time = (TextView) view.findViewById(R.id.msg_time);
				view.setTag(vb);
			} else {
				vb = (ViewBean) view.getTag();
			}
			// "photo" holds a path that is appended to the server host.
			bitmapUtils.display(vb.msg_img, "http://www.service.example" + list.get(position).get("photo").toString());
			vb.msg_txt.setText(list.get(position).get("body").toString());
			vb.msg_time.setText(list.get(position).get("add_time").toString());
			if (list.get(position).get("isedit").toString().equals("0")) {
				vb.imgtype.setVisibility(View.VISIBLE);
				vb.checkbox.setVisibility(View.GONE);
			} else {
				vb.imgtype.setVisibility(View.GONE);
				vb.checkbox.setVisibility(View.VISIBLE);
			}
			if (list.get(position).get("ischeck").toString().equals("0")) {
				vb.checkbox.setImageResource(R.drawable.shape_msg_check_no);
			} else {
				vb.checkbox.setImageResource(R.mipmap.msg_checke_yes);
			}
			// The listener is rebound on every bind, so it always toggles the flag of the row
			// currently shown, then redraws the list.
			vb.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (list.get(position).get("ischeck").toString().equals("0")) {
						list.get(position).put("ischeck", "1");
					} else {
						list.get(position).put("ischeck", "0");
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}

		class ViewBean {
			ImageView msg_img, imgtype, checkbox;
			TextView msg_txt, msg_time;
		}
	}
}
