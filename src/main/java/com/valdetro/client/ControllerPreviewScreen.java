/*
 * A standalone preview of the controller GUI that fills a list of fake machine rows and drives
 * ControllerGui's list and config drawing without any block entity or server. System properties
 * choose the starting view (valdetro.guiview: list, config or blank) and a forced hover or extra
 * render pass (valdetro.guihover). The mock rows are built lazily on the first render once no
 * overlay is showing. Clicks then move from the list into the config page and edit the w-prefixed
 * working fields, which are packed into a ControllerGui.Working each frame; Apply only toggles a
 * machine:channel key in a local set.
 */
package com.valdetro.client;

import com.valdetro.Registration;
import com.valdetro.Valdetro;
import com.valdetro.client.gui.ControllerGui;
import com.valdetro.controller.NodeControllerBlockEntity;
import com.valdetro.net.ChannelType;
import com.valdetro.net.Connection;
import com.valdetro.net.Distribution;
import com.valdetro.net.IoMode;
import com.valdetro.node.NodeBlock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.model.data.ModelData;

public class ControllerPreviewScreen extends Screen {
    /**
     * Fake rows. Empty until the first render after any overlay is gone, and cleared again if
     * building them throws.
     */
    private final List<ControllerGui.MachineRow> machines = new ArrayList<>();
    /**
     * Pixel offset into the list, kept in the range 0 to rows*ROW_H - listH by mouseScrolled.
     */
    private int scroll;

    /**
     * True while the config page is shown instead of the machine list.
     */
    private boolean config;
    /**
     * Blank view: the config page with existing forced to -1 and the blank flag passed into
     * Working.
     */
    private boolean blank;
    /**
     * Index into machines of the row being configured, taken from the clicked list row.
     */
    private int selMachine;
    /**
     * Working values that the config page edits and renders. They start at these defaults and are
     * shared by every machine, so switching rows keeps the last edits.
     */
    private IoMode wMode = IoMode.EXTRACT;
    private ChannelType wType = ChannelType.ITEM;
    private Direction wFace = Direction.NORTH;
    private int wChannel = 0;
    private int wLimit = 0;
    private int wPrio = 0;
    private boolean wWhite = true;
    private boolean wMatchTag = false;
    private boolean wRedPass = false;
    private int wRedStrength = 15;
    private boolean wRedAlways = false;
    private Distribution wDist = Distribution.ROUND_ROBIN;
    /**
     * Keys of the form selMachine:wChannel, for example "2:5", toggled by Apply. A present key
     * makes the config page show the connection as existing.
     */
    private final Set<String> added = new HashSet<>();

    /**
     * Guards the one-time lazy build of the mock rows.
     */
    private boolean mocked;

    public ControllerPreviewScreen() {
        super(Component.literal("Controller Preview"));
        // The config and blank views both start on the config page; any other value, including the
        // default list, starts on the list.
        String view = System.getProperty("valdetro.guiview", "list");
        this.blank = "blank".equalsIgnoreCase(view);
        this.config = blank || "config".equalsIgnoreCase(view);
    }

    /**
     * Centres the fixed-size panel. For example, a 480-wide screen and a 300-wide panel give a
     * left edge of 90.
     */
    private int left() {
        return (this.width - ControllerGui.WIDTH) / 2;
    }

    private int top() {
        return (this.height - ControllerGui.HEIGHT) / 2;
    }

