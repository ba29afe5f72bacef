/*
 * Builds three fixed text cells for a grid, sized from ScreenEntity's stored width and height,
 * each shrinking briefly when touched. getView creates plain TextViews rather than inflating a
 * layout, and reuses them when they are handed back.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivilia.infant.entity.ScreenEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园首页的三个入口: 0 幼儿园简介, 1 园长介绍, 2 教师风采
 */
public class IdxShoolImageAdapter extends BaseAdapter {

	private List<String> names;
	private Context mContext;

	public IdxShoolImageAdapter(Context c) {
		mContext = c;
		names = new ArrayList<String>();
		names.add("幼儿园简介");
		names.add("园长介绍");
		names.add("教师风采");
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(mContext);
			// With a stored width of 1080 and height of 1920, each cell is 360 by 384 pixels.
			AbsListView.LayoutParams layoutPars = new AbsListView.LayoutParams(
					ScreenEntity.getWidth() / 3, ScreenEntity.getHeight() / 5);
			textView.setLayoutParams(layoutPars);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(Color.parseColor("#42b842"));
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(names.get(position));

		// Scales to 90% around the cell's centre over 100 ms, then the single reverse repeat
		// brings it back over another 100 ms.
		final ScaleAnimation down = new ScaleAnimation(1, 0.9f, 1, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		down.setDuration(100);
		down.setFillAfter(true);
		down.setRepeatCount(1);
		down.setRepeatMode(Animation.REVERSE);
		textView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(down);
				}
				// Returning false leaves the touch unconsumed, so the grid's normal item-click
				// handling still runs.
				return false;
			}
		});

		return textView;
	}
}
