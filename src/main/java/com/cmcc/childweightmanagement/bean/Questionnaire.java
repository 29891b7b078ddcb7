/*
 * Holds a summary of one questionnaire as six String fields with getters and setters and no other
 * behaviour. Times and hasanswer are kept as text, so callers compare or parse them themselves,
 * and every field is null until set.
 */
package com.cmcc.childweightmanagement.bean;

public class Questionnaire {
	private String id;
	private String name;
	private String answertime;
	private String answerlimittime;
	private String createtime;
	private String hasanswer;
	
	public String getAnswerlimittime() {
		return answerlimittime;
	}
	public String getAnswertime() {
		return answertime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getHasanswer() {
		return hasanswer;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setAnswerlimittime(String answerlimittime) {
		this.answerlimittime = answerlimittime;
	}
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setHasanswer(String hasanswer) {
		this.hasanswer = hasanswer;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
}
