/*
 * Signs a user in, either through two login fragments shown as tabs in a pager or through Weibo,
 * WeChat or QQ authorisation via the Umeng SDK. A platform button sets the type field and starts
 * authorisation. The shared auth listener then reads the platform user key from the returned map
 * and posts type and key to the server. If the server reports uid 0 it opens phone binding;
 * otherwise it stores the user in Util, registers a JPush alias through mHandler and closes. The
 * type and third_key fields carry state from the click to the asynchronous callbacks, so type must
 * be set before doOauthVerify is called.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.fragment.LoginNumberFragment;
import eventor.hk.com.eventor.fragment.LoginPhoneFragment;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.wx_login)
	private LinearLayout wx_login;
	@ViewInject(R.id.wb_login)
	private LinearLayout wb_login;
	@ViewInject(R.id.qq_login)
	private LinearLayout qq_login;
	public UMShareAPI umShareAPI;
	/**
	 * Platform name sent as the "type" body parameter; set in onClick, then read in the auth and
	 * HTTP callbacks and passed on to the binding screen.
	 */
	private String type = "";
	/**
	 * Platform-side user id taken from the authorisation result; also handed to the binding screen
	 * as its "uid" extra.
	 */
	private String third_key = "";
	@ViewInject(R.id.login_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.login_tabs)
	private TabLayout tabs;
	private List<Fragment> fragmentList;
	private LoginPhoneFragment loginPhoneFragment;
	private LoginNumberFragment loginNumberFragment;
	private MyPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		fragmentList = new ArrayList<Fragment>();
		// The order of adds fixes the tab order: index 0 is the phone fragment and index 1 the
		// number fragment, matching the two titles in MyPagerAdapter.CONTENT.
		loginPhoneFragment = new LoginPhoneFragment(this, this, this);
		loginNumberFragment = new LoginNumberFragment(this, this);
		fragmentList.add(loginPhoneFragment);
		fragmentList.add(loginNumberFragment);
		// A limit of 2 keeps both pages in memory, so typed input survives swiping between tabs.
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		tabs.setupWithViewPager(viewPager);
		tabs.setTabsFromPagerAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerListener());
		umShareAPI = UMShareAPI.get(LoginActivity.this);
		wx_login.setOnClickListener(this);
		wb_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
	}

	/**
	 * Serves fragments by position from the supplied list; titles come from CONTENT by position
	 * modulo its length, so a third fragment would reuse the first title.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		String[] CONTENT = new String[] { "手机登录", "密码登录" };
		public List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
	}

	/**
	 * All three callbacks are empty, so page changes trigger no extra work.
	 */
	class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wb_login:
			// platform is declared in this case and reused by the later cases, which Java allows
			// because a switch shares one scope; each case assigns it before use.
			SHARE_MEDIA platform = SHARE_MEDIA.SINA;
			type = "weibo";
			umShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
			break;
		case R.id.wx_login:
			platform = SHARE_MEDIA.WEIXIN;
			type = "weixin";
			umShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
			break;
		case R.id.qq_login:
			platform = SHARE_MEDIA.QQ;
			type = "qq";
			umShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
			break;
		default:
			break;
		}

	}

	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// WeChat identifies the user by "openid"; Weibo and QQ (the else branch) use "uid".
			if (type.equals("weibo")) {
				third_key = data.get("uid");
			} else if (type.equals("weixin")) {
				third_key = data.get("openid");
			} else {
				third_key = data.get("uid");
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", type);
			params.addBodyParameter("third_key", third_key);
			new HttpUtils(45000).send(POST, "https://www.service.example/Mobile/Index/third_login", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showD("正在登录中...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissD();
					ResultBean rb = JsonUtils(responseInfo.result);
					// success 0 means the server refused the login, and its message is shown as
					// is.
					if (rb.getSuccess() == 0) {
						showShortToast(rb.getMsg());
					} else {
						// uid 0 means the platform account has no linked app account yet. Parsing
						// the text as a double makes both "0" and "0.0" compare as zero. Request
						// code 1 is not checked in onActivityResult; only the result code matters
						// there.
						if (Double.parseDouble(rb.getData().get("uid").toString()) == 0) {
							Intent intent = new Intent(getApplicationContext(), BindPhoneNumberActivity.class);
							intent.putExtra("login_type", type);
							intent.putExtra("uid", third_key);
							startActivityForResult(intent, 1);
						} else {
							Util.islogin = true;
							Util util = new Util(getApplicationContext());
							util.setId(rb.getData().get("uid").toString());
							util.setLogo(rb.getData().get("logo").toString());
							// orther_name is optional in the response; an empty string is stored
							// when it is absent.
							if (rb.getData().get("orther_name") != null) {
								util.setOrther_name(rb.getData().get("orther_name").toString());
							} else {
								util.setOrther_name("");
							}
							// The alias is set through mHandler, which is also how the 6002 retry
							// in mAliasCallback reaches JPush again.
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, rb.getData().get("uid").toString()));
							showLongToast("登录成功！");
							finish();
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					showShortToast(s);
					dismissD();
				}
			});
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the Umeng SDK receives results of authorisation flows that return through
		// this activity.
		umShareAPI.onActivityResult(requestCode, resultCode, data);
		// Any started activity returning result code 1000 also closes the login screen.
		if (resultCode == 1000) {
			finish();
		}
	}

	// 极光推送
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Code 0 is success and needs nothing; the default branch only builds a message string.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// Retry setting the alias after 60 seconds
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}

		}

	};

	private Set<String> set = new HashSet<String>();

	/**
	 * Adds the uid to set and registers it as both the alias and a tag. set is never cleared, so
	 * uids handled earlier by this activity instance stay in the tag set.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				set.add(msg.obj + "");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, set, mAliasCallback);
				break;
			default:
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
