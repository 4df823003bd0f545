/*
 * Maps resources whose names carry a _rom version suffix to the best matching sibling for one ROM
 * version, with one shared instance per version. get and getRealVer take the version from
 * RomVersionUtils, forVersion caches the instance, and findMappedId walks VERSIONS in ascending
 * order.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.bridge.ResourceHelper;

import java.util.HashMap;

/**
 * 按 ROM 版本映射资源：名为 xxx_romA_B 的资源映射为存在的、版本不高于当前 ROM 的最高版本 xxx_romC_D。
 */
public final class RomVersionResMap extends ResourceHelper {
    // 资源名中可出现的 ROM 版本后缀，从低到高
    public static final String[] VERSIONS = {"11_0", "12_0", "13_0", "13_5", "14_0", "14_5", "15_0", "16_0"};

    /**
     * Keyed by the boxed version float; forVersion is synchronized because HashMap itself is not
     * thread-safe.
     */
    private static final HashMap<Float, RomVersionResMap> INSTANCES = new HashMap<>();

    public final float romVersion;

    public RomVersionResMap(float romVersion) {
        this.romVersion = romVersion;
    }

    public static synchronized RomVersionResMap forVersion(float romVersion) {
        RomVersionResMap map = INSTANCES.get(romVersion);
        if (map == null) {
            map = new RomVersionResMap(romVersion);
            INSTANCES.put(romVersion, map);
        }
        return map;
    }

    /** 按合并后的 ROM 版本（应用 meta-data 的版本限制与系统版本）映射。 */
    public static RomVersionResMap get(Context context) {
        return forVersion(RomVersionUtils.getMergedRomVersion(context));
    }

    /** 按系统真实的 ROM 版本映射。 */
    public static RomVersionResMap getRealVer() {
        return forVersion(RomVersionUtils.getRomVersion());
    }

    public static float parseVersion(String suffix) {
        try {
            // "13_5" becomes 13.5; an unparsable suffix gives -1.
            return Float.parseFloat(suffix.replace('_', '.'));
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    @Override
    protected int findMappedId(Resources resources, int resId) {
        String name = resources.getResourceEntryName(resId);
        int index = name.lastIndexOf("_rom");
        if (index < 0) {
            return 0;
        }
        // Keeps everything up to and including _rom, so title_rom13_0 gives the prefix title_rom.
        String prefix = name.substring(0, index + 4);
        String type = resources.getResourceTypeName(resId);
        String pkg = resources.getResourcePackageName(resId);
        int best = 0;
        for (String version : VERSIONS) {
            // VERSIONS is ascending, so the first version above romVersion ends the search; with
            // romVersion 14.0, 14_5 stops it after 11_0 through 14_0 were checked.
            if (parseVersion(version) > romVersion) {
                break;
            }
            int id = resources.getIdentifier(prefix + version, type, pkg);
            if (id != 0) {
                // Later hits overwrite earlier ones, so the highest existing suffix wins; if none
                // up to romVersion exists, 0 keeps the original id.
                best = id;
            }
        }
        return best;
    }
}
