/*
 * Serializable data holder for one business-scene post: the topic text and images, its like and
 * reply counts, the posting user, the activity it belongs to, and a list of topic cards. Every
 * field is private and reached through a plain getter and setter. Counts, ratings and flags are
 * kept as strings, so callers parse them before any arithmetic.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;
import java.util.List;

//商务场景BEAN
public class BuinessSceneBean implements Serializable {
	
	private String lid; //话题编号
	private String body; //话题内容
	private String lidcareate_time; //话题发送时间
	/**
	 * Stored apart from limagesarray; nothing here keeps the count equal to the list size.
	 */
	private String imagecount; //话题所发送图片数
	private List<String> limagesarray; //话题图片
	/**
	 * A string, so it must be parsed before it can be incremented or compared as a number.
	 */
	private String count_lThumbUp; //话题点赞数
	private String count_lreply; //话题评论数
	private String uid; //发布者ID
	private String user_name; //用户名
	private String user_images; //用户头像
	private String aid; //活动编号
	private String activity_name; //活动名称
	private String activity_Business_circle; //活动所属商圈
	private String activity_images; //活动图片
	private String estimate; //活动评分
	private String isVip; //活动级别
	private String isHot;//活动下方的热度控制器
	/**
	 * Changes only through setIsthumbup; count_lThumbUp is not updated along with it.
	 */
	private String isthumbup;// 点赞状态
	/**
	 * Java serialization of this bean also writes this list, so the list and its TopicBean
	 * elements must be serializable or writing throws NotSerializableException.
	 */
	private List<TopicBean> topicViewList;//话题卡片
	private String isofficial; //官方发布的空间为1，否则为0
	
	/**
	 * Leaves every field null until set.
	 */
	public BuinessSceneBean() {

	}

	/**
	 * Arguments are positional and mostly strings, so swapping two of them compiles unnoticed. The
	 * two lists are stored by reference, not copied.
	 */
	public BuinessSceneBean(String lid, String body, String lidcareate_time,
			String imagecount, List<String> limagesarray,
			String count_lThumbUp, String count_lreply, String uid,
			String user_name, String user_images, String aid,
			String activity_name, String activity_Business_circle,
			String activity_images, String estimate, String isVip,
			String isHot, String isthumbup, List<TopicBean> topicViewList,String isofficial) {
		this.lid = lid;
		this.body = body;
		this.lidcareate_time = lidcareate_time;
		this.imagecount = imagecount;
		this.limagesarray = limagesarray;
		this.count_lThumbUp = count_lThumbUp;
		this.count_lreply = count_lreply;
		this.uid = uid;
		this.user_name = user_name;
		this.user_images = user_images;
		this.aid = aid;
		this.activity_name = activity_name;
		this.activity_Business_circle = activity_Business_circle;
		this.activity_images = activity_images;
		this.estimate = estimate;
		this.isVip = isVip;
		this.isHot = isHot;
		this.isthumbup = isthumbup;
		this.topicViewList = topicViewList;
		this.isofficial = isofficial;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getLidcareate_time() {
		return lidcareate_time;
	}

	public void setLidcareate_time(String lidcareate_time) {
		this.lidcareate_time = lidcareate_time;
	}

	public String getImagecount() {
		return imagecount;
	}

	public void setImagecount(String imagecount) {
		this.imagecount = imagecount;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean.
	 */
	public List<String> getLimagesarray() {
		return limagesarray;
	}

	public void setLimagesarray(List<String> limagesarray) {
		this.limagesarray = limagesarray;
	}

	public String getCount_lThumbUp() {
		return count_lThumbUp;
	}

	public void setCount_lThumbUp(String count_lThumbUp) {
		this.count_lThumbUp = count_lThumbUp;
	}

	public String getCount_lreply() {
		return count_lreply;
	}

	public void setCount_lreply(String count_lreply) {
		this.count_lreply = count_lreply;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_images() {
		return user_images;
	}

	public void setUser_images(String user_images) {
		this.user_images = user_images;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_Business_circle() {
		return activity_Business_circle;
	}

	public void setActivity_Business_circle(String activity_Business_circle) {
		this.activity_Business_circle = activity_Business_circle;
	}

	public String getActivity_images() {
		return activity_images;
	}

	public void setActivity_images(String activity_images) {
		this.activity_images = activity_images;
	}

	public String getEstimate() {
		return estimate;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsthumbup() {
		return isthumbup;
	}

	public void setIsthumbup(String isthumbup) {
		this.isthumbup = isthumbup;
	}

	/**
	 * As with the image list, the returned list is the one held here.
	 */
	public List<TopicBean> getTopicViewList() {
		return topicViewList;
	}

	public void setTopicViewList(List<TopicBean> topicViewList) {
		this.topicViewList = topicViewList;
	}

	public String getIsofficial() {
		return isofficial;
	}

	/**
	 * Stored as given; the "1"/"0" meaning in the field comment is not checked.
	 */
	public void setIsofficial(String isofficial) {
		this.isofficial = isofficial;
	}
}
