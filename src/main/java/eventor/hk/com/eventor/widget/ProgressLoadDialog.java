/*
 * Full-screen, undimmed loading dialog with a message, a title line, animated dots and a back
 * area. The constructor that takes a Handler posts message 1 to it after 100 ms from initView, so
 * the dot animation is scheduled when the dialog is built rather than when it is shown.
 * handlerText advances the dots one step per call. The Context must be an Activity, because
 * initView casts it to read the display size.
 */
package eventor.hk.com.eventor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;

public class ProgressLoadDialog extends Dialog implements BaseFzProgressDialogLoad {

	
	private Context context;
	private TextView loadingTxt;
	private TextView loadingTxt1;
	private TextView title;
	private int i = 0;
	static final String str="...";
	String tempStr="";
	private Handler handler;
	private BaseActivity activity;
	
	public ProgressLoadDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		initView();
	}
	/**
	 * Only this constructor sets activity. Back press and the back area both call
	 * activity.finish() when it is set.
	 */
	public ProgressLoadDialog(Context context,Handler handler,BaseActivity activity) {
		this(context,R.style.CustomDialog1);
		this.context=context;
		this.handler=handler;
		this.activity = activity;
		// initView already ran once from the delegated constructor while handler was still null;
		// this second run is the one that posts message 1.
		initView();
	}
	
	public ProgressLoadDialog(Context context,String message) {
		this(context,R.style.CustomDialog,message);
		this.context=context;
	}
	
	public ProgressLoadDialog(Context context,int theme,String message) {
		this(context,theme);
		this.context=context;
		initView();
	}
	
	@Override
	public void onBackPressed() {
		// super runs the dialog's own back handling first, and then the host activity is closed as
		// well.
		super.onBackPressed();
		if (activity != null) {
			activity.finish();
		}
	}
	
	private void initView(){
		WindowManager.LayoutParams mWindowLayoutParams = getWindow().getAttributes();
		mWindowLayoutParams.dimAmount  = 0f;
		this.setCanceledOnTouchOutside(false);
		@SuppressWarnings("deprecation")
		Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		mWindowLayoutParams.width  = mDisplay.getWidth();  //宽度
		mWindowLayoutParams.height = mDisplay.getHeight();  //高度
		setContentView(R.layout.dialog_progress_load);
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.rel);
		rel.setAlpha((float) 0.9);
		RelativeLayout toBack = (RelativeLayout)findViewById(R.id.toBack);
		// Tapping the back area only calls finish() on the activity; this listener does not
		// dismiss the dialog itself.
		toBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
		loadingTxt=(TextView)findViewById(R.id.loadingTxt);
		loadingTxt1=(TextView)findViewById(R.id.loadingTxt1);
		title = (TextView)findViewById(R.id.title);
		getWindow().setAttributes(mWindowLayoutParams);
		i=0;
		if(handler != null){
			handler.sendEmptyMessageDelayed(1, 100);
		}
	}
	
	public void handlerText() {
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
	public BaseFzProgressDialogLoad setShowMessage(String message,String ttl) {
				// There is no try/catch here, so a message shorter than three characters throws to
				// the caller; otherwise the last three characters are dropped, as in "加载中..."
				// becoming "加载中".
				String msg=message.substring(0,message.length()-3);
				loadingTxt.setText(msg);
				title.setText(ttl);
				return this;
	}

	@Override
	public BaseFzProgressDialogLoad showProgress() {
		try {
			if (!isShowing()) {
				show();
			}
		} catch (Exception ex) {
		}
		return this;
	}

	@Override
	public BaseFzProgressDialogLoad dismissProgress() {
		try {
			// Only dismisses the dialog; pending handler messages and the dot state are left as
			// they are.
			dismiss();
		} catch (Exception ex) {
		}
		return this;
	}
}
