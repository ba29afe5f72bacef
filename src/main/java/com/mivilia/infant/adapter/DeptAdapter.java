/*
 * Shows department maps as rows with an icon, a name and an id text, for list views and spinners
 * alike. The icon is picked from the map's type value, and rows are recycled through a ViewHolder
 * tag.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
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
 * 部门(班级)选择, 列表和下拉框(Spinner)共用
 * item_text_dept_type: 1 职工, 2 家长(班级)
 */
public class DeptAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;

	public DeptAdapter(Context context, List<Map<String, String>> data,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map, so a spinner selection can read "item_text_dept_id" from it.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dept, parent, false);
			holder = new ViewHolder();
			holder.dept_image = (ImageView) convertView.findViewById(R.id.item_iv_dept);
			holder.dept_id = (TextView) convertView.findViewById(R.id.item_text_dept_id);
			holder.dept_name = (TextView) convertView.findViewById(R.id.item_text_dept_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		// Values come straight from the map; absent keys show as empty text.
		holder.dept_id.setText(map.get("item_text_dept_id"));
		holder.dept_name.setText(map.get("item_text_dept_name"));
		// Only the string "1" picks the staff icon; "2", null or anything else gets the class
		// icon, and comparing as "1".equals keeps a missing type from throwing.
		if ("1".equals(map.get("item_text_dept_type"))) {
			holder.dept_image.setImageResource(R.drawable.contact_teacher);
		} else {
			holder.dept_image.setImageResource(R.drawable.grade_icon);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView dept_image;
		TextView dept_id;
		TextView dept_name;
	}
}
