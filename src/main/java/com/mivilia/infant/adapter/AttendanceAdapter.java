/*
 * Shows attendance rows from a list of string maps, where each row's content, id and date text
 * come from map keys named after the target view ids. Every row gets the same fixed drawable URI,
 * loaded through the ImageLoader with the options passed in. Rows are recycled, with their child
 * views cached in a ViewHolder stored as the view's tag.
 */
package com.mivilia.infant.adapter;

import android.app.Activity;
import android.content.Context;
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

public class AttendanceAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AttendanceAdapter(Context context, List<Map<String, String>> data, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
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
			holder = new ViewHolder();
			// The context must be an Activity; any other Context, such as the application context,
			// makes this cast throw ClassCastException.
			Activity activity = (Activity) context;
			// Passing the parent with attachToRoot false gives the row the list's layout params
			// without adding it to the parent, since the ListView adds rows itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_attendance, parent, false);
			holder.attendance_content = (TextView) convertView.findViewById(R.id.item_tv_attendance_content);
			holder.attendance_id = (TextView) convertView.findViewById(R.id.item_tv_attendance_id);
			holder.attendance_date = (TextView) convertView.findViewById(R.id.item_tv_attendance_date);
			holder.attendance_image = (ImageView) convertView.findViewById(R.id.item_iv_attendance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing key yields null, which TextView.setText shows as empty text.
		Map<String, String> map=data.get(position);
		holder.attendance_content.setText(map.get("item_tv_attendance_content"));
		holder.attendance_id.setText(map.get("item_tv_attendance_id"));
		holder.attendance_date.setText(map.get("item_tv_attendance_date"));
		// 默认图片 
		imageLoader.displayImage("drawable://2130837765", holder.attendance_image, options);

		return convertView;
	}

	private class ViewHolder {
		TextView attendance_content;
		TextView attendance_id;
		TextView attendance_date;
		ImageView attendance_image;
	}
}
