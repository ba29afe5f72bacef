/*
 * Loads one news article's HTML body into a WebView. The "id" extra set by the news list is posted
 * as {"id": ...}, the reply is parsed into News, and its content is loaded once the task finishes;
 * on any failure the page is loaded with empty text.
 */
package com.mivilia.infant.activity.patriarch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.News;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SchoolNewsInfoActivity extends BaseActivity {
	private WebView wv_news_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_news_info);

		wv_news_info = (WebView) findViewById(R.id.wv_news_info);

		// The news id that SchoolNewsActivity takes from the tapped row.
		String id = getIntent().getStringExtra("id");
		new FetchNewsInfo().execute(id);
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchNewsInfo extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays "" when the request or parsing throws or no News is parsed.
			String content = "";
			try {
				String id = arg0[0];
				Map param = new HashMap<String, String>();
				param.put("id", id);

				String result = HttpRequest
						.postRequestOfParam(
								"http://203.0.113.10:8081/infant-server/ClientOrgNew.action",
								GsonKit.toJson(param));

				News news = GsonKit.parseContent(result, News.class);
				if (news != null) {
					content = news.getContent();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, as WebView calls require, and loads the body inline as
			// UTF-8 HTML with an empty base URL.
			wv_news_info.loadDataWithBaseURL("", result, "text/html", "utf-8",
					null);
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
