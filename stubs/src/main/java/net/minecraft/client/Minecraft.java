// Stand-in for Minecraft (host): the client: its screen, world, player and renderers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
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
        if (next != null) next.init(this, GuiGraphicsExtractor.WIDTH, GuiGraphicsExtractor.HEIGHT);
    }

    /** The loading overlay: there is none in the stand-in. */
    public Object getOverlay() {
        return null;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }
}
