/*
 * Runs a two-tab search screen whose ViewPager holds a topic fragment and a user fragment, both
 * built once in init. Pressing Enter in the search box sends the text to both fragments. Non-empty
 * text calls refreshData on each and stores the term through Util.setSearchContent; empty text
 * calls norefreshData on each. The cancel button clears the stored term and closes the screen. The
 * public refreshData lets other code refresh the user tab alone.
 */
package eventor.hk.com.eventor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.fragment.SceneSearchTopicFragment;
import eventor.hk.com.eventor.fragment.SceneSearchUserFragment;
import eventor.hk.com.eventor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
现场搜索界面
 */
public class SceneSearchActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.scenesearch_tabs)
    private TabLayout tabs;//选项卡布局
    @ViewInject(R.id.scenesearch_viewpager)
    private ViewPager viewPager;//该类使用一个水平滑动的页面布局
    @ViewInject(R.id.scenesearch_edit)
    private EditText scenesearch_edit;
    @ViewInject(R.id.scenesearch_cancleback)
    private TextView scenesearch_cancleback;//后退
    private MyPagerAdapter pagerAdapter;//定义的ViewPager适配器
    private List<Fragment> fragmentList;

    private SceneSearchTopicFragment sceneSearchTopicFragment;
    private SceneSearchUserFragment sceneSearchUserFragment;
    private int pos = 0;

    //当搜索框改变的时候
    private TextWatcher tx_listener = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {//实时查询监听,当有输入的时候就刷新
            if (scenesearch_edit.getText().toString().length() > 0)
            {
                sceneSearchTopicFragment.refreshData(s.toString());
                sceneSearchUserFragment.refreshData(s.toString());
                new Util(getApplicationContext()).setSearchContent(s.toString());
            } else
            {
                sceneSearchTopicFragment.norefreshData();
                sceneSearchUserFragment.norefreshData();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_search);
        ViewUtils.inject(this);
        init();
    }

    private void init()
    {
        fragmentList = new ArrayList<>();
        // Only the topic fragment also receives the search box; both fragments get the activity
        // and the shared bitmapUtils.
        sceneSearchTopicFragment = new SceneSearchTopicFragment(this, bitmapUtils, SceneSearchActivity.this, scenesearch_edit);
        sceneSearchUserFragment = new SceneSearchUserFragment(this, bitmapUtils, SceneSearchActivity.this);
        fragmentList.add(sceneSearchTopicFragment);
        fragmentList.add(sceneSearchUserFragment);
        // With two pages, this keeps both fragments attached, so a refresh reaches the tab that is
        // not on screen.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PagerListener());
        scenesearch_cancleback.setOnClickListener(this);

        //自定义的搜索框
        scenesearch_edit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                //判断按下的是否为回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)scenesearch_edit.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the fragments are refreshed.
                    imm.hideSoftInputFromWindow(scenesearch_edit.getWindowToken(), 0);
                    // Empty text resets both tabs. Otherwise both re-query and the term is kept in
                    // Util.
                    if (scenesearch_edit.getText().toString().equals(""))
                    {
                        sceneSearchTopicFragment.norefreshData();
                        sceneSearchUserFragment.norefreshData();
                    } else
                    {
                        //进行界面刷新
                        sceneSearchTopicFragment.refreshData(scenesearch_edit.getText().toString());
                        sceneSearchUserFragment.refreshData(scenesearch_edit.getText().toString());
                        new Util(getApplicationContext()).setSearchContent(scenesearch_edit.getText().toString());
                    }
                }
                // Returning false leaves the Enter key to the EditText's normal handling.
                return false;
            }
        });
    }

    //刷新用户搜索结果
    public void refreshData(String searchContent)
    {
        // Only the user tab is refreshed; the topic tab keeps its results.
        sceneSearchUserFragment.refreshData(searchContent);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.scenesearch_cancleback:
                // finish() does not end this method, so the stored search term is still cleared
                // afterwards.
                finish();
                new Util(getApplicationContext()).setSearchContent("");
                break;
        }
    }

    /**
     * getItem returns the prebuilt fragments from the list instead of creating new ones, so the
     * instances referenced by the activity are the ones shown.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter
    {
        //里面的内容主要用于定义标签的名字
        String[] CONTENT = {"现场", "用户"};
        public List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        //List<Fragment> fragments中存的是fragment
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Titles are chosen by position modulo the array length: 0 gives "现场" and 1 gives
            // "用户".
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    class PagerListener implements ViewPager.OnPageChangeListener
    {
        public PagerListener()
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

}
