/*
 * Builds a form for publishing a record: a description plus photos picked into a grid, then
 * uploads them with a progress dialog. The grid's `data` list starts with one placeholder entry
 * whose `item_pic` is "0". Photos are prepended, so the placeholder stays last until a full list
 * drops it. Photos arrive from the camera through `startPhoto` and `onActivityResult`, or through
 * `updateView`, which reads a file list from `app.getBridgeObj()`. The title-bar button checks
 * that a description was entered, builds a `RequestPublicRecord` from stored ids and the grid
 * files, and hands it to `FetchPhotoNews`. A successful upload closes this screen and refreshes
 * `RecordFragment`.
 */
package com.mivilia.infant.activity.patriarch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.adapter.SelectPhotoAdapter;
import com.mivilia.infant.entity.RequestPublicRecord;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.KeyBoardUtils;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PublicRecordActivity extends BaseActivity {

	private EditText et_record_desc;
	private GridView lv_record_pic;
	private SelectPhotoAdapter adapter;
	private LinkedList<Map<String, String>> data;
	private PopupWindow popupWindow = null;
	private TextView selectButton;
	/**
	 * Target file of the most recent camera capture, read back in `updateViewByCamera`.
	 */
	private File file;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_jz_record_publish);
		setTitleBarView(true, "发布档案", R.drawable.to2,
				new BaseActivity.TitleBtnClickCallBack() {
					@Override
					public void onBtnClick() {
						// A description that is blank after trimming blocks the upload.
						if(et_record_desc.getText().toString().trim().equals("")){
							ToastUtil.showShort(getApplicationContext(), "请输入档案描述！");
						}else{
							RequestPublicRecord publicRecord = new RequestPublicRecord();
							publicRecord.setOrgId(FunUtil.getOrgid(getApplicationContext()));
							publicRecord.setDeptId(FunUtil.getClassid(getApplicationContext()));
							publicRecord.setUserId(FunUtil.getUserId(getApplicationContext()));
							publicRecord.setEditUserId(FunUtil.getKinsId(getApplicationContext()));
							publicRecord.setEditUserType(FunUtil.getUserType(getApplicationContext()));
							publicRecord.setDescription(et_record_desc.getText().toString().trim());
							publicRecord.setSort("1");
							publicRecord.setFileProxyName("uploadFile");
							// Photo paths are collected at click time from the current grid
							// contents.
							publicRecord.setFiles(getStringFiles());
							getPhotoAsyTask(publicRecord);
						}
					}
				});

		et_record_desc = (EditText) findViewById(R.id.et_record_desc);
		lv_record_pic = (GridView) findViewById(R.id.lv_record_pic);

		et_record_desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on any focus change, gained or lost, making the cursor visible and setting
				// the text to dark grey.
				et_record_desc.setCursorVisible(true);
				et_record_desc.setTextColor(Color.rgb(33, 33, 33));
			}
		});

		initDataAndAdapter();
	}

	private void initDataAndAdapter() {
		data = new LinkedList<Map<String, String>>();
		// "0" 表示添加图片的占位项
		Map<String, String> map = new HashMap<String, String>();
		map.put("item_pic", "0");
		data.add(map);
		adapter = new SelectPhotoAdapter(PublicRecordActivity.this, data,imageLoader, options);
		lv_record_pic.setAdapter(adapter);
		lv_record_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temp = data.get(position).get("item_pic");
				if (data.size() < 10 && temp == "0") {
					showSelectPopupWindow(title_bt_opt);
				}
				// The keyboard is closed on every tap, whether or not the picker opened.
				KeyBoardUtils.closeKeybord(et_record_desc, PublicRecordActivity.this);
			}
		});
	}

	public void updateView() {
		RequestUploadActivePhoto obj = (RequestUploadActivePhoto) app.getBridgeObj();
		if (obj != null) {
			String[] temp = obj.getFiles();
			// While the list has fewer than 10 entries each file is prepended. At exactly 10, the
			// last entry is removed instead, and this file is not added.
			for (String str : temp) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("item_pic", "file://" + str);
				if (data.size() < 10) {
					data.addFirst(map);
				} else if (data.size() == 10) {
					data.removeLast();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public String[] getStringFiles() {
		// The array is sized to the whole list, placeholder included. Copying stops at the first
		// entry of at most 5 characters (the "0" placeholder), so 3 photos plus the placeholder
		// give 3 paths and one null slot.
		String[] tmp = new String[data.size()];
		int i = 0;
		for (Map<String, String> map : data) {
			String tempPic = map.get("item_pic");
			if (tempPic.length() <= 5) {
				break;
			}
			String result = tempPic.replace("file://", "");
			tmp[i] = result;
			i++;
		}
		return tmp;
	}

	private void getPhotoAsyTask(RequestPublicRecord record) {
		FetchPhotoNews fetch = new FetchPhotoNews();
		fetch.execute(record);
	}

	private void showSelectPopupWindow(View view) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewSelectContainer = inflater.inflate(R.layout.pic_select_pop_window, null);
		selectButton = (TextView) viewSelectContainer.findViewById(R.id.bt_photo);
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPhoto();
				popupWindow.dismiss();
			}
		});
		selectButton = (TextView) viewSelectContainer.findViewById(R.id.bt_local_photo);
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type 2 is stored on `app` before `LocalPicActivity` opens.
				app.setType(2);
				Intent intent = new Intent(PublicRecordActivity.this,LocalPicActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		selectButton = (TextView) viewSelectContainer.findViewById(R.id.bt_dismiss);
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup fills the screen and is focusable.
		popupWindow = new PopupWindow(viewSelectContainer,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup's own views.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.alphe));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void startPhoto() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The timestamp in the file name keeps each capture distinct. The file is created under
		// external storage and passed to the camera as its output target.
		file = new File(Environment.getExternalStorageDirectory(), "infant" + System.currentTimeMillis()+ ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 (the camera) is handled, and `super` is called only for it.
		// `resultCode` is not checked; an empty or missing file is what marks a cancelled capture.
		if (requestCode == 100) {
			updateViewByCamera();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void updateViewByCamera() {
		// Skips the update when no capture target exists or the camera wrote nothing.
		if (file != null && file.length() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("item_pic", "file://" + file.getAbsolutePath());
			// Same 10-entry rule as `updateView`.
			if (data.size() < 10) {
				data.addFirst(map);
			} else if (data.size() == 10) {
				data.removeLast();
			}
			adapter.notifyDataSetChanged();
		}
	}

	private class FetchPhotoNews extends AsyncTask<RequestPublicRecord, Integer, Boolean> {
		ProgressDialog pd;
		long totalSize;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(PublicRecordActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("上传图片中...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(RequestPublicRecord... params) {
			try {
				RequestPublicRecord record = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", record.getOrgId());
				map.put("userId", record.getUserId());
				map.put("description", record.getDescription());
				map.put("deptId", record.getDeptId());
				map.put("editUserId", record.getEditUserId());
				map.put("editUserType", record.getEditUserType());
				map.put("sort", record.getSort());
				String[] files = record.getFiles();
				String response = HttpRequest.postRequestServerOfFileProcess("http://203.0.113.10:8081/infant-server/ClientChildRecord.action", GsonKit.toJson(map),files, record.getFileProxyName(), 
						new HttpRequest.IOProcessCallBack() {
					@Override
					public void getIOProcessCallBack(long current,long total) {
						// Percentage of bytes sent, for example 512 of 2048 gives 25.
						publishProgress((int) (((float) current / total) * 100));
					}
				});
				ResultHeader header = GsonKit.parseHeader(response, ResultHeader.class);
				// Only result code 0 counts as success; anything else, or an exception, returns
				// false.
				if(header.getResultCode() == 0){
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
			// On failure the dialog only closes and the form stays as it was.
			if (result) {
				ToastUtil.showShort(getApplicationContext(), "上传成功");
				data.clear();
				AppManager.getAppManager().finishActivity();
				// `RecordFragment` is refreshed through its static instance after this activity is
				// finished.
				RecordFragment.staticThis.updateView();
			}
		}
	}
}
