/*
 * Read-only view of a chat between two users. onCreate reads both ids, the peer's name and both
 * user types from the intent, then starts FetchHistory. FetchHistory posts them to the chat-fetch
 * endpoint and turns each message into one line of text. ResultChat and ChatVo are the shapes of
 * that reply and are also used by ChatActivity.
 */
package com.mivilia.infant.activity.teacher;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 园长查看老师与某人的聊天记录(只读)
 */
public class ChatHistoryActivity extends Activity {
	private String fromUserId;
	private String toUserId;
	private String userName;
	private String userType;
	/**
	 * Sent as the requester's userType, while userType is sent as the peer's recUserType.
	 */
	private String myUserType;
	private ListView historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_chat_history_detail);
		fromUserId = getIntent().getStringExtra("fromUserId");
		toUserId = getIntent().getStringExtra("toUserId");
		userName = getIntent().getStringExtra("userName");
		userType = getIntent().getStringExtra("userType");
		myUserType = getIntent().getStringExtra("myUserType");
		((TextView) findViewById(R.id.history_title)).setText(userName);
		historyList = (ListView) findViewById(R.id.history_list);
		new FetchHistory().execute();
	}

	public void toback(View view) {
		// Does the same as the system back key.
		onBackPressed();
	}

	private class FetchHistory extends AsyncTask<Void, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			// Never null: on any error the task returns the lines built so far, possibly none, so
			// the adapter always gets a list.
			List<String> lines = new ArrayList<String>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", fromUserId);
				map.put("userType", myUserType);
				map.put("recUserId", toUserId);
				map.put("recUserType", userType);
				String result = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientFetchChat.action", GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					for (ChatVo chat : GsonKit.parseContent(result, ResultChat.class).chatList) {
						// Messages from toUserId carry the peer's name and all others the fixed
						// teacher label, giving lines like "name  date" with the content on the
						// next line.
						String name = toUserId.equals(chat.userId) ? userName : "老师";
						// Pictures (sort "2") show as placeholder text, not as an image.
						String content = "2".equals(chat.sort) ? "[图片]" : chat.content;
						lines.add(name + "  " + chat.date + "\n" + content);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lines;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Reuses the chat_item row layout but fills only chat_tv_content, with the whole line.
			historyList.setAdapter(new ArrayAdapter<String>(ChatHistoryActivity.this, R.layout.chat_item, R.id.chat_tv_content, result));
		}
	}

	/**
	 * 聊天记录返回内容
	 */
	public static class ResultChat {
		/**
		 * Field names are the keys read from the reply's content part.
		 */
		public List<ChatVo> chatList;
	}

	public static class ChatVo {
		public String userId;
		public String content;
		public String sort;
		public String date;
	}
}
