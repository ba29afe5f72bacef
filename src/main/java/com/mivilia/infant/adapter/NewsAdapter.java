/*
 * Shows news rows from string maps with title, id, date and an image address. Rows are recycled
 * through a ViewHolder tag, and each image is handed to Universal Image Loader, which fills the
 * row's ImageView asynchronously with the given options.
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

/**
 * 校园新闻列表
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NewsAdapter(Context context, List<Map<String, String>> data,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// data must be non-null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; callers read the clicked row from their own list by
		// position.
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
			// Inflating with a null parent drops the layout params of the item's root element, so
			// the list falls back to its default ones.
			convertView = View.inflate(context, R.layout.item_news, null);
			holder = new ViewHolder();
			holder.news_title = (TextView) convertView.findViewById(R.id.item_tv_news_title);
			holder.news_id = (TextView) convertView.findViewById(R.id.item_tv_news_id);
			holder.news_date = (TextView) convertView.findViewById(R.id.item_tv_news_date);
			holder.news_image = (ImageView) convertView.findViewById(R.id.item_iv_news);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		holder.news_title.setText(map.get("item_tv_news_title"));
		holder.news_id.setText(map.get("item_tv_news_id"));
		holder.news_date.setText(map.get("item_tv_news_date"));
		// Binding to this ImageView also replaces any load still pending from the row's previous
		// position.
		imageLoader.displayImage(map.get("item_iv_news"), holder.news_image, options);
		return convertView;
	}

	private class ViewHolder {
		TextView news_title;
		TextView news_id;
		TextView news_date;
		ImageView news_image;
	}
}
