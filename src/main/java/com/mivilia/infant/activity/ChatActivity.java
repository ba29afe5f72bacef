/*
 * One-to-one chat screen. initViewAndParams reads both user ids, the peer's name and the peer's
 * type from the intent, attaches an adapter over data and starts FetchChat, which loads this
 * pair's history. Text goes out through SendMessage and appears only after the server answers with
 * result code 0. Pictures go through LocalPicActivity with a RequestChatVo handed over by
 * app.setBridgeObj; updateLocalPic and setRecMessage then add the sent picture or an incoming
 * message. Every message reaches the list through addMessage, which stores it as a string map and
 * scrolls to the end.
 */
package com.mivilia.infant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.ChatHistoryActivity;
import com.mivilia.infant.entity.RequestChatVo;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一对一聊天(打开时取聊天记录,再显示发送和收到的消息)
 */
public class ChatActivity extends BaseActivity {
	// 消息类型:1文字 2图片
	private static final String SORT_TEXT = "1";
	/**
	 * Values stored in each row's "sort" entry; the adapter shows an image only for "2" and treats
	 * every other value as text.
	 */
	private static final String SORT_PIC = "2";

	private String fromUserId;
	private String toUserId;
	private String userName;
	private String userType;

	private ListView chatList;
	private EditText etContent;
	private ChatAdapter adapter;
	/**
	 * One map per message, with keys isMe, name, sort, content and date, all stored as strings.
	 */
	private LinkedList<Map<String, String>> data = new LinkedList<Map<String, String>>();
	/**
	 * Kept as a field so that updateLocalPic reads the temp picture path from the same object that
	 * toSendPic handed to the picture picker.
	 */
	private RequestChatVo chatVo;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		fromUserId = intent.getStringExtra("fromUserId");
		toUserId = intent.getStringExtra("toUserId");
		userName = intent.getStringExtra("userName");
		userType = intent.getStringExtra("userType");
		// The title shows the peer's name; 0 hides the right button.
		setTitleBarView(true, userName, 0, null);
		initProgressDialog();
		chatList = (ListView) findViewById(R.id.chat_list);
		etContent = (EditText) findViewById(R.id.chat_et_content);
		adapter = new ChatAdapter();
		chatList.setAdapter(adapter);
		// Started after the adapter is attached, because addMessage calls notifyDataSetChanged on
		// it.
		new FetchChat().execute();
	}

	/**
	 * Sender is fromUserId with this user's own type from FunUtil; receiver is toUserId with the
	 * userType taken from the intent.
	 */
	private RequestChatVo createChatVo(String sort) {
		RequestChatVo vo = new RequestChatVo();
		vo.setOrgId(FunUtil.getOrgid(this));
		vo.setDeptId(FunUtil.getClassid(this));
		vo.setUserId(fromUserId);
		vo.setUserType(FunUtil.getUserType(this));
		vo.setRecUserId(toUserId);
		vo.setRecUserType(userType);
		vo.setSort(sort);
		return vo;
	}

	/**
	 * 发送文字
	 */
	public void toSend(View view) {
		// Trimmed first, so input of only spaces counts as empty, shows a toast and sends no
		// request.
		String content = etContent.getText().toString().trim();
		if (content.equals("")) {
			showShortToast("请输入聊天内容");
		} else {
			new SendMessage().execute(content);
		}
	}

	/**
	 * 选择本地图片发送
	 */
	public void toSendPic(View view) {
		chatVo = createChatVo(SORT_PIC);
		app.setBridgeObj(chatVo);
		// The bridge object and the type value are set on the application before the picker
		// starts, so they are already in place when it opens.
		app.setType(4);
		startActivity(new Intent(this, LocalPicActivity.class));
	}

	/**
	 * 图片发送成功后显示
	 */
	public void updateLocalPic() {
		addMessage(true, SORT_PIC, "file://" + chatVo.getTempPicUrl(), new Date());
	}

	/**
	 * 收到推送的聊天消息
	 */
	public void setRecMessage(String voiceTime, String videoIcon, int sort,
			String content, Date date) {
		// voiceTime and videoIcon are not used; sort becomes its string form, so 2 becomes "2" and
		// is shown as a picture.
		addMessage(false, String.valueOf(sort), content, date);
	}

	private void addMessage(boolean isMe, String sort, String content, Date date) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("isMe", String.valueOf(isMe));
		map.put("name", isMe ? "我" : userName);
		map.put("sort", sort);
		map.put("content", content);
		// Shown to the minute, so a message sent at 14:05:59 shows as "14:05".
		map.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
		data.add(map);
		adapter.notifyDataSetChanged();
		// Selects the newest row; with one message that is position 0.
		chatList.setSelection(data.size() - 1);
	}

	/**
	 * 打开时取两人的聊天记录
	 */
	private class FetchChat extends AsyncTask<Void, Integer, List<ChatHistoryActivity.ChatVo>> {
		/**
		 * Returns null on a non-zero result code or on any exception, and onPostExecute then adds
		 * nothing.
		 */
		@Override
		protected List<ChatHistoryActivity.ChatVo> doInBackground(Void... params) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", fromUserId);
				map.put("userType", FunUtil.getUserType(ChatActivity.this));
				map.put("recUserId", toUserId);
				map.put("recUserType", userType);
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientFetchChat.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, ChatHistoryActivity.ResultChat.class).chatList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChatHistoryActivity.ChatVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				for (ChatHistoryActivity.ChatVo chat : result) {
					try {
						// A message counts as the user's own when its userId equals fromUserId.
						// Server dates must match "yyyy-MM-dd HH:mm:ss"; a row whose date fails to
						// parse is skipped and the rest are still added.
						addMessage(fromUserId.equals(chat.userId), chat.sort, chat.content,
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(chat.date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class SendMessage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("发送中...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Each send builds a fresh request with sort "1" (text).
				RequestChatVo vo = createChatVo(SORT_TEXT);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", vo.getOrgId());
				map.put("deptId", vo.getDeptId());
				map.put("userId", vo.getUserId());
				map.put("userType", vo.getUserType());
				map.put("recUserId", vo.getRecUserId());
				map.put("recUserType", vo.getRecUserType());
				map.put("content", params[0]);
				map.put("sort", vo.getSort());
				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientChat.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result, ResultHeader.class);
				if (header.getResultCode() == 0) {
					// Hands the sent text to onPostExecute for display; null stands for failure,
					// either a non-zero code or an exception.
					return params[0];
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
				// The input is cleared only on success, so after a failure the text stays for
				// another try.
				etContent.setText("");
				addMessage(true, SORT_TEXT, result, new Date());
			} else {
				showShortToast("发送失败");
			}
		}
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View holder pattern: the children are looked up once per inflated row and reused
			// through the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						R.layout.chat_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.chat_tv_name);
				holder.content = (TextView) convertView.findViewById(R.id.chat_tv_content);
				holder.pic = (ImageView) convertView.findViewById(R.id.chat_iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> item = data.get(position);
			// 自己的消息靠右,对方的靠左
			((LinearLayout) convertView).setGravity(Boolean.parseBoolean(item.get("isMe")) ? Gravity.RIGHT : Gravity.LEFT);
			holder.name.setText(item.get("name") + "  " + item.get("date"));
			// Rows are recycled, so each branch sets the visibility of both views to clear what
			// the last message left behind.
			if (SORT_PIC.equals(item.get("sort"))) {
				holder.content.setVisibility(View.GONE);
				holder.pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.get("content"), holder.pic, options);
			} else {
				holder.pic.setVisibility(View.GONE);
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.get("content"));
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView name;
		TextView content;
		ImageView pic;
	}
}
