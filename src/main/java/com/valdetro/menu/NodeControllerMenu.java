/*
 * Menu for the node controller, bound to the controller's position. It adds the player's 27
 * main-inventory slots and 9 hotbar slots, and every one hides itself until slotsActive is set.
 * Shift-click moving is disabled. The menu stays open only while the player is within 8 blocks.
 */
package com.valdetro.menu;

import com.valdetro.Registration;
import com.valdetro.controller.NodeControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The controller's player-inventory menu. The 4x9 inventory slots are only active
 * while {@code slotsActive} is set.
 */
public class NodeControllerMenu extends AbstractContainerMenu {

    private final BlockPos controllerPos;
    private final Level level;
    /**
     * Each slot's isActive reads this field, so flipping it shows or hides all 36 slots at once.
     */
    public boolean slotsActive = false;

    public NodeControllerMenu(int windowId, Inventory inv, BlockPos pos) {
        super(Registration.CONTROLLER_MENU.get(), windowId);
        this.controllerPos = pos;
        this.level = inv.player.level();
        int x = 89;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main-inventory indices run from 9 to 35; the first slot sits at (89, 230) and
                // the last at (233, 266).
                addSlot(gatedSlot(inv, col + row * 9 + 9, x + col * 18, 230 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses indices 0 to 8 at y 288, leaving a 4-pixel gap below the last main
            // row, which ends at 284.
            addSlot(gatedSlot(inv, col, x + col * 18, 288));
        }
    }

    private Slot gatedSlot(Inventory inv, int index, int sx, int sy) {
        return new Slot(inv, index, sx, sy) {
            @Override
            public boolean isActive() {
                return slotsActive;
            }
        };
    }

    public BlockPos controllerPos() {
        return controllerPos;
    }

    public NodeControllerBlockEntity blockEntity() {
        // The result is null once the controller's block entity is gone or has been replaced.
        return level.getBlockEntity(controllerPos) instanceof NodeControllerBlockEntity be ? be : null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY makes shift-click move nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return controllerPos.closerToCenterThan(player.position(), 8.0);
    }
}
