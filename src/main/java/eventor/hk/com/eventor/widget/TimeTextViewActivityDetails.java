/*
 * Counts down a days, hours, minutes and seconds display once a second through a Handler on the
 * constructing thread's looper, using what 0 for every tick. setTime parses the four parts (null
 * or empty means 0), shows them, and replaces any pending tick with one a second later. Each tick
 * runs computeTime, which borrows down through the units, and posts the next tick only while run
 * is true and days has not dropped below 0. The window callbacks pause the chain while the view is
 * detached and restart it when it is attached again, keeping the count it had.
 */
package eventor.hk.com.eventor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

public class TimeTextViewActivityDetails extends LinearLayout{

	private Context mContext;
	private TextView mDay;
	private TextView mHour;
	private TextView mMin;
	private TextView mMse;
	private long days;
	private long hours;
	private long minutes;
	private long seconds;
	private boolean run = true;
	/**
	 * Set only when a detach removed a queued tick. onAttachedToWindow clears it and starts a
	 * fresh tick.
	 */
	private boolean tickPending;
	
	public TimeTextViewActivityDetails(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}
	public TimeTextViewActivityDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflateLayout();
	}
	
	@SuppressLint("NewApi")
	public TimeTextViewActivityDetails(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inflateLayout();
	}
	
	private void inflateLayout() {
		// The inflated root is added as a child before the lookups, since findViewById searches
		// only this view's children.
		addView(LayoutInflater.from(mContext).inflate(R.layout.timecontrol, null));
		mDay = (TextView) findViewById(R.id.electricity_time_day);
		mHour = (TextView) findViewById(R.id.electricity_time_hour);
		mMin = (TextView) findViewById(R.id.electricity_time_min);
		mMse = (TextView) findViewById(R.id.electricity_time_mse);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// stopComputeTime makes run false here, so the chain ends at the next tick and the
				// current numbers stay on screen.
				if(run && computeTime()){
					setUi();
					handler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}
		};
	};
	
	/**
	 * Long.parseLong throws NumberFormatException on text that is not a number. Values are shown
	 * as given, with no range check, and then counted down from there.
	 */
	public void setTime(String day1,String hour1,String minute1,String second1){
		if (TextUtils.isEmpty(day1))
			days = 0;
		else
			days = Long.parseLong(day1);
		if (TextUtils.isEmpty(hour1))
			hours = 0;
		else
			hours = Long.parseLong(hour1);
		if (TextUtils.isEmpty(minute1))
			minutes = 0;
		else
			minutes = Long.parseLong(minute1);
		if (TextUtils.isEmpty(second1))
			seconds = 0;
		else
			seconds = Long.parseLong(second1);
		setUi();
		// Clearing the queued tick before posting a new one keeps a single tick chain, however
		// often setTime is called.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	private void setUi() {
		if (days == 0 && hours == 0) {
			if (minutes == 0) {
				if (seconds == 0) {
					days = 0;
					hours = 0;
					minutes = 0;
					seconds = 0;
				}
			}
		}
		mDay.setText(String.valueOf(days));
		mHour.setText(String.valueOf(hours));
		mMin.setText(String.valueOf(minutes));
		mMse.setText(String.valueOf(seconds));
	}
	
	/*计算时分秒*/
	private boolean computeTime() {
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				if (hours < 0) {
					hours = 23;

					days--;
					if (days < 0) {
						// 倒计时结束
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * Nothing in this class sets run back to true, so a countdown stopped here cannot be restarted
	 * by setTime.
	 */
	public void stopComputeTime(){
		run = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (tickPending) {
			tickPending = false;
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A detach only records a pending tick if one was queued. A countdown that has already
		// finished stays stopped after it is reattached.
		if (handler.hasMessages(0)) {
			tickPending = true;
			handler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}
	

}
