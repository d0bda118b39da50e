/*
 * Shows one subject's details as a paged, pull-to-refresh list of its activities and, on demand,
 * as a Baidu map with one marker per activity that has coordinates. The list comes from a GET
 * request in newFreshList, which appends each page to topicList and rebuilds the list adapter. A
 * separate POST in initData fills atDetailsAdapter, latLngs and the card below the map. onCreate
 * sets up the map and its own-position marker, then initView wires the share button, marker taps,
 * pull-to-refresh and title restyling before starting both loads. The to_map button switches
 * between the two views: markers are built after the open animation ends and removed after the
 * close animation ends.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import eventor.hk.com.eventor.adapter.ListBigTopicAdapter;
import eventor.hk.com.eventor.bean.AtDetailsAdapter;
import eventor.hk.com.eventor.bean.LargeTitleBean;
import eventor.hk.com.eventor.bean.ListBean;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.FastBlurUtil;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题详情页面
 */
public class NewSubjectActivity extends BaseActivity implements View.OnClickListener {

	// 百度地图信息
	@ViewInject(R.id.bmapView)
	private MapView bmapView;

	/**
	 * Map controller taken from bmapView in onCreate; every marker, info window and camera move
	 * goes through it.
	 */
	private BaiduMap baiduMap;

	/**
	 * Popup content is inflated fresh in initData and on each marker tap, and holds the activity
	 * name shown inside mInfoWindow.
	 */
	private View mPopView;

	/**
	 * Info window placed at an activity's north/east position with a y offset of -40.
	 */
	private InfoWindow mInfoWindow;

	/**
	 * There is one marker per latLngs entry, in the same order. Its z-index is the row of its
	 * activity in the adapter's list.
	 */
	private Marker[] maker;

	// 百度地图地标坐标
	private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