    /**
     * Eight rows: several single-type machines, a furnace with six connections, a row with
     * fourteen connections on channels 0 to 13, and two rows with none, so the layouts can be
     * checked against varied content.
     */
    private void mock() {
        machines.add(row("FURNACE", "Node Advanced", Blocks.FURNACE,
                mask(ChannelType.ITEM, ChannelType.FLUID, ChannelType.ENERGY, ChannelType.GAS, ChannelType.REDSTONE),
                IoMode.INSERT, ChannelType.ITEM, 0, IoMode.EXTRACT, ChannelType.ITEM, 3, IoMode.EXTRACT, ChannelType.FLUID, 5,
                IoMode.INSERT, ChannelType.ENERGY, 7, IoMode.INSERT, ChannelType.GAS, 11, IoMode.INSERT, ChannelType.REDSTONE, 13));
        machines.add(row("MEGA MACHINE", "Node Ultra", Blocks.BEACON,
                mask(ChannelType.ITEM, ChannelType.FLUID, ChannelType.ENERGY),
                IoMode.INSERT, ChannelType.ITEM, 0, IoMode.EXTRACT, ChannelType.ITEM, 1,
                IoMode.INSERT, ChannelType.FLUID, 2, IoMode.EXTRACT, ChannelType.FLUID, 3,
                IoMode.INSERT, ChannelType.ENERGY, 4, IoMode.EXTRACT, ChannelType.ITEM, 5,
                IoMode.INSERT, ChannelType.ITEM, 6, IoMode.EXTRACT, ChannelType.FLUID, 7,
                IoMode.INSERT, ChannelType.ENERGY, 8, IoMode.EXTRACT, ChannelType.ITEM, 9,
                IoMode.INSERT, ChannelType.ITEM, 10, IoMode.EXTRACT, ChannelType.FLUID, 11,
                IoMode.INSERT, ChannelType.ENERGY, 12, IoMode.EXTRACT, ChannelType.ITEM, 13));
        machines.add(row("BLAST FURNACE", "Node Advanced", Blocks.BLAST_FURNACE, mask(ChannelType.ITEM),
                IoMode.INSERT, ChannelType.ITEM, 3));
        machines.add(row("CAULDRON", "Node Ultra", Blocks.CAULDRON, mask(ChannelType.FLUID),
                IoMode.EXTRACT, ChannelType.FLUID, 5));
        machines.add(row("REDSTONE BLOCK", "Node Ultra", Blocks.REDSTONE_BLOCK, mask(ChannelType.ENERGY),
                IoMode.EXTRACT, ChannelType.ENERGY, 7));
        machines.add(row("BREWING STAND", "Node Ultra", Blocks.BREWING_STAND, mask(ChannelType.GAS),
                IoMode.INSERT, ChannelType.GAS, 11));
        machines.add(row("STONECUTTER", "Node Simple", Blocks.STONECUTTER, mask(ChannelType.ITEM)));
        machines.add(row("BARREL", "Node Advanced", Blocks.BARREL, mask(ChannelType.ITEM)));
    }

    /**
     * Builds a bit set keyed by enum ordinal. For example, if ITEM had ordinal 0 and FLUID ordinal
     * 1, mask(ITEM, FLUID) would be 0b11 = 3.
     */
    private static int mask(ChannelType... ts) {
        int m = 0;
        for (ChannelType t : ts) {
            m |= 1 << t.ordinal();
        }
        return m;
    }

    private static ControllerGui.MachineRow row(String name, String sub, Block icon,
                                                int typesMask, Object... conns) {
        List<Connection> list = new ArrayList<>();
        // Reads conns as mode, type, channel triples; a trailing group of fewer than three values
        // is ignored. Values of the wrong type fail the casts with ClassCastException. Every
        // connection uses BlockPos.ZERO and NORTH.
        for (int i = 0; i + 2 < conns.length; i += 3) {
            list.add(new Connection(BlockPos.ZERO, BlockPos.ZERO, Direction.NORTH, (IoMode) conns[i],
                    (ChannelType) conns[i + 1], (int) conns[i + 2]));
        }
        return new ControllerGui.MachineRow(name, sub, safeStack(icon), typesMask, BlockPos.ZERO, BlockPos.ZERO, Direction.NORTH, list);
    }

    private static ItemStack safeStack(Block block) {
        // Any throwable from building the stack yields ItemStack.EMPTY instead of failing the
        // whole row.
        try {
            return new ItemStack(block);
        } catch (Throwable notBoundYet) {
            return ItemStack.EMPTY;
        }
    }

