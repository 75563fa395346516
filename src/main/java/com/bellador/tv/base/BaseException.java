/*
 * Exception carrying an integer status code that classifies the failure: HTTP statuses from the
 * server, 11xx network problems, 20xx client-side parse and URL errors, and small codes for
 * unknown or bad parameters. Each constructor sets the code alongside an optional cause or
 * message, and toString puts the code between the class name and the message.
 */
package com.bellador.tv.base;

/**
 * 基类异常
 */
public final class BaseException extends Exception {

	private static final long serialVersionUID = 1L;
	
	// 定义服务器端异常
	public static final int SC_BAD_GATEWAY = 502; 					//错误网关
	public static final int SC_SERVICE_UNAVAILABLE = 503; 			//服务器访问过载
	public static final int SC_REQUEST_TIMEOUT = 408; 				//请求超时
	public static final int SC_UNAUTHORIZED = 401; 					//authentication failed
	public static final int SC_NOT_FOUND = 404; 					// 服务器无法根据客户端的请求找到资源（网页）
	public static final int SC_BAD_REQUEST = 400; 				// 服务器不理解请求的语法
	public static final int SC_INTERNAL_SERVER_ERROR = 500; 		//服务器内部错误
	public static final int SC_FORBIDDEN = 403; 					//禁止访问

	//网络相关错误
	public static final int NET_ISSUE              = 1100;
	public static final int NET_SOCKET_TIME_OUT    = 1101;
	public static final int NET_I_O_EXCEPTION      = 1102;
	public static final int NET_UNCONNECTED        = 1103;
	
	//定义客户端相关数据异常
	public static final int JSON_PARSE_ERROR     = 2020;
	public static final int DATE_PARSE_ERROR     = 2030;
	public static final int URL_MALFORMED_ERROR  = 2010;
	public static final int URI_SYNTAX_ERROR     = 2011;

	public static final int E_UNKNOWN_ERROR = 2;// 未知错误
	public static final int E_PARAM_ERROR = 3; // 错误的请求参数
	public static final int E_PARAM_NULL = 4; // 参数为空

	/**
	 * E_UNKNOWN_ERROR is only the initial value; every constructor overwrites it with its
	 * argument.
	 */
	private int statusCode = E_UNKNOWN_ERROR;

	public BaseException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public BaseException(int statusCode, Exception cause) {
		super(cause);
		this.statusCode = statusCode;
	}

	/**
	 * BaseParseService passes a null msg when it has no text, which toString renders as an empty
	 * message.
	 */
	public BaseException(int statusCode, String msg) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		String message = (getLocalizedMessage() != null) ? getLocalizedMessage() : "";
		// Gives, for example, "com.bellador.tv.base.BaseException: statusCode=1101 timeout". With
		// no message the text ends in a space.
		return getClass().getName() + ": statusCode=" + statusCode + " " + message;
	}
}
