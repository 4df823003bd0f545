/*
 * Static helpers for widget code running inside a launcher, grouped into four kinds: reflection
 * lookups, display and unit maths, window setup for widget activities, and scroll checks.
 * Reflection is used for hidden platform classes (SystemProperties, FtFeature), for a method on
 * the enclosing AppWidgetHostView, and for private decor-view fields. The reflection helpers log
 * failures and return null or false rather than throw. The one shared state is methodCache, which
 * getLauncherExtraWidgetParameters fills so that later calls for the same view skip the superclass
 * walk in findMethod.
 */
package com.evmerel.widget.common.util;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.evmerel.widget.common.VivoComponentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ui.ViewTracker;

import v4.UnfreezeWhitelist;

public class VivoUtils
{
    /**
     * Night-mode values passed to setNightMode; initActivity passes 0, the same value as
     * NIGHT_MODE_NOT_SUPPORT.
     */
    public static final int NIGHT_MODE_NOT_SUPPORT = 0;
    public static final int NIGHT_MODE_SUPPORT = 1;
    public static final String SUPPORT_POP_UP_WINDOW = "vivo.supprot.widget.popup.window";
    public static final String TAG = "VivoUtils";
    // "getViewAttribute" methods, keyed by the hash code of the view they were looked up for
    public static final HashMap<Integer, Method> methodCache = new HashMap();

    public static Debug.MemoryInfo getMemoryInfo()
    {
        // Fills a MemoryInfo for the current process; any exception is logged and null is
        // returned, so callers must null-check.
        Debug.MemoryInfo localMemoryInfo = null;
        try
        {
            localMemoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(localMemoryInfo);
            return localMemoryInfo;
        }
        catch (Exception localException)
        {
            Logit.e("VivoUtils", "getMemoryInfo exception:", localException);
        }
        return null;
    }

