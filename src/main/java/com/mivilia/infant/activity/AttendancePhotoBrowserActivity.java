/*
 * Shows a single image, whose path comes from the "photoPath" extra, in a one-page ViewPager, and
 * lets the user save it to device storage or ask the server to use it as an album cover.
 * initViewAndParams reads the extras, fills imageList through initImageView and only then attaches
 * MyPagerAdapter, which serves views from imageList by page index. popSelectWindow sends menu
 * choice 0 to sheZhiClick, which runs FetchDetailPhotoTask off the UI thread with albumId and the
 * cover URL at lastPosition; any other choice goes to onDownLoad. Both the title back button and
 * the back key finish the activity through AppManager.
 */
package com.mivilia.infant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.view.MyScrollImageView;
import com.mivilia.infant.activity.view.PhotoSetingPopWindow;
import com.mivilia.infant.entity.ResultHeader;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FileUtils;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;
import com.mivilia.infant.util.ImageUtil;
import com.mivilia.infant.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览的controller
 */
public class AttendancePhotoBrowserActivity extends BaseActivity {

	protected static final String tag = "PhotoBrowserActivity";

	private ImageView iv_fengmian;
	private TextView tv_num;
	// 图片显示的View
	private ViewPager viewPager;
	// 加载的图片集合
	private LinkedList<MyScrollImageView> imageList;
	// 导航点容器
	private LinearLayout pointGroup;
	private MyPagerAdapter adapter;

	// 上一个被选中的索引值
	protected int lastPosition;

	// 相册ID
	private String albumId;
	// 封面URLs
	private String[] iconUrls;

	/**
	 * Decides whether albumId and iconUrls are read from the extras; initViewAndParams sets it to
	 * false right before testing it, so the else branch runs and the cover view is hidden.
	 */
	private boolean displayBtn = false;
	/**
	 * Page index passed to setCurrentItem once the adapter is attached; initViewAndParams sets it
	 * to 1.
	 */
	private int firstPostion = 0;

	/**
	 * The one image path or URL from the extras, used both to display the image and to fetch the
	 * bitmap for download.
	 */
	private String imageUrls;

