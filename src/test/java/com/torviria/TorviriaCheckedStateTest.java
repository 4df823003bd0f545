package com.torviria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torviria.widget.button.VButton;
import com.torviria.widget.button.VBaseButton;

import app.selection.RadioStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checked-state transitions: the radio button's colour tables per state, and a selection button that toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class TorviriaCheckedStateTest {

    @Test
    public void radioStatesColourTheRightPartsOfEachDrawable() {
        // {background, frame}: checked fills the dot, unchecked draws the frame
        assertArrayEquals(new boolean[]{true, false}, RadioStates.checkedStates[0]);
        assertArrayEquals(new boolean[]{false, true}, RadioStates.uncheckedStates[0]);
        // the check animation starts from the frame and animates both parts; the uncheck one starts from the dot
        assertArrayEquals(new boolean[]{false, true}, RadioStates.checkAnimFillStates[0]);
        assertArrayEquals(new boolean[]{true, true}, RadioStates.checkAnimPairStates[0]);
        assertArrayEquals(new boolean[]{true, false}, RadioStates.uncheckAnimFillStates[0]);
        assertArrayEquals(new boolean[]{true, true}, RadioStates.uncheckAnimPairStates[0]);
    }

    @Test
    public void selectionButtonTogglesOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VButton button = new VButton(activity);
        button.setText("Follow");
        // After setButtonSelected the core is a selection button, and it starts unselected.
        button.setButtonSelected(false);
        assertEquals(VBaseButton.TYPE_SELECTION, button.core.type);
        assertFalse(button.core.isSelected());
        button.performClick();
        assertTrue(button.core.isSelected());
        // While selected, the core's current state is its selectedState.
        assertEquals(button.core.selectedState, button.core.state);
        // A second click clears the selection, so each click flips it instead of setting it.
        button.performClick();
        assertFalse(button.core.isSelected());
    }
}
