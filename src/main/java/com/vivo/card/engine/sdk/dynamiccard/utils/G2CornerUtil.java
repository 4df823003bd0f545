/*
 * Builds closed rounded-rectangle Paths in two styles and applies the smooth style to a view as
 * its clipping outline. Both builders take top-left and bottom-right coordinates and shrink the
 * radius when it does not fit. They then walk clockwise from the left edge through the four
 * corners, drawing each corner rounded or square. A smooth corner is a cubic curve, a 40 degree
 * arc and a second cubic curve; a plain corner is a quarter arc. The shorter overloads forward to
 * the full smooth builder with fixed corner flags.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.LogUtils2;

public class G2CornerUtil {

    /**
     * Rounds all four corners of a rectangle anchored at the origin.
     */
    public static Path getG2RoundConerPath(float _length, float _height, float _radius){
        return getG2RoundConerPath(0,0, _length, _height, _radius,
                true,true, true, true);
    }

    /**
     * _isRoundUp sets both top corners and _isRoundDown sets both bottom corners.
     */
    public static Path getG2RoundConerPath(float _length,float _height, float _radius, boolean _isRoundUp, boolean _isRoundDown){
        return getG2RoundConerPath(0,0, _length, _height, _radius,
                _isRoundUp, _isRoundUp, _isRoundDown, _isRoundDown);
    }

    public static Path getG2RoundConerPath(float _startX, float _startY, float _length, float _height, float _radius, boolean _isRoundUp, boolean _isRoundDown){
        return getG2RoundConerPath(_startX,_startY, _length, _height, _radius,
                _isRoundUp, _isRoundUp, _isRoundDown, _isRoundDown);
    }

    public static Path getG2RoundConerPath(float _startX, float _startY, float _length, float _height, float _radius) {
        return getG2RoundConerPath(_startX, _startY, _length, _height, _radius,
                true, true, true, true);
    }

    /**
     * 生成 G2 平滑圆角矩形路径，_length / _height 为右下角坐标，宽或高为负时返回 null
     */
    public static Path getG2RoundConerPath(float _startX, float _startY, float _length, float _height, float _radius
            , boolean _isRoundTopStart, boolean _isRoundTopEnd, boolean _isRoundBottomEnd, boolean _isRoundBottomStart){
        // The last two coordinates are the right and bottom edges, so the size is their
        // difference. A zero width or height still builds a path.
        float width = _length - _startX;
        float height = _height - _startY;
        if (width < 0 || height < 0) {
            LogUtils2.infoWithCaller("getG2RoundConerPath is  null");
            return null;
        }

        float mRadius = _radius;
        /*
        半径的 2.6 倍超出宽或高时，缩小半径
         */
        double maxRadius = 2.6 * mRadius;
        if (maxRadius > width || maxRadius > height) {
            // Each corner spans 1.3 radii along an edge, so the two corners on one edge need 2.6
            // radii. A larger radius is cut to fit and truncated to an int, so width 100, height
            // 40 and radius 20 give 40 / 2.6 = 15.38, which becomes 15.
            mRadius = (int) (Math.min(width, height) / 2.6);
            LogUtils2.infoWithCaller("g2 corner path radius max is " + mRadius);
        }

        //拐角起点的角度，25° 的弧度值
        double curvatureRadian = 0.4363323129985824;
        //圆弧起点相对拐角的偏移
        float startPointX = (float) (mRadius - Math.cos(curvatureRadian) * mRadius);
        // (startPointX, startPointY) is the point at 205 degrees on a circle of this radius drawn
        // in the corner's square, measured from the corner, and the arc begins there. For radius
        // 20 it is about (1.87, 11.55). The arc ends 40 degrees later at the mirrored point
        // (startPointY, startPointX), which is why the later curves use the two offsets swapped.
        float startPointY = (float) (mRadius - Math.sin(curvatureRadian) * mRadius);
        //端点偏移，通过贝塞尔曲线，拟合弧度
        float endPointOffset = mRadius * 0.01f;
        // Control points sit 0.55 radii in from the edge points where a corner begins.
        float bezierCurveCoe = 0.55f;
        //拐角在每条边上占用的长度
        float edgeCoe = 1.3f;
        // With radius 20 each corner uses 26 px of each edge, and straight segments fill the rest.
        float length = edgeCoe * mRadius;
        /*
            圆角矩形绘制的次序
         */
        Path path = new Path();
        // Starts on the left edge where the top-left corner begins; the last lineTo comes back
        // here before close.
        path.moveTo(_startX, _startY + length);

        /*
            左上角
         */
        if (_isRoundTopStart) {/* g2 round corner start */
            path.cubicTo(_startX, _startY + length - (mRadius * bezierCurveCoe), _startX + startPointX - endPointOffset, _startY + startPointY, _startX + startPointX, _startY + startPointY);
            // Sweeps from 205 to 245 degrees, the middle 40 of the corner's 90, centred on the
            // diagonal, and the cubic curves cover the 25 degrees on each side. arcTo joins from
            // the current point, which the preceding cubic left at the arc's start.
            path.arcTo(new RectF(_startX, _startY, _startX + mRadius * 2, _startY + mRadius * 2), 180 + 25, 40);
            path.cubicTo(_startX + startPointY, _startY + startPointX - endPointOffset, _startX + length - (mRadius * bezierCurveCoe), _startY, _startX + length, _startY);
        } else {
            // A square corner still ends at the same edge point a rounded one would, so the
            // following straight segment is unchanged.
            path.lineTo(_startX, _startY);
            path.lineTo(_startX + length, _startY);
        }
        /*
            右上角
         */
        path.lineTo(_length - length, _startY);

        if (_isRoundTopEnd) {
            path.cubicTo(_length - length + (mRadius * bezierCurveCoe), _startY, _length - startPointY, _startY + startPointX - endPointOffset, _length - startPointY, _startY + startPointX);
            // The same 40 degree sweep for the top-right corner, from 295 to 335 degrees.
            path.arcTo(new RectF(_length - 2 * mRadius, _startY, _length, _startY + mRadius * 2), 270 + 25, 40);
            path.cubicTo(_length - startPointX + endPointOffset, _startY + startPointY, _length, _startY + length - (mRadius * bezierCurveCoe), _length, _startY + length);
        } else {
            path.lineTo(_length, _startY);
            path.lineTo(_length, _startY + length);
        }

        /*
            右下角
         */
        path.lineTo(_length, _height - length);

        if (_isRoundBottomEnd) {
            path.cubicTo(_length, _height - length + (mRadius * bezierCurveCoe)
                    , _length - startPointX + endPointOffset, _height - startPointY
                    , _length - startPointX, _height - startPointY);
            // Bottom-right arc, from 25 to 65 degrees.
            path.arcTo(new RectF(_length - mRadius * 2, _height - mRadius * 2, _length, _height), 25, 40);
            path.cubicTo(_length - startPointY, _height - startPointX + endPointOffset, _length - length + (mRadius * bezierCurveCoe), _height, _length - length, _height);
        } else {
            path.lineTo(_length, _height);
            path.lineTo(_length - length, _height);
        }

        /*
            左下角
         */
        path.lineTo(_startX + length, _height);

        if (_isRoundBottomStart) {
            path.cubicTo(_startX + length - (mRadius * bezierCurveCoe), _height, _startX + startPointY, _height - startPointX + endPointOffset, _startX + startPointY, _height - startPointX);
            // Bottom-left arc, from 115 to 155 degrees.
            path.arcTo(new RectF(_startX, _height - mRadius * 2, _startX + mRadius * 2, _height), 90 + 25, 40);
            path.cubicTo(_startX + startPointX - endPointOffset, _height - startPointY, _startX, _height - length + (mRadius * bezierCurveCoe), _startX, _height - length);
        } else {
            path.lineTo(_startX, _height);
            path.lineTo(_startX, _height - length);
        }

        /*
            闭合曲线
         */
        path.lineTo(_startX, _startY + length);
        LogUtils2.infoWithCaller("getG2RoundConerPath is  nonull");
        path.close();
        return path;
    }

    /**
     * 生成普通圆角矩形路径，endX / endY 为右下角坐标，宽或高为负时返回 null
     */
    public static Path getNormalCornerPath(float startX, float startY, float endX, float endY, float mRadius, boolean isRoundTopStart, boolean isRoundTopEnd, boolean isRoundBottomEnd, boolean isRoundBottomStart) {
        // The size check and the clamp use int-truncated sizes, while drawing uses the float
        // coordinates.
        int _length = (int) (endX - startX);
        int _height = (int) (endY - startY);
        if (_length < 0 || _height < 0) {
            LogUtils2.infoWithCaller("getNormalCornerPath is  null");
            return null;
        }

        float nRadius = mRadius;
        /*
        直径超出宽或高时，缩小半径
         */
        float maxRadius = nRadius * 2.0f;
        if (maxRadius > _length || maxRadius > _height) {
            // Caps the radius at half the shorter side, so 100 by 40 with radius 30 becomes 20,
            // making the short sides full semicircles.
            nRadius = Math.min(_length,_height) / 2.0f;
            LogUtils2.infoWithCaller("normal corner path radius max is " + nRadius);
        }

        /*
            圆角矩形绘制的次序
         */
        Path path = new Path();
        path.moveTo(startX,startY + nRadius);

        /*
            左上角
         */
        if (isRoundTopStart) {
            // Quarter arc from 180 to 270 degrees; the other corners sweep from 270, 0 and 90.
            path.arcTo(new RectF(startX, startY,startX + nRadius * 2, startY + nRadius * 2), 180, 90);
        } else {
            path.lineTo(startX, startY);
            path.lineTo(startX + nRadius, startY);
        }

        /*
            右上角
         */
        path.lineTo(endX - nRadius, startY);

        if (isRoundTopEnd) {
            path.arcTo(new RectF(endX - 2 * nRadius, startY, endX, startY + nRadius * 2), 270, 90);
        } else {
            path.lineTo(endX, startY);
            path.lineTo(endX, startY + nRadius);
        }

        /*
            右下角
         */
        path.lineTo(endX, endY - nRadius);

        if (isRoundBottomEnd) {
            path.arcTo(new RectF(endX - nRadius * 2, endY - nRadius * 2, endX, endY), 0, 90);
        } else {
            path.lineTo(endX, endY);
            path.lineTo(endX - nRadius, endY);
        }

        /*
            左下角
         */
        path.lineTo(startX + nRadius, endY);

        if (isRoundBottomStart) {
            path.arcTo(new RectF(startX, endY - nRadius * 2, startX + nRadius * 2, endY), 90, 90);
        } else {
            path.lineTo(startX, endY);
            path.lineTo(startX, endY - nRadius);
        }

        /*
            闭合曲线
         */

        path.lineTo(startX, startY + nRadius);
        path.close();

        return path;
    }

    /**
     * 给 view 设置 G2 圆角轮廓并裁剪，路径无效时返回 false
     */
    public static boolean setViewG2Corner(final View view, final float _length, final float _height, final float _radius) {
        if (view == null) {
            return false;
        }
        // Built here only to reject a negative size; the provider rebuilds the path each time the
        // outline is queried.
        Path path = getG2RoundConerPath(_length, _height, _radius);
        if (path == null) {
            return false;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setPath(getG2RoundConerPath(_length,_height, _radius));
            }
        });

        // Clips the view's drawing to the outline the provider sets.
        view.setClipToOutline(true);
        return true;
    }

}
