/*
 * Tracks three on/off settings (a secure privacy switch, a secure assistant authorization flag and
 * a system status-bar AI switch) in static volatile flags that any thread can read through the
 * static checks. The single instance seeds the flags from Settings when constructed, then keeps
 * them current through one ContentObserver registered for all three keys. On a change, the
 * observer re-reads only the affected key. It stores the value and reports the key and new value
 * to the optional listener only when that value differs from the cached flag.
 */
package app.recommend.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.ReflectGsonUtils;
import logging.LogHelper;
import auth.LayoutListener;

public final class AuthTipsManager {
    /**
     * Double-checked locking in getInstance relies on this being volatile, so no thread sees a
     * partly built instance.
     */
    public static volatile AuthTipsManager instance;
    public static volatile boolean aieEnabled;
    public static volatile boolean joviAuthorized;
    public static volatile boolean statusBarAiEnabled;
    public final Context context;
    public boolean observing = false;

    /**
     * Optional listener; it is called on the main thread because the observer's Handler uses the
     * main looper.
     */
    public LayoutListener listener;

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static AuthTipsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthTipsManager.class) {
                if (instance == null) {
                    instance = new AuthTipsManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean isJoviAndStatusBarEnabled() {
        return joviAuthorized && statusBarAiEnabled;
    }

    // 隐私开关、Jovi 授权和状态栏 AI 开关均已打开
    public static boolean isAieAuthorized() {
        // All three settings must read 1 or be absent. For example, privacy on and assistant
        // authorized but status-bar switch 0 gives false.
        return aieEnabled && isJoviAndStatusBarEnabled();
    }

    public static boolean queryAieEnabled(Context context) {
        // A missing setting defaults to 1, so it counts as enabled; any other value, not only 0,
        // counts as disabled.
        int enable = Settings.Secure.getInt(context.getContentResolver(), "vivo_aie_privacy_switch", 1);
        LogHelper.logInt("queryAieEnableState  enable=", enable, "AuthTipsManager");
        return enable == 1;
    }

    public static boolean queryJoviAuthorized(Context context) {
        int auth = Settings.Secure.getInt(context.getContentResolver(),
                "vivo.assistant.jovi.auth", 1);
        LogHelper.logInt("queryAssistantAuth joviAuthorize=", auth, "AuthTipsManager");
        return auth == 1;
    }

    public static boolean queryStatusBarAiEnabled(Context context) {
        int isEnable =
                Settings.System.getInt(context.getContentResolver(), "status_bar_ai_enable", 1);
        LogHelper.logInt("queryAssistantAuth enable=", isEnable, "AuthTipsManager");
        return isEnable == 1;
    }

    public AuthTipsManager(Context context) {
        this.context = context;
        // The flags are seeded before the observer is registered, so the first onChange compares
        // against real values rather than the false defaults.
        aieEnabled = queryAieEnabled(context);
        joviAuthorized = queryJoviAuthorized(context);
        statusBarAiEnabled = queryStatusBarAiEnabled(context);
        // The observer field's initializer runs before this constructor body, so observer is
        // already non-null here.
        registerObserver();
    }

    public void registerObserver() {
        if (!observing) {
            ReflectGsonUtils.logDebug("AuthTipsManager", "observerAuthStatus");
            observing = true;
            context.getContentResolver().registerContentObserver(Settings.Secure
                    .getUriFor("vivo_aie_privacy_switch"), false, observer);
            context.getContentResolver().registerContentObserver(Settings.Secure
                    .getUriFor("vivo.assistant.jovi.auth"), false, observer);
            context.getContentResolver().registerContentObserver(Settings.System
                    .getUriFor("status_bar_ai_enable"), false, observer);
        }
    }

    public final ContentObserver observer = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            boolean currentState = false;
            String label = "";
            boolean lastState = false;
            // The key is found by substring in the URI path. A path matching none of the three
            // leaves label empty and both states false, so nothing is stored or reported.
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("vivo_aie_privacy_switch")) {
                    currentState = queryAieEnabled(context);
                    lastState = aieEnabled;
                    label = "vivo_aie_privacy_switch";
                } else if (path.contains("vivo.assistant.jovi.auth")) {
                    currentState = queryJoviAuthorized(context);
                    lastState = joviAuthorized;
                    label = "vivo.assistant.jovi.auth";
                } else if (path.contains("status_bar_ai_enable")) {
                    currentState = queryStatusBarAiEnabled(context);
                    lastState = statusBarAiEnabled;
                    label = "status_bar_ai_enable";
                }
                ReflectGsonUtils.logDebug("AuthTipsManager",
                        "ContentObserver onChange key:" + label
                                + ",currentState:" + currentState + ",lastState:" + lastState);

                // Reporting only a real difference drops repeated change callbacks for the same
                // value; for example, cached true and re-read true does nothing.
                if (currentState != lastState) {
                    if (TextUtils.equals(label, "vivo_aie_privacy_switch")) {
                        aieEnabled = currentState;
                    } else if (TextUtils.equals(label, "vivo.assistant.jovi.auth")) {
                        joviAuthorized = currentState;
                    } else if (TextUtils.equals(label, "status_bar_ai_enable")) {
                        statusBarAiEnabled = currentState;
                    }
                    if (listener != null) {
                        final boolean state = currentState;
                        listener.onAuthChanged(label, state);
                    }
                }
            }
        }
    };

    /**
     * This overwrites the cached flag without writing the setting, so a later onChange for this
     * key compares the stored setting against this value.
     */
    public static void setAieEnabled(boolean aieEnabled) {
        AuthTipsManager.aieEnabled = aieEnabled;
    }
}
