package com.valdetro;

import com.valdetro.node.NodeTier;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Per-tier transfer throughput config. {@link #SPEC} is registered against
 * the mod container in the mod constructor; {@link #apply()} pushes the
 * config values into the live {@link NodeTier} records.
 *
 * A configured value of {@code -1} means "use the mod default", which is
 * the tier's built-in value captured when the spec is built.
 */
public final class Config {
    public static final ModConfigSpec SPEC;

    /**
     * Configured values indexed [tier ordinal][field], in the order items, fluid_mb, energy,
     * range. This is the same order as DEFAULTS and the arguments to NodeTier.set.
     */
    private static final ModConfigSpec.IntValue[][] TIER;

    /** Mod defaults for every tier/field, captured once at spec build.
     *  Order mirrors the config field order: items, fluidMb, energy, range.
     *  Indexed by {@link NodeTier#ordinal()}. */
    private static final int[][] DEFAULTS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        NodeTier[] tiers = NodeTier.values();
        TIER = new ModConfigSpec.IntValue[tiers.length][4];
        DEFAULTS = new int[tiers.length][4];

        b.comment(
            "Per-tier transfer throughput (per server tick) and link range (blocks).",
            "Set any value to -1 to use the mod default.",
            "Ultra defaults to 2147483647 (Integer.MAX_VALUE) = effectively unlimited."
        ).push("tiers");
        // Defaults must be read here, not in apply(). After the first apply() the NodeTier fields
        // hold the configured values, so a later -1 would resolve to the last configured value
        // instead of the built-in one.
        for (NodeTier t : tiers) {
            int o = t.ordinal();
            // Capture the tier's built-in values before config overrides them
            DEFAULTS[o] = new int[] { t.items, t.fluidMb, t.energy, t.range };

            // The section key is the lowercased enum name, e.g. tiers.simple. Renaming a NodeTier
            // constant leaves that tier's old entries in existing config files unread.
            b.push(t.name().toLowerCase(Locale.ROOT));
            TIER[o][0] = b.comment("Items moved per op (-1 = default)")
                .defineInRange("items", t.items, -1, Integer.MAX_VALUE);
            TIER[o][1] = b.comment("Fluid/gas mB moved per op (-1 = default)")
                .defineInRange("fluid_mb", t.fluidMb, -1, Integer.MAX_VALUE);
            TIER[o][2] = b.comment("Energy FE moved per op (-1 = default)")
                .defineInRange("energy", t.energy, -1, Integer.MAX_VALUE);
            // Range is capped at 512 blocks, while the throughput fields are capped only at
            // Integer.MAX_VALUE.
            TIER[o][3] = b.comment("Max link distance in blocks (-1 = default)")
                .defineInRange("range", t.range, -1, 512);
            b.pop();
        }
        b.pop();

        SPEC = b.build();
    }

    /** Push configured values into NodeTier records. Resolves each
     *  Config value to a real int: -1 -> mod default, otherwise the
     *  user's configured value. Called on config load and reload. */
    public static void apply() {
        for (NodeTier t : NodeTier.values()) {
            int o = t.ordinal();
            var v = TIER[o];
            int[] d = DEFAULTS[o];
            t.set(
                pick(v[0].get(), d[0]),
                pick(v[1].get(), d[1]),
                pick(v[2].get(), d[2]),
                pick(v[3].get(), d[3])
            );
            Valdetro.LOGGER.info("[config] {} items={} fluid={} energy={} range={}",
                t.name(), t.items, t.fluidMb, t.energy, t.range);
        }
    }

    /**
     * Only -1 maps to the default, and 0 stays 0. With a default of 16, configured 64 gives 64 and
     * configured -1 gives 16.
     */
    private static int pick(int configured, int def) {
        return configured == -1 ? def : configured;
    }

    private Config() {}
}
