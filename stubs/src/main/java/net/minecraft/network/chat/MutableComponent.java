// Stand-in for Minecraft (host): the one component implementation (literal text, or a key with arguments).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

/**
 * Style carries only a colour here, and a translated argument that is a component is flattened to
 * its plain string, so its own colour is lost; the game keeps each argument's style.
 */
public final class MutableComponent implements Component {
    final String text; // literal text, or the translation key
    final Object[] args; // null for literal text
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = Objects.requireNonNull(text);
        this.args = args;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting f) {
        return withStyle(s -> s.withColor(f));
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, t) -> sb.append(t), Style.EMPTY);
        return sb.toString();
    }

    @Override
    public void visit(BiConsumer<Style, String> sink, Style parent) {
        Style s = style.applyTo(parent);
        sink.accept(s, args == null ? text
                : I18n.get(text, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray()));
        for (Component c : siblings) c.visit(sink, s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && text.equals(m.text) && Arrays.equals(args, m.args)
                && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
