/*
 * Shows the detail page of one activity in a WebView, building the address from the per_aid extra
 * and showing a progress dialog while pages load. The dialog is created together with the
 * WebViewClient and kept in loadingDialog so that onDestroy can dismiss it.
 */
package eventor.hk.com.eventor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eventor.hk.com.eventor.R;

public class SpecificActivity extends BaseActivity {

    /**
     * 网页
     */
    private WebView webViewId_website;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific);
        webViewId_website = (WebView) findViewById(R.id.webURl);
        web();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 打开网页
     */

    @SuppressWarnings("deprecation")
    private void web() {
        // per_aid must be present; commas are removed before it is appended, so "1,024" becomes
        // aid=1024.
        webViewId_website.loadUrl("http://www.activity-hub.example/User/Index/activity_body?aid=" + getIntent().getStringExtra("per_aid").replace(",", ""));
        webViewId_website.getSettings().setJavaScriptEnabled(true);
        webViewId_website.getSettings().setSupportZoom(true);
        webViewId_website.getSettings().setBuiltInZoomControls(true);// 显示放大缩小 controler
        webViewId_website.getSettings().setUseWideViewPort(true);// 支持viewport
        webViewId_website.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewId_website.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webViewId_website.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webViewId_website.setWebViewClient(new WebViewClient() {

            // This initializer runs when the client is constructed in web(), so the dialog appears
            // at once; the double assignment also stores it in loadingDialog for onDestroy.
            Dialog progressDialog = loadingDialog = ProgressDialog.show(SpecificActivity.this, null, "数据加载中");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
                progressDialog.setCancelable(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancelling hides the dialog until the next onPageStarted shows it again.
                progressDialog.cancel();
            }
        });
    }
}
