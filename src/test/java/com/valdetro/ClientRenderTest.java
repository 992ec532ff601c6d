/*
 * Drives a client world and GUI through Game, records what is drawn, and checks three render
 * paths. The first is the dashed beam and outlines the wrench draws between nodes. The second is
 * the block preview shown while a face button of the controller screen is hovered. The third is
 * the system-property preview mode that replaces a TitleScreen with a ControllerPreviewScreen.
 * World-frame recordings hold positions relative to the camera, so the helpers add the eye
 * position back before comparing them with block coordinates.
 */
package com.valdetro;

import static org.junit.jupiter.api.Assertions.*;

import com.valdetro.client.ControllerPreviewScreen;
import com.valdetro.client.FacePreviewRenderer;
import com.valdetro.client.gui.ControllerGui;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeTier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Render;

/** Jobs 15, 16, 17: wrench beams in the world frame, the face preview, the GUI preview mode. */
class ClientRenderTest {
    private final Game g = Game.start();
    /**
     * Panel origin: (640-340)/2 = 150 and (360-314)/2 = 23 for the 340x314 controller panel on a
     * 640x360 window.
     */
    private static final int L = 150, T = 23;
    /**
     * Frame ops of a picture-in-picture preview start with this prefix, followed by the preview
     * state's class name.
     */
    private static final String PIP = "pip " + FacePreviewRenderer.State.class.getName();

    private BlockPos node(int x, int z) {
        BlockPos p = new BlockPos(x, 64, z);
        g.level.setBlockAndUpdate(p, Registration.NODE_SIMPLE.get().defaultBlockState());
        return p;
    }

    /** The outlines of that colour (RGB) lying around block p, in world coordinates. */
    private static long outlines(Render.Recording r, Vec3 cam, BlockPos p, int rgb) {
        // Keeps outlines whose low 24 bits equal rgb, so alpha is ignored. Each box is shifted by
        // the camera position and must then lie inside p's cube, widened by 0.07 on every side so
        // an outline drawn slightly outside the block still counts.
        return r.outlines().stream().filter(o -> (o.argb() & 0xFFFFFF) == rgb).map(Render.Outline::box).filter(b ->
                b.minX + cam.x >= p.getX() - .07 && b.maxX + cam.x <= p.getX() + 1.07 && b.minY + cam.y >= p.getY() - .07
                && b.maxY + cam.y <= p.getY() + 1.07 && b.minZ + cam.z >= p.getZ() - .07 && b.maxZ + cam.z <= p.getZ() + 1.07).count();
    }

    @AfterEach
    void close() {
        // Clears the held item, the hover hit, the open menu and the screen, so each test starts
        // empty-handed with nothing open.
        g.hold(ItemStack.EMPTY);
        g.minecraft.hitResult = null;
        g.player.closeContainer();
        g.minecraft.setScreen(null);
    }

    @Test
    void wrenchShowsDashedLinksTheMarkAndAHoveredNodeOutOfReach() {
        // far lies one block beyond the simple tier's range along z from a, so a link from a to
        // far is out of reach.
        BlockPos a = node(5000, 0), b = node(5003, 0), far = node(5000, NodeTier.SIMPLE.range + 1);
        g.moveTo(5001.5, 64, 0.5);
        g.hold(new ItemStack(Registration.WRENCH.get()));
        // The first wrench use marks a as the start of a link.
        g.useOn(a, Direction.UP, true);
        g.useOn(b, Direction.UP, false); // linked; a stays marked
        // The feet position plus an eye height of 1.62 gives the camera that recorded vertices are
        // relative to.
        Vec3 cam = g.player.position().add(0, 1.62, 0);
        g.lookAt(b, Direction.UP);
        Render.Recording r = g.worldFrame();
        // Only line vertices whose world x lies in 5000..5100 count as the beam. Each one must
        // carry the beam colour, and it is moved back to world coordinates by adding the camera.
        List<Vector3f> beam = r.lines().stream().filter(v -> v.pos.x + cam.x >= 5000 && v.pos.x + cam.x <= 5100)
                .peek(v -> assertEquals(0xE64DD9FF, v.argb, "cyan 0.30/0.85/1.0/0.9")).map(v -> v.pos.add((float) cam.x,
                        (float) cam.y, (float) cam.z, new Vector3f())).toList();
        // Vertices come in start/end pairs, so the count is even; 12 or more means at least six
        // dashes.
        assertTrue(beam.size() >= 12 && beam.size() % 2 == 0, "start/end pairs of several dashes: " + beam.size());
        float drawn = 0;
        for (int i = 0; i < beam.size(); i += 2) {
            Vector3f s = beam.get(i), e = beam.get(i + 1);
            for (Vector3f v : List.of(s, e))
                assertTrue(Math.abs(v.y - 64.5) < 1e-3 && Math.abs(v.z - .5) < 1e-3 && v.x > 5000.49 && v.x < 5003.51, "on the link: " + v);
            // Each dash runs in +x, from a toward b, and is at most about 0.28 long.
            assertTrue(e.x - s.x > 0 && e.x - s.x <= .281, "one dash");
            drawn += e.x - s.x;
        }
        // The centres are 3 apart. Dash lengths summing to between 1.2 and 2.3 mean gaps take up
        // the rest, whereas a solid line would give 3.
        assertTrue(drawn > 1.2 && drawn < 2.3, "dashes with gaps along the 3 blocks: " + drawn);
        // Only one outline is drawn in total, the yellow one around a, so the linked b gets none.
        assertEquals(List.of(1L, 0L), List.of(outlines(r, cam, a, 0xFFEA26), r.outlines().size() - 1L), "yellow mark; linked b is no red");

        // Looking at far adds a red outline around it while a keeps its yellow mark.
        g.lookAt(far, Direction.UP);
        r = g.worldFrame();
        assertEquals(List.of(1L, 1L), List.of(outlines(r, cam, a, 0xFFEA26), outlines(r, cam, far, 0xF22626)), "red: out of reach");

        g.hold(ItemStack.EMPTY);
        r = g.worldFrame();
        assertEquals(0, r.lines().size() + r.outlines().size(), "nothing without a wrench");
    }

