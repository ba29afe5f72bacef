/*
 * Binds a list of maps, each describing one selectable entry by string keys, to rows with an icon,
 * a name and a selection marker. getView reads "select", "name", "icon" and "flag" from the map at
 * the given position. "select" equal to "true" shows the marker and bolds the name in the selected
 * colour. "flag" equal to "1" dims the icon. Icons load through the supplied ImageLoader with the
 * supplied options.
 */
package com.mivilia.infant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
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

public class BehaviorSelectAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BehaviorSelectAdapter(ImageLoader imageLoader, Context context,
			List<Map<String, String>> data, DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.data = data;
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.activity_js_behavior_send_select_item, null);
			holder = new ViewHolder(convertView);

		}
		Map<String, String> item = data.get(position);
		// Comparing constant-first turns a missing key into the unselected branch; both branches
		// set colour, bold and marker, because a recycled row keeps the previous row's state.
		if ("true".equals(item.get("select"))) {
			holder.iv_icon_circle.setVisibility(View.VISIBLE);
			holder.name.setTextColor(context.getResources().getColor(
					R.color.send_text_select));
			TextPaint tp = holder.name.getPaint();
			tp.setFakeBoldText(true);
		} else {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.send_text));
			TextPaint tp = holder.name.getPaint();
			tp.setFakeBoldText(false);
			// INVISIBLE rather than GONE keeps the marker's space, so names stay aligned whether
			// or not the row is selected.
			holder.iv_icon_circle.setVisibility(View.INVISIBLE);
		}
		holder.name.setText(item.get("name"));
		imageLoader.displayImage(item.get("icon"), holder.head, options);
		// The else branch resets alpha to 1 so a recycled row does not stay dimmed;
		// setAlpha(float) is the call the NewApi suppression on this method covers.
		if ("1".equals(item.get("flag"))) {
			holder.head.setAlpha(0.3f);
		} else {
			holder.head.setAlpha(1f);
		}
		return convertView;
	}

	public static class ViewHolder {
		// 该处定义这次要实例化的控件
		public ImageView head;
		public TextView name;
		public ImageView iv_icon_circle;

		public ViewHolder(View view) {
			this.name = (TextView) view.findViewById(R.id.tv_name);
			this.head = (ImageView) view.findViewById(R.id.imageView1);
			iv_icon_circle = (ImageView) view
					.findViewById(R.id.iv_icon_circle);
			view.setTag(this);
		}
	}
}
