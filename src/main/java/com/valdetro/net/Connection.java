package com.valdetro.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/** One linked machine: which face it sits on, IO mode, per-link items, and per-link filter. */
public class Connection {
    public BlockPos nodePos;
    public BlockPos machinePos;
    public Direction face;
    public IoMode mode;
    public ChannelType type;
    public int channel;

    /** Transfer cap of this link. */
    public int limit;
    public int priority;
    /** How extractions are split across destinations on this link. */
    public Distribution distribution = Distribution.ORDER;
    /** Round-robin position of this link; not saved. */
    public int rrCursor;

    /* Filtering. Which filter applies follows {@link #type} (items for ITEM, filter otherwise). */
    public boolean whitelist = true;   // true = transfer only what matches; false = block what matches
    /** Match by tag too — having the same id always matches; this additionally passes
     *  entries sharing one of a reference entry's tags. */
    public boolean matchTag = false;
    /**
     * When set, this replaces id and tag matching for items, so matchTag then has no effect on
     * ITEM links.
     */
    public boolean matchNbt = false;   // also compare NBT/data components (ITEM links)

    /* Redstone-link settings, saved only for REDSTONE links. */
    public boolean redstonePass = false;
    public int redstoneStrength = 15;
    public boolean redstoneAlways = false;

    // Id filter for non-item links; reference stacks for ITEM links.
    public final List<Identifier> filter = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public Connection(BlockPos nodePos, BlockPos machinePos, Direction face, IoMode mode, ChannelType type, int channel) {
        this.nodePos = nodePos;
        this.machinePos = machinePos;
        this.face = face;
        this.mode = mode;
        this.type = type;
        this.channel = channel;
    }

    /* ---- filtering ---- */

    /** Whether an item may pass this link, checked against the reference stacks. */
    public boolean allows(ItemStack stack) {
        // An empty reference list passes everything, in both whitelist and blacklist mode.
        if (items.isEmpty()) return true;
        boolean m = matchNbt ? matchesNbt(stack) : matchesItemIdTag(stack);
        // A whitelist passes what matches; a blacklist passes what does not.
        return whitelist == m;
    }

    /** Exact match including NBT / data components. */
    private boolean matchesNbt(ItemStack stack) {
        for (ItemStack f : items) if (ItemStack.isSameItemSameComponents(f, stack)) return true;
        return false;
    }

    /** Match by item id; optionally also by sharing an item tag with an entry. */
    private boolean matchesItemIdTag(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An id match is checked first. The candidate's tags are only gathered when matchTag is
        // set.
        for (ItemStack f : items) if (BuiltInRegistries.ITEM.getKey(f.getItem()).equals(id)) return true;
        if (!matchTag) return false;
        List<Identifier> tags = stack.typeHolder().tags().map(TagKey::location).toList();
        for (ItemStack f : items) {
            if (f.getItem().builtInRegistryHolder().tags().map(TagKey::location).anyMatch(tags::contains)) return true;
        }
        return false;
    }

    /** Whether a fluid may pass a FLUID link — its id plus its tags match the fluid filter. */
    public boolean allowsFluid(FluidStack stack) {
        // Fluids are checked against the id filter, not the reference stacks.
        return allows(BuiltInRegistries.FLUID.getKey(stack.getFluid()),
                stack.getFluid().builtInRegistryHolder().tags().map(TagKey::location),
                fid -> BuiltInRegistries.FLUID.getValue(fid).builtInRegistryHolder().tags().map(TagKey::location));
    }

    /** Id-based filter check. {@code id} is the namespaced type id; {@code candTags} are its
     *  tags; {@code filterTags} resolves a filter entry to ITS tags (used when {@link #matchTag}). */
    boolean allows(Identifier id, Stream<Identifier> candTags,
                   Function<Identifier, Stream<Identifier>> filterTags) {
        // An empty filter passes everything, whatever the whitelist flag says.
        if (filter.isEmpty()) return true;
        return whitelist == matches(id, candTags, filterTags);
    }

