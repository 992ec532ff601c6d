package com.valdetro.net;

import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeTier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Universal transfer tick, one channel at a time. Pairs {@linkplain IoMode#EXTRACT extraction}
 * sources with {@linkplain IoMode#INSERT insertion} sinks on the same channel + medium, running a
 * per-medium move (items/fluids amount-budgeted, energy fair-share). Each connection's filter
 * restricts what it moves, and its Node's tier caps the per-tick rate. Each medium move runs
 * inside its own root {@link Transaction}.
 *
 * <p>Machines are touched only via the NeoForge Transfer capability at their transfer side:
 * a Node merely points at a machine and holds the chosen side.
 */
public final class TransferEngine {

    private TransferEngine() {}

    /**
     * Runs one transfer pass over all connections. Resolves tier from the Node block, buckets by
     * channel×type, moves per medium, then writes per-face redstone.
     */
    public static void run(Level level, List<Connection> conns) {
        int TYPES = ChannelType.values().length;
        // dense channel×type buckets, built once per tick
        @SuppressWarnings("unchecked")
        List<Connection>[] ex = new List[NodeControllerBlockEntity.CHANNELS * TYPES];
        @SuppressWarnings("unchecked")
        List<Connection>[] in = new List[NodeControllerBlockEntity.CHANNELS * TYPES];
        for (Connection c : conns) {
            // Channels outside 0–15 would index past the bucket arrays, so they are dropped.
            if (c.channel < 0 || c.channel >= NodeControllerBlockEntity.CHANNELS) continue;
            // GAS only when Mekanism is present
            if (c.type == ChannelType.GAS && !Mek.LOADED) continue;
            List<Connection>[] side = c.mode == IoMode.EXTRACT ? ex : in;
            // Each channel owns TYPES consecutive slots, one per type. For example, channel 2 with
            // type ordinal 1 maps to slot 2 × TYPES + 1.
            int k = c.channel * TYPES + c.type.ordinal();
            List<Connection> list = side[k];
            if (list == null) { side[k] = list = new ArrayList<>(4); }
            list.add(c);
        }
        for (int ch = 0; ch < NodeControllerBlockEntity.CHANNELS; ch++) {
            for (ChannelType type : ChannelType.values()) {
                int k = ch * TYPES + type.ordinal();
                List<Connection> extracts = ex[k];
                List<Connection> inserts  = in[k];
                // A channel and type pair moves nothing unless it has both a source and a sink.
                if (extracts == null || inserts == null) continue;
                // higher priority first (stable sort keeps insertion order for ties)
                extracts.sort((a, b) -> Integer.compare(b.priority, a.priority));
                inserts.sort( (a, b) -> Integer.compare(b.priority, a.priority));
                switch (type) {
                    case ITEM   -> moveItems(level, extracts, inserts);
                    case FLUID  -> moveFluids(level, extracts, inserts);
                    case ENERGY -> moveEnergy(level, extracts, inserts);
                    case GAS    -> MekChemical.move(level, extracts, inserts);
                    default     -> { }
                }
            }
        }
        // Redstone runs after the media moves and uses the full connection list, not the buckets.
        moveRedstone(level, conns);
    }

    /**
     * Per channel, reads the strongest signal at the machines of EXTRACT redstone connections,
     * then drives a signal out of each INSERT Node toward its machine, aggregated per Node face
     * (strongest wins). Every Node in the list gets its per-face output rewritten.
     */
    private static void moveRedstone(Level level, List<Connection> conns) {
        int[] input = new int[NodeControllerBlockEntity.CHANNELS]; // strongest signal each channel's extract observers read
        boolean any = false;
        for (Connection c : conns) {
            if (c.type != ChannelType.REDSTONE) continue;
            any = true;
            if (c.mode == IoMode.EXTRACT && c.channel >= 0 && c.channel < NodeControllerBlockEntity.CHANNELS) {
                int sig = level.getSignal(c.machinePos, c.face);
                if (sig > input[c.channel]) input[c.channel] = sig;
            }
        }
        // With no redstone connections at all, Node outputs are left untouched rather than being
        // reset.
        if (!any) return;
        Map<BlockPos, int[]> desired = new HashMap<>();
        // Every Node in the list starts with all six faces at zero, including Nodes without
        // redstone connections. Faces no longer driven therefore switch off.
        for (Connection c : conns) desired.computeIfAbsent(c.nodePos, k -> new int[6]);
        for (Connection c : conns) {
            if (c.type != ChannelType.REDSTONE || c.mode != IoMode.INSERT) continue;
            if (c.channel < 0 || c.channel >= NodeControllerBlockEntity.CHANNELS) continue;
            // Only a machine directly adjacent to its Node yields a direction. Otherwise nothing
            // is emitted for this connection.
            Direction emit = dirTo(c.nodePos, c.machinePos); // emit toward the machine
            if (emit == null) continue;
            int in = input[c.channel];
            int out = c.redstonePass ? in
                    : (c.redstoneAlways || in > 0) ? c.redstoneStrength : 0;
            int[] faces = desired.get(c.nodePos);
            int i = emit.get3DDataValue();
            // The output is clamped to 0–15, and several connections on one face keep the
            // strongest value.
            faces[i] = Math.max(faces[i], Math.max(0, Math.min(15, out)));
        }
        for (Map.Entry<BlockPos, int[]> e : desired.entrySet()) {
            if (level.getBlockEntity(e.getKey()) instanceof NodeBlockEntity nodeBe) {
                nodeBe.setRedstoneOut(e.getValue());
            }
        }
    }

    /** Direction whose unit vector is {@code to − from} (cardinal), or null. */
    private static Direction dirTo(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX(), dy = to.getY() - from.getY(), dz = to.getZ() - from.getZ();
        for (Direction d : Direction.values()) {
            if (d.getStepX() == dx && d.getStepY() == dy && d.getStepZ() == dz) return d;
        }
        return null;
    }

    // -------- shared helpers (package-private: used by the per-medium engines) --------

    /** Resolves the Node's current tier from its block, or null if the block is not a Node. */
    static NodeTier tierOf(Level level, BlockPos nodePos) {
        // A null tier is how callers skip connections whose Node was removed or replaced.
        return level.getBlockState(nodePos).getBlock() instanceof NodeBlock nb ? nb.tier() : null;
    }

    /** Per-tick cap for a connection: tier rate clipped by the optional {@code limit}. */
    static int cap(Connection c, int tierCap) {
        // A limit of zero or less means no extra limit. For example, a tier rate of 64 with limit
        // 16 gives 16.
        return c.limit > 0 ? Math.min(tierCap, c.limit) : tierCap;
    }

    /**
     * Insert order over {@code n} receivers for the extracting connection's distribution:
     * {@code ROUND_ROBIN} rotates a per-source cursor (even spread, no RNG), {@code RANDOM}
     * shuffles per call, any other mode keeps the priority-sorted order. Returns indices into
     * the input list.
     */
    static int[] insertOrder(Connection e, int n, RandomSource rand) {
        int[] idx = new int[n];
        for (int i = 0; i < n; i++) idx[i] = i;
        switch (e.distribution) {
            case ROUND_ROBIN -> {
                // The cursor advances on every call and persists on the connection, so successive
                // ticks start at the next receiver. floorMod keeps the offset non-negative even if
                // the cursor wraps past Integer.MAX_VALUE. For example, n = 3 with the cursor at 4
                // gives the order 1, 2, 0. Callers pass n of at least 1 because buckets without
                // inserts are skipped; a modulus of zero would throw.
                int off = Math.floorMod(e.rrCursor++, n);
                int[] r = new int[n];
                for (int i = 0; i < n; i++) r[i] = idx[(i + off) % n];
                return r;
            }
            case RANDOM -> { // Fisher–Yates
                for (int i = n - 1; i > 0; i--) { int k = rand.nextInt(i + 1); int t = idx[i]; idx[i] = idx[k]; idx[k] = t; }
                return idx;
            }
            default -> { return idx; } // list is already priority-sorted
        }
    }

    /* ---------------------------------------------------------------- items */

    @SuppressWarnings("unchecked")
    private static void moveItems(Level level, List<Connection> ex, List<Connection> in) {
        try (Transaction tx = Transaction.openRoot()) {
            // Resolve each insert's handler + remaining budget once per move (not per item/source).
            // Budgets persist across sources within the tx; resource availability is re-simulated per item.
            int[] inBudget = new int[in.size()];
            ResourceHandler<ItemResource>[] inH = new ResourceHandler[in.size()];
            for (int j = 0; j < in.size(); j++) {
                Connection ic = in.get(j);
                NodeTier it = tierOf(level, ic.nodePos);
                inH[j] = it == null ? null : level.getCapability(Capabilities.Item.BLOCK, ic.machinePos, ic.face);
                // A receiver whose Node block is gone gets a zero budget and a null handler, so it
                // is skipped for the whole tick.
                inBudget[j] = it == null ? 0 : cap(ic, it.items);
            }

            for (Connection e : ex) {
                NodeTier tier = tierOf(level, e.nodePos);
                if (tier == null) continue;
                ResourceHandler<ItemResource> src = level.getCapability(Capabilities.Item.BLOCK, e.machinePos, e.face);
                if (src == null) continue;
                int budget = cap(e, tier.items);
                // distribution order once per source
                int[] order = insertOrder(e, in.size(), level.getRandom());

                for (int slot = 0; slot < src.size() && budget > 0; slot++) {
                    ItemResource res = src.getResource(slot);
                    if (res.isEmpty() || !e.allows(res.toStack(1))) continue;
                    // The amount is capped by this source's remaining budget and only probed. The
                    // real extract happens after the receivers have shown how much they take, so
                    // nothing is pulled from the source that cannot be placed.
                    int extractable = simExtract(src, res, budget, tx);
                    if (extractable <= 0) continue;
                    int remaining = extractable;
                    for (int oi = 0; oi < order.length && remaining > 0; oi++) {
                        int j = order[oi];
                        if (inBudget[j] <= 0 || inH[j] == null) continue;
                        if (!in.get(j).allows(res.toStack(1))) continue;
                        // bounded by the receiver's remaining per-tick budget
                        int inserted = inH[j].insert(res, Math.min(remaining, inBudget[j]), tx);
                        // Receiver budgets are shared by every source on this channel in this
                        // tick, so an earlier source can use up a receiver.
                        inBudget[j] -= inserted;
                        remaining -= inserted;
                    }
                    int moved = extractable - remaining;
                    if (moved <= 0) continue;
                    // Remove from the source exactly what was inserted, in the same transaction,
                    // so the move stays balanced if anything rolls back.
                    src.extract(res, moved, tx);
                    budget -= moved;
                }
            }
            // Nothing moved above is final until this commit; an exception before it rolls back
            // every insert and extract of this medium.
            tx.commit();
        }
    }

    /* --------------------------------------------------------------- fluids */

    @SuppressWarnings("unchecked")
    private static void moveFluids(Level level, List<Connection> ex, List<Connection> in) {
        try (Transaction tx = Transaction.openRoot()) {
            // resolve insert handlers + budgets once
            int[] inBudget = new int[in.size()];
            ResourceHandler<FluidResource>[] inH = new ResourceHandler[in.size()];
            for (int j = 0; j < in.size(); j++) {
                Connection ic = in.get(j);
                NodeTier it = tierOf(level, ic.nodePos);
                inH[j] = it == null ? null : level.getCapability(Capabilities.Fluid.BLOCK, ic.machinePos, ic.face);
                inBudget[j] = it == null ? 0 : cap(ic, it.fluidMb);
            }

            for (Connection e : ex) {
                NodeTier tier = tierOf(level, e.nodePos);
                if (tier == null) continue;
                ResourceHandler<FluidResource> src = level.getCapability(Capabilities.Fluid.BLOCK, e.machinePos, e.face);
                if (src == null) continue;
                int budget = cap(e, tier.fluidMb);
                int[] order = insertOrder(e, in.size(), level.getRandom());

                for (int tank = 0; tank < src.size() && budget > 0; tank++) {
                    FluidResource res = src.getResource(tank);
                    if (res.isEmpty() || !e.allowsFluid(res.toStack(1))) continue;
                    int extractable = simExtract(src, res, budget, tx);
                    if (extractable <= 0) continue;
                    int remaining = extractable;
                    for (int oi = 0; oi < order.length && remaining > 0; oi++) {
                        int j = order[oi];
                        if (inBudget[j] <= 0 || inH[j] == null) continue;
                        if (!in.get(j).allowsFluid(res.toStack(1))) continue;
                        int inserted = inH[j].insert(res, Math.min(remaining, inBudget[j]), tx);
                        inBudget[j] -= inserted;
                        remaining -= inserted;
                    }
                    int moved = extractable - remaining;
                    if (moved <= 0) continue;
                    src.extract(res, moved, tx);
                    budget -= moved;
                }
            }
            tx.commit();
        }
    }

    /* --------------------------------------------------------------- energy */

    // Each source's output is split among the receivers via fairShare.
    private static void moveEnergy(Level level, List<Connection> ex, List<Connection> in) {
        try (Transaction tx = Transaction.openRoot()) {
            // resolve insert handlers + budgets once; persists across sources in this tx
            int[] inBudget = new int[in.size()];
            EnergyHandler[] inH = new EnergyHandler[in.size()];
            for (int j = 0; j < in.size(); j++) {
                Connection ic = in.get(j);
                NodeTier it = tierOf(level, ic.nodePos);
                inH[j] = it == null ? null : level.getCapability(Capabilities.Energy.BLOCK, ic.machinePos, ic.face);
                // Unlike items and fluids, a missing handler also zeroes the budget so it adds
                // nothing to the source's total want.
                inBudget[j] = (it == null || inH[j] == null) ? 0 : cap(ic, it.energy);
            }

            for (Connection e : ex) {
                NodeTier tier = tierOf(level, e.nodePos);
                if (tier == null) continue;
                EnergyHandler src = level.getCapability(Capabilities.Energy.BLOCK, e.machinePos, e.face);
                if (src == null) continue;
                int capE = cap(e, tier.energy);
                // each receiver's remaining want this tick
                int[] want = new int[in.size()];
                long total = 0;
                // A receiver's want is its own remaining budget, also clipped by this source's
                // cap. The sum is a long because many int wants can overflow when added, and the
                // probe clips it to the source's cap, so all receivers together get at most that.
                for (int j = 0; j < want.length; j++) { want[j] = Math.min(capE, inBudget[j]); total += want[j]; }
                if (total <= 0) continue;
                int available;
                // This child transaction is never committed, so the extraction only probes how
                // much the source could give and is rolled back on close.
                try (Transaction sim = Transaction.open(tx)) {
                    available = src.extract((int) Math.min(total, capE), sim);
                }
                // The inserts here run in the root tx, so they are real once tx commits. Only what
                // receivers actually accept is counted as given.
                int[] given = fairShare(available, want, (j, amt) -> inH[j].insert(amt, tx));
                long moved = 0;
                for (int j = 0; j < given.length; j++) { inBudget[j] -= given[j]; moved += given[j]; }
                // The spend never exceeds the probed amount, so it fits in an int. Extracting
                // after inserting takes energy from the source only for what was delivered.
                if (moved > 0) src.extract((int) moved, tx); // extract only the actual spend, once
            }
            tx.commit();
        }
    }

    /**
     * Fair-share distribution of {@code available} among receivers (progressive fill). Each pass
     * offers every still-open receiver {@code share = remaining/openCount} (remainder 1-by-1);
     * whatever a receiver can't absorb is redistributed among the rest. Loops until the pool is
     * spent, all receivers are full, or a pass makes no progress. Stateless;
     * {@code insert.applyAsInt(j, offer)} applies the real transfer and returns the amount
     * actually accepted.
     */
    public static int[] fairShare(int available, int[] want, IntBinaryOperator insert) {
        // Receivers with no want start closed and are never offered anything. The returned array
        // is indexed like want, and given[j] never exceeds want[j].
        int n = want.length;
        int[] given = new int[n];
        boolean[] open = new boolean[n];
        int openCount = 0;
        for (int j = 0; j < n; j++) {
            if (want[j] > 0) { open[j] = true; openCount++; }
        }
        int remaining = available;
        while (remaining > 0 && openCount > 0) {
            // Each pass splits what is left evenly, and the first extra open receivers get one
            // more. For example, 10 among three open receivers gives offers of 4, 3 and 3, each
            // clipped to that receiver's unmet want.
            int share = remaining / openCount;
            int extra = remaining % openCount;
            boolean progress = false;
            for (int j = 0; j < n && remaining > 0; j++) {
                if (!open[j]) continue;
                int offer = share + (extra > 0 ? 1 : 0);
                if (extra > 0) extra--;
                offer = Math.min(offer, want[j] - given[j]);
                if (offer <= 0) continue;
                int got = insert.applyAsInt(j, offer);
                given[j] += got;
                remaining -= got;
                if (got > 0) progress = true;
                // A receiver that takes less than offered, or is now satisfied, is closed so later
                // passes spread the rest among the others. Closing counts as progress because it
                // changes the next split.
                if (got < offer || given[j] >= want[j]) { open[j] = false; openCount--; progress = true; }
            }
            // A pass where nothing was accepted and nobody closed would repeat forever, so stop.
            if (!progress) break;
        }
        return given;
    }

    /* ------------------------------------------------------------ shared op */

    /** A simulated extraction into a child tx, always rolled back — yields only the max movable. */
    private static <T extends Resource> int simExtract(
            ResourceHandler<T> src, T res, int budget, Transaction parent) {
        try (Transaction sim = Transaction.open(parent)) {
            return src.extract(res, budget, sim);
        }
    }
}
