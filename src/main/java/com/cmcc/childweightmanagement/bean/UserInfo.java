/*
 * A user profile passed between Android components as a Parcel: nine string fields followed by an
 * optional nested Student. writeToParcel writes them in a fixed order, and readUserInfo in CREATOR
 * reads them back in the same order, rebuilding the Student with its own class loader. Weight and
 * height are kept as strings, not numbers.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

	/**
	 * The Parcelable contract requires this field, and the platform looks it up by this exact
	 * name.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

		public UserInfo readUserInfo(Parcel in) {

			UserInfo userinfo = new UserInfo();
			userinfo.setId(in.readString());
			userinfo.setPhone(in.readString());
			userinfo.setName(in.readString());
			userinfo.setOrgmark(in.readString());
			userinfo.setOrgname(in.readString());
			// same order as writeToParcel
			userinfo.setWeight(in.readString());
			userinfo.setHeight(in.readString());
			userinfo.setType(in.readString());
			userinfo.setMoreinfo(in.readString());
			// The Student has to be read after the nine strings because writeToParcel writes it
			// last. Its class loader lets the nested class be resolved when the parcel is read in
			// another context.
			userinfo.setStudent(in.readParcelable(Student.class
					.getClassLoader()));
			return userinfo;
		}

		public UserInfo[] newUserInfoArray(int size) {
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel in) {
			return readUserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return newUserInfoArray(size);
		}
	};
	private String id;
	private String phone;// 手机号码
	private String name;// 姓名
	private String orgmark;// 机构号
	private String orgname;// 机构名称
	private String weight;// 体重
	private String height;// 身高
	private String type;
	private String moreinfo;// 更多信息
	/**
	 * Stays null until set. writeParcelable records a null marker and readParcelable returns null
	 * for it, so a user without a student still round-trips.
	 */
	private Student student = null;

	public UserInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getMoreinfo() {
		return moreinfo;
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

	public String getPhone() {
		return phone;
	}

	public Student getStudent() {
		return student;
	}

	public String getType() {
		return type;
	}

	public String getWeight() {
		return weight;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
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

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(phone);
		dest.writeString(name);
		dest.writeString(orgmark);
		dest.writeString(orgname);
		dest.writeString(weight);
		dest.writeString(height);
		dest.writeString(type);
		dest.writeString(moreinfo);
		// flags is passed on so the nested Student is written under the same write context as its
		// parent.
		dest.writeParcelable(student, flags);
	}

}
