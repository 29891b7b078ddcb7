package com.cmcc.childweightmanagement.bean;

/**
 * Data holder for one exam record. Unset double fields read as 0.0, so a missing height or weight
 * looks like zero.
 */
public class ExamInfo {
	/**bmi*/
	private double bmi;
	/**bmilevel*/
	private String bmilevel;
	/**exam_advice*/
	private String exam_advice;
	/**examtime*/
	private String examtime;
	/**firstbmi*/
	private double firstbmi;
	/**身高*/
	private double height;
	/**hipline*/
	private double hipline;
	/**id*/
	private String id;
	/**inserttime*/
	private String inserttime;
	/**lastbmi*/
	private double lastbmi;
	/**下次提示*/
	private double nexttarget_bmi;
	/**下次提示体重*/
	private double nexttarget_weight;
	/**number*/
	private String number;//学号
	/**studentmark*/
	private String studentmark;
	/**本次提示*/
	private double thistarget_bmi;//当前目标
	/**本次提示*/
	private double thistarget_weight;
	/**腰围*/
	private double waistline;
	/**体重*/
	private double weight;
	/**
	 * 获取->bmi
	 * 
	 * @return the bmi
	 */
	public double getBmi() {
		// Returns the stored value. bmi is never recomputed from height and weight here, so
		// changing those leaves it as it was.
		return bmi;
	}
	/**
	 * 获取->bmilevel
	 * 
	 * @return the bmilevel
	 */
	public String getBmilevel() {
		return bmilevel;
	}
	/**
	 * 获取->exam_advice
	 * 
	 * @return the exam_advice
	 */
	public String getExam_advice() {
		return exam_advice;
	}
	/**
	 * 获取->examtime
	 * 
	 * @return the examtime
	 */
	public String getExamtime() {
		// Kept as the raw string, with no date parsing and no ordering check against inserttime.
		return examtime;
	}
	/**
	 * 获取->firstbmi
	 * 
	 * @return the firstbmi
	 */
	public double getFirstbmi() {
		// firstbmi, lastbmi and bmi are independent fields; nothing here keeps them consistent.
		return firstbmi;
	}
	/**
	 * 获取->height
	 * 
	 * @return the height
	 */
	public double getHeight() {
		return height;
	}
	/**
	 * 获取->hipline
	 * 
	 * @return the hipline
	 */
	public double getHipline() {
		return hipline;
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
	 * 获取->lastbmi
	 * 
	 * @return the lastbmi
	 */
	public double getLastbmi() {
		return lastbmi;
	}
	/**
	 * 获取->nexttarget_bmi
	 * 
	 * @return the nexttarget_bmi
	 */
	public double getNexttarget_bmi() {
		return nexttarget_bmi;
	}
	/**
	 * 获取->nexttarget_weight
	 * 
	 * @return the nexttarget_weight
	 */
	public double getNexttarget_weight() {
		return nexttarget_weight;
	}
	/**
	 * 获取->number
	 * 
	 * @return the number
	 */
	public String getNumber() {
		// A string, so leading zeros and non-digit characters survive as given.
		return number;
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
	 * 获取->thistarget_bmi
	 * 
	 * @return the thistarget_bmi
	 */
	public double getThistarget_bmi() {
		// Target values are plain stored numbers. Neither target is derived from the other or from
		// the measurements.
		return thistarget_bmi;
	}
	/**
	 * 获取->thistarget_weight
	 * 
	 * @return the thistarget_weight
	 */
	public double getThistarget_weight() {
		return thistarget_weight;
	}
	/**
	 * 获取->waistline
	 * 
	 * @return the waistline
	 */
	public double getWaistline() {
		return waistline;
	}
	/**
	 * 获取->weight
	 * 
	 * @return the weight
	 */
	public double getWeight() {
		return weight;
	}
	/**
	 * 设置->bmi
	 * 
	 * @param bmi the bmi to set
	 */
	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	/**
	 * 设置->bmilevel
	 * 
	 * @param bmilevel the bmilevel to set
	 */
	public void setBmilevel(String bmilevel) {
		this.bmilevel = bmilevel;
	}
	/**
	 * 设置->exam_advice
	 * 
	 * @param exam_advice the exam_advice to set
	 */
	public void setExam_advice(String exam_advice) {
		this.exam_advice = exam_advice;
	}
	/**
	 * 设置->examtime
	 * 
	 * @param examtime the examtime to set
	 */
	public void setExamtime(String examtime) {
		this.examtime = examtime;
	}
	/**
	 * 设置->firstbmi
	 * 
	 * @param firstbmi the firstbmi to set
	 */
	public void setFirstbmi(double firstbmi) {
		this.firstbmi = firstbmi;
	}
	/**
	 * 设置->height
	 * 
	 * @param height the height to set
	 */
	public void setHeight(double height) {
		// Does not touch bmi. Callers that change height or weight must also set bmi if it should
		// follow.
		this.height = height;
	}
	/**
	 * 设置->hipline
	 * 
	 * @param hipline the hipline to set
	 */
	public void setHipline(double hipline) {
		this.hipline = hipline;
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
	 * 设置->lastbmi
	 * 
	 * @param lastbmi the lastbmi to set
	 */
	public void setLastbmi(double lastbmi) {
		this.lastbmi = lastbmi;
	}
	/**
	 * 设置->nexttarget_bmi
	 * 
	 * @param nexttarget_bmi the nexttarget_bmi to set
	 */
	public void setNexttarget_bmi(double nexttarget_bmi) {
		this.nexttarget_bmi = nexttarget_bmi;
	}
	/**
	 * 设置->nexttarget_weight
	 * 
	 * @param nexttarget_weight the nexttarget_weight to set
	 */
	public void setNexttarget_weight(double nexttarget_weight) {
		this.nexttarget_weight = nexttarget_weight;
	}
	/**
	 * 设置->number
	 * 
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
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
	 * 设置->thistarget_bmi
	 * 
	 * @param thistarget_bmi the thistarget_bmi to set
	 */
	public void setThistarget_bmi(double thistarget_bmi) {
		this.thistarget_bmi = thistarget_bmi;
	}
	/**
	 * 设置->thistarget_weight
	 * 
	 * @param thistarget_weight the thistarget_weight to set
	 */
	public void setThistarget_weight(double thistarget_weight) {
		this.thistarget_weight = thistarget_weight;
	}
	/**
	 * 设置->waistline
	 * 
	 * @param waistline the waistline to set
	 */
	public void setWaistline(double waistline) {
		this.waistline = waistline;
	}
	/**
	 * 设置->weight
	 * 
	 * @param weight the weight to set
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}
}
