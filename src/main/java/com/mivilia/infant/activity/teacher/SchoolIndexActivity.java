/*
 * Shows an organisation's home screen: a grid of three entries over a banner pager that advances
 * by itself. The grid opens the introduction, manager or teacher screen and passes along the orgId
 * from the launching intent. onStart creates a single-thread scheduler whose ScrollTask bumps
 * currentItem and posts an empty message, and the handler then moves the pager on the main thread.
 * Manual swipes reach MyPageChangeListener, which writes currentItem back and moves the
 * highlighted dot. currentItem is therefore shared between the scheduler thread and the main
 * thread.
 */
package com.mivilia.infant.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class SchoolIndexActivity extends BaseActivity {
	protected static final String TAG = "SchoolIndexActivity";
	private GridView gridView;
	private Intent intent;
	private TextView textView;

	// 定义ViewPager对象
	private ViewPager viewPager;
	// 图片资源id
	private int[] imageResId;
	// 存放图片
	private List<ImageView> imageViews;
	// 存放图片下的点
	private List<View> dots;
	// 条目位置
	private int currentItem = 0;
	// 定义一个计划执行管理
	private ScheduledExecutorService scheduledExecutorService;
	private String orgId;

	@Override
	protected void initViewAndParams() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_school_index);
		// Must run before the title is set below, because it looks up textView and gridView.
		ininView();
		intent = getIntent();
		textView.setText(intent.getStringExtra("orgName"));
		// Kept in a field so the grid's click listener can forward it to whichever screen it
		// opens.
		orgId = intent.getStringExtra("orgId");

		// 设置适配器
		gridView.setAdapter(new IdxShoolImageAdapter(getApplicationContext()));
		// 设置点击
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent it = new Intent();
				it.putExtra("orgId", orgId);
				// Grid positions 0, 1 and 2 open the introduction, manager and teacher screens;
				// any other position does nothing.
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

				default:
					break;
				}
			}
		});
		// 显示的图片
		imageResId = new int[] { R.drawable.banner1, R.drawable.banner2,
				R.drawable.banner3 };
		imageViews = new ArrayList<ImageView>();
		// One ImageView per banner resource, in the same order, so page i shows imageResId[i].
		for (int i = 0, length = imageResId.length; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// Three dots for three banners; onPageSelected indexes this list by page position, so its
		// size has to match imageResId.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		// 设置viewpager界面
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new PhotoAdapter(imageResId, imageViews));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	/**
	 * 初始化
	 */
	private void ininView() {
		gridView = (GridView) findViewById(R.id.js_index_school);
		textView = (TextView) findViewById(R.id.main_title);
	}

	/**
	 * 返回处理
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		AppManager.getAppManager().finishActivity();
	}

	/**
	 * A new executor is created on every start, because one shut down in onPause or onStop accepts
	 * no new tasks; the first tick comes after 1 second, then one every 5 seconds.
	 */
	@Override
	public void onStart() {
		// 单线程计划执行器
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 定时效果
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

	/**
	 * 定时执行任务
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				Log.i(TAG, "currentItem: " + currentItem);
				// Wraps to the first banner: with three images, currentItem 2 becomes (2 + 1) % 3
				// = 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The scheduler thread does not touch the pager; it only sends an empty message so
				// that handleMessage applies currentItem on the main thread.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	// 切换当前显示的图片
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Reads currentItem when the message is delivered, so a swipe between sending and delivery
		// changes which page is shown.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	// 设置一个监听，当ViewPager中的页面改变时调用
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Page whose dot is currently focused, starting at 0 to match the pager's first page.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			// Writing the selected page back lets the next ScrollTask tick advance from the page
			// the user swiped to.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

}
