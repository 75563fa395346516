/*
 * The two request methods a RequestBuild can carry.
 */
package com.bellador.tv.base;

/**
 * 请求方式
 */
public enum HttpMethodEnum {
	GET, POST
}
