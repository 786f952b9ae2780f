/*
 * Sends the user to rate this app: builds a market details URI from the app's own package name and
 * starts it through a chooser titled by msg_google_rating.
 */
package com.lorritia.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayUtils {

	public static final String MARKET_URL = "market://details?id=";

	// 到Google Play给本应用评分
	public static void getRating(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + context.getPackageName()));
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.msg_google_rating));
		// Required when the context is not an Activity; if nothing can handle the chooser, the
		// exception below is ignored and nothing happens.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException ex) {
		}
	}
}
