/*
 * At process start, records the Application as a static instance and loads the stored preferences
 * through BelladorAppHelper. It then sets up the shared ImageLoader with an unbounded disc cache.
 * That cache lives on external storage when it is usable, and under the app's cache directory
 * otherwise.
 */
package com.bellador.tv.app;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：保存全局实例，读取 BelladorAppHelper 的配置，初始化图片加载
 */
public class BelladorApplication extends Application {
	private static final String IMAGE_CACHE_DIR = "bellador/images";

	private static BelladorApplication instance;

	public static BelladorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that later getInstance callers, such as FileCache choosing its
		// directory, see it; until onCreate runs it is null.
		instance = this;
		// 先读取配置，BelladorAppHelper 的 setter 才能保存
		BelladorAppHelper.getInstance().getPreferences(this);
		initImageLoader();
	}

	/**
	 * 图片磁盘缓存使用不限大小的 UnlimitedDiscCache
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(getImageCacheDir()))
				.build();
		// This must run before any image is shown through the shared ImageLoader that BaseActivity
		// and CommonAdapter keep.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * SD卡可用时为 SD卡的 bellador/images，否则为应用缓存目录的 bellador/images
	 */
	private File getImageCacheDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR);
			// SD卡上无法创建或写入时改用应用缓存目录
			if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
				dir = null;
			}
		}
		if (dir == null) {
			dir = new File(getCacheDir(), IMAGE_CACHE_DIR);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		return dir;
	}
}
