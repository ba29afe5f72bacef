/*
 * Converts dp and sp values to pixels with the context's display metrics. The int cast truncates
 * toward zero, so 1.5 dp at density 1.5 gives 2.25 px and returns 2.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换工具类
 */
public class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spVal, context.getResources().getDisplayMetrics());
	}
}
