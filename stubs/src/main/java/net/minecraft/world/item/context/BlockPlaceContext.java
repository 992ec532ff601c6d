// Stand-in for Minecraft (host): placing a block against the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.hit);
        BlockPos clicked = ctx.getClickedPos();
        // Vanilla checks canBeReplaced here; this stub replaces only air.
        placePos = ctx.getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(ctx.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }
}
