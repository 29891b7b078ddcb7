package com.cmcc.childweightmanagement.bean;

import java.util.ArrayList;

/**
 * <pre>
 * 组织
 * 
 * </pre>
 */
public class Organization
{
	/**
	 * Tree node: children holds nested organizations and stays null for a node that never got one.
	 */
	private String id;
	private String name;
	private String mark;
	private String type;
	private String isover;
	private String moreinfo;
	private String questionbegin;
	private String questionend;
	private ArrayList<Organization> children;
	
	
	
	
	
	/**
	 * <pre>
	 * 新增孩子
	 *         
	 * @param child
	 * void
	 * </pre>
	 */
	public void addChild(Organization child){
		// The list is created on the first add, so getChildren returns null rather than an empty
		// list for a leaf.
		if(children == null){
			children = new ArrayList<Organization>();
		}
		// No check for duplicates, null or cycles; the same child can be added twice.
		children.add(child);
	}
	
	
	
	
	/**
	 * 获取->children
	 * 
	 * @return the children
	 */
	public ArrayList<Organization> getChildren() {
		return children;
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
	 * 获取->isover
	 * 
	 * @return the isover
	 */
	public String getIsover() {
		return isover;
	}
	/**
	 * 获取->mark
	 * 
	 * @return the mark
	 */
	public String getMark() {
		return mark;
	}
	/**
	 * 获取->moreinfo
	 * 
	 * @return the moreinfo
	 */
	public String getMoreinfo() {
		return moreinfo;
	}
	/**
	 * 获取->name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * 获取->questionbegin
	 * 
	 * @return the questionbegin
	 */
	public String getQuestionbegin() {
		return questionbegin;
	}
	/**
	 * 获取->questionend
	 * 
	 * @return the questionend
	 */
	public String getQuestionend() {
		return questionend;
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
	 * 设置->children
	 * 
	 * @param children the children to set
	 */
	public void setChildren(ArrayList<Organization> children) {
		// Replaces the list by reference, so later addChild calls append to the caller's list.
		// Passing null makes the next addChild start a fresh list.
		this.children = children;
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
	 * 设置->isover
	 * 
	 * @param isover the isover to set
	 */
	public void setIsover(String isover) {
		this.isover = isover;
	}
	/**
	 * 设置->mark
	 * 
	 * @param mark the mark to set
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}
	/**
	 * 设置->moreinfo
	 * 
	 * @param moreinfo the moreinfo to set
	 */
	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
	}
	/**
	 * 设置->name
	 * 
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 设置->questionbegin
	 * 
	 * @param questionbegin the questionbegin to set
	 */
	public void setQuestionbegin(String questionbegin) {
		this.questionbegin = questionbegin;
	}
	/**
	 * 设置->questionend
	 * 
	 * @param questionend the questionend to set
	 */
	public void setQuestionend(String questionend) {
		this.questionend = questionend;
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
