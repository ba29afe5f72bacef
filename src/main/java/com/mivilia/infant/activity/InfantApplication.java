/*
 * Sets up process-wide services when the app starts and holds state that screens hand to one
 * another. onCreate configures the ImageLoader singleton with a three-thread pool, a LIFO task
 * queue and an unlimited disk cache under the SD card path. It then builds two display option
 * sets, a plain one and a rounded one, which the static getters expose. It stores usable content
 * heights in ScreenEntity, publishes the instance in staticThis and initializes the Baidu map SDK.
 * The bridge object, type, photo list and password are plain holders: one screen sets them and
 * another reads them, as LocalShowImageActivity does with type and bridgeObj.
 */
package com.mivilia.infant.activity;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.mivilia.infant.R;
import com.mivilia.infant.entity.ScreenEntity;
import com.mivilia.infant.util.DensityUtils;
import com.mivilia.infant.util.L;
import com.mivilia.infant.util.SDCardUtils;
import com.mivilia.infant.util.ScreenUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.mivilia.infant.entity.UploadPhotoVo;

import java.io.File;
import java.util.List;

/**
 * 主app入口
 */
public class InfantApplication extends Application {

	// 静态
	public static InfantApplication staticThis = null;

	// 用于Activity之间交互的对象（但为了程序的效率和阅读的方便，除特殊情况还是建议使用Intent传输数据或直接进行函数调用）
	private Object bridgeObj;
	private String password;
	// 待上传的图片列表
	private List<UploadPhotoVo> photoUrls;
	public Object bridgeObjCopy;
	public boolean isClassComment;

	public List<UploadPhotoVo> getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(List<UploadPhotoVo> photoUrls) {
		this.photoUrls = photoUrls;
	}

	/**
	 * Selection mode that LocalShowImageActivity reads once in its onCreate to choose its title,
	 * its icon and what its confirm button does.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Starts at 0, which LocalShowImageActivity treats as an activity-photo upload until some
	 * screen calls setType.
	 */
	private int type = 0;

	public Object getBridgeObj() {
		return bridgeObj;
	}

	public void setBridgeObj(Object bridgeObj) {
		this.bridgeObj = bridgeObj;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void onCreate() {
		super.onCreate();

		// 初始化imageLoader
		// 初始化配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.diskCache(new UnlimitedDiscCache(
						new File(SDCardUtils.getSDCardPath() + "infant/imageloader")))
				.build();
		// 全局初始化配置参数
		ImageLoader.getInstance().init(config);
		// The option fields are static but are only assigned here, so both static getters return
		// null until onCreate has run. Memory caching is off and RGB_565 stores 2 bytes per pixel
		// instead of ARGB_8888's 4, which keeps bitmap memory low.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.error).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same settings as options, plus RoundedBitmapDisplayer with a radius of 90 px for
		// round-cornered images.
		optionsConner = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.error).cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(90)).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 设置开发模式
		L.isDebug = true;

		// 获取屏幕宽度，并存储到屏幕实体类中
		ScreenEntity.setWidth(ScreenUtils.getScreenWidth(getApplicationContext()));
		// Visible height without the status bar, for example 1920 - 50 = 1870 px.
		int height = ScreenUtils
				.getScreenHeight(getApplicationContext())
				- ScreenUtils
						.getStatusHeight(getApplicationContext());

		int titleHeight = DensityUtils.dp2px(
				getApplicationContext(), 46);
		int tabHeight = DensityUtils.dp2px(getApplicationContext(),
				52);
		int imageHeight = DensityUtils.dp2px(getApplicationContext(),
				200);
		// Takes away a 46 dp title bar and a 52 dp tab bar. If 1 dp is 2 px, 1870 - 92 - 104 =
		// 1674 px.
		ScreenEntity.setHeight(height - titleHeight
				- tabHeight);
		// Takes away the title bar and a 200 dp image area. If 1 dp is 2 px, 1870 - 92 - 400 =
		// 1378 px.
		ScreenEntity.setHeightCo(height - titleHeight
				- imageHeight);

		// 初始化静态app
		staticThis = this;
		// 初始化百度地图
		SDKInitializer.initialize(this);
	}

	/** 下载图片option */
	private static DisplayImageOptions options;
	private static DisplayImageOptions optionsConner;

	/**
	 * Returns null if called before onCreate.
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return options;
	}

	public static DisplayImageOptions getDisplayConnerImageOptions() {
		return optionsConner;
	}

}
