/*
 * Holds the server's status code; only a code equal to PromotionConfig.NORMAL_CODE counts as
 * normal.
 */
package com.lorritia.promotion.base;

import com.lorritia.promotion.PromotionConfig;

/**
 *  服务器返回的状态 */
public class StatusMessage {
	private int code;

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isStatusNormal() {
		return code == PromotionConfig.NORMAL_CODE;
	}
}
