/*
 * Shows message-center rows built from string maps: id, title, content, date, an unread count and
 * an image. getView recycles rows through a ViewHolder tag and shows the unread badge only for a
 * positive count. It also turns a non-http image value into a drawable URI before passing it to
 * Universal Image Loader.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 消息中心列表: 通知/作业/考勤和聊天消息, 带未读数
 * message_image 是头像地址(http), 或者本地图片的资源id
 */
public class MessageJzAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MessageJzAdapter(Context context, List<Map<String, String>> data,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// data must be non-null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object and no id, so callers look a row up by position in their own
		// list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jz_message, parent, false);
			holder = new ViewHolder();
			holder.message_image = (ImageView) convertView.findViewById(R.id.message_image);
			holder.message_id = (TextView) convertView.findViewById(R.id.item_tv_message_id);
			holder.message_title = (TextView) convertView.findViewById(R.id.item_tv_message_title);
			holder.message_content = (TextView) convertView.findViewById(R.id.item_tv_message_content);
			holder.message_date = (TextView) convertView.findViewById(R.id.item_tv_message_date);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 还没有数据的行是空的 map
		Map<String, String> map = data.get(position);
		holder.message_id.setText(map.get("item_tv_message_id"));
		holder.message_title.setText(map.get("item_tv_message_title"));
		holder.message_content.setText(map.get("item_tv_message_content"));
		holder.message_date.setText(map.get("item_tv_message_date"));

		String number = map.get("unread_msg_number");
		// "3" shows the badge with 3; "0", an empty string or null hides it.
		if (!TextUtils.isEmpty(number) && Integer.parseInt(number) > 0) {
			holder.unread_msg_number.setText(number);
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
			// shift.
			holder.unread_msg_number.setVisibility(View.INVISIBLE);
		}

		String image = map.get("message_image");
		if (!TextUtils.isEmpty(image) && !image.startsWith("http")) {
			// 本地图片的资源id
			image = "drawable://" + image;
		}
		// 空的行没有图片
		imageLoader.displayImage(image, holder.message_image, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView message_image;
		TextView message_id;
		TextView message_title;
		TextView message_content;
		TextView message_date;
		TextView unread_msg_number;
	}
}
