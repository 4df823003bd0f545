/*
 * Shared helpers for the attribute parsers and for runtime margin and padding updates. MapVal
 * checks once whether an attribute's resource id is mapped by a ResourcesBridge and resolves it to
 * pixels. EdgeParam holds per-side resource ids. setViewMargin and setViewPadding record ids on a
 * view's BaseViewAttr tag and then resolve them through the view's own Resources. The context
 * helpers walk a chain of ContextWrapper base contexts to find an Activity or a ContextBridge.
 * getOrCreateViewAttr uses that walk to decide whether a view gets an attribute tag at all.
 */
package com.torviria.resmap.attr;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.CardResIds;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ParserUtil {
    private final static String TAG = "ParserUtil";
    private final static String ID_PREFIX = "7f";
    private final static String ID_PREFIX_1 = "7e";
    private final static String ID_PREFIX_2 = "77";

    /**
     * Wraps one attribute resource id. The mapped state is computed once in the constructor, so
     * later changes to the bridge's mapping are not seen by an existing instance.
     */
    static public class MapVal {
        private final int originId;
        private final ResourcesBridge bridge;
        private final boolean hasMapId;

        /**
         * Resolves through the bridge without checking changed(). Callers in these parsers check
         * changed() first.
         */
        public int getMapDimen() {
            return bridge.getDimensionPixelSize(originId);
        }

        /**
         * Returns the bridge-resolved pixel size only when the id is mapped; otherwise it returns
         * defValue unchanged.
         */
        public int getMapDimen(int defValue) {
            if (changed()) {
                return getMapDimen();
            }
            return defValue;
        }

        public MapVal(ResourcesBridge bridge, int attrId) {
            this.originId = attrId;
            // The id must pass the prefix check before the bridge is consulted, so 0 and -1 are
            // never treated as mapped.
            this.hasMapId = ParserUtil.isValidResId(attrId) && bridge.hasMapId(attrId);
            this.bridge = bridge;
        }

        public boolean changed() {
            return hasMapId;
        }
    }

    /**
     * Accepts an id only when its unpadded hex form begins with one of the three prefixes. For
     * example, 0x7f0a0012 becomes "7f0a0012" and is accepted, while 0x01010000 becomes "1010000"
     * and is rejected. Other negative ids format as "ff..." and are also rejected.
     */
    public static boolean isValidResId(int id) {
        if (id == 0 || id == -1) {
            return false;
        }
        String start = Integer.toHexString(id);
        return start.startsWith(ID_PREFIX) || start.startsWith(ID_PREFIX_1) || start.startsWith(ID_PREFIX_2);
    }

    /**
     * Per-side resource ids; useEdge selects the single edge id and fitRtl selects start/end over
     * left/right.
     */
    static public class EdgeParam {
        int edge, left, right, top, bottom, start, end;
        boolean useEdge = false;
        boolean fitRtl = false;

        public EdgeParam copy() {
            EdgeParam copy = new EdgeParam();
            copy.edge = edge;
            copy.useEdge = useEdge;
            copy.left = left;
            copy.right = right;
            copy.top = top;
            copy.bottom = bottom;
            copy.start = start;
            copy.end = end;
            copy.fitRtl = fitRtl;
            return copy;
        }
    }

    /**
     * A null or empty map does nothing. Iteration stops when action returns true, or after logging
     * when reading an entry throws.
     */
    public static <K, V> void forEach(Map<K, V> map, MapEach<? super K, ? super V> action) {
        if (map == null || map.size() == 0) {
            return;
        }

        for (Map.Entry<K, V> entry : map.entrySet()) {
            K k;
            V v;
            try {
                k = entry.getKey();
                v = entry.getValue();
            } catch (Exception e) {
                LogUtils2.errorWithThrowable(TAG, "forEach(), fail", e);
                break;
            }
            if (action.accept(k, v)) {
                break;
            }
        }
    }

    public interface MapEach<K, V> {
        boolean accept(K k, V v);
    }

    /**
     * The arguments are recorded through setMargins and read back via getMargins. Each field is
     * then resolved with getDimen, so any field that is not a valid resource id becomes a 0
     * margin. Nothing happens if the view has no attribute tag and none can be created.
     */
    public static void setViewMargin(View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        BaseViewAttr viewAttr = getOrCreateViewAttr(view);
        if (viewAttr == null) {
            return;
        }
        viewAttr.setMargins(left, top, right, bottom);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The values stay recorded on the tag even when the layout params cannot hold margins.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        final Resources resources = view.getResources();
        EdgeParam margins = viewAttr.getMargins();
        mlp.topMargin = getDimen(resources, margins.top);
        mlp.bottomMargin = getDimen(resources, margins.bottom);
        if (margins.fitRtl) {
            mlp.setMarginStart(getDimen(resources, margins.start));
            mlp.setMarginEnd(getDimen(resources, margins.end));
        } else {
            mlp.leftMargin = getDimen(resources, margins.left);
            mlp.rightMargin = getDimen(resources, margins.right);
        }
        view.requestLayout();
    }

    /**
     * Same flow as setViewMargin, but applied as padding; fitRtl on the stored params selects
     * setPaddingRelative.
     */
    public static void setViewPadding(View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        BaseViewAttr viewAttr = getOrCreateViewAttr(view);
        if (viewAttr == null) {
            return;
        }
        viewAttr.setPaddings(left, top, right, bottom);
        EdgeParam paddings = viewAttr.getPaddings();
        final Resources resources = view.getResources();
        if (paddings.fitRtl) {
            view.setPaddingRelative(getDimen(resources, paddings.start), getDimen(resources, paddings.top),
                    getDimen(resources, paddings.end), getDimen(resources, paddings.bottom));
        } else {
            view.setPadding(getDimen(resources, paddings.left), getDimen(resources, paddings.top),
                    getDimen(resources, paddings.right), getDimen(resources, paddings.bottom));
        }
    }

    /**
     * Invalid ids, including 0, resolve to 0 pixels rather than throwing.
     */
    private static int getDimen(Resources resources, int resId) {
        if (isValidResId(resId)) {
            return resources.getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * Returns target itself if it is an Activity; otherwise it searches its base-context chain,
     * returning null when no Activity is found.
     */
    public static Activity getActivity(Context target) {
        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof ContextWrapper) {
            return (Activity) getContext((ContextWrapper) target, new HashSet<>(), new Consumer<Context>() {
                @Override
                public boolean accept(Context context) {
                    return context instanceof Activity;
                }
            });
        }
        return null;
    }

    /**
     * Same lookup as getActivity, matching a ContextBridge instead of an Activity.
     */
    public static ContextBridge findBridge(Context target) {
        if (target instanceof ContextBridge) {
            return (ContextBridge) target;
        } else if (target instanceof ContextWrapper) {
            return (ContextBridge) getContext((ContextWrapper) target, new HashSet<>(), new Consumer<Context>() {
                @Override
                public boolean accept(Context context) {
                    return context instanceof ContextBridge;
                }
            });
        }
        return null;
    }

    public interface Consumer<T> {
        boolean accept(T t);
    }

    /**
     * The key is the class name plus the hex identity-style hash; null maps to an empty string.
     */
    private static String getObjKey(Object obj) {
        return obj != null ? obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode()) : "";
    }

    /**
     * Tests each wrapper's base context against filter before descending into it. For example,
     * with a wrapper whose base is an Activity, the first filter call returns the Activity.
     */
    private static Context getContext(ContextWrapper w, Set<String> isVisited, Consumer<Context> filter) {
        Context base = w.getBaseContext();
        if (filter.accept(base)) {
            return base;
        }
        // The visited set is keyed by getObjKey, so revisiting a wrapper in a cyclic chain ends
        // the search with null instead of recursing forever.
        String key = getObjKey(w);
        if (isVisited.contains(key)) {
            return null;
        } else {
            isVisited.add(key);
        }
        if (base instanceof ContextWrapper) {
            return getContext((ContextWrapper) base, isVisited, filter);
        }
        return null;
    }

    /**
     * A fixed-filter version of getContext that matches only ContextBridge; it uses the same cycle
     * guard.
     */
    private static ContextBridge getContextBridge(ContextWrapper w, Set<String> isVisited) {
        Context base = w.getBaseContext();
        if (base instanceof ContextBridge) {
            return (ContextBridge) base;
        }
        String key = getObjKey(w);
        if (isVisited.contains(key)) {
            return null;
        } else {
            isVisited.add(key);
        }
        if (base instanceof ContextWrapper) {
            return getContextBridge((ContextWrapper) base, isVisited);
        }
        return null;
    }

    /**
     * Returns null for a null view or when the tag under this id holds anything other than a
     * BaseViewAttr.
     */
    public static BaseViewAttr getBaseViewAttr(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(CardResIds.id.tag_origin_res_map_view_attrs);
        return tag instanceof BaseViewAttr ? (BaseViewAttr) tag : null;
    }

    /**
     * An existing tag is reused as is. A new one is created only when the view's context chain
     * holds a ContextBridge reporting isFitConfig; otherwise it returns null.
     */
    public static BaseViewAttr getOrCreateViewAttr(View view) {
        BaseViewAttr attr = getBaseViewAttr(view);
        if (attr != null) {
            return attr;
        }
        ContextBridge bridge = ParserUtil.findBridge(view.getContext());
        // TextView is tested before ImageView, and any other view gets the base type.
        if (bridge != null && bridge.isFitConfig()) {
            if (view instanceof TextView) {
                attr = new TextViewAttr();
            } else if (view instanceof ImageView) {
                attr = new ImageViewAttr();
            } else {
                attr = new BaseViewAttr();
            }
            // The tag is stored before its config is filled, so the screen and UI-mode info is
            // recorded on the same instance that later lookups return.
            view.setTag(CardResIds.id.tag_origin_res_map_view_attrs, attr);
            {
                String screenInfo = BaseViewAttr.Config.getScreenInfo(view);
                String uiModeInfo = BaseViewAttr.Config.getUiModeInfo(view);
                attr.getConfig().setUiMode(uiModeInfo);
                attr.getConfig().setScreen(screenInfo);
            }
        }
        return attr;
    }
}
