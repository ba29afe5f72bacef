/*
 * Lists kin names with a radio button per row and allows one chosen row, tracked by index.
 * Checking a radio records its position and redraws. Each redraw rewrites that row's map so
 * "kinsId" is "0" for the chosen row and "1" for every other row, keeping "kinsName". A caller can
 * then read the choice back from the shared data list.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivilia.infant.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KinsfolkAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	/**
	 * -1 means no row is chosen yet, so on the first pass every row is written with "kinsId" "1".
	 */
	private int index = -1;

	public KinsfolkAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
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
			convertView = View.inflate(context, R.layout.item_kinsfolk, null);
			holder.kinsName = (TextView) convertView.findViewById(R.id.kinsName);
			holder.kinsId = (RadioButton) convertView.findViewById(R.id.kinsId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.kinsName.setText(data.get(position).get("kinsName"));
		// The radio's text comes from "kinsId" before this pass rewrites it below, so it shows the
		// value stored on the previous redraw.
		holder.kinsId.setText(data.get(position).get("kinsId"));
		// Set before setChecked below, so checking a recycled radio here can call this listener,
		// which only sets index to this same position.
		holder.kinsId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					index = position;
					notifyDataSetChanged();
				}
			}
		});
		
		if (index == position) {
			holder.kinsId.setChecked(true);
			// A new map is stored instead of changing the old one, so the caller's list must
			// support set().
			Map<String, String> map = new HashMap<String, String>();
			map.put("kinsId", "0");
			map.put("kinsName", data.get(position).get("kinsName"));
			data.set(position, map);
		} else {
			holder.kinsId.setChecked(false);
			Map<String, String> map = new HashMap<String, String>();
			map.put("kinsId", "1");
			map.put("kinsName", data.get(position).get("kinsName"));
			data.set(position, map);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView kinsName;
		RadioButton kinsId;
	}
}
