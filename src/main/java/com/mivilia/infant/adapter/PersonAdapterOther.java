/*
 * Shows one row per VidioVo with an id, name, phone, picture, a video button and an inner ListView
 * of that person's relatives. getView inflates item_person_other once, caches its views in a
 * ViewHolder in the tag and rebinds everything on each call. displayListValue then gives the inner
 * list a fresh ParentRelativeAdpter over the item's parentData. The row button calls openVideo on
 * PersonOtherActivity.statiThis with the user id, while buttons inside the inner list call
 * openParentVideo through ParentRelativeAdpter.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.PersonOtherActivity;
import com.mivilia.infant.entity.ResultParentRelative.RelativeVo;
import com.mivilia.infant.entity.ResultVidioStatus.VidioVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapterOther extends BaseAdapter {
	private List<VidioVo> data;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Both fields are overwritten on each bind, so they only hold the data and adapter of the row
	 * bound last.
	 */
	private List<RelativeVo> parentData;
	private ParentRelativeAdpter listItemAdapter;

	public PersonAdapterOther(Context context, List<VidioVo> data,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.options = options;

	}

	/**
	 * Replaces the list reference only; the rows change after the caller calls
	 * notifyDataSetChanged.
	 */
	public void updateData(List<VidioVo> data) {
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
			convertView = View
					.inflate(context, R.layout.item_person_other, null);
			holder.item_tv_person_id = (TextView) convertView
					.findViewById(R.id.item_tv_person_id);
			holder.item_tv_person_name = (TextView) convertView
					.findViewById(R.id.item_tv_person_name);
			holder.item_tv_person_tel = (TextView) convertView
					.findViewById(R.id.item_tv_person_tel);
			holder.item_iv_person_img = (ImageView) convertView
					.findViewById(R.id.item_iv_person_img);
			holder.iv_open_vidio = (ImageView) convertView
					.findViewById(R.id.iv_open_vidio);
			// Made visible once at inflation; later binds change only its background, enabled
			// state and listener.
			holder.iv_open_vidio.setVisibility(View.VISIBLE);
			holder.innerList = (ListView) convertView
					.findViewById(R.id.parent_list);// 父母列表
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VidioVo item = data.get(position);

		holder.item_tv_person_id.setText(item.getUserId());
		holder.item_tv_person_name.setText(item.getUserName());
		holder.item_tv_person_tel.setText(item.getTel());
		imageLoader.displayImage(item.getPhoto(), holder.item_iv_person_img,
				options);

		// A null photo is checked first, so it falls back to the fixed drawable URI instead of
		// failing. A value starting with "http:" is loaded as given.
		if (item.getPhoto() != null && item.getPhoto().startsWith("http:")) {
			imageLoader.displayImage(item.getPhoto(), holder.item_iv_person_img,
					options);
		} else {
			imageLoader.displayImage("drawable://2130837665",
					holder.item_iv_person_img, options);
		}
		holder.iv_open_vidio.setOnClickListener(new MyClickListener(item
				.getUserId()));

		// Here the flag is numeric: any value above 0, such as 1 or 2, disables the button with
		// the ykt background, while 0 or a negative value enables it with mkt.
		if (item.getVideoFlag() > 0) {
			holder.iv_open_vidio.setBackgroundResource(R.drawable.ykt);
			holder.iv_open_vidio.setEnabled(false);
		} else {
			holder.iv_open_vidio.setBackgroundResource(R.drawable.mkt);
			holder.iv_open_vidio.setEnabled(true);
		}
		displayListValue(holder, item.parentData);

		return convertView;
	}

	private void displayListValue(ViewHolder holder,
			List<RelativeVo> strUserClassRelavityList) {
		// A new inner adapter is built on every bind of the row. A null list is replaced by an
		// empty one, so the inner list shows no rows instead of failing in getCount.
		parentData = strUserClassRelavityList;
		listItemAdapter = new ParentRelativeAdpter(context,
				parentData == null ? new ArrayList<RelativeVo>() : parentData);
		holder.innerList.setAdapter(listItemAdapter);

	}

	private class ViewHolder {
		TextView item_tv_person_id;
		TextView item_tv_person_name;
		TextView item_tv_person_tel;
		ImageView item_iv_person_img;
		ImageView iv_open_vidio;
		ListView innerList;
	}

	private class MyClickListener implements View.OnClickListener {

		private String teacherId;

		private MyClickListener(String teacherId) {
			this.teacherId = teacherId;
		}

		@Override
		public void onClick(View v) {
			PersonOtherActivity.statiThis.openVideo(teacherId);
		}

	}

}
