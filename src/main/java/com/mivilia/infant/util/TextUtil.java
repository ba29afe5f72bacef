/*
 * Wraps text in a font tag that carries a color and a size, and parses such markup into a Spanned
 * for display.
 */
package com.mivilia.infant.util;

import android.text.Html;
import android.text.Spanned;

/**
 * 文字处理工具类
 */
public class TextUtil {

	/**
	 * 生成带颜色和字号的html字符串
	 */
	public static String getColorAndSizeHtmlStr(String text, String color, int size) {
		return "<font color=\"" + color + "\" size=\"" + size + "\">" + text + "</font>";
	}

	/**
	 * 将html字符串转换成Spanned
	 */
	public static Spanned getSpannedColorHtmlStr(String html) {
		return Html.fromHtml(html);
	}
}
