/*
 * Builds small networks of chests, simple nodes and a controller at separate x positions, opens
 * the controller screen with a bare-hand use, and drives it with clicks at rectangles that
 * ControllerGui computes from the panel origin. Assertions read server-side state, such as the
 * controller's connections and the chests' items, and also the text ops of rendered frames. Each
 * check therefore covers the path from a client click to server data and back to the drawn screen.
 * The last test drives NodeNameScreen through typing, keys and its Done button.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetro.client.NodeControllerScreen;
import com.valdetro.client.NodeNameScreen;
import com.valdetro.client.gui.ControllerGui;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.*;
import com.valdetro.net.packet.EditConnectionPacket;
import com.valdetro.net.packet.SetNodeNamePacket;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeTier;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 9, 10 and 13: the controller screen and the naming screen, driven by clicks and keys. */
class ControllerScreenTest {
    private final Game g = Game.start();
    private static final int L = 150, T = 23; // the 340x314 panel centred on 640x360

    /** chest, node facing it, controller, node facing it, chest along x from x0; returns the controller. */
    private BlockPos network(int x0) {
        // The controller sits at x0+2 and the chests at x0 and x0+4. dx/2 gives ±1, so each node
        // sits between the controller and a chest, facing outward onto that chest.
        BlockPos c = new BlockPos(x0 + 2, 64, 0);
        for (int dx : new int[] {-2, 2}) {
            g.level.setBlockAndUpdate(x(c, dx), Blocks.CHEST.defaultBlockState());
            g.level.setBlockAndUpdate(x(c, dx / 2), Registration.NODE_SIMPLE.get().defaultBlockState()
                    .setValue(NodeBlock.FACING, dx < 0 ? Direction.WEST : Direction.EAST));
        }
        g.level.setBlockAndUpdate(c, Registration.CONTROLLER.get().defaultBlockState());
        return c;
    }

    private static BlockPos x(BlockPos p, int dx) {
        return p.offset(dx, 0, 0);
    }

    private NodeControllerScreen open(BlockPos ctrl) {
        // Standing two blocks south of the controller keeps it within reach for the use and for
        // the server's edit checks.
        g.moveTo(ctrl.getX() + 0.5, 65, 2.5);
        g.hold(ItemStack.EMPTY);
        g.useOn(ctrl, Direction.UP, false);
        // Returns the open screen cast to the controller screen, and fails the test if the use
        // opened anything else.
        return assertInstanceOf(NodeControllerScreen.class, g.screen());
    }

    private void click(int[] r) {
        // Clicks the centre of a rectangle given as x, y, width, height.
        g.click(r[0] + r[2] / 2, r[1] + r[3] / 2, false);
    }

    private void row(int i) {
        // List rows are 34 pixels tall, starting 30 below the panel top, and +17 hits a row's
        // middle; for row 1 that is 23+30+34+17 = 104.
        g.click(L + 106, T + 30 + i * 34 + 17, false);
    }

    /** The strings drawn in a frame of the open screen. */
    private List<String> shown() {
        // Text ops have the form "text x y string", and splitting into at most four parts keeps
        // any spaces inside the string.
        return g.frame().ops().stream().filter(o -> o.startsWith("text ")).map(o -> o.split(" ", 4)[3]).toList();
    }

    private List<Connection> conns(BlockPos ctrl) {
        return ((NodeControllerBlockEntity) g.level.getBlockEntity(ctrl)).connections();
    }

    private List<ItemStack> chest(BlockPos p) {
        return ((ChestBlockEntity) g.level.getBlockEntity(p)).items;
    }

    @AfterEach
    void close() {
        g.player.closeContainer();
        g.minecraft.setScreen(null);
    }

