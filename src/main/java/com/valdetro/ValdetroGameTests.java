package com.valdetro;

import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.item.WrenchItem;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.Distribution;
import com.valdetro.net.IoMode;
import com.valdetro.net.NodeNetwork;
import com.valdetro.net.TransferEngine;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeTier;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntBinaryOperator;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * In-world game tests: things that need the live registries / world / BE graph, e.g. "every mod
 * recipe actually crafts". Each test is an entry in {@link #TESTS}, run through a registered
 * class-based test-instance type.
 */
public final class ValdetroGameTests {
    private ValdetroGameTests() {
    }

    /**
     * Every id this class builds sits in the "valdetro" namespace, the same one the test-type
     * register uses, so test, environment and structure ids all resolve under the mod.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("valdetro", name);
    }

    // ===== test registry =====

    /** A test is a name plus the body to run against the GameTestHelper. */
    private record TestCase(String name, Consumer<GameTestHelper> fn, int maxTicks) {
    }

    /** All tests, in one place - add new ones here. */
    private static final List<TestCase> TESTS = List.of(
            // recipes
            new TestCase("all_recipes_craft", ValdetroGameTests::allRecipesCraft, 100),
            // world wiring
            new TestCase("nodes_place_and_keep_tier", ValdetroGameTests::nodesPlaceAndKeepTier, 100),
            new TestCase("blocks_drop_when_mined_with_pickaxe", ValdetroGameTests::blocksDropWhenMinedWithPickaxe, 100),
            new TestCase("nodes_resist_flowing_water", ValdetroGameTests::nodesResistFlowingWater, 100),
            new TestCase("nodes_link_bidirectional", ValdetroGameTests::nodesLinkBidirectional, 100),
            new TestCase("destroying_node_clears_reciprocal_link", ValdetroGameTests::destroyingNodeClearsReciprocalLink, 100),
            // NODE → NODE → target chest: the actual item backbone, scan + multi-tick transfer.
            new TestCase("detects_chest_as_item_machine", ValdetroGameTests::detectsChestAsItemMachine, 100),
            new TestCase("items_flow_source_to_dest", ValdetroGameTests::itemsFlowSourceToDest, 100),
            // backbone throughput at scale: 32 extract/insert pairs (64 connections) on ONE channel;
            // logs the measured tick cost.
            new TestCase("perf_backbone_stress", ValdetroGameTests::perfBackboneStress, 400),
            // inter-node range: the tier ranges the wrench enforces.
            new TestCase("link_range_is_enforced", ValdetroGameTests::linkRangeIsEnforced, 100),
            // simple tier throttle: a SIMPLE hop moves at most tier.items in one tick.
            new TestCase("simple_tier_caps_per_op", ValdetroGameTests::simpleTierCapsPerOp, 100),
            // scheduler: insert limit bounds a hop to limit/tick (limit 1 for 3 ticks = 3).
            new TestCase("insert_limit_respected", ValdetroGameTests::insertLimitRespected, 100),
            // channel isolation: traffic never crosses channels, even on a straight chest→chest line.
            new TestCase("channels_are_isolated", ValdetroGameTests::channelsAreIsolated, 100),
            // round-robin alternates targets in limit-sized chunks, splitting evenly between two targets.
            new TestCase("round_robin_rotates_targets", ValdetroGameTests::roundRobinRotatesTargets, 100),
            // tag filter: a tag-mode entry moves items sharing its tags and leaves others behind.
            new TestCase("tag_filter_matches_by_tag", ValdetroGameTests::tagFilterMatchesByTag, 100),
            // fluid filter: exact by id, and in tag mode a water entry accepts flowing water too.
            new TestCase("fluid_filter_matches_by_tag", ValdetroGameTests::fluidFilterMatchesByTag, 100),
            // NBT filter: ON only the exact components of the filter entry, OFF accepts all variants.
            new TestCase("nbt_filter_matches_components", ValdetroGameTests::nbtFilterMatchesComponents, 100),
            // redstone i/o: a REDSTONE connection emits onto its target's face (mirror, fixed/gated,
            // fixed/always), and the node lights an adjacent lamp.
            new TestCase("redstone_signal_mirror_and_fixed", ValdetroGameTests::redstoneSignalMirrorAndFixed, 100),
            // detection must not invent machines: a plain non-redstone block beside a node is
            // left out of the machine list.
            new TestCase("redstone_detection_skips_plain_blocks", ValdetroGameTests::redstoneDetectionSkipsPlainBlocks, 100),
            // fair energy split: budgets water-fill, remainder left→right.
            new TestCase("energy_fair_share", ValdetroGameTests::energyFairShare, 100)
    );

    /**
     * Name-to-body lookup used when an Instance is decoded. It must stay declared after TESTS:
     * static fields initialise in source order, so TESTS would still be null here otherwise.
     * Collectors.toMap throws IllegalStateException on a repeated key, so two tests with the same
     * name stop this class from loading.
     */
    private static final Map<String, Consumer<GameTestHelper>> FN =
            TESTS.stream().collect(Collectors.toMap(TestCase::name, TestCase::fn));

    // ===== registration =====

    private static final DeferredRegister<MapCodec<? extends GameTestInstance>> TEST_TYPES =
            DeferredRegister.create(Registries.TEST_INSTANCE_TYPE, "valdetro");

    static {
        // Runs at class load, so the "test" instance type is already in the register before init
        // hands the register to the mod bus.
        TEST_TYPES.register("test", () -> Instance.CODEC);
    }

    /**
     * Must receive the mod event bus. The deferred register supplies the "valdetro:test"
     * instance type, and registerTests then adds one test per TESTS entry.
     */
    public static void init(IEventBus modBus) {
        TEST_TYPES.register(modBus);
        modBus.addListener(ValdetroGameTests::registerTests);
    }

