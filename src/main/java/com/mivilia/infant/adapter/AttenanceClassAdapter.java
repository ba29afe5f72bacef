/*
 * Lists the departments of an attendance result, each row an icon and the department name. The
 * icon depends on whether the row's deptId equals AttenanceActivity.ALLTEACHER, and rows are
 * recycled through a ViewHolder tag.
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
import com.mivilia.infant.activity.teacher.AttenanceActivity;
import com.mivilia.infant.entity.ResultAttenance;

import java.util.List;

/**
 * 考勤统计的班级列表
 */
public class AttenanceClassAdapter extends BaseAdapter {
	private Context context;
	private List<ResultAttenance.DeptSign> data;

	public AttenanceClassAdapter(Context context, List<ResultAttenance.DeptSign> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an error.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the DeptSign itself, so a click handler can read its deptId through the adapter.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_js_attenance_class, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv_dept);
			holder.deptName = (TextView) convertView.findViewById(R.id.item_text_dept_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResultAttenance.DeptSign item = data.get(position);
		// deptId 0 是全体教职工
		if (item.getDeptId() == AttenanceActivity.ALLTEACHER) {
			// Both branches set the image, so a recycled row never keeps the icon of an earlier
			// department.
			holder.imageView.setImageResource(R.drawable.contact_teacher);
		} else {
			holder.imageView.setImageResource(R.drawable.grade_icon);
		}
		holder.deptName.setText(item.getDeptName());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView deptName;
	}
}
