/*
 * Logging helpers that send messages to the VLog logger under a fixed tag, either prefixed with
 * the calling class and method or with a caller-given sub-tag appended after a slash. Debug-level
 * methods print only when a system property turns debugging on; info and error methods always
 * print. Every method first calls initBuildConfigVersions, which, in debug mode and only on its
 * first run, logs the LOG_TAG constant of each class in a fixed list of BuildConfig classes, found
 * by reflection.
 */
package com.torviria.core.utils;

import java.lang.reflect.Field;

import vivo.util.VLog;

public final class LogUtils2 {
    /**
     * Read once when the class loads from the com.torviria.debug property, default 0; only a value
     * of exactly 1 enables debug output, and a later property change does not affect this final
     * field.
     */
    public static final boolean debugEnabled = RomVersionUtils.getSystemPropertyInt(0, "com.torviria.debug") == 1;// 是否debug环境
    /**
     * Set only inside the debug branch of initBuildConfigVersions, so without debugging it stays
     * false and that method returns after its two checks.
     */
    public static boolean buildConfigChecked = false;

    public static void debugWithCaller(String msg) {
        if (debugEnabled) {
            initBuildConfigVersions();
            // Index 3 is taken as the frame of the code that called this method; routing the call
            // through another helper would shift the reported caller by one frame.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            msg = element.getClassName() + "#" + element.getMethodName() + "--> " + msg;
            VLog.d("TorviRia", msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        if (debugEnabled) {
            initBuildConfigVersions();
            // The tag becomes "TorviRia/" plus the given tag, e.g. tag "VBlurUtils" is logged as
            // "TorviRia/VBlurUtils".
            VLog.d("TorviRia/" + tag, msg);
        }
    }

    public static void infoWithCaller(String msg) {
        initBuildConfigVersions();
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        msg = element.getClassName() + "#" + element.getMethodName() + "--> " + msg;
        VLog.i("TorviRia", msg);
    }

    public static void infoTagged(String tag, String msg) {
        initBuildConfigVersions();
        VLog.i("TorviRia/" + tag, msg);
    }

    public static void errorWithCaller(String msg) {
        initBuildConfigVersions();
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        msg = element.getClassName() + "#" + element.getMethodName() + "--> " + msg;
        VLog.e("TorviRia", msg);
    }

    public static void errorTagged(String tag, String msg) {
        initBuildConfigVersions();
        VLog.e("TorviRia/" + tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Exception e) {
        initBuildConfigVersions();
        VLog.e("TorviRia/" + tag, msg, e);
    }

    /**
     * Looks up a static LOG_TAG field on the named class or its superclasses and logs its value
     * after the prefix "aar version: ".
     */
    public static void printBuildConfigVersion(String BuildConfigClass) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("aar version: ");
            Class BuildConfig = null;
            Object LOG_TAG = null;
            try {
                BuildConfig = Class.forName(BuildConfigClass);
                Class cls = BuildConfig;
                Field field = null;
                // The walk stops before Object; if no class declares LOG_TAG, field stays null and
                // the setAccessible call below throws, which the inner catch swallows.
                while (cls != Object.class) {
                    try {
                        field = cls.getDeclaredField("LOG_TAG");
                        break;
                    } catch (Exception e) {
                        cls = cls.getSuperclass();
                    }
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value != null) {
                    LOG_TAG = value;
                }
            } catch (Exception e) {
            }
            // A missing class, a missing field or a null value all leave LOG_TAG null, so the
            // logged line then reads "aar version: null".
            sb.append(LOG_TAG);
            VLog.d("TorviRiaWidget", sb.toString());
        } catch (Exception e) {
            VLog.e("TorviRiaWidget", "error = " + e);
        }
    }

    public static void initBuildConfigVersions() {
        // Returns at once after the first debug run, so the reflective lookups below happen at
        // most once while this class stays loaded.
        if (buildConfigChecked) {
            return;
        }
        // Each name is tried on its own; a class absent from the app just logs a null tag, and the
        // remaining calls still run.
        if (debugEnabled) {
            buildConfigChecked = true;
            printBuildConfigVersion("com.torviria.core.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.responsive.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.button.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.selection.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vclickdrawable.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.components.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.edittext.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.edittextlayout.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.drawable.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.navigation.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.sidenavigation.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vlinearmenu.BuildConfig");
            printBuildConfigVersion("androidx.preference.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.components.indexbar.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.listitem.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.pageindicator.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.recyclerview.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.scrollbar.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vgearseekbar.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.recommend.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.sideslip.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.timepicker.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.tipscard.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.launchersplash.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.about.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.blank.BuildConfig");
            printBuildConfigVersion("com.vivo.privacycompliance.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.address.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.dialog.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.popup.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.sheet.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.snackbar.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.spinner.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.tipspopupwindow.BuildConfig");
            printBuildConfigVersion("com.vivo.widget.hover.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.guide.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.vholdinglayout.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.search.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.tabs.BuildConfig");
            printBuildConfigVersion("com.torviria.widget.toolbar.BuildConfig");
        }
    }
}
