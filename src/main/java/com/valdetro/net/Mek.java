package com.valdetro.net;

import net.neoforged.fml.ModList;

/** Whether Mekanism is loaded; the GAS channel is gated on {@link #LOADED}. */
public final class Mek {
    private Mek() {}

    /**
     * This is read once when the class initialises and stays fixed afterwards.
     */
    public static final boolean LOADED = ModList.get().isLoaded("mekanism");
}
