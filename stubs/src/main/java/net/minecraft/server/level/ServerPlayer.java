// Stand-in for Minecraft (host): the server's player; opening a menu also builds the client's menu and screen.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, List<ItemStack> items) {
        super(level, items);
    }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // Ids keep counting up here; the game's player wraps them within 1 to 100.
        int id = ++containerCounter;
        // A menu that is already open is not closed first, unlike the game's player.
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return;
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.INSTANCE);
        extraData.accept(buf);
        LocalPlayer client = Minecraft.getInstance().player;
        AbstractContainerMenu clientMenu = menu.getType().create(id, client.getInventory(), buf);
        client.containerMenu = clientMenu;
        Minecraft.getInstance().setScreen(MenuScreens.create(menu.getType(), clientMenu, client.getInventory(), provider.getDisplayName()));
    }

    @Override
    public void closeContainer() {
        Minecraft.getInstance().player.closeContainer();
        super.closeContainer();
    }
}
