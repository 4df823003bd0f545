package oldconfig;

import com.vivo.vcodecommon.RuleUtil;

/**
 * 升级时清理旧版本 SDK 的配置（清理过程在 EventManager.init 中）
 */
public final class OldConfigCleaner {
    public static final String TAG = RuleUtil.genTag(OldConfigCleaner.class);

    private OldConfigCleaner() {
    }
}
