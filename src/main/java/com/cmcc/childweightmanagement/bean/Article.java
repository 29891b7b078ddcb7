package com.cmcc.childweightmanagement.bean;

/**
 * <pre>
 * 文章bean
 * </pre>
 */
public class Article {
	/**
	 * Plain data holder filled through setters. Every field stays null until set, and no value is
	 * validated.
	 */
	private String id;//文章id 
	private String title;//文章标题
	/**
	 * Held as the raw string; no date parsing happens here.
	 */
	private String inserttime;//发布时间
	/**
	 * Kept verbatim; nothing here resolves or checks the link.
	 */
	private String url;//文章链接
	private String authorid;//作者id
	private String titleimage;//文章标题图片
	/**
	 * 获取->authorid
	 * 
	 * @return the authorid
	 */
	public String getAuthorid() {
		return authorid;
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
	 * 获取->title
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 获取->titleimage
	 * 
	 * @return the titleimage
	 */
	public String getTitleimage() {
		return titleimage;
	}
	/**
	 * 获取->url
	 * 
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * 设置->authorid
	 * 
	 * @param authorid the authorid to set
	 */
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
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
	 * 设置->title
	 * 
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 设置->titleimage
	 * 
	 * @param titleimage the titleimage to set
	 */
	public void setTitleimage(String titleimage) {
		this.titleimage = titleimage;
	}
	/**
	 * 设置->url
	 * 
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
