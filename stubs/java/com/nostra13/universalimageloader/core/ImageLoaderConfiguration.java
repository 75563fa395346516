// Stand-in for Universal Image Loader's ImageLoaderConfiguration (com.nostra13.universalimageloader):
// the set-up the Application hands to ImageLoader.init.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;

import java.io.File;

/**
 * ImageLoader's set-up: the disc cache it reads and downloads into.
 */
public final class ImageLoaderConfiguration {

	private final BaseDiscCache discCache;

	private ImageLoaderConfiguration(Builder builder) {
		discCache = builder.discCache;
	}

	BaseDiscCache getDiscCache() {
		return discCache;
	}

	/**
	 * Builds a configuration. Without a disc cache, images are cached in
	 * getCacheDir()/uil-images of the given context.
	 */
	public static class Builder {
		private final Context context;
		private BaseDiscCache discCache;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Builder discCache(BaseDiscCache discCache) {
			this.discCache = discCache;
			return this;
		}

		public ImageLoaderConfiguration build() {
			if (discCache == null) {
				discCache = new BaseDiscCache(new File(context.getCacheDir(), "uil-images"),
						DefaultConfigurationFactory.createFileNameGenerator());
			}
			return new ImageLoaderConfiguration(this);
		}
	}
}
