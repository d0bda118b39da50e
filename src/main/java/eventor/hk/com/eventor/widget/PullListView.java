/*
 * Shows a list whose header and footer rows start collapsed: each one's top padding is set to
 * minus its own measured height. onScroll records the first visible position and whether the last
 * row is on screen. onTouchEvent reads those values, compares half the finger travel with the
 * footer height, and moves the footer through its pull, release and loading states.
 * refreshFooterView then swaps the footer's text, arrow animation and spinner to match the state.
 * Once the footer is loading it stays open until the owner calls hideFooterView, and an open
 * header stays open until hideHeaderView; each of these resets its own padding and state.
 */
package eventor.hk.com.eventor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

import java.text.SimpleDateFormat;

/**
 * ListView with a header and a footer hidden by negative top padding. Pulling up at the bottom
 * past the footer's height arms loading, and lifting the finger then calls onLoadingMore. It
 * listens to its own scrolling to know when it is at the top or bottom.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	private static final String tag = "PullListView";
	/**
	 * Formats the header's update time. Each instance creates its own formatter.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
	/**
	 * Y of the last ACTION_DOWN, in this view's pixels; every ACTION_MOVE measures its distance
	 * from it.
	 */
	private int downY;
	private View headerView;
	/**
	 * Measured once at construction. Its negative is the padding that hides the header.
	 */
	private int headerViewHeight;
	//三种状态：下拉刷新【DOWN_PULL_REFRESH】，放开刷新【RELEASE_REFRESH】，正在刷新【REFRESHING】
	private final int DOWN_PULL_REFRESH = 0;
	private final int RELEASE_REFRESH = 1;
	private final int REFRESHING = 2;
	/**
	 * Goes to REFRESHING on ACTION_UP from RELEASE_REFRESH, and back to DOWN_PULL_REFRESH only
	 * through hideHeaderView.
	 */
	private int currentState = DOWN_PULL_REFRESH;
	private ImageView header_img;
	private ProgressBar header_pro;
	private TextView header_state;
	private TextView header_last_update_time;
	/**
	 * Formatted on the first getLastUpdateTime call and then returned as is on later calls.
	 */
	private String last_update_time = null;	 //最后刷新时间
	private Animation upAnimation;
	private Animation downAnimation;
	private OnRefreshListener mOnRefershListener;
	/**
	 * Kept up to date by onScroll. The header counts as position 0, so 0 means the header row is
	 * the first row shown.
	 */
	private int firstVisibleItemPosition;
	
	//三种状态：上拉加载更多【UP_PULL_LOAD】，放开加载更多【RELEASE_LOAD】，正在加载中【LOADING】
	private final int UP_PULL_LOAD = 0;
	private final int RELEASE_LOAD = 1;
	private final int LOADING = 2;
	
	private View footerView;
	private int footerViewHeight;

	private ImageView footer_img;

	private ProgressBar footer_pro;

	private TextView footer_state;

	/**
	 * Footer state, kept apart from the header's currentState even though the two share the values
	 * 0 to 2.
	 */
	private int currentFooterState = UP_PULL_LOAD;

	/**
	 * Set by onScroll when the last adapter row, which is the footer, is visible. The touch code
	 * only lets the footer grow while this is true.
	 */
	private boolean isScrollToBottom = false;
	
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
		initHeaderView();
		initFooterView();
		// The list registers itself as its own scroll listener. A later setOnScrollListener call
		// by a caller would replace it and stop the two scroll flags from updating.
		setOnScrollListener(this);
	}

	/*
	 * 初始化脚布局
	 */
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.footer, null);
		footer_img = (ImageView) footerView.findViewById(R.id.footer_img);
		footer_pro = (ProgressBar) footerView.findViewById(R.id.footer_pro);
		footer_state = (TextView) footerView.findViewById(R.id.footer_state);

		// 0 is an UNSPECIFIED MeasureSpec, so the footer gets its natural height even before it
		// has a parent.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		// A negative top padding equal to the height pulls the content up out of the row, so the
		// footer takes no visible space.
		footerView.setPadding(0, -footerViewHeight, 0, 0);

		addFooterView(footerView);
	}

	/*
	 * 初始化头布局
	 */
	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.header, null);
		header_img = (ImageView) headerView.findViewById(R.id.header_img);
		header_pro = (ProgressBar) headerView.findViewById(R.id.header_pro);
		header_state = (TextView) headerView.findViewById(R.id.header_state);
		header_last_update_time = (TextView) headerView.findViewById(R.id.header_last_update_time);
		header_last_update_time.setText("最后刷新时间: "+getLastUpdateTime());
		
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		
		addHeaderView(headerView);
	}
	
	private String getLastUpdateTime() {
		if(last_update_time == null){
			last_update_time = sdf.format(System.currentTimeMillis());
		}
		return last_update_time;
	}

	/*
	 * 初始化动画
	 */
	private void initAnimation() {
		// Turns the arrow half a turn about its centre; fillAfter keeps the final angle once the
		// animation ends. downAnimation goes on from -180 to -360, which brings a flipped arrow
		// back upright.
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);
		
		downAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		//按下
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		//移动
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) ev.getY();
			int distance = moveY - downY;
			//distance表示 下拉了多远，取一半
			distance /= 2;
			int paddingTop = distance - headerViewHeight;
			//如果列表在顶部并且是下拉
			if(firstVisibleItemPosition == 0 && distance > 0) {
				//如果下拉距离超过头布局高度并且处于"下拉刷新"状态
				if(paddingTop > 0 && currentState == DOWN_PULL_REFRESH){
					Log.i("PullListView", "松开刷新");
				}
				// While the header row is at the top, a downward move is consumed here and never
				// reaches ListView, so the list does not scroll.
				return true;
			}
			int paddingFooter = -distance - footerViewHeight;
			//当ListView滑动到最后一个，并且有上拉的距离
			if(isScrollToBottom && distance < 0){
				// The footer is armed above 0 and disarmed below 0. A value of exactly 0 keeps the
				// current state.
				if(paddingFooter > 0 && currentFooterState == UP_PULL_LOAD){
					Log.i("PullListView", "松开加载更多");
					currentFooterState = RELEASE_LOAD;
					refreshFooterView();
				}else if(paddingFooter < 0 && currentFooterState == RELEASE_LOAD){
					Log.i("PullListView", "上拉加载更多");
					currentFooterState = UP_PULL_LOAD;
					refreshFooterView();
				}
				// Jumps to the end of the list so the growing footer stays in view as its padding
				// changes.
				setSelection(getCount());
				footerView.setPadding(0, paddingFooter, 0, 0);
				// Returning without calling super keeps ListView from scrolling the list during
				// this move.
				return true;
			}
			break;
		//抬起
		case MotionEvent.ACTION_UP:
			//如果是“放开刷新”状态，就进行刷新
			if(currentState == RELEASE_REFRESH){
				Log.i("PullListView", "刷新数据");
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
			}
			//footer
			if(currentFooterState == UP_PULL_LOAD){
				footerView.setPadding(0, -footerViewHeight, 0, 0);
			}else if(currentFooterState == RELEASE_LOAD){
				Log.i("PullListView", "加载更多信息");
				footerView.setPadding(0, 0, 0, 0);
				setSelection(getCount());
				// The state is set before onLoadingMore runs, so the callback sees the footer
				// already in LOADING.
				currentFooterState = LOADING;
				refreshFooterView();
				if(mOnRefershListener != null){
					mOnRefershListener.onLoadingMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/*
	 * 刷新头布局
	 */
	private void refreshHeaderView() {
		switch (currentState) {
		case RELEASE_REFRESH:
			header_state.setText("松开刷新");
			header_img.startAnimation(upAnimation);
			break;
		case REFRESHING:
			header_img.clearAnimation(); //清除箭头动画
			header_img.setVisibility(View.GONE);
			header_pro.setVisibility(View.VISIBLE);
			header_state.setText("正在刷新中...");
			break;
		default:
			break;
		}
		
	}
	
	/*
	 * 刷新脚布局
	 */
	private void refreshFooterView() {
		// For UP_PULL_LOAD, downAnimation turns the arrow back from the flipped angle. For
		// LOADING, the animation is cleared first so the arrow can be hidden and the spinner
		// shown.
		switch (currentFooterState) {
		case UP_PULL_LOAD:
			footer_state.setText("上拉加载更多");
			footer_img.startAnimation(downAnimation);
			break;
		case RELEASE_LOAD:
			footer_state.setText("松开加载更多");
			footer_img.startAnimation(upAnimation);
			break;
		case LOADING:
			footer_img.clearAnimation(); //清除箭头动画
			footer_img.setVisibility(View.GONE);
			footer_pro.setVisibility(View.VISIBLE);
			
			footer_state.setText(" 正在加载中...");
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * 当前滚动的界面
	 * 屏幕上看到的第一个条目在数据适配器里面对应的位置
	 * 当前屏幕对应条目的总数
	 * 总条目对应的总数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItemPosition = firstVisibleItem;
		//如果滑动到最后一个条目，就标记为已到底部
		if(getLastVisiblePosition() == totalItemCount-1){
			isScrollToBottom = true;
		}else{
			isScrollToBottom = false;
		}
		
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefershListener = listener;
	}

	/**
	 * Call this once a refresh has finished. It collapses the header, swaps the spinner back to
	 * the arrow and shows the cached update time.
	 */
	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		header_img.setVisibility(View.VISIBLE);
		header_pro.setVisibility(View.GONE);
		header_state.setText("下拉刷新");
		header_last_update_time.setText("最后刷新时间: " + getLastUpdateTime());
		currentState = DOWN_PULL_REFRESH;
	}
	
	/**
	 * Call this once the work started by onLoadingMore has finished. Until then the footer stays
	 * open in LOADING.
	 */
	public void hideFooterView(){
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		footer_img.setVisibility(View.VISIBLE);
		footer_pro.setVisibility(View.GONE);
		footer_state.setText("下拉刷新");
		currentFooterState = UP_PULL_LOAD;
	}

}
