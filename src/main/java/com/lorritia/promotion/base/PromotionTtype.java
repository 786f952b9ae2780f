package com.lorritia.promotion.base;

/**
 *  推广单元的类型: 广告墙、大广告 */
public enum PromotionTtype {
	WALL, BIGADS
}
