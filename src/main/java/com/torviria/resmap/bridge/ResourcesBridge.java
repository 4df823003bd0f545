/*
 * A Resources subclass that forwards value lookups to a wrapped Resources after passing the id
 * through a ResourceHelper, so colors, dimensions, drawables, strings, booleans and integers come
 * from the mapped resource. Name and identifier lookups are forwarded unmapped, which keeps entry
 * names tied to the ids callers pass in. Methods not overridden here run on this instance's own
 * state, built from the base's assets, metrics and configuration, without any mapping.
 */
package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按 ResourceHelper 映射资源 id 后再从原 Resources 取值。
 */
public class ResourcesBridge extends Resources {
    public final Resources base;
    public final ResourceHelper helper;

    @SuppressWarnings("deprecation")
    public ResourcesBridge(Resources base, ResourceHelper helper) {
        // Superclass state is built from the base's assets, display metrics and configuration; the
        // overrides below read from base itself, not from that state.
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
        this.helper = helper;
    }

    public int mapId(int id) {
        return helper != null ? helper.map(base, id) : id;
    }

    /**
     * True only when the helper returns a different id; an id the helper leaves alone, or any id
     * when there is no helper, reports false.
     */
    public boolean hasMapId(int id) {
        return mapId(id) != id;
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        return base.getColor(mapId(id), theme);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getColor(int id) throws NotFoundException {
        return base.getColor(mapId(id));
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) throws NotFoundException {
        return base.getColorStateList(mapId(id), theme);
    }

    @Override
    public float getDimension(int id) throws NotFoundException {
        return base.getDimension(mapId(id));
    }

    @Override
    public int getDimensionPixelSize(int id) throws NotFoundException {
        return base.getDimensionPixelSize(mapId(id));
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        return base.getDimensionPixelOffset(mapId(id));
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        return base.getDrawable(mapId(id), theme);
    }

    @Override
    @SuppressWarnings("deprecation")
    public Drawable getDrawable(int id) throws NotFoundException {
        return base.getDrawable(mapId(id));
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return base.getText(mapId(id));
    }

    @Override
    public String getString(int id) throws NotFoundException {
        return base.getString(mapId(id));
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        return base.getString(mapId(id), formatArgs);
    }

    @Override
    public boolean getBoolean(int id) throws NotFoundException {
        return base.getBoolean(mapId(id));
    }

    @Override
    public int getInteger(int id) throws NotFoundException {
        return base.getInteger(mapId(id));
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        return base.getIdentifier(name, defType, defPackage);
    }

    @Override
    public String getResourceEntryName(int resid) throws NotFoundException {
        return base.getResourceEntryName(resid);
    }

    @Override
    public String getResourceTypeName(int resid) throws NotFoundException {
        return base.getResourceTypeName(resid);
    }

    @Override
    public String getResourcePackageName(int resid) throws NotFoundException {
        return base.getResourcePackageName(resid);
    }
}
