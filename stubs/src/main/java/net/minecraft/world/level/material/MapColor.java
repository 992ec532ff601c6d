// Stand-in for Minecraft (host): map colours.
package net.minecraft.world.level.material;

public enum MapColor { NONE, METAL }
