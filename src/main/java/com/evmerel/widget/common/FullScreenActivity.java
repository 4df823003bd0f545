/*
 * Shows a transparent full-screen window for a widget and relays it to the application. onCreate
 * makes the window non-dimming and non-touch-modal, inflates the content and registers the root
 * container with ViewTracker. It then checks the launching intent for widgetId and provider,
 * finishing early if either is missing, and optionally inflates a resId layout into the root. On
 * the first window attach, the activity adds itself to SDKManager's shared activities list and
 * passes rootLayout and the intent extras to the application's showWindow; onDestroy reverses both
 * steps. Key and touch events from the widget are dispatched to this activity again on the UI
 * thread.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import java.util.ArrayList;

import sdk.SDKManager;
import ui.ViewTracker;

public final class FullScreenActivity extends Activity {
    public static final String TAG = "FullScreenActivity";

    /**
     * Container found in onCreate; it receives the optional resId layout and is handed to
     * showWindow on attach.
     */
    public FrameLayout rootLayout;
    /**
     * Stays 0 unless the intent carries resId; the Integer.MIN_VALUE default applies only when
     * that extra holds a non-int value, and inflating it then throws.
     */
    public int resId;
    public int widgetId;
    public ComponentName provider;
    public Bundle extras;
    public View child;
    /**
     * Makes the onAttachedToWindow registration run once; it is cleared in onCreate and in
     * onDestroy.
     */
    public boolean attached = false;

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * The provider and widgetId arguments are ignored. runOnUiThread dispatches at once on the UI
     * thread or posts the dispatch otherwise, so true is returned whether or not the activity
     * consumed the event.
     */
    public boolean onKeyEventFromWidget(ComponentName appWidgetToProvider, int widgetId, KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

    /**
     * Same relay as onKeyEventFromWidget, for touch events.
     */
    public boolean onTouchEventFromWidget(ComponentName appWidgetToProvider, int widgetId, MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        VivoLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // Guards against a repeated attach, so the activity is added to the list and shown only
        // once.
        if (!attached) {
            SDKManager sdkManager = SDKManager.getInstance();
            // 记录当前显示的窗口，并交给应用展示
            ArrayList activities = sdkManager.activities;
            VivoLog.d("SDKManager", "showWindow " + getWidgetId() + ";" + activities.size());
            activities.add(this);
            VivoWidgetApplication application = VivoWidgetApplication.mInstance;
            // With no application instance nothing is shown, yet attached is still set, so a later
            // attach does not retry.
            if (application != null) {
                application.showWindow(rootLayout, this.extras);
            }
            attached = true;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this call runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        final WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves no dimming behind the window. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window to the windows behind it, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the bar colors set below take effect.
        params.dimAmount = 0.0F;
        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        super.onCreate(bundle);

        // Both system bars get the same transparent color, resolved against the current theme.
        int statusAndNavigationBarColor = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(statusAndNavigationBarColor); //设置底部栏的颜色
        window.setStatusBarColor(statusAndNavigationBarColor); //设置顶部的状态栏颜色

        VivoLog.d(TAG, "statusBarColor " + statusAndNavigationBarColor + ";navigationBarColor "
                + statusAndNavigationBarColor);

        setContentView(AppResources.layout.layout);

        Intent intent = getIntent();

        attached = false;

        rootLayout = findViewById(AppResources.id.root_layout);
        // Registration happens before the intent checks, so it also occurs for an activity that
        // finishes below.
        ViewTracker.register(0, rootLayout);

        // A missing intent, missing extras, or an absent widgetId or provider key finishes the
        // activity and leaves widgetId, provider and extras at their defaults.
        try {
            if (intent == null) {
                finish();
                return;
            }
            if (intent.getExtras() == null) {
                finish();
                return;
            }
            Bundle intentExtras = intent.getExtras();
            if (!intentExtras.containsKey("widgetId") || !intentExtras.containsKey("provider")) {
                finish();
                return;
            }
            widgetId = intent.getIntExtra("widgetId", 0);
            provider = intent.getParcelableExtra("provider");
            extras = intent.getExtras();
            if (intent.hasExtra("resId")) {
                resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                // With attachToRoot true, inflate adds the layout to rootLayout and returns
                // rootLayout itself, so child refers to the root. An invalid id throws, and the
                // catch below handles it.
                child = LayoutInflater.from(this).inflate(resId, rootLayout, true);
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "onCreate error", e);
            finish();
            return;
        }

        VivoLog.d(TAG, "onCreate" + " resId " + resId + ";child is " + child);
    }

    @Override
    public void onDestroy() {
        VivoLog.d(TAG, "onDestroy");
        super.onDestroy();
        SDKManager sDKManager = SDKManager.getInstance();
        // Reverses the steps of onAttachedToWindow. If onCreate returned early, extras is still
        // null and closeWindow receives null.
        sDKManager.activities.remove(this);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.closeWindow(this.extras);
        }
        attached = false;
    }

    /**
     * This override and the ones after it only log and then call super.
     */
    @Override
    public void onDetachedFromWindow() {
        VivoLog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        VivoLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        VivoLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        VivoLog.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        VivoLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VivoLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VivoLog.d(TAG, "onStop");
        super.onStop();
    }
}
