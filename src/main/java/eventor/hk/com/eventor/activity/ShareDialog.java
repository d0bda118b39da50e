/*
 * Full-screen share sheet that sends a link from the launching Intent through ShareAction to the
 * SINA, WEIXIN, WEIXIN_CIRCLE or QQ platforms, or passes it to an SMS app. It reads the url, desc,
 * title and imageurl extras and an optional weibo text, and imageurl chooses between a network
 * image and the bundled logo. A BBProgressDialog is built around a self-repeating Handler and
 * assigned to the share library's Config.dialog. A successful share shows a toast and closes the
 * sheet, and touching the background also closes it.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.widget.BBProgressDialog;

/**
 * 跳转介绍：要分享的社交
 */
public class ShareDialog extends BaseActivity implements View.OnClickListener {

    /**
     * 底部布局
     */
    @ViewInject(R.id.bottomLayout)
    private LinearLayout bottomLayout;
    /**
     * 背景布局
     */
    @ViewInject(R.id.bg)
    private RelativeLayout bg;

    /**
     * 介绍：短信
     */
    @ViewInject(R.id.dialog_shareduanxin)
    private TextView dialog_shareduanxin;
    /**
     * 分享图片
     */

    private UMImage image;

    @ViewInject(R.id.weibo)
    private TextView weibo;

    @ViewInject(R.id.weixin)
    private TextView weixin;

    @ViewInject(R.id.weixin_f)
    private TextView weixin_f;

    @ViewInject(R.id.qq)
    private TextView qq;

    /**
     * 变量：dialog进度
     */
    public BBProgressDialog bdialog;
    /**
     * Each message updates the progress dialog's text and posts another message 200 ms later, so
     * once the first message arrives the update repeats every 200 ms until onDestroy clears the
     * queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bdialog.handlerText();
            handler.sendEmptyMessageDelayed(1, 200);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ViewUtils.inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bdialog = new BBProgressDialog(this, handler);
        bdialog.setShowMessage("正在加载中...");
        // Assigns the dialog built around the handler above to the share library's Config.
        Config.dialog = bdialog;
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so the share library receives the replies
        // from the platform apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 介绍：加载视图
     */
    private void initView() {
        dialog_shareduanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty smsto: address opens the messaging app with no recipient and the link
                // as the message body.
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", getIntent().getStringExtra("url"));
                startActivity(mIntent);
            }
        });
        // imageurl must be present because equals is called on it; an empty string selects the
        // bundled logo, and any other value is loaded as an image address.
        if (getIntent().getStringExtra("imageurl").equals("")) {
            image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo_desktop));//资源文件
        } else {
            image = new UMImage(this, getIntent().getStringExtra("imageurl"));//网络图片
        }
        // Any touch event on the background, including the first down event, closes the sheet.
        bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        // Giving the bottom panel a click listener makes it clickable, so touches on the panel are
        // consumed there and don't reach the background's closing listener.
        bottomLayout.setOnClickListener(this);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo gets no title. It uses the "weibo" extra when present, otherwise "desc".
                if (getIntent().getStringExtra("weibo") != null) {
                    new ShareAction(ShareDialog.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withText(getIntent().getStringExtra("weibo"))
                            .withTargetUrl(getIntent().getStringExtra("url"))
                            .withMedia(image)
                            .share();
                } else {
                    new ShareAction(ShareDialog.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withText(getIntent().getStringExtra("desc"))
                            .withTargetUrl(getIntent().getStringExtra("url"))
                            .withMedia(image)
                            .share();
                }
            }
        });
        // WEIXIN, WEIXIN_CIRCLE and QQ send the same url, desc, title and image; only the platform
        // differs.
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareDialog.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withText(getIntent().getStringExtra("desc"))
                        .withTargetUrl(getIntent().getStringExtra("url"))
                        .withTitle(getIntent().getStringExtra("title"))
                        .withMedia(image)
                        .share();
            }
        });
        weixin_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareDialog.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withText(getIntent().getStringExtra("desc"))
                        .withTargetUrl(getIntent().getStringExtra("url"))
                        .withTitle(getIntent().getStringExtra("title"))
                        .withMedia(image)
                        .share();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ShareDialog.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withText(getIntent().getStringExtra("desc"))
                        .withTargetUrl(getIntent().getStringExtra("url"))
                        .withTitle(getIntent().getStringExtra("title"))
                        .withMedia(image)
                        .share();
            }
        });
    }

    /**
     * Only a successful share closes the sheet; on error or cancel nothing happens and the sheet
     * stays open.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareDialog.this, "分享成功!", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onClick(View v) {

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

    @Override
    protected void onDestroy() {
        // Clearing the handler queue before super.onDestroy stops the 200 ms text loop, so it
        // can't reach the dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
