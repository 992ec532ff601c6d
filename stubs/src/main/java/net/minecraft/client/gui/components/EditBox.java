// Stand-in for Minecraft (host): a one-line text box (typing appends, Backspace deletes, length capped).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        setValue(value);
    }

    public void setValue(String v) {
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        if (!isFocused() || cp < 32 || cp == 127 || cp == '§') return false;
        if (value.length() + Character.charCount(cp) <= maxLength) value += Character.toString(cp);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace at the end of the text is handled; Minecraft's box also moves a cursor,
        // selects, and handles Delete, arrows, Home, End and clipboard keys.
        if (!isFocused() || event.key() != 259 || value.isEmpty()) return false; // 259 = Backspace
        value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        frame(g, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0, 0xFF000000);
        String shown = isFocused() ? value + "_" : value;
        while (font.width(shown) > width - 8) shown = shown.substring(shown.offsetByCodePoints(0, 1));
        g.text(font, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
