/*
 * Shows one news item's HTML body. onCreate sets the WebView to a single-column layout, reads the
 * news id from the intent and starts FetchNewsInfo. FetchNewsInfo posts the id as JSON, parses the
 * reply into News and returns its content, which onPostExecute loads into the WebView. Unlike the
 * other screens, no progress dialog is shown.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.News;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻详情
 */
public class SchoolNewsInfoActivity extends BaseActivity {

	private WebView wv_news_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_js_school_news_info);
		wv_news_info = (WebView) findViewById(R.id.wv_news_info);
		WebSettings webSettings =  wv_news_info.getSettings();// 会重新布局，适应一屏
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		// The id comes from the news list row tapped by the user.
		new FetchNewsInfo().execute(new String[] { id });
	}

	/*布局返回处理*/
	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	
	private class FetchNewsInfo extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {

			String content = "";

			try {
				String id = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);

				String url = "http://203.0.113.10:8081/infant-server/ClientOrgNew.action";
		
				// 请求并获取返回值
				String result = HttpRequest.postRequestOfParam(url,
						GsonKit.toJson(map));
				
				News news = GsonKit.parseContent(result,News.class);
				
				// A null News, or any exception in the request or parsing, leaves content empty,
				// so the page loads blank.
				content = (news!=null)?news.getContent():"";

			} catch (Exception e) {
				e.printStackTrace();
			}

			return content;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, where WebView calls must be made.
			wv_news_info.loadDataWithBaseURL("", result, "text/html", "utf-8",null);
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
