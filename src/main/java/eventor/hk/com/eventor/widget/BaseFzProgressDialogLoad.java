package eventor.hk.com.eventor.widget;

/**
 * Every method returns the dialog itself, so calls can be chained.
 */
public interface BaseFzProgressDialogLoad {

	/**
	 * 设置显示的字符串
	 * @param message
	 * @param title
	 */
	public BaseFzProgressDialogLoad setShowMessage(String message,String title);

	/**
	 * 显示进程
	 */
	public BaseFzProgressDialogLoad showProgress();
	
	/**
	 * 隐藏进程
	 */
	public BaseFzProgressDialogLoad dismissProgress();
	
}
