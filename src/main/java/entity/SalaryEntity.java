/*
 * Finds salary or income amounts for masking, at priority 3. A match is an integer or decimal
 * number after an income label.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 工资收入的金额
 */
public final class SalaryEntity extends DesenEntity {
    /**
     * The label and optional colon sit in a lookbehind, so only the number is replaced.
     */
    private static final Pattern PATTERN = Pattern.compile("(?<=(?:工资|薪资|月薪|年薪|收入)[:：]?)[0-9]+(?:\\.[0-9]+)?");

    public SalaryEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
