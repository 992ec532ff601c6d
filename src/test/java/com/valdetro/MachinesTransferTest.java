/*
 * Registers another mod's tank and battery as blocks with fluid and energy capabilities, surrounds
 * them with node networks and ticks the game so the mod's controller moves fluid and energy. The
 * @BeforeAll step has to run before any machine is placed, because Machine takes TYPE in its
 * constructor and the controller finds storage only through the registered capabilities. Each test
 * builds at its own z rows (0, 10, 20) around x 3000, so the networks never touch one another. The
 * tests check even energy sharing, survival of a save and reload, and that removed nodes and
 * per-connection limits are respected.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.*;
import com.valdetro.node.*;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.*;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import net.neoforged.neoforge.transfer.fluid.*;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 11 and 14 with another mod's tank and battery, moved by the controller's own ticker. */
class MachinesTransferTest {
    /**
     * These are assigned once in registerMachines. Any Machine built before that would receive a
     * null TYPE.
     */
    static Block TANK, BATTERY;
    static BlockEntityType<Machine> TYPE;
    static final Direction E = Direction.EAST, W = Direction.WEST;
    static final IoMode EX = IoMode.EXTRACT, IN = IoMode.INSERT;
    static final ChannelType FLUID = ChannelType.FLUID, ENERGY = ChannelType.ENERGY;

    /** The other mod's machine: a water tank and a battery, saved as two amounts. */
    static final class Machine extends BlockEntity {
        /**
         * One tank slot holding up to 10,000,000 mB; the battery below holds up to 10,000,000 FE.
         */
        final FluidStacksResourceHandler tank = new FluidStacksResourceHandler(1, 10_000_000);
        final SimpleEnergyHandler battery = new SimpleEnergyHandler(10_000_000);
        Machine(BlockPos p, BlockState s) { super(TYPE, p, s); }
        /**
         * Both inserts share one root transaction and take effect only at commit. Leaving out
         * commit would roll both of them back when the try block closes.
         */
        void fill(int mb, int fe) {
            try (Transaction tx = Transaction.openRoot()) {
                tank.insert(FluidResource.of(Fluids.WATER), mb, tx);
                battery.insert(fe, tx);
                tx.commit();
            }
        }
        /**
         * Only the two amounts are saved, not the fluid type. The battery amount is narrowed to
         * int before it is written.
         */
        @Override protected void saveAdditional(ValueOutput o) { o.putInt("mb", tank.getAmountAsInt(0)); o.putInt("fe", (int) battery.getAmountAsLong()); }
        /**
         * A missing key reads as 0. Any saved fluid comes back as water, because fill always
         * inserts water into the freshly built, empty handlers.
         */
        @Override protected void loadAdditional(ValueInput i) { fill(i.getIntOr("mb", 0), i.getIntOr("fe", 0)); }
    }

