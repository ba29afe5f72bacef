/*
 * Pages a fixed list of ImageViews in a ViewPager, adding each one to the container when it is
 * shown and removing it when it is dropped.
 */
package com.mivilia.infant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 幼儿园首页广告轮播的 ViewPager 适配器, 每页一张图片
 */
public class PhotoAdapter extends PagerAdapter {
	private int[] imageResId;
	private List<ImageView> imageViews;

	public PhotoAdapter(int[] imageResId, List<ImageView> imageViews) {
		this.imageResId = imageResId;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// The page count comes from imageResId, so imageViews must hold at least that many views.
		return imageResId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView is added again each time its page returns, which works only because
		// destroyItem removed it from its parent first.
		ImageView imageView = imageViews.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
