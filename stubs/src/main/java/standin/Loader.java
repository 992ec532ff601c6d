// Stand-in for NeoForge (host): the mod loader (mods.toml scan, @Mod construction, @EventBusSubscriber wiring, startup events).
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loader {
    private static final Logger LOG = LoggerFactory.getLogger("Loader");
    private static final List<Class<?>> CLASSES = new ArrayList<>();
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static Path gameDir;

    private Loader() {}

    /** Loads every mod on the classpath once per process, with its config files under gameDir/config. */
    public static synchronized void load(Path dir) {
        if (gameDir != null) {
            if (!gameDir.equals(dir)) throw new IllegalStateException("Mods already loaded with game folder " + gameDir);
            return;
        }
        gameDir = dir;
        ClassLoader cl = ModList.classLoader();
        Map<Class<?>, String> fileMod = new HashMap<>();
        try {
            for (URL toml : Collections.list(cl.getResources(ModList.MODS_TOML))) {
                List<String> ids = ModList.modIds(toml);
                for (String name : classNames(toml)) {
                    try {
                        Class<?> c = Class.forName(name, false, cl);
                        CLASSES.add(c);
                        if (!ids.isEmpty()) fileMod.put(c, ids.get(0));
                    } catch (ClassNotFoundException | LinkageError e) {
                        LOG.debug("Skipped class {}: {}", name, e.toString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Class<?> c : CLASSES) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) construct(c, mod.value());
        }
        for (Class<?> c : CLASSES) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            // Only subscribers whose value lists Dist.CLIENT are wired here, since this stub
            // always acts as a client; NeoForge chooses by the side the game is actually running
            // on.
            if (s != null && Arrays.asList(s.value()).contains(Dist.CLIENT)) subscribe(c, s.modid().isEmpty() ? fileMod.get(c) : s.modid());
        }
        for (ModContainer m : MODS.values()) RegisterEvent.postAll(m.getEventBus());
        for (ModContainer m : MODS.values()) for (ModConfig c : m.configs()) c.load(false);
        // Only these four registration events follow the registries and configs here. NeoForge
        // also posts lifecycle events such as FMLCommonSetupEvent and FMLClientSetupEvent to each
        // mod bus, and mods never receive those in this stub.
        post(new RegisterCapabilitiesEvent());
        post(new RegisterPayloadHandlersEvent());
        post(new RegisterMenuScreensEvent());
        post(new RegisterPictureInPictureRenderersEvent());
        Ingredients.loadPlugins();
        LOG.info("Loaded mods {}", MODS.keySet());
    }

    private static void post(Event event) {
        for (ModContainer m : MODS.values()) m.getEventBus().post(event);
    }

    /** Binary names of the .class files in the directory or jar holding this mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        String tomlUri = uri(toml).toString();
        List<String> files = new ArrayList<>();
        Resources.walk(java.net.URI.create(tomlUri.substring(0, tomlUri.length() - ModList.MODS_TOML.length())),
                (name, file) -> files.add(name));
        return files.stream().filter(f -> f.endsWith(".class") && !f.startsWith("META-INF/") && !f.endsWith("module-info.class") && !f.endsWith("package-info.class"))
                .map(f -> f.substring(0, f.length() - 6).replace('/', '.')).sorted().toList();
    }

    private static java.net.URI uri(URL url) {
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url.toString(), e);
        }
    }

    private static void construct(Class<?> c, String modId) {
        if (MODS.containsKey(modId)) throw new IllegalStateException("Two @Mod classes for " + modId);
        if (!ModList.get().isLoaded(modId)) throw new IllegalStateException("@Mod(\"" + modId + "\") " + c.getName() + " is not declared in any mods.toml");
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, bus);
        MODS.put(modId, container);
        Constructor<?>[] ctors = c.getDeclaredConstructors();
        Arrays.sort(ctors, (a, b) -> b.getParameterCount() - a.getParameterCount());
        for (Constructor<?> k : ctors) {
            // A Dist parameter always receives Dist.CLIENT in this stub, whereas NeoForge passes
            // the side that is actually running.
            Object[] args = Arrays.stream(k.getParameterTypes())
                    .map(t -> t == IEventBus.class ? bus : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null).toArray();
            if (Arrays.asList(args).contains(null)) continue;
            try {
                k.setAccessible(true);
                k.newInstance(args);
                return;
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing mod " + modId + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + modId, e);
            }
        }
        throw new IllegalStateException(c.getName() + " has no constructor taking (IEventBus, ModContainer, Dist) arguments");
    }

    private static void subscribe(Class<?> c, String modId) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            Class<?>[] p = m.getParameterTypes();
            if (!Modifier.isStatic(m.getModifiers()) || p.length != 1 || !Event.class.isAssignableFrom(p[0])) {
                throw new IllegalArgumentException("@SubscribeEvent " + m + " must be static and take one event");
            }
            IEventBus bus = NeoForge.EVENT_BUS;
            if (IModBusEvent.class.isAssignableFrom(p[0])) {
                bus = modBus(modId);
                if (bus == null) throw new IllegalStateException(c.getName() + " subscribes for unknown mod " + modId);
            }
            m.setAccessible(true);
            listen(bus, se, p[0].asSubclass(Event.class), m);
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent se, Class<T> type, Method m) {
        bus.addListener(se.priority(), se.receiveCanceled(), type, e -> {
            try {
                m.invoke(null, e);
            } catch (InvocationTargetException ex) {
                if (ex.getCause() instanceof RuntimeException r) throw r;
                if (ex.getCause() instanceof Error r) throw r;
                throw new IllegalStateException(ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** The scanned mod classes carrying this annotation (plugin discovery). */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        return CLASSES.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** Re-reads every config file and posts ModConfigEvent.Reloading. */
    public static void reloadConfigs() {
        for (ModContainer m : MODS.values()) for (ModConfig c : m.configs()) c.load(true);
    }

    /** The bus of every loaded mod, in load order. */
    public static List<IEventBus> modBuses() {
        return MODS.values().stream().map(ModContainer::getEventBus).toList();
    }

    public static IEventBus modBus(String modId) {
        ModContainer m = MODS.get(modId);
        return m == null ? null : m.getEventBus();
    }

    public static Path gameDir() {
        if (gameDir == null) throw new IllegalStateException("Mods not loaded yet");
        return gameDir;
    }
}
