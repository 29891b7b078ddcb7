/*
 * Builds path strings for the app's folders: a root folder on external storage with a picture
 * subfolder, and an image folder inside the app's cache directory.
 */
package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folder地址，方法类
 *
 */

public class StorageUtils {

    /**
     * The root, picture and image cache paths end with a slash, getCachePath does not, and no
     * method here creates a folder.
     */
    public static String getAppRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/ChildWeightManagement/";
    }
    /**
     * 获取系统分配给该程序的缓存地址
     */
    public static String getCachePath(Context context) {
        File cacheDir = context.getCacheDir();
        return cacheDir.getPath();
    }

    /**
     * 获取图像存放目录
     */
    public static String getPicturePath(){
        return getAppRootDir() + "picture/";
    }


    /**
     * 获取图片缓存地址
     */
    public static String getImageCachePath(Context context) {
        return getCachePath(context) + "/image/";
    }
}
