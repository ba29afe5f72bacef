/*
 * Shows local image paths from the intent's "data" list in a selectable grid, and the title-bar
 * button acts on the selection according to the mode stored in the application's type. Modes 0 and
 * 1 upload activity or grade photos described by a RequestUploadActivePhoto taken from the bridge
 * object. Modes 2 and 100 put the selection into a new request in the bridge object and refresh
 * the screen underneath. Mode 3 uploads an avatar, mode 4 sends a chat image and mode 5 uploads a
 * record photo. Each upload runs in an AsyncTask that shows a non-cancelable horizontal progress
 * dialog driven by the HTTP helper's IO callback. On success the task closes activities through
 * AppManager and casts the one it then reports as current to an expected type. The activity stack
 * must therefore be in the order each mode expects.
 */
package com.mivilia.infant.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.MyinfoFragment;
import com.mivilia.infant.activity.patriarch.PublicRecordActivity;
import com.mivilia.infant.activity.patriarch.RecordFragment;
import com.mivilia.infant.activity.teacher.ActivePhotoDetailActivity;
import com.mivilia.infant.activity.teacher.PublicClassCircleActivity;
import com.mivilia.infant.adapter.LocalChildAdapter;
import com.mivilia.infant.entity.RequestChatVo;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultChangeIcon;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalShowImageActivity extends BaseActivity {
	/**
	 * Image paths read from the launching intent and passed to the adapter, which keeps track of
	 * the selection.
	 */
	private List<String> list;
	private LocalChildAdapter adapter;
	private GridView mGridView;
	/**
	 * Read from the application once in onCreate; the background tasks also read it later when
	 * choosing an endpoint.
	 */
	private int resouceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_show_image);
		initProgressDialog();
		resouceType = app.getType();
		String title = "";
		int picId = 0;
		// A value not listed here leaves the title empty and picId at 0.
		switch (resouceType) {
		case 0:
			title = "上传图片";
			picId = R.drawable.to8;
			break;
		case 1:
			title = "上传图片";
			picId = R.drawable.to8;
			break;
		case 2:
			title = "选择图片后点击选择";
			picId = R.drawable.to9;
			break;
		case 3:
			title = "上传头像";
			picId = R.drawable.to8;
			break;
		case 4:
			title = "选择聊天图片发送";
			picId = R.drawable.to9;
			break;
		case 5:
			title = "上传图片";
			picId = R.drawable.to8;
			break;
		case 100:
			title = "选择图片后点击选择";
			picId = R.drawable.to9;
			break;
		}
		setTitleBarView(true, title, picId, new TitleBtnClickCallBack() {

			@Override
			public void onBtnClick() {
				// The limit of 9 images applies to every mode. Modes 3, 4 and 5 narrow it further
				// to one image below.
				if (adapter.getSelectItemFiles().length > 9) {
					ToastUtil
							.showLong(getApplicationContext(), "当前选择图片超过9张,请重新勾选");
				} else {
					// Modes 0 and 1 need the caller to have put a filled RequestUploadActivePhoto
					// in the bridge object. If it is null, pressing the button does nothing.
					if (resouceType == 0) {
						RequestUploadActivePhoto photo = (RequestUploadActivePhoto) app
								.getBridgeObj();
						if (photo != null) {
							photo.setFiles(adapter.getSelectItemFiles());
							// Sets the value that FetchPhotoNews passes to the upload helper in
							// the same position where the other tasks pass the literal
							// "uploadFile".
							photo.setCounts("uploadFile");
							getPhotoAsyTask(photo);
						}
					} else if (resouceType == 1) {
						RequestUploadActivePhoto photo = (RequestUploadActivePhoto) app
								.getBridgeObj();
						if (photo != null) {
							photo.setFiles(adapter.getSelectItemFiles());
							photo.setCounts("uploadFile");
							getPhotoAsyTask(photo);
						}
					} else if (resouceType == 2) {
						RequestUploadActivePhoto photo = new RequestUploadActivePhoto();
						photo.setFiles(adapter.getSelectItemFiles());
						app.setBridgeObj(photo);
						// After two finishActivity calls, AppManager's current activity is cast to
						// PublicRecordActivity and told to read the request just put in the bridge
						// object.
						AppManager.getAppManager().finishActivity();
						AppManager.getAppManager().finishActivity();
						PublicRecordActivity temp = (PublicRecordActivity) AppManager
								.getAppManager().currentActivity();
						temp.updateView();
					} else if (resouceType == 3) {
						// Avatar mode accepts exactly the single-image case. The upload reads the
						// selection again inside changeIconAsy.
						if (adapter.getSelectItemFiles().length > 1) {
							ToastUtil.showLong(getApplicationContext(),
									"当前选择图片超过1张,请重新勾选");
						} else {
							changeIconAsyTask();
						}
					} else if (resouceType == 4) {
						if (adapter.getSelectItemFiles().length > 1) {
							ToastUtil.showLong(getApplicationContext(),
									"当前选择图片超过1张,请重新勾选");
						} else {
							// The bridge object must hold the RequestChatVo prepared by the chat
							// screen. Without it the user only sees an error toast.
							RequestChatVo chatVo = (RequestChatVo) app
									.getBridgeObj();
							if (chatVo != null) {
								new SendMessage().execute(chatVo);
							} else {
								ToastUtil.showLong(getApplicationContext(),
										"聊天数据异常!");
							}
						}
					} else if (resouceType == 5) {
						if (adapter.getSelectItemFiles().length > 1) {
							ToastUtil.showLong(getApplicationContext(),
									"当前选择图片超过1张,请重新勾选");
						} else {
							// The record photo is uploaded for the logged-in user id taken from
							// FunUtil.
							new setRecordPhoto().execute(FunUtil
									.getUserId(getApplicationContext()));
						}
					} else if (resouceType == 100) {
						// Works like mode 2, but the screen reached after two finishActivity calls
						// must be PublicClassCircleActivity.
						RequestUploadActivePhoto photo = new RequestUploadActivePhoto();
						photo.setFiles(adapter.getSelectItemFiles());
						app.setBridgeObj(photo);
						AppManager.getAppManager().finishActivity();
						AppManager.getAppManager().finishActivity();
						((PublicClassCircleActivity) AppManager.getAppManager().currentActivity()).updateView();
					}
				}
			}
		});
		mGridView = (GridView) findViewById(R.id.child_grid);

		list = getIntent().getStringArrayListExtra("data");

		// The adapter also gets the grid, and the tasks below read the chosen paths from it
		// through getSelectItemFiles.
		adapter = new LocalChildAdapter(this, list, mGridView);
		mGridView.setAdapter(adapter);
	}

	@Override
	protected void initViewAndParams() {

	}

	private void getPhotoAsyTask(RequestUploadActivePhoto data) {
		new FetchPhotoNews().execute(data);
	}

	private void changeIconAsyTask() {
		String userid = FunUtil.getUserId(getApplicationContext());
		new changeIconAsy().execute(userid);
	}

	/**
	 * Uploads the chosen files with their album metadata. It returns true only when the response
	 * header's result code is 0.
	 */
	private class FetchPhotoNews extends
			AsyncTask<RequestUploadActivePhoto, Integer, Boolean> {
		ProgressDialog pd;
		long totalSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LocalShowImageActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传图片中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(RequestUploadActivePhoto... params) {
			try {
				RequestUploadActivePhoto item = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				String[] file = item.getFiles();
				String result;
				// Mode 0 posts to the org-photo action without a deptId. Every other mode that
				// reaches this task (only 1 in practice) posts to the grade-photo action and also
				// sends deptId.
				if (resouceType == 0) {
					map.put("orgId", item.getOrgId());
					map.put("userId", item.getUserId());
					map.put("description", item.getDescription());
					map.put("albumId", item.getAlbumId());
					result = HttpRequest.postRequestServerOfFileProcess(
							"http://203.0.113.10:8081/infant-server/ClientCreateOrgPhoto.action",
							GsonKit.toJson(map), file, item.getCounts(),
							new HttpRequest.IOProcessCallBack() {

								@Override
								public void getIOProcessCallBack(
										long currentSize, long totalSize) {
									// Turns bytes sent into a whole percentage for the dialog, for
									// example 512 of 2048 bytes gives 0.25 * 100 = 25.
									publishProgress((int) (((float) currentSize / totalSize) * 100));
								}
							});
				} else {
					map.put("orgId", item.getOrgId());
					map.put("userId", item.getUserId());
					map.put("deptId", item.getDeptId());
					map.put("description", item.getDescription());
					map.put("albumId", item.getAlbumId());
					result = HttpRequest.postRequestServerOfFileProcess(
							"http://203.0.113.10:8081/infant-server/ClientCreateGradePhoto.action",
							GsonKit.toJson(map), file, item.getCounts(),
							new HttpRequest.IOProcessCallBack() {

								@Override
								public void getIOProcessCallBack(
										long currentSize, long totalSize) {
									publishProgress((int) (((float) currentSize / totalSize) * 100));
								}
							});
				}
				// Any exception, including one from parsing a null or malformed result, is caught,
				// so the task returns false.
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Both modes close two activities and refresh the ActivePhotoDetailActivity that is
			// then current. On failure the dialog closes and no message is shown.
			if (result) {
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				if (resouceType == 0) {
					AppManager.getAppManager().finishActivity();
					AppManager.getAppManager().finishActivity();
					ActivePhotoDetailActivity temp = (ActivePhotoDetailActivity) AppManager
							.getAppManager().currentActivity();
					temp.updateView();
				} else {
					AppManager.getAppManager().finishActivity();
					AppManager.getAppManager().finishActivity();
					ActivePhotoDetailActivity temp = (ActivePhotoDetailActivity) AppManager
							.getAppManager().currentActivity();
					temp.updateView();
				}

			}
		}
	}

	/**
	 * Uploads the single selected image as the user's avatar. It returns the parsed
	 * ResultChangeIcon on a result code of 0, or null otherwise.
	 */
	private class changeIconAsy extends
			AsyncTask<String, Integer, ResultChangeIcon> {
		ProgressDialog pd;
		long totalSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LocalShowImageActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传头像中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected ResultChangeIcon doInBackground(String... params) {
			try {
				String userId = params[0];

				Map<String, Object> map = new HashMap<String, Object>();
				String[] file = adapter.getSelectItemFiles();

				map.put("userId", userId);
				// Sends a fixed type of "2" and an empty photo field alongside the file part.
				map.put("type", "2");
				map.put("photo", "");
				String result = HttpRequest.postRequestServerOfFileProcess(
						"http://203.0.113.10:8081/infant-server/ClientUpdatePhoto.action",
						GsonKit.toJson(map), file,
						"uploadFile", new HttpRequest.IOProcessCallBack() {

							@Override
							public void getIOProcessCallBack(long currentSize,
									long totalSize) {
								publishProgress((int) (((float) currentSize / totalSize) * 100));
							}
						});
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result,
							ResultChangeIcon.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(ResultChangeIcon result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity();
				// Closes three activities, one more than the other modes. The user type then picks
				// which static MyinfoFragment instance gets the new photo: "3" selects the
				// patriarch fragment and anything else the teacher fragment. That instance must
				// already exist.
				AppManager.getAppManager().finishActivity();
				if (FunUtil.getUserType(getApplicationContext()).equals("3")) {
					MyinfoFragment.staticThis.changeIcon(result.getPhoto());
				} else {
					com.mivilia.infant.activity.teacher.MyinfoFragment.staticThis
							.changeIcon(result.getPhoto());
				}

			} else {
				ToastUtil.showShort(LocalShowImageActivity.this, "上传头像失败");
			}
		}
	}

	/**
	 * Uploads the selected image as the record photo. It returns 1 when the result code is 0 and
	 * null otherwise; a null result closes the dialog without a message.
	 */
	private class setRecordPhoto extends AsyncTask<String, Integer, Integer> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LocalShowImageActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传头像中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String userId = params[0];

				Map<String, Object> map = new HashMap<String, Object>();
				String[] file = adapter.getSelectItemFiles();

				map.put("userId", userId);
				String result = HttpRequest.postRequestServerOfFileProcess(
						"http://203.0.113.10:8081/infant-server/ClientModifyRecordPhoto.action",
						GsonKit.toJson(map),
						file, "uploadFile", new HttpRequest.IOProcessCallBack() {

							@Override
							public void getIOProcessCallBack(long currentSize,
									long totalSize) {
								publishProgress((int) (((float) currentSize / totalSize) * 100));
							}
						});
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				// Refreshes the record fragment's header photo before the two activities above it
				// are closed.
				RecordFragment.record.refreshTopPhoto();
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	/**
	 * Sends the selected image as a chat message built from the RequestChatVo's sender, receiver
	 * and sort fields.
	 */
	private class SendMessage extends
			AsyncTask<RequestChatVo, Integer, Boolean> {
		ProgressDialog pd;
		long totalSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LocalShowImageActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传图片中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(RequestChatVo... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String[] file = adapter.getSelectItemFiles();
				RequestChatVo tempVo = params[0];
				map.put("orgId", tempVo.getOrgId());
				map.put("deptId", tempVo.getDeptId());
				map.put("userId", tempVo.getUserId());
				map.put("userType", tempVo.getUserType());
				map.put("recUserId", tempVo.getRecUserId());
				map.put("recUserType", tempVo.getRecUserType());
				// The text content is empty because the image file carries the message.
				map.put("content", "");
				map.put("sort", tempVo.getSort());
				// Records the first selected path on the shared chat request before uploading.
				// With an empty selection, file[0] throws, and the catch below turns that into
				// false.
				tempVo.setTempPicUrl(file[0]);

				String result = HttpRequest.postRequestServerOfFileProcess(
						"http://203.0.113.10:8081/infant-server/ClientChat.action",
						GsonKit.toJson(map), file,
						"uploadFile", new HttpRequest.IOProcessCallBack() {

							@Override
							public void getIOProcessCallBack(long currentSize,
									long totalSize) {
								publishProgress((int) (((float) currentSize / totalSize) * 100));
							}
						});
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				// Unlike the other tasks, an exception here returns false directly without
				// printing the stack trace.
				return false;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pd.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null && result) {
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity();
				// currentActivity is cast to ChatActivity after two activities are closed. The
				// null check covers an empty stack, but a different activity type on top would
				// fail the cast.
				ChatActivity temp = (ChatActivity) AppManager
						.getAppManager().currentActivity();
				if (temp != null) {
					temp.updateLocalPic();
				}
			} else {
				ToastUtil.showShort(LocalShowImageActivity.this, "上传图片失败");
			}
		}
	}

}
