// Stand-in for NeoForge (host): reads the fluid held by an item (filled buckets).
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class FluidUtil {
    private FluidUtil() {}

    /** A filled bucket holds 1000 mB of its fluid; anything else holds nothing. */
    public static FluidStack getFirstStackContained(ItemStack stack) {
        return stack.getItem() instanceof BucketItem b && b.content != Fluids.EMPTY ? new FluidStack(b.content, 1000) : FluidStack.EMPTY;
    }
}
