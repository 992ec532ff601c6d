// Stand-in for Minecraft (host): a mouse click at (x, y) with its button and modifier bits (1 = shift).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
