/*
 * Finds personal names for masking, at priority 1, the lowest here. A match is two to four Chinese
 * characters after a name label.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 姓名（姓名/名字之后的 2 ~ 4 个汉字）
 */
public final class NameEntity extends DesenEntity {
    /**
     * The label and optional colon are in a lookbehind, so only the name itself is masked.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<=(?:姓名|名字)[:：]?)[\\u4e00-\\u9fa5]{2,4}");

    public NameEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
