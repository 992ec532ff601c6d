/*
 * The wrench's right-click handler links and unlinks network nodes. It keeps the marked node's
 * position in a data component on the held stack. Sneak-clicks set or clear that mark. A plain
 * click compares the mark with the clicked node and then toggles, refuses or creates a link,
 * writing it into both block entities. Every outcome reports back through an overlay message, and
 * all changes happen on the server only.
 */
package com.valdetro.item;

import com.valdetro.Registration;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The wrench: shift-right-click a node to mark it (again to unmark), then right-click a
 * second node to create or remove their link (mirrored onto both). A link is only allowed
 * within the range of the weaker of the two tiers.
 */
public class WrenchItem extends Item {

    public WrenchItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        ItemStack stack = ctx.getItemInHand();
        // The client only returns success so the hand swings; reads and writes of the stack and
        // nodes happen in the server pass.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        BlockEntity be = level.getBlockEntity(pos);
        // Clicking anything that is not a node block entity passes, so the wrench gives way to the
        // block's normal use.
        if (!(be instanceof NodeBlockEntity clicked)) return InteractionResult.PASS;

        // The result is null when no node is marked on this stack.
        BlockPos selected = stack.get(Registration.SELECTED_NODE.get());

        if (ctx.isSecondaryUseActive()) {
            // Sneak-clicking the marked node clears the mark, and sneak-clicking any other node
            // moves the mark there.
            boolean deselect = pos.equals(selected);
            if (deselect) {
                stack.remove(Registration.SELECTED_NODE.get());
                msg(ctx, "valdetro.wrench.cancelled");
            } else {
                stack.set(Registration.SELECTED_NODE.get(), pos.immutable());
                msg(ctx, "valdetro.wrench.selected");
            }
            // A lower pitch for clearing and a higher one for marking lets the player tell the two
            // apart.
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5f, deselect ? 0.9f : 1.5f);
            return InteractionResult.CONSUME;
        }

        if (selected == null) {
            msg(ctx, "valdetro.wrench.needselect");
            return InteractionResult.CONSUME;
        }
        if (selected.equals(pos)) {
            msg(ctx, "valdetro.wrench.samenode");
            return InteractionResult.CONSUME;
        }
        // The marked position no longer holds a node, so the stale mark is dropped before
        // reporting.
        if (!(level.getBlockEntity(selected) instanceof NodeBlockEntity nodeA)) {
            stack.remove(Registration.SELECTED_NODE.get());
            msg(ctx, "valdetro.wrench.gone");
            return InteractionResult.CONSUME;
        }
        // Only the marked node's link list is checked, because linking and unlinking always write
        // both sides together.
        if (nodeA.links().contains(pos)) {
            // toggle off: remove the link from both sides
            nodeA.unlink(pos.immutable());
            clicked.unlink(selected.immutable());
            level.playSound(null, pos, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 0.6f, 0.8f);
            msg(ctx, "valdetro.wrench.unlinked");
            return InteractionResult.CONSUME;
        }
        // If either end is not a NodeBlock its range is 0, so any distance above zero fails and
        // the link is refused.
        int range = Math.min(tierRange(level, selected), tierRange(level, pos));
        if (!withinReach(selected, pos, range)) {
            msg(ctx, "valdetro.wrench.toofar", range);
            return InteractionResult.CONSUME;
        }
        // The mark stays on the stack after linking, so one marked node can be linked to several
        // nodes in turn.
        nodeA.linkTo(pos.immutable());
        clicked.linkTo(selected.immutable());
        level.playSound(null, pos, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 0.7f, 1.6f);
        msg(ctx, "valdetro.wrench.linked");
        return InteractionResult.CONSUME;
    }

    /**
     * Clicks without a player, such as from a dispenser, send no message.
     */
    private static void msg(UseOnContext ctx, String key, Object... args) {
        if (ctx.getPlayer() != null) {
            ctx.getPlayer().sendOverlayMessage(Component.translatable(key, args));
        }
    }

    private static int tierRange(Level level, BlockPos p) {
        return (level.getBlockState(p).getBlock() instanceof NodeBlock nb) ? nb.tier().range : 0;
    }

    /** True if the squared distance between two positions fits within {@code range} blocks. */
    public static boolean withinReach(BlockPos a, BlockPos b, int range) {
        // With a range of 16 the limit is 256; an offset of (12, 0, 11) gives 144 + 121 = 265,
        // which is refused.
        return a.distSqr(b) <= (double) range * range;
    }
}
