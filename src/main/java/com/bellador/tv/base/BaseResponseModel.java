/*
 * Carries one request's outcome between the loading layer and the parsers. It holds the URL, the
 * raw body and the server's status word, plus any failure, the cache file with its lifetime in
 * seconds, and whether the answer came from cache. It is a plain mutable holder and does no
 * validation.
 */
package com.bellador.tv.base;

import java.io.File;

/**
 * 请求返回的基本模型
 * 服务器成功返回时 status 为 "ok"
 */
public class BaseResponseModel {
	private String url;
	private String responseStr;
	private String responseStatus;
	private BaseException exception;
	private File cacheFile;
	private int seconds;
	private boolean respondedFromCache;

	/**
	 * 服务器返回的 status 是否为 "ok"
	 */
	public boolean isResponseSuccess() {
		// Calling equals on the literal makes a null status give false instead of throwing; the
		// match is case-sensitive, so "OK" does not count.
		return "ok".equals(responseStatus);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public BaseException getException() {
		return exception;
	}

	public void setException(BaseException exception) {
		this.exception = exception;
	}

	public File getCacheFile() {
		return cacheFile;
	}

	public void setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public boolean isRespondedFromCache() {
		return respondedFromCache;
	}

	public void setRespondedFromCache(boolean respondedFromCache) {
		this.respondedFromCache = respondedFromCache;
	}
}
