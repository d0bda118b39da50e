/*
 * Shows the user's task page from the server inside a WebView. The header title is taken from the
 * "name" extra. xUtils fills the annotated view fields from the layout, so ViewUtils.inject must
 * run after setContentView and before init or web touch them. web() loads the page with the user
 * id, configures the WebView and installs a client that shows a progress dialog while pages load.
 * The right header area calls web() again to reload.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.Util;

/**
 * 我的任务
 */
public class MeMyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.webURl)
    private WebView webViewId_website;
    @ViewInject(R.id.left_RelativeLayout)
    private RelativeLayout left_RelativeLayout;
    @ViewInject(R.id.externalLink_title)
    private TextView externalLink_title;
    @ViewInject(R.id.right_RelativeLayout)
    private RelativeLayout right_RelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_myactivity);
        // Fills the @ViewInject fields; before this call they are null.
        ViewUtils.inject(this);
        init();
        web();
    }

    /**
     * 初始化数据
     */

    private void init() {
        // 判断是否传递过来
        if (getIntent().getStringExtra("name") != null && !getIntent().getStringExtra("name").equals("")) {
            // The title is only replaced when a non-empty name is passed, and it goes through
            // Util.set_cutString with 5.
            externalLink_title.setText(Util.set_cutString(getIntent().getStringExtra("name"), 5));
        }
        right_RelativeLayout.setOnClickListener(this);
    }

    /**
     * 加载URL
     */
    private void web() {
        // The uid query parameter carries the logged-in user's id from Util.
        webViewId_website.loadUrl("http://www.app-host.example/user/task/index?uid=" + new Util(getApplicationContext()).getId().toString());
        //支持javascript
        webViewId_website.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webViewId_website.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webViewId_website.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webViewId_website.getSettings().setUseWideViewPort(true);
        //让网页自适应屏幕
        webViewId_website.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Skips the cache, so each load and reload fetches the page from the network.
        webViewId_website.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewId_website.getSettings().setLoadWithOverviewMode(true);
        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webViewId_website.setWebViewClient(new WebViewClient() {
            // ProgressDialog.show creates and displays the dialog as soon as this client is built,
            // so each web() call shows a new dialog.
            Dialog progressDialog = ProgressDialog.show(MeMyActivity.this, null, "数据加载中");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this screen instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            //开始加载网页时显示进度条
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
                // Once shown, the dialog can be dismissed with the back key.
                progressDialog.setCancelable(true);
            }

            //网页加载完成时取消进度条
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_RelativeLayout:
                // Reloading calls web() again, which reloads the URL and installs a new client
                // with its own progress dialog.
                web();
                break;
            default:
                break;
        }

    }
}
