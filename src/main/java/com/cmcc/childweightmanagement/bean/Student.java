/*
 * Holds a student's record and passes it between Android components as a Parcelable. Nine String
 * fields are written first and weight and BMI last as doubles, and readStudent rebuilds a Student
 * by reading them back in that same sequence. Weight and BMI read 0.0 when never set, while unset
 * String fields stay null, which writeString and readString carry through.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Student implements Parcelable {
	/**
	 * Raw Creator: createFromParcel and newArray are declared with Object and delegate to
	 * readStudent and createStudentArray for the typed results.
	 */
	public static final Creator<Student> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return readStudent(source);
		}
		@Override
		public Object[] newArray(int size) {
			return createStudentArray(size);
		}

		public Student readStudent(Parcel source){
			Student student = new Student();
			student.setId(source.readString());
			student.setName(source.readString());
			student.setSex(source.readString());
			student.setBirthday(source.readString());
			student.setStudentmark(source.readString());
			student.setOrgmark(source.readString());
            student.setOrgname(source.readString());
			student.setAllscore(source.readString());
			student.setRelation(source.readString());
			// The doubles must be read with readDouble after all the strings. Reading them as
			// strings or moving them earlier would misread the rest of the parcel.
			student.setWeight(source.readDouble());
			student.setBmi(source.readDouble());
			return student;
		}
		public Student[] createStudentArray(int size){
			return new Student[size];
		}
	};
	
	private String id;
	private String name;
	private String sex;
	private String birthday;
	private String studentmark;
	private String orgmark;
    private String orgname;
	private String allscore;
	private String relation;
	/**
	 * Numeric here, whereas ScoreOrderItem keeps weight and BMI as Strings, so moving values
	 * between the two needs parsing or formatting.
	 */
	private double weight;
	private double bmi;

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAllscore() {
		return allscore;
	}

	public String getBirthday() {
		return birthday;
	}

	public double getBmi() {
		return bmi;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrgmark() {
		return orgmark;
	}

    public String getOrgname() {
        return orgname;
    }

    public String getRelation() {
		return relation;
	}

	public String getSex() {
		return sex;
	}

	public String getStudentmark() {
		return studentmark;
	}

	public double getWeight() {
		return weight;
	}

	public void setAllscore(String allscore) {
		this.allscore = allscore;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrgmark(String orgmark) {
		this.orgmark = orgmark;
	}

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStudentmark(String studentmark) {
		this.studentmark = studentmark;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, sex, birthday, studentmark, orgmark, orgname, allscore, relation,
		// weight, bmi, and readStudent depends on it.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(studentmark);
        dest.writeString(orgmark);
        dest.writeString(orgname);
        dest.writeString(allscore);
		dest.writeString(relation);
		dest.writeDouble(weight);
		dest.writeDouble(bmi);
	}

}
