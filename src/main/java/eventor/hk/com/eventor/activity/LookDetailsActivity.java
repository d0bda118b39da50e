/*
 * Shows the url extra through WebViewActivity and adds no behaviour of its own.
 */
package eventor.hk.com.eventor.activity;

public class LookDetailsActivity extends WebViewActivity {
}
