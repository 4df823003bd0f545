package helper;

import android.view.View;

import com.vivo.suggestion.component.widget.view.PageTransformerBase;

/**
 * The widget's page transformer: the next page waits stacked under the current one
 * (see PageTransformerBase); hostView is the launcher's widget host view.
 */
public final class StackPageTransformer extends PageTransformerBase {
    public final View hostView;

    public StackPageTransformer(View hostView) {
        this.hostView = hostView;
    }
}
