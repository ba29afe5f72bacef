/*
 * Configures the Universal Image Loader library and keeps two display option sets for callers.
 * initDisplayOptions builds the global loader configuration and both option sets, storing them in
 * static fields so every manager object shares them. It must run before getOptions or
 * getOptionsConner, which otherwise return null. getImageLoader returns the library's own
 * singleton.
 */
package com.mivilia.infant.util.single;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivilia.infant.R;
import com.mivilia.infant.util.SDCardUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * imageloader单例管理类
 */
public class ImageLoaderInitManager {
    private static final Object lock = new Object();
    private static final ImageLoaderInitManager instance = null;
    private static DisplayImageOptions options;
    private static DisplayImageOptions optionsConner;

    public static ImageLoaderInitManager getInstance() {
        if (instance == null) {
            synchronized (lock) {

                if (instance == null) {
                    return new ImageLoaderInitManager();
                }
            }
        }

        return instance;

    }

    public void initDisplayOptions(Context context) {
        // Three loader threads run at priority 4, one below normal. LIFO order starts the most
        // recently requested image first. The disk cache under the SD card path has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)  // default
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory() //这条是防止ImageLoader缓存到内存中的图片Size不同
                // 不是同一个URL，在与不同的ImageView绑定时，不能正确的显示
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .diskCache(new UnlimitedDiscCache(new File(SDCardUtils.getSDCardPath() + "infant/imageloader")))
                .build();
        ImageLoader.getInstance().init(config);

        // Plain options: no memory caching, disk caching on, RGB_565 bitmaps (two bytes per pixel,
        // no alpha), and the error drawable when a load fails.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        // Same settings as the plain options, but each image is drawn through a rounded displayer
        // with a 90 pixel corner radius.
        optionsConner = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(false)
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public DisplayImageOptions getOptionsConner() {
        return optionsConner;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
