/*
 * Shows an organisation's manager information as HTML, following the same path as the introduction
 * screen. onCreate passes the server URL and the orgId from the intent to FetchSchoolManager,
 * which posts orgId as JSON, parses the reply into a Teacher and returns its content.
 * onPostExecute hides the progress dialog and loads that content into the WebView.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Teacher;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SchoolManagerActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_manager);
		wv = (WebView) findViewById(R.id.wv_school_manager);
		// Must come before execute, since onPreExecute shows this dialog.
		initProgressDialog();
		Intent intent = getIntent();
		String orgId = intent.getStringExtra("orgId");
		new FetchSchoolManager().execute(new String[] {
				"http://203.0.113.10:8081/infant-server/ClientOrgManagerInfo.action",
				orgId });
	}

	/* 布局返回处理 */
	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchSchoolManager extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown with an empty message and dismissed in onPostExecute whether or not the fetch
			// succeeded.
			showProgressDialog("");
		}

		@Override
		protected String doInBackground(String... params) {
			String content = "";
			try {
				String url = params[0];
				String orgId = params[1];
				// 将数据转换为JSON
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				// 请求并获取返回值
				String requestResult = HttpRequest.postRequestOfParam(url,
						GsonKit.toJson(map));
				Teacher teacher = GsonKit.parseContent(requestResult,Teacher.class);
				// A null Teacher gives an empty page, and any exception in the request or in
				// parsing also leaves content empty.
				content = (teacher!=null)?teacher.getContent():"";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Loads the string as inline HTML with an empty base URL, on the main thread.
			wv.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
