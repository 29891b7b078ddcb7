/*
 * Holds one message record as seven String fields with plain getters and setters, plus two int
 * constants, TYPE_LEFT and TYPE_RIGHT. There is no parcel support or other logic.
 */
package com.cmcc.childweightmanagement.bean;

public class ServiceSentence {
	/**
	 * These constants are ints while the type field is a String, so comparing the two needs a
	 * conversion. The constants lack final, so any code can reassign them.
	 */
	public static int TYPE_LEFT = 0;
	public static int TYPE_RIGHT = 1;
	private String id;
	private String userphone;
	private String content;
	private String title;
	private String type;
	private String inserttime;
	private String adminid;
	
	public String getAdminid() {
		return adminid;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getInserttime() {
		return inserttime;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getUserphone() {
		return userphone;
	}
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
}
