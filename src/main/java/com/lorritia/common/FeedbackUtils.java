/*
 * Builds a plain-text block describing the app and device, and hands it or a caller's text to an
 * email app or a share sheet through a system chooser. The two-argument feedBack fills in the
 * fixed recipient and uses getFeedBackString as the body, so callers need only a context and a
 * subject.
 */
package com.lorritia.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class FeedbackUtils {

	public static final String TO_EMAIL = "feedback@mail.example";
	
	public static String getFeedBackString(Context context) {
		String packageName = "";
		String deviceName = "";
		String appVersion = "";
		String appBuildVersion = "";
		String systemVersion = "";
		// Every field is assigned inside the try after getPackageInfo, so if the package lookup
		// throws, the device and system version are left empty too, not just the app fields.
		try {
			PackageManager pm = context.getPackageManager();
			packageName = context.getPackageName();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			deviceName = Build.MODEL;
			appVersion = info.versionName;
			appBuildVersion = info.versionCode + "";
			systemVersion = "Android " + Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Each of the five lines ends in CRLF, including the last, e.g. "ID: <package>\r\nDevice:
		// <model>\r\n...".
		return String.format("%s\r\n%s\r\n%s\r\n%s\r\n%s\r\n",
				"ID: " + packageName,
				"Device: " + deviceName,
				"App version: " + appVersion,
				"Build version: " + appBuildVersion,
				"System version: " + systemVersion);
	}
	
	// FeedBack using system email app
	public static boolean feedBack(Context context, String toEmail, String subject, String body) {
		Uri uri = Uri.parse("mailto:" + toEmail);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The leading blank lines leave room for the user to type above the dashed block. A body
		// that ends in CRLF, as getFeedBackString's does, puts the closing dashes on their own
		// line.
		intent.putExtra(Intent.EXTRA_TEXT,
						"\r\n\r\n\r\n\r\n --------------------- \r\n"
								+ body +"--------------------- \r\n");
		// Becomes true once the chooser starts and stays false only when no activity can take it;
		// it says nothing about whether mail was sent.
		boolean success = false;
		try {
			context.startActivity(Intent.createChooser(intent,context.getString(R.string.msg_google_feedback)));
			success = true;
		} catch (ActivityNotFoundException ex) {
		}
		return success;
	}
	
	public static boolean feedBack(Context context, String subject) {
		return feedBack(context, TO_EMAIL, subject, getFeedBackString(context));
	}

	public static void recommendToFriends(Activity context, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Concatenating "" turns a null message into the text "null" rather than a null extra.
		intent.putExtra(Intent.EXTRA_TEXT, message + "");
		intent.setType("text/plain");
		try {
			context.startActivity(Intent.createChooser(intent,context.getString(R.string.msg_google_recommend)));
		} catch (ActivityNotFoundException ex) {
		}
	}
}
