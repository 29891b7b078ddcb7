package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 * 作业
 * 
 * </pre>
 */
public class Homework implements Parcelable{

	
	/**
	 * All fields are kept as strings with no parsing, including counts and yes/no flags such as
	 * answernum, inthisweek and hasanswered.
	 */
	private String id;//作业id
	private String orgmark;//组织标识
	private String authorid;//发布作业老师
	private String authorname;//作者名称
	private String num;//作业标识
	private String content;//作业内容
	private String video;//视频
	private String createtime;//创建时间
	private String moreinfo;//更多信息
	private String answernum;//已回答人数
	private String inthisweek;//是否是本周作业
	/**
	 * 是否回答
	 */
	private String hasanswered;
	private String videoimage;
	private List<String> images;
	
	
	

	/**
	 * 获取->answernum
	 * 
	 * @return the answernum
	 */
	public String getAnswernum() {
		return answernum;
	}




	/**
	 * 获取->authorid
	 * 
	 * @return the authorid
	 */
	public String getAuthorid() {
		return authorid;
	}




	/**
	 * 获取->authorname
	 * 
	 * @return the authorname
	 */
	public String getAuthorname() {
		return authorname;
	}




	/**
	 * 获取->content
	 * 
	 * @return the content
	 */
	public String getContent() {
		return content;
	}




	/**
	 * 获取->createtime
	 * 
	 * @return the createtime
	 */
	public String getCreatetime() {
		return createtime;
	}




	/**
	 * 获取->hasanswered
	 * 
	 * @return the hasanswered
	 */
	public String getHasanswered() {
		return hasanswered;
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
	 * 获取->inthisweek
	 * 
	 * @return the inthisweek
	 */
	public String getInthisweek() {
		return inthisweek;
	}




	/**
	 * 获取->moreinfo
	 * 
	 * @return the moreinfo
	 */
	public String getMoreinfo() {
		return moreinfo;
	}




	/**
	 * 获取->num
	 * 
	 * @return the num
	 */
	public String getNum() {
		return num;
	}




	/**
	 * 获取->orgmark
	 * 
	 * @return the orgmark
	 */
	public String getOrgmark() {
		return orgmark;
	}




	/**
	 * 获取->video
	 * 
	 * @return the video
	 */
	public String getVideo() {
		return video;
	}




	/**
	 * 获取->videoimage
	 * 
	 * @return the videoimage
	 */
	public String getVideoimage() {
		return videoimage;
	}




	/**
	 * 设置->answernum
	 * 
	 * @param answernum the answernum to set
	 */
	public void setAnswernum(String answernum) {
		this.answernum = answernum;
	}




	/**
	 * 设置->authorid
	 * 
	 * @param authorid the authorid to set
	 */
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}




	/**
	 * 设置->authorname
	 * 
	 * @param authorname the authorname to set
	 */
	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}




	/**
	 * 设置->content
	 * 
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}




	/**
	 * 设置->createtime
	 * 
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}




	/**
	 * 设置->hasanswered
	 * 
	 * @param hasanswered the hasanswered to set
	 */
	public void setHasanswered(String hasanswered) {
		this.hasanswered = hasanswered;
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
	 * 设置->inthisweek
	 * 
	 * @param inthisweek the inthisweek to set
	 */
	public void setInthisweek(String inthisweek) {
		this.inthisweek = inthisweek;
	}




	/**
	 * 设置->moreinfo
	 * 
	 * @param moreinfo the moreinfo to set
	 */
	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
	}




	/**
	 * 设置->num
	 * 
	 * @param num the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}




	/**
	 * 设置->orgmark
	 * 
	 * @param orgmark the orgmark to set
	 */
	public void setOrgmark(String orgmark) {
		this.orgmark = orgmark;
	}




	/**
	 * 设置->video
	 * 
	 * @param video the video to set
	 */
	public void setVideo(String video) {
		this.video = video;
	}




	/**
	 * 设置->videoimage
	 * 
	 * @param videoimage the videoimage to set
	 */
	public void setVideoimage(String videoimage) {
		this.videoimage = videoimage;
	}




	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		
		// Zero: no file descriptors are written into the parcel.
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the parcel format. readHomework reads the same fields in the same order,
		// so a field added, removed or moved here must change there too.
		dest.writeString(id);
		dest.writeString(orgmark);
		dest.writeString(authorid);
		dest.writeString(authorname);
		dest.writeString(num);
		dest.writeString(content);
		dest.writeString(video);
		dest.writeString(createtime);
		dest.writeString(moreinfo);
		dest.writeString(answernum);
		dest.writeString(inthisweek);
		dest.writeString(hasanswered);
		dest.writeString(videoimage);
		// writeList records a null list as null, so images survives the round trip as null rather
		// than empty.
		dest.writeList(images);
	}

	/**
	 * The platform looks up this exact public static final CREATOR field to rebuild instances.
	 */
	public static final Parcelable.Creator<Homework> CREATOR = new Parcelable.Creator<Homework>()
	{
		/**
		 * <pre>
		 * 从parcel中读取homework
		 *         
		 * </pre>
		 */
		public Homework readHomework(Parcel source)
		{
			Homework homework = new Homework();
			homework.setId(source.readString());
			homework.setOrgmark(source.readString());
			homework.setAuthorid(source.readString());
			homework.setAuthorname(source.readString());
			homework.setNum(source.readString());
			homework.setContent(source.readString());
			homework.setVideo(source.readString());
			homework.setCreatetime(source.readString());
			homework.setMoreinfo(source.readString());
			homework.setAnswernum(source.readString());
			homework.setInthisweek(source.readString());
			homework.setHasanswered(source.readString());
			homework.setVideoimage(source.readString());
			// The list comes back untyped. Its elements are whatever writeList stored, here
			// strings.
			homework.setImages(source.readArrayList(List.class.getClassLoader()));
			return homework;
		}

		public Homework[] newHomeworkArray(int size)
		{
			// Returned slots are all null.
			return new Homework[size];
		}

		@Override
		public Homework createFromParcel(Parcel source)
		{
			return readHomework(source);
		}

		@Override
		public Homework[] newArray(int size)
		{
			return newHomeworkArray(size);
		}
	};
	
}
