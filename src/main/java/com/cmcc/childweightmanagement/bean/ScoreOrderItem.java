/*
 * Holds one row of a score listing as seven String fields, with score, weight and BMI kept as text
 * rather than numbers. It is Parcelable so it can travel in an Intent or Bundle. writeToParcel and
 * readScoreOrderItem handle the fields in the same sequence: id, sex, studentmark, name, allscore,
 * weight, bmi.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreOrderItem implements Parcelable {
	private String id;
	private String sex;
	private String studentmark;
	private String name;
	private String allscore;
	private String weight;
	private String bmi;

	/**
	 * Raw Creator whose Object-typed createFromParcel and newArray delegate to the typed helpers.
	 * The read order here must match writeToParcel exactly.
	 */
	public static final Creator<ScoreOrderItem> CREATOR = new Creator() {

		public ScoreOrderItem readScoreOrderItem(Parcel source) {
			ScoreOrderItem p = new ScoreOrderItem();
			p.setId(source.readString());
			p.setSex(source.readString());
			p.setStudentmark(source.readString());
			p.setName(source.readString());
			p.setAllscore(source.readString());
			p.setWeight(source.readString());
			p.setBmi(source.readString());
			return p;
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readScoreOrderItem(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createScoreOrderItemArray(size);
		}

		public ScoreOrderItem[] createScoreOrderItemArray(int size) {
			return new ScoreOrderItem[size];
		}

	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAllscore() {
		return allscore;
	}

	public String getBmi() {
		return bmi;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getStudentmark() {
		return studentmark;
	}

	public String getWeight() {
		return weight;
	}

	public void setAllscore(String allscore) {
		this.allscore = allscore;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStudentmark(String studentmark) {
		this.studentmark = studentmark;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it in readScoreOrderItem at the same
		// position. A mismatch shifts every following value into the wrong field.
		dest.writeString(id);
		dest.writeString(sex);
		dest.writeString(studentmark);
		dest.writeString(name);
		dest.writeString(allscore);
		dest.writeString(weight);
		dest.writeString(bmi);
	}

}
