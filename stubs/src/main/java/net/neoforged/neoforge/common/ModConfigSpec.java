// Stand-in for NeoForge (host): a config layout (sections, commented int values with ranges) read from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger("ModConfigSpec");
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = List.copyOf(values);
        this.comments = Map.copyOf(comments);
    }

    /**
     * Host: reads the file into the values. A missing file, or missing, mistyped or out-of-range
     * values, are replaced by the defaults and the file is written back with every comment.
     */
    public void load(Path file) {
        CommentedConfig cfg = TomlFormat.newConfig(LinkedHashMap::new);
        boolean write = !Files.exists(file);
        if (!write) {
            try {
                TomlFormat.instance().createParser().parse(file, cfg, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
            } catch (ParsingException e) {
                LOG.warn("Config {} is not valid TOML, rewriting it with defaults: {}", file, e.getMessage());
                cfg.clear();
                write = true;
            }
        }
        for (ConfigValue<?> v : values) write |= v.correct(cfg, file);
        if (!write) return;
        comments.forEach((path, c) -> cfg.setComment(path, c));
        try {
            Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(cfg, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This Builder can only define int values with a range, while NeoForge's Builder also defines
     * booleans, longs, doubles, enums, strings and lists.
     */
    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(List.copyOf(path), null);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException(name + ": default out of range");
            List<String> p = new ArrayList<>(path);
            p.add(name);
            IntValue v = new IntValue(List.copyOf(p), defaultValue, min, max);
            takeComment(v.path, "Default: " + defaultValue + "\n Range: " + min + " ~ " + max);
            values.add(v);
            return v;
        }

        private void takeComment(List<String> p, String extra) {
            String c = comment == null ? extra == null ? null : " " + extra : extra == null ? comment : comment + "\n " + extra;
            if (c != null) comments.put(p, c);
            comment = null;
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed section " + path);
            return new ModConfigSpec(values, comments);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        protected final List<String> path;
        protected final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            return value;
        }

        protected boolean accepts(Object raw) { return defaultValue.getClass().isInstance(raw); }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) { return (T) raw; }

        /** Takes the file's value, or puts the default in its place; true when the file must be rewritten. */
        boolean correct(CommentedConfig cfg, Path file) {
            Object raw = cfg.get(path);
            if (raw != null && accepts(raw)) {
                value = convert(raw);
                return false;
            }
            if (raw != null) LOG.warn("Config {}: {} = {} is invalid, using default {}", file, String.join(".", path), raw, defaultValue);
            cfg.set(path, defaultValue);
            value = defaultValue;
            return true;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected boolean accepts(Object raw) {
            // A number outside min to max is rejected here and then takes the default, while
            // NeoForge moves it to the nearest bound: a file value of 500 with max 100 gives 100
            // there, but the default here.
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        protected Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }
}
