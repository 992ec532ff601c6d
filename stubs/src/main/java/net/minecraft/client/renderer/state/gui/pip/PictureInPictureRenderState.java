// Stand-in for Minecraft (host): a GUI element drawn by a picture-in-picture renderer.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    float scale();

    ScreenRectangle bounds();

    /** The rectangle cut to the scissor area; null when nothing of it is left. */
    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissor) {
        if (scissor == null) return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        int l = Math.max(x0, scissor.left()), t = Math.max(y0, scissor.top());
        int r = Math.min(x1, scissor.left() + scissor.width()), b = Math.min(y1, scissor.top() + scissor.height());
        return r > l && b > t ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }
}
