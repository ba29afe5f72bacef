/*
 * Fetches the relatives of the given friend and lets the user pick one of them to chat with. The
 * constructor starts a background request and shows a progress dialog that cannot be cancelled. If
 * the response has result code 0, the task stores the relatives in kinsfolks and opens a centred
 * popup with one clickable text row per relative. Otherwise it shows a toast. Tapping a row closes
 * the popup and starts ChatActivity addressed to that relative. No popup can appear before the
 * task has stored kinsfolks.
 */
package com.mivilia.infant.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.entity.Kinsfolks;
import com.mivilia.infant.entity.Kinsfolks.KinsfolksInfo;
import com.mivilia.infant.entity.ResultAddFriends;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSelectPopWindow implements OnClickListener {
	private PopupWindow popupWindow = null;
	private Context context;
	private View view;
	/**
	 * The friend whose relatives are listed; its user name becomes the start of the chat title in
	 * onClick.
	 */
	private ResultAddFriends.FriendVo item;
	private LinearLayout m_canvas;
	private ProgressDialog dialog;
	/**
	 * Stays null until the task succeeds and is only set in onPostExecute on the UI thread;
	 * onClick and getParentNameByid read it afterwards.
	 */
	private Kinsfolks kinsfolks;

	public ChatSelectPopWindow(Context context, View view,
			ResultAddFriends.FriendVo data) {
		this.context = context;
		this.view = view;
		item = data;
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		// The request starts at construction, so the popup opens by itself when data arrives and
		// callers never call showSelectPopupWindow first.
		new GetParentNameTask().execute(String.valueOf(data.getUserId()));

	}

	// 显示选择器
	public void showSelectPopupWindow(View view) {

		// Guard for a call made before the task has delivered relatives; nothing is shown.
		if (kinsfolks == null) {
			return;
		}
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.chat_select_item, null);
		m_canvas = (LinearLayout) contentView.findViewById(R.id.m_canvas);

		List<KinsfolksInfo> tempAry = kinsfolks.getKinsfolks();

		for (KinsfolksInfo item : tempAry) {
			TextView textview = new TextView(context);
			// The row's view id carries the relative's id parsed as an int, and onClick reads it
			// back as the recipient; for example, id "17" gives view id 17 and toUserId "17".
			textview.setId(Integer.parseInt(item.getId()));
			textview.setWidth(DensityUtils.dp2px(context, 200));
			textview.setHeight(DensityUtils.dp2px(context, 40));
			// Name and relation are joined with no separator.
			textview.setText(item.getName() + item.getRelation());
			textview.setTextColor(Color.parseColor("#42b742"));
			textview.setTextSize(DensityUtils.sp2px(context, 10));
			textview.setGravity(Gravity.CENTER);
			textview.setOnClickListener(this);
			m_canvas.addView(textview);
		}

		// Passing true makes the popup focusable, so it takes key and touch input ahead of the
		// window below.
		popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context,
				250), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.listview_background));

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	// 父母管理接口
	public interface ParcentSelectCallBack {
		public void onSendClick(int position, String str);
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		Intent to = new Intent();
		// For user type "3" the sender is the kin id; for every other type it is the user id.
		if (FunUtil.getUserType(context).equals("3")) {
			to.putExtra("fromUserId", FunUtil.getKinsId(context));
		} else {
			to.putExtra("fromUserId", FunUtil.getUserId(context));
		}
		to.putExtra("toUserId", String.valueOf(v.getId()));
		// The chat title is the friend's user name followed by the relation; when no id matches,
		// the relation part is empty.
		to.putExtra("userName",
				item.getUserName() + getParentNameByid(v.getId()));
		to.putExtra("userType", "3");
		to.setClass(context, ChatActivity.class);
		context.startActivity(to);
	}

	/**
	 * Linear scan that returns the relation of the first relative whose string id equals the given
	 * int; returns "" when none match.
	 */
	private String getParentNameByid(int id) {
		List<KinsfolksInfo> tempAry = kinsfolks.getKinsfolks();
		for (KinsfolksInfo item : tempAry) {
			if (item.getId().equals(String.valueOf(id))) {
				return item.getRelation();
			}
		}
		return "";
	}

	private class GetParentNameTask extends
			AsyncTask<String, Integer, Kinsfolks> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle("正在查询幼儿亲属...");
			dialog.show();
		}

		@Override
		protected Kinsfolks doInBackground(String... params) {
			try {
				String userId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);

				String result = HttpRequest.postRequestOfParam(
						"http://203.0.113.10:8081/infant-server/ClientChildKinsfolk.action",
						GsonKit.toJson(map));
				ResultHeader header = GsonKit.parseHeader(result,
						ResultHeader.class);

				if (header.getResultCode() == 0) {
					return GsonKit.parseContent(result, Kinsfolks.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Kinsfolks result) {
			super.onPostExecute(result);
			// The dialog is closed first, so it goes away on both success and failure.
			dialog.dismiss();
			if (result != null) {
				kinsfolks = result;
				showSelectPopupWindow(view);
				return;
			}
			ToastUtil.showShort(context, "该幼儿亲属尚未注册");
		}
	}
}
