/*
 * One app entry on the ad wall: icon, title, description and target link, set only by the
 * constructor and also the base of BigAd.
 */
package com.lorritia.promotion.base;

/**
 *  广告墙中的一个应用 */
public class WallEntity {
	private String iconLink;
	private String title;
	private String description;
	private String targetLink;

	public WallEntity(String iconLink, String title, String description, String targetLink) {
		this.iconLink = iconLink;
		this.title = title;
		this.description = description;
		this.targetLink = targetLink;
	}

	public String getIconLink() {
		return iconLink;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTargetLink() {
		return targetLink;
	}
}
