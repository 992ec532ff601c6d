// Stand-in for Minecraft (host): a fluid type (no fluid flow is simulated).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class Fluid {
    private final Fluid source;
    private Item bucket;

    public Fluid(Fluid source) {
        this.source = source == null ? this : source;
    }

    /** Host: binds the filled bucket of this fluid (the flowing form shares its source's). */
    public void setBucket(Item bucket) {
        source.bucket = bucket;
    }

    public Item getBucket() {
        return source.bucket == null ? Items.AIR : source.bucket;
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
