/*
 * Returns absolute paths of the external storage root and the public DCIM directory. Neither
 * method checks that storage is mounted or creates the directory.
 */
package com.mivilia.infant.util;

import android.os.Environment;

/**
 * 文件目录工具类
 */
public class FileUtils {

	/**
	 * 当前存储目录（SD卡根目录）
	 */
	public static String getCurrentStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 当前媒体（相册）目录
	 */
	public static String getCurrentStorageMediaDirectory() {
		return Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
	}
}