    private static void registerTests(RegisterGameTestsEvent event) {
        // One environment is shared by every test.
        Holder<TestEnvironmentDefinition<?>> env = event.registerEnvironment(id("default"));
        for (TestCase t : TESTS) {
            // Each test uses the structure id "empty" and its own tick budget from TestCase.maxTicks, has
            // no setup ticks, and is marked required.
            TestData<Holder<TestEnvironmentDefinition<?>>> data =
                    new TestData<>(env, id("empty"), t.maxTicks(), 0, true);
            // The registered id and the Instance name are the same string, and that string is also
            // the key the codec later uses to find the body in FN.
            event.registerTest(id(t.name()), new Instance(t.name(), t.fn(), data));
        }
    }

    // ===== test-instance type (registered to TEST_INSTANCE_TYPE) =====

    public static final class Instance extends GameTestInstance {
        /**
         * Only the name and the TestData are serialized. The body is not; it comes back from FN by
         * name on decode. A name that is not in TESTS decodes with a null body, and run then
         * throws NullPointerException.
         */
        public static final MapCodec<Instance> CODEC = RecordCodecBuilder.mapCodec(i ->
                i.group(
                                Codec.STRING.fieldOf("name").forGetter(t -> t.name),
                                TestData.CODEC.forGetter(GameTestInstance::info))
                        .apply(i, (name, info) -> new Instance(name, FN.get(name), info)));
        private final String name;
        private final Consumer<GameTestHelper> body;

        /**
         * body is null when CODEC builds an Instance for a name that is not in FN.
         */
        public Instance(String name, Consumer<GameTestHelper> body, TestData<Holder<TestEnvironmentDefinition<?>>> info) {
            super(info);
            this.name = name;
            this.body = body;
        }

        @Override
        public void run(GameTestHelper helper) {
            // Tests that schedule work, like the water test, only register it here; the rest
            // finish inside this call.
            body.accept(helper);
        }

        @Override
        public MapCodec<Instance> codec() {
            return CODEC;
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("Valdetro test: " + name);
        }
    }

    // ===== helpers =====

    private static ResourceHandler<ItemResource> items(Level level, BlockPos pos) {
        // The side is null, so the lookup asks for the block's handler without naming a face.
        // Positions here are world coordinates, not the structure-relative ones the helper takes,
        // which is why callers pass absolutePos results.
        return level.getCapability(Capabilities.Item.BLOCK, pos, null);
    }

    private static void seed(ResourceHandler<ItemResource> h, ItemStack stack) {
        // The insert only takes effect because the root transaction is committed before the try
        // block closes it. The amount actually inserted is ignored, so a chest without room
        // quietly ends up with fewer items than asked for.
        try (Transaction tx = Transaction.openRoot()) {
            h.insert(ItemResource.of(stack), stack.getCount(), tx);
            tx.commit();
        }
    }

    /**
     * Sums the amount in every slot whatever the item is, so a chest with 8 birch logs and 8
     * bedrock counts as 16.
     */
    private static int countItems(ResourceHandler<ItemResource> h) {
        int n = 0;
        for (int s = 0; s < h.size(); s++)
            n += h.getAmountAsInt(s);
        return n;
    }

    // ===== recipes =====

    /**
     * Every mod recipe actually crafts: place it in a grid and assemble the real CraftingRecipe
     * from the live registry the way the vanilla crafting menu does.
     */
    public static void allRecipesCraft(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        Item tc = Registration.TRANSFER_CORE.get();
        Item tca = Registration.TRANSFER_CORE_ADVANCED.get();
        Item tcu = Registration.TRANSFER_CORE_ULTRA.get();
        Item iron = Items.IRON_INGOT;
        Item gold = Items.GOLD_INGOT;
        Item dia = Items.DIAMOND;
        record Craft(String recipe, Item[] grid, Item result) { // row-major; null = empty slot
        }
        // Each grid must hold exactly 9 entries, since it is read as a 3x3 CraftingInput. The
        // advanced and ultra cores use the previous tier's core as their centre, and each node
        // uses the core of its own tier.
        List<Craft> crafts = List.of(
                new Craft("transfer_core", new Item[]{
                        Items.COPPER_INGOT, Items.ENDER_PEARL, Items.COPPER_INGOT,
                        Items.ENDER_PEARL, Items.REDSTONE_BLOCK, Items.ENDER_PEARL,
                        Items.COPPER_INGOT, Items.ENDER_PEARL, Items.COPPER_INGOT}, tc),
                new Craft("transfer_core_advanced", new Item[]{
                        Items.AMETHYST_SHARD, Items.BLAZE_ROD, Items.AMETHYST_SHARD,
                        Items.BLAZE_ROD, tc, Items.BLAZE_ROD,
                        Items.AMETHYST_SHARD, Items.BLAZE_ROD, Items.AMETHYST_SHARD}, tca),
                new Craft("transfer_core_ultra", new Item[]{
                        Items.NETHERITE_BLOCK, Items.NETHER_STAR, Items.NETHERITE_BLOCK,
                        Items.ECHO_SHARD, tca, Items.ECHO_SHARD,
                        Items.NETHERITE_BLOCK, Items.NETHER_STAR, Items.NETHERITE_BLOCK}, tcu),
                new Craft("node_simple", new Item[]{
                        iron, iron, iron,
                        iron, tc, iron,
                        iron, iron, iron}, Registration.NODE_SIMPLE_ITEM.get()),
                new Craft("node_advanced", new Item[]{
                        gold, dia, gold,
                        dia, tca, dia,
                        gold, dia, gold}, Registration.NODE_ADVANCED_ITEM.get()),
                new Craft("node_ultra", new Item[]{
                        Items.NETHERITE_INGOT, Items.OBSIDIAN, Items.NETHERITE_INGOT,
                        Items.OBSIDIAN, tcu, Items.OBSIDIAN,
                        Items.NETHERITE_INGOT, Items.OBSIDIAN, Items.NETHERITE_INGOT}, Registration.NODE_ULTRA_ITEM.get()),
                new Craft("node_controller", new Item[]{
                        iron, iron, iron,
                        Items.COMPARATOR, tc, Items.COMPARATOR,
                        iron, dia, iron}, Registration.CONTROLLER_ITEM.get()),
                new Craft("wrench", new Item[]{
                        null, iron, dia,
                        null, iron, iron,
                        iron, null, null}, Registration.WRENCH.get())
        );
        for (Craft c : crafts) {
            List<ItemStack> items = new ArrayList<>(9);
            for (Item it : c.grid()) items.add(it == null ? ItemStack.EMPTY : new ItemStack(it));
            CraftingInput input = CraftingInput.of(3, 3, items);
            // Resolution goes through the live recipe manager. A recipe that failed to load shows
            // up here as a miss, and another recipe matching the same grid shows up as a wrong
            // result.
            Optional<RecipeHolder<CraftingRecipe>> found = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
            if (found.isEmpty()) {
                // Returns right after the first failure, so only the first broken recipe in the
                // list is reported.
                helper.fail("recipe '" + c.recipe() + "' did not resolve from its grid");
                return;
            }
            ItemStack out = found.get().value().assemble(input);
            // Only the item type is checked, not the stack count of the result.
            if (!out.is(c.result())) {
                helper.fail("recipe '" + c.recipe() + "' crafted " + out + ", expected " + c.result());
                return;
            }
        }
        helper.succeed();
    }

