/*
 * Hosts four lazily created fragments in one container and switches by hiding every fragment, then
 * adding or showing the chosen one. The five tab views map to pages through a fixed table. The two
 * scene sub-tabs and the search button sit in a bar shown only on the scene pages. A new intent
 * with isChangePage 10 drops the cached me fragment so it is built afresh, then returns to page 0.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.fragment.Home_meFragment;
import eventor.hk.com.eventor.fragment.Home_pageFragment;
import eventor.hk.com.eventor.fragment.Home_sceneTab1Fragment;
import eventor.hk.com.eventor.fragment.Home_sceneTab2Fragment;

/**
 * 主页：首页 / 现场（热门、关注） / 我的，isChangePage 为 10（退出登录）时回到首页
 */
public class Home_Page extends BaseActivity implements View.OnClickListener {
    private TextView[] tabViews;
    /**
     * Indexed by page number 0 to 3; an entry is null until its page is first shown.
     */
    private Fragment[] pages = new Fragment[4];
    private View sceneBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        sceneBar = findViewById(R.id.home_scene_bar);
        // Order matters: onClick and showPage index this array as 0 to 2 for the bottom tabs and 3
        // to 4 for the scene sub-tabs.
        tabViews = new TextView[]{(TextView) findViewById(R.id.home_tab_home), (TextView) findViewById(R.id.home_tab_scene),
                (TextView) findViewById(R.id.home_tab_me), (TextView) findViewById(R.id.home_scene_hot),
                (TextView) findViewById(R.id.home_scene_follow)};
        for (TextView tv : tabViews) {
            tv.setOnClickListener(this);
        }
        findViewById(R.id.home_scene_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home_Page.this, SceneSearchActivity.class));
            }
        });
        showPage(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getIntExtra("isChangePage", 0) == 10) {
            if (pages[3] != null) {//退出登录后重建"我的"
                getSupportFragmentManager().beginTransaction().remove(pages[3]).commitNow();
                pages[3] = null;
            }
            showPage(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps tabViews index to page: the scene tab and the hot sub-tab both open page 1, follow
        // opens 2 and me opens 3.
        int[] target = {0, 1, 3, 1, 2};
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showPage(target[i]);
            }
        }
    }

    /** 0 首页，1 现场热门，2 现场关注，3 我的 */
    public void showPage(int page) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : pages) {
            if (f != null) {
                ft.hide(f);
            }
        }
        if (pages[page] == null) {
            pages[page] = page == 0 ? new Home_pageFragment() : page == 1 ? new Home_sceneTab1Fragment(this, bitmapUtils, this)
                    : page == 2 ? new Home_sceneTab2Fragment(this, bitmapUtils, this) : new Home_meFragment();
            ft.add(R.id.home_content, pages[page]);
        } else {
            ft.show(pages[page]);
        }
        // commitNow applies the change at once, so the next showPage already sees the added
        // fragments.
        ft.commitNow();
        sceneBar.setVisibility(page == 1 || page == 2 ? View.VISIBLE : View.GONE);
        // Tab indexes to highlight in each row, e.g. page 2 gives {1, 4}, lighting scene and
        // follow. Page 0 gives {0, 3}, so hot is lit but its bar is hidden.
        int[] shown = {page == 0 ? 0 : page == 3 ? 2 : 1, page == 2 ? 4 : 3};
        for (int i = 0; i < tabViews.length; i++) {
            boolean on = i == shown[0] || (i > 2 && i == shown[1]);
            tabViews[i].setTextColor(getResources().getColor(on ? R.color.radio_ok : R.color.radio_no));
        }
    }
}
