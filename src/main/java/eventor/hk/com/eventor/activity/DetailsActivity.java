/*
 * Shows a details screen whose scroll position toggles three overlay views. onCreate inflates the
 * layout, injects the annotated views and registers the activity as the scroll view's listener, so
 * every scroll event then arrives in onScroll. Gaining window focus records layout positions into
 * the int fields.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.widget.MyScrollView;

public class DetailsActivity extends BaseActivity implements MyScrollView.OnScrollListener{

    @ViewInject(R.id.view)
    private View view;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.rel)
    private RelativeLayout rel;
    @ViewInject(R.id.sc1)
    private MyScrollView sc1;

    private int buyLayoutTop;
    private int buyLayoutHeight;
    private int myScrollViewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_details);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        sc1.setOnScrollListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Positions are read only once focus arrives because the views are laid out by then;
        // getTop and getHeight can still return zero in onCreate.
        if(hasFocus){
            myScrollViewTop = sc1 .getTop();
            buyLayoutHeight = view .getTop();
            buyLayoutHeight = view .getHeight();
        }
    }

    @Override
    public void onScroll(int scrollY, int oldt) {
        // A fixed 400-pixel threshold: scrollY 399 hides view1, rel and view2, while 400 or more
        // shows all three.
        if(scrollY>=400){
            view1.setVisibility(View.VISIBLE);
            rel.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }else if(scrollY<400){
            view1.setVisibility(View.GONE);
            rel.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

}
