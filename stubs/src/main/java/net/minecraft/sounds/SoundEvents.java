// Stand-in for Minecraft (host): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent LEVER_CLICK = new SoundEvent(Identifier.withDefaultNamespace("block.lever.click"));
    public static final SoundEvent NETHERITE_BLOCK_PLACE = new SoundEvent(Identifier.withDefaultNamespace("block.netherite_block.place"));

    private SoundEvents() {}
}
