/*
 * A training segment record with thirteen string fields that can be passed between Android
 * components as a Parcel. writeToParcel writes the fields in a fixed sequence. CREATOR builds a
 * new instance by reading them back in that same sequence through the setters, so the two lists
 * must be edited together. Counts, lengths and order numbers are kept as strings, so callers must
 * parse them.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingSegment implements Parcelable {

	/**
	 * Android finds this public static field by its exact name when unparcelling, so reading a
	 * TrainingSegment from a Parcel or Bundle fails at run time without it.
	 */
	public static final Parcelable.Creator<TrainingSegment> CREATOR = new Parcelable.Creator<TrainingSegment>() {

		// Each readString takes the next value written by writeToParcel. If a field is added,
		// removed or moved on only one side, every later value lands in the wrong field. For
		// example, if id were dropped here, the stored id would be read into name.
		public TrainingSegment readSegment(Parcel in) {

			TrainingSegment segment = new TrainingSegment();
			segment.setId(in.readString());
			segment.setName(in.readString());
			segment.setVideourl(in.readString());
			segment.setThumbnail(in.readString());
			segment.setVideolength(in.readString());
			segment.setVideoinfo(in.readString());
			segment.setAuthorid(in.readString());
			segment.setInserttime(in.readString());
			segment.setGroup_num(in.readString());
			segment.setLoops_pregroup(in.readString());
			segment.setRest_pregroup(in.readString());
			segment.setThisorder(in.readString());
			segment.setVideopath(in.readString());

			return segment;
		}

		// Only allocates the array; its elements stay null until the platform fills them.
		public TrainingSegment[] newSegmentArray(int size) {
			return new TrainingSegment[size];
		}

		@Override
		public TrainingSegment createFromParcel(Parcel in) {
			return readSegment(in);
		}

		@Override
		public TrainingSegment[] newArray(int size) {
			return newSegmentArray(size);
		}
	};
	/**
	 * Every field starts as null. A null written with writeString is read back as null, so unset
	 * fields survive the round trip.
	 */
	private String id;
	private String name;// 名称
	private String videourl;
	private String thumbnail;// 封面
	private String videolength;// 视频时长
	private String videoinfo;// 视频源信息
	private String authorid;// 作者
	private String inserttime;// 录入时间
	private String group_num;// 该段组数
	private String loops_pregroup;// 每组次数
	private String rest_pregroup;// 每组休息
	private String thisorder;// 段编号
	private String videopath;// 本地路径

	/**
	 * readSegment needs this no-argument constructor before it fills the fields through the
	 * setters.
	 */
	public TrainingSegment() {
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel holds only strings and no file descriptors.
		return 0;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getGroup_num() {
		return group_num;
	}

	public String getId() {
		return id;
	}

	public String getInserttime() {
		return inserttime;
	}

	public String getLoops_pregroup() {
		return loops_pregroup;
	}

	public String getName() {
		return name;
	}

	public String getRest_pregroup() {
		return rest_pregroup;
	}

	public String getThisorder() {
		return thisorder;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVideoinfo() {
		return videoinfo;
	}

	public String getVideolength() {
		return videolength;
	}

	public String getVideopath() {
		return videopath;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setGroup_num(String group_num) {
		this.group_num = group_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}

	public void setLoops_pregroup(String loops_pregroup) {
		this.loops_pregroup = loops_pregroup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRest_pregroup(String rest_pregroup) {
		this.rest_pregroup = rest_pregroup;
	}

	public void setThisorder(String thisorder) {
		this.thisorder = thisorder;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setVideoinfo(String videoinfo) {
		this.videoinfo = videoinfo;
	}

	public void setVideolength(String videolength) {
		this.videolength = videolength;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout that readSegment in CREATOR follows.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(videourl);
		dest.writeString(thumbnail);
		dest.writeString(videolength);
		dest.writeString(videoinfo);
		dest.writeString(authorid);
		dest.writeString(inserttime);
		dest.writeString(group_num);
		dest.writeString(loops_pregroup);
		dest.writeString(rest_pregroup);
		dest.writeString(thisorder);
		dest.writeString(videopath);
	}
}
