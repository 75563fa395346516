/*
 * Collects a request's URL, method, cache policy and lifetime, its ordered parameters and its
 * headers. getAbsolutUrl builds the GET form of the address. FileCache.deleteCacheUrl also keys
 * its file on that address, so parameter order and values decide which cache file a request maps
 * to.
 */
package com.bellador.tv.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 请求参数
 * GET 时参数拼在 <code>getAbsolutUrl</code> 的查询串中，POST 时作为表单提交
 */
public class RequestBuild {
	private static final String ENCODING = "UTF-8";

	private String url;
	private HttpMethodEnum httpMethodEnum;
	private ReadCacheEnum readCacheEnum;
	/** 缓存有效时间(秒) */
	private int seconds;
	/** 参数，按添加顺序 */
	private LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
	private Vector<Header> requestHeaders = new Vector<Header>();

	/**
	 * @param url 请求地址
	 * @param method 请求方式
	 * @param readCache 读取缓存的方式
	 * @param seconds 缓存有效时间(秒)
	 */
	public RequestBuild(String url, HttpMethodEnum method, ReadCacheEnum readCache, int seconds) {
		this.url = url;
		this.httpMethodEnum = method;
		this.readCacheEnum = readCache;
		this.seconds = seconds;
	}

	/**
	 * 添加参数，同名参数后者覆盖前者，null 值按空串处理
	 */
	public void addParam(String key, String value) {
		// Re-adding a key keeps its first position in the LinkedHashMap, so the URL order follows
		// the first add.
		paramMap.put(key, value == null ? "" : value);
	}

	/**
	 * 添加请求头
	 */
	public void addHeader(String name, String value) {
		// Unlike params, headers are appended, so the same name can appear more than once.
		requestHeaders.add(new BasicHeader(name, value));
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 带参数的完整地址，例如 http://host/list?id=2&amp;page=1 ；没有参数时就是 url
	 */
	public String getAbsolutUrl() {
		if (paramMap.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		sb.append(url != null && url.indexOf('?') >= 0 ? '&' : '?');
		boolean first = true;
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Form encoding turns a space into '+', and any character other than letters, digits
			// and .-*_ into %XX bytes of UTF-8.
			return URLEncoder.encode(str, ENCODING);
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not reached in practice.
			return str;
		}
	}

	public Map<String, String> getParamMap() {
		// This returns the live map, so a caller's changes alter both the URL and the form that is
		// sent.
		return paramMap;
	}

	public Vector<Header> getRequestHeaders() {
		return requestHeaders;
	}

	public HttpMethodEnum getHttpMethodEnum() {
		return httpMethodEnum;
	}

	public ReadCacheEnum getReadCacheEnum() {
		return readCacheEnum;
	}

	public int getSeconds() {
		return seconds;
	}
}
