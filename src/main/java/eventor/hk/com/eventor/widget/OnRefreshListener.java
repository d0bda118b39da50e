package eventor.hk.com.eventor.widget;

/**
 * Interface definition for a callback to be invoked when more items should be loaded.
 */
public interface OnRefreshListener {
	// Callback method to be invoked when more items should be loaded
	void onLoadingMore();
}
