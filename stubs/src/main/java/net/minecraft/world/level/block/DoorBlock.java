// Stand-in for Minecraft (host): a vanilla redstone receiver class, known here only by its type.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
    }
}
