/*
 * These tests check two rules. First, how a resource id for one ROM version maps to its
 * counterpart for the running ROM. Second, which callback of VThemeIconUtils.setSystemColor
 * receives the system colours. Each test starts from a fixed fifteen-colour palette in colour mode
 * 1 with the ROM cache cleared, then sets the ROM version it needs. tearDown resets all four
 * statics. dispatch runs the dispatcher with a fresh Recorder and returns the name of the callback
 * it reached.
 */
package com.torviria;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.map.RomVersionResMap;
import com.torviria.widget.components.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the torviria controls rest on: which resources a ROM version gets, and which system colours
 * reach a control by ROM version and night mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TorviriaRulesTest {
    private static final int[] PALETTE = new int[15];

    static {
        for (int i = 0; i < PALETTE.length; i++) {
            // The entries run from 0xFF000001 to 0xFF00000F: opaque and all distinct.
            PALETTE[i] = 0xFF000000 | (i + 1);
        }
    }

    /** Records which colour set the dispatcher chose. */
    static final class Recorder implements VThemeIconUtils.ISystemColorRom14 {
        /**
         * Stays null until a callback fires, so a dispatch that reaches no callback makes dispatch
         * return null.
         */
        String chosen;
        int[] colors;

        @Override
        public void setSystemColorByDayModeRom14(int[] systemColor) {
            chosen = "day14";
            colors = systemColor;
        }

        @Override
        public void setSystemColorNightModeRom14(int[] systemColor) {
            chosen = "night14";
            colors = systemColor;
        }

        @Override
        public void setSystemColorRom13AndLess(float romVersion) {
            // The ROM 13 callback receives only the version, recorded in the name; for example,
            // ROM 13 gives rom13:13.0.
            chosen = "rom13:" + romVersion;
        }

        @Override
        public void setViewDefaultColor() {
            chosen = "default";
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RomVersionUtils.romVersionCache = -1f;
        VThemeIconUtils.systemColorMode = 1;
        VThemeIconUtils.systemColors = PALETTE;
        VThemeIconUtils.systemMainColor = -1;
    }

    @After
    public void tearDown() {
        RomVersionUtils.romVersionCache = -1f;
        VThemeIconUtils.systemColorMode = -1;
        VThemeIconUtils.systemColors = null;
        VThemeIconUtils.systemMainColor = -1;
    }

    private String dispatch(boolean follow) {
        Recorder recorder = new Recorder();
        VThemeIconUtils.setSystemColor(context, follow, recorder, 0);
        return recorder.chosen;
    }

    @Test
    public void resourcesFollowTheRomVersion() {
        int rom14 = R.color.torviria_progressbar_circle_color_rom14_0;
        int rom15 = R.color.torviria_progressbar_circle_color_rom15_0;
        // Versions 15 and 16 both map the ROM 14 id to the ROM 15 id, 14 maps the ROM 15 id back,
        // and 14.5 leaves a ROM 14 id as it is. The switch between the two sets therefore lies at
        // 15.
        assertEquals(rom15, RomVersionResMap.forVersion(15.0f).map(context.getResources(), rom14));
        assertEquals(rom15, RomVersionResMap.forVersion(16.0f).map(context.getResources(), rom14));
        assertEquals(rom14, RomVersionResMap.forVersion(14.0f).map(context.getResources(), rom15));
        assertEquals(rom14, RomVersionResMap.forVersion(14.5f).map(context.getResources(), rom14));
    }

    @Test
    public void aBridgedContextReadsTheResourceOfItsRomVersion() {
        // The bridge is built from the cached version, so the version is set before byRomVer.
        // Reading the ROM 14 colour through the bridge must then give the ROM 15 colour.
        RomVersionUtils.romVersionCache = 15.0f;
        ContextBridge bridge = ResMapManager.byRomVer(context);
        assertEquals(context.getResources().getColor(R.color.torviria_progressbar_circle_color_rom15_0),
                bridge.getResources().getColor(R.color.torviria_progressbar_circle_color_rom14_0));
    }

    @Test
    public void rom14DayModeGetsTheDayPalette() {
        RomVersionUtils.romVersionCache = 14.0f;
        assertEquals("day14", dispatch(true));
    }

    @Test
    @Config(qualifiers = "night")
    public void rom14NightModeGetsTheNightPalette() {
        RomVersionUtils.romVersionCache = 14.0f;
        assertEquals("night14", dispatch(true));
    }

    @Test
    public void belowRom14OnlyTheSystemMainColourCounts() {
        RomVersionUtils.romVersionCache = 13.0f;
        // On ROM 13 the palette is ignored. With no main colour (-1) the default colour is chosen;
        // once a main colour is set, the ROM 13 callback gets the version instead.
        assertEquals("default", dispatch(true));
        VThemeIconUtils.systemMainColor = 0xFF3366FF;
        assertEquals("rom13:13.0", dispatch(true));
    }

    @Test
    public void notFollowingOrNoSystemColourModeGivesTheDefaultColour() {
        RomVersionUtils.romVersionCache = 15.0f;
        // ROM 15 would otherwise take the palette, but not following, or colour mode 0, both lead
        // to the default.
        assertEquals("default", dispatch(false));
        VThemeIconUtils.systemColorMode = 0;
        assertEquals("default", dispatch(true));
    }
}
