/*
 * Keeps a registry from view classes to attribute parser classes, and runs the matching parsers
 * over a view's XML attributes when the view's Resources is a ResourcesBridge. The single shared
 * instance starts with four parsers registered for View, so they apply to every view, and
 * registerParser appends more. doParser checks for the bridge and makes sure a ViewAttr cache
 * exists on the view. It then visits each registry entry whose class is the view's class or a
 * superclass, creating each parser, obtaining a TypedArray for that parser's styleable set, and
 * handing it the view and the bridge.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.MarginAttrParser;
import com.torviria.resmap.attr.PaddingAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.WidthHeightAttrParser;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 属性解析
 */
class AttrParserFactory {
    private final static String TAG = "AttrParserFactory";

    /**
     * Volatile so that the double-checked locking in get() publishes a fully built factory to
     * other threads.
     */
    private static volatile AttrParserFactory instance;

    /**
     * struct: Map<ViewClass, List<SyleableAttrParserClass>>
     */
    private final Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap = new HashMap<>();

    /**
     * Registers the defaults under View.class in this order, and each list runs in insertion
     * order, so ConfigAttrParser runs first for every view, then size, padding and margin.
     */
    private AttrParserFactory() {
        // 默认解析器
        registerParser(View.class, ConfigAttrParser.class);
        registerParser(View.class, WidthHeightAttrParser.class); // 默认的宽高传参适配
        registerParser(View.class, PaddingAttrParser.class); // 默认内边距的传参适配
        registerParser(View.class, MarginAttrParser.class); // 默认外边距的传参适配
    }

    /**
     * Appends parser to the list for clazz, creating the list on first use. Registering the same
     * pair twice stores it twice, so it would then run twice.
     */
    private void addParserMap(final Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap, Class<? extends View> clazz, Class<? extends BaseAttrParser<View>> parser) {
        // 所有针对于clazz类的解析器列表，按照先后执行
        List<Class<? extends BaseAttrParser<View>>> list = parserMap.get(clazz);

        if (list == null) {
            list = new ArrayList<>();
            parserMap.put(clazz, list);
        }

        list.add(parser);
    }

    private void doParserWithMap(final Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap, final View view,
                                 final AttributeSet attrs, final int defStyleAttr, final int defStyleRes,
                                 final ResourcesBridge resourcesBridge, final Context context, final Class<? extends View> curClazz) {

        // Within one class's list, parsers run in registration order; the order across different
        // classes follows how ParserUtil.forEach walks the map. Example: for a TextView,
        // View.class.isAssignableFrom(TextView.class) is true, so the View defaults run, while a
        // parser registered for ImageView is skipped.
        ParserUtil.forEach(parserMap, new ParserUtil.MapEach<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>>() {
            @Override
            public boolean accept(Class<? extends View> classType, List<Class<? extends BaseAttrParser<View>>> parserList) {
                // classType 是否是 curClazz 的父类（包括自身）
                if (!classType.isAssignableFrom(curClazz)) {
                    return false;
                }

                // 针对于 view 类的相关解析器
                for (Class<? extends BaseAttrParser<View>> parserClazz : parserList) {
                    try {
                        // Needs an accessible no-argument constructor, and a fresh parser is made
                        // for each view. If creation fails, the error is logged and the loop moves
                        // on to the next parser; other exceptions are not caught here.
                        BaseAttrParser<View> attrParser = parserClazz.newInstance();
                        // 通过 attributeSet 取得解析器样式属性集对应的 TypedArray，交给解析器解析各属性的 resourceId
                        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrParser.getStyleableAttr(), defStyleAttr, defStyleRes);
                        attrParser.parserAttrIds(view, typedArray, resourcesBridge);
                        // Recycled as soon as the parser returns, so a parser must not keep the
                        // TypedArray.
                        typedArray.recycle();
                    } catch (IllegalAccessException | InstantiationException e) {
                        LogUtils2.errorWithThrowable(TAG, "doParser(), fail:", e);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Creates the instance lazily on the first call; later calls skip the lock.
     */
    public static AttrParserFactory get() {
        if (instance == null) {
            synchronized (AttrParserFactory.class) {
                if (instance == null) {
                    instance = new AttrParserFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the bridge only when the view's own Resources object is a ResourcesBridge; a null
     * view, null context or plain Resources all give null.
     */
    private ResourcesBridge getResourceBridge(View view) {
        Context context = (view != null) ? view.getContext() : null;
        Resources resources = (context != null) ? context.getResources() : null;
        return (resources instanceof ResourcesBridge) ? (ResourcesBridge) resources : null;
    }

    /**
     * 针对 ResourcesBridge 匹配成功， 且有与其匹配的样式属性集合。才会进行相关解析
     */
    public void doParser(View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        ResourcesBridge resourcesBridge = getResourceBridge(view);
        // view must be non-null here, since getContext is called on it directly.
        Context context = view.getContext();

        // 当且仅当 View 的 Resources 是 ResourcesBridge 的情况下，才使用 ResourcesBridge 相关的功能
        if (resourcesBridge == null) {
            return;
        }

        // 确保 View 上已有 ViewAttr 缓存
        ParserUtil.getOrCreateViewAttr(view);

        // 执行与该 View 类匹配的解析器
        Class<? extends View> curClazz = view.getClass();
        doParserWithMap(parserMap, view, attrs, defStyleAttr, defStyleRes, resourcesBridge, context, curClazz);
    }

    /**
     * Locks the map so concurrent registrations don't interleave list updates. A parser added
     * after a view was parsed only affects views parsed later.
     */
    public void registerParser(Class<? extends View> view, Class<? extends BaseAttrParser<View>> parser) {
        synchronized (parserMap) {
            addParserMap(parserMap, view, parser);
        }
    }

}
