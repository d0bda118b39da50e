// Stand-in for the payment SDKs (WeChat Pay, Alipay) behind the app's PayUtil: billing is not rebuilt, so no payment is ever made.
package billing;

import android.app.Activity;

public class PayService {

    /** Pays the order with the chosen channel; answers whether it was paid. */
    public static boolean pay(Activity activity, int payType, String title, String money, String orderNo) {
        return false;
    }
}
