// Stand-in for Minecraft (host): styled text ready to draw, as runs of (style, text).
package net.minecraft.util;

import java.util.function.BiConsumer;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    void accept(BiConsumer<Style, String> sink);
}
