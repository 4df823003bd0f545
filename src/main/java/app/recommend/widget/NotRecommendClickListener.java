/*
 * Confirm-button listener that keeps the bean given at construction and, on click, passes it to
 * the ServiceLocator's ActionDispatcher for widget removal.
 */
package app.recommend.widget;

import dispatch.ActionDispatcher;
import android.content.DialogInterface;
import locator.ServiceLocator;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

public final class NotRecommendClickListener implements DialogInterface.OnClickListener {
    public final ZaldaRenBean bean;

    public NotRecommendClickListener(ZaldaRenBean bean) {
        this.bean = bean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ActionDispatcher) ServiceLocator.getService()).removeWidget(bean);
    }
}
