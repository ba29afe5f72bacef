/*
 * Integer codes choosing the request method (GET, POST) and the log category (QUERY, RESULT).
 */
package com.mivilia.infant.http;

public class HttpConst {
	/**
	 * 基础值
	 */
	public static final int BASEVALUE = 0x0000;
	public static final int GET = 0x0001;
	public static final int POST = 0x0002;
	public static final int QUERY = 0x0003;
	public static final int RESULT = 0x0004;
}
