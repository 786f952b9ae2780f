/*
 * Large-image ad: adds a feature graphic and screenshot links to the icon, title, description and
 * target link held by WallEntity.
 */
package com.lorritia.promotion.base;

import java.util.List;

/**
 *  大图广告 */
public class BigAd extends WallEntity {
	private String featureGraphicLink;
	private List<String> screenShotLinks;

	public BigAd(String featureGraphicLink, String iconLink, String title, String description,
			List<String> screenShotLinks, String targetLink) {
		super(iconLink, title, description, targetLink);
		this.featureGraphicLink = featureGraphicLink;
		// Keeps the caller's list itself, not a copy.
		this.screenShotLinks = screenShotLinks;
	}

	public String getFeatureGraphicLink() {
		return featureGraphicLink;
	}

	public List<String> getScreenShotLinks() {
		return screenShotLinks;
	}
}
