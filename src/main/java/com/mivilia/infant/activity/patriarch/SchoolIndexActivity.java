/*
 * Shows a kindergarten home screen with three parts: a title taken from the launching intent, a
 * grid whose first three cells open the introduction, leader and teacher screens, and a banner of
 * three images that advances by itself. onCreate builds the grid and the banner pager. onStart
 * creates a single-thread scheduler that runs ScrollTask, and onStop or onPause shuts it down.
 * ScrollTask only works out the next index and posts an empty message, so the handler moves the
 * pager on the main thread; the page listener then copies the shown page back into currentItem and
 * moves the dot highlight.
 */
package com.mivilia.infant.activity.patriarch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.BaseActivity;
import com.mivilia.infant.adapter.IdxShoolImageAdapter;
import com.mivilia.infant.adapter.PhotoAdapter;
import com.mivilia.infant.util.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 幼儿园首页
 * 
 */
public class SchoolIndexActivity extends BaseActivity {
	protected static final String TAG = "SchoolIndexActivity";
	private GridView gridView;

	private Intent intent;
	private TextView textView;

	/**
	 * Read once from the intent in onCreate, then passed on as the "orgId" extra to every screen
	 * opened from the grid.
	 */
	private String orgId;
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<ImageView> imageViews; // 滑动的图片集合
	private int[] imageResId; // 图片ID
	private List<View> dots; // 图片标题正文的那些点
	/**
	 * Written by ScrollTask on the scheduler thread and by onPageSelected on the main thread; the
	 * handler reads it when it moves the pager.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jz_school_index);
		// Must run before the intent values are applied, because it looks up the textView and
		// gridView used just below.
		ininView();

		intent = getIntent();

		textView.setText(intent.getStringExtra("orgName"));
		orgId = intent.getStringExtra("orgId");

		gridView.setAdapter(new IdxShoolImageAdapter(getApplicationContext()));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 选中的时候是透明的,系统的默认色黄色。
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent it = new Intent();
				it.putExtra("orgId", orgId);
				// Any other position opens nothing.
				switch (position) {
				case 0:
					it.setClass(SchoolIndexActivity.this,
							SchoolIntroduceActivity.class);
					startActivity(it);
					break;
				case 1:
					it.setClass(SchoolIndexActivity.this,
							SchoolManagerActivity.class);
					startActivity(it);
					break;
				case 2:
					it.setClass(SchoolIndexActivity.this,
							SchoolTeacherActivity.class);
					startActivity(it);
					break;
				}
			}
		});

		// 广告轮播
		// 加载图片资源
		imageResId = new int[] { R.drawable.banner1, R.drawable.banner2,
				R.drawable.banner3 };
		imageViews = new ArrayList<ImageView>();

		// 初始化图片资源
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// onPageSelected indexes this list by page position, so its three dots must line up with
		// the three banner images.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new PhotoAdapter(imageResId, imageViews));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void ininView() {
		gridView = (GridView) findViewById(R.id.jz_index_school);
		textView = (TextView) findViewById(R.id.main_title);
	}

	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	// 切换图片
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the pager may be changed; setting the item fires
			// onPageSelected, which updates the dots.
			viewPager.setCurrentItem(currentItem);
		};
	};

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				Log.i(TAG, "currentItem: " + currentItem);
				// Wraps around; with three images the index goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// android workerThread不能更新UI
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0, the page shown first, so the first selection clears the highlight on dot 0.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps automatic scrolling in step with a manual swipe, so the next tick moves on
			// from the page the user chose.
			currentItem = position;

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	@Override
	public void onStart() {
		// 执行
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// The first run comes after 1 second, then one runs every 5 seconds; a new executor is
		// made on each onStart because a shut-down one cannot be reused.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 停止
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	@Override
	public void onPause() {
		// 停止
		scheduledExecutorService.shutdown();
		super.onPause();
	}

	@Override
	protected void initViewAndParams() {
		
	}
}
