// Stand-in for Minecraft (host): the GUI font with fixed metrics (6 px per glyph, 9 px lines).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    static final int ADVANCE = 6;
    private static java.awt.Font awt;
    private static boolean awtFailed;
    public final int lineHeight = 9;

    public int width(String s) {
        return s.codePointCount(0, s.length()) * ADVANCE;
    }

    public int width(Component c) {
        return width(c.getString());
    }

    public int width(FormattedCharSequence s) {
        return width(plain(s));
    }

    /** The longest start of {@code s} that fits in {@code width} pixels. */
    public String plainSubstrByWidth(String s, int width) {
        int n = Math.max(0, width / ADVANCE);
        return n >= s.codePointCount(0, s.length()) ? s : s.substring(0, s.offsetByCodePoints(0, n));
    }

    static String plain(FormattedCharSequence s) {
        StringBuilder sb = new StringBuilder();
        s.accept((style, t) -> sb.append(t));
        return sb.toString();
    }

    /** Host: draws {@code s} with its top-left at (x, y), one glyph per 6 px cell; returns the x after it. */
    int draw(Graphics2D g, String s, int x, int y, int argb) {
        g.setColor(new Color((argb >>> 24) == 0 ? argb | 0xFF000000 : argb, true));
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1), x += ADVANCE) {
            int cp = s.codePointAt(i);
            if (Character.isWhitespace(cp)) continue;
            if (!awtFailed) {
                try {
                    if (awt == null) awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
                    g.setFont(awt);
                    g.drawString(new String(Character.toChars(cp)), x, y + 7);
                    continue;
                } catch (Throwable noFonts) {
                    awtFailed = true;
                }
            }
            g.drawRect(x, y, 4, 6); // a 5x7 glyph box when AWT has no fonts
        }
        return x;
    }
}
