/*
 * Lists the teachers of a ResultTeacherDept, each row showing the teacher's name and department
 * names. Rows are recycled through a ViewHolder tag.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultTeacherDept;

/**
 * 设置班级权限: 教师列表, 每行显示教师和已有权限的班级
 */
public class PurviewAdapter extends BaseAdapter {
	private ResultTeacherDept data;
	private Context context;

	public PurviewAdapter(ResultTeacherDept data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// data must be non-null; a null teacher list gives zero rows.
		return data.getTeachers() == null ? 0 : data.getTeachers().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the TeacherDept itself, so a click handler can get the teacher without keeping
		// its own list.
		return data.getTeachers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_js_purview, parent, false);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.deptName = (TextView) convertView.findViewById(R.id.tv_teacher_dept);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResultTeacherDept.TeacherDept item = data.getTeachers().get(position);
		holder.userName.setText(item.getUserName());
		// The department names are shown exactly as the single string the entity holds.
		holder.deptName.setText(item.getDeptName());
		return convertView;
	}

	private class ViewHolder {
		TextView userName;
		TextView deptName;
	}
}
