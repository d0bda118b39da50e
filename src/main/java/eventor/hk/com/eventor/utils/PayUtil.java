/*
 * Runs a payment through PayService.pay and reports the result through the PayCallBack steps.
 */
package eventor.hk.com.eventor.utils;

import android.app.Activity;
import android.widget.Toast;

import billing.PayService;

/**
 * 支付：取得订单号后交给支付渠道，结果通过 PayCallBack 回调
 */
public class PayUtil {
    private Activity activity;

    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    public void pay(int payType, String title, String money, String orderNo, PayCallBack callBack) {
        // Both order-id callbacks fire at once, before the payment call, because the order number
        // arrives already made.
        callBack.onGetOrderIdStart();
        callBack.onGetOrderIdFinish();
        // A true result reports success; anything else shows a toast that online payment is
        // unavailable and then reports an error.
        if (PayService.pay(activity, payType, title, money, orderNo)) {
            callBack.onPaySuccess();
        } else {
            Toast.makeText(activity, "暂不支持在线支付，订单未支付", Toast.LENGTH_SHORT).show();
            callBack.onPayError();
        }
    }
}
