// Stand-in for Minecraft (host): block behaviour settings.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public float strength;
        public boolean requiresCorrectTool, occludes = true, forceSolid;
        public SoundType sound = SoundType.STONE;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor c) {
            mapColor = c;
            return this;
        }

        /**
         * Only one value is kept here, whereas Minecraft's strength(float) sets both destroy time
         * and explosion resistance.
         */
        public Properties strength(float s) {
            strength = s;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectTool = true;
            return this;
        }

        public Properties sound(SoundType s) {
            sound = s;
            return this;
        }

        public Properties noOcclusion() {
            occludes = false;
            return this;
        }

        public Properties forceSolidOn() {
            forceSolid = true;
            return this;
        }
    }
}
