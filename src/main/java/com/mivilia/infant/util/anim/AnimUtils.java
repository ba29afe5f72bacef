package com.mivilia.infant.util.anim;

/**
 * 动画工具类
 */
public class AnimUtils {
}
