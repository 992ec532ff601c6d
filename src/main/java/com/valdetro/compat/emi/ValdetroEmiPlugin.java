package com.valdetro.compat.emi;

import com.valdetro.client.NodeControllerScreen;
import com.valdetro.client.gui.ControllerGui;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Mek;
import com.valdetro.net.MekChemical;

import dev.emi.emi.api.EmiDragDropHandler;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * EMI plugin entry point. Registers a custom {@link EmiDragDropHandler} for the
 * node controller screen's filter slots, so an ingredient dragged from EMI lands
 * on a filter slot according to the active channel lane.
 */
@EmiEntrypoint
public class ValdetroEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        registry.addDragDropHandler(NodeControllerScreen.class, new FilterDrop());
    }

    /**
     * Drop an ingredient onto the screen; if it lands on a filter slot, route it by
     * the active lane (ItemStack→ITEM, a Fluid→FLUID, Mekanism chemical→GAS).
     * Returns false when off a slot / wrong lane.
     */
    private static final class FilterDrop implements EmiDragDropHandler<NodeControllerScreen> {

        @Override
        public boolean dropStack(NodeControllerScreen screen, EmiIngredient ing, int x, int y) {
            int slot = slotAt(screen, x, y);
            if (slot < 0) return false;
            List<EmiStack> stacks = ing.getEmiStacks();
            if (stacks.isEmpty()) return false;
            // Only the first stack of the ingredient is used, so a tag or multi-stack ingredient
            // stamps just its first entry.
            EmiStack es = stacks.get(0);

            // Lanes are tried in order item, fluid, gas; the first one that matches both the stack
            // and the active lane wins.
            ItemStack is = es.getItemStack();
            if (!is.isEmpty() && screen.filterLaneIs(ChannelType.ITEM)) {
                screen.ghostStampItem(slot, is);
                return true;
            }
            Fluid fluid = es.getKeyOfType(Fluid.class);
            if (fluid != null && screen.filterLaneIs(ChannelType.FLUID)) {
                // Only the fluid type comes from the ingredient; the amount is fixed at 1.
                screen.ghostStampFluid(slot, new FluidStack(fluid, 1));
                return true;
            }
            // The lane is tested first, and MekChemical is reached only when Mek.LOADED is true.
            if (screen.filterLaneIs(ChannelType.GAS) && Mek.LOADED) {
                Identifier id = MekChemical.chemicalId(es.getKey());
                if (id != null) { screen.ghostStampGas(slot, id); return true; }
            }
            return false;
        }

        /** Highlight every filter slot while a filter lane is active. */
        @Override
        public void render(NodeControllerScreen screen, EmiIngredient ing, GuiGraphicsExtractor g, int mx, int my, float delta) {
            boolean anyLane = screen.filterLaneIs(ChannelType.ITEM)
                    || screen.filterLaneIs(ChannelType.FLUID)
                    || screen.filterLaneIs(ChannelType.GAS);
            if (!anyLane) return;
            for (int i = 0; i < ControllerGui.FILTER_SLOTS; i++) {
                int[] r = screen.jeiSlotRect(i);
                // The colour is ARGB with alpha 0x66, so the slots are tinted but stay visible.
                g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], 0x6622BBFF);
            }
        }

        /**
         * Returns the first slot index from 0 to 11 whose rect {x, y, width, height} holds the
         * point, or -1 if none does. Right and bottom edges are excluded, so slots that touch
         * never both claim one pixel.
         */
        private static int slotAt(NodeControllerScreen screen, int x, int y) {
            for (int i = 0; i < ControllerGui.FILTER_SLOTS; i++) {
                int[] r = screen.jeiSlotRect(i);
                if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) return i;
            }
            return -1;
        }
    }
}
