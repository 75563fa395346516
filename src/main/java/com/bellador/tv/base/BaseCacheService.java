/*
 * Reads and writes cached JSON response text in a file chosen by FileCache from the request's
 * absolute URL, filling the given BaseResponseModel with the text, the file, the lifetime in
 * seconds and a from-cache flag. getCacheDataFirst uses the file only while it is fresh,
 * getCacheData uses it at any age and throws when it is absent, and saveCacheFileData writes a
 * network body back to the same file.
 */
package com.bellador.tv.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;

public class BaseCacheService {

	/**
	 * 获取缓存时优先取缓存
	 * @param requestInfo 请求参数
	 * @param brInfo 返回的模型
	 */
	protected void getCacheDataFirst(RequestBuild requestInfo, BaseResponseModel brInfo) {
		try {
			File f = FileCache.getJsonFile(requestInfo.getAbsolutUrl());
			if (f.exists()) {
				long time = f.lastModified();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				cal.add(Calendar.SECOND, requestInfo.getSeconds());
				// Fresh means the last-modified time plus getSeconds() is not earlier than now: a
				// file written at 10:00:00 with 60 seconds is used until 10:01:00, and a stale
				// file leaves brInfo untouched so the caller goes to the network.
				if (!cal.before(Calendar.getInstance())) { //先取本地缓存
					InputStream input = new FileInputStream(f);
					brInfo.setResponseStr(IOUtils.toString(input));
					IOUtils.closeQuietly(input);
					brInfo.setCacheFile(f);
					brInfo.setSeconds(requestInfo.getSeconds());
					brInfo.setRespondedFromCache(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取缓存
	 * @param requestInfo 请求参数
	 * @param brInfo 请求返回的基本模型
	 * @throws Exception 异常
	 */
	protected void getCacheData(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception  {
		File f = FileCache.getJsonFile(requestInfo.getAbsolutUrl());
		if (f.exists()) {
			InputStream input = new FileInputStream(f);
			brInfo.setResponseStr(IOUtils.toString(input));
			IOUtils.closeQuietly(input);
			brInfo.setCacheFile(f);
			brInfo.setRespondedFromCache(true);
			brInfo.setSeconds(requestInfo.getSeconds());
		} else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * 网络请求成功后保存文件
	 * @param requestInfo 请求参数
	 * @param brInfo 请求返回的基本模型
	 */
	protected void saveCacheFileData(RequestBuild requestInfo, BaseResponseModel brInfo) {

		try {
			File f = FileCache.getJsonFile(requestInfo.getAbsolutUrl());
			OutputStream os = new FileOutputStream(f);
			try {
				IOUtils.write(brInfo.getResponseStr(), os);
			} finally {
				IOUtils.closeQuietly(os);
			}
			brInfo.setCacheFile(f);
			brInfo.setRespondedFromCache(false);
			brInfo.setSeconds(requestInfo.getSeconds());
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
