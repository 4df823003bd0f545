/*
 * Finds email addresses for masking, at priority 5. A match needs a local part, an @, a domain and
 * a final label of at least two letters.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 电子邮箱
 */
public final class EmailEntity extends DesenEntity {
    private static final Pattern PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    public EmailEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 5;
    }
}
