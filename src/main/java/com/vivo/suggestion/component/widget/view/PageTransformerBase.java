/*
 * Sets a page view's scale, alpha and translations from its pager position. The page at -1 to 0 is
 * shown in full, pages above 0 up to 0.75 form a shrinking, fading stack, and all other pages are
 * hidden. pageState records which of the three bands, numbered 1 to 3, the last call used. The
 * subclass must be a StackPageTransformer, because its hostView is read through a cast.
 */
package com.vivo.suggestion.component.widget.view;

import android.view.View;

import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import helper.StackPageTransformer;

public abstract class PageTransformerBase implements WorkSpace.PageTransformer {
    public int pageState;

    @Override
    public final void transformPage(View view, float position) {
        if (position >= -1.0f && position <= 0.0f) {
            if (this.pageState != 1) {
                pageState = 1;
            }
            View hostView = ((StackPageTransformer) this).hostView;
            if (hostView != null && SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2) {
                view.forceHasOverlappingRendering(false);
            }
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
            view.setTranslationY(0.0f);
            view.setTranslationZ(0.0f);
        } else if (position > 0.0f && position <= 0.75f) {
            if (this.pageState != 2) {
                pageState = 2;
            }
            View hostView = ((StackPageTransformer) this).hostView;
            if (hostView != null && SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2) {
                view.forceHasOverlappingRendering(false);
            }
            // Position 0.375 gives fraction 0.5, scale 0.9, alpha 0.5 and a lift of 0.375 of the
            // view height; position 0.75 gives scale 0.8 and alpha 0.
            float fraction = 1.0f - (position / 0.75f);
            float scale = (0.19999999f * fraction) + 0.8f;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(fraction);
            view.setTranslationY(((float) view.getHeight()) * (-position));
            view.setTranslationZ(-position);
        } else {
            if (this.pageState != 3) {
                pageState = 3;
            }
            View hostView = ((StackPageTransformer) this).hostView;
            if (hostView != null && SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2) {
                view.forceHasOverlappingRendering(false);
            }
            // Scale is left as it was; the page is only hidden and put back in place.
            view.setAlpha(0.0f);
            view.setTranslationY(0.0f);
            view.setTranslationZ(0.0f);
        }
    }
}
