/*
 * Checks that a ReboundOverScroller fling with constant friction ends close to where its own
 * estimate predicts. flingToRest starts the fling and reads the Y axis's predicted final position
 * and duration before any frame runs. It then advances ShadowSystemClock by 16 ms per frame and
 * calls computeScrollOffset until the scroller reports it has finished. The test compares the
 * actual end position with the estimate, within 3 %, and checks that the X axis never moved.
 */
package com.vivo.springkit.overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import overscroll.ReboundOverScroller;

@RunWith(RobolectricTestRunner.class)
public class ReboundOverScrollerFlingTest {

    private static int flingToRest(ReboundOverScroller scroller, int[] estimate) {
        // The last two arguments span the whole int range.
        scroller.fling(0, 10000, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // The estimate is read right after fling, before any frame has been computed, so it is the
        // prediction rather than a measured value.
        estimate[0] = scroller.axisY.finalPosition;
        estimate[1] = scroller.axisY.duration;
        int frames = 0;
        // The 2000-frame cap (32 s of simulated time) ends the loop for a fling that never
        // settles, and the assertion below then fails.
        while (!scroller.isFinished() && frames < 2000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            scroller.computeScrollOffset();
            frames++;
        }
        assertTrue("the fling comes to rest", scroller.isFinished());
        // Returns where the Y axis actually stopped, for comparison with estimate[0].
        return scroller.axisY.currentPosition;
    }

    @Test
    public void flingEndsWhereTheEstimatorSays() {
        ReboundOverScroller scroller = new ReboundOverScroller(RuntimeEnvironment.getApplication(), null);
        // as the nested-scroll layouts use it: constant friction
        scroller.axisX.adjustFriction = false;
        scroller.axisY.adjustFriction = false;
        int[] estimate = new int[2];
        int end = flingToRest(scroller, estimate);

        assertTrue("estimated distance " + estimate[0], estimate[0] > 0);
        assertTrue("estimated duration " + estimate[1], estimate[1] > 0);
        // The tolerance is 3 % of the estimate: an estimate of 2000 accepts any end from 1940 to
        // 2060.
        assertEquals("fling ends at " + end + ", estimated " + estimate[0],
                estimate[0], end, estimate[0] * 0.03);
        // The X axis must stay at 0 throughout the fling.
        assertEquals(0, scroller.axisX.currentPosition);
    }
}
