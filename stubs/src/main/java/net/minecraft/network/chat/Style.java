// Stand-in for Minecraft (host): the style of a text component (its colour; null inherits the parent's).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(rgb);
    }

    public Style withColor(ChatFormatting f) {
        return new Style(f.getColor());
    }

    /** This style with unset parts taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }
}
