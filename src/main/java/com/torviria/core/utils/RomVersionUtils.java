/*
 * Reads system properties and build information through reflection and caches the results in
 * static fields here and in ReflectionUtils, so each lookup method is resolved once and reused.
 * getRomVersion asks a build class for the version and otherwise parses a version property;
 * getMergedRomVersion combines that with a minimum version declared in the app's manifest
 * meta-data. Failures are logged and turned into defaults, not thrown.
 */
package com.torviria.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class RomVersionUtils {
	public static Class systemPropertiesClass;
	/**
	 * Method handles stay null until first use and are then reused on every call.
	 */
	public static Method getStringMethod = null;
	public static Method getIntMethod = null;
	/**
	 * -1 marks not yet computed; after the first getMergedRomVersion call the stored value is
	 * returned unchanged.
	 */
	public static float romVersionCache = -1f;

	@SuppressLint("PrivateApi")
	public static int getSystemPropertyInt(int defaultValue, String key) {
		int returnValue = defaultValue;
		try {
			if (getIntMethod == null) {
				systemPropertiesClass = Class.forName("android.os.SystemProperties");
				getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
			}
			// SystemProperties.getInt is static, so the receiver passed to invoke is ignored; any
			// failure leaves defaultValue as the result.
			returnValue = (Integer) getIntMethod.invoke(systemPropertiesClass, key, defaultValue);
		} catch (Exception e) {
			LogUtils2.debugTagged("SystemProperties", "get(<int>), e = " + e);
		}
		return returnValue;
	}

	@SuppressLint("PrivateApi")
	public static String getSystemPropertyString(String key, String defaultValue) {
		String returnValue = defaultValue;
		try {
			if (getStringMethod == null) {
				systemPropertiesClass = Class.forName("android.os.SystemProperties");
				getStringMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
			}
			returnValue = (String) getStringMethod.invoke(systemPropertiesClass, key, defaultValue);
		} catch (Exception e) {
			LogUtils2.debugTagged("SystemProperties", "get(<String>), e = " + e);
		}
		return returnValue;
	}

	public static String getOsName() {
		// An empty or null cached name triggers the reflective lookup; when it fails, a fixed
		// fallback name is cached, so later calls return it without retrying.
		if (!TextUtils.isEmpty(ReflectionUtils.tag)) {
			return ReflectionUtils.tag;
		}
		try {
			if (ReflectionUtils.osNameMethod == null) {
				Class cls = Class.forName("android.os.FtBuild");
				ReflectionUtils.osNameMethod = cls.getDeclaredMethod("getOsName");
			}
			ReflectionUtils.tag = (String) ReflectionUtils.osNameMethod.invoke(null);
		} catch (Exception e) {
			ReflectionUtils.tag = "Funtouch";
		}
		return ReflectionUtils.tag;
	}

	public static float getRomVersion() {
		try {
			// Once a value of 0 or more is cached it is returned directly, including the 0 stored
			// when every lookup failed.
			if (ReflectionUtils.cachedValue > -1) {
				return ReflectionUtils.cachedValue;
			}
			if (ReflectionUtils.romVersionMethod == null) {
				Class<?> cls = Class.forName("android.os.FtBuild");
				ReflectionUtils.romVersionMethod = cls.getDeclaredMethod("getRomVersion");
			}
			float v = (Float) ReflectionUtils.romVersionMethod.invoke(null);
			ReflectionUtils.cachedValue = v;
			return v;
		} catch (Exception e) {
			LogUtils2.errorTagged("ReflectionUtils", "getRomVersion failed: ");
			float v = 0.0f;
			// The first non-empty of two version properties is parsed, using the second
			// underscore-separated part when there is one, e.g. "name_3.0" gives 3.0; a string
			// without an underscore is parsed whole, and a failed parse leaves 0.
			String rom = RomVersionUtils.getSystemPropertyString("ro.vivo.os.version", "");
			if (isEmptyOrNull(rom)) {
				rom = RomVersionUtils.getSystemPropertyString("ro.vivo.rom.version", "");
			}
			if (!isEmptyOrNull(rom)) {
				String mver = rom;
				String[] split = mver.split("_");
				if (split == null || split.length < 2) {
					try {
						v = Float.parseFloat(mver);
					} catch (Exception ex) {
					}
				} else {
					String mver2 = split[1];
					try {
						v = Float.parseFloat(mver2);
					} catch (Exception ex) {
					}
				}
			}
			ReflectionUtils.cachedValue = v;
			return ReflectionUtils.cachedValue;
		}
	}

	public static float getMergedRomVersion(Context context) {
		if (romVersionCache != -1) {
			return romVersionCache;
		}
		try {
			BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (null != metaData) {
				// The value may be stored as a number or a string, so it is parsed from toString;
				// an unparsable value throws into the catch, and the plain ROM version is used.
				Object limitObject = metaData.get("torviria.version.limit");
				if (null != limitObject) {
					String limitVersion = limitObject.toString();
					if (!TextUtils.isEmpty(limitVersion)) {
						if (Float.parseFloat(limitVersion) == -1) {
							//-1表示大于任何机型最小版本号
							romVersionCache = Float.MAX_VALUE;
						} else {
							// 匹配海外版
							if (ReflectionUtils.isOverSeas() && !TextUtils.equals(getOsName(), "vos")) {
								LogUtils2.infoWithCaller("overseas is not vos");
								// 其它版本
								romVersionCache = 1f; //返回一个始终较低的小版本号
							} else {
								// The manifest limit can only raise the result, e.g. limit 3.0 on
								// a device reporting 4.0 gives 4.0.
								romVersionCache = Math.max(Float.parseFloat(limitVersion), getRomVersion());
							}
						}
						LogUtils2.infoWithCaller("getMergedRomVersion sMergedRomVersion : " + romVersionCache + " , vcore_5.1.1.2");
						return romVersionCache;
					}
				}
			}
		} catch (Exception e) {
			LogUtils2.errorWithThrowable("VRomVersionUtils", "getMergedRomVersion error = ", e);
		}
		// Reached when the meta-data, the key or its value is missing or empty, or when anything
		// above threw.
		romVersionCache = getRomVersion();
		return romVersionCache;
	}

	public static boolean isEmptyOrNull(String str) {
		// Whitespace-only strings and the literal text "null" also count as empty.
		return str == null || str.trim().isEmpty() || "null".equals(str);
	}

	public static boolean isNightMode(Context context) {
		return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}
}