	@Override
	protected void initViewAndParams() {
		setContentView(R.layout.activity_photo_browser); 
		
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setVisibility(View.INVISIBLE);
		iv_fengmian = (ImageView) findViewById(R.id.iv_fengmian);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		// 加载intent传递过来的一些参数
		Bundle b = getIntent().getExtras();
		imageUrls = b.getString("photoPath"); 
		displayBtn = false;
		firstPostion=1;
		title_bt_back = (ImageView) findViewById(R.id.title_bt_back);
		title_bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppManager.getAppManager().finishActivity();
			}
		});
		 
		if (displayBtn) {
			albumId = b.getString("id");
			iconUrls = b.getStringArray("iconUrls");
		} else {
			iv_fengmian.setVisibility(View.GONE);
		}

		imageList = new LinkedList<MyScrollImageView>();

		initProgressDialog();
		// imageList must hold its view before the adapter is set, because instantiateItem reads
		// imageList.get(position) as soon as the pager lays out its page.
		initImageView();

		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// ViewPager clamps an index past the end to the last page, so with a count of one the
		// pager shows page 0.
		viewPager.setCurrentItem(firstPostion);
		// These callbacks only log; lastPosition is never changed here, so it stays 0.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.e(tag, "当前pointGroup的positon的位置为：" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.e(tag, "当前滑动的时候positon的位置为：" + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Appends another view loaded from the same imageUrls; getCount still reports one page.
	 */
	public void updatePageData() {

		// 补充一个最新的图片
		initImageView();

	}

	/**
	 * The view goes into imageList straight away, while imageLoader fills it asynchronously with
	 * the inherited options.
	 */
	private void initImageView() {
		MyScrollImageView image = new MyScrollImageView(this);
		imageLoader.displayImage(imageUrls, image, options);

		imageList.add(image);
	}
 

	public void changePoint() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed; returning true skips the default back
		// handling, so AppManager alone finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 按下返回键时关闭当前界面
			AppManager.getAppManager().finishActivity();
			return true;
		}

		// 默认的按键处理
		return super.onKeyDown(keyCode, event);
	}

	public void popSelectWindow(View v) {
		// 实例化PhotoSetingPopWindow
		PhotoSetingPopWindow menuWindow = new PhotoSetingPopWindow(this,
				iv_fengmian, new PhotoSetingPopWindow.PhotoSettingCallBack() {

					@Override
					public void onSendClick(int type) {
						if (type == 0) {
							sheZhiClick(null);
						} else {
							onDownLoad(null);
						}
					}
				});
	}

	/**
	 * albumId and iconUrls are only read from the extras when displayBtn is true.
	 */
	public void sheZhiClick(View v) {
		String cover = iconUrls[lastPosition];

		FetchDetailPhotoTask task = new FetchDetailPhotoTask();
		task.execute(albumId, cover);
	}

	/**
	 * 返回ture则说明已添加了
	 * 
	 * @param page
	 */
	private boolean isAddPageToList(String page) {
		// indexOf is a linear scan; the first call with "p2" records it and returns false, and a
		// second call with "p2" returns true.
		if (initPageList.indexOf(page) > -1) {
			return true;
		} else {
			initPageList.add(page);
			return false;
		}
	}

	/**
	 * Pages already recorded by isAddPageToList, in the order they were first seen.
	 */
	private List<String> initPageList = new ArrayList<String>();

	private boolean isNext = true;

	/**
	 * Serves views from imageList with a fixed count of one page.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e(tag, "当前instantiateItem显示view的positon的位置为：" + position);
			System.out.println("instantiateItem  ::" + position);

			// The same view added to the container is returned as the page key, which is why
			// isViewFromObject can compare by identity.
			container.addView(imageList.get(position));

			return imageList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("destroyItem  ::" + position);
			// The view leaves the container but stays in imageList, so a later instantiateItem
			// re-adds the same object.
			container.removeView((View) object);
		}

	}

	/**
	 * Posts the album id and cover URL as JSON in the background and reports true only when the
	 * parsed header's result code is 0.
	 */
	private class FetchDetailPhotoTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				String id = params[0];
				String cover = params[1];
				Map<String, Object> map = new HashMap<String, Object>();
				String response = null;
				// Type 0 sends albumType "1" and type 1 sends "2"; for any other type no request
				// is made and response stays null.
				if (app.getType() == 0) {
					map.put("id", id);
					map.put("cover", cover);
					map.put("albumType", "1");
					response = HttpRequest.postRequestOfParam("http://infant-server.example:8081/infant-server/ClientSetAlbumCover.action", GsonKit.toJson(map));
				}
				if (app.getType() == 1) {
					map.put("id", id);
					map.put("cover", cover);
					map.put("albumType", "2");
					response = HttpRequest.postRequestOfParam("http://infant-server.example:8081/infant-server/ClientSetAlbumCover.action", GsonKit.toJson(map));
				}
				ResultHeader header = GsonKit.parseHeader(response, ResultHeader.class);
				if (header.getResultCode() == 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// false covers both a non-zero result code and any exception caught above;
			// onPostExecute shows a toast only on true.
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Dismissed whatever the outcome, pairing with showProgressDialog in onPreExecute.
			dismissProgressDialog();
			if (result)
				ToastUtil.showShort(getApplicationContext(), "设置封面成功");
		}

	}
	public void onDownLoad(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片保存到本地目录为："+FileUtils.getCurrentStorageMediaDirectory()+File.separator);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Fetching the bitmap and writing the file run on a new thread so the UI
						// thread is not blocked.
						new Thread(new Runnable() { 
							@Override
							public void run() { 
								// The file name embeds the current time in milliseconds, for
								// example 12345 gives "IMG_12345infant.jpg".
								final boolean result = ImageUtil.saveFileToMediaByBitmap(AttendancePhotoBrowserActivity.this,
										"IMG_" + System.currentTimeMillis() + "infant.jpg", ImageUtil.getLocalOrNetBitmap(imageUrls));
								
								// 提示需要在主线程上显示
								AttendancePhotoBrowserActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (result) {
											ToastUtil.showShort(AttendancePhotoBrowserActivity.this, "图片下载成功！");
										} else {
											ToastUtil.showShort(AttendancePhotoBrowserActivity.this, "图片下载失败！");
										} 
									}
								});
							}
						}).start();

					}
				});
		// Does nothing; the dialog closes on its own when the button is pressed.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) { 
				
			}
		});

		builder.create().show();
	}
}
