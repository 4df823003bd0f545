/*
 * Holds shared thresholds, sentinels and keys for the detectors: detect levels pick the runtime
 * and draw limits, event ids pick tag prefixes, and memory limits gate process-memory reports.
 */
package com.evmerel.widget.common.util.detector;

import java.util.ArrayList;

public final class DetectorConstant {

    public static final Float ROM_VERSION_14_1 = 14.1f;

    /**
     * Sentinel that the reporter checks on the base and host ids before falling back.
     */
    public static final int DETECTOR_ID_INVALID = -1;
    /**
     * Detectors store this as their tag when idle, and getDetectViewTag returns it for a null
     * view.
     */
    public static final String DETECTOR_TAG_INVALID = "";

    public static final int DEFAULT_DETECT_ID = 201505;

    public static final class DETECT_LEVEL {
        public static final int LEVEL_STRICT = 0;
        public static final int LEVEL_NORMAL = 1;
        public static final int LEVEL_LENIENT = 2;
    }

    public static final class EVENT_ID {
        public static final int EVENT_INVALID = -1;
        public static final int EVENT_INIT = 0;
        public static final int EVENT_UPDATE = 1;
        public static final int EVENT_ANIM = 2;
    }

    public static final class RUN_TIME_DESC {
        /**
         * Runtime limits in milliseconds; a run must strictly exceed the chosen one to be
         * reported.
         */
        public static final int STRICT_MILLS = 60;
        public static final int NORMAL_MILLS = 120;
        public static final int LENIENT_MILLS = 200;

        public static final int SCALE_FRACTION = 2;
    }

    public static final class VIEW_DRAW_DESC {
        public static final int STRICT_MILLS = 60;
        public static final int NORMAL_MILLS = 150;
        public static final int LENIENT_MILLS = 200;

        public static final int SCALE_FRACTION = 1;

        public static final int DEFAULT_DETECT_FRAMES = 1;
    }

    public static final class MEMORY_INFO {
        public static final String MEMORY_NOTIFY_ACTION = "com.vivo.widget.memory_action_";
        public static final String MEMORY_NOTIFY_PERMISSION = "com.vivo.widget.memory_permission_";
        public static final String KEY_MEMORY_INFO = "key_memory_info";
        public static final String KEY_MEMORY_BUNDLE = "key_memory_bundle";

        /**
         * Compared with Debug.MemoryInfo total PSS, which is in kilobytes: 35 * 1024 = 35840 kB,
         * and 102400 kB for packages in SPECIAL_WIDGET_LIST.
         */
        public static final long WIDGET_MAX_MEMORY_SIZE = 35 * 1024L;
        public static final long SPECIAL_WIDGET_MAX_MEMORY_SIZE = 100 * 1024L;
        /**
         * 86,400,000 ms, the minimum gap between two memory reports.
         */
        public static final long MEMORY_MIN_REPORT_TIME_INTERVAL = 24 * 60 * 60 * 1000L;

        public static final ArrayList<String> SPECIAL_WIDGET_LIST = new ArrayList<String>();
    }
}
