/*
 * Caches one Path built by G2RoundRectUtils.getG2RoundCornerPath, keyed on the radius, the bounds
 * and four corner flags. getPath compares each argument with the values last recorded and rebuilds
 * the same Path object in place only when something differs. Callers share that instance and see
 * it change after any call with new arguments. The fields start at 0 and false, so a first call
 * with all-zero bounds, radius 0 and no corners returns the initial empty Path unbuilt.
 */
package com.torviria.core.utils;

import android.graphics.Path;

public final class G2PathCache {

    public float mRadius;

    public float mLeft;
    public float mTop;
    public float mRight;
    public float mBottom;

    public boolean mLeftTopCorner;
    public boolean mRightTopCorner;
    public boolean mRightBottomCorner;
    public boolean mLeftBottomCorner;
    /**
     * getG2RoundCornerPath resets a non-null path and fills it in place, so this object is reused
     * across rebuilds.
     */
    public Path path = new Path();

    public final Path getPath(float radius, float left, float top, float right, float bottom, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        // Only possible if the public field was set to null. After this build the fields match, so
        // the comparison below does not build again.
        if (path == null) {
            path = new Path();
            updateCache(radius, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }
        // Float fields are compared exactly, so any tiny change in a bound forces a rebuild.
        if (this.mRadius != radius || this.mLeft != left || this.mTop != top || this.mRight != right
                || this.mBottom != bottom || this.mLeftTopCorner != leftTopCorner || this.mRightTopCorner != rightTopCorner
                || this.mRightBottomCorner != rightBottomCorner || this.mLeftBottomCorner != leftBottomCorner) {
            updateCache(radius, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }
        return path;
    }

    /**
     * Records the new key before rebuilding. The return value of getG2RoundCornerPath is not kept;
     * the cached path is filled in place.
     */
    public final void updateCache(float radius, float left, float top, float right, float bottom, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        this.mRadius = radius;
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
        this.mLeftTopCorner = leftTopCorner;
        this.mRightTopCorner = rightTopCorner;
        this.mRightBottomCorner = rightBottomCorner;
        this.mLeftBottomCorner = leftBottomCorner;
        G2RoundRectUtils.getG2RoundCornerPath(path, left, top, right, bottom, radius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        // The string is built only when debug logging is on.
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("G2PathCache", this.toString());
        }
    }

    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer("G2PathCache{");
        sb.append("mRadius=");
        sb.append(mRadius);
        sb.append("mG2RoundRect=false, mLeft=");
        sb.append(mLeft);
        sb.append(", mTop=");
        sb.append(mTop);
        sb.append(", mRight=");
        sb.append(mRight);
        sb.append(", mBottom=");
        sb.append(mBottom);
        sb.append(", mLeftTopCorner=");
        sb.append(mLeftTopCorner);
        sb.append(", mRightTopCorner=");
        sb.append(mRightTopCorner);
        sb.append(", mRightBottomCorner=");
        sb.append(mRightBottomCorner);
        sb.append(", mLeftBottomCorner=");
        sb.append(mLeftBottomCorner);
        sb.append(", mPath=");
        sb.append(path);
        sb.append('}');
        final String string = sb.toString();
        // Clearing the buffer after the string has been taken does not affect the returned value.
        sb.setLength(0);
        return string;
    }
}
