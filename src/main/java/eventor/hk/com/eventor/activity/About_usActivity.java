/*
 * Shows the about-us title and text in the agreement page layout by overriding both resource
 * hooks.
 */
package eventor.hk.com.eventor.activity;

import eventor.hk.com.eventor.R;

//关于我们（静态页面）
public class About_usActivity extends AgreementActivity {

    @Override
    protected int pageTitle() {
        return R.string.about_us_title;
    }

    @Override
    protected int pageText() {
        return R.string.about_us_text;
    }
}
