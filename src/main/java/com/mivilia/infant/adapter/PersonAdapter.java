/*
 * Shows a list of people, each given as a map of strings, in rows of item_person with an id, name,
 * phone and a picture loaded through the supplied ImageLoader and DisplayImageOptions. Rows are
 * inflated once, their views are cached in a ViewHolder stored in the tag, and every getView call
 * rebinds all four views from the map at that position.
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

public class PersonAdapter extends BaseAdapter {
	/**
	 * Each map is read by keys equal to the view id names: item_tv_person_id, item_tv_person_name,
	 * item_tv_person_tel and item_iv_person_img.
	 */
	private List<Map<String, String>> data;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public PersonAdapter(Context context, List<Map<String, String>> data,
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_person, null);
			holder.item_tv_person_id = (TextView) convertView
					.findViewById(R.id.item_tv_person_id);
			holder.item_tv_person_name = (TextView) convertView
					.findViewById(R.id.item_tv_person_name);
			holder.item_tv_person_tel = (TextView) convertView
					.findViewById(R.id.item_tv_person_tel);
			holder.item_iv_person_img = (ImageView) convertView
					.findViewById(R.id.item_iv_person_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		holder.item_tv_person_id.setText(map.get("item_tv_person_id"));
		holder.item_tv_person_name.setText(map.get("item_tv_person_name"));
		holder.item_tv_person_tel.setText(map.get("item_tv_person_tel"));
		imageLoader.displayImage(map.get("item_iv_person_img"),
				holder.item_iv_person_img, options);

		// The image value must not be null here. The call above has already started loading it;
		// this branch decides what the view ends with. A value starting with "http:" is loaded
		// again as given, and anything else, including an "https:" address or a local path, is
		// replaced by the fixed drawable URI.
		if (map.get("item_iv_person_img").startsWith("http:")) {
			imageLoader.displayImage(map.get("item_iv_person_img"),
					holder.item_iv_person_img, options);
		} else {
			imageLoader.displayImage("drawable://2130837665",
					holder.item_iv_person_img, options);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView item_tv_person_id;
		TextView item_tv_person_name;
		TextView item_tv_person_tel;
		ImageView item_iv_person_img;

	}
}
