/*
 * Forwards the workspace's settle callback to a PageListener, so the held listener's onSettled
 * runs each time this one is called.
 */
package com.vivo.suggestion.component.widget.view;

public final class PageSettleListener extends WorkSpace.SettleListener {
    public final WorkSpace.PageListener pageListener;

    public PageSettleListener(WorkSpace.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override // com.vivo.suggestion.component.widget.view.WorkSpace.SettleListener
    public final void onSettled() {
        this.pageListener.onSettled();
    }
}
