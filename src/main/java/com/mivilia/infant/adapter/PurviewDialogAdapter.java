/*
 * Lists Dept objects with a name and a checkbox whose state is read from each Dept on every bind.
 * The adapter attaches no listener and writes nothing back, so the selection changes only when a
 * Dept is changed and the list is refreshed.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.Dept;

import java.util.List;

/**
 * 设置班级权限的对话框: 班级列表, 勾选状态由 Dept.isChecked 决定
 */
public class PurviewDialogAdapter extends BaseAdapter {
	private List<Dept> data;
	private Context context;

	public PurviewDialogAdapter(List<Dept> data, Context context) {
		this.data = data;
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_js_purview_dialog, parent, false);
			holder = new ViewHolder();
			holder.deptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_dept);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dept dept = data.get(position);
		holder.deptName.setText(dept.getDeptName());
		// Setting the box from the model on every bind keeps a recycled row from showing the
		// previous department's state.
		holder.checkBox.setChecked(dept.isChecked());
		return convertView;
	}

	private class ViewHolder {
		TextView deptName;
		CheckBox checkBox;
	}
}
