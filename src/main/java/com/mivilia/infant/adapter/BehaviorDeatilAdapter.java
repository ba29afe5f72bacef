/*
 * Builds one list row per date, showing a label for that day, the number of entries and one line
 * for each entry. dateList and data are parallel lists read by position. The count comes from
 * dateList, and each row reads data at the same index, so both setters must leave the lists the
 * same length. Dates in the current week show as weekday names and the current day as a fixed
 * label. Other dates show the date string without its first five characters.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class BehaviorDeatilAdapter extends BaseAdapter {
	private Context context;
	private List<String> dateList;
	private List<List<String>> data;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public BehaviorDeatilAdapter(ImageLoader imageLoader, Context context,
			List<List<String>> data, List<String> dateList,
			DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.context = context;
		this.data = data;
		this.dateList = dateList;
		this.options = options;
	}

	public void setData(List<List<String>> data) {
		this.data = data;
	}

	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList.size();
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
		List<String> item = data.get(position);
		String Stringdate = dateList.get(position);
		Date date = FunUtil.convertToDate2(Stringdate);
		Date now = new Date();
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_js_behavior_detail_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// A recycled row still holds the previous row's entry views, so they are cleared
			// before the new ones are added below.
			holder = (ViewHolder) convertView.getTag();
			holder.add_honghua.removeAllViews();
		}
		// The count label comes from the number of strings for this date; three entries give 累计3朵.
		holder.count.setText("累计" + item.size() + "朵");
		Date monday = FunUtil.getMondayOfWeekToDate(now);
		// days counts from this week's Monday to the row's date. For a Wednesday row days is 2 and
		// the third weekday name is shown; a negative value means a date before this week.
		int days = FunUtil.daysBetween(monday, date);
		if (days < 0) {
			// 跨周
			holder.date.setText(Stringdate.substring(5, Stringdate.length()));
		} else {
			switch (days) {
			case 0:
				holder.date.setText("周一");
				break;
			case 1:
				holder.date.setText("周二");
				break;
			case 2:
				holder.date.setText("周三");
				break;
			case 3:
				holder.date.setText("周四");
				break;
			case 4:
				holder.date.setText("周五");
				break;
			case 5:
				holder.date.setText("周六");
				break;
			case 6:
				holder.date.setText("周日");
				break;
			default:
				// Seven or more days after Monday means a later week, which falls back to the same
				// trimmed date.
				holder.date.setText(Stringdate.substring(5, Stringdate.length()));
				break;

			}
		}
		// days is reused, now counting from the row's date to now; zero overrides the weekday
		// label set above.
		days = FunUtil.daysBetween(date, now);
		if (days == 0) {
			holder.date.setText("今天");
		}
		// Each entry inflates its own line view, appended to add_honghua in list order.
		for (String reason : item) {
			View addView = View.inflate(context,
					R.layout.activity_js_behavior_detail_item_item, null);
			TextView description = (TextView) addView
					.findViewById(R.id.description);
			description.setText(reason + "  小红花");
			holder.add_honghua.addView(addView);
		}
		return convertView;
	}

	public static class ViewHolder {
		// 该处定义这次要实例化的控件
		public TextView date;
		public TextView count;
		public LinearLayout add_honghua;

		public ViewHolder(View view) {
			add_honghua = (LinearLayout) view.findViewById(R.id.add_honghua);
			date = (TextView) view.findViewById(R.id.date);
			count = (TextView) view.findViewById(R.id.count);
			view.setTag(this);
		}

	}

}
