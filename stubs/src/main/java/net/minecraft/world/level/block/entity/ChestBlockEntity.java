// Stand-in for Minecraft (host): the vanilla chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ChestBlockEntity extends BlockEntity {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(Blocks.CHEST_TYPE, pos, state);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        input.read("Items", ItemStack.OPTIONAL_CODEC.listOf()).ifPresent(l -> {
            for (int i = 0; i < items.size(); i++) items.set(i, i < l.size() ? l.get(i) : ItemStack.EMPTY);
        });
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Slots are saved as a plain list of all 27 stacks, empties included, and matched back by
        // index; Minecraft saves only non-empty stacks, each tagged with its slot number.
        output.store("Items", ItemStack.OPTIONAL_CODEC.listOf(), items);
    }
}
