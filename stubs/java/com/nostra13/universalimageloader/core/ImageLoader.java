// Stand-in for Universal Image Loader's ImageLoader (com.nostra13.universalimageloader): a small working
// image loader with a memory cache and the configured disc cache.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads images into ImageViews off the main thread. An image comes from the memory cache when it
 * is there, else from the disc cache file the configured disc cache names, else it is downloaded
 * (into that file when the options cache on disc). The decoded image is shown on the main thread,
 * but only if the view has not since been given another uri.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static final int THREAD_COUNT = 3;
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static volatile ImageLoader instance;

	private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();
	/** The uri each view was last asked to show; a finished load is shown only if it still matches. */
	private final Map<ImageView, String> viewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor;
	private volatile ImageLoaderConfiguration configuration;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(Math.max(maxBytes, 1024 * 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "ImageLoader-" + count.incrementAndGet());
				thread.setDaemon(true);
				thread.setPriority(Thread.NORM_PRIORITY - 1);
				return thread;
			}
		});
	}

	/**
	 * Sets the configuration (its disc cache). A later call replaces the earlier one.
	 */
	public void init(ImageLoaderConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration must not be null");
		}
		this.configuration = configuration;
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, null);
	}

	/**
	 * Shows the image at uri in imageView. Must be called on the main thread.
	 * A null or empty uri shows the options' empty-uri image at once (nothing when it has none);
	 * otherwise the loading image shows (if any) until the image arrives, and the failure image
	 * (if any) when it cannot be loaded.
	 */
	public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options) {
		if (imageView == null) {
			throw new IllegalArgumentException("imageView must not be null");
		}
		final DisplayImageOptions opts = options == null ? defaultOptions : options;
		if (uri == null || uri.length() == 0) {
			viewUris.remove(imageView);
			if (opts.getImageForEmptyUri() != 0) {
				imageView.setImageResource(opts.getImageForEmptyUri());
			} else {
				imageView.setImageDrawable(null);
			}
			return;
		}
		viewUris.put(imageView, uri);
		Bitmap cached = memoryCache.get(uri);
		if (cached != null && !cached.isRecycled()) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (opts.getImageOnLoading() != 0) {
			imageView.setImageResource(opts.getImageOnLoading());
		}
		final int targetWidth = targetSize(imageView, true);
		final int targetHeight = targetSize(imageView, false);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = loadBitmap(uri, opts, targetWidth, targetHeight);
				} catch (Throwable e) {
					Log.w(TAG, "cannot load " + uri + ": " + e);
				}
				if (bitmap != null && opts.isCacheInMemory()) {
					memoryCache.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(viewUris.get(imageView))) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else if (opts.getImageOnFail() != 0) {
							imageView.setImageResource(opts.getImageOnFail());
						}
					}
				});
			}
		});
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/**
	 * Deletes every file of the configured disc cache.
	 */
	public void clearDiscCache() {
		ImageLoaderConfiguration config = configuration;
		if (config != null && config.getDiscCache() != null) {
			config.getDiscCache().clear();
		}
	}

	/** The view's size, else its layout size, else the screen's. */
	private static int targetSize(ImageView view, boolean width) {
		int size = width ? view.getWidth() : view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (size <= 0 && params != null) {
			size = width ? params.width : params.height;
		}
		if (size <= 0) {
			DisplayMetrics metrics = view.getResources().getDisplayMetrics();
			size = width ? metrics.widthPixels : metrics.heightPixels;
		}
		return size;
	}

	private Bitmap loadBitmap(String uri, DisplayImageOptions options, int targetWidth, int targetHeight)
			throws IOException {
		ImageLoaderConfiguration config = configuration;
		BaseDiscCache discCache = config == null ? null : config.getDiscCache();
		File file = discCache == null ? null : discCache.get(uri);
		if (file != null && file.isFile() && file.length() > 0) {
			return decode(file, null, options, targetWidth, targetHeight);
		}
		if (file != null && options.isCacheOnDisc()) {
			downloadToFile(uri, file);
			discCache.put(uri, file);
			return decode(file, null, options, targetWidth, targetHeight);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		download(uri, bytes);
		return decode(null, bytes.toByteArray(), options, targetWidth, targetHeight);
	}

	/** Downloads into a temporary file beside target, then renames it to target. */
	private static void downloadToFile(String uri, File target) throws IOException {
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("cannot create " + dir);
		}
		File temp = File.createTempFile("download", ".tmp", dir);
		boolean done = false;
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				download(uri, out);
			} finally {
				out.close();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
			done = true;
		} finally {
			if (!done) {
				temp.delete();
			}
		}
	}

	private static void download(String uri, OutputStream out) throws IOException {
		URLConnection connection = new URL(uri).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		try {
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code < 200 || code >= 300) {
					throw new IOException("HTTP " + code + " for " + uri);
				}
			}
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/**
	 * Decodes file (or data when file is null) in the options' bitmap config. With
	 * ImageScaleType.EXACTLY the image is scaled down until it just covers the target size.
	 */
	private static Bitmap decode(File file, byte[] data, DisplayImageOptions options, int targetWidth,
			int targetHeight) {
		boolean exactly = options.getImageScaleType() == ImageScaleType.EXACTLY;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = options.getBitmapConfig();
		if (exactly) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decodeRaw(file, data, bounds);
			int sampleSize = 1;
			if (bounds.outWidth > 0 && bounds.outHeight > 0) {
				while (bounds.outWidth / (sampleSize * 2) >= targetWidth
						&& bounds.outHeight / (sampleSize * 2) >= targetHeight) {
					sampleSize *= 2;
				}
			}
			decodeOptions.inSampleSize = sampleSize;
		}
		Bitmap bitmap = decodeRaw(file, data, decodeOptions);
		if (bitmap == null || !exactly) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
		if (scale < 1f) {
			int scaledWidth = Math.max(1, Math.round(width * scale));
			int scaledHeight = Math.max(1, Math.round(height * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	private static Bitmap decodeRaw(File file, byte[] data, BitmapFactory.Options options) {
		if (file != null) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
