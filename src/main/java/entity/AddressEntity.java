/*
 * Finds Chinese addresses for masking, at priority 2. A match runs from a province or city name,
 * through characters and digits, to the first district, county, town, road, street or number
 * suffix.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 地址（省市到区县街路号）
 */
public final class AddressEntity extends DesenEntity {
    /**
     * Both quantifiers are lazy, so a match ends at the earliest suffix after the first province
     * or city marker.
     */
    private static final Pattern PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]{2,}?(?:省|市)[\\u4e00-\\u9fa50-9]*?(?:区|县|镇|路|街|号)");

    public AddressEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
