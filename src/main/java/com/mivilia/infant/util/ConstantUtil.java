package com.mivilia.infant.util;

/**
 * 常量
 */
public class ConstantUtil {

	// 调试模式：登录页显示测试用户
	public static boolean isDebug = false;
}
