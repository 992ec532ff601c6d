// Stand-in for NeoForge (host): one config file of a mod, read from config/<fileName> in the game folder.
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import standin.Loader;

public final class ModConfig {
    public enum Type { COMMON }

    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    /** The type only says where the real game keeps the file; here every config lives in config/. */
    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public String getFileName() { return fileName; }

    public Path getFullPath() { return Loader.gameDir().resolve("config").resolve(fileName); }

    /** Host: reads the file into the spec (writing defaults and corrections back), then posts the event. */
    public void load(boolean reload) {
        spec.load(getFullPath());
        container.getEventBus().post(reload ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
    }
}
