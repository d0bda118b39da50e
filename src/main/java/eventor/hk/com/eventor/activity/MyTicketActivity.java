/*
 * Loads the user's purchased tickets from the server and shows them as a list of events, each row
 * holding a nested list of that event's tickets. initView posts the uid, marks every event map
 * with an isOpen flag and every ticket map with an ischeck flag (strings "0" or "1"), then hands
 * the event list to TicketAdapter. TicketAdapter builds a PAdapter over each event's ticket list.
 * Both adapters change those flags in the shared maps and then call
 * TicketAdapter.notifyDataSetChanged, so the screen is redrawn from the maps. Row buttons open
 * route planning, place a call, or compose an SMS listing the selected ticket numbers.
 */
package eventor.hk.com.eventor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultArrayBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.util.ArrayList;

//###################------我的票------###################################

public class MyTicketActivity extends BaseActivity {

	
	
	@ViewInject(R.id.ticketView)
	private ListView ticketView;
	
	@ViewInject(R.id.title)
	private TextView title;
	private int goType;
	private TicketAdapter ticketAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_myticket);
		// Fills the @ViewInject fields; it must run after setContentView, which supplies the
		// views, and before initView, which uses title.
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView(){
		title.setText("我的票");
		title.setTextColor(Color.BLACK);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
		// The constructor argument is a 45000 ms timeout; the request is sent asynchronously and
		// results arrive in the callback below.
		HttpUtils httpUtils = new HttpUtils(45000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
            "http://www.app.example/Mobile/Index/my_ticket",
            params,
            new RequestCallBack<String>() {
            	@Override
            	public void onStart() {
            		super.onStart();
            		showP("数据加载中...", "我的票");
            	}
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                	dismissP();
                ResultArrayBean rb = JsonArrayUtil(responseInfo.result);
                // A success code of 0 shows the server's message and 2 means no tickets; only
                // other codes build the list, so an error leaves the list without an adapter.
                if(rb.getSuccess() == 0){
                	showShortToast(rb.getMsg());
                }else if(rb.getSuccess() == 2){
                	showShortToast("暂无购买的票哦！");
                }else{
                 // every event starts collapsed
                 for(int i = 0 ; i < rb.getData().size() ; i++){
                	 rb.getData().get(i).put("isOpen", "0");
                 }
                 goType=1;
                 // every ticket starts unselected
                 for (int i = 0; i < rb.getData().size(); i++) {
                	 // Casts the event's "ticket" value to a list of maps, so it assumes that
                	 // value is a JSON array of objects. The ischeck flags are written into those
                	 // same map objects, which PAdapter and the share button later read.
                	 ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get(i).get("ticket");
                	 for (int j = 0; j < list.size(); j++) {
                		 ((ArrayList<LinkedTreeMap<String, Object>>) rb.getData().get(i).get("ticket")).get(j).put("ischeck", "0");
                	 }
                }
                 // The adapter is built only after both flag passes, because getView calls
                 // toString on isOpen and ischeck and would fail on a missing key.
                 ticketAdapter = new TicketAdapter(rb.getData());
                 ticketView.setAdapter(ticketAdapter);
                }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                	dismissP();
                	showShortToast("数据加载失败，请检查网络后重试！");
                }
            });
	}

	/**
	 * Paired with onPause so the analytics agent can track this screen's session.
	 */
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
	
	
	
	class TicketAdapter extends BaseAdapter{

		/**
		 * The same list object received from the server; PAdapter reaches it through getList to
		 * write ticket flags back into it.
		 */
		private ArrayList<LinkedTreeMap<String, Object>> list;

		        public TicketAdapter(ArrayList<LinkedTreeMap<String, Object>> list) {
		            this.list = list;
		        }
		        public void setList( ArrayList<LinkedTreeMap<String, Object>> list){
		        	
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
		            return null;
		        }

		        @Override
		        public long getItemId(int position) {
		            return 0;
		        }

		        @Override
		        public View getView(final int position, View convertView, final ViewGroup parent) {
		        	final  ViewBean vb;
		        	final ArrayList<LinkedTreeMap<String, Object>> pList;
		        	// View-holder reuse: views are looked up once per inflated row and cached in
		        	// the tag, so a recycled row only rebinds data below.
		        	if (convertView == null) {
		        		convertView=LayoutInflater.from(context).inflate(R.layout.item_myticket, null);
		        		vb = new ViewBean();
		        		vb.ticket_name=(TextView)convertView.findViewById(R.id.ticket_name);
		        		vb.ticket_address=(TextView)convertView.findViewById(R.id.ticket_address);
		        		vb.ticket_date=(TextView)convertView.findViewById(R.id.ticket_date);
		        		vb.at_image=(ImageView)convertView.findViewById(R.id.at_image);
		        		vb.ticketView=(NoScrollListView)convertView.findViewById(R.id.ticketView);
		        		vb.cyLayout=(LinearLayout)convertView.findViewById(R.id.cyLayout);
		        		vb.cyDetials=(TextView)convertView.findViewById(R.id.cyDetials);
		        		vb.lookMap=(ImageButton)convertView.findViewById(R.id.lookMap);
		        		vb.goPhone=(ImageButton)convertView.findViewById(R.id.goPhone);
		        		vb.goShare=(ImageButton)convertView.findViewById(R.id.goShare);
		        		vb.openCy=(ImageButton)convertView.findViewById(R.id.openCy);
		        		vb.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
		        		convertView.setTag(vb);
		        	}
		        	else {
		        		vb = (ViewBean)convertView.getTag();
		        	}
		        	RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) vb.at_image.getLayoutParams();
						// Image height is the width from inflaterWidht times 115/362 in integer
						// math, then converted by dip2px. For a width of 360: 360*115 = 41400, and
						// 41400/362 = 114 after truncation.
						linearParams.height = DisplayUtil.dip2px(MyTicketActivity.this, Util.inflaterWidht(MyTicketActivity.this)*115/362);
		        	vb.at_image.setLayoutParams(linearParams); 
		        	vb.ticket_name.setText(list.get(position).get("name").toString());
		        	vb.ticket_address.setText(list.get(position).get("place").toString());
		        	vb.ticket_date.setText(list.get(position).get("ticket_date")+" "+list.get(position).get("activity_start_time").toString());
		        	bitmapUtils.display(vb.at_image, list.get(position).get("basc_photo").toString());
		        	// pList is the very list stored under "ticket", not a copy, so checkbox
		        	// changes made in PAdapter are seen here by the share listener.
		        	pList = (ArrayList<LinkedTreeMap<String, Object>>) list.get(position).get("ticket");
		    		// A new PAdapter is built on every bind, so each notifyDataSetChanged on this
		    		// adapter also rebuilds the nested ticket rows from the current flags.
		    		PAdapter pAdapter = new PAdapter(pList, position);
		    		vb.ticketView.setAdapter(pAdapter);
		    		// Collapse state lives in the data map, not the view, so a recycled row shows
		    		// the state of the event it now holds.
		    		if(list.get(position).get("isOpen").toString().equals("0")){
	        	    	 vb.cyLayout.setVisibility(View.GONE);
	        	     }else{
	        	    	 vb.cyLayout.setVisibility(View.VISIBLE);
	        	     }
		    		
		    		 vb.openCy.setOnClickListener(new View.OnClickListener() {
		    			 
							@Override
							public void onClick(View arg0) {
								// Flips isOpen between "0" and "1"; the redraw that follows
								// re-runs the visibility branch above to show or hide cyLayout.
								if(list.get(position).get("isOpen").toString().equals("0")){
									 list.get(position).put("isOpen", "1");
								}else{
									list.get(position).put("isOpen", "0");
								}
								goType = 2;
								notifyDataSetChanged();
							}
						});
		    		 
		    		// An ImageButton inside a ListView row would otherwise take focus and keep the
		    		// row from receiving its own clicks.
		    		vb.openCy.setFocusable(false);
		    		 vb.cyDetials.setText(list.get(position).get("apply_notice").toString());
		    		 
		    		 vb.lookMap.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent  = new Intent(getApplicationContext(), RoutePlanningActivity.class);
								// north is passed as latitude and east as longitude; parseDouble
								// throws if either value is not numeric.
								intent.putExtra("lat", Double.parseDouble(list.get(position).get("north").toString()));
								intent.putExtra("lng", Double.parseDouble(list.get(position).get("east").toString()));
								intent.putExtra("txt1", list.get(position).get("circlename").toString()+"."+list.get(position).get("place").toString());
								intent.putExtra("txt2", list.get(position).get("address").toString());
								startActivity(intent);
							}
						});
		    		 
		    		 
		    		 vb.goPhone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(position).get("phone")));
								// The call intent is started only when CALL_PHONE is already
								// granted; otherwise the click does nothing.
								if (ActivityCompat.checkSelfPermission(MyTicketActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
								startActivity(intent);
								
								}
								
							}
						});
		    		 
		    		 vb.goShare.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// join the numbers of all selected tickets
								vb.tickt_number = "";
								for (int i = 0; i < pList.size(); i++) {
									if(pList.get(i).get("ischeck").toString().equals("1")){
										// Selected numbers are joined with a full-width comma,
										// e.g. tickets A1 (ischeck "1"), A2 ("0"), A3 ("1") give
										// "A1，A3".
										if(vb.tickt_number.equals("")){
											vb.tickt_number = pList.get(i).get("ticket_no").toString();
										}else{
											vb.tickt_number = vb.tickt_number +"，"+ pList.get(i).get("ticket_no").toString();
										}
									}
								}
								
								// An empty string means no ticket was selected, so a toast is
								// shown instead of opening the SMS composer.
								if(vb.tickt_number.equals("")){
									showShortToast("请选择票号！");
								}else{
								Uri smsToUri = Uri.parse("smsto:");  
						        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
						        sendIntent.putExtra("sms_body","［ExampleApp］ 我在ExampleApp买了 "+list.get(position).get("name").toString()  +" "    
										+"送给你，票号是 "+vb.tickt_number  +"。"   
										+"活动时间："+list.get(position).get("ticket_date")+" "+"，活动地址："+list.get(position).get("address")   
										+" 活动详情：http://www.app.example/User/Index/detail/aid/"+list.get(position).get("aid")+"，下载ExampleApp，我们和有趣生活在等你"+"https://itunes.apple.com/us/app/example-app/id0000000000?l=zh&ls=1&mt=8");   
							        sendIntent.setType("vnd.android-dir/mms-sms");  
							        // Opens the SMS composer with the prepared body; 1002 is the
							        // request code reported back to this activity.
							        startActivityForResult(sendIntent, 1002);  
							    }  
								
							}
						});
		        	return convertView;
		       }
		        
		        class ViewBean{
		        	
		        	 TextView ticket_name;
		        	 TextView ticket_address;
		        	 TextView ticket_date;
		        	ImageView at_image;
		        	NoScrollListView ticketView;
		        	LinearLayout cyLayout;
		        	TextView cyDetials;
		        	ImageButton lookMap;
		        	ImageButton goPhone;
		        	ImageButton goShare;
		        	CheckBox checkbox;
		        	ImageButton openCy;
		        	String tickt_number;
		        }
		        
 }
	
	
	
	
	class PAdapter extends BaseAdapter {

		private ArrayList<LinkedTreeMap<String, Object>> list;
		/**
		 * Index of the owning event row in TicketAdapter's list, used to find this ticket list
		 * again when writing ischeck.
		 */
		private int tickPositin;

		public PAdapter(ArrayList<LinkedTreeMap<String, Object>> list,
				int position) {
			this.list = list;
			this.tickPositin = position;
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
				final ViewGroup parent) {
			ViewBean vb;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_ticketview, null);
				vb = new ViewBean();
				vb.ticketDetails = (TextView) convertView
						.findViewById(R.id.ticketDetails);
				vb.ticketNumber = (TextView) convertView
						.findViewById(R.id.ticketNumber);
				vb.checkbox = (ImageButton) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(vb);
			} else {
				vb = (ViewBean) convertView.getTag();
			}
			
			// oval_1 is drawn for an unselected ticket and oval_2 for a selected one.
			if(list.get(position).get("ischeck").toString().equals("0")){
				vb.checkbox.setImageResource(R.mipmap.oval_1);
			}else{
				vb.checkbox.setImageResource(R.mipmap.oval_2);
			}
			
			vb.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check reads this adapter's list, but the write goes through
					// ticketAdapter's list; both refer to the same ticket maps, so the toggle
					// lands where pList also sees it.
					if(list.get(position).get("ischeck").toString().equals("0")){
						((ArrayList<LinkedTreeMap<String, Object>>) ticketAdapter.getList().get(tickPositin).get("ticket")).get(position).put("ischeck", "1");
					}else{
						((ArrayList<LinkedTreeMap<String, Object>>) ticketAdapter.getList().get(tickPositin).get("ticket")).get(position).put("ischeck", "0");
					}
					// Redraws the outer list, which rebuilds this PAdapter and so repaints the
					// checkbox image from the updated flag.
					ticketAdapter.notifyDataSetChanged();
				}
			});
			// Numbering is 1-based: position 0 shows as "1." followed by the ticket name and
			// price.
			vb.ticketDetails.setText((position+1)+"."+list.get(position).get("ticket_name").toString()+"   ￥" +list.get(position).get("true_price").toString());
			vb.ticketNumber.setText(list.get(position).get("ticket_no").toString());
			return convertView;
		}

		class ViewBean {
			TextView ticketDetails;
			TextView ticketNumber;
			ImageButton checkbox;
		}
	}
}
