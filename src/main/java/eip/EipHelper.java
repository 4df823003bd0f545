package eip;

import com.vivo.vcodecommon.SystemUtil;

/**
 * EIP 状态：App 配置为使用 EIP 时，只有系统开启 EIP 才上报
 */
public final class EipHelper {
    private static final String PROP_EIP = "persist.vivo.eip.enable";

    /** 系统是否开启了 EIP */
    public final boolean enabled;

    private EipHelper() {
        enabled = "1".equals(SystemUtil.getSystemProperties(PROP_EIP, "0"));
    }

    public static final class Holder {
        public static final EipHelper INSTANCE = new EipHelper();
    }
}
