package com.mivilia.infant.util.shortcut;

/**
 * Description: 点击对应图标跳转到特定页面
 */
public class AppShortCutUtil {
}
