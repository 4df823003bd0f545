package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import responsive.CardItemAnimator;
import responsive.ResponsiveState;
import responsivehelper.ResponsiveHelper;

/**
 * The project's responsive-config delegate (not androidx's): binds a CardItemAnimator to the window's responsive
 * state for a scene and tells it when a configuration change alters that state.
 */
public final class ResponsiveConfigHelper {
    public final int scene;
    public CardItemAnimator subject;
    public ResponsiveState state;

    public ResponsiveConfigHelper(int scene) {
        this.scene = scene;
    }

    // bind the subject and hand it the current state
    public final void bind(CardItemAnimator subject) {
        // The subject is kept even when no context is found; state then stays null.
        this.subject = subject;
        Context context = subjectContext(subject);
        if (context == null) {
            return;
        }
        state = ResponsiveHelper.compute(scene, context);
        subject.bindResponsiveState(state);
    }

    // a configuration change: recompute, and tell the subject when the state changed
    public final void onConfigurationChanged(Configuration configuration) {
        if (subject == null || configuration == null) {
            return;
        }
        ResponsiveState newState = ResponsiveHelper.compute(scene, configuration);
        // While state is null this test fails for any new state, so the first change after a
        // failed bind always notifies.
        if (!newState.equals(state)) {
            state = newState;
            subject.onResponsiveStateChanged(newState);
        }
    }

    /**
     * The Activity wins. A subject that is a View falls back to its own context; anything else
     * gets null.
     */
    private static Context subjectContext(CardItemAnimator subject) {
        Activity activity = subject.getResponsiveSubject();
        if (activity != null) {
            return activity;
        }
        if (subject instanceof android.view.View) {
            return ((android.view.View) subject).getContext();
        }
        return null;
    }
}