	// 共通头
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.titleLayout)
	private RelativeLayout titleLayout;

	@ViewInject(R.id.to_map)
	private ImageButton to_map;

	@ViewInject(R.id.to_share)
	private ImageButton to_share;

	@ViewInject(R.id.colorview01)
	private TextView colorview01;

	@ViewInject(R.id.at_newsubject_titleName)
	private TextView titleName;// 主题名称

	@ViewInject(R.id.subject_img)
	private ImageView subject_img;// 主题背景图片

	@ViewInject(R.id.subject_txt)
	private TextView subject_txt;// 介绍

	@ViewInject(R.id.v1)
	private RelativeLayout v1;

	private ListBigTopicAdapter listBigTopicAdapter;

	private AtDetailsAdapter atDetailsAdapter;

	/**
	 * Page count for the list, recomputed on page 1 as ceil(count / pagecount); e.g. count 13 with
	 * pagecount 6 gives 13.0 / 6 ≈ 2.17, which rounds up to 3. Starting at 1 lets the first
	 * request pass the guard in newFreshList.
	 */
	private double totalIndex = 1;
	/**
	 * Next 1-based page to request; it only advances after a page with at least one row.
	 */
	private int index = 1;

	/**
	 * Rows per page; sent in the URL and used both for the page count and for the row selected
	 * after each load.
	 */
	private int pagecount = 6;
	/**
	 * Bumped on every list request; a response whose captured number no longer matches this value
	 * is dropped.
	 */
	private int requestId;
	/**
	 * Scroll offset at which the title bar turns opaque; stays 0 until getheight's layout listener
	 * sets it.
	 */
	private int headHeight = 0;

	// 百度地图layout变换显示之前的布局,默认0,列表显示,1,地图显示
	private int displayType = 0;

	/**
	 * Compared with 150 when returning from the map, to pick the title bar style.
	 */
	private int scY = 0;

	// 地图界面
	@ViewInject(R.id.ptimg)
	private RoundImageView ptimg;
	// 活动名称
	@ViewInject(R.id.mapAtName)
	private TextView mapAtName;
	// 活动费用
	@ViewInject(R.id.mapAtprice)
	private Button mapAtprice;
	// ListView
	@ViewInject(R.id.atView)
	private ListView atView;

	// 地图布局
	@ViewInject(R.id.mapLayout)
	private RelativeLayout mapLayout;

	@ViewInject(R.id.gomyLocation)
	private ImageView gomyLocation;

	@ViewInject(R.id.ptBG)
	private ImageView ptBG;

	// 下拉刷新
	@ViewInject(R.id.scrollView)
	private PullToRefreshScrollView scrollView;
	/**
	 * Inner ScrollView of the pull-to-refresh wrapper, which receives the touch listener.
	 */
	private ScrollView scrollView1;

	/**
	 * Holds every loaded page in order; cleared on pull-down and indexed by the row position
	 * returned in onActivityResult.
	 */
	private List<LargeTitleBean> topicList;

	/**
	 * Stays empty until a row is shown on the map card; ptBG taps do nothing while it is empty.
	 */
	private String select_aid = ""; // 当前选中的活动id

	// 分享用图片路径
	private String logo1 = "";

	/**
	 * When the shared Util.islogin flag is set, the map data is reloaded once and the flag is
	 * cleared so later resumes skip the reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The map view gets the activity lifecycle forwarded here, in onPause and in onDestroy.
		bmapView.onResume();
		MobclickAgent.onResume(this);
		if (Util.islogin) {
			initData();
			Util.islogin = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_newsubject);
		// Fills every @ViewInject field, so it must run before any of those views is touched.
		ViewUtils.inject(this);

		baiduMap = bmapView.getMap();
		// 去掉百度地图Logo
		View view = bmapView.getChildAt(1);
		if (view != null
				&& (view instanceof ImageView || view instanceof ZoomControls)) {
			view.setVisibility(View.GONE);
		}
		bmapView.showScaleControl(false);
		bmapView.showZoomControls(false);

		// Device position read once at creation; the locate button below captures it, so it always
		// returns here rather than to a newer fix.
		final LatLng point = new LatLng(Util.latitude, Util.longitude);

		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.point_blue);
		// 构建MarkerOption，用于在地图上添加标记
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);

		// Centres on the device at zoom 12, then a further one-level zoom-in is queued after that
		// animation.
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(point).zoom(12.0f);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));

		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());

		// Recentres on the stored position and leaves the zoom level as it is.
		gomyLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(point);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		});

		// Runs after baiduMap is set, because initView registers the marker click listener on it.
		initView();
	}

	private void initView() {
		// Must exist before newFreshList, whose response appends to it.
		topicList = new ArrayList<LargeTitleBean>();
		newFreshList();

		// 分享
		to_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The image URL joins the host with logo1, which stays empty until initData
				// succeeds; the title and subject id come from the launching intent.
				Intent it = new Intent(getApplicationContext(),
						ShareDialog.class);
				it.putExtra("imageurl", "http://www.events-host.example" + logo1);
				it.putExtra("desc", getString(R.string.sharedetails));
				it.putExtra("title", getIntent().getStringExtra("title"));
				// Uri.encode escapes the city name, which may contain non-ASCII characters, before
				// it goes into the query string.
				it.putExtra("url", "http://www.events-host.example/User/Index/subject?subject_id="
						+ getIntent().getStringExtra("id")+"&location="+Uri.encode(Util.cityName));
				it.putExtra("weibo", getIntent().getStringExtra("title")
						+ " @示例活动撩醒你的城");
				startActivity(it);
			}
		});

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// with no activities loaded only the own-position marker is there, and it has no row
				if (atDetailsAdapter == null) return false;
				LayoutInflater inflater2 = LayoutInflater
						.from(NewSubjectActivity.this);
				mPopView = inflater2.inflate(R.layout.item_mpop, null);
				TextView item_mpop = (TextView) mPopView
						.findViewById(R.id.item_mpop);
				// The marker's z-index holds the row of its activity from initMarker, and it is
				// read back here as the row of the adapter's list to show in the popup and the
				// card below the map.
				item_mpop.setText(""
						+ atDetailsAdapter.getList().get(marker.getZIndex())
								.get("name"));
				// The popup sits at the row's north (latitude) and east (longitude), both stored
				// as strings and parsed here.
				mInfoWindow = new InfoWindow(mPopView, new LatLng(Double
						.parseDouble(atDetailsAdapter.getList()
								.get(marker.getZIndex()).get("north")
								.toString()), Double
						.parseDouble(atDetailsAdapter.getList()
								.get(marker.getZIndex()).get("east")
								.toString())), -40);
				baiduMap.showInfoWindow(mInfoWindow);
				// Fills the card below the map with the tapped row's photo, name and fee label,
				// and records its id for ptBG taps.
				bitmapUtils.display(ptimg,
						atDetailsAdapter.getList().get(marker.getZIndex())
								.get("basc_photo").toString());
				mapAtName.setText(atDetailsAdapter.getList()
						.get(marker.getZIndex()).get("name").toString());
				select_aid = atDetailsAdapter.getList().get(marker.getZIndex())
						.get("id").toString();
				mapAtprice.setText(atDetailsAdapter.getList()
						.get(marker.getZIndex()).get("fee_type_name")
						.toString());
				refreshBlur(atDetailsAdapter.getList().get(marker.getZIndex())
						.get("basc_photo").toString());

				// Returning false reports the tap as not consumed by this listener.
				return false;
			}
		});

		// Handled by the switch in onClick below.
		to_map.setOnClickListener(this);
		ptBG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the selected activity's detail screen only once a row has been put on the
				// card.
				if (!select_aid.equals("")) {
					Intent intent = new Intent(NewSubjectActivity.this,
							Personal_core.class);
					intent.putExtra("id", select_aid);
					startActivity(intent);
				}
			}
		});

		// 下拉刷新
		{

			// BOTH allows pull-down (reload from page 1) and pull-up (next page).
			scrollView.setMode(PullToRefreshBase.Mode.BOTH);

			scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
					"lastUpdateLabel");
			scrollView.getLoadingLayoutProxy().setPullLabel("PULLLABLE");
			scrollView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
			scrollView.getLoadingLayoutProxy().setReleaseLabel("上拉加载...");

			scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// 清空原有数据
					topicList.clear();
					// Resetting both to 1 lets page 1 pass the guard again, and its response then
					// recomputes totalIndex.
					index = 1;
					totalIndex = 1;
					newFreshList();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Once index is past totalIndex, newFreshList sends no request and only ends
					// the refresh animation.
					newFreshList();

				}
			});

			scrollView1 = scrollView.getRefreshableView();

			scrollView1.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Runs on every touch event. At or past headHeight the bar gets opaque colours
					// and a visible title; otherwise both reset. Returning false lets the scroll
					// view still handle the touch.
					int scrolly = v.getScrollY();
					if (scrolly >= headHeight) {
						titleLayout.setBackgroundColor(getResources().getColor(
								R.color.tm0));
						title.setVisibility(View.VISIBLE);
						title.setText("专题详情");
						v1.setBackgroundColor(getResources().getColor(R.color.tm1));
					} else {
						titleLayout.setBackgroundColor(getResources().getColor(
								R.color.tm));
						v1.setBackgroundColor(getResources().getColor(R.color.tm));
						title.setVisibility(View.GONE);
						title.setText("");
					}
					return false;
				}
			});
		}

		atView.setFocusable(false);

		// Loads the map and card data, independently of list paging.
		initData();

	}

	private void newFreshList() {
		// Guard against requesting past the last page; e.g. with totalIndex 3, a pull-up at index
		// 4 goes to the else branch.
		if (index <= totalIndex) {
			// Captured per request and compared with requestId when the response arrives.
			final int thisRequest = ++requestId;
			RequestParams params = new RequestParams();

			// A missing or empty user id is sent as "0".
			String reUserId = "";
			if (new Util(getApplicationContext()).getId().toString() != null
					&& !new Util(getApplicationContext()).getId().toString().equals(""))

			{
				reUserId = new Util(getApplicationContext()).getId().toString();
			} else {
				reUserId = "0";
			}
			// GET parameters are all in the URL, so params stays empty: subject id, user, page,
			// page size, position and encoded city.
			String newSubjectDetailUrl = "http://www.events-host.example:8080/v15/home/to-toSbujectandColumn.do?id="
					+ getIntent().getStringExtra("id")
					+ "&Userid="
					+ reUserId
					+ "&Indx="
					+ index
					+ "&pagecount="
					+ pagecount
					+ "&north="
					+ Util.latitude
					+ "&east="
					+ Util.longitude+"&location="+Uri.encode(Util.cityName);

			// Requests time out after 45000 milliseconds.
			HttpUtils http = new HttpUtils(45000);
			http.send(HttpRequest.HttpMethod.GET, newSubjectDetailUrl, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The spinner and dialog are stopped before the stale check, so a
							// dropped response still ends the refresh.
							scrollView.onRefreshComplete();
							dismissD();
							// A newer request has started, e.g. a pull-down during a pull-up, so
							// this page must not be appended to the list.
							if (thisRequest != requestId) {
								return;
							}
							try {

								// Any missing key throws and lands in the catch below. Header
								// views are updated before rows are parsed, so a bad row leaves
								// the header set and the page only partly appended to topicList,
								// with no new adapter.
								JSONObject js = new JSONObject(responseInfo.result);

								ListBean lb = new ListBean();
								lb.setId(js.getString("id"));
								lb.setName(js.getString("name"));
								lb.setType(js.getString("type"));
								lb.setDescribe(js.getString("describe"));
								lb.setCount(js.getString("count"));
								lb.setBackground_image(js
										.getString("background_image"));// 主题图
								// Height is Util.inflaterWidht scaled by 211/375 with integer
								// math, then passed through dip2px; e.g. 360 gives 360 * 211 / 375
								// = 202 before conversion.
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) subject_img
										.getLayoutParams();
								linearParams.height = DisplayUtil.dip2px(NewSubjectActivity.this,
										Util.inflaterWidht(NewSubjectActivity.this)
												* 211 / 375);
								subject_img.setLayoutParams(linearParams);
								bitmapUtils.display(subject_img, "http://www.events-host.example"
										+ js.getString("background_image"));// 显示主题图

								titleName.setText(js.getString("name"));// 设置主题名称
								TextPaint tp = titleName.getPaint();
								tp.setFakeBoldText(true);
								// Uses sizes from the views' last measure pass; colorview01 gets
								// titleName's height, centred vertically with 6 px top and bottom
								// margins.
								int h = titleName.getMeasuredHeight();
								int w = colorview01.getMeasuredWidth();
								RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
										w, h);
								par.addRule(RelativeLayout.CENTER_VERTICAL,
										RelativeLayout.TRUE);
								par.setMargins(0, 6, 0, 6);
								colorview01.setLayoutParams(par);
								subject_txt.setText(js.getString("describe"));// 设置主题介绍显示

								// 第一页时根据总数计算总页数
								if (index == 1) {
									// Example: count "0" gives totalIndex 0, so no later pull-up
									// sends a request.
									totalIndex = Math.ceil(Double.valueOf(js
											.getString("count")) / pagecount);
								}

								JSONArray topicary = null;
								// With org.json a missing "data" key throws instead of returning
								// null, which ends in the catch.
								if (js.getJSONArray("data") != null) {
									topicary = js.getJSONArray("data");
								} else {
									return;
								}
								// An empty page shows a toast and leaves index unchanged, so the
								// next pull-up asks for the same page.
								if (topicary.length() != 0) {
									for (int i = 0; i < topicary.length(); i++) {

										JSONObject js2 = topicary
												.getJSONObject(i);
										LargeTitleBean ltb = new LargeTitleBean();

										ltb.setId(js2.getString("id"));
										ltb.setName(js2.getString("name"));
										ltb.setBasc_photo(js2
												.getString("basc_photo"));

										ltb.setCircle(js2.getString("circle"));

										ltb.setFront_tag(js2
												.getString("front_tag"));

										ltb.setActivity_types(js2
												.getString("activity_types"));
										ltb.setFee_type(js2
												.getString("fee_type"));
										ltb.setTrue_price(js2
												.getString("true_price"));
										ltb.setOld_price(js2
												.getString("old_price"));
										ltb.setEast(js2.getString("east"));
										ltb.setNorth(js2.getString("north"));
										ltb.setActivity_start_date(js2
												.getString("activity_start_date"));
										ltb.setActivity_end_date(js2
												.getString("activity_end_date"));

										ltb.setTime_type(js2
												.getString("time_type"));

										ltb.setIs_collect(js2
												.getString("is_collect"));

										ltb.setStatus_tag(js2
												.getString("status_tag"));

										ltb.setDistance(js2
												.getString("distance"));
										ltb.setTime_tag(js2
												.getString("time_tag"));

										// Rows from all pages accumulate here in order.
										topicList.add(ltb);
									}
									lb.setTopiclist(topicList);
									// The adapter is rebuilt over the whole list after each page,
									// then the ListView is sized to all of its rows so it can sit
									// inside the scroll view.
									listBigTopicAdapter = new ListBigTopicAdapter(
											getApplicationContext(),
											bitmapUtils, topicList,
											NewSubjectActivity.this, 0);
									atView.setAdapter(listBigTopicAdapter);
									setListViewHeightBasedOnChildren(atView);
									// index has not been incremented yet, so page 2 selects row (2
									// - 1) * pagecount = 6.
									atView.setSelection((index - 1) * pagecount);
									// The only place index advances.
									index++;

								} else {
									showShortToast("亲，没有更多数据了.");
								}

							} catch (Exception e) {
								// Parse errors are only logged; the user sees no message.
								Log.e("tag", "新跳转列表newNearbyActicity文件数据错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String message) {
							// index is unchanged, so a retry asks for the same page.
							scrollView.onRefreshComplete();
							dismissD();
							showShortToast(message);
						}
					});
		} else {
			scrollView.onRefreshComplete();
		}
	}

	/**
	 * 根据Url获取网络图片，模糊后显示为背景
	 */
	private void refreshBlur(final String imgUrl) {
		// The network fetch and blur run on a background thread, and the result is posted to the
		// UI thread to update ptBG. If several taps overlap, the thread that finishes last sets
		// the image.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(imgUrl, 15);
				MyApplication.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// 显示模糊之后的Bitmap
						ptBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ptBG.setImageBitmap(blurBitmap2);
					}
				});

			}
		}).start();
	}

	/**
	 * Called when the map's open animation ends; markers are added on the UI thread.
	 */
	private void initMarker() {

		MyApplication.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// The array is sized to latLngs at the moment the runnable runs. Each marker's
				// z-index is the list row of its activity, which the marker click handler uses.
				maker = new Marker[latLngs.size()];
				for (int i = 0; i < latLngs.size(); i++) {
					// 构建Marker图标
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_gcoding);
					// 构建MarkerOption，用于在地图上添加标记
					OverlayOptions option = new MarkerOptions()
							.position(latLngs.get(i)).icon(bitmap).zIndex(atDetailsAdapter.rowOfPoint(i));
					// 在地图上添加Marker，并显示
					maker[i] = (Marker) (baiduMap.addOverlay(option));
				}
			}

		});

	}

	/**
	 * POSTs the subject id, user id and device position, and shows the loading dialog until either
	 * callback dismisses it.
	 */
	private void initData() {

		RequestParams rp = new RequestParams();
		String subjectUrl = "http://www.events-host.example/Mobile/Index/subject_page";

		rp.addBodyParameter("subject_id", getIntent().getStringExtra("id"));
		rp.addBodyParameter("uid", new Util(getApplicationContext()).getId());
		rp.addBodyParameter("lat", Util.latitude + "");
		rp.addBodyParameter("lng", Util.longitude + "");
		HttpUtils huti = new HttpUtils(45000);

		huti.send(HttpRequest.HttpMethod.POST, subjectUrl, rp,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showD("数据加载中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissD();
						// A success code of 0 changes nothing, 2 puts placeholder text on the
						// card, and any other code reads the data map.
						ResultBean rb = JsonUtils(responseInfo.result);
						if (rb.getSuccess() != 0) {
							if (rb.getSuccess() == 2) {
								ptBG.setImageBitmap(null);
								mapAtName.setText("暂无活动");
								mapAtprice.setText("暂无活动");
							} else {
								// "activity" holds all rows; "photo" becomes logo1 for the share
								// image.
								LinkedTreeMap<String, Object> map = rb.getData();
								ArrayList<LinkedTreeMap<String, Object>> atList = (ArrayList<LinkedTreeMap<String, Object>>) map
										.get("activity");// 取得全部记录
								
								logo1 = map.get("photo").toString();

								// The row count is stored in a shared static on Util.
								Util.refresh_num = atList.size();

								// Replaces the adapter that marker taps and initMarker read from.
								atDetailsAdapter = new AtDetailsAdapter(atList,
										NewSubjectActivity.this, 0);

								// Only rows with a non-empty north become points. With rows 0 and
								// 2 having coordinates and row 1 not, points 0 and 1 map to rows 0
								// and 2.
								latLngs = new ArrayList<LatLng>();
								for (int i = 0; i < atList.size(); i++) {

									if (atList.get(i).get("north") != null
											&& !atList.get(i).get("north")
													.toString().equals("")) {
										LatLng latLng = new LatLng(Double
												.parseDouble(atList.get(i)
														.get("north").toString()),
												Double.parseDouble(atList
														.get(i).get("east")
														.toString()));
										latLngs.add(latLng);
									}

								}

								// Row 0 is preselected: popup name, info window when it has
								// coordinates, card contents, select_aid and blurred background.
								LayoutInflater inflater = LayoutInflater
										.from(NewSubjectActivity.this);
								mPopView = inflater.inflate(R.layout.item_mpop,
										null);
								TextView item_mpop = (TextView) mPopView
										.findViewById(R.id.item_mpop);
								// With no rows the card keeps its previous contents.
								if (atDetailsAdapter.getList().size() > 0) {

									if (atDetailsAdapter.getList().get(0)
											.get("name") != null
											&& !atDetailsAdapter.getList()
													.get(0).get("name")
													.toString().equals("")) {
										item_mpop.setText(""
												+ atDetailsAdapter.getList()
														.get(0).get("name"));
									}
									if (atDetailsAdapter.getList().get(0)
											.get("north") != null
											&& !atDetailsAdapter.getList()
													.get(0).get("north")
													.toString().equals("")) {
										// The info window is shown only when row 0 has a north
										// value.
										mInfoWindow = new InfoWindow(
												mPopView,
												new LatLng(
														Double.parseDouble(atDetailsAdapter
																.getList()
																.get(0)
																.get("north")
																.toString()),
														Double.parseDouble(atDetailsAdapter
																.getList()
																.get(0)
																.get("east")
																.toString())),
												-40);
										baiduMap.showInfoWindow(mInfoWindow);

									}

									bitmapUtils.display(ptimg, atList.get(0)
											.get("basc_photo").toString());
									mapAtName.setText(atList.get(0).get("name")
											.toString());
									mapAtprice.setText(atList.get(0)
											.get("fee_type_name").toString());
									select_aid = atList.get(0).get("id")
											.toString();

									refreshBlur(atList.get(0).get("basc_photo")
											.toString());

								}

							}

						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						dismissD();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 520 carries the list row position and new collect state, both defaulting to 0
		// when absent.
		if (resultCode == 520) {
			// The position indexes topicList; the adapter then redraws with the new collect state.
			topicList.get(data.getIntExtra("position", 0)).setIs_collect(data.getIntExtra("isCollect", 0) + "");
			listBigTopicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.to_map:
			// List to map: title bar goes opaque, the map shows and the list hides. Markers are
			// added only when the open animation ends, so each opening builds a fresh set.
			if (displayType == 0) {

				titleLayout.setBackgroundColor(getResources().getColor(
						R.color.tm0));
				v1.setBackgroundColor(getResources().getColor(R.color.tm1));
				title.setVisibility(View.VISIBLE);

				mapLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Animation an = AnimationUtils.loadAnimation(
						NewSubjectActivity.this, R.anim.activity_open);
				mapLayout.setAnimation(an);
				an.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						initMarker();

					}
				});
				// The mode and icon flip at once, before the animation finishes.
				displayType = 1;
				to_map.setImageResource(R.mipmap.go_list_ico);

			} else {

				// Map to list: the title style is picked from scY against 150.
				if (scY > 150) {

					titleLayout.setBackgroundColor(getResources().getColor(
							R.color.tm0));
					title.setVisibility(View.VISIBLE);
					v1.setBackgroundColor(getResources()
							.getColor(R.color.tm1));

				} else {

					titleLayout.setBackgroundColor(getResources().getColor(
							R.color.tm));
					v1.setBackgroundColor(getResources()
							.getColor(R.color.tm));
					title.setVisibility(View.GONE);

				}

				scrollView.setVisibility(View.VISIBLE);
				Animation an = AnimationUtils.loadAnimation(
						NewSubjectActivity.this, R.anim.activity_colse);
				scrollView.setAnimation(an);
				an.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// After the close animation, each marker is removed and then clear() drops
						// every overlay, including the own-position marker from onCreate.
						for (int i = 0; i < maker.length; i++) {
							maker[i].remove();
						}
						baiduMap.clear();
						mapLayout.setVisibility(View.GONE);
						to_map.setImageResource(R.mipmap.to_map_2);

					}
				});
				displayType = 0;
			}
			break;
		}

	}

	@Override
	protected void onPause() {
		// The map view is paused before super.onPause, then analytics is paused.
		bmapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the map view before the activity is torn down.
		bmapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Sets the ListView's height to hold every row at once. Each row is measured with 0, 0 specs,
	 * which means unspecified size; the heights are summed and dividers added between rows. E.g. 3
	 * rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Sets headHeight from subject_img's height after the next layout pass. The listener removes
	 * itself first, so it runs once; e.g. a height of 400 gives 400 - 69 - 47 = 284.
	 */
	private void getheight() {
		ViewTreeObserver vto = subject_img.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {

				subject_img.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				headHeight = subject_img.getHeight() - 69 - 47;

			}
		});

	}

}
