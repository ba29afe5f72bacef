/*
 * Shows in a WebView the names of the users the server returns for one task, using the same
 * request as TaskReadOkActivity but with flag "0". The task id comes from the intent extra "id"
 * and is passed straight to FetchReadList. That task sends taskId and the flag, then joins the
 * HTML-escaped names into one comma-separated string, which onPostExecute loads as the page.
 */
package com.mivilia.infant.activity.teacher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.Kinsfolk;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskReadNoActivity extends BaseActivity {
	private String id;
	private WebView wv_task_read_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_task_read_no);
		id = getIntent().getStringExtra("id");
		initView();
		initProgressDialog();
		new FetchReadList().execute(id);
	}

	private void initView() {
		wv_task_read_no = (WebView)findViewById(R.id.wv_task_read_no);
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	private class FetchReadList extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", params[0]);
				// The flag value "0" is what sets this list apart from the one TaskReadOkActivity
				// requests with "1".
				map.put("flag", "0");
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientTaskRead.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					StringBuffer name = new StringBuffer();
					List<Kinsfolk> list = GsonKit.parseConentList(result,Kinsfolk.class,"userList");
					for(Kinsfolk kf : list){
						// htmlEncode escapes characters such as < and &, so a name is shown as
						// text and not read as markup. String.valueOf turns a null name into
						// "null". Example: the names A and B give "A,B,", with a trailing comma.
						name.append(TextUtils.htmlEncode(String.valueOf(kf.getName())));
						name.append(",");
					}					
					return name.toString();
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
				// A null result leaves the WebView untouched, while an empty user list loads an
				// empty page.
				wv_task_read_no.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
			}
		}
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
