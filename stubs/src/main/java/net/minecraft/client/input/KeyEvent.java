// Stand-in for Minecraft (host): a key press (GLFW key code: Enter 257, Backspace 259, Escape 256).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
}
