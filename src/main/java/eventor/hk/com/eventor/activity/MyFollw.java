/*
 * Three tabs, each building a new fragment that replaces the container's current one, so a tab's
 * state is rebuilt on every switch. The first two receive the viewed user's id from the nameid
 * extra, and the third receives none. The label colours follow the chosen index.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

/**
 * 关注 / 粉丝 / 关注的商家，nameid 是被查看的用户，带 meid=1 时先显示关注，否则先显示粉丝
 */
public class MyFollw extends BaseActivity implements View.OnClickListener {
    private TextView[] tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follw);
        tabViews = new TextView[]{(TextView) findViewById(R.id.follw_tab_friend), (TextView) findViewById(R.id.follw_tab_fans),
                (TextView) findViewById(R.id.follw_tab_shop)};
        for (TextView tv : tabViews) {
            tv.setOnClickListener(this);
        }
        // meid 1 opens tab 0; any other value, or no extra, opens tab 1.
        showTab(getIntent().getIntExtra("meid", 0) == 1 ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        String nameid = getIntent().getStringExtra("nameid");
        // Tabs 0 and 1 get the same nameid; a missing extra passes null.
        Fragment f = index == 0 ? new FriendFragment(nameid) : index == 1 ? new ChatFragment(nameid) : new ContactsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.follw_content, f).commitNow();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.radio_ok : R.color.radio_no));
        }
    }
}
