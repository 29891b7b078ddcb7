package com.cmcc.childweightmanagement.bean;

/**
 * Data holder for a notice. Every field is a string and stays null until set; no value is checked.
 */
public class Notice {
	private String id;
	private String adminid;
	private String title;
	private String content;
	private String admintype;
	/**
	 * Kept verbatim; nothing here matches it against an organization mark.
	 */
	private String orgmarklimit;
	/**
	 * Raw string; no date parsing.
	 */
	private String inserttime;
	/**
	 * type and admintype are raw codes with no fixed set of values in this class.
	 */
	private String type;
	private String adminname;
	/**
	 * 获取->adminid
	 * 
	 * @return the adminid
	 */
	public String getAdminid() {
		return adminid;
	}
	/**
	 * 获取->adminname
	 * 
	 * @return the adminname
	 */
	public String getAdminname() {
		return adminname;
	}
	/**
	 * 获取->admintype
	 * 
	 * @return the admintype
	 */
	public String getAdmintype() {
		return admintype;
	}
	/**
	 * 获取->content
	 * 
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * 获取->id
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * 获取->inserttime
	 * 
	 * @return the inserttime
	 */
	public String getInserttime() {
		return inserttime;
	}
	/**
	 * 获取->orgmarklimit
	 * 
	 * @return the orgmarklimit
	 */
	public String getOrgmarklimit() {
		return orgmarklimit;
	}
	/**
	 * 获取->title
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 获取->type
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * 设置->adminid
	 * 
	 * @param adminid the adminid to set
	 */
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}
	/**
	 * 设置->adminname
	 * 
	 * @param adminname the adminname to set
	 */
	public void setAdminname(String adminname) {
		this.adminname = adminname;
	}
	/**
	 * 设置->admintype
	 * 
	 * @param admintype the admintype to set
	 */
	public void setAdmintype(String admintype) {
		this.admintype = admintype;
	}
	/**
	 * 设置->content
	 * 
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * 设置->id
	 * 
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 设置->inserttime
	 * 
	 * @param inserttime the inserttime to set
	 */
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	/**
	 * 设置->orgmarklimit
	 * 
	 * @param orgmarklimit the orgmarklimit to set
	 */
	public void setOrgmarklimit(String orgmarklimit) {
		this.orgmarklimit = orgmarklimit;
	}
	/**
	 * 设置->title
	 * 
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 设置->type
	 * 
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
