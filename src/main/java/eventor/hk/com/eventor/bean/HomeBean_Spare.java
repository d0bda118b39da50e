/*
 * Serializable holder of eleven private string fields. It declares no constructor or method, so
 * only reflection-based tools such as serialization can set or read them.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

/**
 首页传值    (上半场)
 */
public class HomeBean_Spare implements Serializable {
	private String id;
	private String pictureUrl;
	private String name;
	private String trading_area;
	private String north;									//  纬度
	private String east;									//  经度
	private String date_StartTime;
	private String date_EndTime;
	private String money;
	private String isLinke; //是否点击过喜欢0是没有 1是有
	private String linkeurl; //点击后要使用的URL
}