    @Test
    void rightClickOpensTheListOfMachinesWithNodeTiersAndNames() {
        BlockPos c = network(4000);
        ((NodeBlockEntity) g.level.getBlockEntity(x(c, 1))).setCustomName("Output Bay");
        open(c);
        List<String> texts = shown();
        // An unnamed machine's row shows the machine name and the node tier on separate lines.
        assertTrue(texts.containsAll(List.of("2 machines", "Chest", "Simple Node")), "unnamed: machine name, then its node's tier: " + texts);
        assertTrue(texts.containsAll(List.of("Output Bay", "Chest · Simple Node")), "named: node name, then machine and tier");
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertTrue(shown().contains("Simple Node"), "a Turkish default locale keeps the tier's key");
            assertEquals("node_simple", NodeTier.SIMPLE.id());
        } finally {
            Locale.setDefault(before);
        }
        g.saveScreen(g.gameDir.resolve("controller-list.png"));
    }

    @Test
    void clicksConfigureOneConnectionPerMachineAndChannelThatMovesItems() {
        BlockPos c = network(4010), a = x(c, -2), b = x(c, 2);
        NodeControllerScreen s = open(c);
        // Row 0 is the west chest a. Channel 1, direction button 0 and type button 0 give the
        // extracting item connection asserted below.
        row(0);
        click(ControllerGui.channelRect(L, T, 1));
        click(ControllerGui.dirRect(L, T, 0));
        click(ControllerGui.typeRect(L, T, 0));
        // Back returns to the list, so row 1, the east chest b, can be opened next.
        click(ControllerGui.backRect(L, T));
        row(1);
        click(ControllerGui.channelRect(L, T, 1));
        click(ControllerGui.dirRect(L, T, 1));
        click(ControllerGui.typeRect(L, T, 0));
        int[] plus = ControllerGui.limitPlus(L, T);
        for (int i = 0; i < 5; i++) g.click(plus[0] + 6, plus[1] + 8, true);
        // With a diamond on the cursor, the next click on a filter slot stamps it as b's filter.
        s.getMenu().setCarried(new ItemStack(Items.DIAMOND));
        click(ControllerGui.filterSlot(L, T, 0));
        g.saveScreen(g.gameDir.resolve("controller-config.png"));

        assertEquals(2, conns(c).size(), "one connection per machine and channel");
        Connection ca = conns(c).get(0), cb = conns(c).get(1);
        // The face is the node's side that touches the machine: a's node is east of a, and b's
        // node is west of b.
        assertEquals(List.of(a, 1, IoMode.EXTRACT, ChannelType.ITEM, Direction.EAST), List.of(ca.machinePos, ca.channel, ca.mode, ca.type, ca.face));
        assertEquals(List.of(b, 1, IoMode.INSERT, ChannelType.ITEM, Direction.WEST), List.of(cb.machinePos, cb.channel, cb.mode, cb.type, cb.face));
        assertEquals(NodeTier.SIMPLE.items, cb.limit, "the limit stops at the node tier's rate");
        assertEquals(1, cb.items.size());
        assertTrue(cb.items.get(0).is(Items.DIAMOND), "the carried item stamps the filter");

        chest(a).set(0, new ItemStack(Items.DIAMOND, 8));
        // Twenty ticks move all 8 diamonds from a through channel 1 into b.
        g.tick(20);
        assertTrue(chest(a).get(0).isEmpty());
        assertEquals(8, chest(b).stream().mapToInt(ItemStack::getCount).sum());

        // Removal takes two clicks: the first only arms it, and the second removes b's connection.
        click(ControllerGui.addRemoveRect(L, T));
        assertEquals(2, conns(c).size(), "the first click only arms the removal");
        click(ControllerGui.addRemoveRect(L, T));
        assertEquals(List.of(ca), conns(c));
        click(ControllerGui.backRect(L, T));
        List<String> texts = shown();
        assertTrue(texts.contains("↑02") && !texts.contains("↓02"), "the list's badges follow the server: " + texts);
        g.saveScreen(g.gameDir.resolve("controller-badges.png"));
    }

    @Test
    void farOrOffNetworkEditsAreIgnoredSlotsFollowTheViewAndWalkingAwayCloses() {
        BlockPos c = network(4020), a = x(c, -2), stray = new BlockPos(4020, 64, 5);
        g.level.setBlockAndUpdate(stray, Blocks.CHEST.defaultBlockState());
        NodeControllerScreen s = open(c);
        // Each slotsActive check comes after rendering a frame of the current view.
        g.frame();
        assertFalse(s.getMenu().slotsActive, "no inventory slots in the list view");
        row(0);
        g.frame();
        assertTrue(s.getMenu().slotsActive, "inventory slots in the config view");
        click(ControllerGui.backRect(L, T));
        g.frame();
        assertFalse(s.getMenu().slotsActive);

        // Both edits use the node west of the controller on channel 3. offNet targets the chest at
        // z 5, which no node faces.
        Connection edit = new Connection(x(c, -1), a, Direction.EAST, IoMode.EXTRACT, ChannelType.ITEM, 3);
        Connection offNet = new Connection(x(c, -1), stray, Direction.EAST, IoMode.EXTRACT, ChannelType.ITEM, 3);
        // From 8 blocks east the ADD is dropped, so distance alone rejects an otherwise valid
        // edit.
        g.moveTo(c.getX() + 8.5, 65, 0.5);
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(c, EditConnectionPacket.ADD, -1, edit.save(g.level.registryAccess())));
        assertEquals(List.of(), conns(c), "8 blocks away");
        g.moveTo(c.getX() + 0.5, 65, 2.5);
        // From close by, an edit that names a machine off the network is still dropped.
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(c, EditConnectionPacket.ADD, -1, offNet.save(g.level.registryAccess())));
        assertEquals(List.of(), conns(c), "machine not on the network");
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(c, EditConnectionPacket.ADD, -1, edit.save(g.level.registryAccess())));
        assertEquals(1, conns(c).size(), "the same edit from nearby is kept");

        // Walking 8 blocks away and ticking once closes both the client screen and the server
        // menu.
        g.moveTo(c.getX() + 8.5, 65, 0.5);
        g.tick(1);
        assertNull(g.screen());
        assertNull(g.serverPlayer.containerMenu);
    }

    @Test
    void namingScreenRenamesTrimsClearsAndRefusesLongNames() {
        BlockPos c = network(4030), node = x(c, 1);
        NodeBlockEntity be = (NodeBlockEntity) g.level.getBlockEntity(node);
        int doneX = 320, doneY = 198; // Done: 100x20 at ((640-200)/2 + 50, 360/2 - 20 + 28)
        g.moveTo(c.getX() + 0.5, 65, 2.5);
        g.hold(ItemStack.EMPTY);
        g.useOn(node, Direction.UP, false);
        assertInstanceOf(NodeNameScreen.class, g.screen());
        // Text padded with spaces is typed; Enter, key 257, submits it, and the stored name comes
        // back trimmed.
        g.type("  Sorter  ");
        g.key(257);
        assertNull(g.screen());
        assertEquals("Sorter", be.customName());
        open(c);
        assertTrue(shown().contains("Sorter"), "the controller list shows the name");
        g.player.closeContainer();

        g.useOn(node, Direction.UP, false);
        // "Sorter_" is the prefilled name with the box's cursor drawn at its end.
        assertTrue(shown().contains("Sorter_"), "prefilled with the current name");
        for (int i = 0; i < 6; i++) g.key(259);
        g.type("   ");
        g.click(doneX, doneY, false);
        // A blank name submitted through Done clears the name to the empty string.
        assertEquals("", be.customName(), "blank means unnamed");

        g.useOn(node, Direction.UP, false);
        // Sixty-five characters are typed, but the box's maximum length keeps only 64.
        g.type("x".repeat(65));
        g.click(doneX, doneY, false);
        assertEquals("x".repeat(64), be.customName(), "the box holds 64 characters");
        // A packet sent directly with 65 characters bypasses the box and is refused, so the name
        // stays unchanged.
        ClientPacketDistributor.sendToServer(new SetNodeNamePacket(node, "y".repeat(65)));
        assertEquals("x".repeat(64), be.customName(), "the codec refuses 65");
    }
}
