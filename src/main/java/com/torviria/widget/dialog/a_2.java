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
 * 弹窗构建器的基类（BaseDialogBuilder）：记录已设置的内容（a 的标志位）、上下文 b、内容视图 c，
 * 创建后把弹窗登记到所在 Activity 的生命周期（DialogLifecycle），显示时由 i(Dialog) 设置按钮样式。
 */
public abstract class a_2 {
    public static final String TAG = "VDialog/BaseDialogBuilder";

    // a 的标志位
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
    public static Application trackedApplication;

    public int a;
    public final Context b;
    public View c;
    public boolean cancelable = true;
    public boolean customView;
    public final DialogInterface.OnShowListener f = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog instanceof Dialog) {
                i((Dialog) dialog);
            }
        }
    };

    public a_2(Context context) {
        this.b = context;
    }

    public Context b() {
        return b;
    }

    public abstract Dialog a();

    public abstract a_2 c(String negativeText, DialogInterface.OnClickListener listener);

    public abstract a_2 d(String positiveText, DialogInterface.OnClickListener listener);

    public abstract a_2 e(String title);

    /** 设置可滚动的内容视图。 */
    public abstract a_2 f(ScrollView scrollView);

    /** 设置消息：放进可滚动的文本视图，作为内容视图。 */
    public a_2 g(String message) {
        this.a |= FEATURE_MESSAGE;
        TextView messageView = new TextView(b);
        messageView.setText(message);
        ScrollView scrollView = new ScrollView(b);
        scrollView.addView(messageView);
        this.c = scrollView;
        f(scrollView);
        return this;
    }

    /** 弹窗创建后：可否取消，并登记到所在 Activity 的生命周期。 */
    public void h(Dialog dialog) {
        dialog.setCancelable(cancelable);
        Activity activity = b instanceof Activity ? (Activity) b
                : b instanceof ContextWrapper ? DialogLifecycle.findActivity((ContextWrapper) b, new HashSet()) : null;
        if (activity == null) {
            LogUtils2.debugTagged(TAG, "no activity for " + b);
            return;
        }
        synchronized (a_2.class) {
            Application application = activity.getApplication();
            if (lifecycleTracker == null || trackedApplication != application) {
                lifecycleTracker = new DialogLifecycle.ActivityLifecycleTracker();
                trackedApplication = application;
                application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }
        final DialogLifecycle lifecycle = new DialogLifecycle(dialog);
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
    public void i(Dialog dialog) {
    }
}
