// Stand-in for Minecraft (host): collects what a frame submits (the host records it: standin.Render).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Only these three submit methods exist here; Minecraft's collector has many more.
 */
public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer);

    void submitShapeOutline(PoseStack pose, VoxelShape shape, RenderType type, int argb, float width, boolean flag);

    void submitMovingBlock(PoseStack pose, MovingBlockRenderState state, int light);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
