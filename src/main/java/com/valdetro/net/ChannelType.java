/*
 * The payload kinds a link can carry; presentAt tests whether a block offers one on a given face.
 */
package com.valdetro.net;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;

/** The kinds of payload a link can carry. */
public enum ChannelType {
    ITEM, FLUID, ENERGY, GAS, REDSTONE;

    public boolean presentAt(Level level, BlockPos pos, Direction face) {
        return switch (this) {
            case ITEM -> level.getCapability(Capabilities.Item.BLOCK, pos, face) != null;
            case FLUID -> level.getCapability(Capabilities.Fluid.BLOCK, pos, face) != null;
            case ENERGY -> level.getCapability(Capabilities.Energy.BLOCK, pos, face) != null;
            // MekChemical.present always returns false, so GAS is never reported present.
            case GAS -> Mek.LOADED && MekChemical.present(level, pos, face);
            // The face is ignored here; any non-air block counts.
            case REDSTONE -> !level.getBlockState(pos).isAir();
        };
    }
}
