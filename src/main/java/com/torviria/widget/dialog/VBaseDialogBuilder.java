/*
 * Base for dialog builders: subclasses create the dialog and set title, buttons and content,
 * recording each piece in the features bit mask. After a subclass creates its dialog it calls
 * onDialogCreated, which applies cancelable and, when the context leads to an Activity, hands the
 * dialog's destroy listener to a shared ActivityLifecycleTracker registered with that Activity's
 * Application. The tracker and its Application are static and replaced under a class lock when the
 * Application changes. showListener forwards each show to onDialogShown, which is empty here.
 */
package com.torviria.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;

import java.util.HashSet;

import dialog.DialogLifecycle;

/**
 * 弹窗构建器的基类（BaseDialogBuilder）：记录已设置的内容（features 的标志位）、上下文 context、内容视图 contentView，
 * 创建后把弹窗登记到所在 Activity 的生命周期（DialogLifecycle），显示时由 onDialogShown(Dialog) 设置按钮样式。
 */
public abstract class VBaseDialogBuilder {
    public static final String TAG = "VDialog/BaseDialogBuilder";

    // features 的标志位
    public static final int FEATURE_TITLE = 0x1;
    public static final int FEATURE_MESSAGE = 0x10;
    public static final int FEATURE_LOADING = 0x2000;
    public static final int FEATURE_MULTI_CHOICE = 0x20000;
    public static final int FEATURE_SINGLE_CHOICE = 0x40000;
    public static final int FEATURE_CUSTOM_VIEW = 0x80000;
    public static final int FEATURE_POSITIVE = 0x100000;
    public static final int FEATURE_NEGATIVE = 0x200000;

    // 所有 Activity 销毁时释放其上的弹窗
    public static DialogLifecycle.ActivityLifecycleTracker lifecycleTracker;
    /**
     * The Application the current tracker was registered with; a different Application makes
     * onDialogCreated register a new tracker.
     */
    public static Application trackedApplication;

    /**
     * Flags are combined with OR, e.g. a title plus a positive button gives 0x100001.
     */
    public int features;
    public final Context context;
    public View contentView;
    /**
     * Copied onto the dialog in onDialogCreated, so changing it after creation has no effect on
     * that dialog.
     */
    public boolean cancelable = true;
    public boolean customView;
    /**
     * Only Dialog instances reach onDialogShown; other DialogInterface implementations are
     * ignored.
     */
    public final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog instanceof Dialog) {
                onDialogShown((Dialog) dialog);
            }
        }
    };

    public VBaseDialogBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Dialog a();

    public abstract VBaseDialogBuilder c(String negativeText, DialogInterface.OnClickListener listener);

    public abstract VBaseDialogBuilder d(String positiveText, DialogInterface.OnClickListener listener);

    public abstract VBaseDialogBuilder e(String title);

    /** 设置可滚动的内容视图。 */
    public abstract VBaseDialogBuilder setScrollView(ScrollView scrollView);

    /** 设置消息：放进可滚动的文本视图，作为内容视图。 */
    public VBaseDialogBuilder g(String message) {
        // Wraps the text in a ScrollView so long messages scroll, then hands it to setScrollView;
        // a subclass may override this method instead, as VRom13DialogBuilder does.
        this.features |= FEATURE_MESSAGE;
        TextView messageView = new TextView(context);
        messageView.setText(message);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(messageView);
        this.contentView = scrollView;
        setScrollView(scrollView);
        return this;
    }

    /** 弹窗创建后：可否取消，并登记到所在 Activity 的生命周期。 */
    public void onDialogCreated(Dialog dialog) {
        dialog.setCancelable(cancelable);
        // The Activity is either the context itself or is searched for through ContextWrapper base
        // contexts, with a fresh set passed to each search.
        Activity activity = context instanceof Activity ? (Activity) context
                : context instanceof ContextWrapper ? DialogLifecycle.findActivity((ContextWrapper) context, new HashSet()) : null;
        if (activity == null) {
            // Without an Activity the dialog keeps its cancelable setting but is not tracked.
            LogUtils2.debugTagged(TAG, "no activity for " + context);
            return;
        }
        // Class lock so concurrent creations cannot register two trackers for the same
        // Application.
        synchronized (VBaseDialogBuilder.class) {
            Application application = activity.getApplication();
            if (lifecycleTracker == null || trackedApplication != application) {
                lifecycleTracker = new DialogLifecycle.ActivityLifecycleTracker();
                trackedApplication = application;
                application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }
        final DialogLifecycle lifecycle = new DialogLifecycle(dialog);
        // Only the lifecycle's destroy listener is stored in the tracker's collection.
        lifecycleTracker.dialogs.add(lifecycle.destroyListener);
        // the tracker holds its callbacks weakly: the dialog's window keeps this one alive as long as the dialog
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                final DialogLifecycle holder = lifecycle;

                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    /** 弹窗显示时设置按钮样式。 */
    public void onDialogShown(Dialog dialog) {
    }
}