    @Override
    protected void init() {
        super.init();
        Valdetro.LOGGER.info("GUI_PREVIEW_OPEN");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Building happens at render time and waits until no overlay is showing. If it fails, the
        // list is cleared and mocked stays false, so the build is tried again on the next frame.
        if (!mocked && this.minecraft != null && this.minecraft.getOverlay() == null) {
            try {
                mock();
                mocked = true;
            } catch (Throwable notBoundYet) {
                machines.clear();
            }
        }
        // Until rows exist, this screen draws nothing beyond what super renders.
        if (machines.isEmpty()) {
            return;
        }
        int left = left();
        int top = top();
        if (config) {
            // selMachine always comes from a valid list row, and in the config or blank start
            // views it stays 0, which is the first mock row.
            ControllerGui.MachineRow m = machines.get(selMachine);
            // 1 marks the current machine and channel as already applied and -1 as new. Blank mode
            // always reports -1.
            int existing = !blank && added.contains(selMachine + ":" + wChannel) ? 1 : -1;
            ControllerGui.Working w = new ControllerGui.Working(wMode, wType, wFace, wChannel, wLimit, wPrio, wDist,
                    wWhite, wMatchTag, false, existing, blank, wRedPass, wRedStrength, wRedAlways);
            // Every slot starts empty and the first three get sample ores, so the filter grid
            // renders with content. This needs FILTER_SLOTS to be at least 3.
            ItemStack[] filter = new ItemStack[ControllerGui.FILTER_SLOTS];
            for (int i = 0; i < filter.length; i++) {
                filter[i] = ItemStack.EMPTY;
            }
            filter[0] = safeStack(Blocks.IRON_ORE);
            filter[1] = safeStack(Blocks.GOLD_ORE);
            filter[2] = safeStack(Blocks.COPPER_ORE);
            ControllerGui.drawConfig(g, this.font, left, top, m.name(), m.icon(), w, m.typesMask(), Direction.NORTH, m.conns(), filter, null, false);
            // valdetro.guihover can pin the tooltip. faceN or typeN moves the pointer to the
            // centre of that rectangle, so a rect {40, 60, 20, 20} gives (50, 70). A suffix that
            // is not a number throws NumberFormatException.
            int tmx = mouseX, tmy = mouseY;
            String hov = System.getProperty("valdetro.guihover", "");
            int[] r = hov.startsWith("face") ? ControllerGui.faceRect(left, top, Integer.parseInt(hov.substring(4)))
                    : hov.startsWith("type") ? ControllerGui.typeRect(left, top, Integer.parseInt(hov.substring(4))) : null;
            if (r != null) {
                tmx = r[0] + r[2] / 2;
                tmy = r[1] + r[3] / 2;
            }
            // The block used for tooltips is the block behind the row's icon item.
            BlockState state = Block.byItem(m.icon().getItem()).defaultBlockState();
            // allfaces draws a furnace seen from each of the six directions, 50 px apart and
            // labelled in Direction.values() order, in place of the tooltips.
            if ("allfaces".equals(hov)) {
                BlockState furnace = Blocks.FURNACE.defaultBlockState();
                Direction[] faces = Direction.values();
                String[] faceLabels = {"DOWN", "UP", "NORTH", "SOUTH", "WEST", "EAST"};
                for (int i = 0; i < 6; i++) {
                    int fx = left + 30 + i * 50;
                    int fy = top + 150;
                    ControllerGui.renderBlockFace(g, furnace, ModelData.EMPTY, faces[i], fx, fy, 22f);
                    g.text(this.font, faceLabels[i], fx - this.font.width(faceLabels[i]) / 2, fy + 26, 0xFFFFFFFF, false);
                }
            } else if ("node".equals(hov)) {
                Block[] blocks = {
                        Registration.NODE_SIMPLE.get(),
                        Registration.NODE_ADVANCED.get(),
                        Registration.NODE_ULTRA.get()};
                String[] tierLabels = {"SIMPLE", "ADVANCED", "ULTRA"};
                boolean[] conn = {false, true};
                String[] rowLbl = {"OFFLINE", "CONNECTED"};
                for (int row = 0; row < 2; row++) {
                    for (int i = 0; i < 3; i++) {
                        BlockState st = blocks[i].defaultBlockState().setValue(
                                NodeBlock.CONNECTED, conn[row]);
                        int fx = left + 70 + i * 100;
                        int fy = top + 120 + row * 90;
                        ControllerGui.renderBlockFace(g, st, ModelData.EMPTY, Direction.NORTH, fx, fy, 34f);
                        if (row == 0) {
                            g.text(this.font, tierLabels[i], fx - this.font.width(tierLabels[i]) / 2, fy + 28, 0xFFFFFFFF, false);
                        }
                    }
                    g.text(this.font, rowLbl[row], left + 8, top + 120 + row * 90 - 6, 0xFF9AA4AD, false);
                }
            } else {
                ControllerGui.drawConfigTooltips(g, this.font, left, top, tmx, tmy, state,
                        ModelData.EMPTY, m.typesMask(), wMode, wType, this.width, this.height);
            }
        } else {
            // In the list view the hovered row is computed from the real mouse position, not from
            // the hover property.
            int hovered = hoveredRow(mouseX, mouseY, left, top);
            ControllerGui.drawList(g, this.font, left, top, machines, scroll, hovered, machines.size() + " machines");
        }
    }

