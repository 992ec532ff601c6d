// Stand-in for Minecraft (host): the piston, known here only by its type.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonBaseBlock extends Block {
    public PistonBaseBlock(Properties properties) {
        super(properties);
    }
}
