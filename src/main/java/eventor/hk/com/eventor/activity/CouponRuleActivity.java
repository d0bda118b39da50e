/*
 * Reuses the agreement page layout, swapping in the coupon rule title and text resources through
 * its two hooks.
 */
package eventor.hk.com.eventor.activity;

import eventor.hk.com.eventor.R;

//优惠券使用规则（静态页面）
public class CouponRuleActivity extends AgreementActivity {

    @Override
    protected int pageTitle() {
        return R.string.coupon_rule_title;
    }

    @Override
    protected int pageText() {
        return R.string.coupon_rule_text;
    }
}
