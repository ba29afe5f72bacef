/*
 * Shows a list of photos, one map per row holding a DetailPhoto under "item_object". Each photo
 * has a check box that is visible only while the photo's isShow flag is set. Ticks live in
 * mSelectMap, keyed by row position, so they outlast view recycling: getView restores each box
 * from the map and MyListener writes every change back. currentSelectMax counts the true entries,
 * and both getSelectItemFiles methods use that count to size an array of the selected photos' ids,
 * as strings or as longs.
 */
package com.mivilia.infant.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.DetailPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, DetailPhoto>> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DetailPhoto temp;

	public DetailPhotoAdapter(Context context,
			List<Map<String, DetailPhoto>> data, ImageLoader imagelodder,
			DisplayImageOptions options) {
		this.context = context;
		this.data = data;
		this.imageLoader = imagelodder;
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

	/**
	 * Maps row position to ticked state. A false entry means the row was ticked and later
	 * unticked; a missing key means the row was never touched.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			Activity activity = (Activity) context;
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params. The context must be an Activity, or the cast fails.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_js_detail_photo, parent, false);
			viewHolder.item_detail_photo = (ImageView) convertView.findViewById(R.id.item_detail_photo);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		temp = data.get(position).get("item_object");

		imageLoader.displayImage(temp.getIcon(), viewHolder.item_detail_photo,
				options);
		if (temp.isShow()) {
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
		}
		// The listener is attached before setChecked, so restoring the saved state also runs the
		// listener for this position, which writes the same value back.
		viewHolder.mCheckBox.setOnCheckedChangeListener(new MyListener(viewHolder, position));
		viewHolder.mCheckBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
		return convertView;
	}

	private class ViewHolder {
		ImageView item_detail_photo;
		CheckBox mCheckBox;
	}

	private class MyListener implements CompoundButton.OnCheckedChangeListener {
		private ViewHolder viewHolder;
		private int pos;

		public MyListener(ViewHolder view, int position) {
			viewHolder = view;
			pos = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 仅在之前未选中时播放动画
			if (!(mSelectMap.containsKey(pos) && mSelectMap.get(pos))){
				// The old value is read before put stores the new one; swapping these two steps
				// would test the state just written.
				addAnimation(viewHolder.mCheckBox);
			}
			mSelectMap.put(pos, isChecked);
		}
	}

	private void addAnimation(View view) {
		Animation sa=AnimationUtils.loadAnimation(context, R.anim.scale);
		view.startAnimation(sa);
	}

	/** The ticks are the user's choice for the data shown now: cleared when the data is rebuilt. */
	public void clearSelect() {
		mSelectMap.clear();
	}

	public String[] getSelectItemFiles() {
		// Only entries with value true are collected: a row checked and then unchecked is left out.
		String[] files = new String[currentSelectMax()];
		int i = 0;

		Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if(entry.getValue()){
				// Ids come out in HashMap iteration order, not in position order, so ticks on rows
				// 5 and 0 can put row 5's id first.
				String path =String.valueOf(data.get(entry.getKey()).get("item_object").getId());
				files[i] = path;
				i++;
			}
		}
		return files;
	}
	public long[] getSelectItemFilesLong() {
		// Sized by the same count as the string version. With ticks {0:true, 3:false, 5:true},
		// both methods return two ids, for rows 0 and 5.
		long[] files = new long[currentSelectMax()];
		int i = 0;

		Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if(entry.getValue()){
				long path =data.get(entry.getKey()).get("item_object").getId();
				files[i] = path;
				i++;
			}

		}
		return files;
	}
	public int currentSelectMax(){
		int i=0;
		Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if(entry.getValue()){
				i++;
			}
		}
		return i;
	}
}
