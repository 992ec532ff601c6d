/*
 * Plays the mod as a player through the Game harness. It places and breaks nodes and the
 * controller, uses the wrench to mark, link, unlink or be refused, breaks a linked node, and reads
 * tooltips and the creative tab. The wrench keeps its marked position in the SELECTED_NODE
 * component of the held stack. A link shows up in both nodes' link sets and in the CONNECTED
 * property on the server and client copies of each block. Every test works at y 64 in its own x
 * range (2000, 2010, 2020, 2030), so blocks left by one test do not disturb another.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeTier;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 3, 5, 6, 7, 8: what a player does with the mod's blocks and items. */
class PlayerActionsTest {
    /**
     * JUnit builds a new instance for each test method by default, so Game.start() runs before
     * every test.
     */
    private final Game g = Game.start();

    /**
     * Used for any block, not only nodes; it places the block's default state, so a node here gets
     * its default facing.
     */
    private BlockPos node(int x, int z, Block block) {
        BlockPos p = new BlockPos(x, 64, z);
        g.level.setBlockAndUpdate(p, block.defaultBlockState());
        return p;
    }

    private NodeBlockEntity be(BlockPos p) {
        return (NodeBlockEntity) g.level.getBlockEntity(p);
    }

    /** How many copies of the block (server, client) show CONNECTED. */
    private int connected(BlockPos p) {
        // A result of 2 means the server's change also reached the client level, and 0 means both
        // copies were cleared.
        return (g.level.getBlockState(p).getValue(NodeBlock.CONNECTED) ? 1 : 0) + (g.clientLevel.getBlockState(p).getValue(NodeBlock.CONNECTED) ? 1 : 0);
    }

    /** Clicks {@code p} with the held wrench and returns the overlay message shown. */
    private String click(BlockPos p, boolean sneaking) {
        // Always clicks the top face; the wrench's outcome is read back from the overlay text.
        g.useOn(p, Direction.UP, sneaking);
        return g.overlay();
    }

    @Test
    void nodeFacesTheBlockItIsPlacedOnAndBlocksDropThemselvesWithAPickaxe() {
        BlockPos chest = node(2000, 0, Blocks.CHEST);
        BlockPos at = chest.relative(Direction.EAST);
        for (Item item : List.<Item>of(Registration.NODE_ADVANCED_ITEM.get(), Registration.CONTROLLER_ITEM.get())) {
            g.hold(new ItemStack(item));
            // Using the item on the chest's east face places the block one step east, where at
            // points. The node then faces west, back toward the chest.
            g.useOn(chest, Direction.EAST, false);
            g.hold(ItemStack.EMPTY);
            // First the block is broken bare-handed to show that it drops nothing, then it is
            // placed again for the pickaxe check.
            assertEquals(List.of(), g.breakBlock(at), "no drop without a pickaxe");
            assertTrue(g.level.getBlockState(at).isAir());
            g.hold(new ItemStack(item));
            g.useOn(chest, Direction.EAST, false);
            // Only the node has a facing and a tier, so these checks skip the controller.
            if (item == Registration.NODE_ADVANCED_ITEM.get()) {
                assertEquals(Direction.WEST, g.level.getBlockState(at).getValue(NodeBlock.FACING));
                assertEquals(NodeTier.ADVANCED, be(at).tier());
            }
            g.hold(new ItemStack(Items.IRON_PICKAXE));
            List<ItemStack> drops = g.breakBlock(at);
            assertEquals(1, drops.size());
            assertEquals(item, drops.get(0).getItem());
        }
    }

    @Test
    void wrenchMarksUnmarksLinksAndUnlinks() {
        BlockPos a = node(2010, 0, Registration.NODE_SIMPLE.get()), b = node(2014, 0, Registration.NODE_ADVANCED.get());
        ItemStack wrench = new ItemStack(Registration.WRENCH.get());
        g.hold(wrench);
        assertEquals("Node marked", click(a, true));
        assertEquals(a, wrench.get(Registration.SELECTED_NODE.get()));
        // Sneak-clicking the node that is already marked clears the mark instead of marking it
        // again.
        assertEquals("Mark cleared", click(a, true));
        assertNull(wrench.get(Registration.SELECTED_NODE.get()));

        click(a, true);
        // A plain click on a second node links it to the marked one in both directions.
        assertEquals("Nodes linked", click(b, false));
        assertEquals(List.of(b), List.copyOf(be(a).links()));
        assertEquals(List.of(a), List.copyOf(be(b).links()));
        assertEquals(List.of(2, 2), List.of(connected(a), connected(b)));

        // No new mark is made here, which shows that the mark on a survives a successful link.
        // Clicking b again then removes the existing link.
        assertEquals("Nodes unlinked", click(b, false));
        assertTrue(be(a).links().isEmpty() && be(b).links().isEmpty());
        assertEquals(List.of(0, 0), List.of(connected(a), connected(b)));
    }

