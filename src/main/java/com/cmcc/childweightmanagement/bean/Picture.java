/*
 * Image reference that can travel in a Parcel. The int type marks the path as a local file or a
 * network link, and the path string holds the location. writeToParcel and the CREATOR must keep
 * the same field order.
 */
package com.cmcc.childweightmanagement.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 */
public class Picture implements Parcelable{

	/**
	 * These are the values for type; an object built with the no-arg constructor keeps type 0,
	 * which equals TYPE_LOCAL.
	 */
	public static int TYPE_LOCAL = 0;
	public static int TYPE_NET = 1;
	/**
	 * 图片类型，可为网络链接或者手机本地文件
	 */
	private int type;
	/**
	 * 路径，视网络或者本地而定
	 */
	private String path;
	
	public Picture(){
		
	}
	
	/**
	 * The type is not checked, so any int is stored as given.
	 */
	public Picture(int type, String path){
		this.type = type;
		this.path = path;
	}
	/**
	 * 获取->path
	 * 
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * 获取->type
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置->path
	 * 
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 设置->type
	 * 
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		
		return 0;
	}
	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the type before the path, and readPicture reads them back in the same
		// int-then-string order; changing one order without the other swaps or corrupts the
		// fields.
		dest.writeInt(type);
		dest.writeString(path);
	}
	public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>()
	{
		/**
		 * <pre>
		 * 从parcel中读取picture
		 *         
		 * </pre>
		 */
		public Picture readPicture(Parcel source)
		{
			// Rebuilds the object through the no-arg constructor and the setters.
			Picture picture = new Picture();
			picture.setType(source.readInt());
			picture.setPath(source.readString());
			return picture;
		}

		public Picture[] newPictureArray(int size)
		{
			// Returns an array of nulls of the requested size for the Parcel framework to fill.
			return new Picture[size];
		}

		@Override
		public Picture createFromParcel(Parcel source)
		{
			return readPicture(source);
		}

		@Override
		public Picture[] newArray(int size)
		{
			return newPictureArray(size);
		}
	};
}
