/*
 * Client screen for a controller block that lists the machines reached through its nodes and edits
 * one connection per machine and channel. applySync replaces the machine and connection lists from
 * a server tag. The list view draws one row per machine, and a click on a row selects it and opens
 * the config view on a channel. In the config view the w-prefixed fields hold a working copy of
 * one connection, filled by loadForChannel. Each control click changes a field and calls edited,
 * which rebuilds a Connection from those fields and sends it to the server at once, as an add or
 * an update.
 */
package com.valdetro.client;

import com.valdetro.client.gui.ControllerGui;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.menu.NodeControllerMenu;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.Distribution;
import com.valdetro.net.IoMode;
import com.valdetro.net.Mek;
import com.valdetro.net.MekChemical;
import com.valdetro.net.packet.EditConnectionPacket;
import com.valdetro.node.NodeBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.model.data.ModelData;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;

public class NodeControllerScreen extends AbstractContainerScreen<NodeControllerMenu> {

    /**
     * One synced machine: its node, the machine position, a face, a bitmask of usable lanes where
     * bit n set means ChannelType ordinal n is allowed, and an optional node name.
     */
    private record MachineEntry(BlockPos node, BlockPos machine, Direction face, int typesMask, String nodeName) { }

    /**
     * Both lists are replaced wholesale on every sync; selMachine indexes machines and wIndex
     * indexes connections, so both indexes go stale when a sync reorders or shrinks a list.
     */
    private final List<MachineEntry> machines = new ArrayList<>();
    private final List<Connection> connections = new ArrayList<>();

    // UI state
    private boolean config;
    /**
     * Armed by the first click on the remove control and cleared by any other config click or by a
     * completed removal.
     */
    private boolean confirmRemove;
    /**
     * -1 means no machine is selected; every reader range-checks it against machines.size()
     * because a sync can shrink the list under it.
     */
    private int selMachine = -1;
    /**
     * Pixel offset of the machine list, kept in mouseScrolled between 0 and the total row height
     * minus the visible list height.
     */
    private int scroll;

    // working config copy
    private IoMode wMode = IoMode.EXTRACT;
    private ChannelType wType = ChannelType.ITEM;
    private Direction wFace = Direction.NORTH;
    /**
     * Channel being edited, set by a row's chip in the list view or a channel chip in the config
     * view.
     */
    private int wChannel;
    private int wLimit;
    private int wPrio;
    /**
     * Index in connections of the stored connection for this machine and channel, or -1 when there
     * is none; -1 makes apply send ADD instead of UPDATE and disables the remove control.
     */
    private int wIndex = -1;
    private Distribution wDist = Distribution.ORDER;
    private boolean wWhite = true;
    private boolean wMatchTag = false;
    private boolean wMatchNbt = false;
    // Redstone controls, insert mode only: pass the signal through, or emit a set strength (optionally always).
    private boolean wRedPass = false;
    /**
     * Held between 0 and 15 by the strength buttons.
     */
    private int wRedStrength = 15;
    private boolean wRedAlways = false;
    /**
     * True while the shown channel has no stored connection and nothing has been edited yet; the
     * first edit clears it.
     */
    private boolean wBlank;
    /**
     * Filter icons for the item and fluid lanes, where a fluid is held as its bucket item; empty
     * slots hold ItemStack.EMPTY rather than null.
     */
    private final ItemStack[] wFilter = new ItemStack[ControllerGui.FILTER_SLOTS];
    /**
     * Chemical ids for the gas lane; null marks an empty slot.
     */
    private final Identifier[] wGas = new Identifier[ControllerGui.FILTER_SLOTS];

