package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Shows notice rows with content, id, date and a fixed icon, in one of two modes chosen by flag.
 * With flag 1 each row shows a checkbox whose state comes from the row's "isCheaced" value, and
 * the forward icon is hidden. Any other flag hides the checkbox and shows the forward icon.
 * getData exposes the backing list for the caller.
 */
public class NoticeJSAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private List<Map<String, String>> data;

	/**
	 * Switches the list between read mode with a forward icon and selection mode with checkboxes.
	 */
	private int flag = 0; // 0不显示复选框，1显示复选框

	public NoticeJSAdapter(Context context, List<Map<String, String>> data,
			ImageLoader imageloader, DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageloader;
		this.options = options;
	}

	/**
	 * Returns the adapter's own list, so a caller can read and change the "isCheaced" marks that
	 * getView shows.
	 */
	public List<Map<String, String>> getData() {
		return data;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return data.get(position);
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
			convertView = View.inflate(context, R.layout.item_js_notice, null);
			holder.notice_content = (TextView) convertView
					.findViewById(R.id.item_tv_notice_content);
			holder.notice_id = (TextView) convertView
					.findViewById(R.id.item_tv_notice_id);
			holder.notice_date = (TextView) convertView
					.findViewById(R.id.item_tv_notice_date);
			holder.notice_image = (ImageView) convertView
					.findViewById(R.id.item_iv_notice);
			holder.notice_checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.notice_fowerd = (ImageView) convertView
					.findViewById(R.id.foward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = data.get(position);

		if (flag == 1) {
			holder.notice_checkbox.setVisibility(View.VISIBLE);
			// Cleared first because a recycled row may still be checked from another position; a
			// missing or other "isCheaced" value leaves it unchecked.
			holder.notice_checkbox.setChecked(false);
			holder.notice_fowerd.setVisibility(View.GONE);

			// Only the exact strings "true" and "false" are recognised.
			if ("true".equals(map.get("isCheaced"))) {
				holder.notice_checkbox.setChecked(true);
			} else if ("false".equals(map.get("isCheaced"))) {
				holder.notice_checkbox.setChecked(false);
			}
		} else {
			holder.notice_checkbox.setVisibility(View.GONE);
			holder.notice_fowerd.setVisibility(View.VISIBLE);
		}

		holder.notice_content.setText(map.get("item_tv_notice_content"));
		holder.notice_id.setText(map.get("item_tv_notice_id"));
		holder.notice_date.setText(map.get("item_tv_notice_date"));
		// Every row loads the same fixed drawable URI through the image loader, whatever the
		// notice data holds.
		imageLoader.displayImage("drawable://2130837950",
				holder.notice_image, options);
		return convertView;
	}

	private class ViewHolder {
		TextView notice_content;
		TextView notice_id;
		TextView notice_date;
		ImageView notice_image;
		CheckBox notice_checkbox;
		ImageView notice_fowerd;
	}
}
