/*
 * Wraps resource lookups so that a null context, an id of 0 or -1, or any exception gives a
 * fallback instead of throwing: 0 for colours and sizes, an empty string for strings, and null for
 * strings when the context itself is null.
 */
package com.torviria.core.utils;

import android.content.Context;

import com.torviria.resmap.bridge.ContextBridge;

public final class ResourceUtils {

	public static int getColorSafe(Context context, int resId) {
		if (context == null) return 0;
		try {
			if (isValidResId(resId)) return context.getResources().getColor(resId);
		} catch (Exception ignored) {}
		return 0;
	}

	public static int getDimensionPixelSizeSafe(Context context, int resId) {
		if (context == null) return 0;
		try {
			if (isValidResId(resId)) return context.getResources().getDimensionPixelSize(resId);
		} catch (Exception ignored) {}
		return 0;
	}

	/**
	 * Searches the platform's "android" string resources; -1 comes back if the lookup throws, and
	 * getIdentifier yields 0 when nothing matches, and isValidResId rejects both.
	 */
	public static int getStringIdentifier(ContextBridge contextBridge, String name) {
		int resId = -1;
		try {
			resId = contextBridge.getResources().getIdentifier(name, "string", "android");
		} catch (Exception ignored) {}
		return resId;
	}

	public static String getStringSafe(Context context, int resId) {
		if (context == null) return null;
		try {
			if (isValidResId(resId)) return context.getString(resId);
		} catch (Exception ignored) {}
		return "";
	}

	public static String getStringFormatSafe(Context context, int resId, Object... formatArgs) {
		if (context == null) return null;
		try {
			if (isValidResId(resId)) return context.getString(resId, formatArgs);
		} catch (Exception ignored) {}
		return "";
	}

	public static boolean isValidResId(int resId) {
		return resId != 0 && resId != -1;
	}

}
