/*
 * Binds one row per child in a day's report, showing the child's photo, name and a
 * ReportLinearLayout of that child's report items. getCount returns zero when the report has no
 * child list, so getView then has no rows to build. Each bind first clears the report layout and
 * then gives it the new list. That order lets the layout rebuild its items on the next measure.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.view.ReportLinearLayout;
import com.mivilia.infant.entity.ResultReportOfDay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BehaviorTodayAdapter extends BaseAdapter {
	private Context context;
	private ResultReportOfDay data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BehaviorTodayAdapter(ImageLoader imageLoader, Context context,
			ResultReportOfDay data, DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.data = data;
		this.options = options;
	}

	@Override
	public int getCount() {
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
		ResultReportOfDay.ChildReport item = data.getChilds().get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_js_behavior_today_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// removeAllViews both drops the previous row's items and re-arms the layout's build;
		// setting a list without it would leave the old items, since the layout builds once per
		// clear.
		holder.reportLayout.removeAllViews();
		imageLoader.displayImage(item.getPhoto(), holder.img, options);
		holder.name.setText(item.getUserName());
		List<ResultReportOfDay.Report> reportList = item.getReportList();
		// This only stores the list; the item views appear when the layout is next measured.
		holder.reportLayout.setReportList(reportList);
		return convertView;
	}

	public static class ViewHolder {
		// 该处定义这次要实例化的控件
		public TextView name;
		public ImageView img;
		public ReportLinearLayout reportLayout;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			name = (TextView) view.findViewById(R.id.name);
			reportLayout = (ReportLinearLayout) view
					.findViewById(R.id.reportLayout);
			view.setTag(this);
		}
	}
}
