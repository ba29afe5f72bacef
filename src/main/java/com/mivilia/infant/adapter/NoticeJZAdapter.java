/*
 * Shows read-only notice rows with content, id, date and sender, each taken from a string map per
 * position. Each row also shows a fixed icon through the image loader. Rows are recycled, and a
 * ViewHolder stored as the view's tag keeps their child views.
 */
package com.mivilia.infant.adapter;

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

public class NoticeJZAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private List<Map<String, String>> data;

	public NoticeJZAdapter(Context context,
			List<Map<String, String>> data, ImageLoader imageloader,DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageloader;
		this.options = options;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; the caller keeps the list passed in.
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
			holder = new ViewHolder();
			// A new row is inflated only when nothing can be recycled, and its child views are
			// cached in the holder.
			convertView = View.inflate(context, R.layout.item_jz_notice, null);
			holder.notice_content = (TextView) convertView.findViewById(R.id.item_tv_notice_content);
			holder.notice_id = (TextView) convertView.findViewById(R.id.item_tv_notice_id);
			holder.notice_date = (TextView) convertView.findViewById(R.id.item_tv_notice_date);
			holder.notice_by = (TextView) convertView.findViewById(R.id.item_tv_notice_by);
			holder.notice_image = (ImageView) convertView.findViewById(R.id.item_iv_notice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every text field is set on each bind, so a recycled row shows none of its earlier
		// notice; missing keys give null and clear the field.
		Map<String, String> map = data.get(position);
		
		holder.notice_content.setText(map.get("item_tv_notice_content"));
		holder.notice_id.setText(map.get("item_tv_notice_id"));
		holder.notice_date.setText(map.get("item_tv_notice_date"));
		holder.notice_by.setText(map.get("item_tv_notice_by"));
		// The icon URI is constant, so every row shows the same drawable.
		imageLoader.displayImage("drawable://2130837950", holder.notice_image, options);
		return convertView;
	}

	private class ViewHolder {
		TextView notice_content;
		TextView notice_id;
		TextView notice_date;
		TextView notice_by;
		ImageView notice_image;
	}
}
