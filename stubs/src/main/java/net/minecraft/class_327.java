// Stand-in for Minecraft's TextRenderer (class_327): every character is 6 px wide; § codes take no
// room. Wraps styled text at spaces (or mid-word when a word is too long) and at line breaks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int ADVANCE = 6;

    public int method_1727(String text) {
        String plain = text.replaceAll("§.", "");
        // Every code point counts 6 px here, where Minecraft's font gives each glyph its own
        // width, such as a narrower space.
        return plain.codePointCount(0, plain.length()) * ADVANCE;
    }

    public List<class_5481> method_1728(class_2561 text, int width) {
        List<Integer> chars = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        text.visit(class_2583.field_24360, (part, style) -> part.codePoints().forEach(c -> {
            chars.add(c);
            styles.add(style);
        }));
        List<class_5481> lines = new ArrayList<>();
        int max = Math.max(1, width / ADVANCE);
        int start = 0;
        int lastSpace = -1;
        for (int i = 0; i <= chars.size(); i++) {
            if (i == chars.size() || chars.get(i) == '\n') {
                lines.add(line(chars, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            if (chars.get(i) == ' ') lastSpace = i;
            if (i - start >= max) {
                int cut = lastSpace > start ? lastSpace : i;
                lines.add(line(chars, styles, start, cut));
                start = cut == lastSpace ? cut + 1 : cut;
                lastSpace = -1;
            }
        }
        return lines;
    }

    private static class_5481 line(List<Integer> chars, List<class_2583> styles, int from, int to) {
        List<Integer> lineChars = List.copyOf(chars.subList(from, to));
        List<class_2583> lineStyles = List.copyOf(styles.subList(from, to));
        return visitor -> {
            for (int i = 0; i < lineChars.size(); i++) {
                if (!visitor.accept(i, lineStyles.get(i), lineChars.get(i))) return false;
            }
            return true;
        };
    }
}
