/*
 * Sends a free-text task to the whole organization. toPush checks the trimmed text, reads the org,
 * class and user ids from shared preferences and starts FetchPushOrgTask. That task posts them as
 * JSON and reports success only when the response header code is 0. On success the main screen's
 * task list is reloaded and this activity finishes; on failure a toast is shown and the typed text
 * stays for another try.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.custom.MyEditText;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TaskPushOrgActivity extends BaseActivity {
	private TextView tv_task_by;
	private MyEditText sms;
	private String sms_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_task_push_org);
		initView();
		initProgressDialog();
	}

	private void initView() {
		tv_task_by = (TextView) findViewById(R.id.tv_task_by);
		sms = (MyEditText) findViewById(R.id.txt_task_sms);		
		tv_task_by.setText(FunUtil.getUserName(getApplicationContext()));
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	// 推送到全园
	public void toPush(View view) {
		sms_content = sms.getText().toString().trim();
		if (TextUtils.isEmpty(sms_content)) {
			ToastUtil.showShort(getApplicationContext(), "内容为空");
		} else {
			// The preferences are read at push time, so the ids are whatever is stored at the
			// moment of sending.
			Map<String, String> param = FunUtil.readSharePreferences(getApplicationContext());
			// The argument order matches the indexes read in doInBackground: orgId, deptId,
			// userId, content. Unlike the department push, no recipient department is sent.
			new FetchPushOrgTask().execute(param.get("orgid"), param.get("classid"), param.get("userid"), sms_content);
		}
	}

	private class FetchPushOrgTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("发布中...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", params[0]);
				map.put("deptId", params[1]);
				map.put("userId", params[2]);
				map.put("content", params[3]);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientPushOrgTask.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					// Any non-null return means success; onPostExecute tests only for null.
					return "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				ToastUtil.showLong(getApplicationContext(), "发布全园作业成功");
				MainMsgActivity main = (MainMsgActivity) AppManager.getAppManager().getAcitivty(MainMsgActivity.class);
				// The main screen's task list is refreshed with "1" before this screen closes, so
				// the new task is visible on return.
				main.taskFragment.new FetchSchoolTask().execute("1");
				AppManager.getAppManager().finishActivity();
			} else {
				ToastUtil.showLong(getApplicationContext(), "发布全园作业失败，请稍后再试");
			}
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
