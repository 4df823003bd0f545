/*
 * Detaches a Dialog from its listeners and pending messages so they stop referencing their owners
 * once an activity is destroyed. ActivityLifecycleTracker keeps DestroyCallbacks in a weak set and
 * calls every one whenever any activity is destroyed. Each DialogLifecycle supplies
 * destroyListener, which runs release(). release() dismisses the dialog if it is showing, clears
 * the target of any DialogListenerProxy held by the dialog's stored Messages, and empties its
 * listener Handler. Private Dialog fields are reached by reflection, and their Field objects are
 * cached in the static fieldCache shared by all instances.
 */
package dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.dialog.VController;
import com.torviria.widget.dialog.VDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class DialogLifecycle {
    private static final String TAG = "DialogLifecycle";

    /**
     * Forwards each callback to target only when target implements the matching interface, so one
     * proxy can stand in for any mix of the three; once target is null every callback does
     * nothing.
     */
    public static final class DialogListenerProxy implements DialogInterface.OnDismissListener,
            DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
        /**
         * Public and mutable so releaseMessage can cut the link from a Message that is still
         * referenced to the real listener.
         */
        public Object target;

        public DialogListenerProxy(Object target) {
            this.target = target;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            if (target instanceof DialogInterface.OnCancelListener) {
                ((DialogInterface.OnCancelListener) target).onCancel(dialog);
            }
        }

        @Override
        public final void onShow(DialogInterface dialog) {
            if (target instanceof DialogInterface.OnShowListener) {
                ((DialogInterface.OnShowListener) target).onShow(dialog);
            }
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            if (target instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) target).onDismiss(dialog);
            }
        }
    }

    public static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Backed by a WeakHashMap, so registered callbacks are held weakly and drop out once
         * nothing else references them.
         */
        public final Set<DestroyCallback> dialogs = Collections.newSetFromMap(new WeakHashMap<>());

        /**
         * Runs every registered callback when any activity is destroyed, whichever activity owned
         * the dialog, and skips null entries.
         */
        @Override
        public final void onActivityDestroyed(final Activity activity) {
            for (DestroyCallback dialog : dialogs) {
                if (dialog != null) {
                    dialog.onDestroy();
                }
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    public interface DestroyCallback {
        void onDestroy();
    }

    /**
     * Field cache map.
     */
    public static final HashMap fieldCache = new HashMap();

    public final Dialog dialog;

    /**
     * Held strongly by this instance, so an entry for it in the tracker's weak set lives as long
     * as this DialogLifecycle does.
     */
    public final DestroyCallback destroyListener = new DestroyCallback() {
        @Override
        public final void onDestroy() {
            DialogLifecycle.this.release();
        }
    };

    /**
     * Checks the base context of wrapper, not wrapper itself, and recurses down the getBaseContext
     * chain until it meets an Activity. It returns null when the chain ends at a context that is
     * not a ContextWrapper, or when a wrapper repeats.
     */
    public static Activity findActivity(ContextWrapper wrapper, HashSet stringSet) {
        Context bcContext = wrapper.getBaseContext();
        if (bcContext instanceof Activity) {
            return (Activity) bcContext;
        } else {
            // The key is the class name, '@' and the hex hash code; for example, a wrapper of
            // class a.B with hash code 255 gives "a.B@ff". Seeing a key twice means the chain
            // loops.
            StringBuilder sb = new StringBuilder();
            sb.append(wrapper.getClass().getName());
            sb.append('@');
            sb.append(Integer.toHexString(wrapper.hashCode()));
            String contextHashCode = sb.toString();
            if (stringSet.contains(contextHashCode)) {
                return null;
            }
            stringSet.add(contextHashCode);
            if (bcContext instanceof ContextWrapper) {
                return findActivity((ContextWrapper) bcContext, stringSet);
            }
            return null;
        }
    }

    /**
     * Get field instance by reflection.
     *
     * @param name the field name.
     */
    public static Field findField(String name) {
        // Only fields declared on Dialog itself are found. A failed lookup stores null, which
        // reads back as a miss, so the reflection and the error log repeat on every later call
        // with that name.
        Field field = (Field) fieldCache.get(name);
        if (field == null) {
            try {
                field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                LogUtils2.errorWithThrowable(TAG, "getField(), failed.", e);
            }
            fieldCache.put(name, field);
        }
        return field;
    }

    /**
     * Does nothing when the dialog is null, the field is missing or empty, or the Message carries
     * something other than a DialogListenerProxy. The Message stays in the dialog; only the
     * proxy's target is cleared.
     */
    public static void releaseMessage(Dialog currentDialog, String messageName) {
        Message message = null;
        try {
            Field field = findField(messageName);
            message = (field != null && currentDialog != null) ? (Message) field.get(currentDialog) : null;
        } catch (IllegalAccessException e) {
            LogUtils2.errorWithThrowable(TAG, "getMessage(), failed.", e);
        }
        if (message != null) {
            Object object = message.obj;
            if (object instanceof DialogListenerProxy) {
                ((DialogListenerProxy) object).target = null;
                LogUtils2.debugTagged(TAG, "releaseMsg(), name:" + messageName);
            }
        }
    }

    public DialogLifecycle(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void release() {
        LogUtils2.infoTagged(TAG, "callDestroy(), for-release");
        Dialog localDialog = this.dialog;
        // dismiss() runs first, while the listener messages and the handler are still untouched.
        if (localDialog != null && localDialog.isShowing()) {
            localDialog.dismiss();
            LogUtils2.infoTagged(TAG, "dismiss(), for-release");
        }
        VController vController = null;
        if (localDialog instanceof VDialog) {
            vController = ((VDialog) localDialog).controller;
        }
        // For a VDialog, the controller's positive, negative and neutral button messages also go
        // to VController.releaseMessage.
        if (vController != null) {
            VController.releaseMessage(vController.positiveMessage);
            VController.releaseMessage(vController.negativeMessage);
            VController.releaseMessage(vController.neutralMessage);
        }
        //release the message.
        releaseMessage(localDialog, "mDismissMessage");
        // mDismissMessage, mCancelMessage and mShowMessage are private Dialog fields; when
        // findField cannot resolve one, that call does nothing.
        releaseMessage(localDialog, "mCancelMessage");
        releaseMessage(localDialog, "mShowMessage");
        LogUtils2.infoTagged(TAG, "releaseMsg(), for-release");

        //release the handler.
        try {
            Field field = findField("mListenersHandler");
            if (field == null || localDialog == null) {
                return;
            }
            field.setAccessible(true);
            Handler handler = (Handler) field.get(localDialog);
            if (handler != null) {
                // A null token removes every pending callback and message on this handler; the
                // early return above also skips the final log.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils2.errorWithThrowable(TAG, "getListenerHandler(), failed.", e);
        }
        LogUtils2.infoTagged(TAG, "clearHandler(), for-release");
    }
}
