/*
 * Resolves a file or content Uri to a filesystem path through MediaStore, and writes Bitmaps to
 * disk at quality 80. Both methods catch their failures and report them as a null path or a false
 * result instead of throwing.
 */
package com.cmcc.childweightmanagement.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * ImageUtils.java
 * <p>
 * Description:图片处理
 * 
 */
public class ImageUtils {

	/**
	 * 解析媒体文件真实路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static final String getImagePath(final Context context, final Uri uri) {
		// Stays null for a null uri, an empty query result or any caught exception.
		String result = null;
		Cursor cursor =null;
		if (uri != null) {
			String scheme = uri.getScheme();
			// A file-scheme URI already carries the path, so no query is needed.
			if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				result = uri.getPath();
			} else {
				try {
					String pathName = MediaStore.Images.ImageColumns.DATA;
					if(TextUtils.isEmpty(pathName)){
						pathName=MediaStore.Images.Media.DATA;
					}
					String[] filePathColumn = { pathName };
					cursor = MediaStore.Images.Media.query(context.getContentResolver(),
							uri, filePathColumn, null, null);
					if (cursor != null) {
						// Moves to the first row before reading; an empty result returns null at
						// once.
						cursor.moveToNext();
						if (cursor.getCount() == 0) {
							cursor.close();
							return result;
						}
						int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
						result = cursor.getString(columnIndex);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}finally{
					IoUtils.close(cursor);
				}
			}
		}

		return result;
	}

	/**
	 * 将Bitmap图片保存到指定路径(质量参数80)
	 * 
	 * @param bmp
	 * @param path
	 * @param format
	 * @param recycle
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bmp, String path, CompressFormat format, boolean recycle) {
		try {
			// A null or recycled bitmap, or an empty path, skips saving and returns false.
			if (null != bmp && !bmp.isRecycled() && !TextUtils.isEmpty(path)) {
				File saveFile = new File(path);
				// A path with no parent directory makes getParentFile return null; the resulting
				// exception is caught and the method returns false.
				if (!saveFile.getParentFile().exists()) {
					saveFile.getParentFile().mkdirs();
				} 
				// Any existing file at the path is replaced, not appended to.
				if (saveFile.exists()) {
					saveFile.delete();
				}
				// 创建文件
				saveFile.createNewFile();

				FileOutputStream out = new FileOutputStream(saveFile);
				if (null == format) {
					format = CompressFormat.JPEG;
				}
				boolean r = bmp.compress(format, 80,out);
				// 刷新流
				out.flush();
				// 关闭输出流
				out.close();
				// Recycling follows the close whatever compress returned, so the caller must not
				// use bmp afterwards when recycle is true.
				if (recycle) {
					bmp.recycle();
				}
				// The result of compress, which reports whether the encoder wrote the image.
				return r;
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}catch (RuntimeException rEx) {
			rEx.printStackTrace();
		}catch (OutOfMemoryError rOut) {
			rOut.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 将Bitmap图片保存到指定路径(质量参数80)
	 * 
	 * @param bmp
	 * @param path
	 * @param recycle
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bmp, String path, boolean recycle) {
	    return saveBitmap(bmp, path, CompressFormat.JPEG, recycle);
	}
}
