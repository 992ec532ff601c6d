/*
 * Holds opaque ARGB colour constants for GUI surfaces, text, channel-type accents and tier
 * accents, plus a lookup from a channel type to its accent and a helper that darkens a colour by
 * scaling its RGB channels.
 */
package com.valdetro.client.gui;

import com.valdetro.net.ChannelType;

/** GUI palette plus per-type and per-tier accents. */
public final class GuiColors {
    // surfaces
    public static final int BG_OUTER = 0xFF15171B;
    public static final int PANEL = 0xFF23282E;
    public static final int ROW = 0xFF2B3037;
    public static final int ROW_ALT = 0xFF262B31;
    public static final int ROW_SEL = 0xFF333A42;
    public static final int HEADER = 0xFF2F353C;
    public static final int BORDER = 0xFF3A424B;
    public static final int BORDER_SEL = 0xFFE8E8E8;
    public static final int DIVIDER = 0xFF3A3A40;
    // text
    public static final int TEXT = 0xFFE8E8E8;
    public static final int TEXT_MUTED = 0xFF8F9AA6;
    public static final int TEXT_DIM = 0xFF6B7278;
    public static final int BADGE_TEXT = 0xFF161616;
    public static final int STATUS = 0xFF3FA34D;
    public static final int ACCENT = 0xFF46E2E8;
    // per-type accents
    public static final int ITEM = 0xFF8A6134;
    public static final int FLUID = 0xFF2F7FC4;
    public static final int ENERGY = 0xFFF2C12E;
    /**
     * Uses the same green as STATUS.
     */
    public static final int GAS = 0xFF3FA34D;
    public static final int REDSTONE = 0xFFD02A2A;
    // per-tier accents
    public static final int SIMPLE = 0xFF5F6F7E;
    public static final int ADVANCED = 0xFFE0A13B;
    /**
     * The top tier reuses the cyan accent.
     */
    public static final int ULTRA = ACCENT;

    private GuiColors() {
    }

    public static int type(ChannelType t) {
        // The switch has no default branch, so the compiler requires a case for every ChannelType
        // constant, and adding a type means adding a case here.
        return switch (t) {
            case ITEM -> ITEM;
            case FLUID -> FLUID;
            case ENERGY -> ENERGY;
            case GAS -> GAS;
            case REDSTONE -> REDSTONE;
        };
    }

    /** The color's RGB channels scaled by f, alpha kept. */
    public static int darker(int argb, float f) {
        // The unsigned shift keeps alpha in 0..255; each channel is multiplied and truncated, so
        // 0xFF2F7FC4 at 0.5 becomes 0xFF173F62.
        int a = argb >>> 24;
        int r = (int) (((argb >> 16) & 0xFF) * f);
        int g = (int) (((argb >> 8) & 0xFF) * f);
        int b = (int) ((argb & 0xFF) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
