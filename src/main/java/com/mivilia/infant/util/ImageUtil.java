/*
 * Loads bitmaps from a file path or a URL, makes video thumbnails, and writes bitmaps as JPEG
 * files into external storage or the DCIM folder. Every write goes through saveBitmap, which
 * returns null on failure; the boolean wrappers turn that into false.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片处理工具类
 */
public class ImageUtil {

	/**
	 * 取得本地（路径或file://）或网络（http://）图片
	 */
	public static Bitmap getLocalOrNetBitmap(String url) {
		try {
			if (url.indexOf("://") < 0) {
				return BitmapFactory.decodeFile(url);
			}
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存图片到当前存储目录
	 */
	public static boolean saveFileByBitmap(String fileName, Bitmap bitmap) {
		// fileName is resolved against the external storage root and may include subfolders, which
		// saveBitmap creates.
		return getFileByBitmap(fileName, bitmap) != null;
	}

	/**
	 * 保存图片到相册目录，并通知媒体库
	 */
	public static boolean saveFileToMediaByBitmap(Context context, String fileName, Bitmap bitmap) {
		File file = saveBitmap(new File(FileUtils.getCurrentStorageMediaDirectory(), fileName), bitmap);
		if (file == null) {
			return false;
		}
		// Asks the media scanner to index the new file so it appears in gallery apps.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	/**
	 * 取得视频文件的缩略图
	 */
	public static Bitmap getThumbnailImageByFilePath(String filePath) {
		// Returns null if no thumbnail can be made from the file.
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * 把图片保存为当前存储目录下的文件，失败返回null
	 */
	public static File getFileByBitmap(String fileName, Bitmap bitmap) {
		return saveBitmap(new File(FileUtils.getCurrentStorageDirectory(), fileName), bitmap);
	}

	private static File saveBitmap(File file, Bitmap bitmap) {
		// A null bitmap returns null before any folder or file is created.
		if (bitmap == null) {
			return null;
		}
		try {
			// getParentFile is never null here, because the callers always build the File with a
			// parent directory.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Always writes JPEG at quality 100, whatever extension fileName has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
