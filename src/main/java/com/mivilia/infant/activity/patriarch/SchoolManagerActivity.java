/*
 * Fetches the leadership information of a kindergarten and shows it as HTML in a WebView. onCreate
 * prepares the WebView and the progress dialog, then starts FetchSchoolManager with the service
 * URL and the "orgId" extra. The task posts {"orgId": ...} as JSON, reads the content field of the
 * parsed reply and hands it to onPostExecute, which hides the dialog and loads it.
 */
package com.mivilia.infant.activity.patriarch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Teacher;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 领导管理
 * 
 * 
 */
public class SchoolManagerActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_manager);

		wv = (WebView) findViewById(R.id.wv_school_manager);

		WebSettings webSettings = wv.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Has to come before execute, since onPreExecute shows this dialog.
		initProgressDialog();

		String orgId = getIntent().getStringExtra("orgId");
		new FetchSchoolManager().execute(
				"http://203.0.113.10:8081/infant-server/ClientOrgManagerInfo.action",
				orgId);
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchSchoolManager extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			showProgressDialog("正在加载数据.....");
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Remains "" when the call throws or parsing yields null, which leaves the page blank.
			String description = "";
			try {
				String request_url = arg0[0];
				String orgId = arg0[1];
				Map param = new HashMap<String, String>();
				param.put("orgId", orgId);

				String result = HttpRequest.postRequestOfParam(request_url,
						GsonKit.toJson(param));
				// The reply's content is mapped onto Teacher; only its content text is used.
				Teacher t = GsonKit.parseContent(result, Teacher.class);
				if (t != null) {
					description = t.getContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return description;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			wv.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
