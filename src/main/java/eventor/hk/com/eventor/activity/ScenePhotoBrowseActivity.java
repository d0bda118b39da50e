/*
 * Shows the image URLs of the scene bean passed as intentbsb in a ViewPager, loading each page
 * through bitmapUtils. A position/total label is kept in step by the page listener. The view opens
 * at the ID extra, and result 520 is set at start, so every way of leaving returns it.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.bean.BuinessSceneBean;

// 现场图片浏览: 左右滑动查看该条现场的全部图片; 返回 520, 列表不必重新加载
public class ScenePhotoBrowseActivity extends BaseActivity {
    private ViewPager pager;
    private TextView index;
    /**
     * Stays empty when the bean or its image list is missing, giving a pager with no pages.
     */
    private List<String> images = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_photo_browse);
        // Set first, so both the back key and the back button return the same code.
        setResult(520);
        BuinessSceneBean bsb = (BuinessSceneBean) getIntent().getSerializableExtra("intentbsb");
        if (bsb != null && bsb.getLimagesarray() != null) {
            images = bsb.getLimagesarray();
        }
        pager = (ViewPager) findViewById(R.id.photo_browse_pager);
        index = (TextView) findViewById(R.id.photo_browse_index);
        findViewById(R.id.photo_browse_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return images.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ScenePhotoBrowseActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loads by URL asynchronously into the view; pages are not cached beyond the
                // pager's own limit.
                bitmapUtils.display(iv, images.get(position));
                container.addView(iv);
                return iv;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // One-based, e.g. the third of five images reads 3/5.
                index.setText((position + 1) + "/" + images.size());
            }
        });
        int id = getIntent().getIntExtra("ID", 0);
        pager.setCurrentItem(id);
        // Sets the first label here: with ID 0 the pager does not change page, so the listener is
        // not called; an empty list reads 0/0.
        index.setText((images.isEmpty() ? 0 : id + 1) + "/" + images.size());
    }
}
