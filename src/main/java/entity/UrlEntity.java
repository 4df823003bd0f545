/*
 * Masks web addresses in text: a DesenEntity whose pattern matches http or https links, with
 * priority 4.
 */
package entity;

import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 网址
 */
public final class UrlEntity extends DesenEntity {
    /**
     * The match runs from the scheme to the first whitespace, so trailing punctuation stays inside
     * the match.
     */
    private static final Pattern PATTERN = Pattern.compile("https?://[^\\s]+");

    public UrlEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