    private boolean matches(Identifier id, Stream<Identifier> candTags,
                             Function<Identifier, Stream<Identifier>> filterTags) {
        // Filter tags are only resolved on a miss by id with matchTag set. The candidate stream is
        // consumed at most once.
        if (filter.contains(id)) return true;
        if (!matchTag) return false;
        List<Identifier> tags = candTags.toList();
        for (Identifier fid : filter) {
            if (filterTags.apply(fid).anyMatch(tags::contains)) return true;
        }
        return false;
    }

    /**
     * The enums are stored by ordinal, so reordering the constants of IoMode, ChannelType or
     * Distribution changes what saved links load as. The channel is stored as a byte, so only
     * -128..127 round-trip.
     */
    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag t = new CompoundTag();
        t.putLong("node", nodePos.asLong());
        t.putLong("pos", machinePos.asLong());
        t.putInt("face", face.get3DDataValue());
        t.putByte("mode", (byte) mode.ordinal());
        t.putByte("type", (byte) type.ordinal());
        t.putByte("channel", (byte) channel);
        t.putInt("limit", limit);
        t.putInt("prio", priority);
        t.putByte("dist", (byte) distribution.ordinal());
        t.putBoolean("white", whitelist);
        t.putBoolean("tag", matchTag);
        t.putBoolean("nbt", matchNbt);
        // For non-REDSTONE links these are not written, and load falls back to false, 15 and
        // false.
        if (type == ChannelType.REDSTONE) {
            t.putBoolean("rpass", redstonePass);
            t.putByte("rstr", (byte) redstoneStrength);
            t.putBoolean("ralways", redstoneAlways);
        }
        // Only the list matching the type is written. The other list loads empty.
        if (type == ChannelType.ITEM) {
            RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
            ListTag its = new ListTag();
            // Empty stacks are skipped. An encoding failure throws and aborts the whole save.
            for (ItemStack s : items) if (!s.isEmpty()) {
                its.add(ItemStack.OPTIONAL_CODEC.encodeStart(ops, s).getOrThrow());
            }
            t.put("items", its);
        } else {
            ListTag f = new ListTag();
            for (Identifier r : filter) f.add(StringTag.valueOf(r.toString()));
            t.put("filter", f);
        }
        return t;
    }

    public static Connection load(HolderLookup.Provider provider, CompoundTag t) {
        // Missing keys default to 0: position 0, face DOWN, and mode, type and distribution at
        // their first constants. An ordinal past the last constant throws.
        Connection c = new Connection(
                BlockPos.of(t.getLongOr("node", 0L)),
                BlockPos.of(t.getLongOr("pos", 0L)),
                Direction.from3DDataValue(t.getIntOr("face", 0)),
                IoMode.values()[t.getByteOr("mode", (byte) 0)],
                ChannelType.values()[t.getByteOr("type", (byte) 0)],
                t.getByteOr("channel", (byte) 0));
        c.limit = t.getIntOr("limit", 0);
        c.priority = t.getIntOr("prio", 0);
        c.distribution = Distribution.values()[t.getByteOr("dist", (byte) 0)];
        c.whitelist = t.getBooleanOr("white", true);
        c.matchTag = t.getBooleanOr("tag", false);
        c.matchNbt = t.getBooleanOr("nbt", false);
        c.redstonePass = t.getBooleanOr("rpass", false);
        c.redstoneStrength = t.getByteOr("rstr", (byte) 15);
        c.redstoneAlways = t.getBooleanOr("ralways", false);
        if (c.type == ChannelType.ITEM) {
            RegistryOps<Tag> ops = provider.createSerializationContext(NbtOps.INSTANCE);
            for (Tag el : t.getListOrEmpty("items")) {
                // A stack that fails to parse is dropped rather than failing the load.
                ItemStack s = ItemStack.OPTIONAL_CODEC.parse(ops, el)
                        .result().orElse(ItemStack.EMPTY);
                if (!s.isEmpty()) c.items.add(s);
            }
        } else {
            ListTag f = t.getListOrEmpty("filter");
            for (int i = 0; i < f.size(); i++) {
                // Unparsable ids are skipped.
                Identifier r = Identifier.tryParse(f.getString(i).orElse(""));
                if (r != null) c.filter.add(r);
            }
        }
        return c;
    }

}
