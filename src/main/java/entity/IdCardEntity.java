/*
 * Finds ID card numbers for masking, at priority 8, the highest among the entities here. It
 * accepts 18 characters ending in a digit or X/x, or 15 digits.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 身份证号（15 或 18 位）
 */
public final class IdCardEntity extends DesenEntity {
    /**
     * The first digit must be nonzero, and the lookarounds stop matches inside longer digit runs.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<![0-9])(?:[1-9][0-9]{16}[0-9Xx]|[1-9][0-9]{14})(?![0-9Xx])");

    public IdCardEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 8;
    }
}
