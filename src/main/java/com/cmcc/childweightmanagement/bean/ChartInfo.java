package com.cmcc.childweightmanagement.bean;

import java.util.List;

/**
 * Data holder for chart values. Unset double fields read as 0.0, which cannot be told apart from a
 * real zero limit.
 */
public class ChartInfo {
	
	private double limit_bmi_low;//提示
	private double limit_bmi_high;//提示
	private double limit_weight_low;//提示
	private double limit_weight_high;//提示
	/**
	 * Lists are stored by reference. The setters keep the caller's list and the getters hand back
	 * that same list, so changes on either side are shared. Each list stays null until set.
	 */
	private List<Double> thistarget_bmi;//年龄阶段内提示-bmi
	private List<Double> thistarget_weight;//年龄阶段内提示-体重
	private List<Double> bmi;//参考曲线-BMI
	private List<Double> weight;//参考曲线-体重
	/**
	 * Levels are strings. Nothing in this class ties their count to the bmi or weight lists.
	 */
	private List<String> bmilevel;//参考曲线-等级
	/**
	 * 获取->bmi
	 * 
	 * @return the bmi
	 */
	public List<Double> getBmi() {
		return bmi;
	}
	/**
	 * 获取->bmilevel
	 * 
	 * @return the bmilevel
	 */
	public List<String> getBmilevel() {
		return bmilevel;
	}
	/**
	 * 获取->limit_bmi_high
	 * 
	 * @return the limit_bmi_high
	 */
	public double getLimit_bmi_high() {
		return limit_bmi_high;
	}
	/**
	 * 获取->limit_bmi_low
	 * 
	 * @return the limit_bmi_low
	 */
	public double getLimit_bmi_low() {
		return limit_bmi_low;
	}
	/**
	 * 获取->limit_weight_high
	 * 
	 * @return the limit_weight_high
	 */
	public double getLimit_weight_high() {
		return limit_weight_high;
	}
	/**
	 * 获取->limit_weight_low
	 * 
	 * @return the limit_weight_low
	 */
	public double getLimit_weight_low() {
		return limit_weight_low;
	}
	/**
	 * 获取->thistarget_bmi
	 * 
	 * @return the thistarget_bmi
	 */
	public List<Double> getThistarget_bmi() {
		return thistarget_bmi;
	}
	/**
	 * 获取->thistarget_weight
	 * 
	 * @return the thistarget_weight
	 */
	public List<Double> getThistarget_weight() {
		return thistarget_weight;
	}
	/**
	 * 获取->weight
	 * 
	 * @return the weight
	 */
	public List<Double> getWeight() {
		return weight;
	}
	/**
	 * 设置->bmi
	 * 
	 * @param bmi the bmi to set
	 */
	public void setBmi(List<Double> bmi) {
		this.bmi = bmi;
	}
	/**
	 * 设置->bmilevel
	 * 
	 * @param bmilevel the bmilevel to set
	 */
	public void setBmilevel(List<String> bmilevel) {
		this.bmilevel = bmilevel;
	}
	/**
	 * 设置->limit_bmi_high
	 * 
	 * @param limit_bmi_high the limit_bmi_high to set
	 */
	public void setLimit_bmi_high(double limit_bmi_high) {
		this.limit_bmi_high = limit_bmi_high;
	}
	/**
	 * 设置->limit_bmi_low
	 * 
	 * @param limit_bmi_low the limit_bmi_low to set
	 */
	public void setLimit_bmi_low(double limit_bmi_low) {
		this.limit_bmi_low = limit_bmi_low;
	}
	/**
	 * 设置->limit_weight_high
	 * 
	 * @param limit_weight_high the limit_weight_high to set
	 */
	public void setLimit_weight_high(double limit_weight_high) {
		this.limit_weight_high = limit_weight_high;
	}
	/**
	 * 设置->limit_weight_low
	 * 
	 * @param limit_weight_low the limit_weight_low to set
	 */
	public void setLimit_weight_low(double limit_weight_low) {
		this.limit_weight_low = limit_weight_low;
	}
	/**
	 * 设置->thistarget_bmi
	 * 
	 * @param thistarget_bmi the thistarget_bmi to set
	 */
	public void setThistarget_bmi(List<Double> thistarget_bmi) {
		this.thistarget_bmi = thistarget_bmi;
	}
	/**
	 * 设置->thistarget_weight
	 * 
	 * @param thistarget_weight the thistarget_weight to set
	 */
	public void setThistarget_weight(List<Double> thistarget_weight) {
		this.thistarget_weight = thistarget_weight;
	}
	/**
	 * 设置->weight
	 * 
	 * @param weight the weight to set
	 */
	public void setWeight(List<Double> weight) {
		this.weight = weight;
	}
}
