/*
 * Small helpers over a Context or Activity: short toasts from a resource id or from text,
 * dp-to-pixel scaling, and checks for a system feature or for an app that can take an intent.
 */
package com.lorritia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class PhoneUtils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 把dp值换算成像素 */
	public static int changePixelToDp(Context context, int dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean hasSystemFeature(Activity activity, String feature) {
		return activity.getPackageManager().hasSystemFeature(feature);
	}

	/** 是否有应用能处理intent; 选择器(chooser)看它所提供的intent */
	public static boolean resolveActivity(Activity activity, Intent intent) {
		// A chooser resolves to the system chooser itself, so the intent it wraps is checked;
		// without that extra the intent itself is checked.
		Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (target == null) {
			target = intent;
		}
		return target.resolveActivity(activity.getPackageManager()) != null;
	}
}
