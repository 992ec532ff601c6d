/*
 * Renders one block state as a small 3D picture-in-picture for GUI drawing. The State record
 * carries the block, the face to turn toward the viewer, the target rectangle, the scale and an
 * optional scissor area. renderToTexture sets UI lighting, applies a fixed upright flip and
 * viewing tilt, then the per-face pitch and yaw from the two tables. It then centres the unit
 * block on the origin and submits it as a moving block.
 */
package com.valdetro.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Renders the chosen side of a block state into a GUI picture-in-picture texture. */
public final class FacePreviewRenderer extends PictureInPictureRenderer<FacePreviewRenderer.State> {

    /** Extra rotation (yaw, pitch in degrees) that brings each face toward the camera. */
    private static final float[] FACE_YAW = {0f, 0f, 0f, 180f, -90f, 90f};
    /**
     * Pitch is applied before yaw. Only DOWN and UP need a pitch, SOUTH, WEST and EAST use yaw
     * alone, and NORTH needs neither.
     */
    private static final float[] FACE_PITCH = {90f, -90f, 0f, 0f, 0f, 0f};

    @Override
    public Class<State> getRenderStateClass() {
        return State.class;
    }

    @Override
    protected String getTextureLabel() {
        return "valdetro face preview";
    }

    @Override
    protected float getTranslateY(int height, int guiScale) {
        // Places the origin at the vertical middle of the texture, so the centred block sits in
        // the middle.
        return height / 2f;
    }

    @Override
    protected void renderToTexture(State s, PoseStack pose, SubmitNodeCollector collector) {
        Minecraft mc = Minecraft.getInstance();
        mc.gameRenderer.lighting().setupFor(Lighting.Entry.ENTITY_IN_UI);

        // Both tables are indexed by Direction ordinal, so each must keep six entries in DOWN, UP,
        // NORTH, SOUTH, WEST, EAST order.
        int o = s.face().ordinal();
        pose.rotate(Axis.ZP.rotationDegrees(180));              // upright in GUI-texture space
        pose.rotate(Axis.XP.rotationDegrees(-18));               // gentle tilt to show top + face
        pose.rotate(Axis.YP.rotationDegrees(22));
        pose.rotate(Axis.XP.rotationDegrees(FACE_PITCH[o]));
        pose.rotate(Axis.YP.rotationDegrees(FACE_YAW[o]));
        // Shifts the block's 0..1 model so its centre sits on the origin, which makes every
        // earlier rotation pivot around the block centre.
        pose.translate(-0.5f, -0.5f, -0.5f);

        MovingBlockRenderState mb = new MovingBlockRenderState();
        mb.blockState = s.state();
        collector.submitMovingBlock(pose, mb, 0);
    }

    public record State(BlockState state, Direction face, int x0, int y0, int x1, int y1, float scale,
                        @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds)
            implements PictureInPictureRenderState {
        /**
         * Convenience constructor that derives bounds from the corner coordinates and the scissor
         * area.
         */
        public State(BlockState state, Direction face, int x0, int y0, int x1, int y1, float scale,
                     @Nullable ScreenRectangle scissorArea) {
            this(state, face, x0, y0, x1, y1, scale, scissorArea,
                    PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea));
        }
    }
}
