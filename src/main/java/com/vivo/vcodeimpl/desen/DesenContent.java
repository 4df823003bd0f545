/*
 * Holds one string being masked, the sorted list of masked ranges added so far, and the unmasked
 * pieces left between them. Callers add ranges with addMark. It rejects a range that lies outside
 * the still-unmasked outer window or that overlaps an existing mark, then rebuilds the segment
 * list. getSegments exposes those pieces, and render joins source text and replacements back
 * together.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import app.log2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 脱敏内容对象
 * <p>
 * 用于保存脱敏内容，并方便对脱敏内容进行处理
 */
public class DesenContent {
    /**
     * Original text; offsets in marks and segments index into it.
     */
    public String source;
    public List<DesenMark> marks;
    /**
     * Unmasked pieces with their start offsets in source. The list starts as the whole string and
     * is left empty once the outer window closes.
     */
    public List<TextSegment> segments;
    /**
     * Scratch list that render reuses for the pieces being joined.
     */
    public List<String> parts;

    public DesenContent(String content) {
        // Whitespace-only input is rejected along with null and empty, so every instance holds at
        // least one non-blank character.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            throw new NullPointerException("Content should not be null or empty!!");
        }

        this.source = content;
        this.marks = new ArrayList<>();
        this.segments = new ArrayList<>();
        this.segments.add(new TextSegment(0, content));
        this.rangeStart = 0;
        this.rangeEnd = content.length();
    }

    public void addMark(int start, int end, String replacement) {
        // rangeStart and rangeEnd bound the part not yet covered by marks touching either end;
        // once they meet, nothing is left to mask.
        if (rangeStart == rangeEnd) {
            // full masked, no need.
            return;
        }

        // A mark reaching before rangeStart or past rangeEnd would overlap text already masked
        // from an end, so it is dropped silently.
        if (start < rangeStart || end > rangeEnd) {
            // Out of range.
            return;
        }

        if (marks.size() != 0) {
            for (DesenMark mark : marks) {
                // Overlap is tested by checking whether the new mark's first position (start) or
                // last position (end - 1) lies inside an existing half-open [start, end) mark.
                if (DesenMark.containsPosition(mark, start) || DesenMark.containsPosition(mark, end - 1)) {
                    // Found conflict, can not add.
                    return;
                }
            }
        }

        DesenMark mark = new DesenMark(start, end, replacement);
        Logger.debug(DesenManager.TAG, "add mark " + mark);
        marks.add(mark);
        // Sorting by start lets the segment rebuild below walk the marks left to right.
        Collections.sort(marks);

        // Desen range cut
        if (rangeStart == start) {
            // Example: on "abcdef", a mark [0, 2) moves rangeStart to 2, and a later mark [2, 4)
            // moves it on to 4.
            rangeStart = end;
        }

        if (rangeEnd == end) {
            // Symmetric to the start side: on "abcdef", a mark [4, 6) moves rangeEnd from 6 to 4.
            rangeEnd = start;
        }

        // Content cut
        segments.clear();
        if (rangeStart == rangeEnd) {
            // Content is fully masked.
            return;
        }

        // Segments are rebuilt from scratch as each gap before a mark plus the tail after the last
        // mark. Example: "abcdef" with marks [1, 3) and [4, 5) gives [0, "a"], [3, "d"], [5, "f"].
        int cursor = 0;
        for (int i = 0; i < marks.size(); i++) {
            DesenMark fragmentMark = marks.get(i);

            if (fragmentMark.start > cursor) {
                segments.add(new TextSegment(cursor, source.substring(cursor, fragmentMark.start)));
            }

            if (i == marks.size() - 1 && fragmentMark.end < source.length()) {
                segments.add(new TextSegment(fragmentMark.end, source.substring(fragmentMark.end)));
            }

            cursor = fragmentMark.end;
        }
    }

    /**
     * Content will be cut into several pieces due to the desenStrategy mask.
     * This method is used to get pieces which could be used in desenStrategy
     *
     * @return Fragments of content
     */
    public List<TextSegment> getSegments() {
        return segments;
    }

    /**
     * Joins the text between marks with each mark's replacement in start order. Example: "abcdef"
     * with mark [1, 3, "*"] renders as "a*def".
     */
    public String render() {
        if (marks.size() == 0) {
            // No change
            return source;
        }

        if (parts == null) {
            parts = new ArrayList<>();
        }
        parts.clear();

        int cursor = 0;
        int idx = 0;
        for (DesenMark mark : marks) {
            if (cursor < mark.start) {
                String s = source.substring(cursor, mark.start);
                parts.add(s);
            }
            parts.add(mark.replacement);

            if (idx == marks.size() - 1 && mark.end != source.length()) {
                String s = source.substring(mark.end);
                parts.add(s);
            }

            cursor = mark.end;
            idx++;
        }

        StringBuilder sb = new StringBuilder();
        if (parts == null || parts.size() == 0) {
            return source;
        }

        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Outer unmasked window, initialised in the constructor to the whole source. It shrinks only
     * when a mark touches its current start or end.
     */
    private int rangeStart, rangeEnd;

    /**
     * One masked half-open range [start, end) and the text that replaces it in render.
     */
    public static class DesenMark implements Comparable<DesenMark> {
        public int start;
        public int end;
        public String replacement;

        public DesenMark(int start, int end, String replacement) {
            this.start = start;
            this.end = end;
            this.replacement = replacement;
        }

        public static boolean containsPosition(DesenMark mark, int pos) {
            return mark.contains(pos);
        }

        private boolean contains(int pos) {
            return pos >= start && pos < end;
        }

        @Override
        public int compareTo(DesenMark o) {
            // Marks compare by start alone; end and replacement play no part in ordering.
            if (o == null) {
                return 0;
            }

            return start - o.start;
        }

        @Override
        public String toString() {
            return "[" + start + ", " + end + ", desen = " + replacement + "]";
        }
    }

    public static class TextSegment {
        public int start;
        public String text;

        /**
         * Private constructor, so only DesenContent creates segments.
         */
        private TextSegment(int start, String text) {
            this.start = start;
            this.text = text;
        }

        @Override
        public String toString() {
            return "[" + start + ", " + text + "]";
        }
    }


}