    @Test
    void wrenchRefusesWithAMessage() {
        int range = NodeTier.SIMPLE.range;
        BlockPos a = node(2020, 0, Registration.NODE_SIMPLE.get());
        // One block beyond the simple node's range along x. The ultra tier here shows that the
        // smaller of the two ranges decides.
        BlockPos far = node(2020 + range + 1, 0, Registration.NODE_ULTRA.get());
        BlockPos near = node(2020, 2, Registration.NODE_SIMPLE.get());
        ItemStack wrench = new ItemStack(Registration.WRENCH.get());
        g.hold(wrench);
        // Without a mark, a plain click refuses.
        assertEquals("Sneak-click a node first", click(a, false));

        click(far, true);
        assertEquals("Too far apart (range " + range + ")", click(a, false), "the weaker tier's range counts");
        assertTrue(be(a).links().isEmpty() && be(far).links().isEmpty());
        // far is still marked after the range refusal, so clicking it again is a link to itself.
        assertEquals("Cannot link a node to itself", click(far, false));
        assertTrue(be(far).links().isEmpty());

        g.level.removeBlock(far, false);
        // The mark still points at far, whose block has been removed, so the click refuses.
        assertEquals("The marked node is gone", click(near, false));
        assertNull(wrench.get(Registration.SELECTED_NODE.get()), "the stale mark is dropped");
        assertTrue(be(near).links().isEmpty());
    }

    @Test
    void breakingALinkedNodeUnlinksItsPartner() {
        // Three blocks apart, which the link below expects to be within the simple range.
        BlockPos a = node(2030, 0, Registration.NODE_SIMPLE.get()), b = node(2033, 0, Registration.NODE_SIMPLE.get());
        g.hold(new ItemStack(Registration.WRENCH.get()));
        click(a, true);
        click(b, false);
        assertEquals(2, connected(b));
        // b's links and its CONNECTED flag on both sides have to clear, even though only a was
        // broken.
        g.breakBlock(a);
        assertTrue(be(b).links().isEmpty());
        assertEquals(0, connected(b));
    }

    @Test
    void nodeTooltipShowsTheTierWithInfinityForUnlimited() {
        NodeTier s = NodeTier.SIMPLE;
        // Detail lines start with a space, and each limit is printed straight from the tier's
        // values.
        assertEquals(List.of("Simple Node", "Transfer / tick", " Items: " + s.items, " Fluid: " + s.fluidMb + " mB",
                " Energy: " + s.energy + " FE", "Link range: " + s.range + " blocks"),
                g.tooltip(new ItemStack(Registration.NODE_SIMPLE_ITEM.get())));
        // The ultra tier's item, fluid and energy limits are shown as ∞ rather than a number,
        // while its range is still printed as a number.
        assertEquals(List.of("Ultra Node", "Transfer / tick", " Items: ∞", " Fluid: ∞ mB", " Energy: ∞ FE",
                "Link range: " + NodeTier.ULTRA.range + " blocks"), g.tooltip(new ItemStack(Registration.NODE_ULTRA_ITEM.get())));
    }

    @Test
    void creativeTabListsTheItemsInOrderUnderItsTitle() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("valdetro", "main"));
        assertEquals("Valdetro", tab.getDisplayName().getString());
        // This is the tab's display order, unlike the alphabetical order of the registry checks in
        // LoadingTest.
        assertEquals(List.of("node_simple", "node_advanced", "node_ultra", "node_controller", "wrench", "transfer_core",
                "transfer_core_advanced", "transfer_core_ultra"),
                tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
    }
}
