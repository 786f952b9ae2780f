/*
 * Forwards rating requests to GooglePlayUtils.getRating; kept only as a deprecated entry point.
 */
package com.lorritia.common;

import android.content.Context;

@Deprecated
public class RatingUtils {

	/**
	 * @deprecated 请使用 GooglePlayUtils.getRating 代替本方法
	 * */
	@Deprecated
	public static void getRating(Context context) {
		GooglePlayUtils.getRating(context);
	}

}
