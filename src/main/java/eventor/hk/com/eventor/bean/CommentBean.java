/*
 * Serializable record of one reply to a topic. It holds the replier's id, name and avatar, the
 * same three for the user replied to, and the text and time. Each field has a plain getter and
 * setter with no checks.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {

	private String rid; //评论id
	private String lid; //话题id
	private String replytime; //评论时间
	private String uid;  //评论者用户id
	private String userimage; //评论者头像
	private String username; //评论者名字
	/**
	 * byuser and byusername are separate fields, and nothing here keeps them in step.
	 */
	private String byuser; //被评论者名字
	private String byuid; //被评论者id
	private String byuserimage; //被评论者头像
	private String byusername; //被评论者名字
	private String body; //被评论者内容
	
 
	
	/**
	 * Leaves every field null.
	 */
	public CommentBean() {
		
	}

	/**
	 * All eleven arguments are strings taken by position, so byuser, byuid, byuserimage and
	 * byusername must come in that order or values land in the wrong field.
	 */
	public CommentBean(String rid, String lid, String replytime, String uid,
			String userimage, String username, String byuser, String byuid,
			String byuserimage, String byusername, String body) {
		
		this.rid = rid;
		this.lid = lid;
		this.replytime = replytime;
		this.uid = uid;
		this.userimage = userimage;
		this.username = username;
		this.byuser = byuser;
		this.byuid = byuid;
		this.byuserimage = byuserimage;
		this.byusername = byusername;
		this.body = body;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getByuser() {
		return byuser;
	}

	public void setByuser(String byuser) {
		this.byuser = byuser;
	}

	public String getByuid() {
		return byuid;
	}

	public void setByuid(String byuid) {
		this.byuid = byuid;
	}

	public String getByuserimage() {
		return byuserimage;
	}

	public void setByuserimage(String byuserimage) {
		this.byuserimage = byuserimage;
	}

	public String getByusername() {
		return byusername;
	}

	public void setByusername(String byusername) {
		this.byusername = byusername;
	}

	/**
	 * Returned exactly as stored; nothing limits its length or content.
	 */
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	
	
	
}
