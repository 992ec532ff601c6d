// Stand-in for Minecraft (host): renders one kind of picture-in-picture state into its texture (recorded).
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    public abstract Class<T> getRenderStateClass();

    protected abstract String getTextureLabel();

    protected abstract float getTranslateY(int height, int guiScale);

    protected abstract void renderToTexture(T state, PoseStack pose, SubmitNodeCollector collector);

    /** Host: renders the state into a texture of its size times guiScale; returns the texture label. */
    public final String prepare(T state, SubmitNodeCollector collector, int guiScale) {
        int w = (state.x1() - state.x0()) * guiScale, h = (state.y1() - state.y0()) * guiScale;
        PoseStack pose = new PoseStack();
        pose.translate(w / 2f, getTranslateY(h, guiScale), 0f);
        float s = state.scale() * guiScale;
        pose.last().pose().scale(s);
        renderToTexture(state, pose, collector);
        return getTextureLabel();
    }
}
