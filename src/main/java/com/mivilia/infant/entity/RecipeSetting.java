package com.mivilia.infant.entity;

/**
 * 食谱设置
 */
public class RecipeSetting {
}
