/*
 * Stores the screen width and two adjusted heights in static fields shared by the whole process.
 * Each value reads 0 until its setter is called, so readers must run after the setters.
 */
package com.mivilia.infant.entity;

/**
 * 屏幕尺寸（应用启动时写入）
 */
public class ScreenEntity {
	private static int width;
	// 去掉标题栏和底部tab的高度
	private static int height;
	// 去掉标题栏和顶部图片的高度
	private static int heightCo;

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		ScreenEntity.width = width;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		ScreenEntity.height = height;
	}

	public static void setHeightCo(int heightCo) {
		ScreenEntity.heightCo = heightCo;
	}
}
