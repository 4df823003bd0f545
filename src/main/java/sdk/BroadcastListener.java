/*
 * AppWidgetHost whose onCreateView gives every widget an AnimWidgetHostView. startListening and
 * stopListening are guarded by a flag, so repeated calls are no-ops and platform errors are logged
 * rather than thrown.
 */
package sdk;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.AnimWidgetHostView;

/**
 * 小部件进程自己的 AppWidgetHost：监听小部件更新，创建 AnimWidgetHostView 承载小部件
 */
public final class BroadcastListener extends AppWidgetHost {
    public static final String TAG = "BroadcastListener";
    /**
     * Set only after super.startListening succeeds, so a failed start can be retried.
     * stopListening clears it even when the platform call fails.
     */
    public boolean listening;

    public BroadcastListener(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // The provider is logged as null when no provider info is given.
        VivoLog.d(TAG, "onCreateView " + appWidgetId + "; " + (appWidget != null ? appWidget.provider : null));
        return new AnimWidgetHostView(context);
    }

    @Override
    public void startListening() {
        if (listening) {
            return;
        }
        try {
            super.startListening();
            listening = true;
        } catch (Exception e) {
            VivoLog.e(TAG, "startListening error, " + e.getMessage(), e);
        }
    }

    @Override
    public void stopListening() {
        if (!listening) {
            return;
        }
        try {
            super.stopListening();
        } catch (Exception e) {
            VivoLog.e(TAG, "stopListening error, " + e.getMessage(), e);
        }
        listening = false;
    }
}
