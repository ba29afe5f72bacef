/*
 * Shows one notice: it reads the notice id and author name from the launching intent, fetches the
 * notice from the server in the background and fills the date, author and HTML body views. The
 * fetch also stores the poster's user id, which `toChat` later sends as the chat target. A chat
 * started before the fetch finishes, or after it fails, carries a null target id.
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
import com.mivilia.infant.entity.Notice;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {

	/**
	 * `userId` is the notice poster's id taken from the fetched notice, not the current user's;
	 * `userName` comes from the intent.
	 */
	private String userId,id,userName;
	private TextView tv_notice_date,tv_notice_by;
	private WebView wv_notice_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_notice_detail);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		userName = intent.getStringExtra("userName");
		initView();
		initProgressDialog();
		// The id from the intent is the only request parameter.
		new FetchNoticeDetail().execute(id);
	}
	private void initView() {
		tv_notice_date = (TextView) findViewById(R.id.tv_notice_date);
		tv_notice_by = (TextView) findViewById(R.id.tv_notice_by);
		wv_notice_content = (WebView) findViewById(R.id.wv_notice_content);
	}

	private class FetchNoticeDetail extends AsyncTask<String, Void, Notice>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected Notice doInBackground(String... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", params[0]);
				String response = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientNoticeDetail.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(response, ResultHeader.class);
				// Any non-zero result code or exception yields null, and the views are then left
				// empty.
				if(header.getResultCode() == 0) return GsonKit.parseContent(response, Notice.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Notice result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if(result != null){
				tv_notice_date.setText(result.getDate());
				tv_notice_by.setText(userName);
				userId = result.getUserId();
				// The body is rendered as HTML with six non-breaking spaces prepended as a
				// first-line indent, with an empty base URL.
				wv_notice_content.loadDataWithBaseURL("", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + result.getContent(),"text/html","utf-8",null);
			}
		}
	}

	public void toBack(View view){
		AppManager.getAppManager().finishActivity();
	}
	/**
	 * Opens `ChatActivity` from the current user to the notice poster.
	 */
	public void toChat(View vew){
		Intent to = new Intent();
		// For user type "3" the sender is the kin id rather than the user id.
		if(FunUtil.getUserType(NoticeDetailActivity.this).equals("3"))
			to.putExtra("fromUserId", FunUtil.getKinsId(NoticeDetailActivity.this));
		else to.putExtra("fromUserId", FunUtil.getUserId(NoticeDetailActivity.this));
		to.putExtra("toUserId", userId);
		to.putExtra("userName", userName);
		// The fixed `userType` "6" is passed to `ChatActivity` for every chat started from here.
		to.putExtra("userType", "6");
		to.setClass(NoticeDetailActivity.this, ChatActivity.class);
		startActivity(to);
	}
	@Override
	protected void initViewAndParams() {
		
	}

}
