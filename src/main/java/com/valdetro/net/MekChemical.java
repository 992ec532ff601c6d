/*
 * Chemical hooks for the GAS channel. Each method returns a neutral value (false, null, 0 or the
 * empty string), and move does nothing. As a result, no chemical is ever detected, named, coloured
 * or transferred.
 */
package com.valdetro.net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Mekanism chemical hooks; every method here returns a neutral result. */
public final class MekChemical {

    private MekChemical() {}

    static boolean present(Level level, BlockPos pos, Direction face) {
        return false;
    }

    public static Identifier stampId(ItemStack held) {
        return null;
    }

    public static Identifier chemicalId(Object raw) {
        return null;
    }

    public static int colorOf(Identifier id) {
        return 0;
    }

    public static String nameOf(Identifier id) {
        return "";
    }

    /**
     * The extracting and inserting lists are accepted but left unchanged.
     */
    static void move(Level level, List<Connection> ex, List<Connection> in) {}
}
