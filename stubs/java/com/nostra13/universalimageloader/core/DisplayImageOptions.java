// Stand-in for Universal Image Loader's DisplayImageOptions (com.nostra13.universalimageloader), in the
// variant the project's UnlimitedDiscCache and DensityUtil are written against (DisplayDensity, getSearchGap).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How ImageLoader shows one image: the placeholder images, the caches used, and the decoding.
 * Made by {@link Builder}; a resource id of 0 means "no image".
 */
public final class DisplayImageOptions {

	private final int imageOnLoading;
	private final int imageForEmptyUri;
	private final int imageOnFail;
	private final boolean cacheInMemory;
	private final boolean cacheOnDisc;
	private final Bitmap.Config bitmapConfig;
	private final ImageScaleType imageScaleType;

	private DisplayImageOptions(Builder builder) {
		imageOnLoading = builder.imageOnLoading;
		imageForEmptyUri = builder.imageForEmptyUri;
		imageOnFail = builder.imageOnFail;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
		bitmapConfig = builder.bitmapConfig;
		imageScaleType = builder.imageScaleType;
	}

	/**
	 * The search range above a wanted width within which a wider cached variant of an image is
	 * accepted: a third of the width (600 wide gives 200).
	 */
	public static int getSearchGap(int width) {
		return width / 3;
	}

	int getImageOnLoading() {
		return imageOnLoading;
	}

	int getImageForEmptyUri() {
		return imageForEmptyUri;
	}

	int getImageOnFail() {
		return imageOnFail;
	}

	boolean isCacheInMemory() {
		return cacheInMemory;
	}

	boolean isCacheOnDisc() {
		return cacheOnDisc;
	}

	Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	ImageScaleType getImageScaleType() {
		return imageScaleType;
	}

	/**
	 * The size an image is wanted at, for the image at uri.
	 */
	public static class DisplayDensity {
		public final int width;
		public final int height;
		public final String uri;

		public DisplayDensity(int width, int height, String uri) {
			this.width = width;
			this.height = height;
			this.uri = uri;
		}
	}

	/**
	 * Builds options. Defaults: no placeholder images, no caching, ARGB_8888, no scaling.
	 */
	public static class Builder {
		private int imageOnLoading;
		private int imageForEmptyUri;
		private int imageOnFail;
		private boolean cacheInMemory;
		private boolean cacheOnDisc;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private ImageScaleType imageScaleType;

		/** Image (resource id) shown while the image loads. */
		public Builder showImageOnLoading(int imageRes) {
			imageOnLoading = imageRes;
			return this;
		}

		/** Image (resource id) shown when the uri is null or empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		/** Image (resource id) shown when the image cannot be loaded or decoded. */
		public Builder showImageOnFail(int imageRes) {
			imageOnFail = imageRes;
			return this;
		}

		/** Whether the decoded image is kept in the memory cache. */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** Whether the downloaded image is kept in the disc cache. */
		public Builder cacheOnDisc(boolean cacheOnDisc) {
			this.cacheOnDisc = cacheOnDisc;
			return this;
		}

		/** Pixel format of the decoded image. */
		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			if (bitmapConfig != null) {
				this.bitmapConfig = bitmapConfig;
			}
			return this;
		}

		/** How the decoded image is sized for its view. */
		public Builder imageScaleType(ImageScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
