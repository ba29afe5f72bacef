/*
 * Fills a list view with one row per teacher map, showing a photo, a name and an introduction.
 * getCount and getItem read straight from the list given to the constructor. getView inflates a
 * row only when no recycled view is passed in, and it keeps the row's three child views in a
 * ViewHolder stored as the view's tag. The photo is loaded through the shared ImageLoader with the
 * given options, and the introduction is turned from HTML into plain text before it is shown.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.text.Html;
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
 * 教师风采: 头像, 姓名和简介
 */
public class TeacherAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map is read with the keys item_image_teacher, item_text_teacher and
	 * item_text_teacher_context; a key that is missing gives null.
	 */
	private List<Map<String, String>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TeacherAdapter(Context context, List<Map<String, String>> data,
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// for each inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_teacher, null);
			holder = new ViewHolder();
			holder.teacher_image = (ImageView) convertView.findViewById(R.id.item_image_teacher);
			holder.teacher_name = (TextView) convertView.findViewById(R.id.item_text_teacher);
			holder.teacher_context = (TextView) convertView.findViewById(R.id.item_text_teacher_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		// Every call starts a new image request for this position's address, which replaces what a
		// recycled view was showing before.
		imageLoader.displayImage(map.get("item_image_teacher"), holder.teacher_image, options);
		holder.teacher_name.setText(map.get("item_text_teacher"));
		// 简介是 html
		holder.teacher_context.setText(Html.fromHtml(map.get("item_text_teacher_context")).toString().trim());
		return convertView;
	}

	/**
	 * Holds the three child views of one row so they are looked up only once.
	 */
	private class ViewHolder {
		ImageView teacher_image;
		TextView teacher_name;
		TextView teacher_context;
	}
}
