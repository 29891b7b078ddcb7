/*
 * Holds a score result: an int total, weight and BMI as doubles, and thisorder as a String. It is
 * not Parcelable and has no logic, and unset numbers read as 0 and 0.0.
 */
package com.cmcc.childweightmanagement.bean;

public class StudentScore {
	private int allscore;
	private double weight;
	private double bmi;
	private String thisorder;

	public int getAllscore() {
		return allscore;
	}

	public double getBmi() {
		return bmi;
	}

	public String getThisorder() {
		return thisorder;
	}

	public double getWeight() {
		return weight;
	}

	public void setAllscore(int allscore) {
		this.allscore = allscore;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public void setThisorder(String thisorder) {
		this.thisorder = thisorder;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
