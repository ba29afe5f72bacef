/*
 * Shows the sign-in list of a SignedEntity as grid cells, one person each, with the name and a
 * state text and background chosen from the person's flag. Cells are inflated once and then reused
 * through a ViewHolder stored as the view's tag.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.SignedEntity;

/**
 * 班级签到表格: 每个格子一个人, 已签到(flag 1)与未签到的颜色不同
 */
public class AttenanceAdapter extends BaseAdapter {
	private Context context;
	private SignedEntity data;

	public AttenanceAdapter(Context context, SignedEntity data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// 加载失败时 data 为 null
		if (data == null || data.getSignInfos() == null) {
			return 0;
		}
		return data.getSignInfos().size();
	}

	/**
	 * Assumes getCount returned a positive size, so data and its list are non-null here.
	 */
	@Override
	public Object getItem(int position) {
		return data.getSignInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_js_attenance, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_tv_sign_name);
			holder.state = (TextView) convertView.findViewById(R.id.item_tv_sign_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each reused cell gets both its text and its background reset, so a cell never keeps the
		// previous person's colour.
		SignedEntity.SignInfo item = data.getSignInfos().get(position);
		holder.name.setText(item.getName());
		// Only flag 1 counts as signed in; 0 or any other value falls into the not-signed branch.
		if (item.getFlag() == 1) {
			holder.state.setText("已签到");
			convertView.setBackgroundColor(Color.parseColor("#42b842"));
		} else {
			holder.state.setText("未签到");
			convertView.setBackgroundColor(Color.parseColor("#ff9900"));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView state;
	}
}
