/*
 * Shows a shop's page in a WebView, built from the per_aid intent extra with its commas removed.
 * JavaScript and zoom are on, the cache is bypassed, and every link opens in the same WebView. A
 * progress dialog covers each page load and is also kept in loadingDialog, so that onDestroy can
 * dismiss it if the activity is destroyed while the dialog is still up.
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

public class BusinessDetailsActivity extends BaseActivity {
    private WebView webViewId_website;
    private Dialog loadingDialog;

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before teardown avoids Android's leaked-window
        // error.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific);
        webViewId_website = (WebView) findViewById(R.id.webURl);
        web();
    }

    private void web() {
        // The per_aid extra must be present, because calling replace on a null string would throw;
        // for example, "12,345" becomes shopid=12345.
        webViewId_website.loadUrl("http://www.app-server.example/User/Index/shop_body?shopid="
                + getIntent().getStringExtra("per_aid").replace(",", ""));
        webViewId_website.getSettings().setJavaScriptEnabled(true); // 启用JS
        webViewId_website.getSettings().setSupportZoom(true); // 启用zoom
        webViewId_website.getSettings().setBuiltInZoomControls(true); // 使用内置的zoom控件
        webViewId_website.getSettings().setUseWideViewPort(true);
        webViewId_website.getSettings().
                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewId_website.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webViewId_website.getSettings().setLoadWithOverviewMode(true);
        // 网页监听
        webViewId_website.setWebViewClient(new WebViewClient() {
            // ProgressDialog.show displays the dialog as soon as this client is created, before
            // the first page starts, and the same dialog is also stored in loadingDialog.
            Dialog progressDialog = loadingDialog = ProgressDialog.show(BusinessDetailsActivity.this,
                    null, "数据加载中");

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Loading every link in this same view and returning true keeps navigation inside
                // the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
                // Being cancelable lets the back key close the dialog during a slow load.
                progressDialog.setCancelable(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // cancel only hides the dialog, so the next onPageStarted can show the same
                // instance again.
                progressDialog.cancel();
            }
        });
    }
}
