// Stand-in for Minecraft (host): the title screen (a title and two labels).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title, (width - font.width(title)) / 2, height / 4, 0xFFFFFFFF, true);
        // Drawn text only, unlike Minecraft's clickable title buttons; clicking them does nothing.
        String[] labels = {"Singleplayer", "Quit Game"};
        for (int i = 0; i < labels.length; i++) {
            g.text(font, labels[i], (width - font.width(labels[i])) / 2, height / 2 + i * 24, 0xFFE0E0E0, true);
        }
    }
}
