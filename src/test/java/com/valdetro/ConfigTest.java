/*
 * Edits the common TOML config on disk with NightConfig, asks the game to reload it, and checks
 * the effect through the simple node's tooltip and through wrench linking across 10 blocks.
 * setSimple rewrites two keys and triggers reloadConfig, so each assertion after it sees the new
 * values. The finally block restores the held item, removes the nodes and deletes the file before
 * one last reload.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.valdetro.node.NodeBlockEntity;
import com.valdetro.node.NodeTier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Job 2: the tier config file is written, and its values reach the game on reload; -1 and bad values fall back. */
class ConfigTest {
    /**
     * B lies 10 blocks east of A and C lies 10 blocks south. Both are beyond the built-in simple
     * range of 8 but within an edited range of 12.
     */
    private static final BlockPos A = new BlockPos(1000, 64, 1000), B = A.offset(10, 0, 0), C = A.offset(0, 0, 10);

    private static CommentedConfig read(Path file) {
        CommentedConfig c = TomlFormat.newConfig();
        // REPLACE fills c with the file's contents; a missing file throws instead of giving an
        // empty config.
        TomlFormat.instance().createParser().parse(file, c, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        return c;
    }

    private static void setSimple(Game g, Path file, Object items, Object range) {
        CommentedConfig c = read(file);
        c.set("tiers.simple.items", items);
        c.set("tiers.simple.range", range);
        // Writes the whole config back over the file, then reloads so that NodeTier picks up the
        // new values.
        TomlFormat.instance().createWriter().write(c, file, WritingMode.REPLACE);
        g.reloadConfig();
    }

    private static String simpleTooltip(Game g) {
        // Tooltip lines are joined with "|", so " Items: 9|" matches a line ending in 9 and not
        // one ending in 90.
        return String.join("|", g.tooltip(new ItemStack(Registration.NODE_SIMPLE_ITEM.get())));
    }

    @Test
    void configFileReachesTiersOnReload() throws Exception {
        Game g = Game.start();
        Path file = g.gameDir.resolve("config/valdetro-common.toml");
        CommentedConfig cfg = read(file);
        // Every tier section must hold numeric items, fluid_mb, energy and range keys, which shows
        // the file was written with all its keys.
        for (NodeTier t : NodeTier.values())
            for (String k : List.of("items", "fluid_mb", "energy", "range"))
                assertInstanceOf(Number.class, cfg.get("tiers." + t.name().toLowerCase() + "." + k), t + " " + k);
        ItemStack held = g.serverPlayer.getMainHandItem();
        try {
            for (BlockPos p : List.of(A, B, C)) g.level.setBlockAndUpdate(p, Registration.NODE_SIMPLE.get().defaultBlockState());
            g.hold(new ItemStack(Registration.WRENCH.get()));
            // Edited values: the tooltip shows them and the wrench links two simple nodes 10 blocks apart.
            setSimple(g, file, 9, 12);
            assertTrue(simpleTooltip(g).contains(" Items: 9|"), simpleTooltip(g));
            // With range 12, the use on A marks it, and B, 10 blocks away, links to it.
            g.useOn(A, Direction.UP, true);
            g.useOn(B, Direction.UP, false);
            assertEquals("Nodes linked", g.overlay());
            assertTrue(((NodeBlockEntity) g.level.getBlockEntity(A)).links().contains(B));
            // -1 gives the built-in values back: 4 items, range 8 refuses 10 blocks.
            setSimple(g, file, -1, -1);
            assertTrue(simpleTooltip(g).contains(" Items: 4|"), simpleTooltip(g));
            // C is 10 blocks from A, which is still marked, so the restored range of 8 refuses the
            // link.
            g.useOn(C, Direction.UP, false);
            assertEquals("Too far apart (range 8)", g.overlay());
            // An out-of-range value is replaced by the default, in the file too.
            setSimple(g, file, 9, 9999);
            assertEquals(8, NodeTier.SIMPLE.range);
            assertEquals(8, read(file).<Number>get("tiers.simple.range").intValue());
        } finally {
            g.hold(held);
            for (BlockPos p : List.of(A, B, C)) g.level.removeBlock(p, false);
            Files.deleteIfExists(file);
            g.reloadConfig();
        }
    }
}
