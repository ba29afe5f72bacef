/*
 * Binds a list of activity photo albums to list rows, one row per map in the data list, each map
 * holding its ActivityPhoto under the "item_object" key. getView inflates a row or reuses a
 * recycled one, caching its child views in a ViewHolder, then initText fills in the title, photo
 * count, id, the name-and-date line and the cover image. Covers are loaded through the shared
 * ImageLoader with the options passed in, and rows without a cover show a fixed local drawable.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ActivityPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ActivePhotoAdapter extends BaseAdapter {
	private Context context; 
	private List<Map<String,ActivityPhoto>> data;
 
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	/**
	 * Holds the record of the row bound most recently; every initText call overwrites it, so it
	 * only reflects the last bound position.
	 */
	private ActivityPhoto itemPhoto;

	public ActivePhotoAdapter(Context context, List<Map<String, ActivityPhoto>> data, ImageLoader imageLoader,
			DisplayImageOptions options) {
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
		// A null convertView means no recycled row is available, so the row is inflated and its
		// child views are looked up once; storing the holder as the tag lets later reuse skip
		// findViewById.
		if (convertView == null) { 
			convertView = View.inflate(context, R.layout.fragment_js_active_photo_item, null);
			holder = new ViewHolder();
			holder.news_title = (TextView) convertView.findViewById(R.id.item_tv_news_title);
			holder.news_id = (TextView) convertView.findViewById(R.id.item_tv_news_id);
			holder.news_date = (TextView) convertView.findViewById(R.id.item_tv_date);
			holder.item_tv_total= (TextView) convertView.findViewById(R.id.item_tv_total);
			holder.news_image = (ImageView) convertView.findViewById(R.id.item_iv_news);

			convertView.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		initText(holder, position);

		return convertView;
	}

	private void initText(ViewHolder holder, int position) {
		// Each map must contain "item_object"; a missing key gives null here and a
		// NullPointerException on the next line.
		itemPhoto = data.get(position).get("item_object"); 
		holder.news_title.setText(itemPhoto.getDescription());
		// The count gets a fixed suffix, so a count of 12 displays as "12张".
		holder.item_tv_total.setText(itemPhoto.getCount() + "张");
		holder.news_id.setText(String.valueOf(itemPhoto.getId()));
		holder.news_date.setText(itemPhoto.getName()+"  "+itemPhoto.getDate());
		// 默认图片
		if (!TextUtils.isEmpty(itemPhoto.getCover())) {
			imageLoader.displayImage(itemPhoto.getCover(), holder.news_image, options);
		} else {
			holder.news_image.setImageResource(R.drawable.photosdf);
		}

	}

	private class ViewHolder {
		TextView news_title;
		TextView news_id;
		TextView news_date;
		ImageView news_image;
		TextView item_tv_total;
	}
}
