/*
 * Shows one folder's image paths as grid cells with a checkbox each, keeping the checked state by
 * position in a map. getView restores each recycled cell's box from the map before attaching a new
 * listener, and tapping the image toggles the box. getSelectItemFiles walks the list and collects
 * the paths whose position is marked true, and images load from the file system through the shared
 * ImageLoader with the application's display options.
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
import android.widget.GridView;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地图片选择: 一个文件夹里的图片, 勾选后由 getSelectItemFiles 取出路径
 */
public class LocalChildAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 记录每个位置的勾选状态
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	public LocalChildAdapter(Context context, List<String> list, GridView mGridView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			Activity activity = (Activity) context;
			convertView = activity.getLayoutInflater().inflate(R.layout.item_local_child, parent, false);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.child_image);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 先去掉旧的监听, 复用的格子恢复勾选状态时不算一次勾选
		viewHolder.mCheckBox.setOnCheckedChangeListener(null);
		// Positions that were never touched read as unchecked.
		viewHolder.mCheckBox.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
		// The listener captures this call's position, so a recycled cell always writes to the
		// position it currently shows.
		viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Only checking plays the scale animation; unchecking just records false.
					addAnimation(viewHolder.mCheckBox);
				}
				mSelectMap.put(position, isChecked);
			}
		});
		// 点图片也可以勾选
		viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle() fires the listener above, so an image tap records the selection the
				// same way a box tap does.
				viewHolder.mCheckBox.toggle();
			}
		});

		imageLoader.displayImage("file://" + list.get(position), viewHolder.mImageView,
				InfantApplication.getDisplayImageOptions());
		return convertView;
	}

	private void addAnimation(View view) {
		Animation sa = AnimationUtils.loadAnimation(context, R.anim.scale);
		view.startAnimation(sa);
	}

	/**
	 * 取出已勾选图片的路径
	 */
	public String[] getSelectItemFiles() {
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			// Keys are list indexes, and an entry set false by unchecking is skipped like a
			// missing one; the result keeps list order, so checking 3 and then 0 gives the paths
			// at 0 and then 3.
			if (mSelectMap.containsKey(i) && mSelectMap.get(i)) {
				files.add(list.get(i));
			}
		}
		return files.toArray(new String[files.size()]);
	}

	private class ViewHolder {
		ImageView mImageView;
		CheckBox mCheckBox;
	}
}
