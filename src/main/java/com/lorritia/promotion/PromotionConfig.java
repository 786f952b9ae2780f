/*
 * Holds fixed values for the promotion module: store matching strings, the accepted network
 * response code, and the aspect ratios, reference sides and spacing used when laying out the
 * big-ad screen.
 */
package com.lorritia.promotion;

import com.lorritia.promotion.widget.WebFrameLayout.ReferencePoint;

/**
 * The top graphic keeps a 1024:500 ratio sized from its width, and the icon a 1:1 ratio sized from
 * height. SCREEN_SHOT_SPACE is applied in pixels as the left margin of every screenshot except the
 * first.
 */
public class PromotionConfig {

	public static final String SDK_VERSION = "0.1";
	
	/** google play网站匹配字符串*/
	public static final String GOOGLE_PLAY_PATTERN = "play.google.com";
	/** google应用商店包名*/
	public static final String GOOGLE_APP_STORE_PACKAGE_NAME = "com.android.vending";

	/** 被确认有效的网络返回码*/
	public static final int NORMAL_CODE = 200;

	/** 大图广告中顶部图片的宽*/
	public static final int WIDTH_OF_TOP_GRAPHIC = 1024;
	/** 大图广告中顶部图片的高*/
	public static final int HEIGHT_OF_TOP_GRAPHIC = 500;
	/** 大图广告中顶部图片的参考点*/
	public static final ReferencePoint REFERENCE_POINT_OF_TOP_GRAPHIC = ReferencePoint.WIDTH;

	/** 大图配图的最大宽度*/
	public static final int MAX_WIDTH_OF_SCREEN_SHOT 			= 800;
	/** 大图配图的最大高度*/
	public static final int MAX_HEIGHT_OF_SCREEN_SHOT 			= 800;
	/** 大图配图的参考点*/
	public static final ReferencePoint REFERENCE_POINT_OF_SCREEN_SHOT 	= ReferencePoint.HEIGHT;
	/** 大图配图之间的间距*/
	public static final int SCREEN_SHOT_SPACE = 15;

	/** 大图广告中app图标的宽*/
	public static final int WIDTH_OF_APP_ICON = 1;
	/** 大图广告中app图标的高*/
	public static final int HEIGHT_OF_APP_ICON = 1;
	/** 大图广告中app图标的参考点*/
	public static final ReferencePoint REFERENCE_POINT_OF_APP_ICON = ReferencePoint.HEIGHT;
	
}
