// Stand-in for Minecraft (host): a named render type (state of a draw; only its name is kept).
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
