/*
 * Shows picked images as grid cells, where a cell whose "item_pic" is "0" becomes the add button
 * instead. getView recycles cells through a ViewHolder, switches visibility between the image and
 * the add text, and loads real entries with the given loader and options.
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
 * 发布时已选图片的表格, item_pic 为 "0" 的一格是添加按钮
 */
public class SelectPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SelectPhotoAdapter(Context context, List<Map<String, String>> data,
			ImageLoader imageLoader, DisplayImageOptions options) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The context must be an Activity, as its inflater is used directly.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_select_photo, parent, false);
			viewHolder.item_pic = (ImageView) convertView.findViewById(R.id.item_pic);
			viewHolder.item_pic_add = (TextView) convertView.findViewById(R.id.item_pic_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any value other than "0", including null, is treated as an image address.
		String pic = data.get(position).get("item_pic");
		if ("0".equals(pic)) {
			// 添加图片
			imageLoader.cancelDisplayTask(viewHolder.item_pic);
			viewHolder.item_pic.setVisibility(View.GONE);
			viewHolder.item_pic_add.setVisibility(View.VISIBLE);
		} else {
			// Both visibilities are set in each branch because a recycled cell may come from the
			// other kind.
			viewHolder.item_pic_add.setVisibility(View.GONE);
			viewHolder.item_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic, viewHolder.item_pic, options);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView item_pic;
		TextView item_pic_add;
	}
}
