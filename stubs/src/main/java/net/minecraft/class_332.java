// Stand-in for Minecraft's DrawContext (class_332): fills and text drawn into an image, scaled up
// for legibility, with a scissor. Text uses the 6 px advance of the stand-in text renderer; in
// plain strings, Minecraft's § colour codes set the colour.
package net.minecraft;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private static final int[] FORMATTING_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);

    private final Graphics2D graphics;

    public class_332(BufferedImage image, int scale) {
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setStroke(new BasicStroke(0.5f));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        int current = color;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                // Any code that is not a hex digit resets to the base colour here; Minecraft
                // resets only on §r and treats §k to §o as styles.
                current = code >= 0 ? (color & 0xFF000000) | FORMATTING_COLORS[code] : color;
                continue;
            }
            // No drop shadow is drawn, though Minecraft's drawTextWithShadow draws one.
            glyph(c, x, y, current, false, false, false, false);
            x += class_327.ADVANCE;
        }
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        text.accept((index, style, codePoint) -> {
            int argb = style.color() != null ? (color & 0xFF000000) | (style.color() & 0xFFFFFF) : color;
            glyph(codePoint, x + index * class_327.ADVANCE, y, argb, Boolean.TRUE.equals(style.bold()),
                    Boolean.TRUE.equals(style.italic()), Boolean.TRUE.equals(style.underlined()),
                    Boolean.TRUE.equals(style.strikethrough()));
            return true;
        });
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // This replaces any earlier scissor, and method_44380 clears it; Minecraft keeps a stack,
        // intersects nested scissors and restores the outer one on disable.
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44380() {
        graphics.setClip(null);
    }

    private void glyph(int codePoint, int x, int y, int color, boolean bold, boolean italic, boolean underlined,
                       boolean strikethrough) {
        graphics.setColor(new Color(color, true));
        graphics.setFont(FONT.deriveFont((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0)));
        graphics.drawString(Character.toString(codePoint), x, y + 7);
        if (underlined) graphics.drawLine(x, y + 8, x + class_327.ADVANCE, y + 8);
        if (strikethrough) graphics.drawLine(x, y + 4, x + class_327.ADVANCE, y + 4);
    }
}
