/*
 * Both message pages are added to one container at start, with the scene page hidden. showPage
 * flips which one is visible and colours the tab labels. One isEdit flag drives the right-hand
 * button: each press toggles it and pushes it only to the page in view. Switching tabs first
 * resets edit mode on both pages. The red-dot methods only toggle the visibility of the two dot
 * views.
 */
package eventor.hk.com.eventor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

/**
 * 我的消息：活动消息（MyNews）和现场消息（Myxianchang）两页，右上角“编辑”进入多选
 */
public class Me_fragmentNews extends BaseActivity implements View.OnClickListener {
    private TextView tv_activity, tv_scene, rightText;
    private View activityPoint, scenePoint;
    private MyNews myNews;
    private Myxianchang myxianchang;
    /**
     * 0 is the activity page and 1 the scene page; it tells the edit button which page to act on.
     */
    private int page = 0;
    /**
     * Shared by both pages, while each page holds its own edit state set through setIsEdit.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_fragment_news);
        tv_activity = (TextView) findViewById(R.id.news_tab_activity);
        tv_scene = (TextView) findViewById(R.id.news_tab_scene);
        rightText = (TextView) findViewById(R.id.news_right_text);
        activityPoint = findViewById(R.id.news_activity_point);
        scenePoint = findViewById(R.id.news_scene_point);
        tv_activity.setOnClickListener(this);
        tv_scene.setOnClickListener(this);
        rightText.setOnClickListener(this);
        myNews = new MyNews(this);
        myxianchang = new Myxianchang(this);
        getSupportFragmentManager().beginTransaction().add(R.id.news_content, myNews)
                .add(R.id.news_content, myxianchang).hide(myxianchang).commit();
        showPage(0);
    }

    private void showPage(int p) {
        page = p;
        getSupportFragmentManager().beginTransaction().show(p == 0 ? myNews : myxianchang)
                .hide(p == 0 ? myxianchang : myNews).commit();
        tv_activity.setTextColor(getResources().getColor(p == 0 ? R.color.radio_ok : R.color.radio_no));
        tv_scene.setTextColor(getResources().getColor(p == 1 ? R.color.radio_ok : R.color.radio_no));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_tab_activity:
            case R.id.news_tab_scene:
                // Leaving edit mode before switching keeps the page being hidden from staying in
                // multi-select.
                setRightTextShow();
                showPage(v.getId() == R.id.news_tab_activity ? 0 : 1);
                break;
            case R.id.news_right_text:
                isEdit = !isEdit;
                // The label names what the next press does: 取消 while editing, 编辑 otherwise.
                rightText.setText(isEdit ? "取消" : "编辑");
                if (page == 0) {
                    myNews.setIsEdit(isEdit);
                    myNews.showSelectCircle(isEdit);
                } else {
                    myxianchang.setIsEdit(isEdit);
                    myxianchang.showSelectCircle(isEdit);
                }
                break;
        }
    }

    /** 退出编辑：右上角恢复“编辑”，两页都收起选择框 */
    public void setRightTextShow() {
        isEdit = false;
        rightText.setText("编辑");
        myNews.setIsEdit(false);
        myNews.showSelectCircle(false);
        myxianchang.setIsEdit(false);
        myxianchang.showSelectCircle(false);
    }

    public void showActivityRedPoint(boolean show) {
        activityPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSceneRedPoint(boolean show) {
        scenePoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
