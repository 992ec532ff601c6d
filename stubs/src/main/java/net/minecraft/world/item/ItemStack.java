// Stand-in for Minecraft (host): a count of an item with its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** Saved components, keyed by component id. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS = CompoundTag.CODEC.xmap(tag -> {
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>();
        for (String k : tag.keySet()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(k));
            if (type != null && type.codec() != null) type.codec().parse(NbtOps.INSTANCE, tag.get(k)).result().ifPresent(v -> m.put(type, v));
        }
        return m;
    }, m -> {
        CompoundTag tag = new CompoundTag();
        m.forEach((type, v) -> {
            if (type.codec() != null) tag.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), encode(type, v));
        });
        return tag;
    });

    /**
     * Any count is accepted here; the game's codec requires a count from 1 to 99.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, (item, count, comps) -> new ItemStack(item, count, new LinkedHashMap<>(comps))));

    /** An empty stack saves as an empty compound. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = CompoundTag.CODEC.xmap(
            tag -> tag.isEmpty() ? EMPTY : CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow(),
            s -> s.isEmpty() ? new CompoundTag() : (CompoundTag) CODEC.encodeStart(NbtOps.INSTANCE, s).getOrThrow());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object v) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) v).getOrThrow();
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public int getMaxStackSize() {
        // Reads the item's default only, so a max stack size component on the stack is ignored
        // here, unlike the game.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int n) {
        ItemStack s = copy();
        if (!s.isEmpty()) s.setCount(n);
        return s;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return typeHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        // Checks only the item's mineable tag; the game decides by the rules of the stack's tool
        // component.
        return getItem().properties.mineable != null && state.is(getItem().properties.mineable);
    }

    public Component getHoverName() {
        // Only a custom name overrides here; the game's stack also honours an item name component
        // before the item's default name.
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext ctx, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own hover text are listed; the game also adds lines for
        // components such as enchantments, and advanced details when the flag asks.
        lines.add(getHoverName());
        getItem().appendHoverText(this, ctx, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
