/*
 * Looks up package-manager data for installed apps and builds their launcher icons. getAppIcon
 * first picks a base drawable: the first MAIN/LAUNCHER activity's icon, then the application icon,
 * then the system default icon. It then hands that drawable, by reflection, to a system
 * icon-redraw class to get a restyled bitmap. When reflection throws, it falls back to ImageUtil,
 * and for dual-instance apps DualInstanceUtils adds a clone badge. Static fields cache the
 * LauncherApps service and the two contacts-metadata flags for the process, so isDialContacts
 * reads package metadata only until those caches are filled. isSuggestionSupported combines two
 * metadata version checks done by isVersionSupported.
 */
package app.log;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.UserHandle;
import android.text.TextUtils;

import core.AppContext;

import com.vivo.content.ImageUtil;

import logging.LogHelper;

import java.lang.reflect.Method;
import java.util.List;

public final class AppUtils {
    /**
     * Shared LauncherApps service, fetched lazily in getAppIcon from AppContext.context and reused
     * by later calls; it stays null if the lookup throws, so the next call tries again.
     */
    public static LauncherApps launcherApps;
    /**
     * -1 means the combined contacts/dialer metadata int has not been read yet; any other value is
     * the cached metadata int, and 1 makes isDialContacts return true at once.
     */
    public static int dialContactsMode = -1;
    /**
     * null means the fold flag has not been read yet; once it is set, including to false after an
     * exception, isDialContacts never queries that metadata again.
     */
    public static Boolean dialFoldMode = null;

