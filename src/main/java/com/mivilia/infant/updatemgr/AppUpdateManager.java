/*
 * Drives the in-app update flow. checkUpdate compares the server's version map with the installed
 * versionCode and, if the server is newer, shows a confirm dialog. Confirming opens a progress
 * dialog and starts DownloadApkThread, which streams the file to storage and posts progress,
 * finish or failure to a main-thread Handler. The Handler updates the dialog and, on finish,
 * launches the package installer. mHashMap, mSavePath, progress and cancelUpdate are shared
 * between the UI thread and the download thread.
 */
package com.mivilia.infant.updatemgr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.SDCardUtils;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 软件更新：比较版本号，提示更新，下载apk并安装
 */
public class AppUpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	// 服务器版本信息（version、name、url）
	private HashMap<String, String> mHashMap;
	private String mSavePath;
	private int progress;
	private boolean cancelUpdate = false;
	private ProgressDialog mDownloadDialog;

	/**
	 * Bound to the main looper so that dialog updates and the install launch run on the UI thread,
	 * even though the messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mDownloadDialog.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				ToastUtil.showShort(mContext, "下载失败");
				break;
			}
		}
	};

	public AppUpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新：已是最新版本返回1，否则显示更新对话框并返回0
	 */
	public int checkUpdate(HashMap<String, String> versionInfo) {
		mHashMap = versionInfo;
		// Integer.parseInt throws NumberFormatException when "version" is missing or not numeric,
		// and nothing is shown in that case.
		int serviceCode = Integer.parseInt(versionInfo.get("version"));
		// Example: a server version of 12 against a local 11 shows the dialog and returns 0; a
		// server version of 11 or lower returns 1.
		if (serviceCode > getVersionCode(mContext)) {
			showNoticeDialog();
			return 0;
		}
		return 1;
	}

	/**
	 * 获取本地软件版本号
	 */
	public int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any server version of 1 or more then counts as
		// newer.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("检测到新版本，立即更新吗？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("稍后更新", null).show();
	}

	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setTitle("正在更新");
		mDownloadDialog.setMax(100);
		// The back key cannot dismiss the dialog; only the cancel button ends it.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download loop reads this flag before each chunk, so it stops after the
				// current chunk. No finish message is sent, and the partial file is left on disk.
				cancelUpdate = true;
			}
		});
		mDownloadDialog.show();
		// Started after show() so that mDownloadDialog is set before any progress message reaches
		// the Handler.
		new DownloadApkThread().start();
	}

	/**
	 * 下载apk的线程
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				mSavePath = SDCardUtils.getSDCardPath() + "download";
				HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequest.mapUrl(mHashMap.get("url"))).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File dir = new File(mSavePath);
				// Creates any missing parent folders before the file is opened; a directory that
				// already exists is fine.
				dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(new File(mSavePath, mHashMap.get("name")));
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				while (!cancelUpdate && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// Example: with count 512000 and length 1024000, this gives (512000 / 1024000)
					// × 100 = 50.
					progress = (int) (((float) count / length) * 100);
					// Posts one message for each chunk of up to 1 KB read; each message shows the
					// latest value of progress.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				// Cancelling skips both the finish message and the install.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether connecting, creating the file or reading, dismisses the
				// dialog and shows a toast instead of installing.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Rebuilds the same path the download thread wrote, from mSavePath and the "name" entry.
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// Needed because mContext may be a non-Activity context, which cannot start an activity
		// without a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
