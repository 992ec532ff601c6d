// Stand-in for Minecraft (host): frame timing; the stand-in renders on whole ticks, so no partial tick.
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 0f;
    }
}
