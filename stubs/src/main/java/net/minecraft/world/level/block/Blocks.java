// Stand-in for Minecraft (host): the vanilla blocks the mod and its tests name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = plain("air");
    public static final Block STONE = plain("stone");
    public static final Block COBBLESTONE = plain("cobblestone");
    public static final Block BEDROCK = plain("bedrock");
    public static final Block OBSIDIAN = plain("obsidian");
    public static final Block OAK_LOG = plain("oak_log");
    public static final Block BIRCH_LOG = plain("birch_log");
    public static final Block NETHERITE_BLOCK = plain("netherite_block");
    public static final Block IRON_ORE = plain("iron_ore");
    public static final Block GOLD_ORE = plain("gold_ore");
    public static final Block COPPER_ORE = plain("copper_ore");
    /**
     * A plain block here; vanilla water is a liquid block tied to the water fluid.
     */
    public static final Block WATER = plain("water");
    /**
     * Furnace through stonecutter are plain blocks here, without the behaviour of their vanilla
     * classes.
     */
    public static final Block FURNACE = plain("furnace");
    public static final Block BLAST_FURNACE = plain("blast_furnace");
    public static final Block BARREL = plain("barrel");
    public static final Block BEACON = plain("beacon");
    public static final Block BREWING_STAND = plain("brewing_stand");
    public static final Block CAULDRON = plain("cauldron");
    public static final Block STONECUTTER = plain("stonecutter");
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of()));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(Properties.of()));
    public static final BlockEntityType<ChestBlockEntity> CHEST_TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(
            Identifier.withDefaultNamespace("chest"), new BlockEntityType<>(ChestBlockEntity::new, CHEST));

    private Blocks() {}

    private static Block plain(String name) {
        return register(name, new Block(Properties.of()));
    }

    private static <B extends Block> B register(String name, B block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
