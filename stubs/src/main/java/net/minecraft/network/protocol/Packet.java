// Stand-in for Minecraft (host): a game packet (packets cross in one process here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
