package eventor.hk.com.eventor.widget;

/**Wheel adapter. */

//这个接口主要定义了滚轮使用的适配器。
public interface WheelAdapter {
	int getItemsCount();  //! 获取滚轮中的项数
    String getItem(int i);   //! 获取当前项
    int getMaximumLength();   //! 获取最大长度
}
