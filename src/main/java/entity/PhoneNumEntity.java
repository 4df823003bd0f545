/*
 * Finds mobile numbers for masking, at priority 6. A match is 11 digits starting with 1 and then
 * 3–9.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 手机号（可带 86 / +86）
 */
public final class PhoneNumEntity extends DesenEntity {
    /**
     * An optional 86 or +86 prefix is included in the match, so it is masked along with the
     * number.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<![0-9])(?:\\+?86)?1[3-9][0-9]{9}(?![0-9])");

    public PhoneNumEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 6;
    }
}
