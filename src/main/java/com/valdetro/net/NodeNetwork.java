package com.valdetro.net;

import com.valdetro.controller.NodeControllerBlock;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Read-only views of a network: which nodes belong together, and which
 *  machines are hanging off them. No state — recomputed on demand. */
public final class NodeNetwork {
    private NodeNetwork() {}

    /**
     * Floodfill: start from all NodeBlockEntities touching the controller,
     * then follow {@code NodeBlockEntity.links()} outward.
     * Links pointing at a loaded position that no longer holds a node are pruned as we walk;
     * links into unloaded chunks are kept.
     */
    public static Set<BlockPos> collectNodes(Level level, BlockPos controllerPos) {
        // Insertion order is discovery order: the controller's neighbours first, then
        // breadth-first along links.
        Set<BlockPos> out = new LinkedHashSet<>();
        Deque<BlockPos> q = new ArrayDeque<>();
        for (Direction d : Direction.values()) {
            BlockPos p = controllerPos.relative(d);
            // Only node entities directly touching the controller seed the walk. All other nodes
            // are reached through links.
            if (level.getBlockEntity(p) instanceof NodeBlockEntity) q.add(p);
        }
        while (!q.isEmpty()) {
            BlockPos p = q.poll();
            // A node can be queued twice before it is visited. This check also stops link cycles
            // from looping forever.
            if (!out.add(p)) continue;
            if (level.getBlockEntity(p) instanceof NodeBlockEntity be) {
                // Dead links are collected first and removed after the loop, so links() is not
                // modified while it is iterated.
                List<BlockPos> dead = null;
                for (BlockPos n : be.links()) {
                    if (level.getBlockEntity(n) instanceof NodeBlockEntity) {
                        // Unloaded positions have no node entity here but fall through without
                        // being pruned.
                        if (!out.contains(n)) q.add(n);
                    } else if (level.isLoaded(n)) {
                        (dead == null ? dead = new ArrayList<>() : dead).add(n); // really gone
                    }
                    // an unloaded chunk may still hold that node — keep the link
                }
                // This only drops this node's side of the link.
                if (dead != null) for (BlockPos d : dead) be.unlink(d); // heal the orphan
            }
        }
        return out;
    }

    /**
     * For each node, find the machines on its 6 neighbour positions.
     * Returns one DetectedMachine per unique machine position, with the union of the
     * channel types found on the machine's faces.
     */
    public record DetectedMachine(BlockPos nodePos, BlockPos machinePos, Direction defaultFace,
                                  EnumSet<ChannelType> types) {}

    public static List<DetectedMachine> detectMachines(Level level, Set<BlockPos> nodes) {
        Map<BlockPos, DetectedMachine> byMachine = new LinkedHashMap<>();
        for (BlockPos node : nodes) {
            BlockState state = level.getBlockState(node);
            if (!(state.getBlock() instanceof NodeBlock)) continue;
            // The node's FACING is probed first, so the machine in front of it wins a shared
            // claim.
            Direction preferred = state.getValue(NodeBlock.FACING);
            for (Direction dir : orderedFaces(preferred)) {
                BlockPos m = node.relative(dir);
                // The first node to reach a machine keeps it. Later nodes skip that position.
                if (byMachine.containsKey(m)) continue;
                Block block = level.getBlockState(m).getBlock();
                // Nodes and controllers are never treated as machines.
                if (block instanceof NodeBlock || block instanceof NodeControllerBlock) continue;
                // The machine's face that touches the node is probed first, so bestFace prefers
                // it.
                Direction touchFace = dir.getOpposite();
                EnumSet<ChannelType> types = EnumSet.noneOf(ChannelType.class);
                Direction bestFace = null;
                for (Direction mf : orderedFaces(touchFace)) {
                    boolean anyHere = false;
                    for (ChannelType t : ChannelType.values()) {
                        // REDSTONE is skipped per face because its presentAt ignores the face and
                        // matches any non-air block. It is decided once below instead.
                        if (t == ChannelType.REDSTONE) continue;
                        if (t.presentAt(level, m, mf)) {
                            types.add(t);
                            anyHere = true;
                        }
                    }
                    // bestFace is the first face, in touch-first order, offering any capability.
                    // The types are the union over all six faces.
                    if (anyHere && bestFace == null) bestFace = mf;
                }
                if (isRedstoneRelevant(level, m)) {
                    types.add(ChannelType.REDSTONE);
                    // A redstone-only target defaults to the face that touches the node.
                    if (bestFace == null) bestFace = touchFace;
                }
                // A position with nothing found is not claimed, so later nodes probe it again with
                // the same result.
                if (bestFace != null) {
                    byMachine.put(m, new DetectedMachine(node, m, bestFace, types));
                }
            }
        }
        return new ArrayList<>(byMachine.values());
    }

    /**
     * Whether a block counts as a redstone link target: a signal source, something
     * redstone wire connects to, or one of the listed redstone receivers.
     */
    private static boolean isRedstoneRelevant(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) return false;
        if (s.isSignalSource()) return true;
        if (s.shouldRedstoneWireConnectTo(level, pos, null)) return true;
        // Classic redstone receivers.
        return s.getBlock() instanceof RedstoneLampBlock
                || s.getBlock() instanceof PistonBaseBlock
                || s.getBlock() instanceof DispenserBlock
                || s.getBlock() instanceof DoorBlock
                || s.getBlock() instanceof TrapDoorBlock
                || s.getBlock() instanceof FenceGateBlock
                || s.getBlock() instanceof NoteBlock
                || s.getBlock() instanceof BaseRailBlock
                || s.getBlock() instanceof TntBlock
                || s.getBlock() instanceof BellBlock
                || s.getBlock() instanceof HopperBlock;
    }

    /** Preferred face first, then the others in enum order. */
    private static Direction[] orderedFaces(Direction preferred) {
        // For example, NORTH gives [NORTH, DOWN, UP, SOUTH, WEST, EAST].
        Direction[] all = Direction.values();
        Direction[] out = new Direction[all.length];
        out[0] = preferred;
        int i = 1;
        for (Direction d : all) if (d != preferred) out[i++] = d;
        return out;
    }
}
