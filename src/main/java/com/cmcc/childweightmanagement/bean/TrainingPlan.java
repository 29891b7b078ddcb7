/*
 * Holds one training plan as ten String fields and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in declaration order, and readTrainingPlan reads
 * them back in that same order to rebuild the object. videoNum, videoLength and collectedflag are
 * kept as text, so callers must parse them before doing arithmetic or tests on them.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingPlan implements Parcelable {
	/**
	 * Raw Creator: the Object-typed createFromParcel and newArray delegate to readTrainingPlan and
	 * createTrainingPlanArray, which give the typed results.
	 */
	public static final Creator<TrainingPlan> CREATOR = new Creator() {

		// Each read must line up with the matching write in writeToParcel. Skipping or reordering
		// one shifts every later value; for example, thumbnail would receive appdisplay's text.
		public TrainingPlan readTrainingPlan(Parcel source) {
			TrainingPlan p = new TrainingPlan();
			p.setId(source.readString());
			p.setName(source.readString());
			p.setGroupinfo(source.readString());
			p.setAuthorid(source.readString());
			p.setInserttime(source.readString());
            p.setThumbnail(source.readString());
            p.setAppdisplay(source.readString());
			p.setVideoNum(source.readString());
			p.setVideoLength(source.readString());
			p.setCollectedflag(source.readString());
			return p;
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readTrainingPlan(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createTrainingPlanArray(size);
		}

		public TrainingPlan[] createTrainingPlanArray(int size) {
			return new TrainingPlan[size];
		}

	};

	private String id;
	private String name;
	private String groupinfo;
	private String authorid;
	private String inserttime;
	private String thumbnail;
	private String appdisplay;
	private String videoNum;
	private String videoLength;
	private String collectedflag;

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppdisplay() {
		return appdisplay;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getCollectedflag() {
		return collectedflag;
	}

	public String getGroupinfo() {
		return groupinfo;
	}

	public String getId() {
		return id;
	}

	public String getInserttime() {
		return inserttime;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setAppdisplay(String appdisplay) {
		this.appdisplay = appdisplay;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setCollectedflag(String collectedflag) {
		this.collectedflag = collectedflag;
	}

	public void setGroupinfo(String groupinfo) {
		this.groupinfo = groupinfo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten strings in field order. A new field must be added here and in readTrainingPlan at
		// the same position.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(groupinfo);
		dest.writeString(authorid);
		dest.writeString(inserttime);
        dest.writeString(thumbnail);
        dest.writeString(appdisplay);
		dest.writeString(videoNum);
		dest.writeString(videoLength);
		dest.writeString(collectedflag);
	}
}
