/*
 * Forwards child additions on the host view into that host's animation setup and ignores removals.
 * The listener holds no state beyond the host it was built with.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;

public final class AnimHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final AnimWidgetHostView hostView;

    public AnimHierarchyListener(AnimWidgetHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        String childText = String.valueOf(child);
        AnimWidgetHostView host = this.hostView;
        VivoLog.d("VivoAppWidgetHostView", "onChildViewAdded " + childText + "; " + host.animActive);
        // A new child gets the init call only after a motion-0 call to setAnimWidgetActive has set
        // animActive. Children added before that are only logged.
        if (host.animActive) {
            AnimWidgetHostView.initNewChildView(host, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}
