// Stand-in for Minecraft (host): English translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import standin.Resources;

public final class I18n {
    private static Map<String, String> table;

    private I18n() {}

    /** The translation of {@code key} formatted with {@code args} (%s, %d); the key itself when missing. */
    public static String get(String key, Object... args) {
        String pattern = lang().get(key);
        // Minecraft returns the key itself for any missing translation; here block and item keys
        // get a title-cased name instead.
        if (pattern == null) pattern = fallback(key);
        if (args.length == 0) return pattern;
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    /** Vanilla names are not shipped: block.minecraft.redstone_lamp gives "Redstone Lamp". */
    private static String fallback(String key) {
        for (String prefix : new String[] {"block.minecraft.", "item.minecraft."}) {
            if (!key.startsWith(prefix) || key.length() == prefix.length()) continue;
            StringBuilder sb = new StringBuilder();
            for (String w : key.substring(prefix.length()).split("_")) {
                if (w.isEmpty()) continue;
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            return sb.toString();
        }
        return key;
    }

    private static synchronized Map<String, String> lang() {
        // Loaded once and never reloaded, unlike Minecraft, which rebuilds translations on each
        // resource reload.
        if (table == null) {
            Map<String, String> t = new HashMap<>();
            Resources.list("assets").forEach((path, bytes) -> {
                if (path.matches("assets/[^/]+/lang/en_us\\.json")) {
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> t.put(e.getKey(), e.getValue().getAsString()));
                }
            });
            table = t;
        }
        return table;
    }
}
