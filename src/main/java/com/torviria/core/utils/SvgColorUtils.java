/*
 * Recolours vector and animated vector drawables by reaching into their framework or compat
 * internals through reflection. fillVectorColors looks up named targets in a vector and sets a
 * fill or stroke colour on each; fillAnimatedVectorColors extracts the inner vector of an animated
 * vector and passes it to fillVectorColors; applyAnimatorColors rewrites the start and end colours
 * of animators bound to named targets. The load helpers return mutated drawables, so recolouring
 * them leaves other drawables from the same resource unchanged. Reflective failures are logged and
 * skipped rather than thrown.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.animation.PathInterpolator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class SvgColorUtils {

	public static Drawable createFadedDrawable(VectorDrawable vectorDrawable) {
		Drawable newDrawable = vectorDrawable.getConstantState().newDrawable().mutate();
		// 77 of 255 is roughly 30 percent opacity; the copy is mutated first so the source
		// drawable keeps its own alpha.
		newDrawable.setAlpha(77);
		return newDrawable;
	}

	/**
	 * Keys are target names and values are passed straight to fillVectorColors, so each value must
	 * be an Integer colour.
	 */
	public static void fillAnimatedVectorColors(Drawable drawable, HashMap map) {
		PathInterpolator pathInterpolator = TouchAnimUtils.pathInterpolator;
		boolean isAnimatedVector = drawable instanceof AnimatedVectorDrawable;
		Drawable vectorDrawableAfterFillColor = null;

		if (!isAnimatedVector) {
			// Probe once whether the compat vector classes can be loaded
			if (TouchAnimUtils.vectorCompatState == -1) {
				Class<AnimatedVectorDrawableCompat> compatClass;
				try {
					compatClass = AnimatedVectorDrawableCompat.class;
					compatClass.getName();
				} catch (Exception e) {
					compatClass = null;
				}
				// The probe result lives in TouchAnimUtils.vectorCompatState, shared with
				// fillVectorColors: -1 untested, 0 unavailable, 1 available.
				TouchAnimUtils.vectorCompatState = compatClass == null ? 0 : 1;
			}
			if (TouchAnimUtils.vectorCompatState == 0 || !(drawable instanceof AnimatedVectorDrawableCompat)) {
				LogUtils2.errorTagged("SvgColorUtil", "not AnimatedVectorDrawable");
				return;
			}
		}

		try {
			// The same field names are read for framework and compat drawables; if this fails,
			// null is passed on and fillVectorColors logs it and returns.
			vectorDrawableAfterFillColor = (Drawable) ReflectionUtils.getFieldValue(
				ReflectionUtils.getFieldValue(drawable, "mAnimatedVectorState"), "mVectorDrawable");
		} catch (Exception e) {
			LogUtils2.errorTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
		}
		fillVectorColors(vectorDrawableAfterFillColor, map);
	}

	/**
	 * Only framework AnimatedVectorDrawable is handled, and here map values are Pairs of start and
	 * end Integer colours, not the plain Integers fillVectorColors expects.
	 */
	public static void applyAnimatorColors(Drawable drawable, HashMap map) {
		if (!(drawable instanceof AnimatedVectorDrawable)) {
			LogUtils2.errorTagged("SvgColorUtil", "not AnimatedVectorDrawable");
			return;
		}
		ArrayMap arrayMap = null;
		try {
			Field declaredField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
			declaredField.setAccessible(true);
			Object obj = declaredField.get((AnimatedVectorDrawable) drawable);
			Field declaredField2 = obj.getClass().getDeclaredField("mTargetNameMap");
			declaredField2.setAccessible(true);
			// mTargetNameMap maps each animator to the name of the target it drives, and those
			// names are matched against the map's keys below.
			arrayMap = (ArrayMap) declaredField2.get(obj);
		} catch (Exception e) {
			LogUtils2.errorTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
		}
		if (arrayMap == null) {
			return;
		}
		Set entrySet = arrayMap.entrySet();
		Set entrySet2 = map.entrySet();
		Iterator it = entrySet.iterator();
		// Every animator entry is compared with every map entry, so the work grows with the
		// product of both sizes.
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Iterator it2 = entrySet2.iterator();
			while (it2.hasNext()) {
				Map.Entry entry2 = (Map.Entry) it2.next();
				try {
					if (((String) entry.getValue()).equals(entry2.getKey())) {
						Object key = entry.getKey();
						if (key instanceof AnimatorSet) {
							// Only the first child of each set is inspected, and only if it
							// animates fillColor or strokeColor.
							ArrayList<Animator> childAnimations = ((AnimatorSet) key).getChildAnimations();
							if (childAnimations.size() > 0) {
								Animator animator = childAnimations.get(0);
								if (animator instanceof ObjectAnimator) {
									ObjectAnimator objectAnimator = (ObjectAnimator) animator;
									String propertyName = objectAnimator.getPropertyName();
									if ("fillColor".equals(propertyName) || "strokeColor".equals(propertyName)) {
										Pair value = (Pair) entry2.getValue();
										// An int holder with ArgbEvaluator interpolates each
										// channel separately, so halfway from opaque red to opaque
										// blue gives a blend of both instead of an arithmetic
										// midpoint of the two ints.
										PropertyValuesHolder ofInt = PropertyValuesHolder.ofInt(propertyName, ((Integer) value.first).intValue(), ((Integer) value.second).intValue());
										ofInt.setEvaluator(new ArgbEvaluator());
										objectAnimator.setValues(ofInt);
									}
								}
							}
						}
					}
				} catch (Exception e2) {
					// A value of the wrong type throws here and is only logged, so the remaining
					// entries are still applied.
					LogUtils2.errorTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e2.getMessage());
				}
			}
		}
	}

	/**
	 * Inflating with a theme built from themeResId makes theme attributes in the XML resolve
	 * against that theme; the cast throws if the resource is a different drawable type.
	 */
	public static AnimatedVectorDrawable loadAnimatedVector(Context context, int themeResId, int resId) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
		return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(resId, contextThemeWrapper.getTheme())).mutate();
	}

	public static VectorDrawable loadVectorDrawable(Context context, int themeResId, int resId) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
		return (VectorDrawable) ((VectorDrawable) context.getResources().getDrawable(resId, contextThemeWrapper.getTheme())).mutate();
	}

	public static void fillVectorColors(Drawable drawable, HashMap map) {
		PathInterpolator pathInterpolator = TouchAnimUtils.pathInterpolator;
		boolean isVector = drawable instanceof VectorDrawable;
		Method method = null;

		if (!isVector) {
			// Probe once whether the compat vector classes can be loaded
			if (TouchAnimUtils.vectorCompatState == -1) {
				Class<AnimatedVectorDrawableCompat> compatClass;
				try {
					compatClass = AnimatedVectorDrawableCompat.class;
					compatClass.getName();
				} catch (Exception e) {
					compatClass = null;
				}
				TouchAnimUtils.vectorCompatState = compatClass == null ? 0 : 1;
			}
			if (TouchAnimUtils.vectorCompatState == 0 || !(drawable instanceof VectorDrawableCompat)) {
				LogUtils2.errorTagged("SvgColorUtil", "not VctorDrawable");
				return;
			}
		}

		try {
			// The lookup searches up the drawable's runtime class hierarchy, so the method is
			// found even when it is declared in a superclass.
			method = ReflectionUtils.getDeclaredMethodInHierarchy(drawable.getClass(), "getTargetByName", new Class[]{String.class});
			method.setAccessible(true);
		} catch (Exception e) {
			LogUtils2.errorTagged("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
		}
		if (method == null) {
			return;
		}
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry next = (Map.Entry) iterator.next();
			try {
				String key = (String) next.getKey();
				Object invoke = method.invoke(drawable, new Object[]{key});
				// A key containing the uppercase text STROKE anywhere selects setStrokeColor, e.g.
				// "ICON_STROKE"; every other key selects setFillColor.
				if (key.contains("STROKE")) {
					ReflectionUtils.invokeMethod(invoke, "setStrokeColor", new Class[]{Integer.TYPE}, new Object[]{next.getValue()});
				} else {
					ReflectionUtils.invokeMethod(invoke, "setFillColor", new Class[]{Integer.TYPE}, new Object[]{next.getValue()});
				}
			} catch (Exception e3) {
				LogUtils2.errorTagged("SvgColorUtil", "getSvgAfterFillColor:" + e3.getMessage());
			}
		}
	}
}
