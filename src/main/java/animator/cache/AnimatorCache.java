/*
 * Gives each View one ViewAnimator, built on first request with the shared defaults and kept in a
 * static map keyed by the view. Every call also stores the view's Context weakly in AppContext
 * when no live one is held.
 */
package animator.cache;

import core.AppContext;

import animator.cache.DefaultAnimatorConfig;
import spring.ViewAnimator;
import zalritia.Log2;

import android.content.Context;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class AnimatorCache {

    public static final DefaultAnimatorConfig defaults = new DefaultAnimatorConfig() {
    };
    public static final ConcurrentHashMap<Object, ViewAnimator> viewStates = new ConcurrentHashMap<>();

    public static ViewAnimator forView(final View view) {
        ViewAnimator vs = viewStates.get(view);
        // A later call for the same view returns the stored animator instead of building a new
        // one.
        if (vs == null) {
            vs = new ViewAnimator(view, defaults);
            viewStates.put(view, vs);
        }

        // Remember the view's context if none is held yet
        Reference contextRef = AppContext.contextRef;
        if (contextRef == null || contextRef.get() == null) {
            Context context = view.getContext();
            if (context != null) {
                Log2.debug("AnimatorUtils", "setContext");
                AppContext.contextRef = new WeakReference<>(context);
            }
        }
        return vs;
    }
}
