// Stand-in for Minecraft (host): the vanilla items the mod and its tests name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item BEDROCK = block("bedrock", Blocks.BEDROCK);
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = block("birch_log", Blocks.BIRCH_LOG);
    public static final Item NETHERITE_BLOCK = block("netherite_block", Blocks.NETHERITE_BLOCK);
    public static final Item IRON_ORE = block("iron_ore", Blocks.IRON_ORE);
    public static final Item GOLD_ORE = block("gold_ore", Blocks.GOLD_ORE);
    public static final Item COPPER_ORE = block("copper_ore", Blocks.COPPER_ORE);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item BLAST_FURNACE = block("blast_furnace", Blocks.BLAST_FURNACE);
    public static final Item BARREL = block("barrel", Blocks.BARREL);
    public static final Item BEACON = block("beacon", Blocks.BEACON);
    public static final Item BREWING_STAND = block("brewing_stand", Blocks.BREWING_STAND);
    public static final Item CAULDRON = block("cauldron", Blocks.CAULDRON);
    public static final Item STONECUTTER = block("stonecutter", Blocks.STONECUTTER);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item REDSTONE_BLOCK = block("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item REDSTONE_LAMP = block("redstone_lamp", Blocks.REDSTONE_LAMP);
    public static final Item REDSTONE = plain("redstone");
    public static final Item COMPARATOR = plain("comparator");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item COPPER_INGOT = plain("copper_ingot");
    public static final Item NETHERITE_INGOT = plain("netherite_ingot");
    public static final Item DIAMOND = plain("diamond");
    public static final Item AMETHYST_SHARD = plain("amethyst_shard");
    public static final Item BLAZE_ROD = plain("blaze_rod");
    public static final Item ECHO_SHARD = plain("echo_shard");
    public static final Item ENDER_PEARL = plain("ender_pearl");
    public static final Item NETHER_STAR = plain("nether_star");
    /**
     * Only the stack limit is set; the vanilla diamond sword also has durability and attack
     * attributes.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    /**
     * The vanilla iron pickaxe also has durability and mining speed; here only the tag of blocks
     * it mines is given.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().tool(
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe")))));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    /**
     * No crafting remainder is set, while vanilla water and lava buckets leave an empty bucket in
     * the grid.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));

    private Items() {}

    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item plain(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
    }
}
