/*
 * Full-screen, undimmed loading dialog that shows a message followed by an animated run of dots.
 * When it is built with a Handler, showing it posts message 1 to that handler after 100 ms, and
 * dismissProgress removes any pending message 1. handlerText advances the dots one step per call.
 * The Context must be an Activity, because initView casts it to read the display size.
 */
package eventor.hk.com.eventor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;

public class BBProgressDialog extends Dialog implements BaseFzProgressDialog {

	
	private Context context;
	private TextView loadingTxt;
	private TextView loadingTxt1;
	/**
	 * Position in str of the next dot to append; tempStr holds the dots shown so far.
	 */
	private int i = 0;
	static final String str="...";
	String tempStr="";
	private Handler handler;
	
	public BBProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		initView();
	}
	public BBProgressDialog(Context context,Handler handler) {
		this(context,R.style.CustomDialog);
		this.context=context;
		this.handler=handler;
		initView();
	}
	
	public BBProgressDialog(Context context,String message) {
		this(context,R.style.CustomDialog,message);
		this.context=context;
	}
	
	public BBProgressDialog(Context context,int theme,String message) {
		this(context,theme);
		this.context=context;
		initView();
	}
	
	private void initView(){
		WindowManager.LayoutParams mWindowLayoutParams = getWindow().getAttributes();
		// Zero dim keeps the screen behind visible; the width and height below size the window to
		// the full display.
		mWindowLayoutParams.dimAmount  = 0f;
		this.setCanceledOnTouchOutside(false);
		@SuppressWarnings("deprecation")
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		mWindowLayoutParams.width  = mDisplay.getWidth();  //宽度
		mWindowLayoutParams.height = mDisplay.getHeight();  //高度
		setContentView(R.layout.dialog_progress);
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.rel);
		rel.setAlpha((float) 0.9);
		loadingTxt=(TextView)findViewById(R.id.loadingTxt);
		loadingTxt1=(TextView)findViewById(R.id.loadingTxt1);
		getWindow().setAttributes(mWindowLayoutParams);
		i=0;
	}
	
	public void handlerText() {
		// Successive calls show ".", "..", "..." and then start over at "."; after the third dot,
		// i returns to 0 and tempStr is cleared.
		tempStr = tempStr + str.charAt(i);
		loadingTxt1.setText(""+ tempStr);
		if (i == str.length() - 1) {
			tempStr = "";
			i = 0;
		} else {
			i++;
		}
	}
	
	@Override
	public BaseFzProgressDialog setShowMessage(String message) {
		try {
			if (!isShowing()) {
				// The last three characters are dropped, so "加载中..." shows "加载中" and the dots come
				// from handlerText. A message shorter than three characters throws, the catch
				// swallows it, and nothing changes.
				String msg=message.substring(0,message.length()-3);
				loadingTxt.setText(msg);
				if(handler != null){
					handler.sendEmptyMessageDelayed(1, 100);
				}
			
			}
		} catch (Exception ex) {
		}
		return this;
	}

	@Override
	public BaseFzProgressDialog showProgress(String message) {
		try {
			if (!isShowing()) {
				// Same trimming as setShowMessage; if it throws, show() is skipped and the dialog
				// stays hidden.
				String msg=message.substring(0,message.length()-3);
				loadingTxt.setText(msg);
				if(handler != null){
					handler.sendEmptyMessageDelayed(1, 100);
				}
				show();
			}
		} catch (Exception ex) {
		}
		return this;
	}

	@Override
	public BaseFzProgressDialog dismissProgress() {
		try {
			if(handler != null){
				handler.removeMessages(1);
			}
			// Resetting the counter and the text makes the next show start the dot cycle from the
			// first dot.
			i=0;
			tempStr="";
			dismiss();
		} catch (Exception ex) {
		}
		return this;
	}
}
