/*
 * Lets JEI ingredients be dragged onto the controller screen's filter slots. Which ingredients are
 * accepted depends on the filter lane currently shown: item stacks for the item lane, non-empty
 * fluid stacks for the fluid lane, and, when Mek.LOADED is set, anything MekChemical.chemicalId
 * maps to an id for the gas lane. Anything else yields no targets. Each target covers one filter
 * slot's rectangle and passes that slot index to the matching stamp method on the screen.
 */
package com.valdetro.compat.jei;

import com.valdetro.client.NodeControllerScreen;
import com.valdetro.client.gui.ControllerGui;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Mek;
import com.valdetro.net.MekChemical;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

@JeiPlugin
public class ValdetroJeiPlugin implements IModPlugin {
    /**
     * Plugin id under the mod's own namespace.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath("valdetro", "jei");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration reg) {
        reg.addGhostIngredientHandler(NodeControllerScreen.class, new FilterGhost());
    }

    private static final class FilterGhost
            implements IGhostIngredientHandler<NodeControllerScreen> {

        @Override
        public <I> List<Target<I>> getTargetsTyped(NodeControllerScreen screen,
                                                   ITypedIngredient<I> ing, boolean doStart) {
            List<Target<I>> out = new ArrayList<>();
            Object raw = ing.getIngredient();
            // At most one branch runs, chosen by the current lane; an ingredient that doesn't fit
            // that lane returns an empty list, so JEI offers no drop target.
            if (screen.filterLaneIs(ChannelType.ITEM) && ing.getItemStack().isPresent()) {
                ItemStack s = ing.getItemStack().get();
                addSlots(out, screen, i -> screen.ghostStampItem(i, s));
            } else if (screen.filterLaneIs(ChannelType.FLUID) && raw instanceof FluidStack fs
                    && !fs.isEmpty()) {
                addSlots(out, screen, i -> screen.ghostStampFluid(i, fs));
            } else if (screen.filterLaneIs(ChannelType.GAS) && Mek.LOADED) {
                Identifier id = MekChemical.chemicalId(raw);
                if (id != null) {
                    addSlots(out, screen, i -> screen.ghostStampGas(i, id));
                }
            }
            return out;
        }

        @Override
        public void onComplete() {
        }

        private static <I> void addSlots(List<Target<I>> out, NodeControllerScreen screen,
                                         IntConsumer stamp) {
            // one drop target per filter slot
            for (int i = 0; i < ControllerGui.FILTER_SLOTS; i++) {
                // Copies the loop index so the anonymous target can capture it.
                final int slot = i;
                // The rectangle is read once when targets are built, in the x, y, width, height
                // order that Rect2i takes.
                final int[] r = screen.jeiSlotRect(i);
                out.add(new Target<>() {
                    @Override
                    public Rect2i getArea() {
                        return new Rect2i(r[0], r[1], r[2], r[3]);
                    }

                    @Override
                    public void accept(I ingredient) {
                        // The dropped ingredient is not used here; the stamp lambda already
                        // captured the stack or id it should write.
                        stamp.accept(slot);
                    }
                });
            }
        }
    }
}
