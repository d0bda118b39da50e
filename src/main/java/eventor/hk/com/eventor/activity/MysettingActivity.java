/*
 * The settings screen for the logged-in user. It links each row to its screen or action, shows and
 * clears the cache size, turns push on or off through JPush and a stored flag, and handles logout.
 * On creation it posts the stored uid to the account-info endpoint, and the reply fills data,
 * email, pass and the three binding flags. The security and binding rows pass those values on, but
 * while data is still null they re-request instead of opening. Logout runs through a popup menu,
 * then a Handler message that resets the JPush alias and tags, then clears the stored user fields,
 * and ends on the home page.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import eventor.hk.com.eventor.bean.ResultBean;
import eventor.hk.com.eventor.utils.DataCleanManager;
import eventor.hk.com.eventor.utils.TextStyleUtils;
import eventor.hk.com.eventor.utils.Util;
import eventor.hk.com.eventor.widget.QQPopupWindow;
import eventor.hk.com.eventor.widget.SwitchButton;

import java.util.HashSet;
import java.util.Set;

/**
 * Every injected view field must match an id in the at_my_setting layout, because ViewUtils.inject
 * fills them in onCreate after setContentView and each listener in initView dereferences them.
 */
public class MysettingActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.rela_myset)
    private RelativeLayout rela_myset;

    @ViewInject(R.id.back_id_Relative)
    private RelativeLayout back_id_Relative;

    @ViewInject(R.id.me_seting_grid)
    private RelativeLayout me_seting_grid;

    @ViewInject(R.id.releaseInfo)
    private SwitchButton releaseInfo;

    @ViewInject(R.id.me_setanquan)
    private RelativeLayout me_setanquan;

    @ViewInject(R.id.me_setbinding)
    private RelativeLayout me_setbinding;

    @ViewInject(R.id.exitLogin)
    private Button exitLogin;
    @ViewInject(R.id.remove_cache)
    private RelativeLayout remove_cache;
    @ViewInject(R.id.cache)
    private TextView cache;
    @ViewInject(R.id.about_us)
    private RelativeLayout about_us;
    /**
     * Shared by the share, security and binding listeners, each of which overwrites it before
     * starting its activity.
     */
    private Intent intent;
    private String email;
    private String pass;
    private int is_wx = 0;//是否绑定微信
    /**
     * Like is_wx, stays 0 until refreshData succeeds and is then set from the server's is_weibo
     * value.
     */
    private int is_weibo = 0;
    private int is_qq = 0;
    /**
     * Holds the account map from the last successful refreshData; null means the info has not
     * arrived yet, which is what the security and binding rows test before opening.
     */
    LinkedTreeMap<String, Object> data;
    @ViewInject(R.id.feedBack)
    private RelativeLayout feedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_my_setting);
        // Injection must come after setContentView and before initView, or the annotated fields
        // are still null when listeners are attached.
        ViewUtils.inject(this);
        initView();
        // The request is asynchronous, so data stays null for a while after onCreate returns.
        refreshData();
    }


    private void initView() {
        // 返回
        back_id_Relative.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //推荐分享到
        me_seting_grid.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), ShareDialog.class);
                intent.putExtra("imageurl", "");
                intent.putExtra("desc", "SAMPLEAPP大家-撩醒你的城 精选有态度的美食与潮流享乐生活");
                intent.putExtra("title", "一起成为SAMPLEAPP");
                intent.putExtra("url", "http://www.app-host.example/User/");
                startActivity(intent);
            }
        });
        //账户安全
        me_setanquan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the account info has loaded, a tap only re-sends the request and opens
                // nothing, so the user has to tap again once data is filled.
                if (data == null) {
                    refreshData();
                    return;
                }
                intent = new Intent(MysettingActivity.this, AccountSecurity.class);
                intent.putExtra("email", email);
                intent.putExtra("pass", pass);
                startActivity(intent);
            }
        });
        //账号绑定
        me_setbinding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the security row, because the binding flags are only meaningful
                // after the server reply has set them.
                if (data == null) {
                    refreshData();
                    return;
                }
                intent = new Intent(MysettingActivity.this, AccountBinding.class);
                intent.putExtra("my_weixin", is_wx);
                intent.putExtra("my_weibo", is_weibo);
                intent.putExtra("my_qq", is_qq);
                startActivity(intent);
            }
        });
        //退出
        exitLogin.setOnClickListener(this);
        
        // The size is read once here and again after a clear; any exception is only printed, so
        // the label keeps whatever text the layout gave it.
        try {
			cache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        
        //清除缓存
        remove_cache.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDownloadDialog();
            }
        });

        about_us.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), About_usActivity.class);
                startActivity(intent);
            }
        });

        // The stored push flag is a string: empty means push is on and "1" means off, so a fresh
        // install with an empty value shows the switch checked.
        String isPush = new Util(getApplicationContext()).getIsPush();
        if (isPush.equals(""))
            releaseInfo.setChecked(true);
        else
            releaseInfo.setChecked(false);

        releaseInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle changes both the JPush service state and the stored flag, so the
                // next visit shows the switch as the user left it.
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                    new Util(getApplicationContext()).setIsPush("");
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    new Util(getApplicationContext()).setIsPush("1");
                }
            }
        });
        
        feedBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FeedBackActivity.class);
				startActivity(intent);
			}
		});
        
    }

    //获取账号信息
    private void refreshData() {
        // Posts the stored uid with a 45-second timeout; the reply is handled on the callback, not
        // here.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", new Util(getApplicationContext()).getId());
        HttpUtils http = new HttpUtils(45000);
        http.send(POST, "https://www.app-host.example/Mobile/Index/my_information"
                , params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // success 0 means the server refused, and its msg is shown; any other value is
                // treated as a valid account record.
                ResultBean rb = JsonUtils(responseInfo.result);
                dismissP();
                if (rb.getSuccess() == 0) {
                    showLongToast(rb.getMsg());
                } else {
                    data = rb.getData();
                    email = data.get("email").toString();
                    // The string concatenation turns a missing pass into the text "null" instead
                    // of throwing, unlike the toString call on email just above.
                    pass = data.get("pass") + "";
                    // Gson stores JSON numbers in a LinkedTreeMap as Double, so a value such as
                    // 1.0 is printed as "1.0", parsed back and cast to 1.
                    is_qq = (int) Double.parseDouble(data.get("is_qq").toString());
                    is_weibo = (int) Double.parseDouble(data.get("is_weibo").toString());
                    is_wx = (int) Double.parseDouble(data.get("is_wx").toString());
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                dismissP();
            }
        });

    }

    /**
     * Message id used both by logout and by the retry path in the alias callback.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };
    /**
     * Tag set sent along with the alias; nothing in this class adds to it, so it goes out empty.
     */
    private Set<String> set = new HashSet<String>();
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each MSG_SET_ALIAS sets an empty alias with the tag set. It passes mAliasCallback,
            // so a 6002 result leads back here a minute later.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), "", set, mAliasCallback);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitLogin:
                // Builds a one-item action sheet whose label "退出" has characters 0 to 2, both of
                // its characters, colored opaque red.
                QQPopupWindow actionSheet = new QQPopupWindow(MysettingActivity.this,
                        new CharSequence[]{new TextStyleUtils("退出").
                                setForegroundColor(0xffff0000, 0, 2).getSpannableString()},
                        new QQPopupWindow.OnMenuClicktListener() {
                            @Override
                            public void onOtherButtonClick(QQPopupWindow actionSheet, int index) {
                                switch (index) {
                                    // Index 0 is the only item, so this case is the whole logout
                                    // path.
                                    case 0:
                                        // The alias reset is queued before the stored ids are
                                        // cleared and the screen finishes, so it runs on the
                                        // Handler after this click returns.
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
                                        Util util = new Util(getApplicationContext());
                                        // Clears the stored id, nickname, logo and phone, so the
                                        // next refreshData on any screen posts an empty uid.
                                        util.setId("");
                                        util.setOrther_name("");
                                        util.setLogo("");
                                        util.setPhone("");
                                        Util.islogin = true;
                                        // This screen finishes before the home page starts, so
                                        // Back from home does not return to settings.
                                        finish();
                                        Intent intent1 = new Intent(context, Home_Page.class);
                                        intent1.putExtra("isChangePage", 10);
                                        startActivity(intent1);
                                        break;
                                }
                            }

                            @Override
                            public void onDismiss(QQPopupWindow actionSheet, boolean isCancel) {

                            }
                        }, R.style.PopupWindowStyleIOS7);
                actionSheet.show();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session calls are paired, onResume with onPause, so time on this screen is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //清除缓存
    private void showDownloadDialog() {

        // Confirmation dialog before clearing; the two buttons in the inflated layout are the only
        // ways to close it.
        final Dialog dialog = new Dialog(this, R.style.SaimanPopupdialog);
        // 加载布局（把xml布局转换为View。直接new也可以获得View）
        View view = LayoutInflater.from(this).inflate(R.layout.me_myseting_diog_eliminate, null);
        TextView me_seting_grid_qixiao = (TextView) view.findViewById(R.id.me_seting_grid_qixiao);
        TextView me_seting_grid_quding = (TextView) view.findViewById(R.id.me_seting_grid_quding);
        dialog.setContentView(view);

        me_seting_grid_qixiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        me_seting_grid_quding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the clear the size is read again, so the label shows what is left instead
                // of the old total.
                DataCleanManager.clearAllCache(MysettingActivity.this);
                showShortToast("清除成功！");
                try {
					cache.setText(DataCleanManager.getTotalCacheSize(MysettingActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
                dialog.dismiss();
            }
        });
        // Touches outside the dialog are ignored, so the user has to choose cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
