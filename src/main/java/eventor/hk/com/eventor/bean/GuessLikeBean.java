/*
 * Serializable holder for a "guess you like" block: two string flags and a list of SmallTitleBean
 * items, each reached through a getter and setter.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;
import java.util.List;

//  猜你喜欢的BEAN，以便TITLE整个设值
public class GuessLikeBean implements Serializable {
	
	private String interstisnull; //有无喜好
	private String isMore; //是否显示更多
	private List<SmallTitleBean> data; //具体信息
	
	public GuessLikeBean() {
		
	}
	
	/**
	 * Stores the given list by reference. The flags stay strings, so callers compare them as text.
	 */
	public GuessLikeBean(String interstisnull, String isMore,
			List<SmallTitleBean> data) {
		this.interstisnull = interstisnull;
		this.isMore = isMore;
		this.data = data;
	}
	public String getInterstisnull() {
		return interstisnull;
	}
	public void setInterstisnull(String interstisnull) {
		this.interstisnull = interstisnull;
	}
	public String getIsMore() {
		return isMore;
	}
	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}
	public List<SmallTitleBean> getData() {
		return data;
	}
	public void setData(List<SmallTitleBean> data) {
		this.data = data;
	}
	
	

}
