/*
 * Fetches a kindergarten's introduction and shows it as HTML in a WebView. onCreate sets up the
 * WebView and the progress dialog, then starts FetchSchoolIntroduce with the service URL and the
 * "orgId" extra. The task shows the dialog, posts {"orgId": ...} as JSON on a worker thread and
 * returns the description text; onPostExecute hides the dialog and loads that text as the page.
 */
package com.mivilia.infant.activity.patriarch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.ResultContentOrgIntroduce;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SchoolIntroduceActivity extends BaseActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_introduce);

		wv = (WebView) findViewById(R.id.wv_school_introduce);

		WebSettings webSettings = wv.getSettings();
		// SINGLE_COLUMN lays the loaded HTML out to fit the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// The dialog has to exist before the task's onPreExecute shows it.
		initProgressDialog();

		String orgId = getIntent().getStringExtra("orgId");
		new FetchSchoolIntroduce()
				.execute("http://203.0.113.10:8081/infant-server/ClientOrgIntroduce.action",
						orgId);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchSchoolIntroduce extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			showProgressDialog("");
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays "" when the request or parsing throws or the description is null, so the
			// WebView shows an empty page instead of crashing.
			String description = "";
			try {
				String request_url = arg0[0];
				String orgId = arg0[1];
				Map param = new HashMap<String, String>();
				param.put("orgId", orgId);

				String result = HttpRequest.postRequestOfParam(request_url,
						GsonKit.toJson(param));

				ResultContentOrgIntroduce resultContentOrgIntroduce = GsonKit
						.parseAll(result, ResultContentOrgIntroduce.class);
				if (resultContentOrgIntroduce.getResultContent()
						.getDescription() != null) {
					description = resultContentOrgIntroduce.getResultContent()
							.getDescription();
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
			// The HTML is passed inline with an empty base URL, as UTF-8 text.
			wv.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
