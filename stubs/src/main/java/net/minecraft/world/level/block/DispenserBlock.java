// Stand-in for Minecraft (host): a vanilla redstone receiver class, known here only by its type.
package net.minecraft.world.level.block;

public class DispenserBlock extends Block {
    public DispenserBlock(Properties properties) {
        super(properties);
    }
}
