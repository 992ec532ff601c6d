// Stand-in for Minecraft (host): the component codec, as a JSON string (text/translate, with, color, extra).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.math.BigDecimal;

/**
 * Encodes a component as one JSON string and keeps only text or translate, with, an integer color
 * and extra; the game's codec writes structured data, colours as names or hex strings, and many
 * more style fields.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC =
            Codec.STRING.xmap(s -> fromJson(JsonParser.parseString(s)), c -> toJson(c).toString());

    private ComponentSerialization() {}

    static JsonObject toJson(Component c) {
        MutableComponent m = (MutableComponent) c;
        JsonObject o = new JsonObject();
        o.addProperty(m.args == null ? "text" : "translate", m.text);
        if (m.args != null && m.args.length > 0) {
            JsonArray with = new JsonArray();
            for (Object a : m.args) {
                with.add(a instanceof Component ac ? toJson(ac)
                        : a instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(a)));
            }
            o.add("with", with);
        }
        if (m.getStyle().color() != null) o.addProperty("color", m.getStyle().color());
        if (!m.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component s : m.getSiblings()) extra.add(toJson(s));
            o.add("extra", extra);
        }
        return o;
    }

    static MutableComponent fromJson(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        MutableComponent c;
        if (o.has("translate")) {
            JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = arg(with.get(i));
            c = Component.translatable(o.get("translate").getAsString(), args);
        } else {
            c = Component.literal(o.get("text").getAsString());
        }
        if (o.has("color")) c.withStyle(s -> s.withColor(o.get("color").getAsInt()));
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.append(fromJson(x));
        return c;
    }

    private static Object arg(JsonElement e) {
        if (!e.isJsonPrimitive()) return fromJson(e);
        if (!e.getAsJsonPrimitive().isNumber()) return e.getAsString();
        BigDecimal d = e.getAsBigDecimal();
        try {
            return d.intValueExact();
        } catch (ArithmeticException notInt) {
            return d.doubleValue();
        }
    }
}
