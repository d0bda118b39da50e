// Billing stand-in: no WeChat/Alipay SDK is available, so every payment always answers unpaid.
package eventor.hk.com.eventor.utils;

import android.app.Activity;
import android.widget.Toast;

public class PayUtil {
    private Activity activity;

    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    public void pay(int payType, String title, String money, String orderNo, PayCallBack callBack) {
        callBack.onGetOrderIdStart();
        callBack.onGetOrderIdFinish();
        Toast.makeText(activity, "暂不支持在线支付，订单未支付", Toast.LENGTH_SHORT).show();
        callBack.onPayError();
    }
}
