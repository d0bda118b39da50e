/*
 * Abstract hooks for the start and end of an order-id fetch and for payment success or error.
 */
package eventor.hk.com.eventor.utils;

public abstract class PayCallBack {

	public abstract void onGetOrderIdStart();
	
	public abstract void onGetOrderIdFinish();
	
	public abstract void onPayError();
	
	public abstract void onPaySuccess();
	
}
