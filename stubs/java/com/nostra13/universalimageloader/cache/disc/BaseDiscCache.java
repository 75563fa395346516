// Stand-in for Universal Image Loader's BaseDiscCache (com.nostra13.universalimageloader):
// a disc cache of image files in one directory, each named by a FileNameGenerator.
package com.nostra13.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disc cache: the image of a uri lives in cacheDir under the name the generator gives it.
 * ImageLoader asks {@link #get(String)} for the file, downloads into that file when it is
 * missing, and then hands it to {@link #put(String, File)}.
 */
public class BaseDiscCache {

	private final File cacheDir;
	private final FileNameGenerator fileNameGenerator;

	/**
	 * @param cacheDir
	 *            directory of the cached files (created when a file is first written)
	 * @param fileNameGenerator
	 *            names each uri's file
	 */
	public BaseDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		this.cacheDir = cacheDir;
		this.fileNameGenerator = fileNameGenerator;
	}

	/**
	 * @return the cache file of uri: cacheDir/generate(uri). It may not exist yet.
	 */
	public File get(String uri) {
		return new File(cacheDir, fileNameGenerator.generate(uri));
	}

	/**
	 * Stores file as the cache file of key: a file that is not already get(key) is copied there.
	 */
	public void put(String key, File file) {
		File target = get(key);
		if (file == null || !file.exists() || file.equals(target)) {
			return;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			target.delete();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Deletes everything inside the cache directory (sub-directories too); the directory stays.
	 */
	public void clear() {
		deleteContents(cacheDir);
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
