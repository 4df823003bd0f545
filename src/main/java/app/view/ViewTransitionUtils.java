/*
 * Provides a shared zero-margin, MATCH_PARENT layout params object and a check for whether any
 * view group in a hierarchy is running a layout change.
 */
package app.view;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public final class ViewTransitionUtils {
    public static final ViewGroup.MarginLayoutParams EMPTY_MARGINS =
            new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.MATCH_PARENT);

    static {
        EMPTY_MARGINS.setMargins(0, 0, 0, 0);
    }

    public static boolean isLayoutChanging(View view) {
        boolean needLayoutChanging = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            // A group with a running layout transition answers true at once, without visiting its
            // children.
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }
            // Children are searched depth first, and the loop stops at the first subtree that
            // reports a change; a plain View or a group with no children gives false.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (isLayoutChanging(viewGroup.getChildAt(i))) {
                    needLayoutChanging = true;
                    break;
                }
            }
            return needLayoutChanging;
        }
        return false;
    }
}
