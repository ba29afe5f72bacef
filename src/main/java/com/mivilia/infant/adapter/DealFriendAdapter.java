/*
 * Shows pending friend requests, one map per row holding a FriendVo under "item_object", with the
 * user's name, dept name and photo. Tapping the delete or accept button starts a DealFriendTask,
 * which posts the requester's id, the current user's id from FunUtil and a flag to the server.
 * Only when the server answers with result code 0 does onPostExecute call
 * DealSendCallBack.onDealRebackRefresh on the main thread. The adapter never changes its own data,
 * so removing a handled row is left to the callback's owner.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultAddFriends;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *处理新朋友适配器
 */
public class DealFriendAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Map<String, ResultAddFriends.FriendVo>> data;
	private DealSendCallBack callback;
	/**
	 * Scratch field that every initText call overwrites, so it only ever holds the last row bound.
	 */
	private ResultAddFriends.FriendVo itemPhoto;

	public DealFriendAdapter(Context context,
							 List<Map<String, ResultAddFriends.FriendVo>> data,
							 ImageLoader imagelodder, DisplayImageOptions options,
							 DealSendCallBack dealCallBack) {
		this.context = context;
		this.data = data;
		this.imageLoader = imagelodder;
		this.options = options;
		this.callback = dealCallBack;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dealfriend, null);
			holder = new ViewHolder();

			holder.record_left_img = (ImageView) convertView.findViewById(R.id.record_left_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
			holder.bt_del = (ImageView) convertView.findViewById(R.id.bt_del);
			holder.bt_yes = (ImageView) convertView.findViewById(R.id.bt_yes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind so that a recycled row acts on its current
		// position. The button's own view id tells the listener which action it stands for.
		holder.bt_del.setOnClickListener(new myClickListener(holder,
				holder.bt_del.getId(), position));
		holder.bt_yes.setOnClickListener(new myClickListener(holder,
				holder.bt_yes.getId(), position));
		initText(holder, position);

		return convertView;
	}

	private void initText(ViewHolder holder, int position) {
		itemPhoto = data.get(position).get("item_object");
		holder.tv_name.setText(itemPhoto.getUserName());
		holder.tv_class.setText(itemPhoto.getDeptName());
		// Rows without a photo URL get the default drawable; setting it explicitly also replaces
		// the image a recycled row was showing.
		if (!TextUtils.isEmpty(itemPhoto.getPhoto())) {
			imageLoader.displayImage(itemPhoto.getPhoto(),holder.record_left_img, options);
		} else {
			holder.record_left_img.setImageResource(R.drawable.tp75);
		}
	}

	private class ViewHolder {
		ImageView bt_yes;
		ImageView bt_del;
		ImageView record_left_img;
		TextView tv_name;
		TextView tv_class;
	}

	private class myClickListener implements View.OnClickListener {
		private ViewHolder innerViewHodler;
		private int id;
		private int intPostion;

		private myClickListener(ViewHolder viewHodler, int id, int itemPositon) {
			innerViewHodler = viewHodler;
			this.id = id;
			this.intPostion = itemPositon;
		}

		@Override
		public void onClick(View v) {
			// Both branches read the row when the click happens, so the user id comes from the
			// data list as it is then, not as it was when the row was bound.
			switch (id) {
				case R.id.bt_del:
					ResultAddFriends.FriendVo item = data.get(intPostion).get("item_object");
					DealFriendTask task=new DealFriendTask();
					task.execute(String.valueOf(item.getUserId()),
									FunUtil.getUserId(context),
								"0");        //0删除
					break;
				case R.id.bt_yes:
					item = data.get(intPostion).get("item_object");
					task=new DealFriendTask();
					task.execute(String.valueOf(item.getUserId()),
									FunUtil.getUserId(context),
								"1");        //1同意
					break;
				default:
					break;
			}
		}
	}
	public interface DealSendCallBack {
		void onDealRebackRefresh();
	}

	//处理新朋友
	private class DealFriendTask extends AsyncTask<String,Integer,Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String friendUserId = params[0];	//申请添加好友的用户ID
				String userId = params[1];			//被申请添加好友的用户ID
				String flag = params[2];			//1同意  0删除
				//添加好友请求参数集合
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", userId);			//用户ID
				map.put("friendUserId", friendUserId);		//好友用户ID
				map.put("flag", flag);				//添加好友状态 1同意  0删除

				//是否成功加好友的访问地址
				String url = "http://203.0.113.1:8081/infant-server/ClientConfirmFriend.action";
				// 根据服务器是否返回成功来进行处理
				String json = GsonKit.toJson(map);
				String jsonResult = HttpRequest.postRequestOfParam(url, json);
				// A header with any result code other than 0, or any exception during the request
				// or the parsing, falls through to return null.
				ResultHeader header = GsonKit.parseHeader(jsonResult,
						ResultHeader.class);
				if (header.getResultCode() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Boolean.TRUE.equals treats the null failure result as false. A failed request
			// therefore leaves the list as it is, and nothing here tells the user.
			if(Boolean.TRUE.equals(result)){
				callback.onDealRebackRefresh();
			}
		}
	}
}
