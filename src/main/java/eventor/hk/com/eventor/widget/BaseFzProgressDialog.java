package eventor.hk.com.eventor.widget;

/**
 * Every method returns the dialog itself, so calls can be chained.
 */
public interface BaseFzProgressDialog {

	/**
	 * 设置显示的字符串
	 * @param message
	 */
	public BaseFzProgressDialog setShowMessage(String message);

	/**
	 * 显示进程
	 * @param message
	 */
	public BaseFzProgressDialog showProgress(String message);
	
	/**
	 * 隐藏进程
	 */
	public BaseFzProgressDialog dismissProgress();
	
}
