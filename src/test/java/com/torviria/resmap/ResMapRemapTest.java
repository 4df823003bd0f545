/*
 * These tests check that ResMapManager.parseAttr reads a view's width, height and padding dimens
 * through a context bridged to the cached ROM version. A dimen named for one ROM then resolves to
 * its counterpart for another. The helpers set the ROM cache, build a plain view on the bridged
 * context with wrap-content layout params, and parse the given attributes onto it. tearDown clears
 * the cache. Tests run at xxhdpi.
 */
package com.torviria.resmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.dividerline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A control's width and padding, given as resources of one ROM version, are remapped to the resources of the
 * ROM the control runs on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ResMapRemapTest {

    @After
    public void tearDown() {
        RomVersionUtils.romVersionCache = -1f;
    }

    /**
     * The same dimen is given for width, height and padding, so each can be compared against a
     * single pixel size.
     */
    private View parsed(float romVersion, String dimen) {
        return parsed(romVersion, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.width, "@dimen/" + dimen)
                .addAttribute(android.R.attr.height, "@dimen/" + dimen)
                .addAttribute(android.R.attr.padding, "@dimen/" + dimen)
                .build());
    }

    private View parsed(float romVersion, AttributeSet attrs) {
        // Set before the bridge is built, so the bridge resolves against this version.
        RomVersionUtils.romVersionCache = romVersion;
        ContextBridge context = ResMapManager.byRomVer(RuntimeEnvironment.getApplication());
        View view = new View(context);
        // Wrap-content params are set first, so a width or height that the attributes leave out
        // stays wrap content, as the second test checks.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ResMapManager.parseAttr(view, attrs, 0, 0);
        return view;
    }

    @Test
    public void widthAndPaddingFollowTheRomVersion() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int rom13 = res.getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0);
        int rom15 = res.getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom15_0);
        // If both dimens had the same pixel size at this density, none of the checks below could
        // show that a remap happened.
        assertNotEquals(rom13, rom15);

        // ROM 15: the ROM 13 resource is read as its ROM 15 counterpart
        View onRom15 = parsed(15.0f, "torviria_divider_default_height_rom13_0");
        assertEquals(rom15, onRom15.getLayoutParams().width);
        assertEquals(rom15, onRom15.getPaddingLeft());
        assertEquals(rom15, onRom15.getPaddingBottom());

        // ROM 13: the ROM 15 resource falls back to the ROM 13 one
        View onRom13 = parsed(13.0f, "torviria_divider_default_height_rom15_0");
        assertEquals(rom13, onRom13.getLayoutParams().width);
        assertEquals(rom13, onRom13.getPaddingLeft());
        assertEquals(rom13, onRom13.getPaddingTop());
    }

    @Test
    public void onlyTheHeightMappedLeavesTheWidthAsLaidOut() {
        int rom15 = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom15_0);
        // a divider whose layout gives only its height as a dimen, its width wraps its content
        View view = parsed(15.0f, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.height, "@dimen/torviria_divider_default_height_rom13_0")
                .build());
        assertEquals(rom15, view.getLayoutParams().height);
        // Only the height is given, so only the height is remapped; the width keeps WRAP_CONTENT,
        // which is -2.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().width);
    }
}
