// Stand-in for Minecraft (host): a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
