// Stand-in for Minecraft (host): renders frames of the client's open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** One frame of the open screen with the mouse at (mouseX, mouseY), tooltips drawn last. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = minecraft.screen;
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0f);
        g.drawTooltip(minecraft.font);
        return g;
    }
}
