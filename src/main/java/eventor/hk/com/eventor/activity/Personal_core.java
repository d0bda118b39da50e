/*
 * Shows the detail page of one activity whose id arrives as the "id" intent extra. onCreate binds
 * every view, starts a Volley GET for the detail JSON and loads a video page into the WebView. The
 * response callback then fills the photo pager, live photos, addresses, notices, tags, participant
 * avatars, prices and sale status. It also sets fields that later clicks read (collect flag, VIP
 * flag, purchasable flag, name, description, share image, shop id), so a click before the response
 * arrives sees their defaults. Clicks lead to login, ordering, a VIP check, collecting, sharing or
 * publishing, scrolling past the pager makes the top bar opaque, and a back press returns result
 * code 520 with the collect state.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.CoreAdapter;
import eventor.hk.com.eventor.adapter.Per_addressAdaptrer;
import eventor.hk.com.eventor.bean.Bitmapstr;
import eventor.hk.com.eventor.bean.ContactdetailsBaen;
import eventor.hk.com.eventor.bean.CoreBean;
import eventor.hk.com.eventor.imagecycle.ImageCycleView;
import eventor.hk.com.eventor.utils.NormalImageLoader;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.CircleImageView;
import eventor.hk.com.eventor.widget.NoScrollListView;
import eventor.hk.com.eventor.widget.ObservableScrollView;
import eventor.hk.com.eventor.widget.WordWrapView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener for the top bar and as the single click handler for most
 * buttons, dispatching on view id in onClick.
 */
