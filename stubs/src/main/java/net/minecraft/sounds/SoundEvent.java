// Stand-in for Minecraft (host): a sound id (sound is not played here).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
