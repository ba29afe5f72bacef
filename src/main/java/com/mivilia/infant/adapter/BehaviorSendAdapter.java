/*
 * Lists the report types of a ResultReportType, each row an icon loaded by address and a
 * description. Rows are recycled through a ViewHolder that tags itself onto its view when
 * constructed.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultReportType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 在园表现项目(发红花的理由)列表
 */
public class BehaviorSendAdapter extends BaseAdapter {
	private Context context;
	private ResultReportType data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BehaviorSendAdapter(ResultReportType data, Context context,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.data = data;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null report list gives zero rows; data itself must not be null.
		return data.getReports() == null ? 0 : data.getReports().size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; the position is the only link back to data.getReports().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_js_behavior_send_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loader binds the latest request to this ImageView, so the new icon replaces any load
		// still pending from the row's previous position.
		imageLoader.displayImage(data.getReports().get(position).getIcon(), holder.img, options);
		holder.description.setText(data.getReports().get(position).getDescription());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;
		public TextView description;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			description = (TextView) view.findViewById(R.id.description);
			view.setTag(this);
		}
	}
}
