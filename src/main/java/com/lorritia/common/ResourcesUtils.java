/*
 * Looks up drawable resource ids by name within the context's own package, and resource names by
 * id.
 */
package com.lorritia.common;

import android.content.Context;

public class ResourcesUtils {

	public static int getDrawableId(Context context, String startString,String Suffix) {
		return context.getResources().getIdentifier(startString + Suffix, "drawable", context.getPackageName());
	}
	
	/**
	 * The int is appended as text, so "icon" and 3 look up "icon3"; getIdentifier returns 0 if no
	 * such drawable exists.
	 */
	public static int getDrawableId(Context context, String startString,int Suffix) {
		return context.getResources().getIdentifier(startString + Suffix, "drawable", context.getPackageName());
	}
	
	public static String getDrawableName(Context context,  int id) {
		return context.getResources().getResourceEntryName(id);
	}
}
