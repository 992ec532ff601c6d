// Stand-in for Minecraft (host): a text component, literal or translatable, with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** The text with translations resolved, siblings included. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** Host: hands each run of resolved text to {@code sink} with its effective style. */
    void visit(BiConsumer<Style, String> sink, Style parent);

    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit(sink, Style.EMPTY);
    }
}
