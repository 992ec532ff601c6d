// Stand-in for Minecraft (host): the client's player.
package net.minecraft.client.player;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, List<ItemStack> items) {
        super(level, items);
    }

    /** Closes the open menu on both sides, and its screen. */
    @Override
    public void closeContainer() {
        if (containerMenu == null) return;
        super.closeContainer();
        standin.Game.INSTANCE.serverPlayer.containerMenu = null;
        if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?>) Minecraft.getInstance().setScreen(null);
    }
}
