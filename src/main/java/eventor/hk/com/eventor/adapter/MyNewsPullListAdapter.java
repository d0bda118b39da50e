/*
 * Backs a list of message items with rows that show a title, body, date, logo, an unread dot and a
 * selection circle used when marking messages read. Selection state is kept in several places at
 * once: each bean's select flag, strList of selected message codes, codeList of codes met while
 * binding rows, and imageviewList of the circle views handed out so far. When the hosting fragment
 * is MyNews or Myxianchang, it is called back to enable or gray its mark-as-read control as the
 * selection changes. In edit mode, row taps toggle selection. Otherwise they open a screen chosen
 * by the message's pagename, or they first run an HTTP order lookup.
 */
package eventor.hk.com.eventor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;
import eventor.hk.com.eventor.activity.GoCommentActivity;
import eventor.hk.com.eventor.activity.MeCoupon;
import eventor.hk.com.eventor.activity.MyApplication;
import eventor.hk.com.eventor.activity.MyNews;
import eventor.hk.com.eventor.activity.Myxianchang;
import eventor.hk.com.eventor.activity.OrderDetailsActivity;
import eventor.hk.com.eventor.activity.Other_informant;
import eventor.hk.com.eventor.activity.Personal_core;
import eventor.hk.com.eventor.activity.SceneDetailsActivity;
import eventor.hk.com.eventor.bean.MyNewsBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyNewsPullListAdapter extends BaseAdapter {
	private Context context = null;
	private List<MyNewsBean> list = null;
	private NormalImageLoader mMyNewsImageLoader;
	private ViewHolder vh;
	/**
	 * Filled only by getView, so it holds the non-empty codes of rows bound so far (plus a "0"
	 * from addCodeList0); updataMarkRead compares its size with strList to detect select-all.
	 */
	private List<String> codeList;
	/**
	 * Every selection circle from the row views bound so far, each added once, so that bulk
	 * operations can restyle circles without rebinding.
	 */
	private List<ImageView> imageviewList;
	/**
	 * Decides in getView whether the selection circles are visible.
	 */
	private boolean isxianchagn = false;
	public List<String> strList;
	private Fragment fragment;
	private BaseActivity activity;
	/**
	 * Switches row and avatar taps between toggling selection and navigating.
	 */
	private boolean isEdit = false;


	/**
	 * Leaves list null, so setList must be called before the adapter is attached or any list
	 * method is used.
	 */
	public MyNewsPullListAdapter(Context context) {
		super();
		this.context = context;
		mMyNewsImageLoader = new NormalImageLoader(R.mipmap.loading_img, context);
		strList = new ArrayList<String>();
		codeList = new ArrayList<String>();
		imageviewList = new ArrayList<ImageView>();

	}

	public MyNewsPullListAdapter(Context context, ArrayList<MyNewsBean> data) {
		super();
		this.context = context;
		this.list = data;
		mMyNewsImageLoader = new NormalImageLoader(R.mipmap.loading_img, context);
		strList = new ArrayList<String>();
		codeList = new ArrayList<String>();
		imageviewList = new ArrayList<ImageView>();
	}

	/**
	 * The fragment is used only for instanceof checks and callbacks to MyNews or Myxianchang; any
	 * other fragment type gets no callbacks.
	 */
	public MyNewsPullListAdapter(Context context, ArrayList<MyNewsBean> data, Fragment fragment, boolean isxianchagn, BaseActivity activity) {
		super();
		this.context = context;
		this.list = data;
		mMyNewsImageLoader = new NormalImageLoader(R.mipmap.loading_img, context);
		strList = new ArrayList<String>();
		codeList = new ArrayList<String>();
		imageviewList = new ArrayList<ImageView>();
		this.fragment = fragment;
		this.isxianchagn = isxianchagn;
		this.activity = activity;

	}

	public void setEditState(boolean isEdit){
		this.isEdit = isEdit;
	}
	/**
	 * 本地更新标记已读
	 */
	public void updataMarkRead() {
		// With nothing selected, no bean, selection or view changes.
		if (strList.size() > 0) {
			// Equal sizes are taken as select-all. For example, 5 codes bound and 5 selected marks
			// every bean in list read, including beans whose rows were never bound.
			if (strList.size() == codeList.size()) {
				//表示全选
				for (MyNewsBean mnb: list) {
					mnb.setMessageisread("1");
				}
			} else {
				// Each selected code other than the "0" marker is matched against every bean, so
				// the cost is selected count times list size.
				for (String code : strList) {
					if (!code.equals("0")) {
						for (int i = 0; i < list.size(); i++) {
							String string2 = list.get(i).getMessagecode();
							if (code.equals(string2)) {
								list.get(i).setMessageisread("1");
							}
						}
					}
				}
			}
			// Selection is reset before the redraw, so rebinding shows the red dots from the new
			// read flags with all circles unselected.
			clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 标记已读状态清除
	 */
	public void clear() {
		strList.clear();
		codeList.clear();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelect(false);
		}

		for (int i = 0; i < imageviewList.size(); i++) {
			imageviewList.get(i).setBackgroundResource(R.mipmap.me_weixuanzhong);
		}
		// Once forgotten, circles are registered again only as getView rebinds rows.
		imageviewList.clear();

		if (fragment instanceof MyNews) {
			((MyNews) fragment).markAsRead_meNew.setClickable(false);
			((MyNews) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
		} else if (fragment instanceof Myxianchang) {
			((Myxianchang) fragment).markAsRead_meNew.setClickable(false);
			((Myxianchang) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
		}
	}

	/**
	 * 隐藏选择框
	 */
	public void hidecirle() {
		// Reaches only circles bound since the last clear, and visibility set here is overwritten
		// on the next bind by the isxianchagn check in getView.
		for (int i = 0; i < imageviewList.size(); i++) {
			imageviewList.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 是否选择状态
	 */
	public void selsetion(boolean isxianchagn) {

		// Entering selection mode only stores the flag and empties codeList. Leaving it also drops
		// the selected codes and unselects beans and circles. Nothing here calls
		// notifyDataSetChanged, so visibility changes appear on the next bind.
		this.isxianchagn = isxianchagn;
		codeList.clear();
		if (isxianchagn == false) {
			strList.clear();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelect(false);
			}

			for (int i = 0; i < imageviewList.size(); i++) {
				imageviewList.get(i).setBackgroundResource(R.mipmap.me_weixuanzhong);
			}
			if (fragment instanceof MyNews) {
				((MyNews) fragment).markAsRead_meNew.setClickable(false);
				((MyNews) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
			} else if (fragment instanceof Myxianchang) {
				((Myxianchang) fragment).markAsRead_meNew.setClickable(false);
				((Myxianchang) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
			}
		}
	}

	/**
	 * 全选
	 */
	public void allMark() {
		// Every bean's code goes into strList, including null or empty codes that getView keeps
		// out of codeList. Because of that, and because of unbound rows, the sizes may differ and
		// updataMarkRead may fall back to matching code by code.
		for (int i = 0; i < imageviewList.size(); i++) {
			imageviewList.get(i).setBackgroundResource(R.mipmap.me_xuanzhong);
		}
		strList.clear();
		for (int i = 0; i < list.size(); i++) {
			strList.add(list.get(i).getMessagecode());
			list.get(i).setSelect(true);
		}

		if (fragment instanceof MyNews) {
			((MyNews) fragment).setMarkAsReadColor(strList);
		} else if (fragment instanceof Myxianchang) {
			((Myxianchang) fragment).setMarkAsReadColor(strList);
		}
	}

	/**
	 * 增加一个全部标记位为0
	 */
	public void addCodeList0() {
		// Inserted at the front. updataMarkRead skips "0" when matching, but the extra entry makes
		// codeList one longer than a full selection of real codes.
		codeList.add(0, "0");
	}

	/**
	 * 获取数据源
	 */
	public List<MyNewsBean> getList() {
		return list;
	}

	/**
	 * 设置数据源
	 */
	public void setList(List<MyNewsBean> list) {
		this.list = list;
	}

	/**
	 * 以集合形式添加数据
	 */
	public void addList(ArrayList<MyNewsBean> data) {
		// Needs a non-null list and does not notify, so the caller must call notifyDataSetChanged.
		for (MyNewsBean nmb : data) {
			this.list.add(nmb);
		}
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

		// The position doubles as the id, so ids are not stable across inserts.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled through the holder tag. vh is a shared field overwritten on each
		// call, so only values read from it during this call are tied to this row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mynews, null);
			vh = new ViewHolder();
			vh.head_img = (CircleImageView) convertView.findViewById(R.id.mequan);
			vh.head_redpoint = (ImageView) convertView.findViewById(R.id.head_redpoint);//消息小红点
			vh.selectedNo = (ImageView) convertView.findViewById(R.id.me_tv_weixuanzhong);
			vh.title = (TextView) convertView.findViewById(R.id.tv_togethername);
			vh.content = (TextView) convertView.findViewById(R.id.tv_togetherindex);
			vh.time = (TextView) convertView.findViewById(R.id.item_tiem);
			vh.hideheadview = (TextView) convertView.findViewById(R.id.hideheadview);
			vh.iv_togetherhead = (FrameLayout) convertView.findViewById(R.id.iv_togetherhead);
			vh.right_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_RelativeLayout);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled view brings back its already-registered circle, which the contains check
		// keeps from being added twice.
		if (!imageviewList.contains(vh.selectedNo)) {
			imageviewList.add(vh.selectedNo);
		}
		final MyNewsBean mnb = list.get(position);
		// The literal string "null" is treated like a missing value here and in the field checks
		// below.
		if (mnb.getMessagecode() != null && !mnb.getMessagecode().equals("null") && !mnb.getMessagecode().equals("")
				&& !codeList.contains(mnb.getMessagecode() + "")) {
			codeList.add(mnb.getMessagecode() + "");
		}
		// The header spacer shows only above the first row.
		if (position == 0) {
			vh.hideheadview.setVisibility(View.VISIBLE);
		} else {
			vh.hideheadview.setVisibility(View.GONE);
		}
		if (mnb.getMessagename() != null && !mnb.getMessagename().equals("null") && !mnb.getMessagename().equals("")) {
			vh.title.setText(mnb.getMessagename());
		} else {
			vh.title.setText("");
		}
		if (mnb.getMessagebody() != null && !mnb.getMessagebody().equals("null") && !mnb.getMessagebody().equals("")) {
			vh.content.setText(mnb.getMessagebody());
		} else {
			vh.content.setText("");
		}
		if (mnb.getMessagedate() != null && !mnb.getMessagedate().equals("null") && !mnb.getMessagedate().equals("")) {
			vh.time.setText(mnb.getMessagedate());
		} else {
			vh.time.setText("");
		}
		if (mnb.getMessagelogo() != null && !mnb.getMessagelogo().equals("null") && !mnb.getMessagelogo().equals("")) {
			// The logo is a path appended to the fixed server host.
			mMyNewsImageLoader.display(vh.head_img, "http://www.app-host.example"
					+ mnb.getMessagelogo() + "");
		} else {
			vh.head_img.setImageResource(R.mipmap.me_logo);
		}
		//处理小红点：1为已读、0为未读
		if (mnb.getMessageisread() != null && !mnb.getMessageisread().equals("null") && !mnb.getMessageisread().equals("")) {
			if (mnb.getMessageisread().equals("0")){
				vh.head_redpoint.setVisibility(View.VISIBLE);
			}else {
				vh.head_redpoint.setVisibility(View.GONE);
			}
		}else {
			vh.head_redpoint.setVisibility(View.GONE);
		}

		// Recycled views keep the look of their old row, so the circle image and visibility are
		// reset from this bean's state on every bind.
		vh.selectedNo.setBackgroundResource(mnb.isSelect() ? R.mipmap.me_xuanzhong : R.mipmap.me_weixuanzhong);
		if (isxianchagn == true) {
			vh.selectedNo.setVisibility(View.VISIBLE);
		} else {
			vh.selectedNo.setVisibility(View.GONE);
		}

		// The listener captures this bind's position, circle and bean, so taps act on the item
		// shown at bind time.
		vh.selectedNo.setOnClickListener(new BtnListener(position,
				vh.selectedNo,mnb));

		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_togetherhead:
						// The sender profile opens only when the current user id is non-empty and
						// differs from the sender id. Otherwise the tap does nothing.
						if (new Util(context.getApplicationContext()).getId().
								toString() == null
								|| new Util(context.getApplicationContext()).getId().
								toString().equals("")
								|| new Util(context.getApplicationContext()).getId().
								toString().equals(list.get(position).getSenduserid())) {
						} else {
							Intent intent = new Intent(context, Other_informant.class);
							intent.putExtra("byid", list.get(position).getSenduserid());
							context.startActivity(intent);
						}
						break;
					case R.id.right_RelativeLayout:
						// The host is told about the tapped code before any navigation.
						if (fragment instanceof MyNews) {
							((MyNews) fragment).setMarkRead(list.get(position).getMessagecode());
						} else if (fragment instanceof Myxianchang) {
							((Myxianchang) fragment).setMarkRead(list.get(position).getMessagecode());
						}
						if (isEdit != true) {
							Intent intent;
							String value;
							LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
							String pagename = null;
							// A missing or "null" pagename breaks out of the switch, so there is
							// no navigation.
							if (list.size() > 0) {
								if (list.get(position).getPagename() != null
										&& !list.get(position).getPagename().equals("")
										&& !list.get(position).getPagename().equals("null")) {
									pagename = list.get(position).getPagename();
								}
								if (pagename == null) {
									break;
								}
								// Parameters are read only for pagenames other than messagelist,
								// home and discountcoupon. If the first parameter map is null,
								// onClick returns at once. Otherwise map stays empty and each
								// value check below breaks.
								if (!pagename.equals("messagelist")
										&& !pagename.equals("home")
										&& !pagename.equals("discountcoupon")
										&& list.get(position).getPageparameter() != null
										&& list.get(position).getPageparameter().size() > 0) {
									if (list.get(position).getPageparameter().get(0) == null) {
										return;
									}
									map = list.get(position).getPageparameter().get(0);
								}
								// Each known pagename maps to one screen with the parameter
								// "value" as its extra. For example, pagename "ordernotuse" with
								// value "A1" opens OrderDetailsActivity with order_no "A1".
								// Unknown pagenames do nothing.
								if (pagename.equals("localethumbup")
										|| pagename.equals("localereply")
										|| pagename.equals("localehot")) {
									//线下点赞、回复、热度通知--->线下活动详情页
									if (map.get("value") == null) {
										break;
									}
									value = map.get("value").toString();
									intent = new Intent(context, SceneDetailsActivity.class);
									intent.putExtra("lid", value);
									context.startActivity(intent);
								} else if (pagename.equals("ordernotuse")
										|| pagename.equals("hasuseorder")) {
									//下单通知--->订单详情
									if (map.get("value") == null) {
										break;
									}
									value = map.get("value").toString();
									intent = new Intent(context, OrderDetailsActivity.class);
									intent.putExtra("order_no", value);
									context.startActivity(intent);
								} else if (pagename.equals("activity")) {
									if (map.get("value") == null) {
										break;
									}
									value = map.get("value").toString();
									intent = new Intent(context, Personal_core.class);
									intent.putExtra("id", value);
									context.startActivity(intent);

								} else if (pagename.equals("userbyAttention")) {
									//被关注通知--->个人详情页
									if (map.get("value") == null) {
										break;
									}
									value = map.get("value").toString();
									intent = new Intent(context, Other_informant.class);
									intent.putExtra("byid", value);
									context.startActivity(intent);
								} else if (pagename.equals("discountcoupon")) {
									//优惠券通知--->优惠券界面
									intent = new Intent(context, MeCoupon.class);
									intent.putExtra("type", 2);
									context.startActivity(intent);
								} else if (pagename.equals("evaluatefeedback")) {
									//订单通知--->评价页
									if (MyApplication.getInstance().getHomeMeFragmentHandler() != null
											&& new Util(context.getApplicationContext()).getId().
											toString() != null
											&& !new Util(context.getApplicationContext()).getId().
											toString().equals("")) {
										if (map.get("value") == null) {
											break;
										}
										value = map.get("value").toString();
										getOrderData(context, value);
									}
								}
							}
						} else {
							if (fragment instanceof MyNews) {
								((MyNews) fragment).setClickAlreadyRead(list.get(position).getMessagecode());
							} else if (fragment instanceof Myxianchang) {
								((Myxianchang) fragment).setClickAlreadyRead(list.get(position).getMessagecode());
							}
						}
						break;
					default:
				}
			}
		};
		// In edit mode, taps on the avatar and on the row body toggle selection, the same as a tap
		// on the circle.
		if (isEdit == true) {
			vh.iv_togetherhead.setOnClickListener(new BtnListener(position,
					vh.selectedNo,mnb));
			vh.right_RelativeLayout.setOnClickListener(new BtnListener(position,
					vh.selectedNo,mnb));
		} else {
			vh.iv_togetherhead.setOnClickListener(listenter);
			vh.right_RelativeLayout.setOnClickListener(listenter);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views in the view's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private final class ViewHolder {
		private CircleImageView head_img;
		private ImageView head_redpoint;//消息小红点
		private ImageView selectedNo;
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView hideheadview;
		private FrameLayout iv_togetherhead;
		private RelativeLayout right_RelativeLayout;
	}

	/**
	 * Flips the captured bean's select flag, adds or removes its code in strList, swaps the circle
	 * image to match, and then passes the whole strList to the host.
	 */
	class BtnListener implements View.OnClickListener {

		private int pos;
		private ImageView imageView;
		private MyNewsBean mnb1;
		public BtnListener(int position, ImageView imageView,MyNewsBean mnb1) {
			pos = position;
			this.imageView = imageView;
			this.mnb1 = mnb1;
		}

		@Override
		public void onClick(View v) {
			//判断当前状态是否选择了
			if (mnb1.isSelect()) {
				// The code is read from list at the bound position, so it belongs to mnb1 only
				// while list is unchanged since the bind. remove drops the first equal string.
				strList.remove(list.get(pos).getMessagecode());
				mnb1.setSelect(false);
				imageView.setBackgroundResource(R.mipmap.me_weixuanzhong);
			} else {
				strList.add(list.get(pos).getMessagecode());
				mnb1.setSelect(true);
				imageView.setBackgroundResource(R.mipmap.me_xuanzhong);
			}
			if (fragment instanceof MyNews) {
				((MyNews) fragment).setMarkAsReadColor(strList);
			} else if (fragment instanceof Myxianchang) {
				((Myxianchang) fragment).setMarkAsReadColor(strList);
			}
		}
	}

	/**
	 * Posts the user id and order number with a 45000 ms timeout and opens the comment screen with
	 * the returned data map.
	 */
	private void getOrderData(final Context context, final String order_no) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new Util(context).getId().toString());
		params.addBodyParameter("order_no", order_no);
		// 1.创建HttpUtils对象
		HttpUtils http = new HttpUtils(45000);
		// 2.通过对象发送请求（请求方法，请求地址，请求对象，回调接口）
		http.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/Mobile/Index/order_detail", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ResultBean rb = gson.fromJson(responseInfo.result, ResultBean.class);
				// A success field of 0 is only logged, and no screen opens.
				if (rb.getSuccess() == 0) {
					Log.e("tag", rb.getMsg() + "");
				} else {
					LinkedTreeMap<String, Object> orderMap = rb.getData();
					Intent goIntent = new Intent(context, GoCommentActivity.class);
					goIntent.putExtra("order_no",order_no);
					goIntent.putExtra("orderMap", orderMap);
					// FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an
					// Activity.
					goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(goIntent);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failure is only logged, so the tap has no visible effect.
				Log.e("...", s.toString());
			}
		});
	}
}
