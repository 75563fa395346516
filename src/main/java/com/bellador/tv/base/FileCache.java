/*
 * Maps each request URL to a file named by the lowercase hex MD5 of that URL. The file sits in a
 * JSON cache directory chosen anew on every call: external storage when mounted and writable,
 * otherwise the app's internal cache. deleteCacheUrl builds the name from getAbsolutUrl, so other
 * callers must key by the same full URL for lookups to match.
 */
package com.bellador.tv.base;

import android.os.Environment;

import com.bellador.tv.app.BelladorApplication;

import java.io.File;
import java.security.MessageDigest;

/**
 * json 数据的文件缓存，每个 URL 对应一个文件
 * SD卡可用时放在 SD卡的 bellador/data 下，否则放在应用缓存目录的 bellador-data 下(清除缓存时与网页缓存一起清除)
 */
public class FileCache {
	private static final String JSON_CACHE_DIR = "bellador/data";
	private static final String JSON_CACHE_DIR_INTERNAL = "bellador-data";

	/**
	 * 获取 URL 对应的缓存文件(文件不一定存在)，目录不存在时创建
	 *
	 * @param url 完整的请求地址
	 * @return 缓存文件
	 */
	public static File getJsonFile(String url) {
		return new File(getJsonCacheDir(), getFileName(url));
	}

	/**
	 * 删除该请求的缓存文件
	 *
	 * @param request 请求参数
	 */
	public static void deleteCacheUrl(RequestBuild request) {
		if (request == null) {
			return;
		}
		File f = getJsonFile(request.getAbsolutUrl());
		if (f.exists()) {
			f.delete();
		}
	}

	private static File getJsonCacheDir() {
		File dir = null;
		// The directory is re-chosen on each call, so mounting or unmounting storage sends later
		// lookups to the other place without moving existing files.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), JSON_CACHE_DIR);
			// SD卡上无法创建或写入时改用应用缓存目录
			if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
				dir = null;
			}
		}
		if (dir == null) {
			// This needs BelladorApplication.onCreate to have run, since getInstance is null
			// before that.
			dir = new File(BelladorApplication.getInstance().getCacheDir(), JSON_CACHE_DIR_INTERNAL);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * 由 URL 的 MD5 得到文件名
	 */
	private static String getFileName(String url) {
		// A null URL is hashed like the empty string, so all null URLs share one file.
		String key = url == null ? "" : url;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps a negative byte to 0-255; for example, byte -1 gives "ff"
				// and 10 gives "a", padded to "0a", so the name is 32 characters.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			// Fallback when MD5 or UTF-8 cannot be used: a decimal hash code, possibly with a
			// leading minus, which different URLs can share.
			return String.valueOf(key.hashCode());
		}
	}
}
