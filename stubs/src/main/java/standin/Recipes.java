// Stand-in for Minecraft (host): loads every data/<ns>/recipe/**.json on the classpath into the RecipeManager.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Recipes {
    private static final Logger LOG = LoggerFactory.getLogger("Recipes");
    private static RecipeManager manager;

    private Recipes() {
    }

    /** Loaded on first use (the item registry must be filled by then). */
    public static synchronized RecipeManager manager() {
        // Recipes are read once from the classpath data folders and kept for the process.
        // Minecraft instead loads them from data packs and reloads them with the world.
        if (manager == null) manager = load();
        return manager;
    }

    private static RecipeManager load() {
        List<RecipeHolder<CraftingRecipe>> out = new ArrayList<>();
        dataFiles("recipe").forEach((id, json) -> {
            try {
                out.add(new RecipeHolder<>(id, parse(JsonParser.parseString(json).getAsJsonObject())));
            } catch (RuntimeException e) {
                LOG.error("Skipping recipe {}: {}", id, e.getMessage());
            }
        });
        LOG.info("Loaded {} recipes", out.size());
        return new RecipeManager(out);
    }

    private static CraftingRecipe parse(JsonObject o) {
        String type = o.get("type").getAsString();
        JsonObject r = o.getAsJsonObject("result");
        // Only the result's id and count are read. A components object is ignored in this stub,
        // while Minecraft applies it to the result stack.
        ItemStack result = new ItemStack(item(r.get("id").getAsString()), r.has("count") ? r.get("count").getAsInt() : 1);
        if (type.equals("minecraft:crafting_shaped")) {
            List<String> pattern = new ArrayList<>();
            o.getAsJsonArray("pattern").forEach(e -> pattern.add(e.getAsString()));
            Map<Character, Ingredient> key = new LinkedHashMap<>();
            o.getAsJsonObject("key").entrySet().forEach(e -> {
                if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new IllegalArgumentException("bad key '" + e.getKey() + "'");
                key.put(e.getKey().charAt(0), ingredient(e.getValue()));
            });
            return new ShapedRecipe(pattern, key, result);
        }
        if (type.equals("minecraft:crafting_shapeless")) {
            List<Ingredient> ings = new ArrayList<>();
            o.getAsJsonArray("ingredients").forEach(e -> ings.add(ingredient(e)));
            return new ShapelessRecipe(ings, result);
        }
        // Only shaped and shapeless crafting recipes are understood here. Any other type, such as
        // smelting, throws and is skipped with a log line, while Minecraft loads them.
        throw new IllegalArgumentException("unknown recipe type " + type);
    }

    /** "ns:item", "#ns:tag" or a list of those. */
    private static Ingredient ingredient(JsonElement e) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement one : e.isJsonArray() ? e.getAsJsonArray().asList() : List.of(e)) {
            String s = one.getAsString();
            if (s.startsWith("#")) tags.add(TagKey.create(Registries.ITEM, Identifier.parse(s.substring(1))));
            else items.add(item(s));
        }
        if (items.isEmpty() && tags.isEmpty()) throw new IllegalArgumentException("empty ingredient");
        return new Ingredient(items, tags);
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    /** Every data/<ns>/<dir>/<path>.json on the classpath as id ns:path → its text, in path order. */
    private static Map<Identifier, String> dataFiles(String dir) {
        Map<Identifier, String> out = new LinkedHashMap<>();
        Resources.list("data").forEach((path, bytes) -> {
            String[] p = path.split("/", 4); // data, ns, dir, rest
            if (p.length == 4 && p[2].equals(dir) && p[3].endsWith(".json"))
                out.put(Identifier.fromNamespaceAndPath(p[1], p[3].substring(0, p[3].length() - 5)), new String(bytes, StandardCharsets.UTF_8));
        });
        return out;
    }
}
