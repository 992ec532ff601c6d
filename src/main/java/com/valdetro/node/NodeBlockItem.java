/*
 * Adds a tooltip to node items that lists the block's tier stats: a header, rows for items, fluid
 * and energy, a gas row when Mek.LOADED is true, and the link range. The gas row shows the fluid
 * rate. A rate equal to Integer.MAX_VALUE prints as ∞, so the tier with all three rates at that
 * value shows ∞ in every transfer row.
 */
package com.valdetro.node;

import com.valdetro.net.Mek;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** Adds the node's transfer stats to its tooltip; gas row only with Mekanism loaded. */
public class NodeBlockItem extends BlockItem {

    public NodeBlockItem(Block block, Item.Properties props) {
        super(block, props);
    }

    private static String amt(int v) {
        // Integer.MAX_VALUE stands for no limit, so 16 prints "16" but the maximum prints "∞".
        return v == Integer.MAX_VALUE ? "∞" : String.valueOf(v);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> tip, TooltipFlag flag) {
        // An item whose block is not a NodeBlock gets no extra lines.
        if (!(getBlock() instanceof NodeBlock nb)) return;
        NodeTier t = nb.tier();
        tip.accept(Component.literal("Transfer / tick").withStyle(ChatFormatting.GRAY));
        line(tip, "Items", amt(t.items));
        line(tip, "Fluid", amt(t.fluidMb) + " mB");
        line(tip, "Energy", amt(t.energy) + " FE");
        // Gas uses fluidMb, so it always matches the fluid row.
        if (Mek.LOADED) line(tip, "Gas", amt(t.fluidMb) + " mB");
        tip.accept(Component.literal("Link range: ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(t.range + " blocks").withStyle(ChatFormatting.GRAY)));
    }

    /**
     * Writes one indented row with a dark grey label and an aqua value, for example " Items: 16".
     */
    private static void line(Consumer<Component> tip, String label, String value) {
        tip.accept(Component.literal(" " + label + ": ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(value).withStyle(ChatFormatting.AQUA)));
    }
}
