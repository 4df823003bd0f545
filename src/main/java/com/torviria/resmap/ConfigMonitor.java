/*
 * Tracks the root views of activities, dialogs and windows, and after a configuration change it
 * refreshes the device resource config and re-applies ConfigAttrParser to each tracked view tree.
 * Roots are kept in one WeakComponentCallbacks, created lazily and registered with the application
 * context the first time a root is added. A change schedules a single run on the main thread 100
 * ms later. That run refreshes DeviceResMap once, then walks each root depth-first, calling
 * ConfigAttrParser.onConfigurationChanged on every view.
 */
package com.torviria.resmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.map.DeviceResMap;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigMonitor {
    public static class WeakComponentCallbacks implements ComponentCallbacks {
        /**
         * Weak keys let a root drop out once it is garbage collected, without a call to
         * removeView.
         */
        private final Set<View> viewCollections = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

        /**
         * Posting to the main looper makes the run touch views on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Runnable configRun = new Runnable() {
            @Override
            public void run() {
                // The device config is refreshed once per run, using the first non-null view's
                // context; with no tracked views, nothing is refreshed.
                boolean hasConfigColor = false;
                for (View view : viewCollections) {
                    if (view != null) {
                        if (!hasConfigColor) {
                            hasConfigColor = true;
                            DeviceResMap.get(view.getContext()).refreshDeviceConfig(view.getContext());
                        }
                        get().applyConfig(view);
                    }

                }

            }
        };

        private WeakComponentCallbacks() {
        }

        public void addView(View view) {
            viewCollections.add(view);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Removes any pending run before posting, so several changes within 100 ms produce one
            // run, 100 ms after the last. newConfig is not read, which lets refreshConfig pass
            // null.
            mainHandler.removeCallbacks(configRun);
            mainHandler.postDelayed(configRun, 100);
        }

        @Override
        public void onLowMemory() {

        }

        public void removeView(View view) {
            viewCollections.remove(view);
        }
    }


    /**
     * Created at most once, by initConfigChange, and shared by every tracked root.
     */
    private WeakComponentCallbacks componentCallbacks = null;

    private static volatile ConfigMonitor sInstance = null;

    private void applySubView(View view) {

        ConfigAttrParser.onConfigurationChanged(view);

    }

    /**
     * Applies to the group before its children and recurses into nested groups, so a parent is
     * updated before anything inside it. Example: a root holding a FrameLayout that holds a
     * TextView is visited as root, FrameLayout, TextView.
     */
    private void applyViewGroup(ViewGroup group) {
        int changing = group.getChildCount();
        applySubView(group);
        for (int i = 0; i < changing; i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                applyViewGroup((ViewGroup) view);
            } else {
                applySubView(view);
            }
        }
    }

    public static ConfigMonitor get() {
        if (sInstance == null) {
            synchronized (ConfigMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ConfigMonitor();
                }
            }
        }
        return sInstance;
    }

    private WeakComponentCallbacks getComponentCallback(Context context) {
        initConfigChange(context);
        return componentCallbacks;
    }

    /**
     * Synchronized so that two first callers can't create two callbacks objects. A null context
     * leaves componentCallbacks null. If the application context is null, the callbacks object
     * still exists and collects views but is not registered, so only refreshConfig triggers it; a
     * registration exception is only logged.
     */
    private synchronized void initConfigChange(Context context) {
        if (componentCallbacks != null || context == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        componentCallbacks = new WeakComponentCallbacks();
        if (applicationContext != null) {
            try {
                applicationContext.registerComponentCallbacks(componentCallbacks);
            } catch (Exception e) {
                LogUtils2.errorWithThrowable("ConfigMonitor", "registerComponentCallbacks error=", e);
            }
        }
    }

    public void applyConfig(View view) {
        if (view instanceof ViewGroup) {
            applyViewGroup((ViewGroup) view);
        } else {
            applySubView(view);
        }
    }

    public void onDialogCreate(Dialog dialog) {
        Window window = (dialog != null) ? dialog.getWindow() : null;
        View mainView = (window != null) ? window.getDecorView() : null;
        if (mainView != null) {
            getComponentCallback(mainView.getContext()).addView(mainView);
        }
    }

    public void onWindowCreate(Window window) {
        View mainView = (window != null) ? window.getDecorView() : null;
        if (mainView != null) {
            getComponentCallback(mainView.getContext()).addView(mainView);
        }
    }


    /**
     * Goes through the same debounced path as a real change, and does nothing before any root has
     * been added.
     */
    public void refreshConfig() {
        if (componentCallbacks != null) {
            componentCallbacks.onConfigurationChanged(null);
        }
    }

    /**
     * Skips activities that are finishing or destroyed, so a dying root is not added.
     */
    public void registerConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow() == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        getComponentCallback(context).addView(rootView);
    }

    /**
     * Doesn't check finishing or destroyed, so a root can still be removed during teardown.
     */
    public void unregisterConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        getComponentCallback(context).removeView(rootView);
    }

}