    // ===== tests =====

    /** Nodes place at the right tier, get a BE, and the controller gets a BE. */
    public static void nodesPlaceAndKeepTier(GameTestHelper helper) {
        BlockPos ctrl = new BlockPos(1, 1, 1);
        BlockPos node = new BlockPos(1, 1, 2);
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(node, Registration.NODE_ADVANCED.get());

        // instanceof is false for null, so a missing block entity and a wrong tier end in the same
        // failure. The Object cast lets Java 17 accept a pattern of the expression's own type.
        if (!((Object) helper.getBlockEntity(node, NodeBlockEntity.class) instanceof NodeBlockEntity nbe)
                || nbe.tier() != NodeTier.ADVANCED) {
            helper.fail("advanced node missing BE or wrong tier", node);
        }
        if (helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class) == null) {
            helper.fail("controller has no block entity", ctrl);
        }
        helper.succeed();
    }

    /** Every mod block is pickaxe-mineable and actually drops itself (checked via Block.getDrops). */
    public static void blocksDropWhenMinedWithPickaxe(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        // All four blocks are placed in turn at the same position, each one replacing the last.
        for (Block block : List.of(
                Registration.NODE_SIMPLE.get(), Registration.NODE_ADVANCED.get(),
                Registration.NODE_ULTRA.get(), Registration.CONTROLLER.get())) {
            BlockState state = block.defaultBlockState();
            // Checked against the default state before placing, so a missing pickaxe rule fails
            // even when the drop itself works.
            if (!pickaxe.isCorrectToolForDrops(state))
                helper.fail(block + " is not mineable with a pickaxe", pos);
            helper.setBlock(pos, state);
            // Block.getDrops and Level.getBlockEntity take world coordinates, while the helper
            // works in structure-relative ones.
            BlockPos abs = helper.absolutePos(pos);
            // No breaking entity is passed. Only the state, its block entity and the iron pickaxe
            // decide the drops.
            List<ItemStack> drops = Block.getDrops(
                    state, helper.getLevel(), abs, helper.getLevel().getBlockEntity(abs),
                    null, pickaxe);
            // Expects exactly one stack, holding one of the block's own item.
            if (drops.size() != 1 || !drops.get(0).is(block.asItem()) || drops.get(0).getCount() != 1)
                helper.fail(block + " dropped " + drops + " instead of itself", pos);
        }
        helper.succeed();
    }

    /** Nodes next to water must still be there after 20 ticks — flowing water must not break them. */
    public static void nodesResistFlowingWater(GameTestHelper helper) {
        List<Block> nodes = List.of(
                Registration.NODE_SIMPLE.get(), Registration.NODE_ADVANCED.get(), Registration.NODE_ULTRA.get());
        for (int i = 0; i < nodes.size(); i++) {
            // Nodes go at z = 1, 3 and 5, each with a water source directly west of it.
            helper.setBlock(new BlockPos(2, 1, 1 + 2 * i), nodes.get(i)); // the node
            helper.setBlock(new BlockPos(1, 1, 1 + 2 * i), Blocks.WATER); // water beside it
        }
        // Checked after 20 ticks, well inside the 100-tick budget, which gives the water time to
        // spread.
        helper.runAtTickTime(20L, () -> {
            for (int i = 0; i < nodes.size(); i++)
                helper.assertBlockPresent(nodes.get(i), new BlockPos(2, 1, 1 + 2 * i));
            helper.succeed();
        });
    }

    /** Linking is symmetric: A.linkTo(B) and B.linkTo(A) each add the peer. */
    public static void nodesLinkBidirectional(GameTestHelper helper) {
        BlockPos a = new BlockPos(0, 1, 0);
        BlockPos b = new BlockPos(2, 1, 2);
        helper.setBlock(a, Registration.NODE_SIMPLE.get());
        helper.setBlock(b, Registration.NODE_ULTRA.get());
        NodeBlockEntity beA = helper.getBlockEntity(a, NodeBlockEntity.class);
        NodeBlockEntity beB = helper.getBlockEntity(b, NodeBlockEntity.class);
        // linkTo is given the peer's world position from getBlockPos. The test calls it on both
        // ends and checks that each end now lists the other.
        beA.linkTo(beB.getBlockPos());
        beB.linkTo(beA.getBlockPos());
        if (!beA.links().contains(beB.getBlockPos()) || !beB.links().contains(beA.getBlockPos())) {
            helper.fail("link not bidirectional", a);
        }
        helper.succeed();
    }

    /** Breaking one end of a link removes the reciprocal entry from the surviving peer (no dangle). */
    public static void destroyingNodeClearsReciprocalLink(GameTestHelper helper) {
        BlockPos a = new BlockPos(0, 1, 0);
        BlockPos b = new BlockPos(2, 1, 2);
        helper.setBlock(a, Registration.NODE_SIMPLE.get());
        helper.setBlock(b, Registration.NODE_ULTRA.get());
        NodeBlockEntity beA = helper.getBlockEntity(a, NodeBlockEntity.class);
        NodeBlockEntity beB = helper.getBlockEntity(b, NodeBlockEntity.class);
        // Captured before the block is removed, because the position is still needed after beB
        // leaves the world.
        BlockPos absB = beB.getBlockPos();
        beA.linkTo(absB);
        beB.linkTo(beA.getBlockPos());
        // The check follows with no tick in between, so the peer's link has to be cleared during
        // the removal itself.
        helper.setBlock(b, Blocks.AIR); // destroy one end
        // the survivor must have dropped its stale link.
        if (beA.links().contains(absB)) {
            helper.fail("reciprocal link to destroyed node not cleared", a);
        }
        helper.succeed();
    }

    /** Controller→node→chest: the scan detects the chest the node faces as an ITEM machine. */
    public static void detectsChestAsItemMachine(GameTestHelper helper) {
        BlockPos ctrl = new BlockPos(0, 1, 1);
        BlockPos node = new BlockPos(1, 1, 1);
        BlockPos chest = new BlockPos(2, 1, 1);
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        // The controller is at x=0, the node at x=1 facing east, and the chest at x=2, directly in
        // the node's facing.
        helper.setBlock(node, Registration.NODE_SIMPLE.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chest, Blocks.CHEST);
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        // scanMachines is called directly; no tick has run yet.
        List<NodeNetwork.DetectedMachine> machines = be.scanMachines();
        BlockPos chestAbs = helper.absolutePos(chest);
        boolean found = machines.stream().anyMatch(m ->
                m.machinePos().equals(chestAbs) && m.types().contains(ChannelType.ITEM));
        if (!found) {
            helper.fail("chest not detected as ITEM machine (found " + machines.size() + ")", ctrl);
        }
        helper.succeed();
    }

    /** End-to-end through the controller: chest → ULTRA → ULTRA → chest, all 64 diamonds moved
     *  within 3 ticks. */
    public static void itemsFlowSourceToDest(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chestA = new BlockPos(0, 1, 4);
        BlockPos nodeA = new BlockPos(1, 1, 4);
        BlockPos ctrl = new BlockPos(2, 1, 4);
        BlockPos nodeB = new BlockPos(3, 1, 4);
        BlockPos chestB = new BlockPos(4, 1, 4);
        helper.setBlock(chestA, Blocks.CHEST);
        // nodeA faces west onto chestA and nodeB faces east onto chestB, with the controller
        // between them.
        helper.setBlock(nodeA, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chestB, Blocks.CHEST);
        BlockPos chestAAbs = helper.absolutePos(chestA);
        BlockPos chestBAbs = helper.absolutePos(chestB);
        ResourceHandler<ItemResource> srcH = items(level, chestAAbs);
        seed(srcH, new ItemStack(Items.DIAMOND, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        // The side is the chest face that points back at the node: EAST for chestA at x=0, WEST
        // for chestB at x=4. The last argument is the channel, and both ends share channel 0.
        be.addConnection(new Connection(helper.absolutePos(nodeA), chestAAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 0));
        be.addConnection(new Connection(helper.absolutePos(nodeB), chestBAbs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0));
        // Ticked directly, no async wait; the destination must end with exactly 64 and the source empty.
        for (int t = 0; t < 3; t++)
            be.serverTick(level);
        // Exactly 64 in the destination and 0 at the source means nothing was lost or duplicated
        // along the way.
        int inDest = countItems(items(level, chestBAbs));
        int inSrc = countItems(srcH);
        if (inDest != 64 || inSrc != 0) {
            helper.fail("expected 64 moved (src=" + inSrc + " dest=" + inDest + ")", ctrl);
        }
        helper.succeed();
    }

    /** Backbone throughput at scale — 32 extract/insert connection pairs (64 connections) between
     *  one node and one chest on the SAME channel. Warms the engine up, then logs the measured tick
     *  cost: the number that decides how many such networks can share one tick. */
    public static void perfBackboneStress(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chest = new BlockPos(0, 1, 4);
        BlockPos node = new BlockPos(1, 1, 4);
        BlockPos ctrl = new BlockPos(2, 1, 4);
        helper.setBlock(chest, Blocks.CHEST);
        helper.setBlock(node, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        BlockPos chestAbs = helper.absolutePos(chest);
        BlockPos nodeAbs = helper.absolutePos(node);
        ResourceHandler<ItemResource> h = items(level, chestAbs);
        // 13 stacks of 64 is 832 cobblestone, which fits in one chest's 27 slots.
        for (int s = 0; s < 13; s++)
            seed(h, new ItemStack(Items.COBBLESTONE, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        int pairs = 32;
        // Every pair extracts from and inserts into the same chest. The total stays at 832, so the
        // engine has work on every tick however long it runs.
        for (int i = 0; i < pairs; i++) {
            // extract from and insert into the same chest, same channel
            be.addConnection(new Connection(nodeAbs, chestAbs, Direction.UP, IoMode.EXTRACT,
                    ChannelType.ITEM, 0));
            be.addConnection(new Connection(nodeAbs, chestAbs, Direction.UP, IoMode.INSERT,
                    ChannelType.ITEM, 0));
        }
        int conns = pairs * 2;
        // JIT-warm the engine, then MEASURE
        for (int i = 0; i < 200; i++)
            be.serverTick(level);
        // The 200 warm-up ticks are not timed; only these 1000 are.
        int measuredTicks = 1000;
        long t0 = System.nanoTime();
        for (int i = 0; i < measuredTicks; i++)
            be.serverTick(level);
        // Nanoseconds divided by 1000 give microseconds, and dividing by the tick count gives the
        // cost per tick. For example, 12 500 000 ns over 1000 ticks is 12.5 us per tick.
        double usTick = (System.nanoTime() - t0) / 1000.0 / measuredTicks;
        // 1000 / usTick is how many such controllers fit in one millisecond: 12.5 us per tick
        // gives 80. A zero reading would divide by zero, so it is logged as -1 instead.
        Valdetro.LOGGER.info("[perf] backbone {} conns / 1 channel: {} us/tick ({} us/conn) — ~{} such controllers = 1ms/tick",
                conns, String.format("%.1f", usTick), String.format("%.2f", usTick / conns),
                usTick > 0 ? (int) (1000.0 / usTick) : -1);
        // Always succeeds. It only reports the cost, and no timing threshold can make it fail.
        helper.succeed();
    }

    // ===== inter-node link range =====

    /** {@link WrenchItem#withinReach} against the tier ranges: 10 blocks is out of SIMPLE range,
     *  a mixed ULTRA+SIMPLE link caps at SIMPLE range, and 10 blocks is within ADVANCED range. */
    public static void linkRangeIsEnforced(GameTestHelper helper) {
        // The two points are 10 blocks apart on x. This test only holds while SIMPLE.range falls
        // short of 10 and ADVANCED.range reaches it.
        BlockPos a = new BlockPos(0, 0, 0);
        BlockPos far = new BlockPos(10, 0, 0);
        if (WrenchItem.withinReach(a, far, NodeTier.SIMPLE.range)) {
            helper.fail("10 blocks should be beyond SIMPLE range " + NodeTier.SIMPLE.range);
        }
        // A link between two tiers is bounded here by the smaller of their two ranges.
        int mixed = Math.min(NodeTier.ULTRA.range, NodeTier.SIMPLE.range); // ULTRA linked with SIMPLE
        if (WrenchItem.withinReach(a, far, mixed)) {
            helper.fail("ULTRA+SIMPLE should cap at SIMPLE range " + mixed + ", so 10 blocks is out");
        }
        if (!WrenchItem.withinReach(a, far, NodeTier.ADVANCED.range)) {
            helper.fail("10 blocks should be within ADVANCED range " + NodeTier.ADVANCED.range);
        }
        helper.succeed();
    }

    // ===== scheduler: per-op tier cap, insert limit, channel isolation =====

    /** A SIMPLE hop moves exactly the SIMPLE tier's item count in one tick. */
    public static void simpleTierCapsPerOp(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chestA = new BlockPos(0, 1, 6);
        BlockPos nodeA = new BlockPos(1, 1, 6);
        BlockPos ctrl = new BlockPos(2, 1, 6);
        BlockPos nodeB = new BlockPos(3, 1, 6);
        BlockPos chestB = new BlockPos(4, 1, 6);
        helper.setBlock(chestA, Blocks.CHEST);
        helper.setBlock(nodeA, Registration.NODE_SIMPLE.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_SIMPLE.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chestB, Blocks.CHEST);
        BlockPos chestAAbs = helper.absolutePos(chestA);
        BlockPos chestBAbs = helper.absolutePos(chestB);
        // The 64 seeded diamonds must be at least SIMPLE.items; otherwise the one-tick result is
        // capped by the stock and not by the tier.
        seed(items(level, chestAAbs), new ItemStack(Items.DIAMOND, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        be.addConnection(new Connection(helper.absolutePos(nodeA), chestAAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 0));
        be.addConnection(new Connection(helper.absolutePos(nodeB), chestBAbs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0));
        // Only one tick runs, so the destination count is what a single SIMPLE hop moves.
        be.serverTick(level);
        int inDest = countItems(items(level, chestBAbs));
        if (inDest != NodeTier.SIMPLE.items) {
            helper.fail("SIMPLE should move " + NodeTier.SIMPLE.items + " in one tick, moved " + inDest, ctrl);
        }
        helper.succeed();
    }

    /** INSERT limit 1 on an ULTRA hop moves 1 diamond per tick, so exactly 3 in 3 ticks. */
    public static void insertLimitRespected(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chestA = new BlockPos(0, 1, 8);
        BlockPos nodeA = new BlockPos(1, 1, 8);
        BlockPos ctrl = new BlockPos(2, 1, 8);
        BlockPos nodeB = new BlockPos(3, 1, 8);
        BlockPos chestB = new BlockPos(4, 1, 8);
        helper.setBlock(chestA, Blocks.CHEST);
        helper.setBlock(nodeA, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chestB, Blocks.CHEST);
        BlockPos chestAAbs = helper.absolutePos(chestA);
        BlockPos chestBAbs = helper.absolutePos(chestB);
        seed(items(level, chestAAbs), new ItemStack(Items.DIAMOND, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        be.addConnection(new Connection(helper.absolutePos(nodeA), chestAAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 0));
        Connection insert = new Connection(helper.absolutePos(nodeB), chestBAbs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0);
        // Set before addConnection. The cap sits on the insert side, while the extract keeps its
        // default.
        insert.limit = 1;
        be.addConnection(insert);
        // more than 3 would be a limit leak, fewer a stalled hop
        for (int t = 0; t < 3; t++)
            be.serverTick(level);
        int inDest = countItems(items(level, chestBAbs));
        // At limit 1 per tick, 3 ticks move exactly 3 of the 64.
        if (inDest != 3) {
            helper.fail("insert limit 1 should move 3 in 3 ticks, moved " + inDest, ctrl);
        }
        helper.succeed();
    }

    /** One item line, extract on channel 1 and insert on channel 2: nothing moves. */
    public static void channelsAreIsolated(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chestA = new BlockPos(0, 1, 10);
        BlockPos nodeA = new BlockPos(1, 1, 10);
        BlockPos ctrl = new BlockPos(2, 1, 10);
        BlockPos nodeB = new BlockPos(3, 1, 10);
        BlockPos chestB = new BlockPos(4, 1, 10);
        helper.setBlock(chestA, Blocks.CHEST);
        helper.setBlock(nodeA, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chestB, Blocks.CHEST);
        BlockPos chestAAbs = helper.absolutePos(chestA);
        BlockPos chestBAbs = helper.absolutePos(chestB);
        ResourceHandler<ItemResource> srcH = items(level, chestAAbs);
        seed(srcH, new ItemStack(Items.DIAMOND, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        // Extract is on channel 1 and insert on channel 2. Item type and line are the same, so
        // only the channel number keeps them apart.
        be.addConnection(new Connection(helper.absolutePos(nodeA), chestAAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 1));
        be.addConnection(new Connection(helper.absolutePos(nodeB), chestBAbs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 2));
        for (int t = 0; t < 3; t++)
            be.serverTick(level);
        int inDest = countItems(items(level, chestBAbs));
        int inSrc = countItems(srcH);
        // Passing needs both counts unchanged: nothing moved, and all 64 still in the source.
        if (inDest != 0 || inSrc != 64) {
            helper.fail("cross-channel must not move (src=" + inSrc + " dest=" + inDest + ")", ctrl);
        }
        helper.succeed();
    }

    /** One ROUND_ROBIN extract (limit 16) feeding two inserts: over 4 ticks the 64 diamonds split
     *  evenly, 32 into each chest. */
    public static void roundRobinRotatesTargets(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos src = new BlockPos(0, 1, 12);
        BlockPos nodeEx = new BlockPos(1, 1, 12);
        BlockPos ctrl = new BlockPos(2, 1, 12);
        BlockPos nodeI0 = new BlockPos(3, 1, 12);
        BlockPos dst0 = new BlockPos(4, 1, 12);
        BlockPos nodeI1 = new BlockPos(3, 1, 13);
        BlockPos dst1 = new BlockPos(4, 1, 13);
        helper.setBlock(src, Blocks.CHEST);
        helper.setBlock(nodeEx, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        // The insert nodes keep their default facing; their targets come from the connections
        // below.
        helper.setBlock(nodeI0, Registration.NODE_ULTRA.get());
        helper.setBlock(dst0, Blocks.CHEST);
        helper.setBlock(nodeI1, Registration.NODE_ULTRA.get());
        helper.setBlock(dst1, Blocks.CHEST);
        BlockPos srcAbs = helper.absolutePos(src);
        BlockPos dst0Abs = helper.absolutePos(dst0);
        BlockPos dst1Abs = helper.absolutePos(dst1);
        seed(items(level, srcAbs), new ItemStack(Items.DIAMOND, 64));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        Connection ex = new Connection(helper.absolutePos(nodeEx), srcAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 0);
        // With extract limit 16 and two inserts, each tick sends one 16-item chunk to one target,
        // alternating. So 4 ticks move 16 + 16 + 16 + 16 = 64 and leave 32 in each chest.
        ex.distribution = Distribution.ROUND_ROBIN;
        ex.limit = 16; // 16-item chunks
        be.addConnection(ex);
        be.addConnection(new Connection(helper.absolutePos(nodeI0), dst0Abs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0));
        be.addConnection(new Connection(helper.absolutePos(nodeI1), dst1Abs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0));
        for (int t = 0; t < 4; t++)
            be.serverTick(level);
        int in0 = countItems(items(level, dst0Abs));
        int in1 = countItems(items(level, dst1Abs));
        if (in0 != 32 || in1 != 32) {
            helper.fail("round-robin should rotate 16-chunks evenly (dst0=" + in0 + " dst1=" + in1 + ")", ctrl);
        }
        helper.succeed();
    }

    /** Tag mode with an oak log entry: the 8 birch logs (sharing a log tag) move, the 8 bedrock
     *  stay behind — the tag path end to end through the engine. */
    public static void tagFilterMatchesByTag(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos chestA = new BlockPos(0, 1, 14);
        BlockPos nodeA = new BlockPos(1, 1, 14);
        BlockPos ctrl = new BlockPos(2, 1, 14);
        BlockPos nodeB = new BlockPos(3, 1, 14);
        BlockPos chestB = new BlockPos(4, 1, 14);
        helper.setBlock(chestA, Blocks.CHEST);
        helper.setBlock(nodeA, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(chestB, Blocks.CHEST);
        BlockPos chestAAbs = helper.absolutePos(chestA);
        BlockPos chestBAbs = helper.absolutePos(chestB);
        ResourceHandler<ItemResource> srcH = items(level, chestAAbs);
        // Both kinds go into one chest. The check below is by count only: 8 in each chest.
        seed(srcH, new ItemStack(Items.BIRCH_LOG, 8));
        seed(srcH, new ItemStack(Items.BEDROCK, 8));
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        Connection ex = new Connection(helper.absolutePos(nodeA), chestAAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.ITEM, 0);
        // Tag mode with an oak log entry: birch logs pass because they share a log tag with it,
        // while bedrock shares none and stays.
        ex.matchTag = true;
        ex.items.add(new ItemStack(Items.OAK_LOG));
        be.addConnection(ex);
        be.addConnection(new Connection(helper.absolutePos(nodeB), chestBAbs, Direction.WEST,
                IoMode.INSERT, ChannelType.ITEM, 0));
        for (int t = 0; t < 3; t++)
            be.serverTick(level);
        int inDest = countItems(items(level, chestBAbs));
        int inSrc = countItems(srcH);
        if (inDest != 8 || inSrc != 8) {
            helper.fail("tag filter should move only the 8 logs (dest=" + inDest + " src=" + inSrc + ")", ctrl);
        }
        helper.succeed();
    }

    /** Fluid filter on a connection: a water entry accepts water and rejects lava; flowing water
     *  matches only in tag mode. No tick run needed. */
    public static void fluidFilterMatchesByTag(GameTestHelper helper) {
        // This connection is never added to a controller and no blocks are placed; only
        // allowsFluid is exercised.
        Connection c = new Connection(BlockPos.ZERO, BlockPos.ZERO, Direction.NORTH,
                IoMode.EXTRACT, ChannelType.FLUID, 0);
        // Fluid entries are registry ids kept in c.filter, apart from the item entries in c.items.
        c.filter.add(BuiltInRegistries.FLUID.getKey(Fluids.WATER));
        boolean waterExact = c.allowsFluid(new FluidStack(Fluids.WATER, 1000));
        boolean lavaBlocked = !c.allowsFluid(new FluidStack(Fluids.LAVA, 1000));
        // Order matters. Tag mode is switched on for the flowing-water check and back off before
        // the exact miss, so each check runs under the mode it names.
        c.matchTag = true;
        boolean flowByTag = c.allowsFluid(new FluidStack(Fluids.FLOWING_WATER, 1000));
        c.matchTag = false;
        boolean flowExactMiss = !c.allowsFluid(new FluidStack(Fluids.FLOWING_WATER, 1000));
        if (!waterExact || !lavaBlocked || !flowByTag || !flowExactMiss) {
            helper.fail("fluid filter wrong (water=" + waterExact + " lavaBlocked=" + lavaBlocked
                    + " flowByTag=" + flowByTag + " flowExactMiss=" + flowExactMiss + ")", BlockPos.ZERO);
        }
        helper.succeed();
    }

    /** Redstone transfer modes through the engine: MIRROR passes the source level onto the target
     *  face (and lights an adjacent lamp); FIXED+gated emits the constant while the input is on and
     *  nothing while it is off; FIXED+ALWAYS emits it regardless of input. A redstone block at the
     *  source supplies level 15. */
    public static void redstoneSignalMirrorAndFixed(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos source = new BlockPos(0, 1, 16);
        BlockPos nodeA = new BlockPos(1, 1, 16);
        BlockPos ctrl = new BlockPos(2, 1, 16);
        BlockPos nodeB = new BlockPos(3, 1, 16);
        BlockPos lamp = new BlockPos(4, 1, 16);
        helper.setBlock(source, Blocks.REDSTONE_BLOCK); // power 15
        helper.setBlock(nodeA, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeB, Registration.NODE_ULTRA.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.EAST));
        helper.setBlock(lamp, Blocks.REDSTONE_LAMP);
        BlockPos sourceAbs = helper.absolutePos(source);
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        // Same face rule as the item tests: EAST is the source block's face toward nodeA.
        be.addConnection(new Connection(helper.absolutePos(nodeA), sourceAbs, Direction.EAST,
                IoMode.EXTRACT, ChannelType.REDSTONE, 0));
        Connection insert = new Connection(helper.absolutePos(nodeB), helper.absolutePos(lamp), Direction.WEST,
                IoMode.INSERT, ChannelType.REDSTONE, 0);
        insert.redstonePass = true; // MIRROR
        be.addConnection(insert);
        NodeBlockEntity out = helper.getBlockEntity(nodeB, NodeBlockEntity.class);
        // One tick per phase. Every later phase changes this same insert object after it was
        // added, so the test relies on the controller keeping that object.
        be.serverTick(level);
        // EAST on nodeB is the face toward the lamp, the insert's target.
        if (out.redstoneOut(Direction.EAST) != 15) {
            helper.fail("pass-through should mirror 15 on the target face, got " + out.redstoneOut(Direction.EAST), nodeB);
        }
        // Only NORTH and WEST are sampled; WEST is the face toward the controller.
        if (out.redstoneOut(Direction.NORTH) != 0 || out.redstoneOut(Direction.WEST) != 0)
            helper.fail("redstone output must not emit on non-target faces", nodeB);
        // The lamp state is read straight from the level, which is why it needs the absolute
        // position.
        if (!level.getBlockState(helper.absolutePos(lamp)).getValue(RedstoneLampBlock.LIT))
            helper.fail("node output should light the adjacent redstone lamp", lamp);
        // FIXED + gated with the source ON: constant 7 on the target face.
        insert.redstonePass = false;
        // Strength 7 with redstoneAlways off: it is emitted only while the extract side sees
        // power.
        insert.redstoneStrength = 7;
        insert.redstoneAlways = false;
        be.serverTick(level);
        if (out.redstoneOut(Direction.EAST) != 7) {
            helper.fail("fixed/gated (input on) should emit 7, got " + out.redstoneOut(Direction.EAST), nodeB);
        }
        // Gated: input OFF -> the node emits nothing.
        helper.setBlock(source, Blocks.STONE);
        // With the redstone block replaced by stone, the source supplies no power, so the gated
        // output must drop to 0 on this tick.
        be.serverTick(level);
        if (out.redstoneOut(Direction.EAST) != 0) {
            helper.fail("fixed/gated (input off) should emit 0, got " + out.redstoneOut(Direction.EAST), nodeB);
        }
        // Fixed/always: drive ON regardless of the (now-off) input.
        insert.redstoneAlways = true;
        // Same strength, now with redstoneAlways on: 7 comes back while the input is still off.
        be.serverTick(level);
        if (out.redstoneOut(Direction.EAST) != 7) {
            helper.fail("fixed/always should emit 7 with input off, got " + out.redstoneOut(Direction.EAST), nodeB);
        }
        helper.succeed();
    }

    /** The scan lists a redstone block beside a node as a REDSTONE machine, and a plain stone
     *  block beside a node not at all. */
    public static void redstoneDetectionSkipsPlainBlocks(GameTestHelper helper) {
        BlockPos ctrl = new BlockPos(1, 1, 18);
        BlockPos nodeA = new BlockPos(1, 1, 19);
        // nodeA at z=19 is south of the controller and faces south onto the stone at z=20, so the
        // stone sits right in its facing.
        BlockPos stone = new BlockPos(1, 1, 20);
        BlockPos nodeB = new BlockPos(2, 1, 18);
        // The redstone block touches nodeA's east side and nodeB's south side, and lies in neither
        // node's facing.
        BlockPos rblock = new BlockPos(2, 1, 19);
        helper.setBlock(ctrl, Registration.CONTROLLER.get());
        helper.setBlock(nodeA, Registration.NODE_SIMPLE.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.SOUTH));
        helper.setBlock(stone, Blocks.STONE); // beside nodeA
        helper.setBlock(nodeB, Registration.NODE_SIMPLE.get()
                .defaultBlockState().setValue(NodeBlock.FACING, Direction.NORTH));
        helper.setBlock(rblock, Blocks.REDSTONE_BLOCK); // beside nodeB — REDSTONE
        NodeControllerBlockEntity be = helper.getBlockEntity(ctrl, NodeControllerBlockEntity.class);
        List<NodeNetwork.DetectedMachine> machines = be.scanMachines();
        BlockPos stoneAbs = helper.absolutePos(stone);
        BlockPos rblockAbs = helper.absolutePos(rblock);
        // A plain block must never be listed as a machine.
        boolean stoneListed = machines.stream().anyMatch(m -> m.machinePos().equals(stoneAbs));
        if (stoneListed) {
            helper.fail("plain stone must not be listed as a (redstone) machine", stone);
        }
        boolean redFound = machines.stream().anyMatch(m ->
                m.machinePos().equals(rblockAbs) && m.types().contains(ChannelType.REDSTONE));
        if (!redFound) {
            helper.fail("adjacent redstone block should be detected as REDSTONE", rblock);
        }
        helper.succeed();
    }

    /** NBT matching through Connection.allows: with matchNbt on, only a stack with the entry's
     *  components passes; with it off, every variant of the item passes. */
    public static void nbtFilterMatchesComponents(GameTestHelper helper) {
        Connection c = new Connection(BlockPos.ZERO, BlockPos.ZERO, Direction.NORTH,
                IoMode.EXTRACT, ChannelType.ITEM, 0);
        ItemStack named = new ItemStack(Items.DIAMOND_SWORD);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Excalibur"));
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        // The entry is a copy, so the filter holds its own stack carrying the custom name.
        c.items.add(named.copy()); // entry: the named sword
        c.matchNbt = true;
        boolean namedOk = c.allows(named);       // equal components
        boolean plainBlocked = !c.allows(plain); // missing the custom name
        // matchNbt off: the item alone decides
        c.matchNbt = false;
        // With matchNbt off, the named and the plain sword must both pass.
        boolean exactBoth = c.allows(named) && c.allows(plain);
        if (!namedOk || !plainBlocked || !exactBoth) {
            helper.fail("nbt filter wrong (named=" + namedOk + " plainBlocked=" + plainBlocked
                    + " exactBoth=" + exactBoth + ")", BlockPos.ZERO);
        }
        helper.succeed();
    }

    /** Fair-energy water-fill ({@link TransferEngine#fairShare}): the budget is level-filled
     *  over the wants, the remainder goes leftmost, machines that can't accept get nothing. */
    public static void energyFairShare(GameTestHelper helper) {
        // The operator takes a machine index and an offered amount and returns how much that
        // machine accepts; acceptAll takes everything offered.
        IntBinaryOperator acceptAll = (j, amt) -> amt;
        // enough for all: everyone gets their full want
        check(helper, "enough for all", TransferEngine.fairShare(300, new int[]{100, 100, 100}, acceptAll),
                100, 100, 100);
        // shortage: 200 over wants of 100 -> 67/67/66 (remainder to the leftmost)
        check(helper, "shortage", TransferEngine.fairShare(200, new int[]{100, 100, 100}, acceptAll),
                67, 67, 66);
        // one machine can only take 10: its unused share rolls to the others (10/145/145)
        int[] room = {10, 1000, 1000};
        // Machine 0 takes only 10, which leaves 290 for the other two. Split evenly that is 145
        // each, still under their want of 200.
        check(helper, "water-fill", TransferEngine.fairShare(300, new int[]{100, 200, 200},
                (j, amt) -> Math.min(amt, room[j])), 10, 145, 145);
        // full machines accept nothing, so the whole budget goes to the one that can
        check(helper, "full machines first", TransferEngine.fairShare(2, new int[]{5, 5, 5},
                (j, amt) -> j < 2 ? 0 : amt), 0, 0, 2);
        // nothing owed -> nothing granted
        check(helper, "zero want", TransferEngine.fairShare(100, new int[]{0, 100}, acceptAll),
                0, 100);
        helper.succeed();
    }

    /**
     * Arrays.equals also compares length, so a result with the wrong number of entries fails too.
     * Failures are reported at BlockPos.ZERO because these checks place no blocks.
     */
    private static void check(GameTestHelper helper, String what, int[] got, int... expected) {
        if (!Arrays.equals(got, expected)) {
            helper.fail(what + ": expected " + Arrays.toString(expected)
                    + " got " + Arrays.toString(got), BlockPos.ZERO);
        }
    }
}
