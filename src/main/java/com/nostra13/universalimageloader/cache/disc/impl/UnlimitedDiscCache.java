/*
 * Resolves a cache key to a local image file, preferring an already-saved copy of the same image
 * at a nearby larger width. Keys shaped like prefix_WxH.jpg are split into a prefix, a width and a
 * height. DensityUtil.tryGetImageFile then searches numbered width folders under imageCache next
 * to the prefix's cache file. If that finds nothing, the prefix's own cache file is used when its
 * decoded width is small enough. Otherwise the base cache's file for the whole key is returned.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

/**
 * 磁盘无限缓存
 */
public class UnlimitedDiscCache extends BaseDiscCache {

	/**
	 * @param cacheDir
	 *            缓存路径
	 */
	public UnlimitedDiscCache(File cacheDir) {
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator());
	}

	/**
	 * @param cacheDir
	 *            缓存路径
	 * @param fileNameGenerator
	 *            命名生成器
	 */
	public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, fileNameGenerator);
	}

	@Override
	public void put(String key, File file) {
	}

	@Override
	public File get(String key) {
		// Every lookup goes through getCacheFile, so a key can yield a file cached under a
		// different width.
		return getCacheFile(key);
	}

	public File getCacheFile(String uri) {
		// The base cache's file for the full key is the default result; every failed or skipped
		// branch below returns it unchanged.
		File imageFile = super.get(uri);
		try {
			if (!TextUtils.isEmpty(uri) && uri.endsWith(".jpg")) {
				int indexExten = uri.lastIndexOf(".jpg");
				int indexSignX = uri.lastIndexOf("x");
				int indexSeparator = uri.lastIndexOf("_");
				if (indexSeparator > 0 && indexSeparator < indexSignX && indexSignX < indexExten) {
					String uriPrefix = uri.substring(0, indexSeparator);
					String width = uri.substring(indexSeparator + 1, indexSignX);
					String heigth = uri.substring(indexSignX + 1, indexExten);
					if (!TextUtils.isEmpty(uriPrefix) && DensityUtil.isNumeric(width)
							&& DensityUtil.isNumeric(heigth)) {
						int w = Integer.parseInt(width);
						int h = Integer.parseInt(heigth);
						// The file the base cache keeps for the bare prefix. Its parent and name
						// locate the per-image width folders.
						File dir = super.get(uriPrefix);
						String appDir = dir.getParent();
						String imageDir = "imageCache";
						String hashDir = dir.getName();

						DisplayImageOptions.DisplayDensity displayDensity = new DisplayImageOptions.DisplayDensity(w, h,
								uriPrefix);
						File hashDirFile = new File(appDir + File.separator + imageDir + File.separator + hashDir);
						int searchGap = DisplayImageOptions.getSearchGap(w);
						File file = DensityUtil.tryGetImageFile(hashDirFile, displayDensity, searchGap);

						// No width variant was found, so the bare prefix file is checked instead.
						if (file == null || !file.exists()) {
							if (dir.exists()) {
								RandomAccessFile randomAccessFile = null;
								try {
									randomAccessFile = new RandomAccessFile(dir, "r");
									byte[] byts = new byte[(int) randomAccessFile.length()];
									randomAccessFile.read(byts);
									BitmapFactory.Options options = new BitmapFactory.Options();
									// Only the bounds are decoded, so outWidth is read without
									// building a bitmap.
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(byts, 0, byts.length, options);
									int width_local = options.outWidth;
									// The prefix file is used only if it is not wider than the
									// requested width plus the search gap.
									if (width_local <= displayDensity.width + searchGap) {
										imageFile = dir;
									}
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									IOUtils.closeQuietly(randomAccessFile);
								}
							}
						} else {
							imageFile = file;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse or I/O failure here still returns the base file.
			e.printStackTrace();
		}
		return imageFile;
	}
}
