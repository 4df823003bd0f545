/*
 * Builds Android view trees from a card's JSON layout description. A single static instance is set
 * up through init, which stores the contexts, image loader and environment settings and derives
 * the screen width in dp. createDynamicCard or createDynamicCardAsync then run createViewImpl,
 * which first assigns view ids for the whole tree and then recursively creates each widget by
 * reflection, applies its properties and attaches its children. Property values may carry several
 * screen-width variants, and the one matching the current width is chosen; outcomes reach a
 * CardResolveListener.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

import logging.LogHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader;
import com.vivo.card.engine.sdk.dynamiccard.utils.DynamicCardResolveThread;
import com.vivo.card.engine.sdk.dynamiccard.utils.Utils;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicCardResolver {
    public static final String TAG = "DynamicCardService.DynamicCardResolver";
    private Context mContext = null;
    private Context mOriginContext = null;
    private IOnlineImageLoader mOnlineImageLoader = null;
    private EnvironmentConfig mEnvironmentConfig = new EnvironmentConfig();
    private static volatile DynamicCardResolver sInstance;
    /**
     * Screen width in dp used to pick sw- dimension variants; it stays 360 until initDensity
     * computes a value, and also when the density is 0.
     */
    private int widthInDp = 360;

    /**
     * Created lazily on first call; card creation fails with code 12 until init has set mContext.
     */
    public static DynamicCardResolver getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicCardResolver();
        }
        return sInstance;
    }

    private DynamicCardResolver() {
    }

    public Context getContext() {
        return mContext;
    }

    public Context getOriginContext() {
        return mOriginContext;
    }

    public IOnlineImageLoader getImageLoader() {
        return mOnlineImageLoader;
    }

    @SuppressLint("SecDev_Quality_DR_25")
    public void init(Context context, Context originContext, IOnlineImageLoader imageLoader, EnvironmentConfig environmentConfig) {
        // An Activity is swapped for its application context so the static instance does not keep
        // the Activity alive; other contexts are stored as given.
        if (context instanceof Activity) {
            this.mContext = context.getApplicationContext();
        } else {
            this.mContext = context;
        }

        this.mOriginContext = originContext;
        this.mOnlineImageLoader = imageLoader;
        // A null environmentConfig is replaced, so getEnvironmentConfig and the vibrancy getters
        // never see null; initDensity must come after mContext is set because it reads its
        // resources.
        if (environmentConfig == null) {
            mEnvironmentConfig = new EnvironmentConfig();
        } else {
            mEnvironmentConfig = environmentConfig;
        }
        initDensity();
    }

    public void initDensity() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int screenWidth = Utils.getScreenWidth(mContext);
        if (density != 0) {
            // The cast truncates: 1080 px at density 3.0 gives 360, while 1080 px at density 2.75
            // gives 392.
            widthInDp = (int) (screenWidth / density);
        }
        LogHelper.log(new StringBuilder("density: ").append(density).append(", screenWidth: ").append(screenWidth)
                .append(", widthIndp: "), widthInDp, TAG);
    }

    private CardResolveResult createViewImpl(Context context, JSONObject object, ViewGroup viewGroup, boolean enableColorChange) {
        CardResolveResult resultInfo = new CardResolveResult();
        // Only the layoutProtocol subtree is turned into views; cardId is recorded even when that
        // subtree is missing and code 13 is returned without a view.
        JSONObject root = object.optJSONObject("layoutProtocol");
        resultInfo.setCardId(object.optString("cardId"));
        if (root == null) {
            VivoLog.e(TAG, "layoutProtocol is null, return.");
            resultInfo.setResultCode(13);
            return resultInfo;
        }
        // Every id in the tree gets a generated view id before any view is built, so the idMapping
        // handed to applyLayoutProperties already covers views that appear later in the JSON.
        parseViewIds(context, root, resultInfo);
        View resultView = createViewInternal(context, root, viewGroup, resultInfo, enableColorChange);
        resultInfo.setResultCard(resultView);
        return resultInfo;
    }

    @SuppressLint("SecDev_Quality_DR_49")
    private View createViewInternal(Context context, JSONObject jSONObjectView, ViewGroup parentViewGroup, CardResolveResult resultInfo, boolean enableColorChange) {
        View childView = null;
        String viewName = null;
        String widgetName = jSONObjectView.optString("widget");
        JSONObject platformProperty = jSONObjectView.optJSONObject("properties");
        // Both a widget name and a properties object are needed; otherwise the node yields no view
        // and the result code becomes 13.
        if (!TextUtils.isEmpty(widgetName) && platformProperty != null) {
            childView = createViewFromTag(context, widgetName);
            if (childView == null) {
                VivoLog.e(TAG, "can not create view/ViewGroup: " + widgetName);
                resultInfo.setResultCode(14);
                return childView;
            } else {
                // idMapping and the result code live on the one resultInfo shared by the whole
                // tree, so every node's ids and failures land in the same result.
                HashMap<String, Integer> idMapping = resultInfo.getIdMapping();
                ArrayList<ViewProperty>  mViewProperties = new ArrayList<>();
                parsePropertiesInfo(platformProperty, mViewProperties);
                try {
                    // The name returned by applyStyleProperties is looked up in idMapping, so the
                    // id pre-assigned by parseViewIds is reused and a fresh one is generated only
                    // for a name not recorded there.
                    viewName = PropertyHelper.applyStyleProperties(childView, mViewProperties, enableColorChange);
                    if (!TextUtils.isEmpty(viewName)) {
                        Integer viewId = idMapping.get(viewName);
                        if (viewId == null) {
                            viewId = View.generateViewId();
                            idMapping.put(viewName, viewId);
                        }
                        childView.setId(viewId.intValue());
                        resultInfo.getViewProperties().put(viewName, mViewProperties);
                    }
                    // Layout properties are applied with the intended parent before the view is
                    // added to it.
                    PropertyHelper.applyLayoutProperties(childView, mViewProperties, parentViewGroup, idMapping);
                } catch (Exception e) {
                    VivoLog.e(TAG, "apply style property error", e);
                    resultInfo.setResultCode(11);
                }
                // Only ViewGroup views get children; views listed under any other widget are
                // ignored.
                if (childView instanceof ViewGroup) {
                    ViewGroup childViewGroup = (ViewGroup) childView;
                    JSONArray childViews = jSONObjectView.optJSONArray("views");
                    if (childViews == null) {
                        return childView;
                    }
                    for (int index = 0; index < childViews.length(); index++) {
                        JSONObject widget = childViews.optJSONObject(index);
                        // Each child is built with this view as parent and appended in array
                        // order; a child that fails to build is skipped while its siblings
                        // continue.
                        View childViewC = createViewInternal(context, widget, childViewGroup, resultInfo, enableColorChange);
                        if (childViewC != null) {
                            childViewGroup.addView(childViewC);
                        }
                    }
                }
                return childView;
            }
        } else {
            VivoLog.e(TAG, "widgetName or properties is null, return.");
            resultInfo.setResultCode(13);
            return null;
        }
    }

    private View createViewFromTag(Context context, String name) {
        View resultView = null;
        String fullName = null;
        try {
            // A name with a dot is taken as a full class name; otherwise it is looked up under
            // android.widget, so TextView becomes android.widget.TextView.
            if (name.contains(".")) {
                fullName = name;
            } else {
                String prefix = "android.widget.";
                fullName = prefix + name;
            }
            // The class must extend View and have a public constructor taking only a Context; any
            // failure is logged and null is returned, which the caller reports as code 14.
            Constructor<? extends View> cons = Class.forName(fullName).asSubclass(View.class)
                    .getConstructor(Context.class);
            resultView = cons.newInstance(context);
        } catch (Exception e) {
            VivoLog.e(TAG, "createViewFromTag, create View error", e);
        }
        return resultView;
    }

    private void parsePropertiesInfo(JSONObject platformProperty, ArrayList<ViewProperty> viewProperty) {
        Iterator<String> mIterator = platformProperty.keys();
        while (mIterator.hasNext()) {
            String key = mIterator.next();
            String value = platformProperty.optString(key);
            value = getDimensByDpi(value);
            ViewProperty property = new ViewProperty(key, value);
            viewProperty.add(property);
        }
        VivoLog.i(TAG, "end of parseViewInfo, properities size: " + viewProperty.size() + "\n\n");
    }

    /**
     * Empty input returns null and a value without a bar is returned unchanged. For
     * 16dp|sw-360_18dp|sw-411_20dp, a width of 360 dp yields 18dp, 411 dp yields 20dp and 392 dp
     * falls back to 16dp.
     */
    private String getDimensByDpi(String dimenString) {
        if (TextUtils.isEmpty(dimenString))
            return null;

        if (!dimenString.contains("|"))
            return dimenString;

        String useDimenValue = null;
        // 兜底值，以|分割后最后一个非sw-项
        String defaultValue = null;
        try {
            String[] splitData = dimenString.split("\\|");
            for (int position = 0; position < splitData.length; position++) {
                String subString = splitData[position];
                if (subString.startsWith("sw-")) {
                    String[] dimenData = subString.split("_");
                    // Segments without exactly one underscore are ignored; if several sw- segments
                    // match the width, the last one wins.
                    if (dimenData.length == 2) {
                        String dpiText = dimenData[0];
                        String dpiValue = dpiText.split("-")[1];
                        String realDimenValue = dimenData[1];
                        // A non-numeric width makes parseInt throw, which ends the loop early;
                        // values picked up before that segment are still used.
                        if (Integer.parseInt(dpiValue) == widthInDp) {
                            useDimenValue = realDimenValue;
                        }
                    }
                } else {
                    defaultValue = subString;
                }
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "parse dimen value error", e);
        }

        if (useDimenValue == null) {
            return defaultValue;
        }

        return useDimenValue;
    }

    private void parseViewIds(Context context, JSONObject jSONObjectView, CardResolveResult resultInfo) {
        JSONObject platformProperty = jSONObjectView.optJSONObject("properties");
        if (platformProperty != null) {
            // When two nodes share an id, the later node's generated id replaces the earlier one
            // in idMapping.
            resultInfo.getIdMapping().put(platformProperty.optString("id"), View.generateViewId());
        }
        JSONArray childViews = jSONObjectView.optJSONArray("views");
        if (childViews == null) {
            return;
        }
        for (int index = 0; index < childViews.length(); index++) {
            JSONObject widget = childViews.optJSONObject(index);
            // 递归调用
            parseViewIds(context, widget, resultInfo);
        }
    }

    public void createDynamicCard(JSONObject jSONObject, ViewGroup viewGroup, CardResolveListener cardResultListener, boolean enableColorChange) {
        // Synchronous creation is allowed only on the main thread; other threads get code 15.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cardResultListener.onFail(15, "invoke not in main thread");
            return;
        }

        // Without init, mContext is null and code 12 is reported.
        if (mContext == null || jSONObject == null) {
            cardResultListener.onFail(12, "createDynamicCard params is null");
            return;
        }

        CardResolveResult cardResult = createViewImpl(mContext, jSONObject, viewGroup, enableColorChange);
        // Success depends only on a root view existing, so a result carrying code 11, 13 or 14
        // from an inner node is still reported through onSuccess; the card fills the container
        // width and takes its own height.
        if (cardResult.getResultCard() != null) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.addView(cardResult.getResultCard(), linearParams);
            cardResultListener.onSuccess(cardResult);
        } else {
            cardResultListener.onFail(cardResult.getResultCode(), cardResult.getErrorMsg());
        }
    }

    public void createDynamicCardAsync(JSONObject jSONObject, ViewGroup viewGroup, CardResolveListener cardResultListener, boolean enableColorChange) {
        // Building runs on the worker handler's thread, and the listener is called on that thread
        // rather than the caller's.
        DynamicCardResolveThread.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                // mContext and the JSON are checked when the task runs, not when it is posted.
                if (mContext != null && jSONObject != null) {
                    CardResolveResult cardResult = createViewImpl(mContext, jSONObject, viewGroup, enableColorChange);
                    if (cardResult.getResultCard() != null) {
                        // Unlike createDynamicCard, the height here is MATCH_PARENT as well.
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        viewGroup.addView(cardResult.getResultCard(), linearParams);
                        cardResultListener.onSuccess(cardResult);
                    } else {
                        cardResultListener.onFail(cardResult.getResultCode(), cardResult.getErrorMsg());
                    }
                    return;
                }
                cardResultListener.onFail(12, "createDynamicCardAsync params is null");
            }
        });
    }

    public EnvironmentConfig getEnvironmentConfig() {
        return mEnvironmentConfig;
    }

    public boolean isUseVibrancyEffect() {
        // Defaults to false when no bundle is set or the bundle lacks isUseVibrancyEffect.
        if(mEnvironmentConfig.getVibrancyEffectBundle() != null) {
            return mEnvironmentConfig.getVibrancyEffectBundle().getBoolean("isUseVibrancyEffect", false);
        }
        return false;
    }

    public int vibrancyEffectContentType() {
        if(mEnvironmentConfig.getVibrancyEffectBundle() != null) {
            // Returns 1 both when no bundle is set and when the bundle lacks contentType.
            return mEnvironmentConfig.getVibrancyEffectBundle().getInt("contentType", 1);
        }
        return 1;
    }
}
