/*
 * Draws the wrench overlay in world space each time custom geometry is submitted, but only while
 * the local player holds a wrench in either hand. It copies the loaded client node entities,
 * shifts the pose by the negated camera position, and submits one lines callback that draws each
 * link as dashes moving with game time. It then outlines the node selected in the wrench's data
 * and, when the crosshair is on a different, unlinked node farther away than the smaller of the
 * two tier ranges, adds a pulsing red outline. The pose pushed after the wrench check is popped on
 * both exit paths that follow it.
 */
package com.valdetro.client;

import com.valdetro.Registration;
import com.valdetro.item.WrenchItem;
import com.valdetro.node.NodeBlock;
import com.valdetro.node.NodeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * World-space visualization shown only while a wrench is held: every loaded
 * node link as an animated dashed cyan line, the selected node outlined in
 * yellow, and the hovered node outlined with a red pulse when it is out of
 * reach of the selection.
 */
@EventBusSubscriber(modid = "valdetro", value = Dist.CLIENT)
public final class WrenchBeamRenderer {

    /**
     * Cyan colour channels in the 0..1 range, applied to every dash vertex.
     */
    private static final float R = 0.30f, G = 0.85f, B = 1.0f, A = 0.9f;
    /**
     * Dash and gap lengths in blocks along a link, giving a repeat period of 0.48.
     */
    private static final float DASH = 0.28f;
    private static final float GAP = 0.20f;
    /**
     * Line width set on every dash vertex.
     */
    private static final float BEAM_WIDTH = 2.0f;

    private WrenchBeamRenderer() {
    }

    @SubscribeEvent
    static void onSubmitGeometry(SubmitCustomGeometryEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null)
            return;
        ItemStack wrench = heldWrench(player);
        if (wrench == null)
            return;

        // Copies the loaded set into a fixed list that the geometry callback below iterates.
        List<NodeBlockEntity> nodes = List.copyOf(NodeBlockEntity.LOADED_CLIENT);
        Vec3 cam = event.getLevelRenderState().cameraRenderState.pos;
        PoseStack pose = event.getPoseStack();
        SubmitNodeCollector collector = event.getSubmitNodeCollector();

        pose.pushPose();
        // Vertices are given in absolute world coordinates at block centres (+0.5), so this
        // translation makes them camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z);

        // The dash pattern is phase-shifted by (game time + partial tick) so the
        // dashes appear to flow along each link.
        ClientLevel level = mc.level;
        float period = DASH + GAP;
        float phase = 0.0f;
        float gameTick = 0.0f;
        if (level != null) {
            gameTick = (level.getGameTime() % 1000)
                    + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            // The phase moves period/6 = 0.08 blocks per tick, so the pattern repeats every 6
            // ticks; for example, gameTick 7.5 gives 0.6 mod 0.48 = 0.12.
            phase = (gameTick * (period / 6.0f)) % period;
        }
        // The callback needs an effectively final copy of the phase.
        final float fphase = phase;

        collector.submitCustomGeometry(pose, RenderTypes.lines(), (p, vc) -> {
            // every loaded link once (from its lower endpoint), as a dashed cyan line
            for (NodeBlockEntity node : nodes) {
                BlockPos a = node.getBlockPos();
                for (BlockPos b : node.links()) {
                    // Compares packed positions so a link stored on both endpoints is drawn only
                    // once, from the endpoint with the lower value; a link to itself is skipped
                    // too.
                    if (a.asLong() >= b.asLong())
                        continue;
                    // Skips links whose far end no longer holds a node block.
                    if (level != null && !(level.getBlockState(b).getBlock() instanceof NodeBlock))
                        continue;
                    dashedLine(vc, p, fphase,
                            a.getX() + 0.5f, a.getY() + 0.5f, a.getZ() + 0.5f,
                            b.getX() + 0.5f, b.getY() + 0.5f, b.getZ() + 0.5f);
                }
            }
        });

