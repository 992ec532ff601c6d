// Stand-in for Minecraft (host): a vanilla redstone receiver class, known here only by its type.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) {
        super(properties);
    }
}
