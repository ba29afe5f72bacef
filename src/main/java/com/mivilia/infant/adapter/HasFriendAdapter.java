/*
 * Shows the user's friends as rows with photo, name and department, and handles each row's delete
 * and chat buttons. getView fills a recycled row through initText and binds fresh click listeners
 * that remember the row position. A delete asks for confirmation, then DelFriendTask posts the
 * friend's id and the logged-in user's id as JSON off the main thread. When the server answers
 * with result code 0, the DelSendCallBack owner is told, so it can reload the list.
 */
package com.mivilia.infant.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.view.ChatSelectPopWindow;
import com.mivilia.infant.entity.ResultAddFriends.FriendVo;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class HasFriendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each row is a map whose "item_object" entry holds the friend, and both initText and the
	 * click handlers read that key.
	 */
	private List<Map<String, FriendVo>> data;
	/**
	 * Holds the friend last bound by initText and is overwritten on every getView call, so it only
	 * means something during that call.
	 */
	private FriendVo itemPhoto;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Called on the main thread after a delete succeeds; the adapter does not change data itself.
	 */
	private DelSendCallBack callback;

	public HasFriendAdapter(Context context,
			List<Map<String, FriendVo>> data, ImageLoader imageloader,DisplayImageOptions options, DelSendCallBack cb) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageloader;
		this.options = options;
		this.callback = cb;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_hasfriend, null);
			holder = new ViewHolder();
			holder.record_left_img = (ImageView) convertView
					.findViewById(R.id.record_left_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_class = (TextView) convertView
					.findViewById(R.id.tv_class);
			holder.bt_del = (ImageView) convertView.findViewById(R.id.bt_del);
			holder.bt_chat = (ImageView) convertView
					.findViewById(R.id.bt_chat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Listeners are replaced on every bind because a recycled row may have shown another
		// position, and a stale listener would act on that old row.
		holder.bt_del.setOnClickListener(new myClickListener(holder, holder.bt_del
				.getId(), position));
		holder.bt_chat.setOnClickListener(new myClickListener(holder,
				holder.bt_chat.getId(), position));
		
		initText(holder,position);
		return convertView;
	}

	private void initText(ViewHolder holder, int position) {
		// Throws if the map has no "item_object" entry, because the friend is used without a null
		// check.
		itemPhoto = data.get(position).get("item_object");
		holder.tv_name.setText(itemPhoto.getUserName());
		holder.tv_class.setText(itemPhoto.getDeptName());
		// An empty or null photo URL shows the fixed tp75 drawable, so a recycled row never keeps
		// the previous friend's picture.
		if(!TextUtils.isEmpty(itemPhoto.getPhoto())){
			imageLoader.displayImage(itemPhoto.getPhoto(), holder.record_left_img, options);
		}else{
			holder.record_left_img.setImageResource(R.drawable.tp75);
		}
		
	}

	private class ViewHolder {
		ImageView record_left_img;
		TextView tv_name;
		TextView tv_class;
		ImageView bt_del;
		ImageView bt_chat;
	}

	/**
	 * Carries the id of the button it was built for, so one class serves both the delete and chat
	 * buttons.
	 */
	private class myClickListener implements View.OnClickListener {
		private ViewHolder innerViewHodler;
		private int id;
		private int intPostion;

		private myClickListener(ViewHolder viewHodler, int id, int itemPositon) {
			this.innerViewHodler = viewHodler;
			this.id = id;
			this.intPostion = itemPositon;
		}

		@Override
		public void onClick(View v) {
			// Branches on the id stored at construction, not on the clicked view.
			switch (id) {
			case R.id.bt_del:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.sp6);
				builder.setTitle("确定要删除好友吗？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The friend is read from data when the user confirms, not when
								// the dialog opened.
								FriendVo item = data.get(intPostion).get("item_object");
								// The parameter order matters: doInBackground reads the friend's
								// id from index 0 and the current user's id from index 1.
								new DelFriendTask().execute(
										 String.valueOf(item.getUserId()),
										 FunUtil.getUserId(context));
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				builder.create().show();
				break;
			case R.id.bt_chat:
				FriendVo item = data.get(intPostion).get("item_object");
				// The chat popup gets the tapped view as its anchor and the friend from the same
				// row position.
				new ChatSelectPopWindow(context, v, item);
				break;
			}
		}
	}

	public class DelFriendTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 设置参数
				String url = "http://203.0.113.1:8081/infant-server/ClientDelFriend.action";
				String friendUserId = params[0];  //好友的ID
				String userId = params[1];  //当前登录用户的ID
				
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("userId", userId);
				map.put("friendUserId", friendUserId);
				// The server receives one JSON object with the "userId" and "friendUserId" fields.
				String param = GsonKit.toJson(map);
				
				String resp = HttpRequest.postRequestOfParam(url, param);  
				ResultHeader header = GsonKit.parseHeader(resp, ResultHeader.class);
				// Only result code 0 counts as success; any other code falls through to the null
				// return.
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null, not false, on failure or on any exception, and onPostExecute treats
			// both the same way.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Boolean.TRUE.equals accepts null, so a failed request simply skips the refresh.
			if (Boolean.TRUE.equals(result)) {
				callback.onDelRebackRefresh();
			}
		}
	}
	public interface DelSendCallBack {
		public void onDelRebackRefresh();
	}
}