    public static String getAppTitle(Context context, String pkgName) {
        CharSequence title = "";
        try {
            PackageManager pm = context.getPackageManager();
            // On a missing package or any other exception the title stays "" and the method
            // returns an empty string, not null.
            title = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).loadLabel(pm).toString();
        } catch (Exception e) {
            ReflectGsonUtils.logError("AppUtils", "get app " + pkgName + " title error: " + e);
        }
        return String.valueOf(title);
    }

    public static int getAppUid(Context context, String pkgName, Boolean isDoubleApp) {
        int appUid = -1;
        try {
            // User 999 is used for the dual-instance copy and 0 for the primary user; unboxing a
            // null Boolean throws inside this try, so it also yields -1.
            int userId = isDoubleApp ? 999 : 0;
            appUid = context.getPackageManager().getApplicationInfoAsUser(pkgName, PackageManager.GET_META_DATA, userId).uid;
        } catch (Exception e) {
            LogHelper.logMessageWithError("getAppUid error: ", e, "AppUtils");
        }
        // -1 is returned whenever the lookup failed.
        return appUid;
    }

    /**
     * Loads the platform's stock app icon from system resources; if the lookup throws or yields
     * null, the method calls itself again until it gets a drawable.
     */
    public static Drawable getDefaultIcon() {
        Drawable drawable = null;
        Resources res = Resources.getSystem();
        try {
            drawable = res.getDrawable(android.R.mipmap.sym_def_app_icon, null);
        } catch (Resources.NotFoundException e) {
        } catch (IndexOutOfBoundsException e2) {
        }
        if (drawable == null) {
            return getDefaultIcon();
        }
        return drawable;
    }

    /**
     * Returns null for a null context or empty package name, or when no bitmap can be produced.
     * userId selects the profile whose launcher activity supplies the class name for the redraw
     * call, isDoubleApp picks the dual-instance drawing, and isRedraw is passed through unchanged
     * to whichever redraw method runs.
     */
    public static Drawable getAppIcon(Context context, String pkgName, boolean isDoubleApp, boolean isRedraw, int userId) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            ReflectGsonUtils.logError("AppUtils", "context is null or empty packageName");
            return null;
        }
        List<ResolveInfo> mAppList;
        ApplicationInfo appInfo;
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        // A MAIN action with the LAUNCHER category, limited to this package, resolves the
        // package's launcher entry activities.
        Intent intent1 = new Intent();
        intent1.addCategory("android.intent.category.LAUNCHER");
        intent1.setPackage(pkgName);
        intent1.setAction("android.intent.action.MAIN");
        mAppList = null;
        // Both queries share one try, so if queryIntentActivities succeeds but getApplicationInfo
        // throws, appInfo becomes null while mAppList keeps its result.
        try {
            mAppList = pm.queryIntentActivities(intent1, 0);
            appInfo = pm.getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
            appInfo = null;
            ReflectGsonUtils.logErrorWithThrowable("AppUtils", "query activity error", e);
        }
        if (appInfo != null) {
            icon = appInfo.loadIcon(pm);
        }
        // When a launcher activity exists, its icon replaces the application icon; only the first
        // resolved activity is used.
        if (mAppList != null && mAppList.size() > 0) {
            ResolveInfo mApp = mAppList.get(0);
            if (pm == null || mApp == null) {
                icon = null;
            } else {
                icon = mApp.loadIcon(pm);
            }
            if (icon == null) {
                if (pm == null || mApp == null) {
                    icon = getDefaultIcon();
                } else {
                    // loadIcon gave null, so the activity's icon resource id is loaded straight
                    // from the app's resources; a zero id, missing resources or a failed lookup
                    // all end in the default icon.
                    ActivityInfo activity = mApp.activityInfo;
                    Resources resource = null;
                    try {
                        resource = pm.getResourcesForApplication(activity.applicationInfo);
                    } catch (PackageManager.NameNotFoundException e2) {
                    }
                    if (resource != null) {
                        int iconRes = activity.getIconResource();
                        if (iconRes != 0) {
                            icon = null;
                            try {
                                icon = resource.getDrawable(iconRes, null);
                            } catch (Resources.NotFoundException e3) {
                            } catch (IndexOutOfBoundsException e4) {
                            }
                            if (icon == null) {
                                icon = getDefaultIcon();
                            }
                        } else {
                            icon = getDefaultIcon();
                        }
                    } else {
                        icon = getDefaultIcon();
                    }
                }
            }
        }
        // Reached when no launcher activity matched and the application icon was unavailable; the
        // application icon is tried once more, then the default icon, so icon is non-null past
        // this block.
        if (icon == null) {
            if (appInfo != null) {
                icon = appInfo.loadIcon(pm);
            }
            if (icon == null) {
                icon = getDefaultIcon();
            }
        }
        // An Activity is swapped for its application context before it is passed to the redraw
        // singleton and used for resources.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }
        Bitmap finalBitmap = null;
        String str = "com.vivo.hiboard";
        try {
            String str2;
            if (TextUtils.isEmpty(pkgName)) {
                str2 = str;
            } else {
                str2 = pkgName;
            }
            if (TextUtils.equals("com.android.contacts", str2) && !TextUtils.isEmpty(null) && isDialContacts(context)) {
                try {
                    pm = context.getPackageManager();
                    return pm.getActivityInfo(new ComponentName("com.android.contacts", null), PackageManager.GET_META_DATA).loadIcon(pm);
                } catch (Exception e) {
                    ReflectGsonUtils.logInfo("AppUtils", "processAppIconForQ: e = " + e);
                }
            }
            if (context.getApplicationContext() == null) {
                ReflectGsonUtils.logInfo("AppUtils", "application context is null");
                // Without an application context, the process-wide AppContext context is used for
                // the redraw instead.
                context = AppContext.getContext();
            }
            // Redraw the icon through the system's hidden icon manager
            Class<?> iconRedrawManagerClass = Class.forName("com.vivo.content.IconRedrawManger");
            // A missing redraw class or method throws here and sends control to the catch block
            // below, which draws the icon with ImageUtil instead.
            Method getInstanceMethod = iconRedrawManagerClass.getMethod("getInstance", new Class[]{Context.class});
            getInstanceMethod.setAccessible(true);
            Object iconRedrawManger = getInstanceMethod.invoke(null, new Object[]{context});
            // Dual-instance apps use createDoubleAppBitmap and others createIconBitmap; both take
            // context, drawable, package name, activity class name and the redraw flag.
            Method createIconBitmap = iconRedrawManagerClass.getMethod(isDoubleApp ? "createDoubleAppBitmap" : "createIconBitmap", new Class[]{Context.class, Drawable.class, String.class, String.class, Boolean.TYPE});
            createIconBitmap.setAccessible(true);
            String className = null;
            try {
                if (launcherApps == null) {
                    try {
                        launcherApps = (LauncherApps) AppContext.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    } catch (Exception e2) {
                        ReflectGsonUtils.logErrorWithThrowable("AppUtils", "error is :", e2);
                    }
                }
                if (launcherApps != null) {
                    // The first launcher activity of the package in the userId profile supplies
                    // the class name; any failure here is only logged and leaves className null,
                    // and the redraw still goes ahead.
                    List<LauncherActivityInfo> activityList = launcherApps.getActivityList(str2, new UserHandle(userId));
                    if (activityList == null || activityList.isEmpty()) {
                        className = null;
                    } else {
                        className = activityList.get(0).getComponentName().getClassName();
                        ReflectGsonUtils.logDebug("AppUtils", "get launch activity name " + className);
                    }
                }
            } catch (Exception e3) {
                ReflectGsonUtils.logErrorWithThrowable("AppUtils", "error is:", e3);
            }
            Object obj = null;
            // The redraw is tried with the class name first; if there is no class name or the
            // result is null, it is called again with a null class name.
            if (!TextUtils.isEmpty(className)) {
                obj = createIconBitmap.invoke(iconRedrawManger, new Object[]{context, icon, str2, className, Boolean.valueOf(isRedraw)});
            }
            if (obj == null) {
                obj = createIconBitmap.invoke(iconRedrawManger, new Object[]{context, icon, str2, null, Boolean.valueOf(isRedraw)});
            }
            if (obj != null) {
                finalBitmap = (Bitmap) obj;
            }
            // A null bitmap from both redraw calls returns null; the ImageUtil path below runs
            // only when an exception was thrown.
            if (finalBitmap == null) {
                return null;
            }
        } catch (Exception e5) {
            // Fallback drawing path, taken whenever the reflective redraw or anything before it
            // throws.
            ReflectGsonUtils.logDebugWithThrowable("AppUtils", "processIcon fail", e5);
            if (icon == null) {
                return null;
            }
            ImageUtil imageUtil = ImageUtil.getInstance(context);
            // With theme styles supported, the two-argument createRedrawIconBitmap is found by
            // reflection so isRedraw is honored; if that fails, the one-argument overload is used.
            if (SystemFeatureUtil.isThemeStyleSupported(context)) {
                try {
                    Method method = ImageUtil.class.getMethod("createRedrawIconBitmap", new Class[]{Drawable.class, Boolean.TYPE});
                    if (method != null) {
                        finalBitmap = (Bitmap) method.invoke(imageUtil, new Object[]{icon, Boolean.valueOf(isRedraw)});
                    }
                } catch (Exception redrawException) {
                    ReflectGsonUtils.logErrorWithThrowable("AppUtils", "process applet  icon fail ", redrawException);
                    finalBitmap = imageUtil.createRedrawIconBitmap(icon);
                }
            } else {
                finalBitmap = imageUtil.createRedrawIconBitmap(icon);
            }
            // The clone badge is added only in this fallback path; in the reflective path
            // createDoubleAppBitmap draws dual-instance icons.
            if (isDoubleApp) {
                finalBitmap = DualInstanceUtils.drawCloneBitmap(finalBitmap, context);
            }
            if (finalBitmap != null) {
                return new BitmapDrawable(context.getResources(), finalBitmap);
            }
            return null;
        }
        return new BitmapDrawable(context.getResources(), finalBitmap);
    }

    /**
     * Returns true when the contacts package's combined-dialer metadata int is 1; otherwise it
     * returns the boolean fold flag from the same package's metadata. Each value is cached in its
     * static field after the first successful read.
     */
    public static boolean isDialContacts(Context mContext) {
        try {
            if (dialContactsMode != -1) {
                ReflectGsonUtils.logDebug("AppUtils", "isDialContacts: mDialContactsMetaData = " + dialContactsMode);
                if (dialContactsMode == 1) {
                    return true;
                }
            } else if (mContext != null) {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo("com.android.contacts", PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    BaseBundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        String CONTACTS_DIALER_OPEN = "vivo.contacts.combine_contacts_dialer";
                        // A missing key reads as 0, which is cached so later calls skip the
                        // lookup; with a null bundle the cache stays -1 and the next call reads
                        // again.
                        dialContactsMode = bundle.getInt(CONTACTS_DIALER_OPEN, 0);
                        ReflectGsonUtils.logDebug("AppUtils", "isDialContacts: init mDialContactsMetaData = " + dialContactsMode);
                        if (dialContactsMode == 1) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logMessageWithError("isDialContacts: e = ", e, "AppUtils");
        }
        // Reached when the combined flag is not 1 or its lookup threw.
        boolean isDialContactsFold = false;
        try {
            if (dialFoldMode != null) {
                ReflectGsonUtils.logInfo("AppUtils", "isDialContactsFold: mDialFoldMetaData = " + dialFoldMode);
                isDialContactsFold = dialFoldMode.booleanValue();
            } else {
                // With no cached value and no context, nothing can be read; false is returned
                // without caching it.
                if (mContext == null) {
                    return false;
                }
                ApplicationInfo mApplicationInfo = mContext.getPackageManager().getApplicationInfo("com.android.contacts", PackageManager.GET_META_DATA);
                if (mApplicationInfo != null) {
                    // A null metaData throws a NullPointerException here, and the catch below
                    // turns that into a cached false.
                    isDialContactsFold = mApplicationInfo.metaData.getBoolean("vivo.contacts.contains_dialer", false);
                    dialFoldMode = Boolean.valueOf(isDialContactsFold);
                } else {
                    dialFoldMode = Boolean.valueOf(false);
                }
            }
        } catch (Exception e2) {
            ReflectGsonUtils.logInfo("AppUtils", "isDialContactsFold: e = " + e2);
            // After any failure false is cached, so the fold metadata is not queried again in this
            // process.
            dialFoldMode = Boolean.valueOf(false);
        }
        return isDialContactsFold;
    }

    public static boolean isSuggestionSupported() {
        // Both packages must report at least the given minimum in their metadata; the first check
        // runs first, and if it fails the second package is not queried.
        return isVersionSupported(53, AppContext.context, "com.vivo.aiengine", "jovi_suggestion_support_version") && isVersionSupported(43, AppContext.context, "com.vivo.assistant", "vivo.assistant.support.widget.code");
    }

    public static boolean isVersionSupported(int version, Context context, String packageName, String key) {
        try {
            // getInt returns 0 for a missing key, so a missing key fails any positive minimum; a
            // missing package or null metaData throws and gives false. Example: metadata 55
            // against minimum 53 gives true.
            int v = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getInt(key);
            ReflectGsonUtils.logDebug("AppUtils", "queryVersionSupport value=" + v + ",supportVersion=" + version);
            return v >= version;
        } catch (Exception e) {
            LogHelper.logBuilderWithError(e, new StringBuilder("queryVersionSupport exception="), "AppUtils");
            return false;
        }
    }
}
