package text.mask;

/**
 * Each subclass chooses the masking scheme, and callers only use mask().
 */
public abstract class Masker {
    /**
     * 对数据打码
     * @return 打码后的数据
     */
    public abstract String mask(String data);
}
