package com.valdetro.net;

/** How an extracting link splits its output across the destinations it may reach. */
public enum Distribution {
    /**
     * Connection saves the ordinal, so the constant order is part of the saved format.
     */
    ORDER,
    ROUND_ROBIN,
    RANDOM;

    public Distribution next() {
        // Cycles ORDER → ROUND_ROBIN → RANDOM and wraps back to ORDER.
        return values()[(ordinal() + 1) % values().length];
    }

    /** Translation key of the short label for this mode. */
    public String shortLabel() {
        return switch (this) {
            case ORDER -> "valdetro.gui.dist.seq";
            case ROUND_ROBIN -> "valdetro.gui.dist.rr";
            case RANDOM -> "valdetro.gui.dist.rnd";
        };
    }

    public String title() {
        return switch (this) {
            case ORDER -> "valdetro.gui.dist.order.title";
            case ROUND_ROBIN -> "valdetro.gui.dist.rr.title";
            case RANDOM -> "valdetro.gui.dist.random.title";
        };
    }

    public String desc() {
        return switch (this) {
            case ORDER -> "valdetro.gui.dist.order.desc";
            case ROUND_ROBIN -> "valdetro.gui.dist.rr.desc";
            case RANDOM -> "valdetro.gui.dist.random.desc";
        };
    }
}
