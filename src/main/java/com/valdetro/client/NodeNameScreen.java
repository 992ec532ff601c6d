package com.valdetro.client;

import com.valdetro.net.packet.SetNodeNamePacket;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Names a node: a text box prefilled with the current name, sent to the server on Done or Enter. */
public class NodeNameScreen extends Screen {

    /** GLFW key codes of Enter and keypad Enter. */
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;

    private final BlockPos pos;
    private final String current;
    private EditBox box;

    public NodeNameScreen(BlockPos pos, String current) {
        super(Component.translatable("valdetro.name.title"));
        this.pos = pos;
        this.current = current == null ? "" : current;
    }

    @Override
    protected void init() {
        // init runs again on resize, so text typed so far is kept.
        String value = box != null ? box.getValue() : current;
        int x = (width - 200) / 2, y = height / 2 - 20;
        box = new EditBox(font, x, y, 200, 20, title);
        // The server refuses names over 64 characters, so the box never holds more.
        box.setMaxLength(64);
        box.setValue(value);
        box.setFocused(true);
        addRenderableWidget(box);
        addRenderableWidget(Button.builder(Component.translatable("valdetro.name.done"), b -> done())
                .bounds(x + 50, y + 28, 100, 20).build());
    }

    /** The server trims the name; a blank one clears it. */
    private void done() {
        ClientPacketDistributor.sendToServer(new SetNodeNamePacket(pos, box.getValue()));
        onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KEY_ENTER || event.key() == KEY_KP_ENTER) {
            done();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title, (width - font.width(title)) / 2, box.getY() - 14, 0xFFFFFFFF, true);
    }
}
