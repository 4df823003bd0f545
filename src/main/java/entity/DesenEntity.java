/*
 * Base class for one kind of sensitive text. A subclass supplies a regex and a priority. apply
 * scans each segment of the content and records a mark for every match, with the strategy's masked
 * replacement. The caller decides the order entities run in.
 */
package entity;

import com.vivo.vcodeimpl.desen.DesenContent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.mask.Masker;

/**
 * 一类敏感信息：在内容尚未脱敏的片段中按规则查找，并以策略的结果替换
 */
public abstract class DesenEntity {
    public final Masker strategy;

    protected DesenEntity(Masker strategy) {
        this.strategy = strategy;
    }

    /** 查找该类信息的规则 */
    protected abstract Pattern getPattern();

    /** 优先级高的先处理 */
    public abstract int getPriority();

    public void apply(DesenContent content) {
        // Iterates over a copy, so the loop is unaffected if addMark changes the content's segment
        // list.
        List<DesenContent.TextSegment> segments = new ArrayList<>(content.getSegments());
        for (DesenContent.TextSegment segment : segments) {
            Matcher matcher = getPattern().matcher(segment.text);
            while (matcher.find()) {
                String masked = strategy.mask(matcher.group());
                // Match offsets are relative to the segment, so segment.start makes them absolute.
                // For example, a segment at 10 with a match at 3–14 gives a mark at 13–24. A null
                // mask becomes an empty replacement.
                content.addMark(segment.start + matcher.start(), segment.start + matcher.end(),
                        masked == null ? "" : masked);
            }
        }
    }
}
