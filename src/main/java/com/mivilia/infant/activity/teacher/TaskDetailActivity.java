/*
 * Shows one task's date, sender name and HTML content, with buttons that open lists of who has and
 * has not read it. The task id and sender name come from the starting intent. FetchTaskDetail
 * posts the id and, when the result code is 0, parses a Task and fills the views. The same id is
 * passed on to the read and unread screens.
 */
package com.mivilia.infant.activity.teacher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.Task;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class TaskDetailActivity extends BaseActivity {
	private String id;
	private String userName;
	private TextView tv_task_date, tv_task_by;
	private WebView wv_task_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_task_detail);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The sender text shown comes only from this extra, not from the server response.
		userName = intent.getStringExtra("userName");
		// Views are looked up before the fetch starts because onPostExecute writes into them.
		initView();
		// Must be ready before FetchTaskDetail's onPreExecute shows it.
		initProgressDialog(); // 事先初始化
		new FetchTaskDetail().execute(id);
	}

	private void initView() {
		tv_task_date = (TextView) findViewById(R.id.tv_task_date);
		tv_task_by = (TextView) findViewById(R.id.tv_task_by);
		wv_task_content = (WebView) findViewById(R.id.wv_task_content);
	}

	@Override
	protected void initViewAndParams() {

	}

	// 返回
	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}
	
	// 查看已读
	public void readOk(View view){
		Intent it = new Intent();
		// The read and unread screens both receive the same task id that this screen loaded.
		it.putExtra("id", id);
		it.setClass(TaskDetailActivity.this, TaskReadOkActivity.class);
		startActivity(it);
	}
	
	// 查看未读
	public void readNo(View view){
		Intent it = new Intent();
		it.putExtra("id", id);
		it.setClass(TaskDetailActivity.this, TaskReadNoActivity.class);
		startActivity(it);
	}

	/* id 明细详细接口 */
	private class FetchTaskDetail extends AsyncTask<String, Void, Task> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected Task doInBackground(
				String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", params[0]);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientTaskDetail.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);
				// Any other result code, or an exception, returns null, and the views are left
				// unchanged.
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, Task.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Task entity) {
			super.onPostExecute(entity);
			dismissProgressDialog();
			if (entity != null) {
				tv_task_date.setText(entity.getDate());
				tv_task_by.setText(userName);
				// The content is loaded as UTF-8 HTML and prefixed with six non-breaking space
				// entities so that its first line is indented.
				wv_task_content.loadDataWithBaseURL("", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ entity.getContent(), "text/html", "utf-8", null);
			}
		}
	}

}