public class Personal_core extends BaseActivity implements ObservableScrollView.ScrollViewListener,
		View.OnClickListener {
	private RelativeLayout relativeLayout, back_id_relativeLayout;
	private TextView tvoriginal_orice, Presentprice, sale_time, IV_purchase,
			sai_number;
	private CircleImageView headone, headtwo, headthree, headfour, headfive,
			headsix, headseven, headeigth;
	private ImageView per_vip_tu, per_cameralunbo, core_photograph, core_tuone,
			appointm, core_tuthree, core_tutwo, per_release_four,
			core_share, core_collection_tou, noreturn, ivcarmeaone; // 轮播图图、会员标签、现场相机
	private TextView per_shop_name, per_name, per_slowno, per_Termofvalidity,
			per_wangzhi, per_appointment, per_detailstitle, no, gongshi,
			tv_website, tv_spacific, tv_people;
	private ImageCycleView imageCycleView;
	private LinearLayout linearLayout;
	private FrameLayout dajiasaixia;
	private LinearLayout dajiasaishang, dajiasaizi, dajiasai;
	private View video_line;
	private LinearLayout everytime_linearlayout;
	private ArrayList<Bitmapstr> datatu;
	private ArrayList<CoreBean> data;
	private ArrayList<ContactdetailsBaen> dataaddress;
	/**
	 * Starts true and is cleared by the detail response when the status tag is "3" or any value
	 * other than "1", "2" and "5"; while false, the purchase button does nothing for a logged-in
	 * user.
	 */
	private boolean trhuondong = true;
	/**
	 * colltion holds the collect state: set from the "collected" key, flipped by both collect
	 * buttons and sent back to the caller on back press. booleanview comes from the "vip" key and
	 * sends purchases through the VIP check first.
	 */
	private boolean colltion, booleanview = false;
	public NormalImageLoader bitmapUtils;
	private CoreBean coreBean;
	private View view1, view2;
	private ImageButton ibvideoview;
	private VideoView videoView;
	private LinearLayout shiping_tv;// 视频标签
	private FrameLayout shiping_video;// 视频布局
	/**
	 * Photo URLs for the pager. Each detail response appends to this list and never clears it, so
	 * initAds receives everything gathered so far.
	 */
	private List<String> liststr = new ArrayList<String>();
	/**
	 * Drives the pager auto-advance; onDestroy removes the pending runnable so it stops firing
	 * after the activity is gone.
	 */
	private Handler handler = new Handler();
	private int current_circle = 0;
	private ObservableScrollView scrollView;
	private NoScrollListView noScrollListView, noScrollListViewaddress;
	private ImageView ti_back_id;
	private WebView webView;
	private WordWrapView view_wordwrap;
	/**
	 * Runs the playback poll started by bofang; onDestroy clears all of its callbacks.
	 */
	private Handler handlervoidview = new Handler();
	/**
	 * Scroll offset in pixels at which the top bar turns opaque, set once by height() after the
	 * first layout. Until then it is 0, so every offset counts as past the threshold.
	 */
	private int galler;
	private ViewPager viewPager;
	/**
	 * Pager pages, rebuilt by initAds; runng reads its size to know when to wrap back to the first
	 * page.
	 */
	private ArrayList<View> viewArray = new ArrayList<View>();// 清单所有的图
	private Runnable timeadv;
	/**
	 * Raw activity id as passed in. Request URLs strip commas from the extra themselves, while the
	 * extras for tags, publishing and the "everybody" screens pass this value unchanged.
	 */
	private String aid = "";
	private int count;
	/**
	 * shopid comes from "shopId" and feeds the shop page; iamgeurl is the first entry of "photos"
	 * and is passed to the share dialog. Both are null until the response sets them.
	 */
	private String shopid, iamgeurl;// 商铺id、分享图片地址
	private CircleImageView per_shoplogo;// 店铺logo

	/**
	 * Index of the page the auto-advance moves to next; only runng writes it.
	 */
	private int i = 0;
	/**
	 * Single shared instance, so removeCallbacks(run) in initAds and onDestroy cancels exactly
	 * what was posted.
	 */
	Runnable run = new runng();
	/**
	 * Activity name from the "name" key, sent as title or name to share, publish and "everybody"
	 * screens; empty until the response arrives.
	 */
	private String Strname="";
	/**
	 * Tag texts in display order, filled from "interesting"; the tag click handler reads it by
	 * position, so it must match the order given to Util.initWordper.
	 */
	private ArrayList<String> arr;
	/**
	 * Description text from "description", reused as the share description.
	 */
	private String Str_per_detailstitle;
	/**
	 * Mirrors "shopShow" and decides whether the shop row is visible.
	 */
	private boolean booleanshopShow = false;

	/**
	 * Order matters: view() binds the views and starts the detail request, so height(), the
	 * listeners and initWebView, which use viewPager, tv_people, tv_spacific, view_wordwrap and
	 * webView, must run after it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_core);
		bitmapUtils = new NormalImageLoader(R.mipmap.loading_img, this);
		// 接收活动ID
		aid = getIntent().getStringExtra("id");
		Log.e("轮播图传过来的id", aid);
		view();
		height();
		// The scroll listener itself is attached only when the first drag happens, through Tonch.
		scrollView.setOnTouchListener(new Tonch());
		people();
		tv_spacific();
		view_wordwraponclick();
		initWebView();
	}

	/**
	 * Maps a tapped tag to a screen by exact text. Six fixed labels open category screens with
	 * fixed ids (for example "夜生活" opens NewNearbyActivity_title1 with id "46", "美食" opens
	 * BusinessHomepage with id "44"). Any other text opens SearchListActivity with id "956", flag
	 * 2 and the text as name, title and search term. Every branch passes type 2 and the activity
	 * id as "str".
	 */
	private void view_wordwraponclick() {
		view_wordwrap.setOnGroupItemListener(new WordWrapView.OnGroupItemListener() {
			@Override
			public void onStart(int position) {
				// arr is filled by the detail response, and the position given by WordWrapView
				// indexes it directly.
				String Str_is = arr.get(position).toString();
				if (Str_is.equals("DIY/兴趣")) {
					Intent intent = new Intent(MyApplication.getInstance(),
							NewNearbyActivity_title1.class);
					intent.putExtra("id", "47");
					intent.putExtra("name", "DIY/兴趣");
					intent.putExtra("type", 2);
					intent.putExtra("str", aid);
					// Uses the inherited context field with an application-context intent, while
					// the "公益" branch builds its intent from context; both start the same kind of
					// screen.
					context.startActivity(intent);
				} else {
					if (Str_is.equals("艺文现场")) {
						Intent intent = new Intent(
								MyApplication.getInstance(),
								NewNearbyActivity_title1.class);
						intent.putExtra("id", "45");
						intent.putExtra("name", "艺文现场");
						intent.putExtra("type", 2);
						intent.putExtra("str", aid);
						context.startActivity(intent);
					} else {
						if (Str_is.equals("夜生活")) {
							Intent intent = new Intent(
									MyApplication.getInstance(),
									NewNearbyActivity_title1.class);
							intent.putExtra("id", "46");
							intent.putExtra("name", "夜生活");
							intent.putExtra("type", 2);
							intent.putExtra("str", aid);
							context.startActivity(intent);
						} else {
							if (Str_is.equals("美食")) {
								Intent intent = new Intent(
										MyApplication.getInstance(),
										BusinessHomepage.class);
								intent.putExtra("id", "44");
								intent.putExtra("name", "美食");
								intent.putExtra("type", 2);
								intent.putExtra("str", aid);
								context.startActivity(intent);
							} else {
								if (Str_is.equals("公益")) {
									Intent intent = new Intent(
											context,
											NewNearbyActivity_title1.class);
									intent.putExtra("id", "49");
									intent.putExtra("name", "公益");
									intent.putExtra("type", 2);
									intent.putExtra("str", aid);
									context.startActivity(intent);

								} else {
									if (Str_is.equals("运动健康")) {
										Intent intent = new Intent(
												MyApplication.getInstance(),
												NewNearbyActivity_title1.class);
										intent.putExtra("id", "48");
										intent.putExtra("name", "运动健康");
										intent.putExtra("type", 2);
										intent.putExtra("str", aid);
										context.startActivity(intent);
									} else {
										// Fallback for any tag that is not one of the six fixed
										// category labels.
										Intent intent = new Intent(context,
												SearchListActivity.class);
										intent.putExtra("id", "956");
										intent.putExtra("name", Str_is);
										intent.putExtra("titleName", Str_is);
										intent.putExtra("searchName", Str_is);
										intent.putExtra("type", 2);
										intent.putExtra("flag", 2);
										intent.putExtra("str", aid);
										context.startActivity(intent);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Builds address rows from two parallel arrays; phone must have at least as many entries as
	 * ceshi or phone[i] throws. The list is replaced, not appended to.
	 */
	private void addAddress(String[] ceshi, String[] phone) {
		dataaddress = new ArrayList<ContactdetailsBaen>();
		for (int i = 0; i < ceshi.length; i++) {
			
			ContactdetailsBaen cdb = new ContactdetailsBaen();
			cdb.setAddress(ceshi[i]);
			cdb.setPhone(phone[i]);
			dataaddress.add(cdb);
		}
		Per_addressAdaptrer per = new Per_addressAdaptrer(Personal_core.this,
				dataaddress);
		// 将适配器设置进去
		noScrollListViewaddress.setAdapter(per);
	}

	/**
	 * Opens SpecificActivity for this activity, passing the raw id under the key "per_aid".
	 */
	private void tv_spacific() {
		// 踩热度点击事件
		tv_spacific.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Personal_core.this,
						SpecificActivity.class);

				intent.putExtra("per_aid", aid);
				startActivity(intent);
			}
		});

	}

	/**
	 * Opens Together with title and raw id whether or not a user id is stored, since both branches
	 * put the same extras.
	 */
	private void people() {
		tv_people.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Personal_core.this, Together.class);
				Util util = new Util(Personal_core.this);
				String usercode = util.getId();
				if (!usercode.equals("")) {
					intent.putExtra("title", "活动详情");
					intent.putExtra("lid", aid);
					startActivity(intent);
				} else {
					intent.putExtra("title", "活动详情");
					intent.putExtra("lid", aid);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Copies the parameter into a final local so the click listener can capture it; the click
	 * opens it with ACTION_VIEW, leaving the choice of app to the system.
	 */
	private void website(String addaressweb) {
		final String addaressweb1 = addaressweb;
		tv_website.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(addaressweb1);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Waits for the first layout pass, because getHeight() is 0 before it. The listener removes
	 * itself so the threshold is computed once; for a pager 400 px high, galler becomes 340.
	 */
	private void height() {
		ViewTreeObserver obsetver = viewPager.getViewTreeObserver();
		obsetver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 调用该方法移除监听
				viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				// 获取viewPage的高度
				galler = viewPager.getHeight() - 60;
			}
		});

	}

	private void testVideoWebView() {

	}

	/**
	 * Playback is deferred to the play button: the click attaches a MediaController, sets the URI,
	 * starts playback, starts the background poll in bofang and hides the button.
	 */
	@SuppressWarnings("deprecation")
	private void video(String URL) {
		final Uri uri = Uri.parse(URL);
		ibvideoview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				videoView.setMediaController(new MediaController(
						Personal_core.this));
				videoView.setVideoURI(uri);
				videoView.start();
				bofang();
				ibvideoview.setVisibility(View.GONE);
			}
		});
		videoView.requestFocus();

	}

	/**
	 * Binds every view, sizes the web view from the screen width and, as its last step, starts the
	 * detail request so all views exist before the response touches them.
	 */
	private void view() {
		video_line = findViewById(R.id.video_line);
		webView = (WebView) findViewById(R.id.webview_personal_core);

		// Integer math on the display width: for 1080 px the web view is 1080*200/330 = 654 px
		// high (truncated), with 45 px side margins and a 30 px top margin.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width * 200 / 330);
		linearParams.setMargins(width * 15 / 360, width * 10 / 360,
				width * 15 / 360, 0);
		webView.setLayoutParams(linearParams);

		per_wangzhi = (TextView) findViewById(R.id.per_wangzhi);
		viewPager = (ViewPager) findViewById(R.id.viewPager);// 图片控件
		view_wordwrap = (WordWrapView) findViewById(R.id.view_wordwrap);//底下的标签
		ImageView money = (ImageView) findViewById(R.id.money);
		money.setOnClickListener(this);
		ImageView im_fenxiag = (ImageView) findViewById(R.id.im_fenxiag);
		im_fenxiag.setOnClickListener(this);
		everytime_linearlayout = (LinearLayout) findViewById(R.id.everytime_linearlayout);
		shiping_tv = (LinearLayout) findViewById(R.id.shiping_tv);
		shiping_video = (FrameLayout) findViewById(R.id.shiping_video);//视频布局
		
		
		dajiasaixia = (FrameLayout) findViewById(R.id.dajiasaixia);// 大家赛标签线
		linearLayout = (LinearLayout) findViewById(R.id.shop_id);
		linearLayout.setOnClickListener(this);
		dajiasaishang = (LinearLayout) findViewById(R.id.dajiasaishang);// 大家排下面
		dajiasaishang.setOnClickListener(this);
		dajiasaizi = (LinearLayout) findViewById(R.id.dajiasaizi);// 大家赛布局
		dajiasaizi.setOnClickListener(this);
		dajiasai = (LinearLayout) findViewById(R.id.dajiasai);// 大家赛插入点
		per_release_four = (ImageView) findViewById(R.id.per_releasess);
		// 第三张图
		core_tuthree = (ImageView) findViewById(R.id.core_tuthree);
		// 第2张图
		core_tutwo = (ImageView) findViewById(R.id.core_tutwo);
		// 第1张图
		core_tuone = (ImageView) findViewById(R.id.core_tuone);

		imageCycleView = (ImageCycleView) findViewById(R.id.imagecycleview);// 轮播图

		per_shoplogo = (CircleImageView) findViewById(R.id.per_shoplogo);// logo

		headone = (CircleImageView) findViewById(R.id.headone);
		headtwo = (CircleImageView) findViewById(R.id.headtwo);
		headthree = (CircleImageView) findViewById(R.id.headthree);
		headfour = (CircleImageView) findViewById(R.id.headfour);
		headfive = (CircleImageView) findViewById(R.id.headfive);
		headsix = (CircleImageView) findViewById(R.id.headsix);
		headseven = (CircleImageView) findViewById(R.id.headseven);
		headeigth = (CircleImageView) findViewById(R.id.headeigth);
		per_vip_tu = (ImageView) findViewById(R.id.per_vip_tu);// vip

		noreturn = (ImageView) findViewById(R.id.noreturn);
		appointm = (ImageView) findViewById(R.id.appointm);
		gongshi = (TextView) findViewById(R.id.gongshi);// 工时
		per_appointment = (TextView) findViewById(R.id.per_appointment);// 是否预约
		no = (TextView) findViewById(R.id.no);// 是否可以退票
		ti_back_id = (ImageView) findViewById(R.id.back_id);
		ti_back_id.setOnClickListener(this);
		back_id_relativeLayout = (RelativeLayout) findViewById(R.id.back_id_relativeLayout);
		back_id_relativeLayout.setOnClickListener(this);
		// 活动地址的listview
		noScrollListViewaddress = (NoScrollListView) findViewById(R.id.corenoscrlllistview_address);
		noScrollListViewaddress.setDividerHeight(0);// 设置listview间隔的高度

		per_shop_name = (TextView) findViewById(R.id.per_shop_name);// 商家
		Presentprice = (TextView) findViewById(R.id.Presentprice);// 现价
		per_name = (TextView) findViewById(R.id.per_name);// 活动名称
		sale_time = (TextView) findViewById(R.id.sale_time);// //时间购时间
		per_cameralunbo = (ImageView) findViewById(R.id.per_cameralunbo);// 收藏
		per_cameralunbo.setOnClickListener(this);
		view1 = findViewById(R.id.vper);
		view2 = findViewById(R.id.vperone);
		ivcarmeaone = (ImageView) findViewById(R.id.per_cameraone); // 现场相机
		ivcarmeaone.setOnClickListener(this);
		IV_purchase = (TextView) findViewById(R.id.per_purchase);// 购票
		IV_purchase.setOnClickListener(this);
		tv_spacific = (TextView) findViewById(R.id.spacific);// 踩热度
		tv_people = (TextView) findViewById(R.id.core_peoplenumber);// 参加人数
		relativeLayout = (RelativeLayout) findViewById(R.id.navigation_bar);// 导航栏背景颜色
		core_share = (ImageView) findViewById(R.id.core_share);// 分享
		core_collection_tou = (ImageView) findViewById(R.id.per_collcetion_title);
		core_collection_tou.setOnClickListener(this);
		core_photograph = (ImageView) findViewById(R.id.core_photographid); // 导航栏相机
		core_photograph.setOnClickListener(this);
		noScrollListView = (NoScrollListView) findViewById(R.id.corenoscrlllistview);
		ibvideoview = (ImageButton) findViewById(R.id.play);
		videoView = (VideoView) findViewById(R.id.video);
		tvoriginal_orice = (TextView) findViewById(R.id.original_orice);
		// setFlags replaces the paint flags with strike-through alone rather than adding it to the
		// existing ones.
		tvoriginal_orice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		scrollView = (ObservableScrollView) findViewById(R.id.core_scrollview);// 监听滑动
		// Resets the scroll position to the top before any content is filled in.
		scrollView.smoothScrollTo(0, 0);// 滑动到最上面
		tv_website = (TextView) findViewById(R.id.website);
		tv_website.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给tv设置下划线
		per_slowno = (TextView) findViewById(R.id.per_slowno);//陆续入住
		per_Termofvalidity = (TextView) findViewById(R.id.per_Termofvalidity);// 有限日期
		per_detailstitle = (TextView) findViewById(R.id.per_detailstitle);// 详情
		sai_number = (TextView) findViewById(R.id.sai_number);// 大家赛人数

		// Looks up the same view already held in the core_share field and attaches the click
		// listener through this local.
		ImageView core_share = (ImageView) findViewById(R.id.core_share);
		core_share.setOnClickListener(this);

		// -------------------------------------------------以上是加控件-------------------------------
		getDetailsData();

	}

	/**
	 * Builds one ImageView per URL and sizes it from its own measured width. Measuring with
	 * UNSPECIFIED gives the inflated layout's natural size, and the height is then set to
	 * width*194/345; a width of 690 gives 388. Each call replaces viewArray and the adapter, and
	 * the auto-advance is removed before being reposted so repeated calls never leave two runners.
	 */
	private void initAds(List<String> liststr) {
		viewArray = new ArrayList<View>();
		for (int i = 0; i < liststr.size(); i++) {
			LayoutInflater infater = LayoutInflater.from(this);
			ImageView imageView = (ImageView) infater.inflate(
					R.layout.item_img, null);
			// ================获取单个控件的高度========
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			imageView.measure(w, h);

			int height = imageView.getMeasuredHeight();
			int width = imageView.getMeasuredWidth();
			height = width * 194 / 345;
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
					width, height);
			imageView.setLayoutParams(par);
			bitmapUtils.display(imageView, liststr.get(i).toString());
			viewArray.add(imageView);
		}
		viewPager.setAdapter(new InnerAdapter(viewArray));
		handler.removeCallbacks(run);
		// First page turn happens 4 seconds after the adapter is set; runng then keeps reposting
		// itself.
		handler.postDelayed(run, 4000);
	}

	/**
	 * Pager adapter over prebuilt views: each page object is the view itself, which is why
	 * isViewFromObject compares by identity. It uses the older overloads that take the container
	 * as a View.
	 */
	class InnerAdapter extends PagerAdapter {
		private ArrayList<View> ary = new ArrayList<View>();

		public InnerAdapter(ArrayList<View> ary) {
			this.ary = ary;
		}

		@Override
		public int getCount() {
			return ary.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			ViewPager viewPager = ((ViewPager) view);
			// Removes the cached view from the pager but keeps it in ary, so instantiateItem can
			// add the same view again later.
			viewPager.removeView(ary.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(ary.get(position), 0);
			return ary.get(position);
		}
	}

	// 轮播图自动翻页
	private class runng implements Runnable {

		/**
		 * Moves one page forward and wraps after the last: with 3 pages the sequence is 0, 1, 2,
		 * 0. It reposts itself every 4 seconds until removed from handler.
		 */
		@Override
		public void run() {
			if (viewPager.getCurrentItem() == viewArray.size() - 1) {
				i = 0;
			} else {
				i = viewPager.getCurrentItem() + 1;
			}
			viewPager.setCurrentItem(i, true);
			handler.postDelayed(this, 4000);
		}

	}

	/**
	 * Polls every 5 seconds until the VideoView reports playing, then makes its background
	 * transparent and stops. While not playing it keeps reposting itself, with no upper limit on
	 * the number of polls.
	 */
	private void bofang() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 判断是否正在播放
				if (videoView.isPlaying()) {
					videoView.setBackgroundColor(Color.TRANSPARENT);
					// Drops any other pending copy of this runnable so the poll ends once playback
					// has been seen.
					handlervoidview.removeCallbacks(this);
				} else {
					handlervoidview.postDelayed(this, 5000);
				}
			}
		};
		handlervoidview.postDelayed(runnable, 5000);
	}

	/**
	 * Switches the top bar between two states around galler: at or beyond it the bar is white and
	 * shows share, collect, camera and the two divider views; below it the bar is transparent and
	 * those are hidden. For galler 340, y = 340 shows the opaque bar and y = 339 hides it.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollView.scrollTo(x, y);
		// 判断滑动距离大于H的话就给他设置颜色
		if (y >= galler) {
			relativeLayout.setBackgroundColor(Color.WHITE);
			core_share.setVisibility(View.VISIBLE);
			core_collection_tou.setVisibility(View.VISIBLE);
			core_photograph.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);

		} else {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			core_share.setVisibility(View.GONE);
			core_collection_tou.setVisibility(View.GONE);
			core_photograph.setVisibility(View.GONE);
		}

	}

	/**
	 * The share link is rebuilt on every click, whichever button was tapped, from the id extra
	 * with commas removed and the stored user id.
	 */
	@Override
	public void onClick(View v) {
		String shareurl = getIntent().getStringExtra("id").replace(",", "");
		String urlto = "http://www.activity-host.example:8080/v15/User/Index/detail?aid="+shareurl+"&uid="+new Util(getApplicationContext()).getId();

		switch (v.getId()) {
		case R.id.back_id:

			finish();
			break;
		case R.id.back_id_relativeLayout:

			finish();
			break;

		// Needs a stored user id, otherwise it opens the login screen. Logged-in users can buy
		// only while trhuondong is true: VIP activities go through getIsVipData, the rest open
		// MYOrderlistActivity with the comma-free id.
		case R.id.per_purchase:
			// 购票
			Util util = new Util(context.getApplicationContext());
			String userCode = util.getId().toString();
			if (userCode== null||userCode.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				// 如果活动未结束
				if (trhuondong) {
					// VIP活动先请求判断用户是不是VIP
					if (booleanview) {
						getIsVipData();
					} else {
						Intent intentg = new Intent(Personal_core.this,
								MYOrderlistActivity.class);
						intentg.putExtra("aid", (getIntent().getStringExtra("id").replace(",", "")));
						startActivity(intentg);
					}
				}
			}

			break;
		// Share uses whatever the response stored; before it arrives the image URL is null and the
		// title empty.
		case R.id.money:
			Intent intentmoney = new Intent(getApplicationContext(), ShareDialog.class);
			intentmoney.putExtra("imageurl", iamgeurl);
			intentmoney.putExtra("desc",Str_per_detailstitle);
			intentmoney.putExtra("title",Strname);
			intentmoney.putExtra("url",urlto);
			startActivity(intentmoney);
			break;
		// Collect toggle updates the icons and colltion at once and then sends the request: type 2
		// when it was collected, type 1 when it was not. The response handler only shows a toast,
		// so the local state stays as toggled even if the server reports failure.
		case R.id.per_cameralunbo:
			//收藏
			Util utilcangjai = new Util(Personal_core.this);
			// 获取用户code
			String usercode = utilcangjai.getId();
			if (usercode.equals("")) {
				// 如果没有登录
				Intent intent = new Intent(Personal_core.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// 如果登录 收藏按钮是否被选中
				if (colltion) {
					// 点击变成灰色
					core_collection_tou
							.setImageResource(R.mipmap.core_collectiontitle);
					per_cameralunbo
							.setImageResource(R.drawable.core_collection);
					collection_per(2);
					colltion = false;
				} else {
					// 把数据存到服务器
					collection_per(1);
					// 点击变成红色
					core_collection_tou
							.setImageResource(R.drawable.collection_seu);
					per_cameralunbo
							.setImageResource(R.drawable.per_shoucang);
					colltion = true;
				}
			}
			break;
		case R.id.per_cameraone:
			//现场拍摄照片
			Util utilcameraone = new Util(Personal_core.this);
			// 获取用户code
			String usercodeone = utilcameraone.getId();
			if (usercodeone.equals("")) {

				Intent intent = new Intent(Personal_core.this,
						LoginActivity.class);
				startActivity(intent);

			} else {

				// Marks the "fabu_title" preference before opening PublishedActivity.
				SharedPreferences fabuSharedPreferences = getSharedPreferences(
						"fabu_title", MODE_PRIVATE);
				SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
				fabu.putString("otheridguamzhu", "现场发布" + "");
				fabu.commit();

				Intent intent = new Intent(Personal_core.this,
						PublishedActivity.class);
				intent.putExtra("name",Strname);
				// 活动ID
				intent.putExtra("id", aid);
				intent.putExtra("isFirst", true);
				startActivity(intent);

			}
			break;
		case R.id.dajiasaizi:
			// 点击跳转到 大家赛的精彩回顾
			Intent dajiasaizi = new Intent(Personal_core.this,
					EverybodyBaskActivity.class);
			dajiasaizi.putExtra("aid", aid);
			dajiasaizi.putExtra("name", Strname);
			startActivity(dajiasaizi);

			break;
		case R.id.dajiasaishang:
			// 跳转到大家赛精彩回顾
			Intent dajiasaizis = new Intent(Personal_core.this,
					EverybodyBaskActivity.class);
			dajiasaizis.putExtra("aid", aid);
			dajiasaizis.putExtra("name", Strname);
			startActivity(dajiasaizis);
			break;
		// Does the same as the on-site camera button: login check, the same preference write, then
		// PublishedActivity with name, raw id and isFirst true.
		case R.id.im_fenxiag:

			// 判断是否登陆
			Util utilfenxiag = new Util(Personal_core.this);

			// 获取用户code
			String usercodefen = utilfenxiag.getId();

			if (usercodefen.equals("")) {
				// 如果userid是""的话，那么去登陆页面
				Intent intent = new Intent(Personal_core.this,
						LoginActivity.class);
				startActivity(intent);

			} else {

				SharedPreferences fabuSharedPreferences = getSharedPreferences(
						"fabu_title", MODE_PRIVATE);
				SharedPreferences.Editor fabu = fabuSharedPreferences.edit();
				fabu.putString("otheridguamzhu", "现场发布" + "");
				fabu.commit();

				Intent intent = new Intent(Personal_core.this,
						PublishedActivity.class);
				intent.putExtra("name",Strname);
				// 活动ID
				intent.putExtra("id", aid);
				intent.putExtra("isFirst", true);
				startActivity(intent);
			}
			break;
		// shopid is null until the detail response has set it.
		case R.id.shop_id:
			// 展示商铺详细信息
			Intent intentshaopid = new Intent(Personal_core.this,
					BusinessHomepage.class);
			intentshaopid.putExtra("shopid", shopid);
			startActivity(intentshaopid);
			break;
		case R.id.core_share:
			Intent intencore_share = new Intent(
					getApplicationContext(), ShareDialog.class);
			intencore_share.putExtra("imageurl", iamgeurl);
			intencore_share.putExtra("desc",Str_per_detailstitle);
			intencore_share.putExtra("title",Strname);
			intencore_share.putExtra("url",urlto);
			startActivity(intencore_share);
			break;
		// Same toggle as the collect button lower on the page; both set the icon of both buttons,
		// so they stay in step whichever one is tapped.
		case R.id.per_collcetion_title:
			Util utilcollection = new Util(Personal_core.this);
			// 获取用户code
			String usercodethetwo = utilcollection.getId();

			if (usercodethetwo.equals("")) {
				// 如果userid是""的话，那么去登陆页面
				Intent intent = new Intent(Personal_core.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// 如果登录 收藏按钮是否被选中
				if (colltion) {
					// 点击变成灰色
					core_collection_tou
							.setImageResource(R.mipmap.core_collectiontitle);
					per_cameralunbo
							.setImageResource(R.drawable.core_collection);
					collection_per(2);
					colltion = false;
				} else {
					collection_per(1);
					// 点击变成红色
					core_collection_tou
							.setImageResource(R.drawable.collection_seu);
					per_cameralunbo
							.setImageResource(R.drawable.per_shoucang);
					colltion = true;
				}
			}
			break;
		// Same login check and publish launch as the other camera button, with the preference
		// write done as one chained call.
		case R.id.core_photographid:
			Util utilthreeid = new Util(Personal_core.this);
			// 获取用户code
			String usercodeid = utilthreeid.getId();
			if (usercodeid.equals("")) {
				// 如果userid是""的话，那么去登陆页面

				Intent intent = new Intent(Personal_core.this,
						LoginActivity.class);
				startActivity(intent);

			} else {

				getSharedPreferences("fabu_title", MODE_PRIVATE).edit().putString("otheridguamzhu", "现场发布").commit();
				Intent intent = new Intent(Personal_core.this,
						PublishedActivity.class);
				intent.putExtra("id", aid);
				intent.putExtra("name",Strname);
				intent.putExtra("isFirst", true);
				startActivity(intent);

			}

			break;

		default:
			break;
		}

	}

	/**
	 * @函数说明：请求活动详情并填充页面
	 */
	private void getDetailsData() {
		
		// Requests the details with the comma-free id and the stored user id. The listener parses
		// the JSON in a fixed order and every getX call throws when its key is absent. A missing
		// key therefore ends parsing at that point, and every later view keeps its layout
		// defaults; the exception is only logged.
		String url = "http://www.activity-host.example:8080/v15/activity/details.do?aid="
				+ (getIntent().getStringExtra("id").replace(",", "")) + "&userid="
				+ new Util(getApplicationContext()).getId();

		Log.e("Personal_id", (getIntent().getStringExtra("id").replace(",", "")) + "...."
				+ new Util(getApplicationContext()).getId());
		RequestQueue newRequestQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String string = response.toString();
						// Whitespace before and after the body is stripped before parsing. Spaces
						// and line breaks inside string values are kept.
						Pattern p = Pattern.compile("^\\s+|\\s+$");
						Matcher m = p.matcher(string);
						string = m.replaceAll("");
						// A body that is empty after trimming is ignored, leaving the page
						// unfilled.
						if (string != null && !"".equals(string)) {
							try {
								JSONObject jsonObjecttotal = new JSONObject(
										string);
								// 店铺ID
								shopid = jsonObjecttotal.getString("shopId");
								// 判断是否收藏
								colltion = jsonObjecttotal.getBoolean("collected");
								if (colltion) {
									// 点击收藏值显示红色
									core_collection_tou
											.setImageResource(R.drawable.collection_seu);
									per_cameralunbo
											.setImageResource(R.drawable.per_shoucang);
								} else {
									// 收藏值显示灰色
									core_collection_tou
											.setImageResource(R.mipmap.core_collectiontitle);
									per_cameralunbo
											.setImageResource(R.drawable.core_collection);
								}

								// 轮播图标签
								JSONArray jsonArraylunbo = jsonObjecttotal
										.getJSONArray("photos");
								datatu = new ArrayList<Bitmapstr>();
								// Every iteration writes element 0 into iamgeurl, so the share
								// image is the first photo; an empty array leaves iamgeurl
								// unchanged but initAds still runs on liststr.
								for (int i = 0; i < jsonArraylunbo.length(); i++) {
									iamgeurl = jsonArraylunbo.get(0).toString();
									liststr.add(jsonArraylunbo.get(i)
											.toString());
								}
								initAds(liststr);
								// 现场展示标签图片
								JSONArray jsonArrayStr = jsonObjecttotal
										.getJSONArray("live");
								Log.v("是否在隐藏chagndiu",
										jsonArrayStr.length() + "");
								// Fills the live photo slots by count. 0 shows the dajiasai block
								// and hides the others; 1 puts [0] in core_tutwo; 2 puts [0] in
								// core_tutwo and [1] in core_tuone; 3 puts [0], [1], [2] in
								// core_tuone, core_tuthree, core_tutwo. Four or more put [0], [1],
								// [2], [3] in core_tuone, per_release_four, core_tuthree,
								// core_tutwo and ignore the rest. An empty "value" leaves that
								// slot as it was.
								if (jsonArrayStr.length() == 0) {
									Log.v("是否在隐藏",
											jsonArrayStr.length() + "");
									dajiasai.setVisibility(View.VISIBLE);
									dajiasaizi.setVisibility(View.GONE);
									dajiasaishang.setVisibility(View.GONE);
									dajiasaixia.setVisibility(View.GONE);
								} else if (jsonArrayStr.length() == 1) {
									String tuone = jsonArrayStr
											.getJSONObject(0).getString("value");
									if (!tuone.equals("")) {
										Log.e("图片地址", tuone);
										core_tutwo.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tutwo, tuone);
									}
								} else if (jsonArrayStr.length() == 2) {
									String tutwo = jsonArrayStr
											.getJSONObject(0).getString("value");
									String tuonesss = jsonArrayStr
											.getJSONObject(1).getString("value");
									if (!tutwo.equals("")) {
										bitmapUtils.display(core_tutwo, tutwo);
										core_tutwo
												.setVisibility(View.VISIBLE);
									}
									if (!tuonesss.equals("")) {
										bitmapUtils.display(core_tuone, tuonesss);
										core_tuone
												.setVisibility(View.VISIBLE);
									}
								} else if (jsonArrayStr.length() == 3) {
									String tuthere = jsonArrayStr
											.getJSONObject(0).getString("value");
									if (!tuthere.equals("")) {
										core_tuone
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tuone, tuthere);
									}
									String tutwo = jsonArrayStr
											.getJSONObject(2).getString("value");
									if (!tutwo.equals("")) {
										core_tutwo
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tutwo, tutwo);
									}
									String tuone = jsonArrayStr
											.getJSONObject(1).getString("value");
									if (!tuone.equals("")) {
										core_tuthree
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tuthree, tuone);
									}
								} else if (jsonArrayStr.length() >= 4) {
									String tutfoer = jsonArrayStr
											.getJSONObject(0).getString("value");
									if (!tutfoer.equals("")) {
										core_tuone
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tuone, tutfoer);
									}
									String tuthere = jsonArrayStr
											.getJSONObject(3).getString("value");
									if (!tuthere.equals("")) {
										core_tutwo
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tutwo, tuthere);
									}
									String tutwo = jsonArrayStr
											.getJSONObject(2).getString("value");
									if (!tutwo.equals("")) {
										core_tuthree
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(core_tuthree, tutwo);
									}
									String tuone = jsonArrayStr
											.getJSONObject(1).getString("value");
									if (!tuone.equals("")) {
										per_release_four
												.setVisibility(View.VISIBLE);
										bitmapUtils.display(per_release_four, tuone);

									}
								}

								// Logo地址
								if (jsonObjecttotal.getString("shopLogo") == null
										|| jsonObjecttotal.getString("shopLogo")
												.equals("")
										|| jsonObjecttotal.getString("shopLogo")
												.equals("null")) {
									per_shoplogo.setVisibility(View.GONE);
								} else {
									per_shoplogo.setVisibility(View.VISIBLE);
									String strshoplogo = jsonObjecttotal
											.getString("shopLogo");
									bitmapUtils.display(per_shoplogo, "http://www.activity-host.example"
													+ strshoplogo);
								}

								// 店址
								dataaddress = new ArrayList<ContactdetailsBaen>();

								// getJSONArray throws rather than returning null, so a missing key
								// ends parsing here. Each entry needs address, phone, place, north
								// and east, and north and east must be numbers.
								JSONArray Str_shopaddressdata = jsonObjecttotal
										.getJSONArray("shopAddressData");
								if (Str_shopaddressdata != null) {
									for (int i = 0; i < Str_shopaddressdata
											.length(); i++) {
										JSONObject jsonObjectdata = Str_shopaddressdata
												.getJSONObject(i);
										String Str_address = jsonObjectdata
												.getString("address");
										String Str_phone = jsonObjectdata
												.getString("phone");
										String Str_shopaddress = jsonObjectdata
												.getString("place");
										Double Str_North = jsonObjectdata
												.getDouble("north");
										Double Str_East = jsonObjectdata
												.getDouble("east");
										ContactdetailsBaen cdb = new ContactdetailsBaen();
										cdb.setEast(Str_East);
										cdb.setNorth(Str_North);
										cdb.setAddress(Str_address);
										cdb.setPhone(Str_phone);
										cdb.setShop_address(Str_shopaddress);
										dataaddress.add(cdb);
									}

									Per_addressAdaptrer per = new Per_addressAdaptrer(
											Personal_core.this, dataaddress);
									// 将适配器设置进去
									noScrollListViewaddress.setAdapter(per);
								}
								// 须知
								data = new ArrayList<CoreBean>();
								JSONArray jsonArraynotice = jsonObjecttotal
										.getJSONArray("notice");
								for (int i = 0; i < jsonArraynotice.length(); i++) {
									String json = jsonArraynotice.get(i)
											.toString();
									CoreBean coreBean = new CoreBean();
									coreBean.setPrompt(json);
									data.add(coreBean);
								}

								CoreAdapter coreAdapter = new CoreAdapter(
										Personal_core.this, data);
								// 将适配器设置给列表
								noScrollListView.setAdapter(coreAdapter);
								//店铺是否展示
								booleanshopShow = jsonObjecttotal.getBoolean("shopShow");
								if (booleanshopShow) {
									linearLayout.setVisibility(View.VISIBLE);
								}else {
									linearLayout.setVisibility(View.GONE);
								}
								// 是不是VIP
								booleanview = jsonObjecttotal.getBoolean("vip");
								if (!booleanview) {

									gongshi.setVisibility(View.GONE);
									per_vip_tu.setVisibility(View.GONE);
								}
								// 预约方式
								int appointmentTypeint = jsonObjecttotal
										.getInt("appointmentType");
								if (appointmentTypeint != 2) {
									per_appointment.setText("免预约");
									appointm.setImageResource(R.mipmap.core_freebespeak);
								}
								// 是否退票
								int returnType = jsonObjecttotal.getInt("returnType");
								if (returnType == 1) {
									no.setText("随时退");
									noreturn.setImageResource(R.mipmap.core_anytimeretreat);
								}
								// 网址
								String Str_web = jsonObjecttotal
										.getString("shopUrl");
								
								// An empty URL hides only per_wangzhi; tv_website still gets the
								// empty text and a click listener.
								if (Str_web.equals("")) {
									per_wangzhi
											.setVisibility(View.GONE);
								}
								tv_website
										.setText(Str_web);
										tv_website.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Uri uri = Uri.parse(Str_web);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
										});

								//精彩回顾标签
								data = new ArrayList<CoreBean>();
								JSONObject Str_classift = jsonObjecttotal.getJSONObject("classify");
								String Str_value= Str_classift.getString("value");
								coreBean = new CoreBean();
								coreBean.setPrompt(Str_value);
								data.add(coreBean);
								
								// Tag texts are collected in server order into arr, which both the
								// WordWrapView and its click handler use.
								JSONArray jsonArray_interesting = jsonObjecttotal.getJSONArray("interesting");
								 arr = new ArrayList<String>();
								for (int i = 0; i < jsonArray_interesting.length(); i++) {
									JSONObject jsonObjectinteresting = jsonArray_interesting.getJSONObject(i);
									String Str_valuei  = jsonObjectinteresting.getString("value");
									arr.add(Str_valuei);
								}
								// 实现装标签结合
								Util.initWordper(arr, view_wordwrap, Personal_core.this);
								// 视频广播
								String StrUrl = jsonObjecttotal
										.getString("videoAddress");
								
								// An empty address hides the video label, frame, web view and
								// divider; otherwise the label, web view and divider are shown and
								// shiping_video keeps its layout visibility. The web view loads
								// its page by id in initWebView either way.
								if (StrUrl.equals("")) {
									shiping_tv.setVisibility(View.GONE);
									shiping_video.setVisibility(View.GONE);
									webView.setVisibility(View.GONE);
									video_line.setVisibility(View.GONE);

								} else {
									shiping_tv.setVisibility(View.VISIBLE);
									webView.setVisibility(View.VISIBLE);
									video_line.setVisibility(View.VISIBLE);
								}
								// 参加人数
								String StrtogetherCount = jsonObjecttotal
										.getString("togetherCount");
								tv_people
										.setText(StrtogetherCount);
								// Avatar slots are filled from the first entries, each path
								// prefixed with the host: 3 entries fill headone to headthree, 0
								// entries fill none. Length 7 is caught by its own branch before
								// the "7 or more" branch, so only 8 or more reach the last branch,
								// which fills all eight slots and ignores the rest.
								JSONArray Strtogether = jsonObjecttotal
										.getJSONArray("together");
								if (Strtogether.length() == 1) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);

								} else if (Strtogether.length() == 2) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);

								} else if (Strtogether.length() == 3) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
								} else if (Strtogether.length() == 4) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");
									String Str_togethervalue3 = Strtogether
											.getJSONObject(3)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfour, "http://www.activity-host.example"
											+ Str_togethervalue3);
									headfour
											.setVisibility(View.VISIBLE);
								} else if (Strtogether.length() == 5) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");
									String Str_togethervalue3 = Strtogether
											.getJSONObject(3)
											.getString("value");
									String Str_togethervalue4 = Strtogether
											.getJSONObject(4)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfour, "http://www.activity-host.example"
											+ Str_togethervalue3);
									headfour
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfive, "http://www.activity-host.example"
											+ Str_togethervalue4);
									headfive
											.setVisibility(View.VISIBLE);
								} else if (Strtogether.length() == 6) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");
									String Str_togethervalue3 = Strtogether
											.getJSONObject(3)
											.getString("value");
									String Str_togethervalue4 = Strtogether
											.getJSONObject(4)
											.getString("value");
									String Str_togethervalue5 = Strtogether
											.getJSONObject(5)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfour, "http://www.activity-host.example"
											+ Str_togethervalue3);
									headfour
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfive, "http://www.activity-host.example"
											+ Str_togethervalue4);
									headfive
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headsix, "http://www.activity-host.example"
											+ Str_togethervalue5);
									headsix
											.setVisibility(View.VISIBLE);
								} else if (Strtogether.length() == 7) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");
									String Str_togethervalue3 = Strtogether
											.getJSONObject(3)
											.getString("value");
									String Str_togethervalue4 = Strtogether
											.getJSONObject(4)
											.getString("value");
									String Str_togethervalue5 = Strtogether
											.getJSONObject(5)
											.getString("value");
									String Str_togethervalue6 = Strtogether
											.getJSONObject(6)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfour, "http://www.activity-host.example"
											+ Str_togethervalue3);
									headfour
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfive, "http://www.activity-host.example"
											+ Str_togethervalue4);
									headfive
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headsix, "http://www.activity-host.example"
											+ Str_togethervalue5);
									headsix
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headseven, "http://www.activity-host.example"
											+ Str_togethervalue6);
									headseven
											.setVisibility(View.VISIBLE);
								} else if (Strtogether.length() == 7
										|| Strtogether.length() > 7) {
									String Str_togethervalue0 = Strtogether
											.getJSONObject(0)
											.getString("value");
									String Str_togethervalue1 = Strtogether
											.getJSONObject(1)
											.getString("value");
									String Str_togethervalue2 = Strtogether
											.getJSONObject(2)
											.getString("value");
									String Str_togethervalue3 = Strtogether
											.getJSONObject(3)
											.getString("value");
									String Str_togethervalue4 = Strtogether
											.getJSONObject(4)
											.getString("value");
									String Str_togethervalue5 = Strtogether
											.getJSONObject(5)
											.getString("value");
									String Str_togethervalue6 = Strtogether
											.getJSONObject(6)
											.getString("value");
									String Str_togethervalue7 = Strtogether
											.getJSONObject(7)
											.getString("value");

									bitmapUtils.display(headone, "http://www.activity-host.example"
											+ Str_togethervalue0);
									headone
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headtwo, "http://www.activity-host.example"
											+ Str_togethervalue1);
									headtwo
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headthree, "http://www.activity-host.example"
											+ Str_togethervalue2);
									headthree
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfour, "http://www.activity-host.example"
											+ Str_togethervalue3);
									headfour
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headfive, "http://www.activity-host.example"
											+ Str_togethervalue4);
									headfive
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headsix, "http://www.activity-host.example"
											+ Str_togethervalue5);
									headsix
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headseven, "http://www.activity-host.example"
											+ Str_togethervalue6);
									headseven
											.setVisibility(View.VISIBLE);
									bitmapUtils.display(headeigth, "http://www.activity-host.example"
											+ Str_togethervalue7);
									headeigth
											.setVisibility(View.VISIBLE);
								}

								// 商家名称
								String Strper_shop_name = jsonObjecttotal
										.getString("shopName");
								per_shop_name
										.setText(Strper_shop_name);
								// 商品状态
								String Str_statustag = jsonObjecttotal
										.getString("statusTag");
								if (!Str_statustag.equals("1")) {
									if (Str_statustag.equals("2")) {
										IV_purchase.setText("即将开售");
										IV_purchase
												.setBackgroundColor(getResources()
														.getColor(
																R.color.t));
									} else if (Str_statustag.equals("3")) {
										IV_purchase.setText("已结束");
										trhuondong = false;
										IV_purchase
												.setBackgroundColor(Color.GRAY);
									} else if (Str_statustag.equals("5")) {
										IV_purchase.setVisibility(View.GONE);
										IV_purchase
												.setBackgroundColor(Color.GRAY);
									} else {
										trhuondong = false;
										IV_purchase.setText("售罄");
										IV_purchase
												.setBackgroundColor(getResources()
														.getColor(
																R.color.t));
									}
								}
								// Expects a numeric tag: values above 4 hide
								// everytime_linearlayout, so "5" hides it and "2" shows it.
								if (Integer.parseInt(Str_statustag) > 4) {
									everytime_linearlayout
											.setVisibility(View.GONE);
								} else {
									everytime_linearlayout
											.setVisibility(View.VISIBLE);
								}

								int livenumber = jsonObjecttotal
										.getInt("liveCount");
								// 大家赛人数
								sai_number.setText(livenumber + "");
								boolean booleanlastDateOverStart = jsonObjecttotal
										.getBoolean("lastDateOverStart");
								// A value of 0 hides the sale-time label; otherwise only the label
								// text is chosen by lastDateOverStart, and no remaining time is
								// computed here.
								Long lastDateOfBuy = jsonObjecttotal
										.getLong("lastDateOfBuy");
								if (lastDateOfBuy == 0) {
									sale_time.setVisibility(View.GONE);
								} else {
									sale_time.setVisibility(View.VISIBLE);
									if (booleanlastDateOverStart) {
										sale_time.setText("距离结束还有");
									} else {
										sale_time.setText("距离开售还有");
									}

								}

								Strname = jsonObjecttotal.getString("name");
								// 活动标题
								per_name.setText(Strname);
								// 原价
								String Strtvoriginal_orice = jsonObjecttotal
										.getString("oldPrice");
								String StrPresentprice = jsonObjecttotal
										.getString("truePrice");

								// The struck-through price shows only when it is non-empty, not
								// "null", not "0" and numerically different from the current
								// price. For "120" against "88" it shows 120; for "88" against
								// "88" it is hidden; for "0" against "10" the outer test passes
								// but the inner test hides it. Both values must parse as doubles
								// once the outer string checks pass.
								if (!Strtvoriginal_orice.equals("")
										&& !Strtvoriginal_orice.equals("null")
										&& Double.parseDouble(Strtvoriginal_orice) != Double
										.parseDouble(StrPresentprice)) {
									if (Strtvoriginal_orice.equals("0")
											|| Strtvoriginal_orice.equals("")
											|| Strtvoriginal_orice
													.equals("null")) {
										tvoriginal_orice.setVisibility(View // 原价
												.GONE);
									} else {
										tvoriginal_orice.setVisibility(View
												.VISIBLE);
										tvoriginal_orice.setText(Strtvoriginal_orice);
									}
								} else {
									tvoriginal_orice.setVisibility(View
											.GONE);
								}

								// Compares strings, so exactly "0" reads as free while "0.00"
								// would show as ￥0.00.
								if (StrPresentprice.equals("0")) {
									// 现价
									Presentprice.setText("免费");
								} else {
									Presentprice.setText("￥"
											+ StrPresentprice);
								}
								// 陆续入住
								String Strper_slowno = jsonObjecttotal
										.getString("label");
								// An empty label hides the view; a non-empty one replaces its
								// text.
								if (Strper_slowno.equals("")) {
									per_slowno.setVisibility(View.GONE);
								} else {
									per_slowno.setText(Strper_slowno);
								}
								// 购票日期
								String Strper_Termofvalidity = jsonObjecttotal
										.getString("dateFormat");
								per_Termofvalidity
										.setText(Strper_Termofvalidity);
								// 活动详情
								Str_per_detailstitle = jsonObjecttotal
										.getString("description");
								per_detailstitle
										.setText(Str_per_detailstitle);

							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("eee,,", e.toString());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Personal_core.this,
								error.toString() + "", Toast.LENGTH_SHORT).show();
					}
				});
		// 设置Volley请求超时时间（单位：毫秒） 请求超时
		RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,
		DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(retryPolicy);
		newRequestQueue.add(stringRequest);// 这个就是发送请求的方法

	}

	/**
	 * @函数说明：收藏现场和取消收藏
	 */
	private void collection_per(int iscolltion) {
		// Sends type 1 to collect and type 2 to cancel, with the user id and comma-free activity
		// id. The body has every tab, CR and LF removed anywhere, not just at the ends, before
		// parsing. Both success values toast the server's "msg", so the user sees the server text
		// either way.
		String URL ="http://www.activity-host.example:8080/v15/Mobile/Index/collect_activity?uid="
						+ new Util(getApplicationContext()).getId()
						+ "&aid="
						+ (getIntent().getStringExtra("id").replace(",", ""))
						+ "&type=" + iscolltion;
		RequestQueue newRequestQueue = MyApplication.getHttpQueues();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						String string = response.toString();
						Pattern p = Pattern.compile("\t|\r|\n");
						Matcher m = p.matcher(string);
						string = m.replaceAll("");
						if (string != null && !"".equals(string)) {
							try {
								JSONObject jsonObjecttotal = new JSONObject(
										string);
								int success = jsonObjecttotal.getInt("success");
								if (success == 1) {
									Toast.makeText(Personal_core.this,
											jsonObjecttotal.getString("msg"), Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(Personal_core.this,
											jsonObjecttotal.getString("msg"), Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast text is the error's string form twice over, once from
						// toString() and once from concatenation.
						Toast.makeText(Personal_core.this,
								error.toString() + error, Toast.LENGTH_SHORT).show();

					}

				});
		// 设置Volley请求超时时间（单位：毫秒） 请求超时
				RetryPolicy retryPolicy = new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				stringRequest.setRetryPolicy(retryPolicy);
				newRequestQueue.add(stringRequest);// 这个就是发送请求的方法
				
				Log.v("shujuceshi", stringRequest+"");
	}

	/**
	 * @函数说明：时间为0时隐藏开售时间
	 */
	private void startTime(Long time) {
		// Hides the sale-time label only for 0 and leaves it untouched otherwise; the boxed Long
		// is unboxed for the comparison.
		if (time == 0) {
			sale_time.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Only the first back press is handled. It finishes with result code 520, the row position
		// and the collect state for the caller, and every other key returns false unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// Echoes the caller's row position, or 0 if none was passed, so the caller can update
			// that row.
			intent.putExtra("position", getIntent().getIntExtra("position", 0));
			intent.putExtra("isCollect", colltion ? 1 : 0);
			// 设置结果，并进行传送
			setResult(520, intent);
			this.finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * Cancels the banner auto-advance and every pending video poll so neither touches views after
	 * the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(run);
		handlervoidview.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * @函数说明：请求用户是否VIP，是则下单，否则提示
	 */
	private void getIsVipData() {
		// Checks VIP status with a separate xUtils GET that has a 45000 ms timeout. It proceeds
		// only when "code" is "succeed" and "data" is non-empty, and it reads the first element.
		// user_isvip "1" opens the order page, any other non-empty value other than "null" shows
		// the buy-VIP dialog, and an empty or "null" value does nothing.
		RequestParams params = new RequestParams();
		String randomNumber = new Random().toString();
		String url = "http://www.activity-host.example:8080/v15/user/myhome.do?userid="
				+ new Util(getApplicationContext()).getId().toString()+"&random="+randomNumber;
		HttpUtils http1 = new HttpUtils(45000);
		http1.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					// 请求之前
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					// 成功
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any exception, JSON or otherwise, is caught below and only logged,
						// leaving the user on this page.
						try {
							// 消失提示框
							dismissP();
							dismissD();
							JSONObject js = new JSONObject(responseInfo.result);
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {
								if (js.getJSONArray("data") != null
										&& js.getJSONArray("data").length() != 0) {
									JSONObject js1 = js.getJSONArray("data")
											.getJSONObject(0);
									// 是否认证
									 renzheng = js1.getInt("isattestationvip");
									if (js1.getString("user_isvip") != null
											&& !js1.getString("user_isvip")
													.equals("")
											&& !js1.getString("user_isvip")
													.equals("null")) {
										//1是vip 0不是
											if (js1
													.getString("user_isvip")
													.toString().equals("1")) {
												//是vip 进下单页面
												Intent intentg = new Intent(
														Personal_core.this,
														MYOrderlistActivity.class);
												intentg.putExtra("aid", (getIntent().getStringExtra("id").replace(",", "")));
												startActivity(intentg);
												
											}else {
												//不是VIP，提示购买VIP
												showIsVipBuy();
											}
										}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("tag", "是否VIP文件数据错误");
						}

					}

					// 失败 消失提示框
					@Override
					public void onFailure(HttpException e, String s) {
						// On failure only the dialog from BaseActivity is dismissed and the error
						// is logged; no purchase path runs.
						dismissD();
						Log.e("tag", "是否VIP文件数据失败");
					}
				});
	}
	/**
	 * Holds the "isattestationvip" value from the last VIP check. It is 0 until a check sets it,
	 * and startIntent reads it.
	 */
	private int renzheng;
	/**
	 * @函数说明：提示你不是vip不能购买活动
	 */
	private void showIsVipBuy() {
		// 创建一个Dialog
		final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
		// 声明一个View 为了加载布局文件
		View v = LayoutInflater.from(this).inflate(R.layout.isvipbuy, null);
		// 取消
		TextView textViewCancle = (TextView) v.findViewById(R.id.buttonId_popupitemb_cancle);
		// 走你
		TextView textViewEnter = (TextView) v.findViewById(R.id.buttonId_popupitemb_enter);
		TextView view = (TextView) v.findViewById(R.id.message);
		// 把View 加入Dailog
		dialog.setContentView(v);
		// 点击取消
		textViewCancle.setOnClickListener(new View.OnClickListener() {
			// Cancel only closes the dialog; confirm closes it and then opens the VIP page chosen
			// by renzheng. Touches outside the dialog do not close it.
			@Override
			public void onClick(View button) {
				// 销毁dialog
				dialog.dismiss();
			}
		});
		// 点击确定
		textViewEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				// 销毁dialog
				dialog.dismiss();
				startIntent();
				
			}
		});
		// 显示对话框
		dialog.show();
		// 不可取消
		dialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Chooses among four VIP web pages by renzheng, each opened in VipActivity with the user id
	 * appended. -1, 0 and 1 each have their own page, and any other value opens the fourth one.
	 */
	private void startIntent() {
		if (renzheng==-1) {
			Intent intent = new Intent(this, VipActivity.class);
			String urlenter="http://www.activity-host.example/user/vip/entervip?uid="
					+ new Util(this).getId();
			intent.putExtra("url", urlenter);
			startActivity(intent);
		} else {
			if (renzheng==0) {
				Intent intent = new Intent(this, VipActivity.class);
				String urlenter="http://www.activity-host.example/user/vip/join_ok?uid="
						+ new Util(this).getId();
				intent.putExtra("url", urlenter);
				startActivity(intent);
			} else {
				if (renzheng==1) {
					Intent intent = new Intent(this, VipActivity.class);
					String urlenter="http://www.activity-host.example/user/vip/vips?uid="
							+ new Util(this).getId();
					intent.putExtra("url", urlenter);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, VipActivity.class);
					String urlenter="http://www.activity-host.example/user/vip/viperror?uid="
							+ new Util(this).getId();
					intent.putExtra("url", urlenter);
					startActivity(intent);
				}
			}
		}

	}
	/**
	 * @函数说明：详情页
	 */
	public void initWebView() {
		// 开启硬件加速
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,

		android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Sets up the web view with JavaScript on, wide viewport, zoom, overview mode, no cache
		// and file access off. The WebViewClient loads every navigation inside this view by
		// returning true. The page is requested by the comma-free id.
		WebChromeClient wvcc = new WebChromeClient();
		WebSettings webSetting = webView.getSettings();
		// 支持js
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setAllowFileAccess(false); // 不允许访问本地文件
		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);
		webSetting.setSupportZoom(true); // 支持缩放
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
		webView.setWebChromeClient(wvcc);
		WebViewClient wvc = new WebViewClient() {
			// 当重定向的时候会执行这个方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// 加载url
				webView.loadUrl(url);
				return true;
			}
		};
		// 设置WebViewClient类
		webView.setWebViewClient(wvc);

        // Replaces the chrome client set above. Returning null gives no loading view, and the
        // empty custom-view callbacks ignore requests for a fullscreen view.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {

                return null;
            }
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }
        });

		webView.loadUrl("http://www.activity-host.example/Mobile/Index/video/aid/"+(getIntent().getStringExtra("id").replace(",", "")));
	}
	/**
	 * Attaches the activity as scroll listener on each drag move and returns false, so the scroll
	 * view still handles every touch itself. Until the first drag the top bar keeps its initial
	 * look.
	 */
	private class Tonch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				scrollView.setScrollViewListener(Personal_core.this);
				break;

			default:
				break;
			}
			return false;
		}

	}

}
