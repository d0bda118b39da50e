/*
 * Callback whose one method signals that a load has finished, passing an int tag to the
 * implementer.
 */
package eventor.hk.com.eventor.bean;

/**
 * 数据加载完毕
 */
public interface DataLoadComplete {

    void onLoadComplete(int tag);
}
