/*
 * Lets a user name a new album and posts it as a school album when the intent's typeid is 0, or as
 * a grade album carrying the intent's deptId otherwise. The title button checks the name and
 * starts FetchPhotoNews, which sends the JSON request in the background and reports success by
 * result code. A successful creation, the system back key and the title back button all close the
 * screen through AppManager, with result code 20 for type 0 and 21 for any other type. A failure
 * only shows a toast.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.RequestCreateActivityPhoto;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建活动相册Activity
 */
public class CreateActivePhotoActivity extends BaseActivity {
	/**
	 * typeid from the intent, parsed with Integer.parseInt at each use, so a missing or
	 * non-numeric value throws.
	 */
	private String currentType;
	private String tempDeptId;
	private TextView et_input;
	@Override
	public void onBackPressed() {
		// Overrides back without calling super, so the screen closes only through AppManager, with
		// the type's result code and an empty data intent.
		if (Integer.parseInt(currentType) == 0) {
			Intent data = new Intent();
			this.setResult(20, data);
			AppManager.getAppManager().finishActivity();
		} else {
			Intent data = new Intent();
			this.setResult(21, data);
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	protected void initViewAndParams() {
		Intent intent = getIntent();
		currentType = intent.getStringExtra("typeid");
		// deptId is read from the intent only for type 1 and stays null otherwise.
		if (Integer.parseInt(currentType) == 1) {
			tempDeptId = intent.getStringExtra("deptId");
		}
		setContentView(R.layout.activity_js_create_photo);
		et_input = (TextView) findViewById(R.id.et_input);

		setTitleBarView(true, "创建相册", R.drawable.to8,
				new TitleBtnClickCallBack() {

					@Override
					public void onBtnClick() {
						// A name that is empty after trimming is refused with a toast, and no
						// request is sent.
						if (et_input.getText().toString().trim().equals("")) {
							ToastUtil.showShort(getApplicationContext(),
									"请输入相册名称!");
						} else {
							getPhotoAsyTask();
						}

					}
				});
		title_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Integer.parseInt(currentType) == 0) {
					Intent data = new Intent();
					CreateActivePhotoActivity.this.setResult(20, data);
					AppManager.getAppManager().finishActivity();
				} else {
					Intent data = new Intent();
					CreateActivePhotoActivity.this.setResult(21, data);
					AppManager.getAppManager().finishActivity();
				}
			}
		});
	}

	private void getPhotoAsyTask() {
		// The progress dialog is set up here, before the task's onPreExecute shows it. The request
		// object is built on the main thread from the trimmed name, orgId and userId, with deptId
		// added for non-zero types.
		initProgressDialog();
		if (Integer.parseInt(currentType) == 0) {
			String orgId = FunUtil.getOrgid(getApplicationContext());
			String userId = FunUtil.getUserId(getApplicationContext());
			String des = et_input.getText().toString().trim();
			RequestCreateActivityPhoto requestVo = new RequestCreateActivityPhoto(
					orgId, userId, des);
			FetchPhotoNews fetchNews = new FetchPhotoNews();
			fetchNews.execute(new RequestCreateActivityPhoto[] { requestVo });
		} else {
			String orgId = FunUtil.getOrgid(getApplicationContext());
			String userId = FunUtil.getUserId(getApplicationContext());
			String des = et_input.getText().toString().trim();
			RequestCreateActivityPhoto requestVo = new RequestCreateActivityPhoto(
					orgId, userId, des, tempDeptId);
			FetchPhotoNews fetchNews = new FetchPhotoNews();
			fetchNews.execute(new RequestCreateActivityPhoto[] { requestVo });
		}

	}

	private class FetchPhotoNews extends
			AsyncTask<RequestCreateActivityPhoto, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected Boolean doInBackground(RequestCreateActivityPhoto... params) {
			try {
				RequestCreateActivityPhoto temp = params[0];
				Map<String, Object> map = new HashMap<String, Object>();

				String result = null;
				// The two branches differ only in the endpoint and in sending deptId for grade
				// albums.
				if (Integer.parseInt(currentType) == 0) {
					// 创建学校相册
					map.put("orgId", temp.getOrgId());
					map.put("userId", temp.getUserId());
					map.put("description", temp.getDescription());
					String param = GsonKit.toJson(map);
					result = HttpRequest.postRequestOfParam(
							"http://203.0.113.1:8081/infant-server/ClientCreateOrgAlbums.action", param);
				} else {
					// 创建年级相册
					map.put("orgId", temp.getOrgId());
					map.put("userId", temp.getUserId());
					map.put("deptId", temp.getDeptId());
					map.put("description", temp.getDescription());
					String param = GsonKit.toJson(map);
					result = HttpRequest.postRequestOfParam(
							"http://203.0.113.1:8081/infant-server/ClientCreateGradeAlbums.action", param);
				}
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Result code 0 means created; any other code or any exception returns false.
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A failed creation keeps the screen open; a created album closes it with its type's
			// result code.
			if (!result) {
				ToastUtil.showShort(getApplicationContext(), "创建相册失败");
				return;
			}
			if (Integer.parseInt(currentType) == 0) {
				Intent data = new Intent();
				CreateActivePhotoActivity.this.setResult(20, data);
				AppManager.getAppManager().finishActivity();
			} else {
				Intent data = new Intent();
				CreateActivePhotoActivity.this.setResult(21, data);
				AppManager.getAppManager().finishActivity();
			}
		}
	}
}