        // selected node: yellow outline of its shape bounds
        BlockPos sel = wrench.get(Registration.SELECTED_NODE.get());
        // Without a selection, a level, or a node block at the selected position, only links are
        // drawn, and the pose pushed above is popped before returning.
        if (sel == null || level == null || !(level.getBlockState(sel).getBlock() instanceof NodeBlock)) {
            pose.popPose();
            return;
        }
        // Outlines the block's shape bounds moved to its world position and grown by 0.06 on each
        // side, so the outline sits just outside the faces.
        AABB box = level.getBlockState(sel).getShape(level, sel).bounds().move(sel).inflate(0.06);
        collector.submitShapeOutline(pose, Shapes.create(box), RenderTypes.lines(),
                argb(1.0f, 1.0f, 0.92f, 0.15f), 1.0f, false);
        if (mc.hitResult instanceof BlockHitResult hit) {
            BlockPos hov = hit.getBlockPos();
            // The red hint applies only to a node other than the selection that the selected node
            // is not already linked to.
            if (!hov.equals(sel)
                    && level.getBlockState(hov).getBlock() instanceof NodeBlock
                    && level.getBlockEntity(sel) instanceof NodeBlockEntity selBe
                    && !selBe.links().contains(hov)) {
                // Both positions were just checked to hold node blocks, so each tierRange returns
                // that node's tier range, and the smaller one applies.
                int range = Math.min(tierRange(level, sel), tierRange(level, hov));
                if (!WrenchItem.withinReach(sel, hov, range)) {
                    // pulsing red outline on a hovered node that is out of reach
                    float pulse = 0.25f + 0.65f * (0.5f + 0.5f * (float) Math.sin(gameTick * 0.3f));
                    AABB rbox = level.getBlockState(hov).getShape(level, hov).bounds().move(hov)
                            .inflate(0.06);
                    // Alpha pulses between 0.25 and 0.9 and completes one cycle about every 21
                    // ticks (2π / 0.3).
                    collector.submitShapeOutline(pose, Shapes.create(rbox), RenderTypes.lines(),
                            argb(pulse, 0.95f, 0.15f, 0.15f), 1.0f, false);
                }
            }
        }

        pose.popPose();
    }

    private static int argb(float a, float r, float g, float b) {
        // Each channel is scaled to 0..255 and truncated, so 0.92 becomes 234; alpha goes in the
        // top byte.
        return (int) (a * 255) << 24 | (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255);
    }

    /** Tier range of a node block, 0 when the position isn't a node. */
    private static int tierRange(Level level, BlockPos p) {
        return level.getBlockState(p).getBlock() instanceof NodeBlock nb ? nb.tier().range : 0;
    }

    private static ItemStack heldWrench(Player p) {
        // The main hand is checked first, so a wrench there wins over one in the offhand; null
        // means neither hand holds one.
        if (p.getMainHandItem().getItem() instanceof WrenchItem)
            return p.getMainHandItem();
        if (p.getOffhandItem().getItem() instanceof WrenchItem)
            return p.getOffhandItem();
        return null;
    }

    private static void dashedLine(VertexConsumer vc, PoseStack.Pose pose, float phase,
                                   float x1, float y1, float z1, float x2, float y2, float z2) {
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Coincident endpoints are skipped, which also avoids dividing by zero when normalizing
        // the direction.
        if (len < 1.0e-4f)
            return;
        float nx = dx / len, ny = dy / len, nz = dz / len;
        float period = DASH + GAP;
        // Starting at -phase shifts every dash forward, and the clamps below trim partial dashes
        // at both ends; with phase 0.12 and len 1 this draws 0..0.16, 0.36..0.64 and 0.84..1.0.
        for (float s = -phase; s < len; s += period) {
            float ds = Math.max(0.0f, s);
            float de = Math.min(s + DASH, len);
            // When phase is above DASH, the first dash ends before 0 and is dropped.
            if (de <= ds)
                continue;
            // Each dash is one line segment made of two vertices, with the link direction as its
            // normal.
            vc.addVertex(pose.pose(), x1 + nx * ds, y1 + ny * ds, z1 + nz * ds)
                    .setColor(R, G, B, A).setNormal(pose, nx, ny, nz).setLineWidth(BEAM_WIDTH);
            vc.addVertex(pose.pose(), x1 + nx * de, y1 + ny * de, z1 + nz * de)
                    .setColor(R, G, B, A).setNormal(pose, nx, ny, nz).setLineWidth(BEAM_WIDTH);
        }
    }
}
