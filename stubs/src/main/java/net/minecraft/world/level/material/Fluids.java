// Stand-in for Minecraft (host): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(null));
    public static final Fluid WATER = register("water", new Fluid(null));
    /**
     * Unlike the game, each flowing form is registered after its source.
     */
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(WATER));
    public static final Fluid LAVA = register("lava", new Fluid(null));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(LAVA));

    private Fluids() {}

    private static Fluid register(String name, Fluid f) {
        return BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), f);
    }
}
