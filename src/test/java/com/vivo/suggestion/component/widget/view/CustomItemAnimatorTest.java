/*
 * Puts a RecyclerView with a CustomItemAnimator into an activity and steps change and remove
 * animations one frame at a time. Cards is a minimal adapter of 100 px views; the remove test
 * edits its count before notifying. show sets the adapter and lets layout run, frames advances the
 * main looper 16 ms per step, and runAnimations steps until the animator stops. Each test reads
 * alpha, scale, y and translation mid-animation, then checks the final values, whether the old
 * view left the list, and how many views reached the recycled pool.
 */
package com.vivo.suggestion.component.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import animator.cache.AnimatorCache;

// The widget's item animator: a changed card springs out (alpha 0, scale 0.8) while its new view springs in
// from above (alpha 1, y 0), one spring animator per view kept by AnimatorCache; removals fade out and the
// cards below slide up after them.
// Robolectric's Choreographer by default advances the clock by itself for every posted frame, so one idle runs
// a whole animation at once; it is paused here and each frame is one 16 ms step of the clock.
@RunWith(RobolectricTestRunner.class)
public class CustomItemAnimatorTest {

    /**
     * Binds nothing, and every card is 100 px tall. That fixed height is what the 100 px offsets
     * in the asserts rely on.
     */
    static final class Cards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Mutable so a test can lower it to match notifyItemRemoved; the adapter's count has to
         * agree with the notification.
         */
        int count;

        Cards(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View card = new View(parent.getContext());
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return this.count;
        }
    }

    private RecyclerView list;
    private CustomItemAnimator animator;

    @Before
    public void setUp() {
        // Paused before the activity is built, so every frame, the first layout included, waits
        // for an explicit idleFor.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.list = new RecyclerView(activity);
        this.list.setLayoutManager(new LinearLayoutManager(activity));
        this.animator = new CustomItemAnimator();
        this.list.setItemAnimator(this.animator);
        // A 400 px tall list fits four 100 px cards, so show(3) lays all three out as children.
        activity.setContentView(this.list, new FrameLayout.LayoutParams(400, 400));
    }

    private Cards show(int count) {
        Cards cards = new Cards(count);
        this.list.setAdapter(cards);
        // Two 16 ms steps let the paused Choreographer run layout before the child count is
        // checked.
        frames(2);
        assertEquals(count, this.list.getChildCount());
        return cards;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    // at most two seconds of frames
    private void runAnimations() {
        // 125 frames of 16 ms make the two seconds. The loop ends early once isRunning is false,
        // and the extra frame lets end callbacks run before the assert.
        for (int frame = 0; frame < 125 && this.animator.isRunning(); frame++) {
            frames(1);
        }
        frames(1);
        assertFalse("the animations come to an end", this.animator.isRunning());
    }

    private View newViewBesides(View oldView) {
        // During a change the old and new holders are both children, so whichever child is not
        // oldView is the new one. Returns null if only oldView is there.
        for (int i = 0; i < this.list.getChildCount(); i++) {
            if (this.list.getChildAt(i) != oldView) {
                return this.list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aChangedCardSpringsOutAndItsNewViewSpringsIn() {
        Cards cards = show(1);
        View oldView = this.list.getChildAt(0);

        cards.notifyItemChanged(0);
        // Four frames into the change, both views are partway through their springs.
        frames(4);
        assertTrue("change animation started", this.animator.isRunning());
        View newView = newViewBesides(oldView);
        assertNotNull(newView);
        // Two calls returning the same object show the cache keeps one animator per view rather
        // than making one per call.
        assertSame(AnimatorCache.forView(newView), AnimatorCache.forView(newView));
        assertTrue(oldView.getAlpha() < 1f && oldView.getScaleX() < 1f && oldView.getScaleY() < 1f);
        // The new view starts above its slot and has not arrived yet, so its y lies between -100
        // (one card height up) and 0.
        assertTrue(newView.getY() < 0f && newView.getY() > -100f);

        runAnimations();
        // The tolerances allow for springs that settle close to, not exactly on, their targets.
        assertEquals(1f, newView.getAlpha(), 0.01f);
        assertEquals(0f, newView.getY(), 0.5f);
        // RecyclerView was told: the old card left the list, put back to its rest state, into the pool
        assertEquals(1, this.list.getChildCount());
        assertSame(newView, this.list.getChildAt(0));
        assertNull(oldView.getParent());
        // Scale and alpha back at 1 show the old view was reset before entering the pool for view
        // type 0.
        assertEquals(1f, oldView.getScaleX(), 0f);
        assertEquals(1f, oldView.getAlpha(), 0f);
        assertEquals(1, this.list.getRecycledViewPool().getRecycledViewCount(0));
    }

    @Test
    public void endAnimationsMidwayPutsTheCardsAtTheirEndAtOnce() {
        Cards cards = show(1);
        View oldView = this.list.getChildAt(0);
        cards.notifyItemChanged(0);
        frames(4);
        View newView = newViewBesides(oldView);
        assertTrue(newView.getY() < 0f);

        // Called with the springs partway. Everything must be final on return, with no further
        // frame.
        this.animator.endAnimations();

        assertFalse(this.animator.isRunning());
        assertEquals(1f, newView.getAlpha(), 0f);
        assertEquals(0f, newView.getY(), 0f);
        assertEquals(1, this.list.getChildCount());
        assertNull(oldView.getParent());
        assertEquals(1f, oldView.getScaleY(), 0f);
        // the springs were stopped, not left to move the views on
        frames(5);
        assertEquals(1f, newView.getAlpha(), 0f);
        assertEquals(0f, newView.getY(), 0f);
        assertEquals(1f, oldView.getScaleY(), 0f);
    }

    @Test
    public void aRemovedCardFadesOutAndTheCardsBelowMoveUpAfterIt() {
        Cards cards = show(3);
        View removed = this.list.getChildAt(0);
        View second = this.list.getChildAt(1);

        cards.count = 2;
        cards.notifyItemRemoved(0);
        frames(4);
        assertTrue(this.animator.isRunning());
        // Still a child of the list during the fade; it is detached only once the removal is
        // reported finished.
        assertSame(this.list, removed.getParent());
        assertTrue(removed.getAlpha() < 1f);
        // the move waits for the removal
        assertEquals(100f, second.getTranslationY(), 0f);

        runAnimations();
        assertEquals(2, this.list.getChildCount());
        assertNull(removed.getParent());
        assertEquals(1f, removed.getAlpha(), 0f);
        assertEquals(1, this.list.getRecycledViewPool().getRecycledViewCount(0));
        assertSame(second, this.list.getChildAt(0));
        assertEquals(0f, second.getTranslationY(), 0f);
        // The second card now fills the top slot at y 0, with its translation cleared back to 0.
        assertEquals(0f, second.getY(), 0f);
    }
}
