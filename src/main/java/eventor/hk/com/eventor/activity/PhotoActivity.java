/*
 * Pages through the shared Bimp.bmp thumbnails, starting at the ID extra. Delete removes the
 * current entry from bmp and drr together and decrements max. When the last image is removed, or
 * on the enter button, the screen finishes with result 0x080 so the caller can refresh.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import eventor.hk.com.eventor.R;

// 已选图片预览: 左右滑动, 可删除当前图片; 完成返回 0x080
public class PhotoActivity extends BaseActivity {
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        pager = (ViewPager) findViewById(R.id.photo_viewpager);
        pagerAdapter = new PagerAdapter() {
            public int getCount() {
                // Reads the shared list live, so removals appear on the next notifyDataSetChanged.
                return Bimp.bmp.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after a change; otherwise a
                // deleted image's view could stay on screen.
                return POSITION_NONE;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoActivity.this);
                iv.setImageBitmap(Bimp.bmp.get(position));
                container.addView(iv);
                return iv;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
        findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int i = pager.getCurrentItem();
                // Guards an empty list, where getCurrentItem is 0 but there is nothing to remove.
                if (i < Bimp.bmp.size()) {
                    Bimp.bmp.remove(i);
                    // Removed at the same index as bmp, so paths and thumbnails stay matched one
                    // to one.
                    Bimp.drr.remove(i);
                    Bimp.max--;
                }
                if (Bimp.bmp.size() == 0) {
                    done();
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        setResult(0x080);
        finish();
    }
}