    @Test
    void hoveringAFaceButtonPreviewsThatSideOfTheMachine() {
        // Row along x: chest at c-2, then a node at c-1 facing west onto the chest, then the
        // controller at c.
        BlockPos c = new BlockPos(5052, 64, 0);
        g.level.setBlockAndUpdate(c.offset(-2, 0, 0), Blocks.CHEST.defaultBlockState());
        g.level.setBlockAndUpdate(c.offset(-1, 0, 0), Registration.NODE_SIMPLE.get().defaultBlockState().setValue(NodeBlock.FACING, Direction.WEST));
        g.level.setBlockAndUpdate(c, Registration.CONTROLLER.get().defaultBlockState());
        g.moveTo(c.getX() + .5, 65, 2.5);
        g.hold(ItemStack.EMPTY);
        g.useOn(c, Direction.UP, false);
        // Row 0's middle is T + 30 + 17 = 70, which opens the chest's config view.
        g.click(L + 106, T + 30 + 17, false); // the chest's row: config view
        for (Direction face : Direction.values()) {
            int[] f = ControllerGui.faceRect(L, T, face.ordinal());
            // Hovers the centre of each face button in turn.
            g.hover(f[0] + f[2] / 2, f[1] + f[3] / 2);
            GuiGraphicsExtractor frame = g.frame();
            assertEquals(1, frame.ops().stream().filter(o -> o.startsWith(PIP)).count(), face + " " + frame.ops());
            // The first previewed block must be the chest's client-side state, turned so that the
            // hovered face points at the viewer.
            Render.MovingBlock mb = frame.pips().get(0).blocks().get(0);
            assertEquals(g.clientLevel.getBlockState(c.offset(-2, 0, 0)), mb.state());
            assertEquals(face, facing(mb.pose()), "the hovered side is turned to the viewer (-z, as NORTH unturned)");
        }
    }

    /** The block side that the pose turns most toward -z. */
    private static Direction facing(Matrix4f m) {
        // Turns each face's unit normal by the pose and picks the one with the smallest, most
        // negative z, which is the side turned furthest toward -z.
        return Arrays.stream(Direction.values()).min(Comparator.comparingDouble(d ->
                m.transformDirection(new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ())).normalize().z)).orElseThrow();
    }

    @Test
    void previewPropertyReplacesTheFirstTitleScreen() {
        // Turns preview mode on, selects the config view and hovers face2, which is Direction
        // ordinal 2, NORTH; hence the " North face" text expected below.
        String[] keys = {"valdetro.guipreview", "valdetro.guiview", "valdetro.guihover"}, vals = {"true", "config", "face2"};
        // Keeps the earlier values so that finally can restore them, or clear the ones that were
        // unset.
        String[] old = new String[3];
        try {
            for (int i = 0; i < 3; i++) {
                old[i] = System.getProperty(keys[i]);
                System.setProperty(keys[i], vals[i]);
            }
            // With the properties set, opening a TitleScreen yields the preview screen instead.
            g.minecraft.setScreen(new TitleScreen());
            assertInstanceOf(ControllerPreviewScreen.class, g.screen());
            List<String> ops = g.frame().ops();
            assertTrue(ops.stream().anyMatch(o -> o.endsWith(" North face")) && ops.stream().anyMatch(o -> o.startsWith(PIP)), "" + ops);
            g.saveScreen(g.gameDir.resolve("preview-config.png"));
            // A second TitleScreen stays a TitleScreen, so the replacement happens only once.
            g.minecraft.setScreen(new TitleScreen());
            assertInstanceOf(TitleScreen.class, g.screen(), "only the first time");
            // Switching the view property to list and opening the preview screen directly gives
            // the list-view image.
            System.setProperty(keys[1], "list");
            g.minecraft.setScreen(new ControllerPreviewScreen());
            g.saveScreen(g.gameDir.resolve("preview-list.png"));
        } finally {
            // Restores or clears each property, so later tests see the system properties as they
            // were before this test.
            for (int i = 0; i < 3; i++) {
                if (old[i] == null) System.clearProperty(keys[i]);
                else System.setProperty(keys[i], old[i]);
            }
        }
    }
}
