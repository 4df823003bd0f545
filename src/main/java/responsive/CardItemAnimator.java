package responsive;

import android.app.Activity;

/**
 * A view that follows the window's responsive state (VBottomSheet): told the state when bound and when it changes.
 */
public interface CardItemAnimator {
    Activity getResponsiveSubject();

    void bindResponsiveState(ResponsiveState responsiveState);

    void onResponsiveStateChanged(ResponsiveState responsiveState);
}
