/*
 * Shows sign-in records as list rows, each record a map with a text, a date and an image address.
 * getView reuses rows through a ViewHolder tag and hands the image address to Universal Image
 * Loader with the options given in the constructor, which fills the row's ImageView
 * asynchronously.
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

/**
 * 签到照片列表: 每行一条签到记录和当时拍的照片
 */
public class AttendancePhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AttendancePhotoAdapter(Context context, List<Map<String, String>> data, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// data must be non-null; there is no null check here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object and no id, so callers read the clicked row from the list they
		// passed in.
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
			// The context must be an Activity, since its layout inflater is taken directly.
			Activity activity = (Activity) context;
			convertView = activity.getLayoutInflater().inflate(R.layout.item_jz_attendance_photo, parent, false);
			holder.attendance_content = (TextView) convertView.findViewById(R.id.item_tv_attendance_content);
			holder.attendance_date = (TextView) convertView.findViewById(R.id.item_tv_attendance_date);
			holder.attendance_image = (ImageView) convertView.findViewById(R.id.item_iv_attendance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		// The map keys match the row's view ids; a missing key gives null, which TextView shows as
		// empty text.
		holder.attendance_content.setText(map.get("item_tv_attendance_content"));
		holder.attendance_date.setText(map.get("item_tv_attendance_date"));
		// 签到照片
		imageLoader.displayImage(map.get("item_iv_attendance"), holder.attendance_image, options);

		return convertView;
	}

	private class ViewHolder {
		TextView attendance_content;
		TextView attendance_date;
		ImageView attendance_image;
	}
}
