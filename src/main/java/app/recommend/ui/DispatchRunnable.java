/*
 * Carries an integer kind and two untyped arguments, and run() casts the arguments to the types
 * that kind expects before doing one piece of card or app-item work. The cases forward a
 * card-created callback, forward badge state changes and badge lists to listeners, set icon
 * bitmaps, refresh an app item's message badge, and report a click with icon geometry through the
 * ActionDispatcher from ServiceLocator. The three final fields are the only state. The caller must
 * pair each kind with arguments of the matching types, or the casts in run() throw
 * ClassCastException.
 */
package app.recommend.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.bean.AppBadgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.AppBridgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeFetcherV36;
import com.vivo.suggestion.component.apprecommend.manager.BridgeStateChangeReceiver;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.MessageBridgeView;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import dispatch.ActionDispatcher;
import kotlin.collections.CollectionsKt;
import locator.ServiceLocator;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import icon.IconLoader;
import app.log.ReflectGsonUtils;
import strings.StringConcat;

import java.util.ArrayList;
import java.util.List;

// Runs one of several posted actions, selected by kind, on its two arguments.
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the case in run(); kinds 0, 2 and 3, and any value outside 0 to 10, return without
     * doing anything.
     */
    public final int kind;
    /**
     * Cast per kind inside run(); for example kind 7 expects an ImageView here and a Bitmap in
     * second.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments unchecked, so a kind paired with wrong argument types only fails later,
     * when run() executes.
     */
    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 was ConstraintLayout's ViewTransition tag lambda (package-private fields), merged in by
                // the shrinker; the app never posts it and ConstraintLayout is not a dependency.
                return;
            // Kind 1: first is the ICardCallback and second the CardInfo passed to its onCreated.
            case 1:
                ((ICardCallback) this.first).onCreated((CardInfo) this.second);
                return;
            case 2:
            case 3:
                // Kinds 2 and 3 were the 4x2/2x2 templates' background-mask lambdas; the templates post their own
                // (FourXTwoTemplate.runBackgroundMask, TwoXTwoTemplate.maskBackground), so these kinds are never posted.
                return;
            case 4:
                // Kind 4 hands the Intent and fetcher straight to the static receiver method.
                BridgeStateChangeReceiver.onBadgeStateChanged((Intent) this.first, (AppBadgeFetcherV36) this.second);
                return;
            case 5:
                AppBadgeHelper.CareInfoListener careInfoListener = (AppBadgeHelper.CareInfoListener) this.first;
                List list = (List) this.second;
                AppBadgeHelper defaultInstance = AppBadgeHelper.INSTANCE;
                // Only the list is null-checked; a null list throws the Kotlin null-parameter
                // exception before the listener is called.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$careAppBadgeInfoList");
                careInfoListener.onBadgeInfoUpdated(list);
                return;
            case 6:
                AppBadgeHelper.CareInfoListener changeListener = (AppBadgeHelper.CareInfoListener) this.first;
                AppBadgeInfo appBadgeInfo = (AppBadgeInfo) this.second;
                AppBadgeHelper helperInstance = AppBadgeHelper.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appBadgeInfo, "$changeInfo");
                // Wraps the single changed badge in a one-element list, so single changes and full
                // lists reach the same onBadgeInfoUpdated(List) callback.
                changeListener.onBadgeInfoUpdated(CollectionsKt.listOf(appBadgeInfo));
                return;
            case 7:
                ImageView iconView = (ImageView) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                Handler handler = IconLoader.handler;
                // Only the view is null-checked; the bitmap is passed through as given.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iconView, "$iconView");
                iconView.setImageBitmap(bitmap);
                return;
            case 8:
                AppBridgeInfo appBridgeInfo = (AppBridgeInfo) this.first;
                AppItemView appItemView = (AppItemView) this.second;
                int bridgeDefault = AppItemView.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appItemView, "this$0");
                // A null AppBridgeInfo leaves the item unchanged and falls through to the final
                // return.
                if (appBridgeInfo != null) {
                    boolean isOpen = appBridgeInfo.isOpen();
                    int style = appBridgeInfo.getStyle();
                    int msgNum = appBridgeInfo.getMsgNum();
                    // Inflates the bridge before msgBridge is read; each later read throws
                    // UninitializedPropertyAccessException if the field is still null, and the
                    // following throw null is never reached.
                    appItemView.inflateMessageBridge();
                    // A closed bridge or zero messages hides the bridge as INVISIBLE (4), so it
                    // keeps its layout space; otherwise it is made VISIBLE (0) below.
                    if (!isOpen || msgNum == 0) {
                        View hiddenBridge = appItemView.msgBridge;
                        if (hiddenBridge != null) {
                            hiddenBridge.setVisibility(4);
                            return;
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("msgBridge");
                            throw null;
                        }
                    }
                    View bridgeView = appItemView.msgBridge;
                    if (bridgeView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("msgBridge");
                        throw null;
                    }
                    bridgeView.setVisibility(0);
                    MessageBridgeView messageBridgeView = appItemView.msgBridge;
                    if (messageBridgeView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("msgBridge");
                        throw null;
                    }
                    ReflectGsonUtils.logDebug("MessageBridgeView", "refresh msg, msgStyle = $");
                    // Style 1 shows only the red dot and sets the count view GONE (8); any other
                    // style hides the dot and shows a rendered count badge.
                    if (style == 1) {
                        ImageView redDot = messageBridgeView.redDot;
                        if (redDot == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("redDot");
                            throw null;
                        }
                        redDot.setVisibility(0);
                        ImageView messageNum = messageBridgeView.messageNum;
                        if (messageNum != null) {
                            messageNum.setVisibility(8);
                            return;
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("messageNum");
                            throw null;
                        }
                    }
                    ImageView hiddenRedDot = messageBridgeView.redDot;
                    if (hiddenRedDot == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("redDot");
                        throw null;
                    }
                    hiddenRedDot.setVisibility(8);
                    ImageView shownMessageNum = messageBridgeView.messageNum;
                    if (shownMessageNum == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("messageNum");
                        throw null;
                    }
                    shownMessageNum.setVisibility(0);
                    ImageView messageNumView = messageBridgeView.messageNum;
                    if (messageNumView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("messageNum");
                        throw null;
                    }
                    // Render the message count as text on a rounded badge background and show it as a bitmap.
                    long count = msgNum;
                    Context context = messageBridgeView.getContext();
                    Resources resources = context.getResources();
                    // This starting width is kept only when the text length is outside 1 to 5;
                    // each length from 1 to 5 replaces it with its own dimension.
                    int badgeWidth = resources.getDimensionPixelSize(R.dimen.badge_notification_view_size);
                    int heightResId = R.dimen.badge_notification_view_size46;
                    int badgeHeight = resources.getDimensionPixelSize(heightResId);
                    String text;
                    if (count < 9999L) {
                        text = String.valueOf(count);
                    } else {
                        text = "9999+";
                    }
                    int textLength = text.length();
                    // One character uses the height dimension as the width, giving a square badge;
                    // "123" uses the size3 width and "9999+" the size5 width.
                    if (textLength == 1) {
                        badgeWidth = resources.getDimensionPixelSize(heightResId);
                    } else if (textLength == 2) {
                        badgeWidth = resources.getDimensionPixelSize(R.dimen.badge_notification_view_size_size2_46);
                    } else if (textLength == 3) {
                        badgeWidth = resources.getDimensionPixelSize(R.dimen.badge_notification_view_size_size3_46);
                    } else if (textLength == 4) {
                        badgeWidth = resources.getDimensionPixelSize(R.dimen.badge_notification_view_size_size4_46);
                    } else if (textLength == 5) {
                        badgeWidth = resources.getDimensionPixelSize(R.dimen.badge_notification_view_size_size5_46);
                    }
                    TextView badgeView = new TextView(context);
                    // Gravity 17 centers the text both ways, color -1 is opaque white, and unit 1
                    // makes the size 11 dp.
                    badgeView.setGravity(17);
                    badgeView.setText(text);
                    badgeView.setTextColor(-1);
                    badgeView.setTextSize(1, 11.0F);
                    badgeView.setIncludeFontPadding(false);
                    // The background bitmap is exactly badgeWidth by badgeHeight pixels and is
                    // filled with a rounded rectangle whose corner radii are 180 pixels on both
                    // axes.
                    Bitmap background = Bitmap.createBitmap(badgeWidth, badgeHeight, Bitmap.Config.ARGB_8888);
                    int backgroundColor = resources.getColor(R.color.badge_bg_color, null);
                    Canvas canvas = new Canvas();
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(backgroundColor);
                    canvas.setBitmap(background);
                    canvas.drawRoundRect(0.0F, 0.0F, badgeWidth, badgeHeight, 180.0F, 180.0F, paint);
                    badgeView.setBackground(RoundedBitmapDrawableFactory.create(resources, background));
                    badgeView.setDrawingCacheEnabled(true);
                    // Measures with UNSPECIFIED specs (mode 0) so the TextView takes its natural
                    // size, and lays it out before reading the drawing cache, which would be empty
                    // without a layout.
                    badgeView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
                    // Copies the cache into a new bitmap before destroyDrawingCache runs, so the
                    // image shown in messageNumView comes from the copy.
                    Bitmap badgeBitmap = Bitmap.createBitmap(badgeView.getDrawingCache());
                    badgeView.destroyDrawingCache();
                    messageNumView.setImageDrawable(RoundedBitmapDrawableFactory.create(context.getResources(), badgeBitmap));
                    return;
                }
                return;
            case 9:
                ShowItemInfo showItemInfo = (ShowItemInfo) this.first;
                AppItemView clickedItemView = (AppItemView) this.second;
                int clickDefault = AppItemView.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(showItemInfo, "$showItemInfo");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickedItemView, "this$0");
                // Returns quietly when the item info, origin bean, extras or appBizInfo string is
                // missing, so no click report is sent without business info.
                ItemInfo itemInfo = showItemInfo.getItemInfo();
                if (itemInfo == null) {
                    return;
                }
                ZaldaRenBean originBean = itemInfo.getOriginBean();
                if (originBean == null) {
                    return;
                }
                BaseBundle extra = originBean.getExtra();
                if (extra == null) {
                    return;
                }
                String appBizInfo = extra.getString("appBizInfo");
                if (appBizInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Report time is the current epoch time in milliseconds, stored as a string.
                bundle.putString("bussiness.reportTime", String.valueOf(System.currentTimeMillis()));
                int left = clickedItemView.getIconLX();
                int top = clickedItemView.getIconLY();
                int right = clickedItemView.getIconRX();
                int bottom = clickedItemView.getIconRY();
                StringBuilder rectBuilder = StringConcat.of("reportClick rect:", left, "-", top, "-");
                rectBuilder.append(right);
                rectBuilder.append("-");
                rectBuilder.append(bottom);
                String rectMessage = rectBuilder.toString();
                ReflectGsonUtils.logDebug("AppItemView", rectMessage);
                // All coordinates are stored as strings. realX/realY hold the raw click point and
                // clickX/clickY the offset from the icon's left-top corner; for example a click at
                // x 130 with icon left 100 gives clickX "30".
                bundle.putString("bussiness.adLeftTopX", String.valueOf(clickedItemView.getIconLX()));
                bundle.putString("bussiness.adLeftTopY", String.valueOf(clickedItemView.getIconLY()));
                bundle.putString("bussiness.adRightBottomX", String.valueOf(clickedItemView.getIconRX()));
                bundle.putString("bussiness.adRightBottomY", String.valueOf(clickedItemView.getIconRY()));
                bundle.putString("bussiness.realX", String.valueOf(clickedItemView.getClickX()));
                bundle.putString("bussiness.realY", String.valueOf(clickedItemView.getClickY()));
                bundle.putString("bussiness.clickX", String.valueOf(clickedItemView.getClickX() - clickedItemView.getIconLX()));
                bundle.putString("bussiness.clickY", String.valueOf(clickedItemView.getClickY() - clickedItemView.getIconLY()));
                bundle.putString("bussiness.posid", String.valueOf(showItemInfo.getItemInfo().getPosid()));
                bundle.putString("bussiness.appBizString", appBizInfo);
                StringBuilder sb = new StringBuilder();
                sb.append("clickData:adLeftTopX");
                sb.append(clickedItemView.getIconLX());
                String clickMessage = sb.toString();
                ReflectGsonUtils.logDebug("AppItemView", clickMessage);
                // Puts the item's origin bean in a one-element list; the not-null check throws if
                // it is null. The list and the bundle are then dispatched with code 7 through the
                // ActionDispatcher from ServiceLocator.
                ArrayList<ZaldaRenBean> beans = new ArrayList<>();
                ZaldaRenBean reportBean = showItemInfo.getItemInfo().getOriginBean();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(reportBean, "getOriginBean(...)");
                beans.add(reportBean);
                ((ActionDispatcher) ServiceLocator.get()).dispatch(7, beans, bundle);
                return;
            case 10:
                AppItemView iconItemView = (AppItemView) this.first;
                Bitmap iconBitmap = (Bitmap) this.second;
                int iconDefault = AppItemView.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iconItemView, "this$0");
                // appIcon is an uninitialized property until set; if it is still null, this throws
                // UninitializedPropertyAccessException instead of setting the bitmap.
                ImageView appIcon = iconItemView.appIcon;
                if (appIcon != null) {
                    appIcon.setImageBitmap(iconBitmap);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appIcon");
                    throw null;
                }
            default:
                // ZaldaRenViewHolder's showChildAndLayout lambda: the holder posts its own, so never posted here.
                return;
        }
    }
}
