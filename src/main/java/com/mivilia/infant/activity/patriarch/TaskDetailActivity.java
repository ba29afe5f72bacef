/*
 * Shows one task's date, sender and HTML content, loaded by id from the server, and lets the user
 * open a chat with the sender. The task id and sender name come from the launching intent.
 * FetchTaskDetail fills the views and stores the sender's user id, which toChat later passes as
 * the chat target.
 */
package com.mivilia.infant.activity.patriarch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.entity.Task;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class TaskDetailActivity extends BaseActivity {
	
	/**
	 * id and userName come from the intent; userId stays null until the detail fetch succeeds, so
	 * a chat opened before then carries a null toUserId.
	 */
	private String id, userName, userId;
	
	private TextView tv_task_date;
	private WebView wv_task_content;
	private TextView tv_task_by;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_task_detail);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		userName = intent.getStringExtra("userName");
		initView();
		initProgressDialog();
		new FetchTaskDetail().execute(id);
	}
	
	private void initView() {
		tv_task_date = (TextView) findViewById(R.id.tv_task_date);
		tv_task_by = (TextView) findViewById(R.id.tv_task_by);
		wv_task_content = (WebView) findViewById(R.id.wv_task_content);
	}


	public void toBack(View v) {
		AppManager.getAppManager().finishActivity();
	}
	
	public void toChat(View vew){
		Intent to = new Intent();
		// Users of type "3" chat under their kins id; all others chat under their own user id.
		if(FunUtil.getUserType(this).equals("3")){
			to.putExtra("fromUserId", FunUtil.getKinsId(this));
		}else{
			to.putExtra("fromUserId", FunUtil.getUserId(this));
		}
		
		to.putExtra("toUserId", userId);
		to.putExtra("userName", userName);
		to.putExtra("userType", "6");
		to.setClass(this, ChatActivity.class);
		startActivity(to);
	}

	@Override
	protected void initViewAndParams() {
		
	}

	private class FetchTaskDetail extends AsyncTask<String, Void, Task> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}
		
		@Override
		protected Task doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", params[0]);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientTaskDetail.action", GsonKit.toJson(map));
				ResultHeader rh = GsonKit.parseHeader(result, ResultHeader.class);
				// A non-zero result code or any exception returns null, which leaves the views
				// empty with no message shown.
				if (rh.getResultCode() == 0) {
					return GsonKit.parseContent(result, Task.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Task result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null) {
				tv_task_date.setText(result.getDate());
				tv_task_by.setText(userName);
				userId = result.getUserId();
				// Six non-breaking spaces indent the start of the HTML body. The sender label uses
				// the intent's userName, while userId comes from the response.
				wv_task_content.loadDataWithBaseURL("", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+result.getContent(), "text/html", "utf-8", null);
			}
		}
		
	}
}