    /**
     * Implementing EntityBlock is what makes setBlock create a Machine at the position, which be()
     * and fill() then rely on.
     */
    static final class MachineBlock extends Block implements EntityBlock {
        MachineBlock() { super(BlockBehaviour.Properties.of()); }
        @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new Machine(p, s); }
    }

    @BeforeAll
    static void registerMachines() {
        Game.start();
        TANK = BuiltInRegistries.BLOCK.register(Identifier.parse("testmachines:tank"), new MachineBlock());
        BATTERY = BuiltInRegistries.BLOCK.register(Identifier.parse("testmachines:battery"), new MachineBlock());
        // Both blocks share this one block entity type.
        TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(Identifier.parse("testmachines:machine"), new BlockEntityType<>(Machine::new, TANK, BATTERY));
        RegisterCapabilitiesEvent e = new RegisterCapabilitiesEvent();
        // The side argument is ignored, so every face exposes the storage. A tank gives only fluid
        // and a battery only energy, because each provider is registered for just one of the two
        // blocks.
        e.registerBlock(Capabilities.Fluid.BLOCK, (l, p, s, be, side) -> be instanceof Machine m ? m.tank : null, TANK);
        e.registerBlock(Capabilities.Energy.BLOCK, (l, p, s, be, side) -> be instanceof Machine m ? m.battery : null, BATTERY);
    }

    static Level lv() { return Game.INSTANCE.level; }
    /**
     * Offsets along x from 3000 at a fixed y of 1; the second argument is the absolute z.
     */
    static BlockPos at(int dx, int z) { return new BlockPos(3000 + dx, 1, z); }
    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked") static <T> T be(BlockPos p) { return (T) lv().getBlockEntity(p); }
    static long mb(BlockPos p) { return ((Machine) be(p)).tank.getAmountAsLong(0); }
    static long fe(BlockPos p) { return ((Machine) be(p)).battery.getAmountAsLong(); }
    /**
     * The block has to be set first, because setBlock creates the Machine that fill then writes
     * into. Flag 3 both updates neighbours and sends the change to clients.
     */
    static void machine(BlockPos p, Block b, int mb, int fe) { lv().setBlock(p, b.defaultBlockState(), 3); ((Machine) be(p)).fill(mb, fe); }
    static void node(BlockPos p, Direction facing) { lv().setBlock(p, Registration.NODE_SIMPLE.get().defaultBlockState().setValue(NodeBlock.FACING, facing), 3); }
    /**
     * Links are stored on each node, so both ends are linked to keep the pair symmetric.
     */
    static void link(BlockPos a, BlockPos b) { ((NodeBlockEntity) be(a)).linkTo(b); ((NodeBlockEntity) be(b)).linkTo(a); }
    static NodeControllerBlockEntity controller(BlockPos p) { lv().setBlock(p, Registration.CONTROLLER.get().defaultBlockState(), 3); return be(p); }
    /**
     * Builds a connection on channel 0. Its face is the machine side that touches the node, for
     * example the east face of a tank lying west of its node.
     */
    static Connection conn(BlockPos node, BlockPos machine, Direction face, IoMode mode, ChannelType type) { return new Connection(node, machine, face, mode, type, 0); }

    /** Row z: tank, node, controller, node, tank; row z+1: battery, node, -, node, battery; a battery south of that. */
    static NodeControllerBlockEntity network(int z) {
        machine(at(0, z), TANK, 1_000_000, 0);
        machine(at(4, z), TANK, 0, 0);
        machine(at(0, z + 1), BATTERY, 0, 3 * NodeTier.SIMPLE.energy);
        machine(at(4, z + 1), BATTERY, 0, 0);
        machine(at(3, z + 2), BATTERY, 0, 0);
        for (int row = 0; row < 2; row++) { node(at(1, z + row), W); node(at(3, z + row), E); }
        for (int x : new int[] {1, 3}) link(at(x, z), at(x, z + 1));
        NodeControllerBlockEntity c = controller(at(2, z));
        // Only water may pass this connection. Priority 2 puts it ahead of the default-priority
        // connections in the saved order checked later.
        Connection water = conn(at(1, z), at(0, z), E, EX, FLUID);
        water.filter.add(Identifier.parse("minecraft:water"));
        water.priority = 2;
        c.addConnection(water);
        c.addConnection(conn(at(3, z), at(4, z), W, IN, FLUID));
        c.addConnection(conn(at(1, z + 1), at(0, z + 1), E, EX, ENERGY));
        c.addConnection(conn(at(3, z + 1), at(4, z + 1), W, IN, ENERGY));
        // This second energy sink lies south of node (3, z+1), so it is reached through its north
        // face.
        c.addConnection(conn(at(3, z + 1), at(3, z + 2), Direction.NORTH, IN, ENERGY));
        return c;
    }

    @Test
    void controllerMovesWaterAndSharesEnergyEachTick() {
        network(0);
        long water = NodeTier.SIMPLE.fluidMb, r = NodeTier.SIMPLE.energy;
        // The source starts with 3r FE, so after one tick it should hold 2r. If r were 5, the
        // sinks would get 3 and 2.
        Game.INSTANCE.tick(1);
        // The two INSERT links share the source's cap r a tick, split evenly, the odd unit to the first.
        assertEquals(List.of(2 * r, r - r / 2, r / 2), List.of(fe(at(0, 1)), fe(at(4, 1)), fe(at(3, 2))));
        Game.INSTANCE.tick(1);
        // Two ticks move exactly two node rates of water. This holds only while fluidMb stays
        // below half of the 1,000,000 mB in the source.
        assertEquals(List.of(1_000_000 - 2 * water, 2 * water), List.of(mb(at(0, 0)), mb(at(4, 0))));
        assertEquals(List.of(r, 2 * (r - r / 2), 2 * (r / 2)), List.of(fe(at(0, 1)), fe(at(4, 1)), fe(at(3, 2))));
    }

    @Test
    void savedNetworkComesBackAndKeepsMoving() {
        NodeControllerBlockEntity c = network(10);
        // Channel 3 together with non-default limit, priority, distribution, whitelist and NBT
        // matching values exercises every saved field of a connection.
        Connection items = new Connection(at(3, 10), at(4, 10), W, IN, ChannelType.ITEM, 3);
        items.limit = 7;
        items.priority = 3;
        items.distribution = Distribution.ROUND_ROBIN;
        items.whitelist = false;
        items.matchNbt = true;
        ItemStack named = new ItemStack(Items.DIAMOND);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Gem"));
        items.items.add(named);
        c.addConnection(items);
        ((NodeBlockEntity) be(at(1, 10))).setCustomName("Pump");
        // One tick before saving moves one rate of water into the receiving tank, and the
        // Machine's own save keeps that amount.
        Game.INSTANCE.tick(1);

        Game.INSTANCE.saveAndReload();

        List<Connection> cs = ((NodeControllerBlockEntity) be(at(2, 10))).connections();
        // Five connections from network plus the item connection. The asserted indices show that
        // the saved order is kept.
        assertEquals(6, cs.size());
        Connection w = cs.get(0), it = cs.get(5);
        assertEquals(List.of(List.of(Identifier.parse("minecraft:water")), 2), List.of(w.filter, w.priority));
        assertEquals(List.of(3, 7, 3, Distribution.ROUND_ROBIN, false, true),
                List.of(it.channel, it.limit, it.priority, it.distribution, it.whitelist, it.matchNbt));
        assertTrue(ItemStack.isSameItemSameComponents(named, it.items.get(0)));
        NodeBlockEntity a = be(at(1, 10)), d = be(at(3, 11));
        assertEquals(List.of(Set.of(at(1, 11)), Set.of(at(3, 10)), "Pump"), List.of(a.links(), d.links(), a.customName()));
        for (BlockPos n : List.of(at(1, 10), at(3, 10), at(1, 11), at(3, 11)))
            assertTrue(lv().getBlockState(n).getValue(NodeBlock.CONNECTED));

        Game.INSTANCE.tick(1);
        // The receiver reaches 2 rates only if the tank amount survived the reload and the
        // reloaded controller still ticks.
        assertEquals(2L * NodeTier.SIMPLE.fluidMb, mb(at(4, 10)));
    }

    @Test
    void removedNodesAreSkippedAndLimitsCap() {
        // Each of rows 20 and 21 gets a source tank with 10,000 mB and a receiver tank. Row 22
        // gets only a source.
        for (int z = 20; z < 23; z++) {
            machine(at(0, z), TANK, 10_000, 0);
            node(at(1, z), W);
            if (z < 22) { machine(at(4, z), TANK, 0, 0); node(at(3, z), E); }
        }
        NodeControllerBlockEntity c = controller(at(2, 20));
        // The connections of the removed nodes (row 21) come first by priority: the others move only if they are skipped.
        Connection deadEx = conn(at(1, 21), at(0, 21), E, EX, FLUID), deadIn = conn(at(3, 21), at(4, 21), W, IN, FLUID);
        deadEx.priority = deadIn.priority = 5;
        // Sources 20 and 22 feed tank (4, 20): source 20 stops at its limit, the receiver at its own.
        Connection limitedEx = conn(at(1, 20), at(0, 20), E, EX, FLUID), limitedIn = conn(at(3, 20), at(4, 20), W, IN, FLUID);
        limitedEx.limit = 100;
        limitedIn.limit = 150;
        // The assertion below expects source 20, added before source 22 at the same default
        // priority, to be drained first.
        for (Connection x : List.of(deadEx, deadIn, limitedEx, limitedIn, conn(at(1, 22), at(0, 22), E, EX, FLUID))) c.addConnection(x);
        // The removed nodes leave their row-21 connections in the list, and these must be skipped
        // on the next tick.
        lv().removeBlock(at(1, 21), false);
        lv().removeBlock(at(3, 21), false);

        Game.INSTANCE.tick(1);
        // For example, with r = 1000, source 20 gives min(100, r) = 100 and receiver 20 accepts
        // min(150, r) = 150, so source 22 gives 50. With r = 80, source 20 gives 80 and source 22
        // gives nothing.
        long r = NodeTier.SIMPLE.fluidMb, in = Math.min(150, r), first = Math.min(100, r);
        assertEquals(List.of(10_000 - first, 10_000 - (in - first), in, 10_000L, 0L),
                List.of(mb(at(0, 20)), mb(at(0, 22)), mb(at(4, 20)), mb(at(0, 21)), mb(at(4, 21))));
    }
}
