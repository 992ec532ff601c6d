// Stand-in for NeoForge (host): the mod ids of every META-INF/neoforge.mods.toml on the classpath.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static ModList instance;
    private final Set<String> ids = new LinkedHashSet<>();

    private ModList() {
        try {
            for (URL url : Collections.list(classLoader().getResources(MODS_TOML))) ids.addAll(modIds(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike the game, where the loader fills the list before mods run, this builds it lazily on
     * the first call from the classpath.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** Host: the [[mods]] modId entries of one mods.toml. */
    public static List<String> modIds(URL toml) {
        List<String> out = new ArrayList<>();
        List<Config> mods = TomlFormat.instance().createParser().parse(toml).getOrElse("mods", List.of());
        for (Config m : mods) out.add(m.get("modId"));
        return out;
    }

    /** Host: the loader the mods come from. */
    public static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ModList.class.getClassLoader();
    }
}
