// Stand-in for Minecraft (host): the registries and the vanilla content bound into them.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    /** In the order the loader fills them. */
    public static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MapCodec<? extends GameTestInstance>> TEST_INSTANCE_TYPE = make(Registries.TEST_INSTANCE_TYPE);

    private static boolean booted;

    /** Host: loads the vanilla content (it registers itself as its holder classes load) and binds its tags. */
    public static synchronized void bootstrap() {
        if (booted) return;
        booted = true;
        for (Class<?> c : List.of(DataComponents.class, Fluids.class, Blocks.class, Items.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bound in code here; Minecraft loads these tags from data packs.
        FLUID.bindTag(TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace("water")), List.of(Fluids.WATER, Fluids.FLOWING_WATER));
        FLUID.bindTag(TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace("lava")), List.of(Fluids.LAVA, Fluids.FLOWING_LAVA));
        // Only oak and birch logs here; Minecraft's logs tag holds many more.
        ITEM.bindTag(TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("logs")), List.of(Items.OAK_LOG, Items.BIRCH_LOG));
    }

    /** Host: binds the block tags read from data/<ns>/tags/block/<path>.json on the classpath. */
    public static void loadBlockTags() {
        standin.Resources.list("data").forEach((path, bytes) -> {
            String[] p = path.split("/", 5);
            if (p.length < 5 || !p[2].equals("tags") || !p[3].equals("block") || !path.endsWith(".json")) return;
            Identifier tag = Identifier.fromNamespaceAndPath(p[1], p[4].substring(0, p[4].length() - 5));
            List<Block> members = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(new String(bytes, java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("values")) {
                // Each value is looked up as a plain block id and unknown ids are dropped;
                // Minecraft also accepts #tag references and {id, required} objects, and fails a
                // tag whose required entry is unknown.
                Block b = BLOCK.getValue(Identifier.parse(e.getAsString()));
                if (b != null) members.add(b);
            }
            BLOCK.bindTag(TagKey.create(Registries.BLOCK, tag), members);
        });
    }

    private BuiltInRegistries() {}

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> r = new Registry<>(key);
        ALL.put(key, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.get(key);
    }
}
