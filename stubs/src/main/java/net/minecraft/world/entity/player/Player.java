// Stand-in for Minecraft (host): the player, on either side.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory;
    public AbstractContainerMenu containerMenu;
    private boolean shiftKeyDown;
    /** The last overlay (action bar) message shown to this player. */
    public Component lastOverlay;

    protected Player(Level level, List<ItemStack> items) {
        super(level);
        inventory = new Inventory(this, items);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.items.set(hand == InteractionHand.MAIN_HAND ? inventory.selected : 36, stack);
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.items.get(36);
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    public void sendOverlayMessage(Component message) {
        lastOverlay = message;
    }

    /**
     * Plays nothing in this stub; the game's player plays the sound at its position.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void closeContainer() {
        // Leaves null; the game's player reverts to its own inventory menu.
        containerMenu = null;
    }
}
