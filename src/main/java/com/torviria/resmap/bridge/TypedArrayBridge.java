/*
 * Wraps a TypedArray obtained through a ContextBridge: when an attribute refers to a resource that
 * the bridge's helper maps to a different id, typed getters read the mapped resource through the
 * bridge's Resources; otherwise they defer to the wrapped array. Structural queries such as
 * length, indices, raw values and types always go to the wrapped array. getFloat, getFraction and
 * getTextArray are never mapped.
 */
package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 包装 TypedArray：属性引用的资源在 ContextBridge 中有适配资源时，取适配资源的值。
 */
public class TypedArrayBridge extends TypedArray {
    public final ContextBridge contextBridge;
    public final TypedArray typedArray;

    public TypedArrayBridge(ContextBridge contextBridge, TypedArray typedArray) {
        // The superclass receives the bridge's Resources, but every override below reads from the
        // wrapped array or from res().
        super(contextBridge.getResources());
        this.contextBridge = contextBridge;
        this.typedArray = typedArray;
    }

    // 属性引用的资源被映射时返回映射后的 id，否则返回 0
    private int mappedId(int index) {
        // An attribute holding a literal value rather than a reference reports 0 here and takes
        // the unmapped path.
        int resId = typedArray.getResourceId(index, 0);
        if (resId == 0) {
            return 0;
        }
        int mapped = contextBridge.mapId(resId);
        // An id the helper leaves alone also yields 0, so callers take the mapped path only when a
        // different resource exists.
        return mapped != resId ? mapped : 0;
    }

    private Resources res() {
        // Returns a ResourcesBridge whenever mappedId is nonzero, so the already mapped id passes
        // through the helper once more before its value is read.
        return contextBridge.getResources();
    }

    @Override
    public int length() {
        return typedArray.length();
    }

    @Override
    public int getIndexCount() {
        return typedArray.getIndexCount();
    }

    @Override
    public int getIndex(int at) {
        return typedArray.getIndex(at);
    }

    @Override
    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    @Override
    public boolean hasValueOrEmpty(int index) {
        return typedArray.hasValueOrEmpty(index);
    }

    @Override
    public TypedValue peekValue(int index) {
        return typedArray.peekValue(index);
    }

    @Override
    public boolean getValue(int index, TypedValue outValue) {
        return typedArray.getValue(index, outValue);
    }

    @Override
    public int getType(int index) {
        return typedArray.getType(index);
    }

    @Override
    public int getResourceId(int index, int defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? mapped : typedArray.getResourceId(index, defValue);
    }

    @Override
    public CharSequence getText(int index) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getText(mapped) : typedArray.getText(index);
    }

    @Override
    public String getString(int index) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getString(mapped) : typedArray.getString(index);
    }

    @Override
    public boolean getBoolean(int index, boolean defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getBoolean(mapped) : typedArray.getBoolean(index, defValue);
    }

    @Override
    public int getInt(int index, int defValue) {
        int mapped = mappedId(index);
        // A mapped reference is read as an integer resource, so it must point at an integer;
        // unmapped values keep getInt's own coercion.
        return mapped != 0 ? res().getInteger(mapped) : typedArray.getInt(index, defValue);
    }

    @Override
    public int getInteger(int index, int defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getInteger(mapped) : typedArray.getInteger(index, defValue);
    }

    @Override
    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    @Override
    public int getColor(int index, int defValue) {
        int mapped = mappedId(index);
        // Mapped colors and drawables are resolved against the bridge context's theme, so theme
        // attributes inside the replacement resource resolve.
        return mapped != 0 ? res().getColor(mapped, contextBridge.getTheme()) : typedArray.getColor(index, defValue);
    }

    @Override
    public ColorStateList getColorStateList(int index) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getColorStateList(mapped, contextBridge.getTheme()) : typedArray.getColorStateList(index);
    }

    @Override
    public float getDimension(int index, float defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getDimension(mapped) : typedArray.getDimension(index, defValue);
    }

    @Override
    public int getDimensionPixelOffset(int index, int defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getDimensionPixelOffset(mapped) : typedArray.getDimensionPixelOffset(index, defValue);
    }

    @Override
    public int getDimensionPixelSize(int index, int defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getDimensionPixelSize(mapped) : typedArray.getDimensionPixelSize(index, defValue);
    }

    @Override
    public int getLayoutDimension(int index, String name) {
        int mapped = mappedId(index);
        // A mapped layout dimension is read as a pixel size, so the mapped resource must be a
        // dimension; the name-based error and the default apply only on the unmapped path.
        return mapped != 0 ? res().getDimensionPixelSize(mapped) : typedArray.getLayoutDimension(index, name);
    }

    @Override
    public int getLayoutDimension(int index, int defValue) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getDimensionPixelSize(mapped) : typedArray.getLayoutDimension(index, defValue);
    }

    @Override
    public float getFraction(int index, int base, int pbase, float defValue) {
        return typedArray.getFraction(index, base, pbase, defValue);
    }

    @Override
    public Drawable getDrawable(int index) {
        int mapped = mappedId(index);
        return mapped != 0 ? res().getDrawable(mapped, contextBridge.getTheme()) : typedArray.getDrawable(index);
    }

    @Override
    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    @Override
    public int getChangingConfigurations() {
        return typedArray.getChangingConfigurations();
    }

    @Override
    public void recycle() {
        // Only the wrapped array is recycled; this wrapper must not be read afterwards.
        typedArray.recycle();
    }

    @Override
    public String toString() {
        return typedArray.toString();
    }
}
