/*
 * Shows each child of a flower report with photo, name and total count. The ViewHolder finds its
 * own views and tags itself onto the row, so getView only builds one for fresh rows and reads the
 * tag otherwise.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ResultReportOfHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 红花统计(本周/本月/历史): 每个幼儿一行, 显示累计的红花数
 */
public class BehaviorHistoryAdapter extends BaseAdapter {
	private Context context;
	private ResultReportOfHistory data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BehaviorHistoryAdapter(ImageLoader imageLoader, Context context,
			ResultReportOfHistory data, DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.data = data;
		this.options = options;
	}

	@Override
	public int getCount() {
		// data itself must be non-null; only a null child list is treated as zero rows.
		return data.getChilds() == null ? 0 : data.getChilds().size();
	}

	@Override
	public Object getItem(int position) {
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
			// Inflating with a null parent drops the layout params of the item's root element, so
			// the list view applies its default ones.
			convertView = View.inflate(context,
					R.layout.activity_js_behavior_history_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(data.getChilds().get(position).getPhoto(), holder.img, options);
		holder.name.setText(data.getChilds().get(position).getUserName());
		// A count of 5 shows as "5朵"; the suffix is appended to the number.
		holder.count.setText(data.getChilds().get(position).getCount() + "朵");
		return convertView;
	}

	public static class ViewHolder {
		// 该处定义这次要实例化的控件
		public TextView name;
		public ImageView img;
		public TextView count;

		/**
		 * Setting the tag inside the constructor ties each holder to the row view it was built
		 * from.
		 */
		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			name = (TextView) view.findViewById(R.id.name);
			count = (TextView) view.findViewById(R.id.count);
			view.setTag(this);
		}
	}
}