    public static int getRefreshRateFps(Context paramContext)
    {
        // Maps the raw display rate onto a fixed set of nominal values, so a panel reporting 59.94
        // gives 60 and 75 gives 72.
        float f = ((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        VivoLog.d("getRefreshRate", "rate=" + f);
        // Rates below 20 fall through to plain truncation, as do rates of 150 and above, so 165.0
        // returns 165 and 0 returns 0.
        if ((f >= 20.0F) && (f < 59.0F))
            return 30;
        if ((f >= 59.0F) && (f < 65.0F))
            return 60;
        if ((f >= 65.0F) && (f < 90.0F))
            return 72;
        if ((f >= 90.0F) && (f < 120.0F))
            return 90;
        if ((f >= 120.0F) && (f < 140.0F))
            return 120;
        if ((f >= 140.0F) && (f < 150.0F))
            return 144;
        return (int)f;
    }

    public static Field getDeclaredFieldSafe(Class paramClass, String paramString)
    {
        // Looks only at the given class, not its superclasses; returns null for a null class, an
        // empty name, or a missing field.
        if ((paramClass != null) && (!TextUtils.isEmpty(paramString)))
        {
            try
            {
                Field localField = paramClass.getDeclaredField(paramString);
                localField.setAccessible(true);
                return localField;
            }
            catch (Exception localException)
            {
                VivoLog.d("VivoUtils", localException.getMessage());
                return null;
            }
        }
        return null;
    }

    public static Method getDeclaredMethodSafe(Class paramClass, String paramString, Class<?>... paramArrayOfClass)
    {
        // Like getDeclaredFieldSafe: searches only the class itself and returns null instead of
        // throwing NoSuchMethodException.
        if ((paramClass != null) && (!TextUtils.isEmpty(paramString)))
        {
            try
            {
                Method localMethod = paramClass.getDeclaredMethod(paramString, paramArrayOfClass);
                localMethod.setAccessible(true);
                return localMethod;
            }
            catch (Exception localException)
            {
                VivoLog.d("VivoUtils", localException.getMessage());
                return null;
            }
        }
        return null;
    }

    public static AppWidgetHostView getLauncherAppWidgetHostView(View paramView)
    {
        // The walk starts at the parent, so a view that is itself an AppWidgetHostView is not
        // returned. It stops with null at the first parent that is not a View, such as the view
        // root at the top of the hierarchy.
        if (paramView != null)
            while (true)
            {
                if (!(paramView.getParent() instanceof View))
                    break;
                paramView = (View)paramView.getParent();
                if ((paramView instanceof AppWidgetHostView))
                    return (AppWidgetHostView)paramView;
                if (paramView == null)
                    break;
            }
        return null;
    }

    public static Bundle getLauncherExtraWidgetParameters(View paramView)
    {
        if (paramView == null)
            return null;
        // The cache key is the view's hash code, so a view that is asked again reuses the Method
        // found on its host view's class.
        int i = paramView.hashCode();
        try
        {
            Method localMethod1;
            if (!methodCache.containsKey(Integer.valueOf(i)))
            {
                // If the view has no AppWidgetHostView ancestor, getClass() throws here and the
                // catch below returns null.
                localMethod1 = findMethod(getLauncherAppWidgetHostView(paramView).getClass(), "getViewAttribute", new Class[0]);
                if (localMethod1 != null)
                    methodCache.put(Integer.valueOf(i), localMethod1);
            }
            else
            {
                localMethod1 = (Method)methodCache.get(Integer.valueOf(i));
            }
            // A null Method is not cached, so a failed lookup is tried again on the next call.
            if (localMethod1 != null)
            {
                // The host view is found again for the invocation. The no-argument
                // getViewAttribute result is cast to Bundle, so any other return type ends in the
                // catch.
                Bundle localBundle = (Bundle)localMethod1.invoke(getLauncherAppWidgetHostView(paramView), (Object[])null);
                return localBundle;
            }
        }
        catch (Exception localException)
        {
            VivoLog.e("VivoUtils", localException.getMessage());
        }
        return null;
    }

    public static int getWindowHeight(Context paramContext)
    {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        // Metrics stay zero when the window service is missing, which triggers the fallback below.
        if (localWindowManager != null)
            localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        if (localDisplayMetrics.heightPixels == 0)
            localDisplayMetrics.heightPixels = dpToPx(paramContext, 2400);
        return localDisplayMetrics.heightPixels;
    }

    public static int getWindowWidth(Context paramContext)
    {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        if (localWindowManager != null)
            localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        if (localDisplayMetrics.widthPixels == 0)
            localDisplayMetrics.widthPixels = dpToPx(paramContext, 1080);
        return localDisplayMetrics.widthPixels;
    }

    public static boolean isSupportActiveUnFreeze()
    {
        String str = getSystemProperty("ro.vivo.product.version", "");
        ArrayList<String> localArrayList = UnfreezeWhitelist.list;
        // True when the product-version property is empty or not found, and also when it is not
        // listed in UnfreezeWhitelist.list; only a listed version gives false.
        return (TextUtils.isEmpty(str)) || (!localArrayList.contains(str));
    }

    public static boolean isSupportPropertyAbility(PackageManager paramPackageManager, String paramString, Object paramObject)
    {
        boolean bool = false;
        // Returns true only when the launcher package's meta-data has the key and its stored value
        // equals paramObject in type and value.
        if ((paramPackageManager != null) && (!TextUtils.isEmpty(paramString)) && (paramObject != null))
        {
            try
            {
                // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null. A
                // missing package throws NameNotFoundException, which is caught and gives false.
                BaseBundle localBaseBundle = paramPackageManager.getApplicationInfo("com.evmerel.launcher2", 128).metaData;
                if ((localBaseBundle != null) && (localBaseBundle.containsKey(paramString)))
                {
                    if ((paramObject instanceof Boolean))
                    {
                        // Bundle typed getters return a default (false, 0, 0L, 0.0) when the
                        // stored type differs, so a wrong-typed entry compares against that
                        // default.
                        if (((Boolean)paramObject).booleanValue() != localBaseBundle.getBoolean(paramString))
                            return bool;
                    }
                    else if ((paramObject instanceof Integer))
                    {
                        if (((Integer)paramObject).intValue() != localBaseBundle.getInt(paramString))
                            return bool;
                    }
                    else if ((paramObject instanceof Long))
                    {
                        if (((Long)paramObject).longValue() != localBaseBundle.getLong(paramString))
                            return bool;
                    }
                    else if ((paramObject instanceof Double))
                    {
                        if (((Double)paramObject).doubleValue() != localBaseBundle.getDouble(paramString))
                            return bool;
                    }
                    else
                    {
                        if (!(paramObject instanceof String))
                            throw new IllegalArgumentException("Unsupported type " + paramObject.getClass());
                        return ((String)paramObject).equals(localBaseBundle.getString(paramString));
                    }
                    bool = true;
                }
            }
            catch (Exception localException)
            {
                VivoLog.d("VivoUtils", localException.getMessage(), localException);
            }
        }
        return bool;
    }

    public static boolean isSupportVivoPip()
    {
        boolean bool = false;
        try
        {
            // Reflects into a platform feature-query class; on devices without it,
            // ClassNotFoundException is caught and the result is false.
            Method localMethod = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", new Class[] { String.class });
            localMethod.setAccessible(true);
            Object localObject = localMethod.invoke(null, new Object[] { "vivo.software.widgetpip" });
            // Only a Boolean true enables the feature; a null or non-Boolean result counts as
            // unsupported.
            if (((localObject instanceof Boolean)) && (((Boolean)localObject).booleanValue()))
                bool = true;
            return bool;
        }
        catch (Exception localException)
        {
            VivoLog.d("VivoUtils", localException.getMessage(), localException);
        }
        return false;
    }

    // Finds a method declared on the class or on one of its superclasses (the launcher's host view is a subclass)
    public static Method findMethod(Class<?> paramClass, String paramString, Class<?>... paramArrayOfClass)
    {
        // Unlike getDeclaredMethodSafe, NoSuchMethodException moves the search on to the
        // superclass. Any other failure, such as a security error from setAccessible, ends the
        // search at once with null.
        for (Class<?> localClass = paramClass; localClass != null; localClass = localClass.getSuperclass())
        {
            try
            {
                Method localMethod = localClass.getDeclaredMethod(paramString, paramArrayOfClass);
                localMethod.setAccessible(true);
                return localMethod;
            }
            catch (NoSuchMethodException localNoSuchMethodException)
            {
            }
            catch (Exception localException)
            {
                VivoLog.d("VivoUtils", localException.getMessage());
                return null;
            }
        }
        VivoLog.d("VivoUtils", "findMethod " + paramString + " not found in " + paramClass);
        return null;
    }

    // The widget a component activity hosts: its provider, else the activity itself
    public static ComponentName getComponentInfo(Activity paramActivity)
    {
        if (paramActivity == null)
            return null;
        // The provider is preferred only when a VivoComponentActivity has one set; otherwise the
        // activity's own component is returned.
        if ((paramActivity instanceof VivoComponentActivity) && (((VivoComponentActivity)paramActivity).getProvider() != null))
            return ((VivoComponentActivity)paramActivity).getProvider();
        return paramActivity.getComponentName();
    }

    // Window of a widget activity: transparent, no dim, drawn under the system bars, not inverted by night mode
    public static void initActivity(Activity paramActivity)
    {
        if (paramActivity == null)
            return;
        Window localWindow = paramActivity.getWindow();
        if (localWindow == null)
            return;
        // Edits the window's current attributes; setAttributes then applies the changed dim and
        // cutout mode to the window.
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.dimAmount = 0.0F;
        localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        localWindow.setAttributes(localLayoutParams);
        // This flag is required for the transparent status and navigation bar colours below to
        // take effect.
        localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        localWindow.setStatusBarColor(Color.TRANSPARENT);
        localWindow.setNavigationBarColor(Color.TRANSPARENT);
        View localView = localWindow.getDecorView();
        // Lays content out behind both bars while keeping the insets stable when the bars are
        // shown or hidden.
        localView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setNightMode(localView, 0);
        VivoLog.d("VivoUtils", "initActivity " + paramActivity);
    }

    public static Method reflectOnCommandToLauncherExtra(Class paramClass)
    {
        // Expects a declared method taking (int, Bundle) on exactly this class; null if it is
        // absent or the class is null.
        return getDeclaredMethodSafe(paramClass, "onCommandToLauncherExtra", new Class[] { Integer.TYPE, Bundle.class });
    }

    // Drops the freeform shadow and background drawables held by the vivo decor view so they can be collected
    public static void releaseActivityDrawables(Activity paramActivity)
    {
        if (paramActivity == null)
            return;
        try
        {
            Window localWindow = paramActivity.getWindow();
            if (localWindow == null)
            {
                VivoLog.d("VivoUtils", "window null, return");
                return;
            }
            View localView = localWindow.getDecorView();
            if (localView == null)
            {
                VivoLog.d("VivoUtils", "decorView null, return");
                return;
            }
            // Any missing field on either decor class throws NoSuchFieldException, which the catch
            // logs, so nothing after that point runs.
            Field localField1 = localView.getClass().getDeclaredField("mVivoDecorView");
            localField1.setAccessible(true);
            Object localObject1 = localField1.get(localView);
            if (localObject1 == null)
            {
                VivoLog.d("VivoUtils", "vivoDecorView null, return");
                return;
            }
            Class localClass = localObject1.getClass();
            Field localField2 = localClass.getDeclaredField("mFreeformShadowBackgroundDrawable");
            localField2.setAccessible(true);
            Field localField3 = localClass.getDeclaredField("mFreeformNoFocusShadowBackgroundDrawable");
            localField3.setAccessible(true);
            Field localField4 = localClass.getDeclaredField("mBackgroundView");
            localField4.setAccessible(true);
            Object localObject2 = localField2.get(localObject1);
            Object localObject3 = localField3.get(localObject1);
            Object localObject4 = localField4.get(localObject1);
            // Clearing the callback stops each drawable from holding a reference back to the view
            // that owned it.
            if ((localObject2 instanceof Drawable))
                ((Drawable)localObject2).setCallback(null);
            if ((localObject3 instanceof Drawable))
                ((Drawable)localObject3).setCallback(null);
            if ((localObject4 instanceof View))
            {
                Drawable localDrawable = ((View)localObject4).getBackground();
                ((View)localObject4).setBackground(null);
                if (localDrawable != null)
                    localDrawable.setCallback(null);
            }
            // Only the two drawable fields are nulled; mBackgroundView keeps its view, now with no
            // background.
            localField2.set(localObject1, null);
            localField3.set(localObject1, null);
            // Only requests a collection; the platform may ignore it.
            System.gc();
            VivoLog.d("VivoUtils", "setVivoActivityDrawableNull " + localObject2 + "; " + localObject3 + "; " + localObject4);
        }
        catch (Exception localException)
        {
            VivoLog.d("VivoUtils", localException.getMessage());
        }
    }

    public static int pxToDp(Context paramContext, int paramInt)
    {
        // Divides by density and rounds half up, so 100 px at density 3.0 becomes 33.83, which
        // truncates to 33 dp.
        return (int)(paramInt / paramContext.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dpToPx(Context paramContext, float paramFloat)
    {
        // Rounds half up for non-negative input: 1.5 dp at density 2.75 gives 4.125 + 0.5, which
        // truncates to 4 px.
        return (int)(paramFloat * paramContext.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dpToPx(Context paramContext, int paramInt)
    {
        return (int)(paramInt * paramContext.getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isRtl()
    {
        // 1 is View.LAYOUT_DIRECTION_RTL, as returned for locales such as Arabic or Hebrew.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static void setNightMode(View paramView, int paramInt)
    {
        // A null view is ignored; otherwise the mode value goes straight to ViewTracker.
        if (paramView != null)
            ViewTracker.applyNightMode(paramInt, paramView);
    }

    public static boolean canScrollDown(View paramView)
    {
        // Direction 1 asks whether content remains below; a ListView uses its list-specific check.
        // A null view throws NullPointerException on the fallback call.
        if ((paramView instanceof ListView))
            return ((ListView)paramView).canScrollList(1);
        return paramView.canScrollVertically(1);
    }

    public static boolean canScrollUp(View paramView)
    {
        if ((paramView instanceof ListView))
            return ((ListView)paramView).canScrollList(-1);
        return paramView.canScrollVertically(-1);
    }

    public static boolean canChildScrollLeft(View paramView)
    {
        if ((paramView instanceof ListView))
            return ((ListView)paramView).canScrollList(1);
        return paramView.canScrollHorizontally(1);
    }

    public static boolean canChildScrollRight(View paramView)
    {
        if ((paramView instanceof ListView))
            return ((ListView)paramView).canScrollList(-1);
        return paramView.canScrollHorizontally(-1);
    }

    public static String getSystemProperty(String paramString1, String paramString2)
    {
        try
        {
            // SystemProperties is a hidden class reached by reflection. Its static get(key,
            // default) ignores the receiver passed to invoke.
            Class localClass = Class.forName("android.os.SystemProperties");
            Method localMethod = localClass.getMethod("get", new Class[] { String.class, String.class });
            Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = paramString1;
            arrayOfObject[1] = paramString2;
            String str = (String)localMethod.invoke(localClass, arrayOfObject);
            paramString2 = str;
            return paramString2;
        }
        catch (Exception localException)
        {
        }
        // Any reflection failure returns the caller's default unchanged.
        return paramString2;
    }
}
