package com.valdetro.node;

import java.util.Locale;

public enum NodeTier {
    // items/tick, fluid-gas mB/tick, energy FE/tick, link range blocks
    SIMPLE(4, 256, 256, 8),
    ADVANCED(16, 4096, 8192, 24),
    /**
     * Integer.MAX_VALUE stands for unlimited, and the tooltip shows it as ∞.
     */
    ULTRA(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 64);

    /**
     * These fields are mutable and shared per constant, so set() changes them for every node of
     * that tier.
     */
    public int items, fluidMb, energy, range;

    NodeTier(int items, int fluidMb, int energy, int range) {
        this.items = items;
        this.fluidMb = fluidMb;
        this.energy = energy;
        this.range = range;
    }

    /** Overrides the tier's transfer rates and link range. */
    public void set(int items, int fluidMb, int energy, int range) {
        this.items = items;
        this.fluidMb = fluidMb;
        this.energy = energy;
        this.range = range;
    }

    public String id() {
        // For example, ADVANCED gives "node_advanced".
        return "node_" + name().toLowerCase(Locale.ROOT);
    }
}
