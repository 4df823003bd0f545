/*
 * A single shared list of product version strings, empty at start and not synchronized.
 */
package v4;

import java.util.ArrayList;

/**
 * 不支持 active 解冻的机型版本（ro.vivo.product.version）
 */
public final class UnfreezeWhitelist {
    public static final ArrayList<String> list = new ArrayList<>();

    private UnfreezeWhitelist() {
    }
}
