/*
 * Feeds a grid of home-screen icons, each cell an ImageView that shows one drawable id from imgs.
 * The list holds nine fixed icons, and a video icon is appended at the end when
 * FunUtil.getVideoIcon returns "1". setVideoVisible adds or removes that icon later and redraws
 * the grid. Each cell shrinks briefly when touched.
 */
package com.mivilia.infant.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivilia.infant.R;
import com.mivilia.infant.entity.ScreenEntity;
import com.mivilia.infant.util.FunUtil;

import java.util.ArrayList;
import java.util.List;

public class IdxImageAdapter extends BaseAdapter {

	private List<Integer> imgs;
	private Context mContext;
	private Boolean videoVisible;

	public IdxImageAdapter(Context c) {
		mContext = c;
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.index_org);
		imgs.add(R.drawable.index_album);
		imgs.add(R.drawable.index_news);
		imgs.add(R.drawable.index_food);
		imgs.add(R.drawable.index_story);
		imgs.add(R.drawable.index_sinology);
		imgs.add(R.drawable.index_record);
		imgs.add(R.drawable.index_child);
		imgs.add(R.drawable.index_gps);
		
		// The video icon is only added here when the stored flag equals "1" exactly; any other
		// value, including null, leaves it out.
		if ("1".equals(FunUtil.getVideoIcon(mContext))) {
			imgs.add(R.drawable.index_video);
			videoVisible = true;
		} else {
			videoVisible = false;
		}
	}

	public void setVideoVisible(Boolean visable) {
		if (visable) {
			// The contains check stops a second video icon from being added when it is already
			// shown.
			if (!imgs.contains(R.drawable.index_video)) {
				imgs.add(R.drawable.index_video);
			}
		} else {
			if (imgs.contains(R.drawable.index_video)) {
				// Integer.valueOf makes this remove the matching value; a plain int would call
				// remove(index) and drop whatever icon sits at that position.
				imgs.remove(Integer.valueOf(R.drawable.index_video));
			}
		}
		videoVisible = visable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// A cell is a quarter of the screen width and a fifth of its height, so a 1080×1920
			// screen gives 270×384 cells.
			AbsListView.LayoutParams layoutPars = new AbsListView.LayoutParams(
					ScreenEntity.getWidth() / 4, ScreenEntity.getHeight() / 5);
			imageView.setLayoutParams(layoutPars);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		// The drawable is set on every bind because a recycled view still shows the icon of its
		// old position.
		imageView.setImageResource(imgs.get(position));
		
		// Scales to 90% around the view's centre; with one REVERSE repeat of 100 ms it shrinks and
		// grows back over about 200 ms.
		final ScaleAnimation down = new ScaleAnimation(1, 0.9f, 1, 0.9f,      
                Animation.RELATIVE_TO_SELF, 0.5f,      // The relative position of the origin of the zoom axis compared with its width(0.5 says that the origin is in middle of the view)    
                Animation.RELATIVE_TO_SELF, 0.5f);     // The relative position of the origin of the zoom axis     
        down.setDuration(100);
        down.setFillAfter(true);
    /**
	* Set the animation repetitions
	*/
        down.setRepeatCount(1);
        down.setRepeatMode(Animation.REVERSE);
		imageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.startAnimation(down);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				// Returning false leaves the touch unconsumed, so the grid's own click handling
				// still gets the tap.
				return false;
			}
		});
		
		return imageView;
	}
}
