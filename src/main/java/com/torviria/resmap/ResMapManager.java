/*
 * Static entry points for resource mapping: wrapping contexts in ContextBridge with a chosen
 * resource map, wrapping TypedArrays in TypedArrayBridge, and running the attribute parsers once
 * per view. A TypedArray is wrapped only when the context is a ContextBridge, and parsing runs
 * only when the view's Resources is a ResourcesBridge; otherwise each call returns its input or
 * does nothing.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;
import com.torviria.resmap.bridge.TypedArrayBridge;
import com.torviria.resmap.map.DeviceResMap;
import com.torviria.resmap.map.RomVersionResMap;

import vivo.util.VLog;

/**
 * For bridge
 */
public class ResMapManager {

    private static final String TAG = BuildConfig.LOG_TAG;


    /**
     * Stored by setFitCustom and returned by isFitCustom; this class does not otherwise read it.
     */
    private static boolean sFitCustom = false;


    /**
     * 返回一个解析 TypedArray
     *
     * @return 如果成功匹配, 则返桥接后的 TypedArray
     */
    public static TypedArray obtainTypedArray(View view, final AttributeSet attrs, final int[] attrsSet, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsSet, defStyleAttr, defStyleRes);
        // Uses the view's own context both to read the attributes and to decide whether to wrap
        // the result.
        return obtainTypedArray(context, typedArray);

    }

    /**
     * 返回一个解析 TypedArray 的桥接 TypedArray
     *
     * @return 如果成功匹配, 则返桥接后的 TypedArray
     */
    public static TypedArray obtainTypedArray(Context context, final AttributeSet attrs, final int[] attrsSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsSet, defStyleAttr, defStyleRes);
        return obtainTypedArray(context, typedArray);

    }

    /**
     * 根据已有的配置进行 TypedArrayBridge 匹配
     *
     * @return 如果成功匹配, 则返桥接后的 TypedArray
     */
    public static TypedArray obtainTypedArray(Context context, final TypedArray typedArray) {
        // A plain context returns the array untouched; any Throwable while building the bridge is
        // logged and the unwrapped array returned, so callers still get a readable TypedArray.
        try {
            if (!(context instanceof ContextBridge)) {
                return typedArray;
            }
            return new TypedArrayBridge((ContextBridge) context, typedArray);
        } catch (Throwable e) {
            LogUtils2.initBuildConfigVersions();
            VLog.e("TorviRia/" + TAG, "obtainTypedArray()", e);
            return typedArray;
        }

    }

    public static ContextBridge byDeviceType(final Context context) {
        return new ContextBridge(context).setResourceHelper(DeviceResMap.get(context));
    }

    public static ContextBridge byRealRomVer(final Context context) {
        // The real ROM version map is looked up without a context.
        return new ContextBridge(context).setResourceHelper(RomVersionResMap.getRealVer());
    }

    public static ContextBridge byRomVer(final Context context) {
        // Looks up the ROM version map with the application context when there is one, otherwise
        // with context itself; the bridge always wraps the given context.
        return (context.getApplicationContext() != null) ? new ContextBridge(context).setResourceHelper(RomVersionResMap.get(context.getApplicationContext())) : new ContextBridge(context).setResourceHelper(RomVersionResMap.get(context));
    }


    private static void doLayoutAttrParser(final View view, final AttributeSet attrs, int defStyleAttr, final int defStyleRes) {

        // null
        if (view == null) {
            return;
        }

        // Tag
        if (view.getTag(CardResIds.id.tag_origin_res_map_parser) != null) {
            return;
        }

        // parser
        if (!(view.getContext().getResources() instanceof ResourcesBridge)) {
            return;
        }

        // The tag is set before parsing, so each view is parsed at most once even if parsing
        // throws. Because the Resources check comes first, a view skipped for plain Resources
        // stays unmarked.
        view.setTag(CardResIds.id.tag_origin_res_map_parser, Boolean.TRUE);
        AttrParserFactory.get().doParser(view, attrs, defStyleAttr, defStyleRes);

        LogUtils2.debugTagged(TAG, "doLayoutAttrParser(), View:" + view);
    }

    public static ContextBridge from(final Context context) {
        return new ContextBridge(context);
    }

    public static boolean isFitCustom() {
        return sFitCustom;
    }

    /**
     * 根据声明的属性集合 attrs 进行解析
     */
    public static void parseAttr(final View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        doLayoutAttrParser(view, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Delegates to the shared factory, so the parser applies to views of that class and its
     * subclasses that are parsed afterwards.
     */
    public static void registerParser(Class<? extends View> view, Class<? extends BaseAttrParser<View>> parser) {
        AttrParserFactory.get().registerParser(view, parser);
    }

    public static void setFitCustom(boolean fitCustom) {
        sFitCustom = fitCustom;
    }


}
