package com.bellador.tv.base;

/**
 * GET 请求读取缓存的方式
 */
public enum ReadCacheEnum {
	/** 缓存未过期时先取缓存(无网络时取任何缓存)，否则请求网络 */
	READ_CACHE_FIRST,
	/** 只请求网络 */
	NEVER_READ_CACHE,
	/** 只读缓存，不请求网络 */
	ALWAYS_READ_CACHE
}
