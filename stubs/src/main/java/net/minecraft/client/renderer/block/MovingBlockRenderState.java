// Stand-in for Minecraft (host): a block to render away from the world grid.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;

public class MovingBlockRenderState {
    public BlockState blockState;
}
