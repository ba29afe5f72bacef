/*
 * Returns the external storage root's absolute path with a trailing separator, so callers can
 * append file names to it directly.
 */
package com.mivilia.infant.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡相关工具类
 */
public class SDCardUtils {

	private SDCardUtils() {
	}

	/**
	 * 获取SD卡路径（以"/"结尾）
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}
}
