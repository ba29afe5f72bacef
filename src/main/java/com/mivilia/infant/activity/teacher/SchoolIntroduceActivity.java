/*
 * Shows an organisation's introduction as HTML in a WebView. onCreate takes orgId from the intent
 * and starts FetchSchoolIntroduce, which posts it to the server as JSON, parses the reply and
 * returns the description text. onPostExecute hides the progress dialog and loads that text into
 * the WebView. Any failure yields an empty page rather than an error message.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
	protected void initViewAndParams() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_introduce);
		wv = (WebView)findViewById(R.id.wv_school_introduce);
		// The dialog has to exist before the task starts, since onPreExecute shows it.
		initProgressDialog();
		Intent intent = getIntent();
		String orgId = intent.getStringExtra("orgId");
		new FetchSchoolIntroduce().execute(new String[]{"http://203.0.113.10:8081/infant-server/ClientOrgIntroduce.action",orgId});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/*布局返回处理*/
	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	
	private class FetchSchoolIntroduce extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			String description = "";
			try{
				String url = params[0];
				String orgId = params[1];
				// 将数据转换为JSON
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", orgId);
				// 请求并获取返回值
				String requestResult = HttpRequest.postRequestOfParam(url,GsonKit.toJson(map));
				ResultContentOrgIntroduce r = GsonKit.parseAll(requestResult, ResultContentOrgIntroduce.class);
				// A null description becomes an empty string; a missing reply or result body
				// throws, is caught below, and leaves description empty.
				description = (r.getResultContent().getDescription()!=null)?r.getResultContent().getDescription():"";
			}catch(Exception e){
				e.printStackTrace();
			}
			return description;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Loads the string as inline HTML with an empty base URL rather than fetching a page.
			wv.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
		}
		
	}
}
