/*
 * Bean for whether promotion is switched on and which kind to show; until set, the flag is false
 * and the type is null.
 */
package com.lorritia.promotion.base;

/**
 *  推广单元是否开启及其类型 */
public class BaseEntity {
	private boolean promotionEnable;
	private PromotionTtype promotionTtype;

	public boolean isPromotionEnable() {
		return promotionEnable;
	}

	public void setPromotionEnable(boolean promotionEnable) {
		this.promotionEnable = promotionEnable;
	}

	public PromotionTtype getPromotionTtype() {
		return promotionTtype;
	}

	public void setPromotionTtype(PromotionTtype promotionTtype) {
		this.promotionTtype = promotionTtype;
	}
}
