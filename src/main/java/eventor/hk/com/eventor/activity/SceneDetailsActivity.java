/*
 * Shows one scene post, chosen by the lid extra of the launching Intent, together with the avatars
 * of users who liked it and a paged list of comments, and lets the user post, reply to and delete
 * comments. onCreate injects the views and then calls initData, which sizes views, wires
 * pull-to-refresh and starts three independent GET requests; their callbacks fill the post list,
 * the liker grid and the comment list. The paging fields index, totalIndex and requestId are
 * shared between pull-down, pull-up and getCommentData. The comment list object is the same one
 * handed to each comment adapter, so uploads and deletes edit what is on screen.
 * noScrollListViewPosition, set through setnoScrollListViewPosition, decides whether Enter posts a
 * top-level comment or a reply.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.adapter.BusinessSceneAdapter1;
import eventor.hk.com.eventor.adapter.SceneDetailsCommentAdapter;
import eventor.hk.com.eventor.adapter.SceneDetailsGridAdapter;
import eventor.hk.com.eventor.bean.BuinessSceneBean;
import eventor.hk.com.eventor.bean.CommentBean;
import eventor.hk.com.eventor.bean.SceneDetailUserBean;
import eventor.hk.com.eventor.bean.TopicBean;
import eventor.hk.com.eventor.utils.MyGridView;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneDetailsActivity extends BaseActivity {
	@ViewInject(R.id.titleName)
	private TextView titleName;// 标题ID
	/**
	 * Read once in initData, then sent with every request and passed on to Together.
	 */
	private String lid;// 现场id
	@ViewInject(R.id.scrollView_business)
	private PullToRefreshScrollView scrollView;
	private ScrollView scrollView1;

	@ViewInject(R.id.scenedetails_gridview)
	private MyGridView gridview;

	@ViewInject(R.id.scenedetails_peoplenumber)
	private TextView peoplenumber;// 喜欢这个现场数

	/**
	 * index is the next 1-based page to request, and it advances only after a non-empty page.
	 * totalIndex starts at 1 so that the first request always passes the guard in getCommentData.
	 */
	private int index = 1;
	private double totalIndex = 1;// 请求下次数据
	private int pagecount = 20;// 请求数据个数
	/**
	 * Increased on each comment request; a response whose captured id no longer matches is
	 * dropped, so a page still in flight when a pull-down reset happens is not appended to the
	 * cleared list.
	 */
	private int requestId;
	@ViewInject(R.id.noScrollListView)
	private NoScrollListView noScrollListView;
	@ViewInject(R.id.one_listView)
	private ListView one_listView;
	@ViewInject(R.id.nodataimage)
	private ImageView nodataimage;
	private SceneDetailsCommentAdapter sdcAdapter;
	private List<CommentBean> list;// 保存评论数据

	/**
	 * Vertical offset the outer ScrollView scrolls to after a comment is posted; getheight adds
	 * the post list's height to it.
	 */
	private int headHeight = 0;
	@ViewInject(R.id.likePersonImgandNumber_Relativelayout)
	private RelativeLayout likePersonImgandNumber_Relativelayout;
	@ViewInject(R.id.likePerson_line)
	private TextView likePerson_line;

	@ViewInject(R.id.comment_edit)
	private EditText comment_edit;
	/**
	 * -1 means no comment is selected, so a new comment is sent with parent_id "0"; otherwise it
	 * is an index into list whose rid becomes the parent. It is reset to -1 after an upload
	 * response and after a delete.
	 */
	private int noScrollListViewPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenedetails);
		ViewUtils.inject(this);
		initData();
	}

	// 初始化数据
	private void initData() {
		// Created before any request is sent, because the comment callbacks append to it and the
		// adapters are given this same object.
		list = new ArrayList<CommentBean>();
		titleName.setText("现场详情");
		lid = getIntent().getStringExtra("lid");

		// 背景代码
		WindowManager wm = this.getWindowManager();
		int wth = wm.getDefaultDisplay().getWidth();
		// Square side of 38/360 of the screen width, e.g. 1080 px wide gives 1080*38/360 = 114 px,
		// with a left margin of the same size and aligned to the parent's right edge.
		int whpx = wth * 38 / 360;
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(whpx, whpx);
		linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		linearParams.setMargins(whpx, 0, 0, 0);
		peoplenumber.setLayoutParams(linearParams);// 需要用LayoutParams类才好使
		peoplenumber.setOnClickListener(listener);

		// 设置listView 的bar 大小;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Side margin of 15/360 of the width, e.g. 1080 px gives 45 px on each side of the post
		// list.
		int mar = metric.widthPixels * 15 / 360;
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		par.setMargins(mar, 0, mar, 0);
		one_listView.setLayoutParams(par);

		// 上拉下拉刷新数据
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("lastUpdateLabel");
		scrollView.getLoadingLayoutProxy().setPullLabel("PULLLABLE");
		scrollView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
		scrollView.getLoadingLayoutProxy().setReleaseLabel("上拉加载...");
		scrollView1 = scrollView.getRefreshableView();
		// 刷新事件监听
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				// The shared list is cleared before the reload is sent. totalIndex goes back to 1
				// so the guard passes and the page count is read again from the first page.
				list.clear();
				index = 1;
				totalIndex = 1;
				getCommentData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
				// If every page has already been loaded, getCommentData only stops the spinner and
				// shows a toast.
				getCommentData();
			}
		});
		scrollView1 = scrollView.getRefreshableView();
		// Returning false leaves the touch unconsumed, so the ScrollView's normal scrolling still
		// happens.
		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		// The three requests run independently, and their callbacks may arrive in any order.
		getSceneData();// 获取现场详情数据
		getLikePersonNumberData();// 获取喜欢这个现场的人数
		getCommentData();// 获取评论数据

		// 输入文本监听回车事件，添加评论
		comment_edit.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 判断是不是Enter键
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (comment_edit.getText().toString().equals("")) {
						showShortToast("请输入内容！");
					} else {
						if (noScrollListViewPosition == -1) {
							uploadComment(comment_edit.getText().toString(),
									"0");
						} else {
							// The selected position is used directly as an index into list; when
							// list is empty the reply is not sent and only a log entry is written.
							if (list.size() > 0) {
								CommentBean cb = list.get(noScrollListViewPosition);
								uploadComment(comment_edit.getText().toString(),
										cb.getRid());
							} else {
								Log.e("tag", "没有评论数据");
							}
						}
					}
					// The hint is reset on every Enter press, whether or not a comment was sent.
					comment_edit.setHint("输入内容...");
					return true;
				} else
					return false;
			}
		});
	}

	// 设置当前评论的位置
	public void setnoScrollListViewPosition(int pos) {
		this.noScrollListViewPosition = pos;
	}

	// 获取现场详情数据
	private void getSceneData() {
		// 获取登录的userid
		String userid = "0";
		// userid stays "0" when no login id is stored, and is sent as loginuserid so the server
		// can report isthumbup for the current user.
		if (new Util(context.getApplicationContext()).getId().toString() == null
				|| new Util(context.getApplicationContext()).getId().toString()
						.equals("")) {
			userid = "0";
		} else {
			userid = new Util(context.getApplicationContext()).getId()
					.toString();
		}

		RequestParams params = new RequestParams();
		String url = "http://api.appserver.example:8080/v15/locale/localedetails.do?lid=" + lid
				+ "&loginuserid=" + userid;
		// xUtils client created with a 45000 ms timeout; the callbacks run on the UI thread, which
		// is why they update views directly.
		HttpUtils http = new HttpUtils(45000);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissD();
						try {
							dismissD();
							JSONObject js = new JSONObject(arg0.result);
							// Any code other than "succeed" leaves the post list empty without
							// showing a message.
							if (js.getString("code") != null
									&& js.getString("code").equals("succeed")) {
								List<BuinessSceneBean> list = new ArrayList<BuinessSceneBean>();
								// Each element of data becomes one BuinessSceneBean. Every key
								// read below must be present, or getString throws and the catch
								// shows a toast, so a single missing field drops the whole list.
								JSONArray ary = js.getJSONArray("data");
								if (ary != null && ary.length() != 0) {
									for (int i = 0; i < ary.length(); i++) {
										JSONObject js1 = (JSONObject) ary
												.get(i);
										BuinessSceneBean bsb = new BuinessSceneBean();
										bsb.setLid(js1.getString("lid"));
										bsb.setBody(js1.getString("body"));
										bsb.setLidcareate_time(js1
												.getString("lidcareate_time"));
										bsb.setImagecount(js1
												.getString("imagecount"));
										bsb.setCount_lThumbUp(js1
												.getString("count_lThumbUp"));// 喜欢该现场人数
										bsb.setCount_lreply(js1
												.getString("count_lreply"));// 评论该现场人数
										bsb.setUid(js1.getString("uid"));
										bsb.setUser_name(js1
												.getString("user_name"));
										bsb.setUser_images(js1
												.getString("user_images"));
										bsb.setAid(js1.getString("aid"));
										bsb.setActivity_name(js1
												.getString("activity_name"));
										bsb.setActivity_Business_circle(js1
												.getString("activity_Business_circle"));
										bsb.setActivity_images(js1
												.getString("activity_images"));
										bsb.setEstimate(js1
												.getString("estimate"));// 综合评分
										bsb.setIsVip(js1.getString("isVip"));// 是否是VIP用户
										bsb.setIsHot(js1.getString("isHot"));// 是否加热
										bsb.setIsthumbup(js1
												.getString("isthumbup"));// 登录用户是否喜欢该现场
										bsb.setIsofficial(js1
												.getString("isofficial"));// 是否是官方账号
										// limagesarray and topicViewlist are read as JSON text
										// with getString, and Gson then parses that text into a
										// string list and a TopicBean list.
										Gson gson = new Gson();
										List<String> strList = gson
												.fromJson(js1
														.getString(
																"limagesarray")
														.toString(),
														new TypeToken<List<String>>() {
														}.getType());
										bsb.setLimagesarray(strList);
										List<TopicBean> lablelist = gson
												.fromJson(
														js1.getString(
																"topicViewlist")
																.toString(),
														new TypeToken<List<TopicBean>>() {
														}.getType());
										bsb.setTopicViewList(lablelist);
										list.add(bsb);
									}
									// The adapter also receives this activity and comment_edit.
									BusinessSceneAdapter1 businessSceneAdapter = new BusinessSceneAdapter1(
											getApplicationContext(), bitmapUtils,
											SceneDetailsActivity.this, list, comment_edit);
									one_listView.requestLayout();
									one_listView.setAdapter(businessSceneAdapter);

									// 获取listView的高度
									getheight();
								}
							}
						} catch (Exception e) {
							Log.e("tag", "现场详情文件数据错误");
							showShortToast("现场详情数据错误");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissD();
						Log.e("tag", "现场详情数据失败" + arg1);
					}
				});
	}

	// 获取喜欢这个现场的人信息数据
	public void updateLikePerson() {
		getLikePersonNumberData();
	}
	
	// 获取喜欢这个现场的人信息数据
	private void getLikePersonNumberData() {
		RequestParams params = new RequestParams();
		String url = "http://api.appserver.example:8080/v15/locale/localethmbuplist.do?lid=" + lid
				+ "&random=" + new Random().toString();
		HttpUtils http = new HttpUtils(45000);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissD();
						try {
							dismissD();
							JSONObject js = new JSONObject(arg0.result);
							if (js.getString("code") != null && js.getString("code").equals("succeed")) {
								if (js.getJSONArray("data") != null && js.getJSONArray("data").length() > 0) {
									// Only the first element of data is used. Its userlist holds
									// key/value pairs that become the uid and avatar path of each
									// liker.
									JSONObject js1 = (JSONObject) js.getJSONArray("data").get(0);
									List<SceneDetailUserBean> list = new ArrayList<SceneDetailUserBean>();
									if (js1.getJSONArray("userlist") != null	&& js1.getJSONArray("userlist").length() > 0) {
										JSONArray ary1 = js1.getJSONArray("userlist");
										likePersonImgandNumber_Relativelayout.setVisibility(View.VISIBLE);
										peoplenumber.setVisibility(View.VISIBLE);
										likePerson_line.setVisibility(View.VISIBLE);
										// The number shown is the length of userlist, not
										// count_lThumbUp from the details response.
										peoplenumber.setText(ary1.length()+"");
										for (int i = 0; i < ary1.length(); i++) {
											JSONObject js2 = (JSONObject) ary1.get(i);
											SceneDetailUserBean sdub = new SceneDetailUserBean();
											sdub.setUid(js2.getString("key"));
											sdub.setPath(js2.getString("value"));
											list.add(sdub);
										}
										SceneDetailsGridAdapter sdgadapter = new SceneDetailsGridAdapter(getApplicationContext(),	bitmapUtils, list, SceneDetailsActivity.this);
										gridview.setAdapter(sdgadapter);
									} else {
										likePersonImgandNumber_Relativelayout.setVisibility(View.GONE);
										peoplenumber.setVisibility(View.GONE);
										likePerson_line.setVisibility(View.GONE);
									}
								} else {
									likePersonImgandNumber_Relativelayout.setVisibility(View.GONE);
									peoplenumber.setVisibility(View.GONE);
									likePerson_line.setVisibility(View.GONE);
								}
							} else {
								likePersonImgandNumber_Relativelayout.setVisibility(View.GONE);
								peoplenumber.setVisibility(View.GONE);
								likePerson_line.setVisibility(View.GONE);
							}
						}catch (Exception e) {
							Log.e("tag", "现场详情喜欢的人文件数据错误");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissD();
						Log.e("tag", "现场详情喜欢的人数据失败" + arg1);
					}
				});
	}

	// 获取评论列表
	private void getCommentData() {
		// Example: with count 45 and pagecount 20, totalIndex is ceil(2.25) = 3; after page 3
		// loads, index is 4 and the else branch only shows the "no more" toast.
		if (index <= totalIndex) {
			final int thisRequest = ++requestId;
			RequestParams params = new RequestParams();
			String url = "http://api.appserver.example:8080/v15/locale/localereplylist.do?" + "lid="
					+ lid + "&index=" + index + "&pagecount=" + pagecount;
			HttpUtils httpUtils = new HttpUtils(45000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						public void onStart() {
							super.onStart();
						};

						public void onSuccess(ResponseInfo<String> arg0) {
							// The spinner is stopped before the stale-response check, so it also
							// stops for responses that are dropped.
							scrollView.onRefreshComplete();
							try {
								dismissD();
								if (thisRequest != requestId) return;
								JSONObject js = new JSONObject(arg0.result);
								// The page count comes only from the first page's response. It is
								// read before code is checked, so a response without count throws
								// and is only logged.
								if (index == 1) {
									totalIndex = Math.ceil(Double.valueOf(js
											.getString("count"))
											/ pagecount);
								}
								if (js.getString("code") != null
										&& js.getString("code").equals(
												"succeed")) {
									JSONArray ary = js.getJSONArray("data");
									if (ary != null && ary.length() != 0) {
										nodataimage.setVisibility(View.GONE);
										noScrollListView
												.setVisibility(View.VISIBLE);
										Gson gson = new Gson();
										// Gson maps the whole data array to CommentBean objects,
										// which are appended to the shared list. A new adapter
										// over that same list is set for every page.
										List<CommentBean> list1 = gson
												.fromJson(
														ary.toString(),
														new TypeToken<List<CommentBean>>() {
														}.getType());
										list.addAll(list1);
										sdcAdapter = new SceneDetailsCommentAdapter(
												getApplicationContext(),
												bitmapUtils,
												SceneDetailsActivity.this,
												list, comment_edit);
										noScrollListView.setAdapter(sdcAdapter);
										// An empty later page leaves index unchanged, so the next
										// pull-up asks for the same page again.
										index++;
									} else if (index == 1) {// 没有数据处理
										nodataimage.setVisibility(View.VISIBLE);
										noScrollListView
												.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("tag", "现场详情评论文件数据错误");
							}
						};

						public void onFailure(HttpException arg0, String arg1) {
							scrollView.onRefreshComplete();
							dismissD();
							Log.e("tag", "现场详情评论文件数据失败" + arg1);
						};
					});
		} else {
			scrollView.onRefreshComplete();
			Toast.makeText(getApplicationContext(), "亲，没有更多数据了！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scenedetails_peoplenumber:
				if (!peoplenumber.getText().toString().equals("0")) {
					Intent intent = new Intent(getApplicationContext(),
							Together.class);
					intent.putExtra("lid", lid);
					intent.putExtra("title", "点赞的人");
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	// 上传评论
	private void uploadComment(String content, String parent_id) {
		RequestParams params = new RequestParams();
		String userid = "0";
		if (new Util(getApplicationContext()).getId().toString() == null
				|| new Util(getApplicationContext()).getId().toString()
						.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			userid = new Util(getApplicationContext()).getId().toString();
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("lid", lid);
			params.addBodyParameter("body", content);
			params.addBodyParameter("parent_id", parent_id);

			String url = "http://api.appserver.example:8080/v15/locale/addlocalereply.do";
			HttpUtils httpUtils = new HttpUtils(30000);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showD("数据上传中...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissD();
							try {
								// The reply target is cleared on every HTTP response, even when
								// the server's code is not "succeed".
								noScrollListViewPosition = -1;
								JSONObject js = new JSONObject(arg0.result);
								if (js.getString("code") != null
										&& js.getString("code").equals(
												"succeed")) {
									// 隐藏软件盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											comment_edit.getWindowToken(), 0);
									comment_edit.setText("");
									comment_edit.setHint("请输入内容...");
									JSONArray ary = js.getJSONArray("data");
									if (ary.length() != 0) {
										nodataimage.setVisibility(View.GONE);
										noScrollListView
												.setVisibility(View.VISIBLE);
										Gson gson = new Gson();
										// Only the first element of data is used, and it is parsed
										// as the newly created comment.
										CommentBean cb = gson.fromJson(ary.get(0).toString(), CommentBean.class);
										// When no comment page has created an adapter yet, the
										// comment is added to list and a new adapter is set.
										// Otherwise it is inserted at the top of the adapter's
										// list, so the newest comment shows first.
										if(sdcAdapter == null) {
											list.add(cb);
											sdcAdapter = new SceneDetailsCommentAdapter(
													getApplicationContext(),
													bitmapUtils,
													SceneDetailsActivity.this,
													list, comment_edit);
											noScrollListView
													.setAdapter(sdcAdapter);
										}else {
											sdcAdapter.getList().add(0, cb);
											sdcAdapter.notifyDataSetChanged();
										}
										// Scrolls by the accumulated post-list height from
										// getheight; that value is 0 until the details request has
										// laid out its list.
										scrollView1.smoothScrollTo(0, headHeight);
										showShortToast("成功");
									} else {// 没有数据处理
										nodataimage.setVisibility(View.VISIBLE);
										noScrollListView
												.setVisibility(View.GONE);
									}
								} else {
									showShortToast("失败");
								}
							} catch (Exception e) {
								showShortToast("异常评论错误");
								Log.e("tag", "上传评论数据错误");
							}
						};

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissD();
							showShortToast("框架评论失败");
							Log.e("tag", "上传评论数据失败" + arg1);
						}
					});
		}
	}

	// 获取listView的高度
	private void getheight() {
		// Registers a one-shot layout listener that removes itself on its first callback, so the
		// post list's height is added to headHeight only once per call.
		ViewTreeObserver obsetver = one_listView.getViewTreeObserver();
		obsetver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				one_listView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				headHeight = headHeight + one_listView.getHeight();
			}
		});
	}

	// 显示是否删除评论
	private void showDeleteComment(final int pos, final String rid) {
		final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
		LayoutInflater inflaterE = LayoutInflater.from(getApplicationContext());
		View v = inflaterE.inflate(R.layout.deletecomment, null);
		TextView textViewCancle = (TextView) v
				.findViewById(R.id.buttonId_popupitemb_cancle);
		TextView textViewEnter = (TextView) v
				.findViewById(R.id.buttonId_popupitemb_enter);
		dialog.setContentView(v);
		textViewCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		textViewEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sdcAdapter.getList().remove(pos);
				sdcAdapter.notifyDataSetChanged();
				noScrollListViewPosition = -1;
				deleteReply(rid);
				dialog.dismiss();
			}
		});
		dialog.show();
		// Touches outside the dialog do not close it, so it closes only through its two buttons or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);
	}

	// 删除评论操作
	private void deleteReply(String rid) {
		RequestParams params = new RequestParams();
		String userid = "0";
		if (new Util(getApplicationContext()).getId().toString() == null
				|| new Util(getApplicationContext()).getId().toString()
						.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			userid = new Util(getApplicationContext()).getId().toString();
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("rid", rid);

			String url = "http://api.appserver.example:8080/v15/user/deletelocaleReply.do";
			HttpUtils httpUtils = new HttpUtils(30000);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showD("数据删除中...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissD();
							try {
								JSONObject js = new JSONObject(arg0.result);
								if (js.getString("code") != null
										&& js.getString("code").equals(
												"succeed")) {
								} else {
									showShortToast("删除失败");
								}
							} catch (Exception e) {
								showShortToast("删除评论错误");
								Log.e("tag", "删除评论数据错误");
							}
						};

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissD();
							showShortToast("删除评论失败");
							Log.e("tag", "删除评论数据失败" + arg1);
						}
					});
		}
	}
}
