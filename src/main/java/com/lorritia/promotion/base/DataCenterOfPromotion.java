/*
 * Single shared store for parsed promotion data, filled by PromotionJsonParse. clearData resets
 * the load flag and replaces the status, the base entity and both lists with fresh empty objects.
 */
package com.lorritia.promotion.base;

import java.util.ArrayList;
import java.util.List;

/**
 *  推广单元的数据 */
public class DataCenterOfPromotion {
	private static final DataCenterOfPromotion INSTANCE = new DataCenterOfPromotion();

	private boolean dataLoaded;
	private StatusMessage statusMessage;
	private BaseEntity baseEntity;
	private List<WallEntity> wallList;
	private List<BigAd> bigadList;

	private DataCenterOfPromotion() {
		clearData();
	}

	public static DataCenterOfPromotion getInstance() {
		return INSTANCE;
	}

	/**
	 * Swaps in new objects rather than emptying the old ones, so references taken earlier still
	 * see the old data.
	 */
	public void clearData() {
		dataLoaded = false;
		statusMessage = new StatusMessage();
		baseEntity = new BaseEntity();
		wallList = new ArrayList<WallEntity>();
		bigadList = new ArrayList<BigAd>();
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public void setDataLoaded(boolean dataLoaded) {
		this.dataLoaded = dataLoaded;
	}

	public StatusMessage getStatusMessage() {
		return statusMessage;
	}

	public BaseEntity getBaseEntity() {
		return baseEntity;
	}

	public List<WallEntity> getWallList() {
		return wallList;
	}

	public List<BigAd> getBigadList() {
		return bigadList;
	}

	/** 要显示的大图广告, 没有时为null */
	public BigAd getBigad() {
		// Only the first big ad in the list is shown.
		return bigadList.isEmpty() ? null : bigadList.get(0);
	}
}
