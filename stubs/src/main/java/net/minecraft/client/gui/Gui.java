// Stand-in for Minecraft (host): the client's screen holder: opens screens (ScreenEvent.Opening) and renders frames.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** The loading overlay: there is none in the stand-in. */
    public Object overlay() {
        return null;
    }

    /** Opens {@code next} (listeners of ScreenEvent.Opening may swap or cancel it); null closes the screen. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (next != null) {
            ScreenEvent.Opening e = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
            if (e.isCanceled()) return;
            next = e.getNewScreen();
        }
        if (old != null) old.removed();
        screen = next;
        if (next != null) next.init(minecraft, GuiGraphicsExtractor.WIDTH, GuiGraphicsExtractor.HEIGHT);
    }

    /** One frame of the open screen with the mouse at (mouseX, mouseY), tooltips drawn last. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0f);
        g.drawTooltip(minecraft.font);
        return g;
    }
}
