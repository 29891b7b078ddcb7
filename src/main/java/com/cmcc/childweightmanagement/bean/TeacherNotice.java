/*
 * Holds one notice record as nine String fields with matching getters and setters and no other
 * behaviour. It is not Parcelable, so it cannot go into an Intent as a Parcelable extra without
 * added code. Every field is null until a setter runs.
 */
package com.cmcc.childweightmanagement.bean;

public class TeacherNotice {
	/**
	 * All values, including ids and the insert time, are Strings, so any ordering or numeric
	 * comparison has to parse them first.
	 */
	private String id;
	private String orgmarklimit;
	private String adminid;
	private String adminname;
	private String admintype;
	private String title;
	private String content;
	private String type;
	private String inserttime;

	public String getAdminid() {
		return adminid;
	}

	public String getAdminname() {
		return adminname;
	}

	public String getAdmintype() {
		return admintype;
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

	public String getOrgmarklimit() {
		return orgmarklimit;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public void setAdminname(String adminname) {
		this.adminname = adminname;
	}

	public void setAdmintype(String admintype) {
		this.admintype = admintype;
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

	public void setOrgmarklimit(String orgmarklimit) {
		this.orgmarklimit = orgmarklimit;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

}
