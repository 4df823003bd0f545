/*
 * Checks how NestedScrollLayout handles over-pull: nested-scroll deltas that the content leaves
 * unconsumed move the content by a damped amount, and a release springs it back to zero through
 * the layout's over-scroller. newVerticalLayout builds the layout in code. The release test sets
 * time by advancing ShadowSystemClock in 16 ms steps and calls computeScroll once per simulated
 * frame, so the spring runs without real frame callbacks. The tests read the package-visible
 * fields mMoveDistance, mOverScroller and mIsSpringBack directly.
 */
package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollLayoutTest {

    private NestedScrollLayout newVerticalLayout(View content) {
        Context context = RuntimeEnvironment.getApplication();
        NestedScrollLayout layout = new NestedScrollLayout(context, null);
        // With vertical orientation the pull acts along Y, which is why every check reads
        // translationY.
        layout.setOrientation(LinearLayout.VERTICAL);
        // adding the child runs onFinishInflate: content view, over-scroller and pull limits
        layout.addView(content);
        // the layout asks its parent not to intercept while it is pulled
        new FrameLayout(context).addView(layout);
        // The returned layout already has its parent, so it can ask that parent not to intercept
        // during a pull.
        return layout;
    }

    @Test
    public void dragPastTheEdgeMovesTheContentLessThanTheFinger() {
        View content = new View(RuntimeEnvironment.getApplication());
        NestedScrollLayout layout = newVerticalLayout(content);

        int finger = 0;
        float lastTranslation = 0f;
        for (int i = 0; i < 10; i++) {
            // the content is at its top: the 30 px the finger pulls down come back unconsumed
            layout.onNestedScroll(content, 0, 0, 0, -30);
            // finger sums the raw pull: 10 steps of 30 give 300 px, the bound the final
            // translation must stay under.
            finger += 30;
            float translation = content.getTranslationY();
            assertTrue("pulled further each step", translation > lastTranslation);
            // The first step is exempt from the damping check because lastTranslation still holds
            // its starting 0.
            if (i > 0) {
                assertTrue("each step is damped", translation - lastTranslation < 30f);
            }
            lastTranslation = translation;
        }
        assertTrue("content follows the drag", content.getTranslationY() > 0f);
        assertTrue("content moves by less than the finger: " + content.getTranslationY(),
                content.getTranslationY() < finger);
        // mMoveDistance must equal the translation exactly (delta 0), so the field and the view
        // stay in step.
        assertEquals(content.getTranslationY(), layout.mMoveDistance, 0f);
    }

    @Test
    public void releaseSettlesBackAtZero() {
        View content = new View(RuntimeEnvironment.getApplication());
        NestedScrollLayout layout = newVerticalLayout(content);
        // Ten steps of 40 px give a 400 px pull before release.
        for (int i = 0; i < 10; i++) {
            layout.onNestedScroll(content, 0, 0, 0, -40);
        }
        float pulled = content.getTranslationY();
        assertTrue(pulled > 0f);

        layout.onStopNestedScroll(content);
        // Stopping the nested scroll with the content pulled sets the spring-back flag before any
        // frame has run.
        assertTrue(layout.mIsSpringBack);
        float previous = pulled;
        int frames = 0;
        // The 600-frame cap (about 9.6 s of simulated time at 16 ms) ends the loop if the spring
        // never finishes, and the assertion below then fails.
        while (!layout.mOverScroller.isFinished() && frames < 600) {
            // Advancing the shadow clock by 16 ms stands for one frame, and computeScroll then
            // applies the over-scroller's position for that time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            layout.computeScroll();
            // A 0.5 px tolerance allows for rounding while the content moves back toward zero.
            assertTrue("never pulled further while settling", content.getTranslationY() <= previous + 0.5f);
            previous = content.getTranslationY();
            frames++;
        }
        assertTrue("the spring comes to rest", layout.mOverScroller.isFinished());
        // More than 5 frames means the return took over 80 ms of simulated time.
        assertTrue("settling takes some frames, not one jump: " + frames, frames > 5);
        // One more computeScroll after the scroller has finished; only then are the translation,
        // mMoveDistance and mIsSpringBack checked for their reset values.
        layout.computeScroll();
        assertEquals(0f, content.getTranslationY(), 0f);
        assertEquals(0f, layout.mMoveDistance, 0f);
        assertFalse(layout.mIsSpringBack);
    }
}
