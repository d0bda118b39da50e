/*
 * Adapts a list of MyNewsBean messages into rows showing the sender avatar, title, body, date and
 * an unread dot, and keeps a multi-select state for batch marking. Selection is held in three
 * places that are kept in step: each bean's select flag, strList of selected message codes, and
 * imageviewList of the selector ImageViews handed out by getView. allMark, clear, selsetion and
 * BtnListener change that state and then notify the owning fragment when it is a MyNews or
 * Myxianchang, either through setMarkAsReadColor or by disabling and graying its markAsRead_meNew
 * control. Outside edit mode, tapping a row reports the message as read and then opens a screen
 * chosen by the message's pagename.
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

public class MyScenePullListAdapter extends BaseAdapter {
	private Context context = null;
	private List<MyNewsBean> list = null;
	/**
	 * Holder of the row currently being bound; getView replaces it on every call and only reads it
	 * within that call.
	 */
	private ViewHolder vh;
	private NormalImageLoader bitmapUtils;
	/**
	 * When true, getView shows each row's selector image; it is set by the five-argument
	 * constructor and by selsetion.
	 */
	private boolean isxianchagn = false;
	/**
	 * Decides which listener getView attaches to the avatar and content areas: BtnListener, which
	 * toggles selection, when true, and the navigation listener otherwise.
	 */
	private boolean isEdit = false;

	/**
	 * Each distinct selector ImageView that getView has bound; because rows are recycled, it holds
	 * one entry per inflated row rather than one per item.
	 */
	private List<ImageView> imageviewList;
	private Fragment fragment ;
	private BaseActivity activity;

	public MyScenePullListAdapter(Context context) {
		this.context = context;
		bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, context);
		strList = new ArrayList<String>();
	}

	public MyScenePullListAdapter(Context context,
			ArrayList<MyNewsBean> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, context);
		strList= new ArrayList<String>();
		imageviewList= new ArrayList<ImageView>();
	}
	
	/**
	 * Only this constructor sets fragment, so with the other two fragment stays null and every
	 * instanceof branch that notifies a fragment is skipped.
	 */
	public MyScenePullListAdapter(Context context,
								  ArrayList<MyNewsBean> list, Fragment fragment,boolean isxianchagn, BaseActivity activity) {
		this.context = context;
		this.list = list;
		bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, context);
		strList= new ArrayList<String>();
		imageviewList= new ArrayList<ImageView>();
		this.fragment=fragment;
		this.isxianchagn=isxianchagn;
		this.activity = activity;
	}

	public void setEditState(boolean isE){
		isEdit = isE;
	}

	/**
	 * Deselects everything: it empties strList and resets every bean's flag and every tracked
	 * selector image, then forgets those images so getView collects them again. The fragment's
	 * mark-as-read control is disabled and grayed because nothing is selected.
	 */
	public void clear(){
		strList.clear();
		for(int i=0;i<list.size();i++){
			list.get(i).setSelect(false);
		}
		for(int i=0;i<imageviewList.size();i++){
			imageviewList.get(i).setBackgroundResource(R.mipmap.me_weixuanzhong);
		}
		imageviewList.clear();
		if(fragment instanceof MyNews){
			((MyNews) fragment).markAsRead_meNew.setClickable(false);
			((MyNews) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
		}else if(fragment instanceof Myxianchang){
			((Myxianchang) fragment).markAsRead_meNew.setClickable(false);
			((Myxianchang) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
		}
	}
	
	/**
	 * Hides only the selector images already handed out; rows bound later follow isxianchagn in
	 * getView.
	 */
	public void hidecirle(){
		for(int i=0;i<imageviewList.size();i++){
			imageviewList.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击编辑
	 */
	public void selsetion(boolean isxianchagn){
		this.isxianchagn=isxianchagn;
		
		// Leaving selection mode (false) drops all selections as clear does, but keeps
		// imageviewList so the same selector views stay tracked; entering it (true) only stores
		// the flag, and rows change when they are next bound.
		if(!isxianchagn){
			strList.clear();
			for(int i=0;i<list.size();i++){
				list.get(i).setSelect(false);
			}
			for(int i=0;i<imageviewList.size();i++){
				imageviewList.get(i).setBackgroundResource(R.mipmap.me_weixuanzhong);
			}
			
			if(fragment instanceof MyNews){
				((MyNews) fragment).markAsRead_meNew.setClickable(false);
				((MyNews) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
			}else if(fragment instanceof Myxianchang){
				((Myxianchang) fragment).markAsRead_meNew.setClickable(false);
				((Myxianchang) fragment).markAsRead_meNew.setTextColor(context.getResources().getColor(R.color.gray3));
			}
		}
			
	}
	
	/**
	 * 全部勾选
	 */
	public void allMark(){
		// Only selector images that already exist are painted; items without a bound row get their
		// look from isSelect when getView reaches them.
		for(int i=0;i<imageviewList.size();i++){
			imageviewList.get(i).setBackgroundResource(R.mipmap.me_xuanzhong);
		}
		// strList is emptied first, so calling allMark twice still leaves exactly one code per
		// item, in list order.
		strList.clear();
		for(int i=0;i<list.size();i++){
			strList.add(list.get(i).getMessagecode());
			list.get(i).setSelect(true);
		}

		// The fragment receives the adapter's own strList object.
		if(fragment instanceof MyNews){
			((MyNews) fragment).setMarkAsReadColor(strList);
		}else if(fragment instanceof Myxianchang){
			((Myxianchang) fragment).setMarkAsReadColor(strList);
		}

	}

	public List<MyNewsBean> getList() {
		return list;
	}

	public void setList(List<MyNewsBean> list) {
		this.list = list;
	}
	
	/**
	 * Appends in place to whatever list the constructor or setList supplied.
	 */
	public void addList(ArrayList<MyNewsBean> newslist) {
		for (MyNewsBean nmb : newslist) {
			list.add(nmb);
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
		return position;
	}

	/**
	 * Message codes of the selected items in the order they were picked; BtnListener removes by
	 * value, which drops the first equal code.
	 */
	public List<String> strList ;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mynews, null);
			vh = new ViewHolder();

			vh.head_img = (CircleImageView) convertView
					.findViewById(R.id.mequan);
			vh.head_redpoint = (ImageView) convertView
					.findViewById(R.id.head_redpoint);

			vh.selectedNo = (ImageView) convertView
					.findViewById(R.id.me_tv_weixuanzhong);


			vh.title = (TextView) convertView.findViewById(R.id.tv_togethername);
			vh.content = (TextView) convertView
					.findViewById(R.id.tv_togetherindex);
			vh.time = (TextView) convertView.findViewById(R.id.item_tiem);
			vh.hideheadview = (TextView) convertView
					.findViewById(R.id.hideheadview);
			vh.iv_togetherhead = (FrameLayout) convertView
					.findViewById(R.id.iv_togetherhead);
			vh.right_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_RelativeLayout);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Tracks this row's selector so allMark, clear and hidecirle can repaint it later; the
		// contains check stops a recycled view from being added twice.
		if (!imageviewList.contains(vh.selectedNo)) {
			imageviewList.add(vh.selectedNo);
		}
		final MyNewsBean mnb = list.get(position);

		// Only the first row shows the hideheadview spacer; the else branch resets it on a
		// recycled row that was once at position 0.
		if (position == 0) {
			vh.hideheadview.setVisibility(View.VISIBLE);
		} else {
			vh.hideheadview.setVisibility(View.GONE);
		}
		// Each text field treats null, the literal string "null" and the empty string alike and
		// blanks the view, so a recycled row never keeps old text.
		if (mnb.getMessagename() != null
				&& !mnb.getMessagename().equals("null")
				&& !mnb.getMessagename().equals("")) {
			vh.title.setText(mnb.getMessagename());
		} else {
			vh.title.setText("");
		}
		if (mnb.getMessagebody() != null
				&& !mnb.getMessagebody().equals("null")
				&& !mnb.getMessagebody().equals("")) {
			vh.content.setText(mnb.getMessagebody());
		} else {
			vh.content.setText("");
		}
		if (mnb.getMessagedate() != null
				&& !mnb.getMessagedate().equals("null")
				&& !mnb.getMessagedate().equals("")) {
			vh.time.setText(mnb.getMessagedate());
		} else {
			vh.time.setText("");
		}
		// A usable logo path is appended to the server base address and loaded through
		// NormalImageLoader; otherwise the bundled me_logo image is shown.
		if (mnb.getMessagelogo() != null
				&& !mnb.getMessagelogo().equals("null")
				&& !mnb.getMessagelogo().equals("")) {
			bitmapUtils.display(vh.head_img, "http://www.app-host.example"
					+ mnb.getMessagelogo().toString());
		} else {
			vh.head_img.setImageResource(R.mipmap.me_logo);
		}
		// The unread dot shows only when messageisread is exactly "0"; any other value, including
		// a missing one, hides it.
		if (mnb.getMessageisread() != null
				&& !mnb.getMessageisread().equals("null")
				&& !mnb.getMessageisread().equals("")) {
			if (mnb.getMessageisread().equals("0")) {
				vh.head_redpoint.setVisibility(View.VISIBLE);
			} else {
				vh.head_redpoint.setVisibility(View.GONE);
			}
		} else {
			vh.head_redpoint.setVisibility(View.GONE);
		}
		
		// The selector's look comes from the bean rather than the view, so a recycled row shows
		// the correct state for its new item.
		vh.selectedNo.setBackgroundResource(mnb.isSelect() ? R.mipmap.me_xuanzhong : R.mipmap.me_weixuanzhong);
		if(isxianchagn){
			vh.selectedNo.setVisibility(View.VISIBLE);
		}else{
			vh.selectedNo.setVisibility(View.GONE);
		}
		/**
		 * 编辑点击事件
		 */

		vh.selectedNo.setOnClickListener(new BtnListener(position,vh.selectedNo,mnb));
	
		/**
		 * 点击事件
		 */
		View.OnClickListener listenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.iv_togetherhead:

					// The sender's profile opens only when Util gives a non-empty user id that
					// differs from the sender id, so tapping the avatar on your own message does
					// nothing.
					if (new Util(context.getApplicationContext()).getId().toString() != null && !new Util(context.getApplicationContext()).getId().toString().equals("") 
							&& !new Util(context.getApplicationContext()).getId().toString().equals(list.get(position).getSenduserid())) {

						Intent intent = new Intent(context, Other_informant.class);
						intent.putExtra("byid", list.get(position).getSenduserid());
						context.startActivity(intent);
					}

					break;
				// Every tap first reports the message as read to the fragment. In edit mode it is
				// then also passed to setClickAlreadyRead; otherwise the pagename routing below
				// runs.
				case R.id.right_RelativeLayout:

					if (fragment instanceof MyNews) {
						 ((MyNews) fragment).setMarkRead(list.get(position).getMessagecode());
					 }else if(fragment instanceof Myxianchang){
						 ((Myxianchang) fragment).setMarkRead(list.get(position).getMessagecode());
					 }
					if(isEdit){
						if (fragment instanceof MyNews) {
							 ((MyNews) fragment).setClickAlreadyRead(list.get(position).getMessagecode());
						 }else if(fragment instanceof Myxianchang){
							 ((Myxianchang) fragment).setClickAlreadyRead(list.get(position).getMessagecode());
						}
					}else {

						// map starts empty so that pagenames taking no parameter (messagelist,
						// home, discountcoupon) can still reach the routing.
						LinkedTreeMap<String, Object> map=new LinkedTreeMap<String, Object>();
						String pagename = null ;
						String value = null;
						
						if(list.size() >0){
							if(list.get(position).getPagename()!=null&&!list.get(position).getPagename().equals("")&&!list.get(position).getPagename().equals("null")){
								pagename = list.get(position).getPagename();
							}
							// With no usable pagename there is nowhere to go, and break leaves the
							// switch.
							if (pagename == null) {
								break;
							}
							// Other pagenames need "value" from the first pageparameter entry. A
							// null first entry ends the tap, and if pageparameter is null or
							// empty, map stays empty and the value check ends it.
							if(!pagename.equals("messagelist")&&!pagename.equals("home")&&!pagename.equals("discountcoupon")){
								if (list.get(position).getPageparameter() != null && list.get(position).getPageparameter().size() >0) {
									if (list.get(position).getPageparameter().get(0) != null) {
										map = list.get(position).getPageparameter().get(0);
									}else{
										break;
									}
								}
								if (map.get("value") == null) {
									break;
								}
							}
							// For example, pagename "localereply" with value "42" opens
							// SceneDetailsActivity with lid "42"; messagelist and home match no
							// branch and open nothing.
							if (pagename.equals("localethumbup") || pagename.equals("localereply") || pagename.equals("localehot")) {
								value = map.get("value").toString();
								Intent intent = new Intent(context, SceneDetailsActivity.class);
								intent.putExtra("lid",value);
								context.startActivity(intent);
							} else if (pagename.equals("ordernotuse") || pagename.equals("hasuseorder")) {
								value = map.get("value").toString();
								Intent intent = new Intent(context, OrderDetailsActivity.class);
								intent.putExtra("order_no",value);
								context.startActivity(intent);
							} else if (pagename.equals("activity")) {
								value = map.get("value").toString();
								Intent intent = new Intent(context,Personal_core.class);
								intent.putExtra("id",value);
								context.startActivity(intent);
							} else if (pagename.equals("userbyAttention")) {
								value = map.get("value").toString();
								Intent intent = new Intent(context,Other_informant.class);
								intent.putExtra("byid",value);
								context.startActivity(intent);
							} else if (pagename.equals("discountcoupon")) {
								// The coupon screen opens with type 2 and ignores map.
								Intent intent = new Intent(context,MeCoupon.class);
								intent.putExtra("type", 2);
								context.startActivity(intent);
							} else if (pagename.equals("evaluatefeedback")) {
								// The evaluation screen is reached only through the server check
								// in getOrderData, and only when MyApplication holds a home-me
								// handler and the user id is non-empty.
								if(MyApplication.getInstance().getHomeMeFragmentHandler() != null
										&& new Util(context.getApplicationContext()).getId().toString() != null
										&& !new Util(context.getApplicationContext()).getId().toString().equals("")){
									value = map.get("value").toString();
									getOrderData(context,value);
								}
							}
						}
					}
				default:
					break;
				}
			}
		};
		
		// Listeners are reassigned on every bind because a recycled row may come from the other
		// mode; in edit mode both areas toggle selection instead of navigating.
		if(isEdit){
			vh.iv_togetherhead.setOnClickListener(new BtnListener(position,vh.selectedNo,mnb));
			vh.right_RelativeLayout.setOnClickListener(new BtnListener(position,vh.selectedNo,mnb));
		}else{
			vh.iv_togetherhead.setOnClickListener(listenter);
			vh.right_RelativeLayout.setOnClickListener(listenter);
		}
		
		
		return convertView;
	}

	/**
	 * 判断是否要跳转到订单评价
	 */
	private void getOrderData(final Context context, final String order_no) {
		// Posts the current uid and the order number to the order-detail endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new Util(context).getId().toString());
		params.addBodyParameter("order_no", order_no);
		// The xUtils HttpUtils constructor takes a timeout in milliseconds, here 45 seconds.
		HttpUtils httpUtils = new HttpUtils(45000);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-host.example/Mobile/Index/order_detail", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						ResultBean rb = gson.fromJson(responseInfo.result,
								ResultBean.class);
						// A success value of 0 means the server refused, so only its message is
						// logged and no screen opens; otherwise the returned data map travels with
						// the order number to GoCommentActivity.
						if (rb.getSuccess() == 0) {
							Log.e("tag", "" + rb.getMsg());
						} else {
							LinkedTreeMap<String, Object> orderMap = rb.getData();
							Intent goIntent = new Intent(context,GoCommentActivity.class);
							goIntent.putExtra("order_no", order_no);
							goIntent.putExtra("orderMap", orderMap);
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
							// not an Activity, and EXCLUDE_FROM_RECENTS keeps the screen out of
							// the recent-apps list.
							goIntent.setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							context.startActivity(goIntent);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request is only logged, and the user sees nothing.
						Log.e("...", s.toString());
					}
				});
	}

	/**
	 * Caches one row's child views in its tag so that recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		private CircleImageView head_img;
		private ImageView head_redpoint;
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView hideheadview;
		private FrameLayout iv_togetherhead;
		private RelativeLayout right_RelativeLayout;
		private ImageView selectedNo;
	}

	/**
	 * Bound at bind time to one position, its selector image and its bean. Each click flips the
	 * bean's flag, adds or removes its code in strList, repaints the image, and then passes
	 * strList to the fragment.
	 */
	class  BtnListener implements View.OnClickListener{
		private int pos;
		private ImageView imageView ;
		private MyNewsBean mnb1 ;

		public BtnListener(int position,ImageView imageView ,MyNewsBean mnb1) {
			pos=position;
			this.imageView=imageView;
			this.mnb1 = mnb1;
		}

		@Override
		public void onClick(View v) {
			/**
			 * 判断是否已选中
			 */
			if(mnb1.isSelect()){
				// The code is read through list.get(pos) while the flag comes from mnb1; both
				// refer to the same item only while the list is unchanged between binding and the
				// click.
				strList.remove(list.get(pos).getMessagecode());
				mnb1.setSelect(false);
				imageView.setBackgroundResource(R.mipmap.me_weixuanzhong);
			}else{
				strList.add(list.get(pos).getMessagecode());
				mnb1.setSelect(true);
				imageView.setBackgroundResource(R.mipmap.me_xuanzhong);

			}
			if(fragment instanceof MyNews){
				((MyNews) fragment).setMarkAsReadColor(strList);
			}else if(fragment instanceof Myxianchang){
				((Myxianchang) fragment).setMarkAsReadColor(strList);
			}
		}

	}
}
