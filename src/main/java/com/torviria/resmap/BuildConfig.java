package com.torviria.resmap;

public final class BuildConfig {

    // Library Artifact Info:

    public static final String AAR_NAME = "vresmap";

    public static final String AAR_VERSION = "5.0.0.7";

    // Library Package Name:

    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.resmap";

    // Build Info:

    public static final int CUR_MODEL = 100;

    public static final int CUR_VMODEL = 100;

    public static final String LOG_TAG = "vresmap" + "_" + AAR_VERSION;

    public static final String FLAVOR = "demesticAndroid_33";

    public static final String FLAVOR_area = "demestic";

    public static final String FLAVOR_platform = "android_33";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String BUILD_TIME = "周五 下午 2024-07-12 15:59:51.838 CST +0800";

    public static final String TAG_FLAVORS = "Demestic";

    // Model:
    public static final int MODEL1 = 1;

    public static final int MODEL2 = 2;

    public static final int MODEL3 = 3;

    public static final int MODEL4 = 4;

    public static final int MODEL5 = 5;

    // VModel:
    public static final int VMODEL0_1 = 1;

    public static final int VMODEL1 = 10;

    public static final int VMODEL2 = 20;

    public static final int VMODEL3 = 30;

    public static final int VMODEL4 = 40;

    public static final int VMODEL5 = 50;
}
