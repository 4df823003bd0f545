/*
 * Draws a rounded rectangle as an optional fill followed by an optional stroke, inside the
 * drawable's bounds minus padding, with each corner's rounding switched on or off by its own flag.
 * Colours come from the two ColorStateLists scaled by their alpha fractions; updatePaintColors and
 * onStateChange push them into the two Paints, and draw only reads those Paints. Each shape is
 * drawn either as a path from the matching G2PathCache or through
 * G2RoundRectUtils.drawG2RoundRectRadii, chosen by canUseG2Corner and forcePathDrawing. Callers
 * must set padding, bounds and fillPaint before draw, since draw dereferences them without null
 * checks.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

public final class FillStrokeDrawable extends Drawable {
	/**
	 * Radius handed to both drawing routes; the four corner flags below decide which corners
	 * receive it.
	 */
	public float cornerRadius;
	public boolean cornerTopLeft;
	public boolean cornerTopRight;
	public boolean cornerBottomRight;
	public boolean cornerBottomLeft;
	public ColorStateList fillColorList;
	/**
	 * Fraction from 0 to 1 multiplied into the alpha of the colour resolved from fillColorList;
	 * strokeAlpha does the same for the stroke, and setAlpha writes both as alpha/255.
	 */
	public float fillAlpha;
	public Paint fillPaint;
	public ColorStateList strokeColorList;
	public float strokeAlpha;
	public Paint strokePaint;
	/**
	 * Copied into strokePaint by updatePaintColors; a value of 1 sets thinStroke, and 0 gives a
	 * zero paint width that makes draw skip the stroke.
	 */
	public int strokeWidth;
	public G2PathCache fillPathProvider;
	public G2PathCache strokePathProvider;
	/**
	 * Subtracted from getBounds() on every draw; bounds holds the reused result, so both must be
	 * non-null.
	 */
	public Rect padding;
	/**
	 * A negative value here or in intrinsicHeight defers to Drawable's default intrinsic size.
	 */
	public int intrinsicWidth;
	public int intrinsicHeight;
	public Rect bounds;
	/**
	 * Set only by updatePaintColors; when true the stroke follows the padded bounds themselves,
	 * otherwise bounds inset by half the stroke width.
	 */
	public boolean thinStroke;
	/**
	 * When true, fill and stroke both bypass the cached path and use drawG2RoundRectRadii.
	 */
	public boolean forcePathDrawing;

	/**
	 * Picks the colour for stateSet, falling back to 0 when no state matches, and scales only its
	 * alpha channel; e.g. alpha 200 with alpha 0.5 gives alpha 100 and unchanged RGB. A null list
	 * yields 0, which draw treats as no fill.
	 */
	public static int resolveColorWithAlpha(ColorStateList colorList, int[] stateSet,
		float alpha) {
		if (colorList == null) {
			return 0;
		}
		int color = colorList.getColorForState(stateSet, 0);
		PathInterpolator pathInterpolator = TouchAnimUtils.pathInterpolator;
		return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color),
			Color.green(color), Color.blue(color));
	}

	/**
	 * Re-resolves both paint colours against the current drawable state and syncs the stroke
	 * width; it must run after changing colour lists, alphas or strokeWidth, because draw reads
	 * only the paints.
	 */
	public void updatePaintColors() {
		this.fillPaint.setColor(
			resolveColorWithAlpha(this.fillColorList, getState(), this.fillAlpha));
		this.strokePaint.setColor(
			resolveColorWithAlpha(this.strokeColorList, getState(), this.strokeAlpha));
		this.thinStroke = this.strokeWidth == 1;
		this.strokePaint.setStrokeWidth(this.strokeWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		ReflectionUtils.setCanvasNightMode(canvas);
		Rect rect = getBounds();
		// Recomputed on each draw, so later bounds or padding changes apply without extra calls.
		this.bounds.set(rect.left + this.padding.left, rect.top + this.padding.top,
			rect.right - this.padding.right, rect.bottom - this.padding.bottom);
		int saveCount = canvas.save();
		// A fill colour of exactly 0 is fully transparent, so the whole fill step is skipped.
		if (this.fillPaint.getColor() != 0) {
			// The cached path is used only when canUseG2Corner accepts the radius for the padded
			// width and height; otherwise the radii array route draws the same corners.
			if (!this.forcePathDrawing && G2RoundRectUtils.canUseG2Corner(
				this.cornerRadius, this.bounds.right - this.bounds.left,
				this.bounds.bottom - this.bounds.top)) {
				canvas.drawPath(this.fillPathProvider.getPath(this.cornerRadius,
					(float) this.bounds.left, (float) this.bounds.top,
					(float) this.bounds.right, (float) this.bounds.bottom,
					this.cornerTopLeft, this.cornerTopRight, this.cornerBottomRight,
					this.cornerBottomLeft), this.fillPaint);
			} else {
				G2RoundRectUtils.drawG2RoundRectRadii(canvas, this.bounds.left,
					this.bounds.top, this.bounds.right, this.bounds.bottom,
					G2RoundRectUtils.getRadiiArray(this.cornerRadius, this.cornerTopLeft,
						this.cornerTopRight, this.cornerBottomRight,
						this.cornerBottomLeft), this.fillPaint);
			}
			// Restoring and saving again gives the stroke step a canvas state matching the one
			// before the fill.
			canvas.restoreToCount(saveCount);
			saveCount = canvas.save();
		}
		// A zero width, set by updatePaintColors from strokeWidth 0, turns the stroke off.
		if (this.strokePaint != null && this.strokePaint.getStrokeWidth() > 0.0f) {
			if (this.thinStroke) {
				if (!this.forcePathDrawing && G2RoundRectUtils.canUseG2Corner(
					this.cornerRadius, this.bounds.right - this.bounds.left,
					this.bounds.bottom - this.bounds.top)) {
					canvas.drawPath(this.strokePathProvider.getPath(this.cornerRadius,
						(float) this.bounds.left, (float) this.bounds.top,
						(float) this.bounds.right, (float) this.bounds.bottom,
						this.cornerTopLeft, this.cornerTopRight, this.cornerBottomRight,
						this.cornerBottomLeft), this.strokePaint);
				} else {
					G2RoundRectUtils.drawG2RoundRectRadii(canvas, this.bounds.left,
						this.bounds.top, this.bounds.right, this.bounds.bottom,
						G2RoundRectUtils.getRadiiArray(this.cornerRadius, this.cornerTopLeft,
							this.cornerTopRight, this.cornerBottomRight,
							this.cornerBottomLeft), this.strokePaint);
				}
			} else {
				// Wider strokes follow a rectangle pulled in by half the width, truncated to whole
				// pixels, so a stroke centred on the path ends near the padded edge; e.g. width 5
				// gives 2.5 and an inset of 2 on each side.
				float strokeWidth = this.strokePaint.getStrokeWidth() / 2.0f;
				Rect copyRect = new Rect(this.bounds);
				int extra = (int) strokeWidth;
				copyRect.inset(extra, extra);
				if (!this.forcePathDrawing && G2RoundRectUtils.canUseG2Corner(
					this.cornerRadius, this.bounds.right - this.bounds.left,
					this.bounds.bottom - this.bounds.top)) {
					canvas.drawPath(this.strokePathProvider.getPath(this.cornerRadius,
						(float) copyRect.left, (float) copyRect.top, (float) copyRect.right,
						(float) copyRect.bottom, this.cornerTopLeft, this.cornerTopRight,
						this.cornerBottomRight, this.cornerBottomLeft), this.strokePaint);
				} else {
					G2RoundRectUtils.drawG2RoundRectRadii(canvas, copyRect.left, copyRect.top,
						copyRect.right, copyRect.bottom, G2RoundRectUtils.getRadiiArray(
							this.cornerRadius, this.cornerTopLeft, this.cornerTopRight,
							this.cornerBottomRight, this.cornerBottomLeft), this.strokePaint);
				}
			}
		}
		canvas.restoreToCount(saveCount);
	}

	@Override
	public int getChangingConfigurations() {
		// Merges the colour lists' configuration masks into the drawable's own, so a configuration
		// change affecting either list is reported; a null list adds 0.
		return super.getChangingConfigurations() | (null != this.fillColorList
			? this.fillColorList.getChangingConfigurations() : 0) | (null != this.strokeColorList
			? this.strokeColorList.getChangingConfigurations() : 0);
	}

	@Override
	public int getIntrinsicHeight() {
		return this.intrinsicHeight < 0 ? super.getIntrinsicHeight() : this.intrinsicHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.intrinsicWidth < 0 ? super.getIntrinsicWidth() : this.intrinsicWidth;
	}

	@Override
	public int getOpacity() {
		// -3 is PixelFormat.TRANSLUCENT, reported whatever the colours.
		return -3;
	}

	@Override
	public boolean isStateful() {
		// Returning true when either list varies by state lets the framework deliver state changes
		// to onStateChange.
		return super.isStateful() || (null != this.fillColorList && this.fillColorList.isStateful())
			|| (null != this.strokeColorList && this.strokeColorList.isStateful());
	}

	@Override
	public boolean onStateChange(int[] stateSet) {
		// Each resolved colour is compared with the paint's current one, so only a real change
		// invalidates and returns true; a null list leaves its paint untouched, whereas
		// updatePaintColors would set it to 0.
		boolean changed = false;
		if (this.fillPaint != null && this.fillColorList != null) {
			int resolveColorWithAlpha = resolveColorWithAlpha(this.fillColorList, stateSet,
				this.fillAlpha);
			if (this.fillPaint.getColor() != resolveColorWithAlpha) {
				this.fillPaint.setColor(resolveColorWithAlpha);
				changed = true;
			}
		}
		if (this.strokePaint != null && this.strokeColorList != null) {
			int resolveColorWithAlpha2 = resolveColorWithAlpha(this.strokeColorList, stateSet,
				this.strokeAlpha);
			// The fill has already been updated above, so returning here at once still covers both
			// changes.
			if (this.strokePaint.getColor() != resolveColorWithAlpha2) {
				this.strokePaint.setColor(resolveColorWithAlpha2);
				invalidateSelf();
				return true;
			}
		}
		if (!changed) {
			return false;
		}
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		// Both alphas get the same fraction, e.g. 128 gives about 0.502; each field that actually
		// changes triggers updatePaintColors and a redraw.
		float alphaFraction = alpha / 255.0f;
		if (this.strokeAlpha != alphaFraction) {
			this.strokeAlpha = alphaFraction;
			updatePaintColors();
			invalidateSelf();
		}
		if (this.fillAlpha != alphaFraction) {
			this.fillAlpha = alphaFraction;
			updatePaintColors();
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// Fill and stroke share one filter.
		this.fillPaint.setColorFilter(colorFilter);
		this.strokePaint.setColorFilter(colorFilter);
	}
}
