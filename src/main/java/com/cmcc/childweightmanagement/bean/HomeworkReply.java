package com.cmcc.childweightmanagement.bean;

import java.util.List;

/**
 * Data holder for one reply to a homework, linked by homeworkid. Unlike Homework it is not
 * Parcelable, so it cannot go into an Intent extra as is.
 */
public class HomeworkReply {
	
	private String id;//作业回复id
	private String homeworkid;//作业id
	private String studentmark;
	private String studentname;
	private String answer;
	private String answertime;
	/**
	 * Flag-like values (isintime, display, haslike) and the score are plain strings. No parsing or
	 * range check happens here.
	 */
	private String isintime;
	private String score;
	private String scoretime;//评分时间
	private String display;//是否显示
	
	/**
	 * Stored by reference and null until set. The getter returns the same list the setter
	 * received.
	 */
	private List<String> images;
	/**
	 * thumbsup is a string as well, so counting or incrementing it needs parsing by the caller.
	 */
	private String thumbsup;
	private String haslike;
	private String answerfrom;//作业来源
	private String studentsex;
	/**
	 * 获取->answer
	 * 
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}
	/**
	 * 获取->answerfrom
	 * 
	 * @return the answerfrom
	 */
	public String getAnswerfrom() {
		return answerfrom;
	}
	/**
	 * 获取->answertime
	 * 
	 * @return the answertime
	 */
	public String getAnswertime() {
		return answertime;
	}
	/**
	 * 获取->display
	 * 
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}
	/**
	 * 获取->haslike
	 * 
	 * @return the haslike
	 */
	public String getHaslike() {
		return haslike;
	}
	/**
	 * 获取->homeworkid
	 * 
	 * @return the homeworkid
	 */
	public String getHomeworkid() {
		return homeworkid;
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
	 * 获取->images
	 * 
	 * @return the images
	 */
	public List<String> getImages() {
		return images;
	}
	/**
	 * 获取->isintime
	 * 
	 * @return the isintime
	 */
	public String getIsintime() {
		return isintime;
	}
	/**
	 * 获取->score
	 * 
	 * @return the score
	 */
	public String getScore() {
		return score;
	}
	/**
	 * 获取->scoretime
	 * 
	 * @return the scoretime
	 */
	public String getScoretime() {
		return scoretime;
	}
	/**
	 * 获取->studentmark
	 * 
	 * @return the studentmark
	 */
	public String getStudentmark() {
		return studentmark;
	}
	/**
	 * 获取->studentname
	 * 
	 * @return the studentname
	 */
	public String getStudentname() {
		return studentname;
	}
	/**
	 * 获取->studentsex
	 * 
	 * @return the studentsex
	 */
	public String getStudentsex() {
		return studentsex;
	}
	/**
	 * 获取->thumbsup
	 * 
	 * @return the thumbsup
	 */
	public String getThumbsup() {
		return thumbsup;
	}
	/**
	 * 设置->answer
	 * 
	 * @param answer the answer to set
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	/**
	 * 设置->answerfrom
	 * 
	 * @param answerfrom the answerfrom to set
	 */
	public void setAnswerfrom(String answerfrom) {
		this.answerfrom = answerfrom;
	}
	/**
	 * 设置->answertime
	 * 
	 * @param answertime the answertime to set
	 */
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
	/**
	 * 设置->display
	 * 
	 * @param display the display to set
	 */
	public void setDisplay(String display) {
		this.display = display;
	}
	/**
	 * 设置->haslike
	 * 
	 * @param haslike the haslike to set
	 */
	public void setHaslike(String haslike) {
		this.haslike = haslike;
	}
	/**
	 * 设置->homeworkid
	 * 
	 * @param homeworkid the homeworkid to set
	 */
	public void setHomeworkid(String homeworkid) {
		this.homeworkid = homeworkid;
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
	 * 设置->images
	 * 
	 * @param images the images to set
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}
	/**
	 * 设置->isintime
	 * 
	 * @param isintime the isintime to set
	 */
	public void setIsintime(String isintime) {
		this.isintime = isintime;
	}
	/**
	 * 设置->score
	 * 
	 * @param score the score to set
	 */
	public void setScore(String score) {
		this.score = score;
	}
	/**
	 * 设置->scoretime
	 * 
	 * @param scoretime the scoretime to set
	 */
	public void setScoretime(String scoretime) {
		this.scoretime = scoretime;
	}
	/**
	 * 设置->studentmark
	 * 
	 * @param studentmark the studentmark to set
	 */
	public void setStudentmark(String studentmark) {
		this.studentmark = studentmark;
	}
	/**
	 * 设置->studentname
	 * 
	 * @param studentname the studentname to set
	 */
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	/**
	 * 设置->studentsex
	 * 
	 * @param studentsex the studentsex to set
	 */
	public void setStudentsex(String studentsex) {
		this.studentsex = studentsex;
	}
	/**
	 * 设置->thumbsup
	 * 
	 * @param thumbsup the thumbsup to set
	 */
	public void setThumbsup(String thumbsup) {
		this.thumbsup = thumbsup;
	}
}
