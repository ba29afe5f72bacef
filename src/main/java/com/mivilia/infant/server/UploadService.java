/*
 * Uploads queued photos one at a time: startToUplaod takes the upload entity from the
 * application's bridge object and the photo list from getPhotoUrls, then startFirstUpload starts a
 * worker thread for the list's head. When the server returns result code 0, the worker removes the
 * head, starts the next upload from that same thread and writes the shorter list back, so photos
 * go strictly in order; any other outcome stops the service. The main thread and each worker share
 * the service's fields.
 */
package com.mivilia.infant.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.UploadPhotoVo;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <取出要上传的图片，数据来自InfantApplication.staticThis.getPhotoUrls(); 每上传成功一张后，
 * 在上传线程里继续上传下一张，这样保证顺序>
 */
public class UploadService extends Service {
	private List<UploadPhotoVo> data;// 要上传自动的的所有数据源
	private RequestUploadActivePhoto photo;// 上传照片用实体，角色
	private RequestUploadActivePhoto item;
	/**
	 * Set by onDestroy and reset by onStartCommand; it is checked before each next upload thread
	 * is started.
	 */
	private boolean isStop = false;
	private Thread upLoadTd;
	/**
	 * map and file are rebuilt for each photo in StratToUploadSynThread and read by its worker
	 * thread.
	 */
	private Map<String, Object> map;
	private String[] file;
	private String result = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.e("上传图片服务开启.........................................");
		if (upLoadTd == null) {// 上传线程还在跑时不再开启第二个
			startToUplaod();
		}
		isStop = false;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isStop = true;// 防止继续上传
		if (upLoadTd != null) {
			upLoadTd.interrupt();
			upLoadTd = null;
			L.e("上传图片《线程》停止.........................................");
		}
		super.onDestroy();
		L.e("**************上传图片服务被销毁了.........................................");
	}

	/*********************************************************************************
	 * 从桥接数据取出上传实体，并开始上传照片列表
	 *********************************************************************************/
	private void startToUplaod() {
		// The entity is read from the bridge only while photo is null, that is on first start or
		// after a finished list cleared it.
		if (photo == null) {
			photo = (RequestUploadActivePhoto) InfantApplication.staticThis
					.getBridgeObj();
			// Without a bridge object there is nothing to upload.
			if (photo == null) {
				stopSelf();
				return;
			}
			photo = (RequestUploadActivePhoto) photo.clone();
			InfantApplication.staticThis.bridgeObjCopy = photo.clone();
		}
		// 取到要上传照片的全部数据
		data = InfantApplication.staticThis.getPhotoUrls();
		startFirstUpload();
		// On an empty list startFirstUpload has already cleared photo and stopped the service, so
		// this guard returns.
		if (data == null || data.isEmpty() || photo == null) {
			return;
		}
		UploadPhotoVo data0 = data.get(0);
		String[] files = new String[] { data0.getPhotoUrl().replace("file://",
				"") };
		if (data.size() == 1) {
			photo.setIsLast(true);
		}
		photo.setFiles(files);
	}

	/*********************************************************************************
	 * 取到照片列表首位，如果大于0则开始上传，如果上传成功则进行递归调用
	 *********************************************************************************/
	private void startFirstUpload() {
		// Trace for [a,b,c]: a is uploaded and removed, then b starts from a's thread; with only c
		// left isLast is set, and after c the list is empty and the else branch ends the service.
		if (data != null && data.size() > 0) {
			UploadPhotoVo data0 = data.get(0);// 取到要上传的文件

			if (data.size() == 1) {
				photo.setIsLast(true);// 设置最后一个标识
			}

			String[] files = new String[] { data0.getPhotoUrl().replace(
					"file://", "") };
			photo.setFiles(files);
			if (!isStop) {
				StratToUploadSynThread(photo);
			}
		} else {
			// Clearing photo makes the next start read the bridge object again.
			if (upLoadTd != null) {
				upLoadTd.interrupt();
				upLoadTd = null;
				L.e("上传图片《线程》停止.........................................");
			}
			if (photo != null) {
				photo = null;
			}
			this.stopSelf();// 完事了干掉这个服务
			L.e("上传图片服务停止.........................................");
		}
	}

	/*********************************************************************************
	 * 按资源类型组装参数，并开启上传线程
	 * 
	 * @param photo
	 *            要上传的实体
	 *********************************************************************************/
	private void StratToUploadSynThread(final RequestUploadActivePhoto photo) {
		item = photo;
		map = new HashMap<String, Object>();
		file = item.getFiles();
		// Types "0" and "1" differ only in the endpoint and in "1" also sending deptId; any other
		// type starts no thread.
		if (item.getResouceType().equals("0")) {
			map.put("orgId", item.getOrgId());
			map.put("userId", item.getUserId());
			map.put("description", item.getDescription());
			map.put("albumId", item.getAlbumId());
			// The flag goes to the server as the string "1" or "0".
			if (item.getIsLast()) {
				map.put("isLast", "1");
			} else {
				map.put("isLast", "0");
			}
			upLoadTd = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The call returns the response text, which is parsed below.
						result = HttpRequest
								.postRequestServerOfFileProcess(
										"http://www.photo-upload.example:8081/infant-server/ClientCreateOrgPhoto.action",
										GsonKit.toJson(map), file,
										item.getCounts(),
										new HttpRequest.IOProcessCallBack() {
											@Override
											public void getIOProcessCallBack(
													long current, long total) {
											}
										});

						ResultHeader header = GsonKit.parseHeader(result,
								ResultHeader.class);
						if (header.getResultCode() == 0) {
							// The head is removed before startFirstUpload so that it picks the
							// next photo.
							data.remove(0);
							// upLoadTd refers to the thread running this code; clearing it lets
							// startFirstUpload store the next worker.
							if (upLoadTd != null) {
								upLoadTd.interrupt();
								upLoadTd = null;
							}
							startFirstUpload();

							// Runs after the next thread has been started, writing the shortened
							// list back to the application.
							InfantApplication.staticThis
									.setPhotoUrls(data);
							L.e("上传了一个文件.........................................");
						} else {
							stopSelf();// 上传失败: 照片留在列表里，停掉服务
						}
					} catch (Exception e) {
						e.printStackTrace();
						stopSelf();
					}
				}
			});
			upLoadTd.start();

		} else if (item.getResouceType().equals("1")) {
			map.put("orgId", item.getOrgId());
			map.put("userId", item.getUserId());
			map.put("deptId", item.getDeptId());
			map.put("description", item.getDescription());
			map.put("albumId", item.getAlbumId());
			if (item.getIsLast()) {
				map.put("isLast", "1");
			} else {
				map.put("isLast", "0");
			}
			upLoadTd = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						result = HttpRequest
								.postRequestServerOfFileProcess(
										"http://www.photo-upload.example:8081/infant-server/ClientCreateGradePhoto.action",
										GsonKit.toJson(map), file,
										item.getCounts(),
										new HttpRequest.IOProcessCallBack() {
											@Override
											public void getIOProcessCallBack(
													long current, long total) {
											}
										});
						ResultHeader header = GsonKit.parseHeader(result,
								ResultHeader.class);
						if (header.getResultCode() == 0) {
							data.remove(0);
							if (upLoadTd != null) {
								upLoadTd.interrupt();
								upLoadTd = null;
							}
							startFirstUpload();

							InfantApplication.staticThis
									.setPhotoUrls(data);
							L.e("上传了一个文件.........................................");
						} else {
							stopSelf();// 上传失败: 照片留在列表里，停掉服务
						}
					} catch (Exception e) {
						e.printStackTrace();
						stopSelf();
					}
				}
			});
			upLoadTd.start();

		}

	}

}
