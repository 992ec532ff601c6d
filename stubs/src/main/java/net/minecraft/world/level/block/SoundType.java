// Stand-in for Minecraft (host): block sound sets (no sound is played here).
package net.minecraft.world.level.block;

public enum SoundType { STONE, METAL }
