/*
 * Shows a swipeable image carousel with a row of dots laid over its bottom edge. setData copies
 * the list, builds one dot per entry and installs an adapter that makes an ImageView for each
 * page. A page-change listener repaints the dots, whether the page moved by a swipe or by the
 * timer. start and pause post and remove a Handler runnable that advances one page every wheelTime
 * milliseconds. In cycle mode the adapter reports a huge page count, so the pager can keep moving
 * forward and position % size picks the image.
 */
package eventor.hk.com.eventor.imagecycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.utils.DisplayUtil;
import eventor.hk.com.eventor.utils.NormalImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a ViewPager of images with a dot row. With cycle on, the pager gets a large page count and
 * position % size picks the image, so it can keep moving forward.
 */
public class ImageCycleView extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout llIndicator;
    /**
     * Starts empty and is replaced by a private copy on each setData call.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private boolean isCycle;
    /**
     * Delay in milliseconds between automatic page advances, and also before the first one after
     * start().
     */
    private int wheelTime = 3000;
    /**
     * Gate for the wheel runnable: it is set by start() and cleared by pause().
     */
    private boolean running;
    private NormalImageLoader imageLoader;
    private Handler handler = new Handler();
    private Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // The runnable stops rescheduling itself once running is false or there are fewer than
            // two images, so only start() revives it after that.
            if (running && infos.size() > 1) {
                // Cycle mode simply steps to the next virtual page; otherwise the index wraps, so
                // with 3 images page 2 goes to 0.
                viewPager.setCurrentItem(isCycle ? viewPager.getCurrentItem() + 1
                        : (viewPager.getCurrentItem() + 1) % infos.size());
                handler.postDelayed(this, wheelTime);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = new NormalImageLoader(R.mipmap.loading_img, context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DisplayUtil.dip2px(context, 8);
        addView(llIndicator, lp);
        // Keeps the highlighted dot in step with the page for swipes, timer steps and
        // setCurrentItem calls alike.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    public void setLlIndicatorShow(boolean show) {
        llIndicator.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Call setCycle before this, because the start page is chosen here from isCycle; the list
     * needs at least one entry, since showIndicator takes position % infos.size().
     */
    public void setData(List<ADInfo> list) {
        // Copying the list means later changes to the caller's list do not reach the adapter.
        infos = new ArrayList<ADInfo>(list);
        llIndicator.removeAllViews();
        int size = DisplayUtil.dip2px(getContext(), 6);
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6dp square with 3dp on each side, which puts 6dp between neighbouring
            // dots.
            lp.leftMargin = lp.rightMargin = size / 2;
            llIndicator.addView(dot, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Cycle mode is used only with two or more images; a single image gets a count of
                // 1, so it cannot be swiped.
                return isCycle && infos.size() > 1 ? Integer.MAX_VALUE / 2 : infos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself serves as the key returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Maps the virtual page to an image; with 4 images, page 4001 shows image 1.
                imageLoader.display(iv, infos.get(position % infos.size()).getUrl());
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starting at size*1000 leaves room to swipe backwards and keeps position % size at 0;
        // with 4 images this is page 4000, which shows image 0.
        int first = isCycle && infos.size() > 1 ? infos.size() * 1000 : 0;
        viewPager.setCurrentItem(first, false);
        showIndicator(first);
    }

    private void showIndicator(int position) {
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The dot for position % size is opaque white and the others are half-transparent
            // white.
            dot.setColor(i == position % infos.size() ? Color.WHITE : 0x80FFFFFF);
            llIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    public void start() {
        // Removing any pending runnable first means repeated start() calls never leave two timers
        // running.
        pause();
        running = true;
        handler.postDelayed(wheel, wheelTime);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(wheel);
    }
}