    /**
     * Maps the mouse to a row index by adding the scroll offset. For example, with ROW_H 20,
     * scroll 30 and the mouse 25 px below the list top, the index is (25+30)/20 = 2. A point
     * outside the list box or past the last row gives -1.
     */
    private int hoveredRow(int mx, int my, int left, int top) {
        int lx = left + ControllerGui.LIST_X;
        int ly = top + ControllerGui.LIST_Y;
        if (mx < lx || mx > lx + ControllerGui.listW() || my < ly || my > ly + ControllerGui.listH()) {
            return -1;
        }
        int i = (my - ly + scroll) / ControllerGui.ROW_H;
        return i >= 0 && i < machines.size() ? i : -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        int left = left(), top = top();
        if (!config) {
            // In the list view, clicking a row opens the config page for that machine.
            int row = hoveredRow((int) mx, (int) my, left, top);
            if (row >= 0) {
                selMachine = row;
                config = true;
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }
        // Hit tests run in a fixed order and the first match consumes the click, so overlapping
        // rectangles resolve to the earlier control.
        if (ControllerGui.in(ControllerGui.backRect(left, top), mx, my)) {
            config = false;
            return true;
        }
        for (int i = 0; i < NodeControllerBlockEntity.CHANNELS; i++) {
            if (ControllerGui.in(ControllerGui.channelRect(left, top, i), mx, my)) {
                wChannel = i;
                return true;
            }
        }
        if (ControllerGui.in(ControllerGui.dirRect(left, top, 0), mx, my)) {
            wMode = IoMode.EXTRACT;
            return true;
        }
        if (ControllerGui.in(ControllerGui.dirRect(left, top, 1), mx, my)) {
            wMode = IoMode.INSERT;
            return true;
        }
        ChannelType[] ts = ControllerGui.displayTypes();
        for (int i = 0; i < ts.length; i++) {
            if (ControllerGui.in(ControllerGui.typeRect(left, top, i), mx, my)) {
                wType = ts[i];
                return true;
            }
        }
        // Face index i maps to Direction.values()[i], matching the index passed to faceRect.
        for (int i = 0; i < 6; i++) {
            if (ControllerGui.in(ControllerGui.faceRect(left, top, i), mx, my)) {
                wFace = Direction.values()[i];
                return true;
            }
        }
        // With REDSTONE selected, every click that gets this far is consumed here, so the limit,
        // priority, distribution, filter and apply controls below never react for that type.
        // Redstone controls respond only in INSERT mode, and strength and always-on only when
        // pass-through is off. Strength is clamped to 0..15.
        if (wType == ChannelType.REDSTONE) {
            if (wMode == IoMode.INSERT) {
                if (ControllerGui.in(ControllerGui.redModeRect(left, top, 0), mx, my)) {
                    wRedPass = true;
                    return true;
                }
                if (ControllerGui.in(ControllerGui.redModeRect(left, top, 1), mx, my)) {
                    wRedPass = false;
                    return true;
                }
                if (!wRedPass) {
                    if (ControllerGui.in(ControllerGui.redStrMinus(left, top), mx, my)) {
                        wRedStrength = Math.max(0, wRedStrength - 1);
                        return true;
                    }
                    if (ControllerGui.in(ControllerGui.redStrPlus(left, top), mx, my)) {
                        wRedStrength = Math.min(15, wRedStrength + 1);
                        return true;
                    }
                    if (ControllerGui.in(ControllerGui.redAlwaysRect(left, top), mx, my)) {
                        wRedAlways = !wRedAlways;
                        return true;
                    }
                }
            }
            return true;
        }
        // The limit floors at 0 and has no upper bound, while priority can go negative.
        if (ControllerGui.in(ControllerGui.limitMinus(left, top), mx, my)) {
            wLimit = Math.max(0, wLimit - 1);
            return true;
        }
        if (ControllerGui.in(ControllerGui.limitPlus(left, top), mx, my)) {
            wLimit++;
            return true;
        }
        if (ControllerGui.in(ControllerGui.prioMinus(left, top), mx, my)) {
            wPrio--;
            return true;
        }
        if (ControllerGui.in(ControllerGui.prioPlus(left, top), mx, my)) {
            wPrio++;
            return true;
        }
        // Distribution choices respond only for EXTRACT, indexed by Distribution.values() order.
        if (wMode == IoMode.EXTRACT) {
            Distribution[] ds = Distribution.values();
            for (int i = 0; i < ds.length; i++) {
                if (ControllerGui.in(ControllerGui.distRect(left, top, i), mx, my)) {
                    wDist = ds[i];
                    return true;
                }
            }
        }
        // Tag matching and the whitelist/blacklist toggle apply only to item and fluid types.
        if (wType == ChannelType.ITEM || wType == ChannelType.FLUID) {
            if (ControllerGui.in(ControllerGui.matchRect(left, top), mx, my)) {
                wMatchTag = !wMatchTag;
                return true;
            }
            if (ControllerGui.in(ControllerGui.listRect(left, top), mx, my)) {
                wWhite = !wWhite;
                return true;
            }
        }
        if (ControllerGui.in(ControllerGui.applyRect(left, top), mx, my)) {
            // Set.remove returns false when the key was absent, so one click adds the key and the
            // next click removes it.
            String k = selMachine + ":" + wChannel;
            if (!added.remove(k)) {
                added.add(k);
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // For example, 8 rows with ROW_H 20 and listH 100 give max 60. Positive dy (wheel up)
        // lowers scroll by 12 px per unit, and the result is clamped to the range 0 to max.
        int max = Math.max(0, machines.size() * ControllerGui.ROW_H - ControllerGui.listH());
        scroll = Math.max(0, Math.min(max, scroll - (int) (dy * 12)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the preview.
        return false;
    }
}
