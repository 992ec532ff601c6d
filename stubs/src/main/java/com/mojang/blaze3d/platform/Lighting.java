// Stand-in for Minecraft (host): lighting setup; remembers the last entry set up.
package com.mojang.blaze3d.platform;

public class Lighting {
    public Entry last;

    public void setupFor(Entry entry) {
        last = entry;
    }

    public enum Entry { ENTITY_IN_UI }
}
