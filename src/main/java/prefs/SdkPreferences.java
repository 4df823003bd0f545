package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * SDK 自身的配置文件（记录 SDK 版本等）
 */
public final class SdkPreferences {
    public static final String NAME = "vcode_sdk";

    public static final SharedPreferences preferences =
            TrackerConfigImpl.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);

    private SdkPreferences() {
    }
}
