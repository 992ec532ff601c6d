// Stand-in for Minecraft (host): a screen over a container menu: a centred panel, its slots and the carried stack.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth, imageHeight, leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventory = inventory;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        for (Slot s : menu.slots) if (s.isActive()) g.item(s.getItem(), leftPos + s.x, topPos + s.y);
        g.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    /** Draws the panel's labels, with the pose at the panel's corner. */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, 8, 6, 0xFF404040, false);
    }

    /** A click on an active slot swaps its stack with the carried one. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (Slot s : menu.slots) {
            int x = leftPos + s.x, y = topPos + s.y;
            // Any mouse button swaps the whole stack here; Minecraft instead sends a slot click to
            // the menu, where right-click splits and shift-click moves stacks.
            if (s.isActive() && event.x() >= x - 1 && event.x() < x + 17 && event.y() >= y - 1 && event.y() < y + 17) {
                ItemStack held = s.getItem();
                s.set(menu.getCarried());
                menu.setCarried(held);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