    public NodeControllerScreen(NodeControllerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, ControllerGui.WIDTH, ControllerGui.HEIGHT);
        // Java fills object arrays with null, so every slot is set to EMPTY before apply or the
        // drawing code calls isEmpty on it.
        for (int i = 0; i < wFilter.length; i++) wFilter[i] = ItemStack.EMPTY;
    }

    public BlockPos controllerPos() {
        return menu.controllerPos();
    }

    public void applySync(CompoundTag data) {
        machines.clear();
        // A missing key reads as an empty list, and missing fields in each entry fall back to zero
        // or an empty name.
        ListTag ms = data.getListOrEmpty("machines");
        for (int i = 0; i < ms.size(); i++) {
            CompoundTag t = ms.getCompoundOrEmpty(i);
            machines.add(new MachineEntry(
                    BlockPos.of(t.getLongOr("node", 0L)),
                    BlockPos.of(t.getLongOr("machine", 0L)),
                    Direction.from3DDataValue(t.getByteOr("face", (byte) 0)),
                    t.getByteOr("types", (byte) 0),
                    t.getStringOr("name", "")));
        }
        connections.clear();
        ListTag cs = data.getListOrEmpty("connections");
        for (int i = 0; i < cs.size(); i++) {
            // Decoding a connection needs the level's registry access, so this runs only while a
            // client level exists.
            connections.add(Connection.load(minecraft.level.registryAccess(), cs.getCompoundOrEmpty(i)));
        }
        // refresh the live config view if editing
        if (config && selMachine >= 0 && selMachine < machines.size()) {
            loadForChannel(wChannel);
        }
    }

    /**
     * Rows come out in the same order and count as machines, so a row index doubles as a
     * selMachine index. Each row gets only its machine's connections, sorted by channel. The node
     * name, when set, becomes the title with the block name moved into the subtitle.
     */
    private List<ControllerGui.MachineRow> rows() {
        List<ControllerGui.MachineRow> out = new ArrayList<>();
        for (MachineEntry m : machines) {
            List<Connection> conns = new ArrayList<>();
            for (Connection c : connections) if (c.machinePos.equals(m.machine())) conns.add(c);
            conns.sort(Comparator.comparingInt(c -> c.channel));
            String machineName = minecraft.level.getBlockState(m.machine()).getBlock().getName().getString();
            boolean named = m.nodeName() != null && !m.nodeName().isEmpty();
            String name = named ? m.nodeName() : machineName;
            String nodeTier = I18n.get("valdetro.gui.node_tier", tierName(m.node()));
            String sub = named ? machineName + " · " + nodeTier : nodeTier;
            ItemStack icon = new ItemStack(minecraft.level.getBlockState(m.machine()).getBlock());
            out.add(new ControllerGui.MachineRow(name, sub, icon, m.typesMask(), m.node(), m.machine(), m.face(), conns));
        }
        return out;
    }

    /**
     * Largest limit the selected node's tier allows for the current lane; fluid and gas share the
     * fluid figure. With no valid selection, or no NodeBlock at the node position, there is no
     * cap.
     */
    private int wTierCap() {
        if (selMachine < 0 || selMachine >= machines.size()) return Integer.MAX_VALUE;
        if (!(minecraft.level.getBlockState(machines.get(selMachine).node()).getBlock() instanceof NodeBlock nb))
            return Integer.MAX_VALUE;
        return switch (wType) {
            case ITEM -> nb.tier().items;
            case FLUID, GAS -> nb.tier().fluidMb;
            case ENERGY -> nb.tier().energy;
            case REDSTONE -> Integer.MAX_VALUE; // no throughput to limit
        };
    }

    /**
     * "?" is shown when the block at the node position is no longer a NodeBlock.
     */
    private String tierName(BlockPos node) {
        if (minecraft.level.getBlockState(node).getBlock() instanceof NodeBlock nb)
            return I18n.get("valdetro.gui.tier." + nb.tier().name().toLowerCase(Locale.ROOT));
        return "?";
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Draw panel labels in screen coords by offsetting the pose back by the panel origin.
        g.pose().pushMatrix();
        g.pose().translate(-leftPos, -topPos);
        int left = leftPos, top = topPos;
        boolean inConfig = config && selMachine >= 0 && selMachine < machines.size();
        // The menu's slotsActive flag is refreshed every frame to match whether the config view is
        // showing.
        menu.slotsActive = inConfig;

        // Without a level, block lookups are unavailable, so show an empty list instead.
        if (minecraft == null || minecraft.level == null) {
            ControllerGui.drawList(g, font, left, top, List.of(), 0, -1, "…");
            g.pose().popMatrix();
            return;
        }

        if (inConfig) {
            // Relies on rows() keeping the machines order, so the same index picks the same
            // machine in both lists.
            ControllerGui.MachineRow mr = rows().get(selMachine);
            ControllerGui.Working w = new ControllerGui.Working(wMode, wType, wFace, wChannel, wLimit, wPrio,
                    wDist, wWhite, wMatchTag, wMatchNbt, wIndex, wBlank, wRedPass, wRedStrength, wRedAlways);
            ControllerGui.drawConfig(g, font, left, top, mr.name(), mr.icon(), w, machines.get(selMachine).typesMask(),
                    machines.get(selMachine).face(), mr.conns(), wFilter, gasColors(), confirmRemove);
        } else {
            // Falls back to the list view when the selection is no longer valid, for example after
            // a sync shrank the list, so the next click is read as a row pick.
            config = false;
            int hovered = hoveredRow(mouseX, mouseY, left, top);
            ControllerGui.drawList(g, font, left, top, rows(), scroll, hovered, statusText());
        }
        g.pose().popMatrix();
    }

    private String statusText() {
        int n = machines.size();
        return I18n.get(n == 1 ? "valdetro.gui.machines_one" : "valdetro.gui.machines_many", n);
    }

    /**
     * Maps a screen point to a machine index, counting the scroll offset; the list bounds are
     * inclusive on all four edges.
     */
    private int hoveredRow(int mx, int my, int left, int top) {
        int lx = left + ControllerGui.LIST_X, ly = top + ControllerGui.LIST_Y;
        if (mx < lx || mx > lx + ControllerGui.listW() || my < ly || my > ly + ControllerGui.listH()) return -1;
        // Example: list top 50, mouse y 95, scroll 10 and a row height of 20 give (95 - 50 + 10) /
        // 20 = 2, the third machine.
        int i = (my - ly + scroll) / ControllerGui.ROW_H;
        return (i >= 0 && i < machines.size()) ? i : -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        int left = leftPos, top = topPos;
        if (!config) {
            int row = hoveredRow((int) mx, (int) my, left, top);
            if (row >= 0) {
                selMachine = row;
                config = true;
                // pre-select the channel if a chip was clicked
                int lx = left + ControllerGui.LIST_X, ry = top + ControllerGui.LIST_Y + row * ControllerGui.ROW_H - scroll;
                int ch = ControllerGui.channelAt(font, lx, ry, ControllerGui.listW(), rows().get(row), mx, my);
                // A click off every chip opens channel 0.
                loadForChannel(ch >= 0 ? ch : 0);
                return clickSound();
            }
            return super.mouseClicked(event, doubleClick);
        }
        // config view
        if (handleConfigControls(mx, my, event.hasShiftDown(), left, top)) return clickSound();
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Always returns true so callers can return its result as "click handled".
     */
    private boolean clickSound() {
        if (minecraft != null && minecraft.player != null)
            minecraft.player.playSound(SoundEvents.LEVER_CLICK, 0.4f, 1.6f);
        return true;
    }

    /**
     * Controls are tested in a fixed order and the first hit wins; true means the click was used.
     * Each edit is sent at once through edited, so switching channel or going back drops nothing.
     */
    private boolean handleConfigControls(double mx, double my, boolean shift, int left, int top) {
        // remove — two-step: first click arms, second confirms
        if (wIndex >= 0 && ControllerGui.in(ControllerGui.addRemoveRect(left, top), mx, my)) {
            if (confirmRemove) removeConn();
            else confirmRemove = true;
            return true;
        }
        confirmRemove = false; // any other click cancels a pending remove
        // back
        if (ControllerGui.in(ControllerGui.backRect(left, top), mx, my)) {
            config = false;
            return true;
        }
        // channel chips
        for (int i = 0; i < NodeControllerBlockEntity.CHANNELS; i++) {
            if (ControllerGui.in(ControllerGui.channelRect(left, top, i), mx, my)) {
                loadForChannel(i);
                return true;
            }
        }
        // extract / insert
        if (ControllerGui.in(ControllerGui.dirRect(left, top, 0), mx, my)) { wMode = IoMode.EXTRACT; edited(); return true; }
        if (ControllerGui.in(ControllerGui.dirRect(left, top, 1), mx, my)) { wMode = IoMode.INSERT; edited(); return true; }
        // type chips
        ChannelType[] ts = ControllerGui.displayTypes();
        int mask = machines.get(selMachine).typesMask();
        for (int i = 0; i < ts.length; i++) {
            // A type chip works only when the machine's mask has that type's bit; a mask of 0b101
            // allows ordinals 0 and 2.
            if (ControllerGui.in(ControllerGui.typeRect(left, top, i), mx, my) && (mask & (1 << ts[i].ordinal())) != 0) {
                // The item filter is cleared only on a real type change, so clicking the current
                // type keeps it.
                if (wType != ts[i]) for (int k = 0; k < wFilter.length; k++) wFilter[k] = ItemStack.EMPTY; // fresh filter for new resource type
                wType = ts[i]; edited(); return true;
            }
        }
        // side chips
        for (int i = 0; i < 6; i++) {
            // Chip index i selects Direction.values()[i], so the chips follow that enum order.
            if (ControllerGui.in(ControllerGui.faceRect(left, top, i), mx, my)) { wFace = Direction.values()[i]; edited(); return true; }
        }
        int step = shift ? 10 : 1;
        // redstone lane: replaces limit/priority/match; insert mode has pass/strength + always-active
        if (wType == ChannelType.REDSTONE) {
            if (wMode == IoMode.INSERT) {
                if (ControllerGui.in(ControllerGui.redModeRect(left, top, 0), mx, my)) { wRedPass = true; edited(); return true; }
                if (ControllerGui.in(ControllerGui.redModeRect(left, top, 1), mx, my)) { wRedPass = false; edited(); return true; }
                if (!wRedPass) {
                    if (ControllerGui.in(ControllerGui.redStrMinus(left, top), mx, my)) { wRedStrength = Math.max(0, wRedStrength - step); edited(); return true; }
                    if (ControllerGui.in(ControllerGui.redStrPlus(left, top), mx, my)) { wRedStrength = Math.min(15, wRedStrength + step); edited(); return true; }
                    if (ControllerGui.in(ControllerGui.redAlwaysRect(left, top), mx, my)) { wRedAlways = !wRedAlways; edited(); return true; }
                }
            }
            // Returning here keeps redstone clicks from reaching the limit, priority, distribution
            // and filter controls, whose areas may overlap the redstone controls.
            return false; // no limit / priority / distribution / filter for redstone
        }
        // limit
        if (ControllerGui.in(ControllerGui.limitMinus(left, top), mx, my)) { wLimit = Math.max(0, wLimit - step); edited(); return true; }
        if (ControllerGui.in(ControllerGui.limitPlus(left, top), mx, my))  { wLimit = Math.min(wTierCap(), wLimit + step); edited(); return true; }
        // priority
        if (ControllerGui.in(ControllerGui.prioMinus(left, top), mx, my)) { wPrio -= step; edited(); return true; }
        if (ControllerGui.in(ControllerGui.prioPlus(left, top), mx, my))  { wPrio += step; edited(); return true; }
        // distribution (extract mode on lanes that spread only)
        if (wMode == IoMode.EXTRACT && ControllerGui.hasSpread(wType)) {
            Distribution[] ds = Distribution.values();
            for (int i = 0; i < ds.length; i++) {
                if (ControllerGui.in(ControllerGui.distRect(left, top, i), mx, my)) { wDist = ds[i]; edited(); return true; }
            }
        }
        // filter controls (item/fluid/gas) — redstone handled above
        if (filterable(wType)) {
            if (ControllerGui.in(ControllerGui.matchRect(left, top), mx, my)) { cycleMatch(); edited(); return true; }
            if (ControllerGui.in(ControllerGui.listRect(left, top), mx, my))  { wWhite = !wWhite; edited(); return true; }
            for (int i = 0; i < ControllerGui.FILTER_SLOTS; i++) {
                if (ControllerGui.in(ControllerGui.filterSlot(left, top, i), mx, my)) {
                    // Without the chemical integration loaded, a gas slot click always clears the
                    // slot.
                    if (wType == ChannelType.GAS) wGas[i] = Mek.LOADED ? MekChemical.stampId(menu.getCarried()) : null;
                    else wFilter[i] = stampFilter(menu.getCarried());
                    edited(); return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a valid selMachine. The first stored connection matching this machine and channel
     * fills the working copy; otherwise defaults are loaded and wBlank is set.
     */
    private void loadForChannel(int channel) {
        wChannel = channel;
        MachineEntry m = machines.get(selMachine);
        wIndex = -1;
        for (int i = 0; i < connections.size(); i++) {
            Connection c = connections.get(i);
            if (c.machinePos.equals(m.machine()) && c.channel == channel) {
                wIndex = i;
                wMode = c.mode; wType = c.type; wFace = c.face;
                wLimit = c.limit; wPrio = c.priority; wDist = c.distribution; wWhite = c.whitelist;
                wMatchTag = c.matchTag; wMatchNbt = c.matchNbt;
                wRedPass = c.redstonePass; wRedStrength = c.redstoneStrength; wRedAlways = c.redstoneAlways;
                wBlank = false;
                loadFilter(c);
                return;
            }
        }
        // empty channel — defaults; type defaults to the machine's first supported lane
        wBlank = true;
        wMode = IoMode.EXTRACT; wFace = m.face();
        wLimit = 0; wPrio = 0; wDist = Distribution.ORDER; wWhite = true;
        wMatchTag = false; wMatchNbt = false;
        wRedPass = false; wRedStrength = 15; wRedAlways = false;
        for (int i = 0; i < wFilter.length; i++) { wFilter[i] = ItemStack.EMPTY; wGas[i] = null; }
        // The default lane is the lowest ordinal set in the mask; with a mask of zero, wType keeps
        // its previous value.
        for (ChannelType t : ChannelType.values()) {
            if ((m.typesMask() & (1 << t.ordinal())) != 0) { wType = t; break; }
        }
    }

    private static boolean filterable(ChannelType t) {
        return t == ChannelType.ITEM || t == ChannelType.FLUID || t == ChannelType.GAS;
    }

    /** True when the machine panel's filter-lane interaction (JEI drop, tooltip) applies for this lane. */
    public boolean filterLaneIs(ChannelType t) {
        // False in the list view or with a stale selection, even when the lane matches.
        return config && selMachine >= 0 && selMachine < machines.size() && wType == t && filterable(t);
    }

    /** Screen rect of filter slot {@code i} — for JEI ghost-ingredient targeting. */
    public int[] jeiSlotRect(int i) {
        return ControllerGui.filterSlot(leftPos, topPos, i);
    }

    /** Ghost a catalogued item into filter slot {@code i}. */
    public void ghostStampItem(int i, ItemStack s) {
        // Filters hold a single-count copy, so later changes to the source stack do not reach the
        // slot.
        wFilter[i] = s.copyWithCount(1);
        edited();
    }

    /** Ghost a catalogued fluid into filter slot {@code i} as its bucket item. */
    public void ghostStampFluid(int i, FluidStack f) {
        // Stored as a bucket so the fluid lane shares the item-stack slots; apply reads the fluid
        // back out of it.
        wFilter[i] = new ItemStack(f.getFluid().getBucket());
        edited();
    }

    /** Ghost a catalogued chemical into filter slot {@code i} (gas lane). */
    public void ghostStampGas(int i, Identifier chemId) {
        wGas[i] = chemId;
        edited();
    }

    /** Per-slot gas colors; all zero when the gas lane isn't shown. Zero = no gas. */
    private int[] gasColors() {
        int[] out = new int[ControllerGui.FILTER_SLOTS];
        // Colors are looked up only when the chemical integration is loaded, since the lookup goes
        // through it.
        if (wType == ChannelType.GAS && Mek.LOADED) {
            for (int i = 0; i < out.length; i++) out[i] = wGas[i] == null ? 0 : MekChemical.colorOf(wGas[i]);
        }
        return out;
    }

    /**
     * Makes the slot's new content from the cursor stack; an empty cursor gives EMPTY, so clicking
     * with an empty hand clears the slot.
     */
    private ItemStack stampFilter(ItemStack carried) {
        if (wType == ChannelType.FLUID) {
            // Reduce a carried container (bucket or any fluid-handler item) to a bucket-of-that-fluid icon.
            // Empty carried → EMPTY, which clears the slot.
            return Optional.of(FluidUtil.getFirstStackContained(carried))
                    .filter(f -> !f.isEmpty()).map(f -> new ItemStack(f.getFluid().getBucket())).orElse(ItemStack.EMPTY);
        }
        return carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1); // item filter — cursor item as-is
    }

    /**
     * Cycles off, tag, NBT, off. Trace: (false, false) becomes (true, false); (true, false)
     * becomes (false, true) only on the item lane and (false, false) on other lanes; (false, true)
     * becomes (false, false).
     */
    private void cycleMatch() {
        if (!wMatchTag && !wMatchNbt) { wMatchTag = true; }
        else if (wMatchTag) { wMatchTag = false; wMatchNbt = (wType == ChannelType.ITEM); }
        else { wMatchNbt = false; }
    }

    /**
     * Both arrays are cleared first, so slots beyond the stored list stay empty and entries past
     * FILTER_SLOTS are dropped.
     */
    private void loadFilter(Connection c) {
        for (int i = 0; i < wFilter.length; i++) { wFilter[i] = ItemStack.EMPTY; wGas[i] = null; }
        if (c.type == ChannelType.ITEM) {
            for (int i = 0; i < c.items.size() && i < wFilter.length; i++) wFilter[i] = c.items.get(i);
        } else {
            // fluid ids and gas chemical ids share the same filter list
            for (int i = 0; i < c.filter.size() && i < wFilter.length; i++) {
                Identifier id = c.filter.get(i);
                if (c.type == ChannelType.GAS) wGas[i] = id;
                else wFilter[i] = new ItemStack(BuiltInRegistries.FLUID.getValue(id).getBucket());
            }
        }
    }

    /**
     * Every edit is sent right away, so each accepted click sends one packet.
     */
    private void edited() {
        wBlank = false;
        apply();
    }

    /** Add or update the connection for this channel and push it to the server. */
    private void apply() {
        // Builds a fresh Connection from the working copy. Empty slots are skipped, so filled
        // slots close up toward the front once the next sync reloads them.
        MachineEntry m = machines.get(selMachine);
        Connection c = new Connection(m.node(), m.machine(), wFace, wMode, wType, wChannel);
        c.limit = wLimit;
        c.priority = wPrio;
        c.distribution = wDist;
        c.whitelist = wWhite;
        c.matchTag = wMatchTag;
        c.matchNbt = wMatchNbt;
        c.redstonePass = wRedPass;
        c.redstoneStrength = wRedStrength;
        c.redstoneAlways = wRedAlways;
        if (wType == ChannelType.ITEM) {
            for (ItemStack s : wFilter) if (!s.isEmpty()) c.items.add(s.copyWithCount(1));
        } else if (wType == ChannelType.GAS) {
            for (Identifier id : wGas) if (id != null) c.filter.add(id);
        } else {
            // On the fluid lane each bucket is turned back into its fluid id; stacks holding no
            // fluid add nothing.
            for (ItemStack s : wFilter) {
                if (s.isEmpty()) continue;
                Optional.of(FluidUtil.getFirstStackContained(s))
                        .filter(f -> !f.isEmpty())
                        .ifPresent(f -> c.filter.add(BuiltInRegistries.FLUID.getKey(f.getFluid())));
            }
        }
        // Uses UPDATE when a stored connection was found for this channel and ADD otherwise;
        // wIndex goes with either op.
        int op = (wIndex >= 0) ? EditConnectionPacket.UPDATE : EditConnectionPacket.ADD;
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(controllerPos(), op, wIndex,
                c.save(minecraft.level.registryAccess())));
    }

    /**
     * Sends REMOVE for wIndex with an empty tag, then drops the same machine-and-channel entry
     * locally so the view changes before the next sync. Reloading the channel then finds nothing
     * and shows blank defaults.
     */
    private void removeConn() {
        ClientPacketDistributor.sendToServer(new EditConnectionPacket(controllerPos(),
                EditConnectionPacket.REMOVE, wIndex, new CompoundTag()));
        // remove locally too and reset the config view
        confirmRemove = false;
        BlockPos machine = machines.get(selMachine).machine();
        connections.removeIf(c -> c.machinePos.equals(machine) && c.channel == wChannel);
        loadForChannel(wChannel);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // In the config view the list does not scroll; the event goes to the base screen.
        if (config) return super.mouseScrolled(mx, my, dx, dy);
        // Example: 10 machines with a row height of 20 and a visible height of 120 give a maximum
        // scroll of 200 - 120 = 80.
        int max = Math.max(0, machines.size() * ControllerGui.ROW_H - ControllerGui.listH());
        // Each wheel unit moves 12 pixels, and a positive dy lowers the offset, moving back up the
        // list.
        scroll = Math.max(0, Math.min(max, scroll - (int) (dy * 12)));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {

        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Tooltips are set after the base render and only in a valid config view with a loaded
        // level.
        if (config && selMachine >= 0 && selMachine < machines.size() && minecraft != null && minecraft.level != null) {
            BlockPos mpos = machines.get(selMachine).machine();
            BlockState state = minecraft.level.getBlockState(mpos);
            ControllerGui.drawConfigTooltips(g, font, leftPos, topPos, mouseX, mouseY, state,
                    ModelData.EMPTY,
                    machines.get(selMachine).typesMask(), wMode, wType, width, height);
            // filled gas-filter slot: hovering names the chemical
            if (wType == ChannelType.GAS && Mek.LOADED) {
                for (int i = 0; i < ControllerGui.FILTER_SLOTS; i++) {
                    // Only the first hovered filled slot gets a tooltip; the loop stops there.
                    if (wGas[i] != null && ControllerGui.in(ControllerGui.filterSlot(leftPos, topPos, i), mouseX, mouseY)) {
                        g.setTooltipForNextFrame(font, Component.literal(MekChemical.nameOf(wGas[i])), mouseX, mouseY);
                        break;
                    }
                }
            }
        }
    }
}
