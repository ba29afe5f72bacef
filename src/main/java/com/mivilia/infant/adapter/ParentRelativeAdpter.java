/*
 * Binds a list of relatives into rows of item_parent_detail, each showing the relative's name
 * followed by the relation, plus a video button. getView inflates a row once, caches its two views
 * in a ViewHolder kept in the view's tag, and on every call rebinds the text, click listener and
 * button state so a recycled row never keeps another item's values. A button click calls
 * openParentVideo on PersonOtherActivity.statiThis with the id captured when the row was bound.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.PersonOtherActivity;
import com.mivilia.infant.entity.ResultParentRelative.RelativeVo;

import java.util.List;

public class ParentRelativeAdpter extends BaseAdapter {
	private List<RelativeVo> data;
	private Context context;

	public ParentRelativeAdpter(Context context, List<RelativeVo> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Swaps the list reference only; the rows change once the caller calls notifyDataSetChanged.
	 */
	public void updateData(List<RelativeVo> data) {
		this.data = data;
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
			convertView = View.inflate(context, R.layout.item_parent_detail,
					null);
			holder.item_tv_person_name = (TextView) convertView
					.findViewById(R.id.item_tv_person_name);
			holder.iv_open_vidio = (ImageView) convertView
					.findViewById(R.id.iv_open_vidio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelativeVo item = data.get(position);

		// Name and relation are joined with no separator, so name X and relation Y show as "XY".
		holder.item_tv_person_name.setText(item.getName() + item.getRelation());
		holder.iv_open_vidio.setOnClickListener(new MyClickListener(item
				.getId()));

		// The flag is compared as a string and must not be null: "1" disables the button with the
		// ykt background, and any other value enables it with mkt. Both branches set both
		// properties because a recycled view may still hold the other state.
		if (item.getVideoFlag().equals("1")) {
			holder.iv_open_vidio.setBackgroundResource(R.drawable.ykt);
			holder.iv_open_vidio.setEnabled(false);
		} else {
			holder.iv_open_vidio.setBackgroundResource(R.drawable.mkt);
			holder.iv_open_vidio.setEnabled(true);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView item_tv_person_name;
		ImageView iv_open_vidio;
	}

	private class MyClickListener implements View.OnClickListener {

		private String teacherId;

		private MyClickListener(String teacherId) {
			this.teacherId = teacherId;
		}

		@Override
		public void onClick(View v) {
			PersonOtherActivity.statiThis.openParentVideo(teacherId);
		}

	}
}
