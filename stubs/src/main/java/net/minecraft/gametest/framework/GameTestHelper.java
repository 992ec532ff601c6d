// Stand-in for Minecraft (host): a running game test's view of the world, relative to its own origin.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The clock moves only when the host calls advance, and scheduled tasks wait for that call; in the
 * game, the test runner ticks the test itself.
 */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Task> scheduled = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    private record Task(long at, Runnable run) {
    }

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos rel) {
        return origin.offset(rel.getX(), rel.getY(), rel.getZ());
    }

    public void setBlock(BlockPos rel, Block block) {
        setBlock(rel, block.defaultBlockState());
    }

    public void setBlock(BlockPos rel, BlockState state) {
        level.setBlock(absolutePos(rel), state, 3);
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos rel, Class<T> type) {
        BlockEntity be = level.getBlockEntity(absolutePos(rel));
        if (!type.isInstance(be)) fail("Expected " + type.getSimpleName() + ", found " + be, rel);
        return type.cast(be);
    }

    public void assertBlockPresent(Block block, BlockPos rel) {
        Block found = level.getBlockState(absolutePos(rel)).getBlock();
        if (found != block) fail("Expected " + block.getName().getString() + ", got " + found.getName().getString(), rel);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void fail(String message, BlockPos rel) {
        throw new GameTestAssertException(message + " at " + xyz(absolutePos(rel)) + " (relative " + xyz(rel) + ")");
    }

    private static String xyz(BlockPos p) {
        return p.getX() + ", " + p.getY() + ", " + p.getZ();
    }

    public void succeed() {
        succeeded = true;
    }

    public void runAtTickTime(long at, Runnable task) {
        scheduled.add(new Task(at, task));
    }

    // host side (standin.GameTests)

    public boolean succeeded() {
        return succeeded;
    }

    public long tick() {
        return tick;
    }

    /** Advances the test clock by one tick and runs the tasks now due, in the order scheduled. */
    public void advance() {
        tick++;
        for (Task task : List.copyOf(scheduled))
            if (task.at <= tick && !succeeded) {
                scheduled.remove(task);
                task.run.run();
            }
    }
}
