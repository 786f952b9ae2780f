/*
 * Opens a promotion link, sending Google Play links straight to the store app when it is installed
 * and any other link to whatever app can view it.
 */
package com.lorritia.promotion.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorritia.promotion.PromotionConfig;
import com.lorritia.promotion.log.PromotionLogUtil;

public class GooglePlayUtils {
	private static final String TAG = GooglePlayUtils.class.getSimpleName();

	/** google play的链接且装有应用商店时用商店打开, 否则用任意能打开链接的应用 */
	public static void gotoGooglePlay(Activity activity, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (link.contains(PromotionConfig.GOOGLE_PLAY_PATTERN) && isAppInstalled(activity, PromotionConfig.GOOGLE_APP_STORE_PACKAGE_NAME)) {
			// Restricts the intent to the store app so no other handler is offered.
			intent.setPackage(PromotionConfig.GOOGLE_APP_STORE_PACKAGE_NAME);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			PromotionLogUtil.e(TAG, e.toString());
		}
	}

	private static boolean isAppInstalled(Activity activity, String packageName) {
		try {
			// Throws NameNotFoundException when the package is not installed, which maps to false.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
