/*
 * Finds bank card numbers for masking, at priority 7. A match is a run of 16 to 19 digits.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 银行卡号（16 ~ 19 位数字）
 */
public final class CreditCardEntity extends DesenEntity {
    /**
     * The lookarounds reject runs that touch other digits, so a 20-digit run yields no match at
     * all.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<![0-9])[0-9]{16,19}(?![0-9])");

    public CreditCardEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 7;
    }
}
